/*
 * Form POST to baseUrl/path; overriding addParam only narrows its return type, so chained calls
 * keep the ParamRequest type.
 */
package com.lorrovio.sdk.request;

import com.lorrovio.sdk.net.HttpUtil;

/**
 * POST to baseUrl/path with the parameters as form fields.
 */
public class ParamRequest<T extends BaseResult> extends ApiRequest<T> {

    public ParamRequest(Class<T> resultClass, String baseUrl, String path) {
        super(resultClass, baseUrl, path, HttpUtil.RequestMode.REQUEST_MODE_POST);
    }

    @Override
    public ParamRequest<T> addParam(String key, Object value) {
        super.addParam(key, value);
        return this;
    }
}
