package com.lorrovio.lib.util;

import android.view.View;

public class ViewUtils {

    /**
     * Puts a sliding panel back to its resting place: moved up by its own height, out of sight.
     */
    public static void resetPosition(View view) {
        LayoutUtils.setTopMargin(view, -view.getHeight());
    }
}
