/*
 * Gson fills each Data entry of the inherited list from the "_id" and "content" keys, and only
 * getters follow.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * Server-side settings texts, each an id with its content.
 */
public class PropertiesListResult extends BaseListResult<PropertiesListResult.Data> {

    public static class Data {
        /**
         * The id is kept as a string and is null when the entry has no "_id" key.
         */
        @SerializedName("_id")
        private String mId;

        @SerializedName("content")
        private String mContent;

        public String getmId() {
            return mId;
        }

        public String getmContent() {
            return mContent;
        }
    }
}
