/*
 * Wraps a Gson-parsed response holding one online visitor count; both levels are Serializable, so
 * the whole result can be passed through Java serialization.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

import java.io.Serializable;

public class OnlineVisitorCountResult extends BaseResult implements Serializable {

    @SerializedName("data")
    private Data mData;

    public Data getData() {
        return mData;
    }

    public static class Data implements Serializable {

        /**
         * Reads zero when the JSON has no count key.
         */
        @SerializedName("count")
        private long mOnlineVisitorCount;

        public long getOnlineVisitorCount() {
            return mOnlineVisitorCount;
        }

        public void setOnlineVisitorCount(long onlineVisitorCount) {
            mOnlineVisitorCount = onlineVisitorCount;
        }
    }
}
