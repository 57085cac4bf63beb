package com.lorrovio.lib.model;

import com.a.a.a.b;

/**
 * The type argument makes Data the element type of this list result.
 */
public class LiveRoomBannerResult extends BaseListResult<LiveRoomBannerResult.Data> {
    /**
     * Data has no setters and its fields have no initializer, so every value stays 0 or null
     * unless assigned from outside this class. Callers should expect null strings.
     */
    public static class Data {
        @b(a = "_id")
        private long mId;
        @b(a = "type")
        private int mType;
        /**
         * mEtime and mEtimestr are separate fields, and nothing here keeps them in step.
         */
        @b(a = "etime")
        private long mEtime;
        @b(a = "etimestr")
        private String mEtimestr;
        @b(a = "client")
        private String mClient;
        @b(a = "tagsrc")
        private String mTagsrc;
        @b(a = "cvrsrc")
        private String mCvrsrc;
        @b(a = "tagsrchref")
        private String mTagsrchref;
        @b(a = "cvrsrchref")
        private String mCvrsrchref;
        /**
         * This is an int, not a boolean, so callers compare it against a number rather than test
         * it directly.
         */
        @b(a = "is_live_show")
        private int mIsLiveShow;
        @b(a = "name")
        private String mName;
        @b(a = "live_pic")
        private String mLivePic;
        @b(a = "live_pic_href")
        private String mLivePicHref;
        @b(a = "status")
        private int mStatus;
        @b(a = "code")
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
