package com.lorrovio.lib.model;

import com.a.a.a.b;
import com.lorrovio.sdk.request.BaseResult;

import java.io.Serializable;

public class UploadTokenResult extends BaseResult implements Serializable {
    /**
     * The three values are returned as stored; nothing here checks them or ties them together, and
     * each may be null.
     */
    public static class Data implements Serializable {
        @b(a = "action")
        private String mAction;

        @b(a = "policy")
        private String mPolicy;

        @b(a = "signature")
        private String mSignature;

        public String getAction() {
            return mAction;
        }

        public String getPolicy() {
            return mPolicy;
        }

        public String getSignature() {
            return mSignature;
        }
    }

    @b(a = "data")
    private Data mData;

    public Data getData() {
        return mData;
    }
}
