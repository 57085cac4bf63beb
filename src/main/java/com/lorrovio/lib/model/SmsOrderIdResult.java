/*
 * Gson maps the reply's "data" object into Data, which holds just one URL; getData is null when
 * the reply has none.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

public class SmsOrderIdResult extends BaseResult {

    public static class Data {
        /**
         * Payment page of the SMS order.
         */
        @SerializedName("url")
        private String mUrl;

        public String getUrl() {
            return mUrl;
        }
    }

    @SerializedName("data")
    private Data mData;

    public Data getData() {
        return mData;
    }
}
