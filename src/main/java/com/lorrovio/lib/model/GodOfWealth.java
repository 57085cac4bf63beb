package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Room message sent when someone's gift brings the god of wealth: the viewers who won coins and a
 * summary for everybody else.
 */
public class GodOfWealth implements Serializable {

    public static class AwardUser implements Serializable {
        @SerializedName("user")
        private UserArchiveResult.Data mUser;

        @SerializedName("obtain_coin")
        private long mObtainCoin;

        /**
         * Nick name of the user whose gift brought the god of wealth; set from the message.
         */
        @SerializedName("current_user")
        private String mCurrentUser;

        public UserArchiveResult.Data getUser() {
            return mUser;
        }

        public long getObtainCoin() {
            return mObtainCoin;
        }

        public String getCurrentUser() {
            return mCurrentUser;
        }
    }

    public static class Data implements Serializable {
        @SerializedName("award_user")
        private List<AwardUser> mAwardUser;

        @SerializedName("coin_origin")
        private String mCoinOrigin;

        /**
         * Text shown to viewers who won nothing.
         */
        @SerializedName("other_award")
        private String mOtherAward;

        public List<AwardUser> getAwardUser() {
            return mAwardUser;
        }

        public String getOtherAward() {
            return mOtherAward;
        }

        /**
         * Gives every award user the name of the user the coins came from.
         */
        public void setCoinOrigin() {
            if (mAwardUser != null) {
                for (AwardUser user : mAwardUser) {
                    user.mCurrentUser = mCoinOrigin;
                }
            }
        }
    }

    @SerializedName("data")
    private Data mData;

    public Data getData() {
        return mData;
    }
}
