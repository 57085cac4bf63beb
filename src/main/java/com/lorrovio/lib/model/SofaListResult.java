/*
 * Gson maps "data" into two separate lists: the sofa seats and the users sitting on them. Nothing
 * here joins them; a Sofa names its sitter only by user_id, so a caller matches that id against
 * the user list. Both lists keep the server's order and are null when their key is absent.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * The four sofa seats of a room and the users sitting on them.
 */
public class SofaListResult extends BaseResult {

    public static class Data implements Serializable {

        public static class Sofa implements Serializable {
            /**
             * Seat number, 1 to 4.
             */
            @SerializedName("_id")
            private int mId;

            /**
             * Links the seat to its sitter in the user list.
             */
            @SerializedName("user_id")
            private long mUserId;

            /**
             * Coins the sitting user paid; grabbing the seat must pay more.
             */
            @SerializedName("base_coin_spend")
            private long mBaseCoinSpend;

            public int getId() {
                return mId;
            }

            public long getUserId() {
                return mUserId;
            }

            public long getBaseCoinSpend() {
                return mBaseCoinSpend;
            }
        }

        /**
         * A sitter with all fields of the shared user data; getPic only forwards to the inherited
         * getPicUrl, giving the same value under another name.
         */
        public static class User extends UserArchiveResult.Data {
            public String getPic() {
                return getPicUrl();
            }
        }

        /**
         * The seats as sent, one entry per seat.
         */
        @SerializedName("sofa_list")
        private List<Sofa> mSofaList;

        @SerializedName("user_list")
        private List<User> mUserList;

        public List<Sofa> getSofaList() {
            return mSofaList;
        }

        public List<User> getUserList() {
            return mUserList;
        }
    }

    @SerializedName("data")
    private Data mData;

    public Data getData() {
        return mData;
    }
}
