/*
 * Parses a reply whose "data" key is a bare order id string, returned by getOrderId.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

public class UnicomOrderNumberResult extends BaseResult {
    @SerializedName("data")
    private String mOrderId;

    public String getOrderId() {
        return mOrderId;
    }
}
