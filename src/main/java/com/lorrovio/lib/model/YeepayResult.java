/*
 * Holds a response exposing only the order id string read from the order_id JSON key.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

public class YeepayResult extends BaseResult {

    @SerializedName("order_id")
    private String mOrderId;

    public String getOrderId() {
        return mOrderId;
    }

}
