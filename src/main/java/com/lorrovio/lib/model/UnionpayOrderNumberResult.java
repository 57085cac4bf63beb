package com.lorrovio.lib.model;

import com.a.a.a.b;
import com.lorrovio.sdk.request.BaseResult;

public class UnionpayOrderNumberResult extends BaseResult {
    @b(a = "data")
    private String mOrderId;

    /**
     * The order number is kept as an unparsed String and may be null.
     */
    public String getOrderId() {
        return mOrderId;
    }
}
