/*
 * Callback for a chosen item, receiving the item's data and the dialog or popup window that showed
 * it.
 */
package com.lorrovio.lib.widget.popup;

import android.app.Dialog;
import android.widget.PopupWindow;

/**
 * 选择事件的处理接口。
 */
public interface ItemSelectListener<T>
{
	void onItemSelected(Dialog dialog, PopupWindow popupWindow, int position, String text, String subtext, long id, T parent);
}
