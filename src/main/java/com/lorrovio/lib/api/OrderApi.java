/*
 * Builds recharge order requests for several payment channels, plus the first-recharge award
 * query. Each channel method sends the sum under the key amount, together with its own set of
 * identifying fields, and returns the request for the caller to send. The order number or order
 * data comes back in that channel's result type.
 */
package com.lorrovio.lib.api;

import com.lorrovio.lib.config.ApiConfig;
import com.lorrovio.lib.model.AlipayOrderNumberResult;
import com.lorrovio.lib.model.FirstRechargeAwardResult;
import com.lorrovio.lib.model.SmsOrderIdResult;
import com.lorrovio.lib.model.TenpayOrderResult;
import com.lorrovio.lib.model.UnionpayOrderNumberResult;
import com.lorrovio.sdk.request.ApiRequest;
import com.lorrovio.sdk.request.ParamRequest;
import com.lorrovio.sdk.request.RestRequest;

/**
 * 充值订单接口：金额以元计
 */
public final class OrderApi {

    /**
     * Alipay is the only channel here that names both a seller_id and a buyer_id and adds a
     * pay_key. The other channels name the payer as user_id.
     */
    public static ApiRequest<AlipayOrderNumberResult> requestAlipayOrderNumber(long sellerId, long amount,
                                                                               long buyerId, String payKey) {
        return new ParamRequest<>(AlipayOrderNumberResult.class, ApiConfig.getApiUrl(), "order/alipay")
                .addParam("seller_id", sellerId)
                .addParam("amount", amount)
                .addParam("buyer_id", buyerId)
                .addParam("pay_key", payKey);
    }

    public static ApiRequest<UnionpayOrderNumberResult> requestUnionpayOrderNumber(long userId, long amount,
                                                                                   String giftId) {
        // giftId is a String here and in requestTenpayOrder, and it is passed through unchanged as
        // gift_id.
        return new ParamRequest<>(UnionpayOrderNumberResult.class, ApiConfig.getApiUrl(), "order/unionpay")
                .addParam("user_id", userId)
                .addParam("amount", amount)
                .addParam("gift_id", giftId);
    }

    public static ApiRequest<TenpayOrderResult> requestTenpayOrder(long userId, long amount, String ip,
                                                                   String giftId) {
        // Differs from the UnionPay request only by the extra ip parameter, its endpoint and its
        // result type.
        return new ParamRequest<>(TenpayOrderResult.class, ApiConfig.getApiUrl(), "order/tenpay")
                .addParam("user_id", userId)
                .addParam("amount", amount)
                .addParam("ip", ip)
                .addParam("gift_id", giftId);
    }

    public static ApiRequest<SmsOrderIdResult> requestSmsOrderId(long userId, int amount) {
        // amount is an int here, while the other channel methods take it as a long.
        return new ParamRequest<>(SmsOrderIdResult.class, ApiConfig.getApiUrl(), "order/sms")
                .addParam("user_id", userId)
                .addParam("amount", amount);
    }

    /**
     * 首充奖励的内容
     */
    public static ApiRequest<FirstRechargeAwardResult> requestFirstRechargeAward(String accessToken) {
        // Unlike the order methods, this one identifies the user by access_token and is built as a
        // RestRequest.
        return new RestRequest<>(FirstRechargeAwardResult.class, ApiConfig.getApiUrl(), "order/first_recharge_award")
                .addParam("access_token", accessToken);
    }
}
