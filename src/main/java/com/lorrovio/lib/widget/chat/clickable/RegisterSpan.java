/*
 * Name-styled span that opens a registration screen on tap, but only for a logged-out user.
 */
package com.lorrovio.lib.widget.chat.clickable;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.LoginUtils;

public class RegisterSpan extends UserNameSpan {

    /**
     * Resolved in the field initializer, so each instance looks the class up before its
     * constructor body runs; a null result turns every click into a no-op.
     */
    private Class registerActivity = ActivityRouter.resolveClass("com.quaberia.weibo.activity.RegisterActivity"
            , "com.hongdou.activity_hd.ui.RegisterActivity");

    public RegisterSpan(Context context, int textColor) {
        super(context, textColor);
    }

    @Override
    public void onClick(View widget) {
        if (!LoginUtils.isLoggedIn() && registerActivity != null) {
            context.startActivity(new Intent(context, registerActivity));
        }
    }
}
