/*
 * Forwards to ExchangeApi.checkMobileBound, so both build the same user/mobile_bound request.
 */
package com.lorrovio.lib.api;

import com.lorrovio.sdk.request.ApiRequest;
import com.lorrovio.sdk.request.BaseResult;

/**
 * 账号是否已绑定手机
 */
public final class BindStatusRequest {

    public static ApiRequest<BaseResult> checkBinding(String userName) {
        return ExchangeApi.checkMobileBound(userName);
    }
}
