package com.lorrovio.sdk.request;

import com.lorrovio.sdk.net.HttpUtil;

/**
 * Request built by the API factories; see ParamRequest (form POST) and RestRequest (GET).
 */
public abstract class ApiRequest<T extends BaseResult> extends Request<T> {

    protected ApiRequest(Class<T> resultClass, String baseUrl, String path, HttpUtil.RequestMode mode) {
        super(resultClass, baseUrl, path, mode);
    }

    @Override
    public ApiRequest<T> addParam(String key, Object value) {
        super.addParam(key, value);
        return this;
    }
}
