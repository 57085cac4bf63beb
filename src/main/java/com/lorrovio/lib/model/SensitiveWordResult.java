package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

public class SensitiveWordResult extends BaseResult {

    @SerializedName("data")
    private String[] mData;

    /**
     * The words chat messages must not contain.
     */
    public String[] getData() {
        return mData;
    }
}
