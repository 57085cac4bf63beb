package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

import java.io.Serializable;

/**
 * A star with the room the star shows in.
 */
public class StarInfoResult extends BaseResult {

    /**
     * The star part of a user: the star's room and the gift ids the star is this week's star of.
     */
    public static class Star implements Serializable {
        @SerializedName("room_id")
        private long mRoomId;

        /**
         * Null when the star is no week star.
         */
        @SerializedName("gift_week")
        private long[] mGiftWeek;

        public long getRoomId() {
            return mRoomId;
        }

        public long[] getGiftWeek() {
            return mGiftWeek;
        }
    }

    public static class User extends UserArchiveResult.Data {
        @SerializedName("star")
        private Star mStar;

        /**
         * Never null: a user sent without star data gets an empty one.
         */
        public Star getStar() {
            if (mStar == null) {
                mStar = new Star();
            }
            return mStar;
        }
    }

    public static class Room implements Serializable {
        @SerializedName("live_id")
        private String mLiveId;

        @SerializedName("pic_url")
        private String mPicUrl;

        @SerializedName("greetings")
        private String mGreetings;

        @SerializedName("song_price")
        private long mSongPrice;

        /**
         * The note the star left for viewers while offline, and when it was left.
         */
        @SerializedName("message")
        private String mMessage;

        @SerializedName("leave_message_time")
        private long mLeaveMessageTime;

        public String getLiveId() {
            return mLiveId;
        }

        public String getPicUrl() {
            return mPicUrl;
        }

        public String getGreetings() {
            return mGreetings;
        }

        public long getSongPrice() {
            return mSongPrice;
        }

        public String getMessage() {
            return mMessage;
        }

        public long getLeaveMessageTime() {
            return mLeaveMessageTime;
        }
    }

    public static class Data implements Serializable {
        @SerializedName("user")
        private User mUser;

        @SerializedName("room")
        private Room mRoom;

        public User getUser() {
            return mUser;
        }

        public Room getRoom() {
            return mRoom;
        }
    }

    @SerializedName("data")
    private Data mData;

    public Data getData() {
        return mData;
    }
}
