/*
 * A single-button dialog whose button dismisses it by default. A caller's listener replaces that
 * default, and text setters change the body text and the button label only when given a non-empty
 * string.
 */
package com.lorrovio.lib.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorrovio.lib.AppResources;
import com.lorrovio.sdk.utils.StringUtils;

public class ConfirmDialog extends BaseDialog {

    /**
     * Kept as a field so setButtonClickListener can swap it. The default only dismisses the
     * dialog.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    public ConfirmDialog(Context context) {
        super(context, AppResources.Layouts.confirmDialog);

        findViewById(AppResources.ViewIds.confirmDialogButton).setOnClickListener(clickListener);
    }

    /**
     * A null listener is ignored, so the current listener stays. A new listener replaces the
     * dismissing one, so it must dismiss the dialog itself if that is wanted.
     */
    public void setButtonClickListener(View.OnClickListener listener) {
        if (listener != null) {
            this.clickListener = listener;
            findViewById(AppResources.ViewIds.confirmDialogButton).setOnClickListener(clickListener);
        }
    }

    /**
     * This overloads the platform's setTitle(CharSequence) for String arguments. It writes into
     * the body text view, not the window title, and an empty string, as judged by
     * StringUtils.isEmpty, leaves the current text.
     */
    public void setTitle(String title) {
        if (!StringUtils.isEmpty(title)) {
            TextView tv = (TextView) findViewById(AppResources.ViewIds.confirmDialogText);
            tv.setText(title);
        }
    }

    public void setButtonText(String btnText) {
        if (!StringUtils.isEmpty(btnText)) {
            TextView tv = (TextView) findViewById(AppResources.ViewIds.confirmDialogButton);
            tv.setText(btnText);
        }
    }

}
