/*
 * A dialog whose loading view spins from construction until dismiss. An optional message replaces
 * the layout's text.
 */
package com.lorrovio.lib.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.lorrovio.lib.AppResources;
import com.lorrovio.sdk.utils.StringUtils;

public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context, AppResources.Layouts.loadingDialog);

        View loadView = findViewById(AppResources.ViewIds.loadingView);

        // The animation starts here, not in show(), so it runs once per instance.
        Animation animation = AnimationUtils.loadAnimation(getContext(), AppResources.Anims.loading);
        loadView.startAnimation(animation);
    }

    public void setMessage(String message) {
        // A null or empty message keeps the text already in the layout.
        if (!StringUtils.isEmpty(message)) {
            TextView tv = (TextView) findViewById(AppResources.ViewIds.loadingMessage);
            tv.setText(message);
        }
    }

    @Override
    public void dismiss() {
        View loadView = findViewById(AppResources.ViewIds.loadingView);
        // The animation is cleared before the window goes away. Since it only starts in the
        // constructor, showing this instance again leaves the view still.
        loadView.clearAnimation();
        super.dismiss();
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

}
