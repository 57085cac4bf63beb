/*
 * Holds a response nested as data, then callback, then a card status string, reached by calling
 * the getters in that order.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

public class YeepayStatusResult extends BaseResult {

    public static class Callback {
        @SerializedName("p8_cardStatus")
        private String mCardStatus;

        public String getCardStatus() {
            return mCardStatus;
        }
    }

    public static class Data {
        @SerializedName("callback")
        private Callback mCallback;

        public Callback getCallback() {
            return mCallback;
        }
    }

    @SerializedName("data")
    private Data mData;

    /**
     * Null when the data key is absent, as getCallback is without a callback key, so check each
     * level before going deeper.
     */
    public Data getData() {
        return mData;
    }
}
