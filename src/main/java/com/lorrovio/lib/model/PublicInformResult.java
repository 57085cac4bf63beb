/*
 * A list result whose entries each hold a message text and a URL, read from the msg and url JSON
 * keys.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;

public class PublicInformResult extends BaseListResult<PublicInformResult.Data> {


    public static class Data {

        @SerializedName("msg")
        private String mMsg;

        @SerializedName("url")
        private String mUrl;

        public String getmMsg() {
            return mMsg;
        }

        public String getmUrl() {
            return mUrl;
        }
    }

}
