package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.lib.constant.type.VipType;
import com.lorrovio.sdk.request.BaseResult;

import java.io.Serializable;
import java.util.List;

public class AudienceResult extends BaseResult {

    public static class User implements Serializable {
        @SerializedName("_id")
        private long mId;

        @SerializedName("nick_name")
        private String mNickName;

        @SerializedName("pic")
        private String mPicUrl;

        @SerializedName("vip")
        private int mVip;

        /**
         * The user's priv code (PrivType value): 1 user, 2 star, 3 operator.
         */
        @SerializedName("priv")
        private int mType;

        @SerializedName("finance")
        private Finance mFinance;

        /**
         * Coins this user spent in the current live show.
         */
        @SerializedName("coin_spend")
        private long mCoinSpend;

        /**
         * Set when the user watches from a phone, blank otherwise.
         */
        @SerializedName("device_type")
        private String mDeviceType;

        public long getId() {
            return mId;
        }

        public void setmId(long id) {
            mId = id;
        }

        public String getNickName() {
            return mNickName;
        }

        public void setmNickName(String nickName) {
            mNickName = nickName;
        }

        public String getPicUrl() {
            return mPicUrl;
        }

        public void setmPicUrl(String picUrl) {
            mPicUrl = picUrl;
        }

        public VipType getVipType() {
            for (VipType vipType : VipType.values()) {
                if (vipType.getValue() == mVip) {
                    return vipType;
                }
            }
            return VipType.NONE;
        }

        public int getType() {
            return mType;
        }

        /**
         * Never null: a user sent without finance gets an empty one.
         */
        public Finance getFinance() {
            if (mFinance == null) {
                mFinance = new Finance();
            }
            return mFinance;
        }

        public long getCoinSpend() {
            return mCoinSpend;
        }

        public String getDeviceType() {
            return mDeviceType;
        }
    }

    public static class Data implements Serializable {
        @SerializedName("users")
        private List<User> mUsers;

        /**
         * Real audience count as the server counts it.
         */
        @SerializedName("count")
        private int mCount;

        /**
         * The count shown to viewers, worked out on the client from the real count.
         */
        private transient long mFakedCount;

        public List<User> getUsers() {
            return mUsers;
        }

        public void setmUsers(List<User> users) {
            mUsers = users;
        }

        public int getCount() {
            return mCount;
        }

        public long getFakedCount() {
            return mFakedCount;
        }

        public void setFakedCount(long fakedCount) {
            mFakedCount = fakedCount;
        }
    }

    @SerializedName("data")
    private Data mData;

    public Data getData() {
        return mData;
    }
}
