/*
 * Builds requests that moderate a user in one room: restoring, muting or kicking them. Each method
 * targets its own path under the configured API base URL. Each sends the caller's access token,
 * the room and user ids, and a qd value taken from the f entry of the shared request parameters.
 * Each response is read as BaseResult.
 */
package com.lorrovio.lib.api;

import com.lorrovio.lib.config.ApiConfig;
import com.lorrovio.sdk.request.ApiRequest;
import com.lorrovio.sdk.request.BaseResult;
import com.lorrovio.sdk.request.ParamRequest;
import com.lorrovio.sdk.utils.RequestParams;

/**
 * 成员角色管理服务器接口
 */
public final class UserModerationApi {

    /**
     * 恢复用户
     *
     * @param accessToken   用户身份标示
     * @param roomId        房间ID
     * @param userId        恢复用户的ID
     */
    public static ApiRequest<BaseResult> recoverUser(String accessToken, long roomId, long userId) {
        // Recovery is the only call without a minute parameter; qd is looked up each time a
        // request is built.
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "user/recover")
                .addParam("access_token", accessToken)
                .addParam("room_id", roomId)
                .addParam("user_id", userId)
                .addParam("qd", RequestParams.getParams().get("f"));
    }

    /**
     * 禁言用户
     */
    public static ApiRequest<BaseResult> muteUser(String accessToken, long roomId, long userId, int minute) {
        // The minute value is passed through unchecked, so zero or negative values reach the
        // server as given.
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "user/shutup")
                .addParam("access_token", accessToken)
                .addParam("room_id", roomId)
                .addParam("user_id", userId)
                .addParam("minute", minute)
                .addParam("qd", RequestParams.getParams().get("f"));
    }

    /**
     * 踢人
     */
    public static ApiRequest<BaseResult> kickUser(String accessToken, long roomId, long userId, int minute) {
        // The parameters match muting and only the path differs, so the server decides what minute
        // means for a kick.
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "user/kick")
                .addParam("access_token", accessToken)
                .addParam("room_id", roomId)
                .addParam("user_id", userId)
                .addParam("minute", minute)
                .addParam("qd", RequestParams.getParams().get("f"));
    }
}
