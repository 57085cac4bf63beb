/*
 * Compares the running device's API level with the level each listed platform call needs; the
 * first two checks use the same threshold, API 12.
 */
package com.lorrovio.sdk.utils;

import android.os.Build;

public class VersionUtils {

    /**
     * Bitmap.setHasAlpha needs API 12.
     */
    public static boolean hasHoneycombMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    /**
     * Bitmap.getByteCount needs API 12.
     */
    public static boolean isByteCountSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    /**
     * Context.getExternalCacheDir needs API 8.
     */
    public static boolean isExternalCacheDirSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }
}
