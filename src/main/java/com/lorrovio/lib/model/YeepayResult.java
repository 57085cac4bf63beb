package com.lorrovio.lib.model;

import com.a.a.a.b;
import com.lorrovio.sdk.request.BaseResult;

/**
 * getOrderId returns the field unchanged and may be null.
 */
public class YeepayResult extends BaseResult {

    @b(a = "order_id")
    private String mOrderId;

    public String getOrderId() {
        return mOrderId;
    }

}
