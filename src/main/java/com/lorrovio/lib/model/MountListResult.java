package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The mounts of the mount mall.
 */
public class MountListResult extends BaseListResult<MountListResult.MountItem> {

    public static class MountItem implements Serializable {
        @SerializedName("_id")
        private long mId;

        @SerializedName("name")
        private String mName;

        /**
         * Image path relative to the static file host.
         */
        @SerializedName("pic_url")
        private String mPicUrl;

        /**
         * Coins for the first month.
         */
        @SerializedName("price")
        private long mPrice;

        /**
         * Coins for each further month; 0 when renewing costs the full price.
         */
        @SerializedName("price_renew")
        private long mPriceRenew;

        /**
         * Category code as a decimal string; "2" marks mounts that can't be bought again.
         */
        @SerializedName("cat")
        private String mCat;

        @SerializedName("marketshow")
        private boolean mMarketshow;

        @SerializedName("animate_timestamp")
        private long mAnimateTimestamp;

        /**
         * Expiry time in ms of the user's own mount; filled from the user's archive.
         */
        @SerializedName("effective_time")
        private long mEffectiveTime;

        public long getId() {
            return mId;
        }

        public String getName() {
            return mName;
        }

        public String getPicUrl() {
            return mPicUrl;
        }

        public long getPrice() {
            return mPrice;
        }

        public long getmPriceRenew() {
            return mPriceRenew;
        }

        public String getCat() {
            return mCat;
        }

        public boolean isMarketshow() {
            return mMarketshow;
        }

        public long getAnimate_timestamp() {
            return mAnimateTimestamp;
        }

        public long getEffectiveTime() {
            return mEffectiveTime;
        }

        public void setEffectiveTime(long effectiveTime) {
            mEffectiveTime = effectiveTime;
        }
    }
}
