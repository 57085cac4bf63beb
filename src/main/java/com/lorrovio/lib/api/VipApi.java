/*
 * Builds the server requests for buying and giving VIP. Each method only assembles a typed request
 * against the API address that ApiConfig gives for the current server type, so the target server
 * is fixed when the method is called.
 */
package com.lorrovio.lib.api;

import com.lorrovio.lib.config.ApiConfig;
import com.lorrovio.sdk.request.ApiRequest;
import com.lorrovio.sdk.request.BaseResult;
import com.lorrovio.sdk.request.ParamRequest;

/**
 * VIP 接口
 */
public final class VipApi {

    /**
     * args 为 {动作, 商品类型}，如 {"buy", "vip"} 或 {"renew", "vip"}；goodsId 0 为一个月，1 为十二个月
     */
    public static ApiRequest<BaseResult> buyVip(String accessToken, String[] args, int goodsId) {
        // A short args array passes null for the missing values: {"buy"} gives action "buy" and
        // goods_type null, and an empty array gives null for both.
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "vip/buy")
                .addParam("access_token", accessToken)
                .addParam("action", args.length > 0 ? args[0] : null)
                .addParam("goods_type", args.length > 1 ? args[1] : null)
                .addParam("goods_id", goodsId);
    }

    public static ApiRequest<BaseResult> orderVip(String accessToken, String[] args, int goodsId) {
        // Sends to the same "vip/buy" path with the same parameters as buyVip.
        return buyVip(accessToken, args, goodsId);
    }

    /**
     * 为 userId 开通 VIP，费用由当前用户付
     */
    public static ApiRequest<BaseResult> giveVip(String accessToken, String source, int goodsId, long userId) {
        // The token names the paying user, and user_id names the one who receives VIP.
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "vip/give")
                .addParam("access_token", accessToken)
                .addParam("source", source)
                .addParam("goods_id", goodsId)
                .addParam("user_id", userId);
    }
}
