/*
 * Adapts LocationPickerDialog to a two-name OnConfirmListener; the anonymous listener handed to
 * the superclass forwards each selection unchanged.
 */
package com.lorrovio.lib.widget.dialog;

import android.content.Context;

import com.lorrovio.lib.widget.location.LocationPickerDialog;

/**
 * The province and city picker of LocationPickerDialog, reporting through OnConfirmListener.
 */
public class WheelPickerDialog extends LocationPickerDialog {

    public interface OnConfirmListener {
        void onConfirm(String province, String city);
    }

    public WheelPickerDialog(Context context, final OnConfirmListener listener) {
        super(context, new OnLocationSelectedListener() {
            @Override
            public void onLocationSelected(String province, String city) {
                // Runs only when confirm is pressed, so a null listener fails there rather than in
                // the constructor.
                listener.onConfirm(province, city);
            }
        });
    }
}
