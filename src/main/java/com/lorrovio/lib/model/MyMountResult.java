/*
 * Holds a Gson-parsed response whose data object carries a user id and a map of car keys to long
 * values.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

import java.util.HashMap;

public class MyMountResult extends BaseResult {

    @SerializedName("data")
    private Data mData;

    public Data getData() {
        return mData;
    }

    public static class Data {

        @SerializedName("_id")
        private long mUserId;

        @SerializedName("car")
        private HashMap<String, Long> mCars;

        public HashMap<String, Long> getCars() {
            return mCars;
        }

        public long getUserId() {
            return mUserId;
        }
    }
}
