/*
 * Wifi-off hint panel: init inflates its layout and shows the default wifi-off string, which
 * setMessage later replaces.
 */
package com.lorrovio.lib.widget.abc_pull_to_refresh.hint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lorrovio.lib.AppResources;

public class WifiOffHintView extends AbsHintView {
    private static final int defaultMessage = AppResources.Strings.WIFI_OFF_MESSAGE;
    private TextView messageView;

    public WifiOffHintView(Context context) {
        super(context);
    }

    public WifiOffHintView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public void init(Context context) {
        addView(View.inflate(context, AppResources.Layouts.WIFI_OFF_HINT, null));
        // The message view is looked up in the layout just added, so this lookup must follow
        // addView.
        this.messageView = (TextView) findViewById(AppResources.ViewIds.WIFI_OFF_MESSAGE);
        this.messageView.setText(defaultMessage);
    }

    @Override
    public void setMessage(String message) {
        this.messageView.setText(message);
    }
}
