package com.lorrovio.lib.widget.abc_pull_to_refresh.checker;

import android.view.View;

public interface ScrollChecker {
    /**
     * Whether the view is scrolled to its top for a touch at (x, y).
     */
    boolean isAtTop(View view, float x, float y);
}
