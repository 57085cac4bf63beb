/*
 * Describes one page of live-room banner entries read from JSON; BaseListResult handles the list,
 * and each entry is held in the nested Data type. Gson fills every Data field by reflection
 * through its @SerializedName key. The class offers only getters, so an entry's values come from
 * deserialization alone.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;

public class LiveRoomBannerResult extends BaseListResult<LiveRoomBannerResult.Data> {
    /**
     * Static, so Gson can create entries without an enclosing LiveRoomBannerResult; a key absent
     * from the JSON leaves its field at 0 or null.
     */
    public static class Data {
        @SerializedName("_id")
        private long mId;
        @SerializedName("type")
        private int mType;
        @SerializedName("etime")
        private long mEtime;
        /**
         * The numeric etime and this text etimestr are mapped from separate keys, and nothing here
         * checks one against the other.
         */
        @SerializedName("etimestr")
        private String mEtimestr;
        @SerializedName("client")
        private String mClient;
        @SerializedName("tagsrc")
        private String mTagsrc;
        @SerializedName("cvrsrc")
        private String mCvrsrc;
        @SerializedName("tagsrchref")
        private String mTagsrchref;
        @SerializedName("cvrsrchref")
        private String mCvrsrchref;
        /**
         * A flag held as an int, so the JSON must carry a number here and callers compare values
         * rather than test a boolean.
         */
        @SerializedName("is_live_show")
        private int mIsLiveShow;
        @SerializedName("name")
        private String mName;
        @SerializedName("live_pic")
        private String mLivePic;
        @SerializedName("live_pic_href")
        private String mLivePicHref;
        @SerializedName("status")
        private int mStatus;
        @SerializedName("code")
        private String mCode;


        public long getId() {
            return mId;
        }

        public int getType() {
            return mType;
        }

        public long getEtime() {
            return mEtime;
        }

        public String getEtimestr() {
            return mEtimestr;
        }

        public String getClient() {
            return mClient;
        }

        public String getTagsrc() {
            return mTagsrc;
        }

        public String getCvrsrc() {
            return mCvrsrc;
        }

        public String getTagsrchref() {
            return mTagsrchref;
        }

        public String getCvrsrchref() {
            return mCvrsrchref;
        }

        public int getIsLiveShow() {
            return mIsLiveShow;
        }

        public String getName() {
            return mName;
        }

        public String getLivePic() {
            return mLivePic;
        }

        public String getLivePicHref() {
            return mLivePicHref;
        }

        public int getStatus() {
            return mStatus;
        }

        public String getCode() {
            return mCode;
        }
    }
}
