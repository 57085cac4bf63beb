/*
 * Holds an upload token reply. Gson maps "data" to the nested Data, whose action, policy and
 * signature strings are read back unchanged. Data is Serializable, so the token can be passed on
 * after parsing.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

import java.io.Serializable;

public class UploadTokenResult extends BaseResult implements Serializable {
    public static class Data implements Serializable {
        @SerializedName("action")
        private String mAction;

        @SerializedName("policy")
        private String mPolicy;

        @SerializedName("signature")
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

    @SerializedName("data")
    private Data mData;

    public Data getData() {
        return mData;
    }
}
