package com.lorrovio.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.PopupWindow;

import com.lorrovio.lib.widget.popup.ItemSelectListener;

/**
 * Picks how many of a gift to send.
 */
public class CountPopup extends AnchoredItemsPopup<Object> {

    public interface OnCountSelectedListener {
        void onCountSelected(int count);
    }

    /**
     * Row order follows this array, so a row's position indexes it straight back, e.g. row 2 gives
     * 30.
     */
    private static final int[] COUNTS = {1, 10, 30, 66, 99, 188, 520, 1314};

    public CountPopup(Context context, final OnCountSelectedListener listener) {
        super(context, new ItemSelectListener<Object>() {
            @Override
            public void onItemSelected(Dialog dialog, PopupWindow popupWindow, int position, String text,
                                       String subtext, long id, Object parent) {
                popupWindow.dismiss();
                // The popup is dismissed before the listener runs. This works because texts were
                // built from COUNTS in the same order.
                listener.onCountSelected(COUNTS[position]);
            }
        });
        String[] texts = new String[COUNTS.length];
        for (int i = 0; i < COUNTS.length; i++) {
            texts[i] = String.valueOf(COUNTS[i]);
        }
        getItemsPanel().setTexts(texts);
    }
}
