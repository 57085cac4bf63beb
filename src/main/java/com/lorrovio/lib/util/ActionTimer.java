/*
 * Stores the current time in milliseconds in one shared static field; both overloads do exactly
 * the same.
 */
package com.lorrovio.lib.util;

public class ActionTimer {

    private static long lastTime;

    public static void recordTime() {
        lastTime = System.currentTimeMillis();
    }

    public static void recordTime(String prefixMsg) {
        lastTime = System.currentTimeMillis();
    }
}
