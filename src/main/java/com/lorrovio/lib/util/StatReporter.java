/*
 * Sends a stat event with two numbers through Analytics.logEventWithValue.
 */
package com.lorrovio.lib.util;

public class StatReporter {

    public static void report(String category, String action, String label, long value, long value2) {
        Analytics.logEventWithValue(category, action, label, value, value2);
    }
}
