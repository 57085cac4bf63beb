/*
 * Builds the request for one page of the history of special gifts, whose response is read as
 * HistoryWonderGiftResult.
 */
package com.lorrovio.lib.api;

import com.lorrovio.lib.config.ApiConfig;
import com.lorrovio.lib.model.HistoryWonderGiftResult;
import com.lorrovio.sdk.request.ApiRequest;
import com.lorrovio.sdk.request.ParamRequest;

/**
 * 历史特殊礼物接口
 */
public final class GiftHistoryApi {
	/**
	 * 分页获取历史特殊礼物信息
	 * @param page 页码
	 * @param size 每页条数
	 */
    public static ApiRequest<HistoryWonderGiftResult> getHistoryGifts(int page, int size) {
        // Page and size go out unchecked, so any limits on them are left to the server.
        return new ParamRequest<>(HistoryWonderGiftResult.class, ApiConfig.getApiUrl(), "show/history_special_gift")
                .addParam("page", page)
                .addParam("size", size);
    }
}
