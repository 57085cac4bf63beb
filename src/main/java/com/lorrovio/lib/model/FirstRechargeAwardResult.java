/*
 * Reads a response whose "data" object holds a flag, an array of info strings and a URL.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

public class FirstRechargeAwardResult extends BaseResult {

    public static class Data {
        @SerializedName("flag")
        private boolean mFlag;

        @SerializedName("info")
        private String[] mInfo;

        @SerializedName("url")
        private String mUrl;

        /**
         * Returns the array itself, not a copy, so changing its elements changes this model; it is
         * null when "info" is absent.
         */
        public String[] getmInfo() {
            return mInfo;
        }

        public String getmUrl() {
            return mUrl;
        }

        public boolean ismFlag() {
            return mFlag;
        }
    }

    @SerializedName("data")
    private Data mData;

    public Data getData() {
        return mData;
    }
}
