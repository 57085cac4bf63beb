/*
 * List response whose items, typed through BaseListResult's parameter, pair a past gift with its
 * top star and top fan. WonderStar and WonderFan reuse all user fields of UserArchiveResult.Data
 * and add the JSON count. Their getPic, and the star's isLive, only forward to inherited getters.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * Past wonder gifts: for each gift the star who received most of it and the fan who gave most.
 */
public class HistoryWonderGiftResult extends BaseListResult<HistoryWonderGiftResult.Data> {

    public static class WonderFan extends UserArchiveResult.Data {
        @SerializedName("count")
        private long mCount;

        public long getCount() {
            return mCount;
        }

        public String getPic() {
            return getPicUrl();
        }
    }

    public static class WonderStar extends UserArchiveResult.Data {
        @SerializedName("count")
        private long mCount;

        public long getCount() {
            return mCount;
        }

        public String getPic() {
            return getPicUrl();
        }

        public boolean isLive() {
            return getLive();
        }
    }

    /**
     * One history entry; its _id is a String, unlike the long ids of gifts and users.
     */
    public static class Data {
        @SerializedName("_id")
        private String mId;

        @SerializedName("gift")
        private GiftListResult.Gift mGift;

        @SerializedName("star")
        private WonderStar mStar;

        @SerializedName("fan")
        private WonderFan mFan;

        public String getId() {
            return mId;
        }

        public GiftListResult.Gift getGift() {
            return mGift;
        }

        public WonderStar getStar() {
            return mStar;
        }

        public WonderFan getFan() {
            return mFan;
        }
    }
}
