/*
 * Formats epoch milliseconds with one of four date patterns of increasing precision, with each '-'
 * replaced by a caller-chosen separator.
 */
package com.lorrovio.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化类
 */
public class DateFormatter {
    private static final String[] patterns = new String[]{
            "yyyy-MM-dd",
            "yyyy-MM-dd-HH",
            "yyyy-MM-dd-HH-mm",
            "yyyy-MM-dd-HH-mm-ss"
    };

    public static String format2(long milliseconds, int which, String sep) {
        return formatDate(new Date(milliseconds), which, sep);
    }

    private static String formatDate(Date date, int which, String sep) {
        return DateFormatter.createFormat(which, sep).format(date);
    }

    private static SimpleDateFormat createFormat(int which, String sep) {
        assert (which >= 0 && which < patterns.length);
        // E.g. which 2 and sep "_" give "yyyy_MM_dd_HH_mm"; the assert runs only with assertions
        // enabled, otherwise a bad index throws ArrayIndexOutOfBoundsException.
        String pattern = patterns[which].replace("-", sep);
        return new SimpleDateFormat(pattern);
    }

}
