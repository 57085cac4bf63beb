/*
 * Models a user's profile reply: Gson fills the nested Data from the "data" object, and callers
 * read or edit it through getters and setters. Most getters return the stored field as is, but a
 * few derive values. The VIP level is kept as an int and turned into a VipType on read, and the
 * nickname passes through ActivityRouter.formatText. The message length limit is computed by
 * LevelUtils from the finance totals and the VIP type, and it relies on getFinance never returning
 * null.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.lib.constant.type.VipType;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.LevelUtils;
import com.lorrovio.sdk.request.BaseResult;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class UserArchiveResult extends BaseResult {
    public static class Data implements Serializable {
        @SerializedName("_id")
        private long mId;

        @SerializedName("nick_name")
        private String mNickName;

        @SerializedName("sex")
        private int mSex;

        @SerializedName("pic")
        private String mPicUrl;

        @SerializedName("user_name")
        private String mEmailAddress;

        @SerializedName("followers")
        private int mFollowers;

        @SerializedName("live")
        private boolean mLive;

        @SerializedName("live_time")
        private long mLiveTime;

        /**
         * Raw VIP code; getVipType and setVipType translate it to and from VipType, and a code
         * that matches no constant reads back as VipType.NONE.
         */
        @SerializedName("vip")
        private int mVip;

        @SerializedName("vip_expires")
        private long mVipExpires;

        /**
         * Null when the reply has no "car" key; getCars returns this same map, not a copy.
         */
        @SerializedName("car")
        private HashMap<String, Long> mCars;

        @SerializedName("priv")
        private int mPriv;

        @SerializedName("finance")
        private Finance mFinance;

        @SerializedName("labels")
        private List<String> labels;

        @SerializedName("location")
        private String mLocation;

        /**
         * Starts at -1, so if Gson builds Data through its no-arg constructor and the reply lacks
         * "constellation", the value stays -1 rather than 0.
         */
        @SerializedName("constellation")
        private int mConstellation = -1;

        /**
         * Same -1 default as mConstellation, kept when "stature" is missing from the reply.
         */
        @SerializedName("stature")
        private int mStature = -1;

        @SerializedName("birthday")
        private String birthday;

        @SerializedName("qianming")
        private String qianMing;

        @SerializedName("visiter_count")
        private int mVisiterCount;

        /**
         * Rank arrives as a string and has a getter but no setter, unlike mVisiterCount.
         */
        @SerializedName("rank")
        private String mRank;

        public String getBirthday() {
            return birthday;
        }

        public HashMap<String, Long> getCars() {
            return mCars;
        }

        public int getConstellation() {
            return mConstellation;
        }

        public String getUserName() {
            return mEmailAddress;
        }

        /**
         * A missing finance object yields a new empty Finance on each call. It is not stored, so
         * changes made to the returned object are lost unless they are passed to setFinance.
         */
        public Finance getFinance() {
            return (mFinance == null ? new Finance() : mFinance);
        }

        public int getFollowers() {
            return mFollowers;
        }

        public long getId() {
            return mId;
        }

        public List<String> getLabels() {
            return labels;
        }

        public boolean getLive() {
            return mLive;
        }

        public long getLiveTime() {
            return mLiveTime;
        }

        public String getLocation() {
            return mLocation;
        }

        /**
         * Looks up the level info for the total coin spend and the VIP type, then returns its
         * message cap. Because getFinance never returns null, the chain always has an object to
         * read, even when the reply had no "finance" key.
         */
        public int getMaxMessageLength() {
            return LevelUtils.getLevelInfo(getFinance().getCoinSpendTotal(), getVipType()).getMaxMessageLength();
        }

        /**
         * Returns the formatted form, while setNickName stores raw text, so a set followed by a
         * get need not return the same string.
         */
        public String getNickName() {
            return ActivityRouter.formatText(mNickName);
        }

        public String getPicUrl() {
            return mPicUrl;
        }

        public int getPriv() {
            return mPriv;
        }

        public String getQianMing() {
            return qianMing;
        }

        public int getSex() {
            return mSex;
        }

        public int getStature() {
            return mStature;
        }

        public long getVipExpires() {
            return mVipExpires;
        }

        /**
         * Scans the VipType constants in declaration order and returns the first whose value
         * equals mVip. A code that matches no constant falls through to VipType.NONE.
         */
        public VipType getVipType() {
            for (VipType vipType : VipType.values()) {
                if (vipType.getValue() == mVip) {
                    return vipType;
                }
            }

            return VipType.NONE;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setConstellation(int constellation) {
            this.mConstellation = constellation;
        }

        public void setFinance(Finance mFinance) {
            this.mFinance = mFinance;
        }

        public void setLabels(List<String> labels) {
            this.labels = labels;
        }

        public void setLocation(String location) {
            this.mLocation = location;
        }

        public void setNickName(String nickName) {
            this.mNickName = nickName;
        }

        public void setPicUrl(String picUrl) {
            this.mPicUrl = picUrl;
        }

        public void setQianMing(String qianMing) {
            this.qianMing = qianMing;
        }

        public void setSex(int sex) {
            this.mSex = sex;
        }

        public void setStature(int stature) {
            this.mStature = stature;
        }

        /**
         * Stores only the constant's int value, so getVipType maps it back to the first constant
         * that has that value.
         */
        public void setVipType(VipType vipType) {
            mVip = vipType.getValue();
        }

        public String getmRank() {
            return mRank;
        }

        public void setmVisiterCount(int mVisiterCount) {
            this.mVisiterCount = mVisiterCount;
        }

        public int getmVisiterCount() {
            return mVisiterCount;
        }
    }

    @SerializedName("data")
    private Data mData;

    public Data getData() {
        return mData;
    }
}
