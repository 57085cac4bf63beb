/*
 * Holds the parsed reply of a payment-order request. Gson fills the outer data field from the
 * "data" key. The nested Data carries the nonce, order id, prepay id and signature, read back
 * through getters.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

import java.io.Serializable;

public class TenpayOrderResult extends BaseResult {
    /**
     * There are no setters, so after parsing each field keeps what Gson read, or null when its key
     * is absent.
     */
    public static class Data implements Serializable {

        @SerializedName("nonce_str")
        private String mNonceStr;

        @SerializedName("order_id")
        private String mOrderId;

        @SerializedName("prepay_id")
        private String mPrepayId;

        @SerializedName("sign")
        private String mSign;


        public String getNonceStr() {
            return mNonceStr;
        }

        public String getOrderId() {
            return mOrderId;
        }

        public String getPrepayId() {
            return mPrepayId;
        }

        public String getSign() {
            return mSign;
        }
    }

    @SerializedName("data")
    private Data mData;

    public Data getData() {
        return mData;
    }
}
