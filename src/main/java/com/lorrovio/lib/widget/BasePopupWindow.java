package com.lorrovio.lib.widget;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * Popup window that takes focus, so Back closes it.
 */
public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(Context context) {
        super(context);
        setFocusable(true);
    }
}
