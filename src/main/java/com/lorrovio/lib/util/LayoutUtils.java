package com.lorrovio.lib.util;

import android.view.View;
import android.view.ViewGroup;

public class LayoutUtils {

    /**
     * Sets the top margin of a view whose parent gives MarginLayoutParams.
     */
    public static void setTopMargin(View view, int topMargin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = topMargin;
        view.setLayoutParams(params);
    }
}
