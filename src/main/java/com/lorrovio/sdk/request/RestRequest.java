/*
 * Builds a GET request whose URL is the parent's URL followed by path segments in the order
 * addPath was called; addParam is overridden only so chained calls keep the RestRequest type.
 */
package com.lorrovio.sdk.request;

import com.lorrovio.sdk.net.HttpUtil;

/**
 * GET of baseUrl/path/segment/... with the parameters in the query string.
 */
public class RestRequest<T extends BaseResult> extends ApiRequest<T> {
    private final StringBuilder mSegments = new StringBuilder();

    public RestRequest(Class<T> resultClass, String baseUrl, String path) {
        super(resultClass, baseUrl, path, HttpUtil.RequestMode.REQUEST_MODE_GET);
    }

    public RestRequest<T> addPath(Object segment) {
        // Each segment is escaped as a whole, slash included, so it stays one path component: "a
        // b/c" becomes /a%20b%2Fc.
        mSegments.append('/').append(android.net.Uri.encode(String.valueOf(segment)));
        return this;
    }

    @Override
    public RestRequest<T> addParam(String key, Object value) {
        super.addParam(key, value);
        return this;
    }

    @Override
    public String getUrl() {
        return super.getUrl() + mSegments;
    }
}
