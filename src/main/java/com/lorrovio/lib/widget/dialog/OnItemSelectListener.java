package com.lorrovio.lib.widget.dialog;

import com.lorrovio.lib.widget.popup.ItemSelectListener;

/**
 * Selection callback of a ListSelectDialog.
 */
public interface OnItemSelectListener<T> extends ItemSelectListener<T> {
}
