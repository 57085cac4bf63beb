package com.lorrovio.sdk.utils;

import com.a.a.t;

public class JsonUtils {
    /**
     * A single instance is created once and shared by every call.
     */
    private static com.a.a.f gson = new com.a.a.g().a();

    public static com.a.a.f getGson() {
        return gson;
    }

    /**
     * json 转 object
     *
     * @param <T>   类型
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        T t = null;
        try {
            t = getGson().a(json, clazz);
        } catch (t e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * object 转成 JSON字符串
     */
    public static String toJson(Object object) {
        // Returns "" if serialization throws ArrayIndexOutOfBoundsException.
        String json = "";
        try {
            json = getGson().a(object);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Wraps the joined text in brackets, so "a,b" becomes "[a,b]". The capacity adds 2 for the
     * brackets.
     */
    public static String toJsonList(Object object) {
        String string = StringUtils.join(",", object);
        StringBuilder builder = new StringBuilder(string.length() + 2);
        builder.append('[');
        builder.append(string);
        builder.append(']');
        return builder.toString();
    }
}
