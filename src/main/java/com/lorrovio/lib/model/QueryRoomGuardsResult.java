/*
 * Models a list of room guard entries parsed by Gson, each with ids, guard and vip expiry times,
 * flags, profile text and a nested Finance object. Getters return fields as parsed except getVip,
 * which turns the stored int into a VipType by scanning the enum, while setVip still takes the raw
 * int.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.lib.constant.type.VipType;

public class QueryRoomGuardsResult extends BaseListResult<QueryRoomGuardsResult.Data> {


    public static class Data {

        @SerializedName("_id")
        private long _id;
        /**
         * Stored as sent; this class does no time arithmetic on it or on vipExpires.
         */
        @SerializedName("guard_expiration_time")
        private long guard_expiration_time;
        /**
         * A JSON boolean, false when the key is absent.
         */
        @SerializedName("open_flag")
        private boolean open_flag;
        @SerializedName("tuid")
        private String tuid;
        @SerializedName("vip")
        private int vip;
        @SerializedName("vip_expires")
        private long vipExpires;
        @SerializedName("priv")
        private int priv;
        @SerializedName("pic")
        private String pic;
        @SerializedName("nick_name")
        private String nickName;
        /**
         * Nested object that Gson parses into Finance; null when the key is absent.
         */
        @SerializedName("finance")
        private Finance finance;


        public Finance getFinance() {
            return finance;
        }

        public long getGuard_expiration_time() {
            return guard_expiration_time;
        }


        public String getNickName() {
            return nickName;
        }

        public String getPic() {
            return pic;
        }

        public int getPriv() {
            return priv;
        }

        public String getTuid() {
            return tuid;
        }

        // Maps the raw vip code to its type, NONE when no type matches
        public VipType getVip() {
            // Scans every constant on each call and returns the first whose getValue equals the
            // stored code, so if two constants share a code, the one declared first wins.
            for (VipType vipType : VipType.values()) {
                if (vipType.getValue() == vip) {
                    return vipType;
                }
            }
            return VipType.NONE;
        }

        public long getVipExpires() {
            return vipExpires;
        }

        public long get_id() {
            return _id;
        }

        public boolean isOpen_flag() {
            return open_flag;
        }

        public void setFinance(Finance finance) {
            this.finance = finance;
        }

        public void setGuard_expiration_time(long guard_expiration_time) {
            this.guard_expiration_time = guard_expiration_time;
        }


        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setOpen_flag(boolean open_flag) {
            this.open_flag = open_flag;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setPriv(int priv) {
            this.priv = priv;
        }

        public void setTuid(String tuid) {
            this.tuid = tuid;
        }

        /**
         * Takes the raw code, not a VipType; to store a type, pass its getValue().
         */
        public void setVip(int vip) {
            this.vip = vip;
        }

        public void setVipExpires(long vipExpires) {
            this.vipExpires = vipExpires;
        }

        public void set_id(long _id) {
            this._id = _id;
        }
    }


}
