package com.lorrovio.lib.model;

import com.a.a.a.b;

public class PublicInformResult extends BaseListResult<PublicInformResult.Data> {


    /**
     * Getter names keep the field prefix (getmMsg), so renaming them breaks existing callers.
     */
    public static class Data {

        @b(a = "msg")
        private String mMsg;

        @b(a = "url")
        private String mUrl;

        public String getmMsg() {
            return mMsg;
        }

        public String getmUrl() {
            return mUrl;
        }
    }

}
