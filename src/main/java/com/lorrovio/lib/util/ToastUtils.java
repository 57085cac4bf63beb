/*
 * Shows toasts, a progress dialog and a token-expired dialog from static state. init must run
 * first: it keeps the context and creates the single Toast that every showToast call re-texts and
 * shows again, so a new toast replaces the one on screen. At most one loading dialog is tracked:
 * showing another dismisses the previous one, and dismissLoading clears it. The remaining show and
 * progress methods are aliases.
 */
package com.lorrovio.lib.util;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.lorrovio.lib.widget.dialog.LoadingDialog;
import com.lorrovio.lib.widget.dialog.MessageDialog;

public class ToastUtils {

    private static Toast toast;
    private static Context appContext;
    private static LoadingDialog loadingDialog;

    private static MessageDialog tokenDialog;

    public static void init(Context ctx) {
        appContext = ctx;
        toast = Toast.makeText(ctx, "", Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId, int duration) {
        String info = appContext.getString(resId);
        showToast(info, duration);
    }

    public static void showToast(String info, int duration) {
        toast.setText(info);
        toast.setDuration(duration);
        toast.show();
    }

    /**
     * By default the dialog is cancelable and closes on an outside touch.
     */
    public static synchronized void showLoading(Context context, int resid) {
        showLoading(context, context.getResources().getString(resid), true);
    }
    public static synchronized void showLoading(Context context, String info) {
        showLoading(context, info, true, true);
    }

    public static synchronized void showLoading(Context context, String info,
            boolean cancelable) {
        showLoading(context, info, cancelable, true);
    }

    /**
     * Errors while dismissing are printed and ignored, and the reference is cleared only after a
     * successful dismiss.
     */
    public static void dismissLoading() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示进度加载
     */
    public static synchronized void showLoading(Context context, String info, boolean cancelable,
            boolean touchClose) {
        // Only a null context is rejected up front; failures while creating or showing the dialog
        // are printed and swallowed.
        if (context == null) {
            throw new IllegalArgumentException("context must not be null!!");
        }
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setCanceledOnTouchOutside(touchClose);
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setMessage(info);
            loadingDialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * A new dialog is built only when none exists or the last one is no longer showing, so
     * repeated calls don't stack dialogs. It uses the context from init, and its positive button
     * opens login.
     */
    public static void showTokenExpired() {

        try {
            if (tokenDialog == null || !tokenDialog.isShowing()) {
                tokenDialog = new MessageDialog(appContext);
                tokenDialog.setMessage("Token失效，请重新登录！");
                tokenDialog.setPositiveButtonText("去登录");
                tokenDialog.setNegativeButtonText("取消");
                tokenDialog.setPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityRouter.openLogin(appContext);
                    }
                });
                tokenDialog.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public static void show(String info, int duration) {
        showToast(info, duration);
    }

    public static void show(int resId, int duration) {
        showToast(resId, duration);
    }

    public static void showToastRes(int resId, int duration) {
        showToast(resId, duration);
    }

    public static void showProgress(Context context, String info) {
        showLoading(context, info);
    }

    /**
     * Shows the loading dialog with info as its text, the same as showProgress.
     */
    public static void showMessage(Context context, String info) {
        showLoading(context, info);
    }

    public static void dismissProgress() {
        dismissLoading();
    }
}
