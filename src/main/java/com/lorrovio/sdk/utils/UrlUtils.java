package com.lorrovio.sdk.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Map;

public class UrlUtils {

    /**
     * Appends the parameters to the url as an encoded query string. Null values are skipped and
     * arrays or collections are sent as JSON text, as in a form body.
     */
    public static String buildUrl(String url, Map<String, Object> parameters) {
        if (parameters == null || parameters.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, Object> entry : parameters.entrySet()) {
            Object value = entry.getValue();
            if (value == null) {
                continue;
            }
            if (value.getClass().isArray() || value instanceof Collection) {
                value = JsonUtils.toJsonList(value);
            }
            builder.append(separator).append(encode(entry.getKey())).append('=').append(encode(value.toString()));
            separator = '&';
        }
        return builder.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
