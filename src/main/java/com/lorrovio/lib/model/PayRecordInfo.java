/*
 * Models a payment-record list response: BaseListResult holds the list, and each Data entry is one
 * record that Gson fills by mapping JSON keys onto its fields. Each Data field has a plain getter
 * and setter with no checks, so values arrive exactly as sent and can be edited in place
 * afterwards.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PayRecordInfo extends BaseListResult<PayRecordInfo.Data>{

    /**
     * Declared as a non-static inner class, so each Data instance is tied to an enclosing
     * PayRecordInfo, and creating one outside the parse needs an outer instance, written as
     * outer.new Data().
     */
    public class Data implements Serializable{
        /**
         * The record id is a string here, unlike the numeric user and recipient ids below.
         */
        @SerializedName("_id")
        private String id;
        @SerializedName("coin")
        private int coin;
        @SerializedName("user_id")
        private long userId;
        @SerializedName("to_id")
        private long toId;
        @SerializedName("to_name")
        private String toName;
        /**
         * Kept as a raw long; no unit conversion happens in this class.
         */
        @SerializedName("timestamp")
        private long timestamp;
        @SerializedName("rid")
        private String rid;
        /**
         * Parsed as an int, so a fractional JSON number under this key fails the parse rather than
         * being rounded.
         */
        @SerializedName("cny")
        private int cny;
        @SerializedName("via")
        private String via;
        @SerializedName("via_desc")
        private String viaDesc;
        @SerializedName("buyer_email")
        private String buyerEmail;
        @SerializedName("qd")
        private String qd;

        public String getBuyerEmail() {
            return buyerEmail;
        }

        public int getCny() {
            return cny;
        }

        public int getCoin() {
            return coin;
        }

        public String getId() {
            return id;
        }

        public String getQd() {
            return qd;
        }

        public String getRid() {
            return rid;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public long getToId() {
            return toId;
        }

        public String getToName() {
            return toName;
        }

        public long getUserId() {
            return userId;
        }

        public String getVia() {
            return via;
        }

        public String getViaDesc() {
            return viaDesc;
        }

        public void setBuyerEmail(String buyerEmail) {
            this.buyerEmail = buyerEmail;
        }

        public void setCny(int cny) {
            this.cny = cny;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setQd(String qd) {
            this.qd = qd;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setToId(long toId) {
            this.toId = toId;
        }

        public void setToName(String toName) {
            this.toName = toName;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public void setVia(String via) {
            this.via = via;
        }

        public void setViaDesc(String viaDesc) {
            this.viaDesc = viaDesc;
        }
    }

}
