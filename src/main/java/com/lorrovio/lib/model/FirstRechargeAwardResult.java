package com.lorrovio.lib.model;

import com.a.a.a.b;
import com.lorrovio.sdk.request.BaseResult;

public class FirstRechargeAwardResult extends BaseResult {

    public static class Data {
        @b(a = "flag")
        private boolean mFlag;

        @b(a = "info")
        private String[] mInfo;

        @b(a = "url")
        private String mUrl;

        /**
         * Returns the array itself, not a copy, so writes to it change this object. It is null
         * until set.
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

    @b(a = "data")
    private Data mData;

    public Data getData() {
        return mData;
    }
}
