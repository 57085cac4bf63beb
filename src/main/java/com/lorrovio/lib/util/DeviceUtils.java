package com.lorrovio.lib.util;

import android.os.Build;

public class DeviceUtils {

    /**
     * Meizu devices, whose soft keyboard covers the video controls, so these are laid out again
     * when it closes.
     */
    public static boolean isSpecialDevice() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER) || "meizu".equalsIgnoreCase(Build.BRAND);
    }
}
