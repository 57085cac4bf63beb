package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A page of rooms. In these lists a room's id is also its star's user id.
 */
public class RoomListResult extends BaseListResult<RoomListResult.Data> {

    public static class Data implements Serializable {
        @SerializedName("_id")
        private long mId;

        @SerializedName("xy_star_id")
        private long mXyStarId;

        @SerializedName("nick_name")
        private String mNickName;

        @SerializedName("pic")
        private String mPicUrl;

        @SerializedName("cover_url")
        private String mCoverUrl;

        @SerializedName("live")
        private boolean mIsLive;

        @SerializedName("visitor_count")
        private int mVisitorCount;

        @SerializedName("followers")
        private int mFollowers;

        @SerializedName("finance")
        private Finance mFinance;

        /**
         * The star's level, which picks the badge icon.
         */
        @SerializedName("level")
        private int mL;

        /**
         * Weight in percent applied to the shown visitor count.
         */
        @SerializedName("level_weight")
        private int mLevel;

        /**
         * Start time of the current show, as the server formats it; may be empty.
         */
        @SerializedName("timestamp")
        private String mTimestamp;

        @SerializedName("found_time")
        private long mFoundTime;

        @SerializedName("star")
        private StarInfoResult.Star mStar;

        /**
         * Which list the room was picked for, e.g. "Recommend"; set on the client.
         */
        @SerializedName("data_type")
        private String mDataType;

        public long getId() {
            return mId;
        }

        public long getXyStarId() {
            return mXyStarId;
        }

        public String getNickName() {
            return mNickName;
        }

        public String getPicUrl() {
            return mPicUrl;
        }

        public String getCoverUrl() {
            return mCoverUrl;
        }

        public boolean getIsLive() {
            return mIsLive;
        }

        public int getVisitorCount() {
            return mVisitorCount;
        }

        public void setVisitorCount(int visitorCount) {
            mVisitorCount = visitorCount;
        }

        public int getFollowers() {
            return mFollowers;
        }

        public Finance getFinance() {
            return mFinance;
        }

        /**
         * Beans the star received in total; 0 without finance data.
         */
        public long getBean() {
            return mFinance == null ? 0L : mFinance.getBeanCountTotal();
        }

        public int getLevel() {
            return mL;
        }

        public int getLevelWeight() {
            return mLevel;
        }

        public String getmTimestamp() {
            return mTimestamp;
        }

        public long getFoundTime() {
            return mFoundTime;
        }

        /**
         * Never null: a room sent without star data gets an empty one.
         */
        public StarInfoResult.Star getStar() {
            if (mStar == null) {
                mStar = new StarInfoResult.Star();
            }
            return mStar;
        }

        public String getDataType() {
            return mDataType;
        }

        public void setDataType(String dataType) {
            mDataType = dataType;
        }

        /**
         * Rooms are equal by id, so merging pages keeps one entry per room.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof Data && ((Data) o).mId == mId;
        }

        @Override
        public int hashCode() {
            return (int) (mId ^ (mId >>> 32));
        }
    }
}
