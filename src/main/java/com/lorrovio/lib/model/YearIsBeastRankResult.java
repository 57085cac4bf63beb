/*
 * Holds a response whose data key is a single JSON object, not an array, describing one record
 * with an id, activity and room ids, hit points and their current value, a start time and a
 * status.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

import java.io.Serializable;

public class YearIsBeastRankResult extends BaseResult {

    public static class Data implements Serializable {
        @SerializedName("activity_id")
        private int mActivityId;

        @SerializedName("current_hp")
        private int mCurrentHp;

        @SerializedName("hp")
        private int mHp;

        @SerializedName("_id")
        private String mID;

        public String getid() {
            return mID;
        }

        /**
         * Room id and start time are longs, so JSON numbers beyond int range still fit.
         */
        @SerializedName("room_id")
        private long mRoomId;

        @SerializedName("start_time")
        private long mStartTime;

        @SerializedName("status")
        private int mStatus;

        public int getActivityId() {
            return mActivityId;
        }

        public int getCurrentHp() {
            return mCurrentHp;
        }

        public int getHp() {
            return mHp;
        }

        public long getRoomId() {
            return mRoomId;
        }

        public long getStartTime() {
            return mStartTime;
        }

        public int getStatus() {
            return mStatus;
        }
    }

    @SerializedName("data")
    private Data mData;

    /**
     * Null when the response has no data key.
     */
    public Data getData() {
        return mData;
    }
}
