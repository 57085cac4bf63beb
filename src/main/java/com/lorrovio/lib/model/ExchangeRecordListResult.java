/*
 * Sets the list element to Data: one exchange record with an amount read from "exchange" as a long
 * and a timestamp kept as an unparsed String.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExchangeRecordListResult extends BaseListResult<ExchangeRecordListResult.Data> {
    
    public class Data implements Serializable {
    
        @SerializedName("exchange")
        private long mCoin;
    
        @SerializedName("timestamp")
        private String mTimestamp;
    
        public String getTimestamp() {
            return mTimestamp;
        }
    
        public void setTimestamp(String mTimestamp) {
            this.mTimestamp = mTimestamp;
        }
    
        public long getmCoin() {
            return mCoin;
        }
    }
    
    
}
