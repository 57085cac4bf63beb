/*
 * Gson-parsed list of room states, one Data per star. Fields are filled from JSON by their
 * serialized names and read only through getters, since the class has no setters.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * Current state of the rooms asked for, one entry per star.
 */
public class UsersStatusResult extends BaseListResult<UsersStatusResult.Data> {

    public static class Data {
        @SerializedName("star_id")
        private long mStarId;

        /**
         * Decoded from the JSON key "live". It stays false when the key is absent, as Gson leaves
         * a missing primitive at its default.
         */
        @SerializedName("live")
        private boolean mIsLive;

        @SerializedName("visitor_count")
        private int mVisitorCount;

        @SerializedName("followers")
        private int mFollowers;

        public long getmStarId() {
            return mStarId;
        }

        public boolean ismIsLive() {
            return mIsLive;
        }

        public int getmVisitorCount() {
            return mVisitorCount;
        }

        public int getmFollowers() {
            return mFollowers;
        }
    }
}
