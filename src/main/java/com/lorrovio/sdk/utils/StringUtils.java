package com.lorrovio.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Also true for text made only of whitespace.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Two nulls are equal.
     */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Splits on the literal separator (no regular expression), keeping empty parts: "a..b" split
     * on "." gives [a, "", b]. A null text gives an empty list.
     */
    public static List<String> split(String str, String separator) {
        List<String> list = new ArrayList<String>();
        if (str == null) {
            return list;
        }
        int start = 0;
        int index;
        while ((index = str.indexOf(separator, start)) >= 0 && separator.length() > 0) {
            list.add(str.substring(start, index));
            start = index + separator.length();
        }
        list.add(str.substring(start));
        return list;
    }

    /**
     * Joins the items of an array or a collection with the separator; any other object gives its
     * own text.
     */
    public static String join(String separator, Object items) {
        StringBuilder builder = new StringBuilder();
        if (items instanceof Collection) {
            boolean first = true;
            for (Object item : (Collection<?>) items) {
                if (!first) {
                    builder.append(separator);
                }
                first = false;
                builder.append(item);
            }
        } else if (items != null && items.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(items); i++) {
                if (i > 0) {
                    builder.append(separator);
                }
                builder.append(Array.get(items, i));
            }
        } else if (items != null) {
            builder.append(items);
        }
        return builder.toString();
    }

    /**
     * Reads the whole stream as UTF-8 and closes it. Returns null when the stream is null or
     * reading fails.
     */
    public static String readStream(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String read(InputStream in) {
        return readStream(in);
    }

    public static String streamToString(InputStream in) {
        return readStream(in);
    }

    public static String readString(InputStream in) {
        return readStream(in);
    }
}
