/*
 * Reads a reply whose "data" key is just an order id string, exposed through getOrderId.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

public class UnionpayOrderNumberResult extends BaseResult {
    @SerializedName("data")
    private String mOrderId;

    public String getOrderId() {
        return mOrderId;
    }
}
