package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.lib.constant.type.PrivType;
import com.lorrovio.sdk.request.BaseResult;

/**
 * The logged-in user's own profile. Its data is the user archive plus the fields only the owner
 * sees (emotion, badges, VIP hiding).
 */
public class UserInfoResult extends BaseResult {

    public static class Data extends UserArchiveResult.Data {
        @SerializedName("emotion")
        private int mEmotion;

        @SerializedName("badges")
        private Badges mBadges;

        @SerializedName("vip_hiding")
        private boolean mVipHiding;

        /**
         * Comma-joined label ids waiting to be uploaded; never part of the server's JSON.
         */
        private transient String mLabelsUpload;

        public int getEmotion() {
            return mEmotion;
        }

        public void setEmotion(int emotion) {
            mEmotion = emotion;
        }

        public String getSign() {
            return getQianMing();
        }

        public void setSign(String sign) {
            setQianMing(sign);
        }

        public String getmBirthday() {
            return getBirthday();
        }

        public void setmBirthday(String birthday) {
            setBirthday(birthday);
        }

        public int getmFollowers() {
            return getFollowers();
        }

        /**
         * Null when the priv code matches no PrivType.
         */
        public PrivType getPrivType() {
            for (PrivType privType : PrivType.values()) {
                if (privType.getValue() == getPriv()) {
                    return privType;
                }
            }
            return null;
        }

        public Badges getBadges() {
            return mBadges;
        }

        public boolean isVipHiding() {
            return mVipHiding;
        }

        public String getmLablesUpLoad() {
            return mLabelsUpload;
        }

        public void setmLablesUpLoad(String labelsUpload) {
            mLabelsUpload = labelsUpload;
        }
    }

    @SerializedName("data")
    private Data mData;

    public Data getData() {
        return mData;
    }
}
