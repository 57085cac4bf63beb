/*
 * Gson maps the reply's "data" object into Data, whose four strings (path, host, time and
 * authorization) describe one upload. The class builds and checks none of them; getData is null
 * when the reply has no data.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

/**
 * Signed permission for one upload to the file space.
 */
public class SecretKeyResult extends BaseResult {

    public static class Data {
        /**
         * Path of the file in the space, starting with "/".
         */
        @SerializedName("path")
        private String mPath;

        @SerializedName("host")
        private String mHost;

        /**
         * Kept as the server's string, not parsed into a number or date.
         */
        @SerializedName("current_time")
        private String mCurrentTime;

        /**
         * Stored unchanged; nothing here signs or checks it.
         */
        @SerializedName("authorization")
        private String mAuthorization;

        public String getPath() {
            return mPath;
        }

        public String getHost() {
            return mHost;
        }

        public String getCurrentTime() {
            return mCurrentTime;
        }

        public String getAuthorization() {
            return mAuthorization;
        }
    }

    @SerializedName("data")
    private Data mData;

    public Data getData() {
        return mData;
    }
}
