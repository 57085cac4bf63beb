package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

import java.util.List;

/**
 * Stars ranked by what they received (beans or feathers).
 */
public class RankStarResult extends BaseResult {

    public static class Data extends UserArchiveResult.Data {
        @SerializedName("star")
        private StarInfoResult.Star mStar;

        public boolean isLive() {
            return getLive();
        }

        /**
         * Never null: a star sent without star data gets an empty one.
         */
        public StarInfoResult.Star getStar() {
            if (mStar == null) {
                mStar = new StarInfoResult.Star();
            }
            return mStar;
        }
    }

    @SerializedName("data")
    private List<Data> mData;

    public List<Data> getData() {
        return mData;
    }
}
