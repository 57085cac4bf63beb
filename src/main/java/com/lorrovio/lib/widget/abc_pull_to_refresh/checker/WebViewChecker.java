/*
 * Reports a WebView as at its top whenever its vertical scroll offset is zero or less, ignoring
 * the touch point.
 */
package com.lorrovio.lib.widget.abc_pull_to_refresh.checker;

import android.view.View;
import android.webkit.WebView;

public class WebViewChecker implements ScrollChecker {
    public static final Class[] supportedClasses = new Class[]{WebView.class};

    @Override
    public boolean isAtTop(View view, float x, float y) {
        return view.getScrollY() <= 0;
    }
}
