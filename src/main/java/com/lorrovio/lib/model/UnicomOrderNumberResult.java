package com.lorrovio.lib.model;

import com.a.a.a.b;
import com.lorrovio.sdk.request.BaseResult;

public class UnicomOrderNumberResult extends BaseResult {
    @b(a = "data")
    private String mOrderId;

    /**
     * Returns mOrderId as stored, or null if it was never set.
     */
    public String getOrderId() {
        return mOrderId;
    }
}
