/*
 * Gson maps the reply's "data" and "last_week_data" arrays into two lists of the same per-gift
 * Data type. Each Data holds one gift's name, picture and rank threshold, plus a list of Rank
 * entries for the stars on that gift's board. Nothing here is computed, sorted or filtered; every
 * getter returns the parsed value as is.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * Gift stars: for each gift the stars who received most of it, this week and last week.
 */
public class RankGiftStarResult extends BaseResult {

    public static class Rank implements Serializable {
        /**
         * The star's room.
         */
        @SerializedName("_id")
        private long mId;

        /**
         * The star's own user id, kept apart from the room id held in "_id".
         */
        @SerializedName("user_id")
        private long mUserId;

        @SerializedName("nick_name")
        private String mNickName;

        @SerializedName("pic")
        private String mStarPicUrl;

        @SerializedName("live")
        private boolean mLive;

        /**
         * Nested finance object of the star; null when the entry has none.
         */
        @SerializedName("finance")
        private Finance mFinance;

        /**
         * How many of the gift the star received.
         */
        @SerializedName("count")
        private long mCount;

        public long getId() {
            return mId;
        }

        public long getUserId() {
            return mUserId;
        }

        public String getNickName() {
            return mNickName;
        }

        public String getStarPicUrl() {
            return mStarPicUrl;
        }

        public boolean isLive() {
            return mLive;
        }

        public Finance getFinance() {
            return mFinance;
        }

        public long getCount() {
            return mCount;
        }
    }

    public static class Data implements Serializable {
        @SerializedName("name")
        private String mName;

        @SerializedName("gift_pic_url")
        private String mGiftPicUrl;

        /**
         * The least a star must receive to enter this gift's rank.
         */
        @SerializedName("star_limit")
        private int mStarLimit;

        /**
         * Entries come in the server's order; this class neither sorts them nor checks them
         * against star_limit.
         */
        @SerializedName("rank_list")
        private List<Rank> mRankList;

        public String getName() {
            return mName;
        }

        public String getGiftPicUrl() {
            return mGiftPicUrl;
        }

        public int getStarLimit() {
            return mStarLimit;
        }

        public List<Rank> getRankList() {
            return mRankList;
        }
    }

    @SerializedName("data")
    private List<Data> mData;

    /**
     * Same shape as "data", one entry per gift, but for the week before; either list is null when
     * its key is absent from the reply.
     */
    @SerializedName("last_week_data")
    private List<Data> mLastWeekData;

    public List<Data> getData() {
        return mData;
    }

    public List<Data> getLastWeekData() {
        return mLastWeekData;
    }
}
