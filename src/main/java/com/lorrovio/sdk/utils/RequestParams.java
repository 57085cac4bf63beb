package com.lorrovio.sdk.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The common device and channel params of SdkInit.RequestParams as text, read at call time.
 */
public class RequestParams {

    public static HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        for (Map.Entry<String, Object> entry : SdkInit.RequestParams.getParams().entrySet()) {
            if (entry.getValue() != null) {
                params.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return params;
    }
}
