package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * Songs ordered from the star of a room.
 */
public class OrderedSongsResult extends BaseListResult<OrderedSongsResult.Data> {

    public static class Data {
        @SerializedName("song_name")
        private String mSongName;

        /**
         * Nick name of the user who ordered the song.
         */
        @SerializedName("nick_name")
        private String mNickName;

        /**
         * Order time in ms.
         */
        @SerializedName("timestamp")
        private long mTimeStamp;

        /**
         * 0 waiting, 1 agreed, 2 refused.
         */
        @SerializedName("status")
        private int mStatus;

        public String getSongName() {
            return mSongName;
        }

        public String getNickName() {
            return mNickName;
        }

        public long getTimeStamp() {
            return mTimeStamp;
        }

        public int getStatus() {
            return mStatus;
        }
    }
}
