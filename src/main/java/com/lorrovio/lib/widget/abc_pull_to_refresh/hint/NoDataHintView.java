/*
 * No-data hint panel: init inflates its layout and fills it with the default no-data string, which
 * setMessage later replaces.
 */
package com.lorrovio.lib.widget.abc_pull_to_refresh.hint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lorrovio.lib.AppResources;

public class NoDataHintView extends AbsHintView {
    private static final int defaultMessage = AppResources.Strings.NO_DATA_MESSAGE;
    private TextView messageView;

    public NoDataHintView(Context context) {
        super(context);
    }

    public NoDataHintView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public void init(Context context) {
        View target = View.inflate(context, AppResources.Layouts.NO_DATA_HINT, null);
        // The inflated hint fills this view both ways.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // addViewInLayout skips the layout request that addView would make, so requestLayout
        // follows it; the -1 index appends the child at the end.
        addViewInLayout(target, -1, params);
        requestLayout();
        this.messageView = (TextView) findViewById(AppResources.ViewIds.NO_DATA_MESSAGE);
        this.messageView.setText(defaultMessage);
    }

    @Override
    public void setMessage(String message) {
        this.messageView.setText(message);
    }
}
