// Stand-in for Umeng analytics' MobclickAgent under its obfuscated name c: sessions and events are
// only counted in memory.
package com.umeng.a;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class c {
    private static final Map<String, Integer> counts = new HashMap<String, Integer>();
    private static int sessions;

    private static synchronized void count(String eventId) {
        Integer count = counts.get(eventId);
        counts.put(eventId, count == null ? 1 : count + 1);
    }

    /** Session start. */
    public static synchronized void b(Context context) {
        sessions++;
    }

    /** Event. */
    public static void b(Context context, String eventId) {
        count(eventId);
    }

    /** Event with a label. */
    public static void b(Context context, String eventId, String label) {
        count(eventId);
    }

    /** Error report. */
    public static void a(Context context, String error) {
        count("error");
    }

    /** Event with a duration in ms. */
    public static void a(Context context, String eventId, long duration) {
        count(eventId);
    }

    /** Event with attributes. */
    public static void a(Context context, String eventId, Map<String, String> values) {
        count(eventId);
    }

    /** Event with attributes and a duration in ms. */
    public static void a(Context context, String eventId, Map<String, String> values, long duration) {
        count(eventId);
    }

    /** Start of a timed event. */
    public static void c(Context context, String eventId, String label) {
    }

    /** End of a timed event. */
    public static void d(Context context, String eventId, String label) {
        count(eventId);
    }
}
