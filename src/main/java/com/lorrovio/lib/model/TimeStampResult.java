/*
 * Parses a reply whose "data" key holds a timestamp as a plain string, not a number.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

public class TimeStampResult extends BaseResult {
    @SerializedName("data")
    private String mData;

    public String getData() {
        return mData;
    }
}
