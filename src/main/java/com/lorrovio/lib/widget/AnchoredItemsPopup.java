package com.lorrovio.lib.widget;

import android.content.Context;
import android.view.View;

import com.lorrovio.lib.widget.popup.ItemsPopupWindow;
import com.lorrovio.lib.widget.popup.ItemSelectListener;

/**
 * An item list that opens above the view it belongs to, as wide as that view.
 */
class AnchoredItemsPopup<T> extends ItemsPopupWindow<T> {

    AnchoredItemsPopup(Context context, ItemSelectListener<T> listener) {
        super(context, listener);
    }

    /**
     * The list is at most maxHeight pixels high.
     */
    public void showAt(View anchor, int width, int maxHeight) {
        setWidth(width);
        showAbove(anchor, maxHeight);
    }

    void showAbove(View anchor, int maxHeight) {
        View content = getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(anchor.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = Math.min(content.getMeasuredHeight(), maxHeight);
        setHeight(height);
        showAsDropDown(anchor, 0, -(anchor.getHeight() + height));
    }
}
