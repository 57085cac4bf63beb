/*
 * Name-styled span: for a logged-out user a tap shows a login-required toast and opens login, and
 * for a logged-in user it opens the profile screen.
 */
package com.lorrovio.lib.widget.chat.clickable;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.ToastUtils;

public class LoginPromptSpan extends UserNameSpan {

    public LoginPromptSpan(Context context, int textColor) {
        super(context, textColor);
    }

    @Override
    public void onClick(View widget) {
        if (!LoginUtils.isLoggedIn()) {
            ToastUtils.showToast(AppResources.Strings.loginRequiredTip, Toast.LENGTH_SHORT);
            ActivityRouter.openLogin(context);
            // Returning here keeps a logged-out tap from also opening the profile screen.
            return;
        }
        ActivityRouter.openProfile(context);
    }
}
