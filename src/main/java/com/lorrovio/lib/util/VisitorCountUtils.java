/*
 * Hands the visitor count to RoomVisitorUtils.inflateCount and returns its long result.
 */
package com.lorrovio.lib.util;

public class VisitorCountUtils {

    public static long adjust(int count) {
        return RoomVisitorUtils.inflateCount(count);
    }
}
