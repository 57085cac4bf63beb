/*
 * Builds the single super-fan request, which opens the status in a room for a number of months.
 */
package com.lorrovio.lib.api;

import com.lorrovio.lib.config.ApiConfig;
import com.lorrovio.sdk.request.ApiRequest;
import com.lorrovio.sdk.request.BaseResult;
import com.lorrovio.sdk.request.ParamRequest;

/**
 * 超级粉丝（守护）
 */
public final class SuperFansApi {

    public static ApiRequest<BaseResult> openSuperFans(String accessToken, long roomId, int months) {
        // months is sent exactly as given; this method checks neither its range nor its sign.
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "superfans/open")
                .addParam("access_token", accessToken)
                .addParam("room_id", roomId)
                .addParam("months", months);
    }
}
