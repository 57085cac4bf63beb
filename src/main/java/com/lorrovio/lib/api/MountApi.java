/*
 * Builds mount-mall and mount-ownership requests. The mall list and the user-ID purchase and
 * enable calls are built here, while the token-based calls are handed to MountRequest unchanged.
 * ApiConfig.getApiUrl() is read each time a request is built.
 */
package com.lorrovio.lib.api;

import com.lorrovio.lib.config.ApiConfig;
import com.lorrovio.lib.model.MountListResult;
import com.lorrovio.lib.model.MyMountResult;
import com.lorrovio.sdk.request.ApiRequest;
import com.lorrovio.sdk.request.BaseResult;
import com.lorrovio.sdk.request.ParamRequest;
import com.lorrovio.sdk.request.RestRequest;

/**
 * 座驾接口。这里的购买与启用以用户ID标明买家，MountRequest 中的以 access_token 标明。
 */
public final class MountApi {

    /**
     * 座驾商城的全部座驾
     */
    public static ApiRequest<MountListResult> getInstance() {
        // Takes no user identity, so the same request is built for any caller.
        return new RestRequest<>(MountListResult.class, ApiConfig.getApiUrl(), "mount/list");
    }

    public static ApiRequest<MyMountResult> getMyMounts(String accessToken) {
        return MountRequest.getMyMounts(accessToken);
    }

    /**
     * Builds the same request as getMyMounts above, since both forward to
     * MountRequest.getMyMounts.
     */
    public static ApiRequest<MyMountResult> getMyMount(String accessToken) {
        return MountRequest.getMyMounts(accessToken);
    }

    /**
     * mountType 0 为购买，其它为赠送给 receiverId；duration 为月数
     */
    public static ApiRequest<BaseResult> buyMount(String userId, int mountId, String receiverId, int mountType,
                                                  int duration) {
        // For example, buying mount 7 for oneself for three months is buyMount(userId, 7,
        // receiverId, 0, 3). receiverId is sent even when mountType is 0.
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "mount/buy")
                .addParam("user_id", userId)
                .addParam("mount_id", mountId)
                .addParam("receiver_id", receiverId)
                .addParam("type", mountType)
                .addParam("duration", duration);
    }

    public static ApiRequest<BaseResult> enableMount(String userId, long mountId) {
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "mount/enable")
                .addParam("user_id", userId)
                .addParam("mount_id", mountId);
    }

    /**
     * mountId is a boxed Long passed to the long parameter of MountRequest.enableMount, so a null
     * mountId throws NullPointerException while unboxing, before any request is built.
     */
    public static ApiRequest<BaseResult> wearMount(String accessToken, Long mountId) {
        return MountRequest.enableMount(accessToken, mountId);
    }
}
