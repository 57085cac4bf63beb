package com.lorrovio.lib.widget.dialog;

import android.content.Context;

import com.lorrovio.lib.widget.popup.ItemSelectListener;
import com.lorrovio.lib.widget.popup.ListDialog;
import com.lorrovio.lib.widget.popup.ListPopupItems;

/**
 * List dialog whose items are reached through getAdapter. Picking an item calls the listener and
 * dismisses the dialog.
 */
public class ListSelectDialog<T> extends ListDialog<T> {

    public ListSelectDialog(Context context, ItemSelectListener<T> listener) {
        super(context, listener);
    }

    public ListPopupItems<T> getAdapter() {
        return getList();
    }

    /**
     * Shows the title in the dialog's own title view.
     */
    @Override
    public void setTitle(int titleId) {
        setTitleText(titleId);
    }
}
