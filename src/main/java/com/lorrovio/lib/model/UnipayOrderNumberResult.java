package com.lorrovio.lib.model;

import com.a.a.a.b;
import com.lorrovio.sdk.request.BaseResult;

public class UnipayOrderNumberResult extends BaseResult {
    @b(a = "data")
    private String mOrderId;

    /**
     * Returned exactly as stored; no format check is made on the order id.
     */
    public String getOrderId() {
        return mOrderId;
    }
}
