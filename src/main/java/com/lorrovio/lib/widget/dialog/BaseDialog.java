/*
 * Gives every dialog the same base: it picks a theme from the context, inflates a layout and
 * shapes the window. The window gets the shared animation, a transparent background, and the
 * caller's size and gravity. Touching outside the dialog or pressing back cancels it. Subclasses
 * call findViewById on the inflated layout right after super returns.
 */
package com.lorrovio.lib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lorrovio.lib.AppResources;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int layoutResId) {
        this(context, layoutResId, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public BaseDialog(Context context, int layoutResId, int width, int height) {
        this(context, layoutResId, width, height, Gravity.CENTER);
    }

    public BaseDialog(Context context, int layoutResId, int width, int height, int gravity) {
        // resolveThemeStyle is static because it has to run before the super constructor, when no
        // instance state exists yet.
        super(context, resolveThemeStyle(context));

        setContentView(layoutResId);
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setWindowAnimations(AppResources.Styles.dialogWindowAnimation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        params.width = width;
        params.height = height;
        params.gravity = gravity;
        // The edited params are written back with setAttributes so that the window applies the new
        // width, height and gravity.
        window.setAttributes(params);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    private static int resolveThemeStyle(Context context) {
        int resId = AppResources.Styles.defaultDialogTheme;

        Resources.Theme theme = context.getTheme();
        if (theme == null) {
            return resId;
        }

        // Reads index 0 of the dialogTheme styleable, with dialogStyle as the default style
        // attribute. If the theme has no value there, the result is 0 and the default assigned
        // above is replaced. That default survives only when the theme or the array is null.
        TypedArray array = theme.obtainStyledAttributes(AppResources.Attrs.dialogStyle, AppResources.Styleable.dialogTheme);
        if (array != null) {
            resId = array.getResourceId(0, 0);
            array.recycle();
        }

        return resId;
    }

}
