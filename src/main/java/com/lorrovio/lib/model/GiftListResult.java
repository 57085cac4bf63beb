/*
 * Response of the gift list request: BaseResult plus one data object with the gift catalogue and
 * the category list, all filled by Gson from the JSON keys on the fields. Each Gift carries a
 * category id of the same long type as a Category's _id, and its price is in coins. Category, Gift
 * and Data are Serializable, so parts of the response can be handed on whole.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

import java.io.Serializable;
import java.util.List;

public class GiftListResult extends BaseResult {

    /**
     * A category from category_list, with only its id and display name.
     */
    public static class Category implements Serializable {
        @SerializedName("_id")
        private long mId;

        @SerializedName("name")
        private String mName;

        public long getId() {
            return mId;
        }

        public String getName() {
            return mName;
        }
    }

    /**
     * One catalogue entry: picture, coin price, category id, four display flags, animation version
     * and the bag-only flag.
     */
    public static class Gift implements Serializable {
        @SerializedName("_id")
        private long mId;

        @SerializedName("name")
        private String mName;

        @SerializedName("pic_url")
        private String mPicUrl;

        @SerializedName("coin_price")
        private long mCoinPrice;

        @SerializedName("category_id")
        private long mCategoryId;

        @SerializedName("hot")
        private boolean mHot;

        @SerializedName("new")
        private boolean mNew;

        @SerializedName("star")
        private boolean mStar;

        @SerializedName("luck")
        private boolean mLuck;

        /**
         * Version of the gift's animation file; 0 when the gift has no animation.
         */
        @SerializedName("animate_timestamp")
        private long mAnimateTimestamp;

        /**
         * 1 keeps the gift out of the shop pages; it is only given from the bag.
         */
        @SerializedName("bag_show")
        private int mBagShow;

        /**
         * Explicit no-argument constructor, needed because declaring the copy constructor removes
         * the implicit one; Gson can use it to create gifts.
         */
        public Gift() {
        }

        /**
         * Copies every field of the given gift.
         */
        protected Gift(Gift gift) {
            // The copy is protected, so only subclasses and classes in this package can use it. A
            // field added to Gift must be copied here too, or copies will leave it at its default.
            mId = gift.mId;
            mName = gift.mName;
            mPicUrl = gift.mPicUrl;
            mCoinPrice = gift.mCoinPrice;
            mCategoryId = gift.mCategoryId;
            mHot = gift.mHot;
            mNew = gift.mNew;
            mStar = gift.mStar;
            mLuck = gift.mLuck;
            mAnimateTimestamp = gift.mAnimateTimestamp;
            mBagShow = gift.mBagShow;
        }

        public long getId() {
            return mId;
        }

        public String getName() {
            return mName;
        }

        public String getPicUrl() {
            return mPicUrl;
        }

        public long getCoinPrice() {
            return mCoinPrice;
        }

        public long getCategoryId() {
            return mCategoryId;
        }

        public boolean isHot() {
            return mHot;
        }

        public boolean isNew() {
            return mNew;
        }

        public boolean isStar() {
            return mStar;
        }

        public boolean isLuck() {
            return mLuck;
        }

        public long getAnimate_timestamp() {
            return mAnimateTimestamp;
        }

        /**
         * Returns the raw int; only 1 has the meaning given on the field.
         */
        public int getmBagShow() {
            return mBagShow;
        }
    }

    /**
     * Payload under "data"; either list is null when its key is missing from the JSON, so callers
     * should check before iterating.
     */
    public static class Data implements Serializable {
        @SerializedName("gift_list")
        private List<Gift> mGiftList;

        @SerializedName("category_list")
        private List<Category> mCategoryList;

        public List<Gift> getGiftList() {
            return mGiftList;
        }

        public List<Category> getCategoryList() {
            return mCategoryList;
        }
    }

    /**
     * Null when the response has no data key.
     */
    @SerializedName("data")
    private Data mData;

    public Data getData() {
        return mData;
    }
}
