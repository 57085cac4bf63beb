package com.lorrovio.sdk.net;

import java.io.InputStream;

/**
 * Posts a raw stream (e.g. a picture) to a url and hands back the reply body.
 */
public class HttpUploader {

    /**
     * Returns null when the request fails or the status is not 200.
     */
    public static UploadResult upload(String url, InputStream input) {
        HttpUtil.HttpResult result = HttpUtil.postStream(url, input);
        if (result == null) {
            return null;
        }
        if (result.getStatusCode() != 200) {
            result.disconnect();
            return null;
        }
        return new UploadResult(result);
    }

    public static final class UploadResult {
        private final HttpUtil.HttpResult result;

        UploadResult(HttpUtil.HttpResult result) {
            this.result = result;
        }

        public InputStream getContent() {
            return result.getStream();
        }
    }
}
