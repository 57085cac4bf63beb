package com.lorrovio.lib.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.lorrovio.lib.config.ApiConfig;

/**
 *  显示相关辅助类
 *
 */
public class ScreenUtils {

    private static DisplayMetrics metrics;

    /**
     * Must run before any other method here, because they all read metrics.
     */
    public static void init(Context context) {
        metrics = context.getResources().getDisplayMetrics();
        updateLargeScreenFlag();
    }

    public static float getDensity() {
        return metrics.density;
    }

    public static int getScreenWidth() {
        return metrics.widthPixels;
    }

    public static int getScreenHeight() {
        return metrics.heightPixels;
    }

    private static void updateLargeScreenFlag() {
        // Large means wider than 1024 px or at least 480 dp wide. For example, 1080 px at density
        // 3.0 is only 360 dp, but it still counts as large by the pixel rule.
        ApiConfig.setLargeScreen(metrics.widthPixels > 1024 || metrics.widthPixels / metrics.density >= 480.0F);
    }

    public static int pxToDp(int size) {
        // Adding 0.5 before truncating rounds to the nearest value for positive sizes. For
        // example, 45 px at density 2.0 is 22.5, which becomes 23.
        return (int) (size / metrics.density + 0.5F);
    }

    public static int pxToSp(int size) {
        return (int) (size / metrics.scaledDensity + 0.5F);
    }

    public static int dpToPx(int size) {
        return (int)(size * metrics.density + 0.5F);
    }

    public static float dpToPx(float size) {
        return size * metrics.density + 0.5F;
    }

    public static int dpToPxInt(int size) {
        return dpToPx(size);
    }
}
