package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

import java.io.Serializable;
import java.util.Map;

public class BagGiftResult extends BaseResult {

    public static class Data implements Serializable {

        public static class BagNest implements Serializable {
            @SerializedName("count")
            private long mCount;

            public long getmCount() {
                return mCount;
            }

            public void setmCount(long count) {
                mCount = count;
            }
        }

        public static class BagTrumpet implements Serializable {
            /**
             * 1 is the small trumpet, the only kind shown in the bag.
             */
            @SerializedName("type")
            private int mType;

            @SerializedName("count")
            private long mCount;

            public int getmType() {
                return mType;
            }

            public long getmCount() {
                return mCount;
            }
        }

        /**
         * Bag gifts keyed by gift id as a decimal string.
         */
        @SerializedName("bag_map")
        private Map<String, BagNest> mBagMap;

        @SerializedName("bag_trumpet")
        private Map<Object, BagTrumpet> mBagTrumpet;

        /**
         * The keys are Strings; callers read the map with String or Object keys, so the key type
         * is the caller's.
         */
        @SuppressWarnings("unchecked")
        public <K> Map<K, BagNest> getBagMap() {
            return (Map<K, BagNest>) (Map) mBagMap;
        }

        public Map<Object, BagTrumpet> getBagTrumpet() {
            return mBagTrumpet;
        }
    }

    @SerializedName("data")
    private Data mData;

    public Data getData() {
        return mData;
    }
}
