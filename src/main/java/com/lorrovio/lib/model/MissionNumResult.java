package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

/**
 * Number of missions the user has not finished yet.
 */
public class MissionNumResult extends BaseResult {
    @SerializedName("data")
    private int mData;

    public int getData() {
        return mData;
    }
}
