/*
 * Holds a ranking response whose data key is a JSON array of entries, each with a nickname, a
 * picture URL and an integer total.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YearBeastRankResult extends BaseResult {

    public static class Data implements Serializable {
        @SerializedName("nick_name")
        private String mNickName;

        @SerializedName("pic")
        private String mPicUrl;

        @SerializedName("total")
        private int mTotal;

        public String getNickName() {
            return mNickName;
        }

        public String getPicUrl() {
            return mPicUrl;
        }

        public int getTotal() {
            return mTotal;
        }
    }

    @SerializedName("data")
    private List<Data> mData;

    public List<Data> getData() {
        // A missing or null data key yields a new empty list, so callers can iterate without a
        // null check.
        return mData == null ? new ArrayList<Data>() : mData;
    }
}
