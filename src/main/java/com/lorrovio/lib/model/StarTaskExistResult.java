/*
 * Reads a "data" object with start_time and end_time longs into Data, exposed only through
 * getters; with no setters, the fields are filled by reflective decoding such as Gson's, and
 * absent keys leave 0.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

import java.io.Serializable;

public class StarTaskExistResult extends BaseResult {
    @SerializedName("data")
    private Data mData;

    public Data getData() {
        return mData;
    }

    public static class Data implements Serializable {
        //开始时间
        @SerializedName("start_time")
        private long mStartTime;
        //结束时间
        @SerializedName("end_time")
        private long mEndTime;

        public long getEndTime() {
            return mEndTime;
        }

        public long getStartTime() {
            return mStartTime;
        }
    }
}
