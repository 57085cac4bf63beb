package com.lorrovio.lib.util;

/**
 * ScreenUtils under another name (dpToPx and the other screen helpers).
 */
public class DisplayUtils extends ScreenUtils {
}
