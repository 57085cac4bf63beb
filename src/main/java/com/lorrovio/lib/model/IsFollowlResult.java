/*
 * Follow-check response: BaseResult plus a data object with the following flag; getmData returns
 * null when data is absent.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

public class IsFollowlResult extends BaseResult {

    public static class Data {
        @SerializedName("following")
        private boolean mFollowing;

        public boolean isFollowing() {
            return mFollowing;
        }
    }

    @SerializedName("data")
    private Data mData;

    public Data getmData() {
        return mData;
    }
}
