/*
 * Maps a reply's "data" key, a plain order id string, to the field getOrderId returns.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

public class UnipayOrderNumberResult extends BaseResult {
    @SerializedName("data")
    private String mOrderId;

    public String getOrderId() {
        return mOrderId;
    }
}
