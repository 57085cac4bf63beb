/*
 * Builds the access-token versions of the mount calls: listing owned mounts, buying, riding,
 * stopping riding and deleting. Each method starts from ApiConfig.getApiUrl() and returns the
 * request to the caller. MountApi forwards its token-based calls here.
 */
package com.lorrovio.lib.api;

import com.lorrovio.lib.config.ApiConfig;
import com.lorrovio.lib.model.MyMountResult;
import com.lorrovio.sdk.request.ApiRequest;
import com.lorrovio.sdk.request.BaseResult;
import com.lorrovio.sdk.request.ParamRequest;
import com.lorrovio.sdk.request.RestRequest;

/**
 * 我的座驾
 */
public final class MountRequest {

    public static ApiRequest<MyMountResult> getMyMounts(String accessToken) {
        return new RestRequest<>(MyMountResult.class, ApiConfig.getApiUrl(), "mount/mine")
                .addParam("access_token", accessToken);
    }

    /**
     * Uses the same endpoint and parameters as MountApi.buyMount, except that the buyer is named
     * by access_token instead of user_id.
     */
    public static ApiRequest<BaseResult> buyMount(String accessToken, int mountId, String receiverId, int mountType,
                                                  int duration) {
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "mount/buy")
                .addParam("access_token", accessToken)
                .addParam("mount_id", mountId)
                .addParam("receiver_id", receiverId)
                .addParam("type", mountType)
                .addParam("duration", duration);
    }

    /**
     * 骑上座驾（同时只骑一个）
     */
    public static ApiRequest<BaseResult> enableMount(String accessToken, long mountId) {
        // mountId is a primitive long here, so a boxed Long passed in by MountApi.wearMount is
        // unboxed at the call.
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "mount/enable")
                .addParam("access_token", accessToken)
                .addParam("mount_id", mountId);
    }

    /**
     * Sends only the token and no mount_id, unlike enableMount and deleteMount, which both name
     * the mount.
     */
    public static ApiRequest<BaseResult> disableMount(String accessToken) {
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "mount/disable")
                .addParam("access_token", accessToken);
    }

    public static ApiRequest<BaseResult> deleteMount(String accessToken, long mountId) {
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "mount/delete")
                .addParam("access_token", accessToken)
                .addParam("mount_id", mountId);
    }
}
