/*
 * Builds the requests for gift lists, sending gifts and claiming task coin rewards. Each static
 * method reads the base address from ApiConfig.getApiUrl() at call time, names an endpoint, chains
 * its parameters and returns the request to the caller, so a base address changed in ApiConfig
 * applies to requests built afterwards. Reads are built as RestRequest and calls that change state
 * as ParamRequest. No method keeps state between calls.
 */
package com.lorrovio.lib.api;

import com.lorrovio.lib.config.ApiConfig;
import com.lorrovio.lib.model.BagGiftResult;
import com.lorrovio.lib.model.GiftListResult;
import com.lorrovio.sdk.request.ApiRequest;
import com.lorrovio.sdk.request.BaseResult;
import com.lorrovio.sdk.request.ParamRequest;
import com.lorrovio.sdk.request.RestRequest;

/**
 * 礼物接口
 */
public final class GiftApi {

    /**
     * Needs no access token: the request carries only the endpoint name on top of the base
     * address.
     */
    public static ApiRequest<GiftListResult> loadGiftList() {
        return new RestRequest<>(GiftListResult.class, ApiConfig.getApiUrl(), "gift/list");
    }

    /**
     * 背包礼物
     */
    public static ApiRequest<BagGiftResult> loadBagGiftList(String accessToken) {
        return new RestRequest<>(BagGiftResult.class, ApiConfig.getApiUrl(), "gift/bag")
                .addParam("access_token", accessToken);
    }

    /**
     * 送出背包里的礼物
     */
    public static ApiRequest<BaseResult> sendGift(String accessToken, long roomId, long giftId, long receiverId,
                                                  int count) {
        // Carries the same five parameters as sendGiftRecord apart from formal, but targets
        // gift/send_bag rather than gift/send, so only the endpoint tells the two send paths
        // apart.
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "gift/send_bag")
                .addParam("access_token", accessToken)
                .addParam("room_id", roomId)
                .addParam("gift_id", giftId)
                .addParam("receiver_id", receiverId)
                .addParam("count", count);
    }

    /**
     * 用金币送礼；formal 为 false 时是测试服务器上的送礼
     */
    public static ApiRequest<BaseResult> sendGiftRecord(String accessToken, long roomId, long giftId, long receiverId,
                                                        int count, boolean formal) {
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "gift/send")
                .addParam("access_token", accessToken)
                .addParam("room_id", roomId)
                .addParam("gift_id", giftId)
                .addParam("receiver_id", receiverId)
                .addParam("count", count)
                .addParam("formal", formal);
    }

    /**
     * 领取任务奖励的金币
     */
    public static ApiRequest<BaseResult> submitReward(String accessToken, long taskId, int coin) {
        // The task ID goes as a long and the coin amount as an int, both beside the access token.
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "task/reward")
                .addParam("access_token", accessToken)
                .addParam("task_id", taskId)
                .addParam("coin", coin);
    }
}
