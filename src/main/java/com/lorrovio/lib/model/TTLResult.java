/*
 * Decodes a response whose "data" object carries one "ttl" value, read as a long into Data and
 * exposed only through getTTL; an absent key yields 0.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

/**
 * ttl 值
 */
public class TTLResult extends BaseResult {
    @SerializedName("data")
    private Data mData;

    public Data getData() {
        return mData;
    }

    public static class Data {
        @SerializedName("ttl")
        private long mTTL;

        public long getTTL() {
            return mTTL;
        }
    }
}
