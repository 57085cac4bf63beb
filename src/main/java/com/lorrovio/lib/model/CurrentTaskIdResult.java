/*
 * Reads a reply shaped {"data":{"_id":..}} and exposes that id; getData is null when the reply has
 * no data object.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

import java.io.Serializable;

public class CurrentTaskIdResult extends BaseResult {

    public static class Data implements Serializable {
        @SerializedName("_id")
        private long mId;

        public long getId() {
            return mId;
        }
    }

    @SerializedName("data")
    private Data mData;

    public Data getData() {
        return mData;
    }
}
