/*
 * Wraps one shared Gson instance that converts between objects and JSON text, turning specific
 * failures into default results instead of exceptions.
 */
package com.lorrovio.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public class JsonUtils {
    private static Gson gson = new GsonBuilder().create();

    public static Gson getGson() {
        return gson;
    }

    /**
     * json 转 object
     *
     * @param <T>   类型
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        // Stays null when the text is not valid JSON for the class.
        T t = null;
        try {
            t = getGson().fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * object 转成 JSON字符串
     */
    public static String toJson(Object object) {
        // The empty string is the result if serialization throws ArrayIndexOutOfBoundsException.
        String json = "";
        try {
            json = getGson().toJson(object);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String toJsonList(Object object) {
        String string = StringUtils.join(",", object);
        // Two extra slots of capacity hold the brackets around the joined text.
        StringBuilder builder = new StringBuilder(string.length() + 2);
        builder.append('[');
        builder.append(string);
        builder.append(']');
        return builder.toString();
    }
}
