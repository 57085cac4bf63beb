/*
 * A two-button message dialog. Its views are looked up once in the constructor, and the buttons'
 * click handlers read listener fields at click time, so setters called after construction still
 * apply. The positive button runs its listener and then dismisses only while autoDismiss is true.
 * The negative button always dismisses. Many setters are aliases that forward to the positive or
 * negative setters.
 */
package com.lorrovio.lib.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrovio.lib.AppResources;

public class MessageDialog extends BaseDialog {

    private ViewGroup contentContainer;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    /**
     * Defaults to true. When false, the dialog stays open after a positive click, and the positive
     * listener must dismiss it.
     */
    private boolean autoDismiss = true;

    private TextView positiveButton;
    private TextView negativeButton;

    private TextView messageView;
    private TextView titleView;

    public MessageDialog(Context context) {
        super(context, AppResources.Layouts.messageDialog);

        positiveButton = (TextView) findViewById(AppResources.ViewIds.positiveButton);
        negativeButton = (TextView) findViewById(AppResources.ViewIds.negativeButton);
        contentContainer = (ViewGroup) findViewById(AppResources.ViewIds.contentContainer);
        messageView = (TextView) findViewById(AppResources.ViewIds.messageText);
        titleView = (TextView) findViewById(AppResources.ViewIds.titleText);

        findViewById(AppResources.ViewIds.positiveButton).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                // The listener runs before the auto-dismiss. A null listener just means the click
                // only dismisses.
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }

                if (autoDismiss) {
                    dismiss();
                }
            }
        });

        findViewById(AppResources.ViewIds.negativeButton).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }

                // The negative side ignores autoDismiss and always closes.
                dismiss();
            }
        });
    }

    public void setPositiveText(int resid) {
        positiveButton.setText(resid);
    }

    public void setPositiveClickListener(View.OnClickListener listener) {
        positiveListener = listener;
    }

    public void setCustomView(View customView) {
        // All existing children of the container are removed first, so only the new view stays. On
        // Android, a view that already has a parent throws IllegalStateException from addView.
        contentContainer.removeAllViews();
        contentContainer.addView(customView);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setPositiveText(String positiveText) {
        positiveButton.setText(positiveText);
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void setNegativeText(int resid) {
        negativeButton.setText(resid);
    }

    public void setNegativeClickListener(View.OnClickListener listener) {
        negativeListener = listener;
    }

    public void setNegativeText(String negativeText) {
        negativeButton.setText(negativeText);
    }

    public void setMessage(int resid) {
        messageView.setText(resid);
    }

    /**
     * A String argument resolves to this overload rather than the CharSequence one, and both write
     * the same view.
     */
    public void setMessage(String message) {
        messageView.setText(message);
    }

    // Other names of the two buttons: positive = confirm = right, negative = cancel = left.

    public void setPositiveButtonText(String text) {
        setPositiveText(text);
    }

    public void setConfirmText(String text) {
        setPositiveText(text);
    }

    public void setRightButtonText(String text) {
        setPositiveText(text);
    }

    /**
     * Each listener alias stores into positiveListener, replacing any listener set earlier through
     * any alias.
     */
    public void setPositiveListener(View.OnClickListener listener) {
        setPositiveClickListener(listener);
    }

    public void setConfirmClickListener(View.OnClickListener listener) {
        setPositiveClickListener(listener);
    }

    public void setRightButtonListener(View.OnClickListener listener) {
        setPositiveClickListener(listener);
    }

    public void setNegativeButtonText(String text) {
        setNegativeText(text);
    }

    public void setCancelText(String text) {
        setNegativeText(text);
    }

    public void setLeftButtonText(String text) {
        setNegativeText(text);
    }

    /**
     * Overrides Dialog.setTitle to write into the layout's title view instead of the window title.
     * If the layout has no title view, the call does nothing.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
