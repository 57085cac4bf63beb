/*
 * Builds three request objects against the base URL from ApiConfig, two for feathers and one for
 * action reports. The URL is read again on every call and no state is kept, so a server change
 * applies to requests built afterwards.
 */
package com.lorrovio.lib.api;

import com.lorrovio.lib.config.ApiConfig;
import com.lorrovio.sdk.request.ApiRequest;
import com.lorrovio.sdk.request.BaseResult;
import com.lorrovio.sdk.request.ParamRequest;

/**
 * 羽毛（在房间里领取，送给用户）与用户行为上报
 */
public final class ApiRequests {

    public static ApiRequest<BaseResult> fetchFeather(String accessToken, long roomId) {
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "feather/fetch")
                .addParam("access_token", accessToken)
                .addParam("room_id", roomId);
    }

    /**
     * Takes the receiving user's numeric id, while fetchFeather takes a room id instead.
     */
    public static ApiRequest<BaseResult> sendFeather(String accessToken, long userId) {
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "feather/send")
                .addParam("access_token", accessToken)
                .addParam("user_id", userId);
    }

    /**
     * 上报一次用户行为（dau、logout、绑定手机等）；userId 未登录时为 0
     */
    public static ApiRequest<BaseResult> reportAction(String userId, String action, String extra, String clientId,
                                                      String ip) {
        // All five arguments are Strings and are passed unchanged under their own keys.
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "stat/action")
                .addParam("user_id", userId)
                .addParam("action", action)
                .addParam("extra", extra)
                .addParam("client_id", clientId)
                .addParam("ip", ip);
    }
}
