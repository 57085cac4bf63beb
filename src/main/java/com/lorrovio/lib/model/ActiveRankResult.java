/*
 * Reads a reply whose "data" array Gson turns into activity-rank entries; each entry carries the
 * inherited user archive fields plus the "value" key.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

import java.io.Serializable;
import java.util.List;

public class ActiveRankResult extends BaseResult {

    /**
     * A viewer in the room's activity rank: the user archive plus the activity value.
     */
    public static class Data extends UserArchiveResult.Data implements Serializable {
        @SerializedName("value")
        private long mValue;

        /**
         * Delegates to the inherited getNickName, so both spellings return the same value.
         */
        public String getNickname() {
            return getNickName();
        }

        /**
         * Delegates to the inherited getPicUrl.
         */
        public String getPic() {
            return getPicUrl();
        }

        public long getValue() {
            return mValue;
        }
    }

    @SerializedName("data")
    private List<Data> mData;

    public List<Data> getData() {
        return mData;
    }
}
