package com.lorrovio.lib.model;

import com.a.a.a.b;
import com.lorrovio.sdk.request.BaseResult;

public class YeepayStatusResult extends BaseResult {

    public static class Callback {
        @b(a = "p8_cardStatus")
        private String mCardStatus;

        public String getCardStatus() {
            return mCardStatus;
        }
    }

    public static class Data {
        @b(a = "callback")
        private Callback mCallback;

        public Callback getCallback() {
            return mCallback;
        }
    }

    @b(a = "data")
    private Data mData;

    /**
     * getData and getCallback can each return null; check both levels before reading the card
     * status.
     */
    public Data getData() {
        return mData;
    }
}
