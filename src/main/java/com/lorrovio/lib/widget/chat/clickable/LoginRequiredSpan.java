/*
 * Name-styled span whose tap opens login only while logged out; for a logged-in user the tap does
 * nothing, and the inherited user event is never posted.
 */
package com.lorrovio.lib.widget.chat.clickable;

import android.content.Context;
import android.view.View;

import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.LoginUtils;

public class LoginRequiredSpan extends UserNameSpan {

    public LoginRequiredSpan(Context context, int textColor) {
        super(context, textColor);
    }

    @Override
    public void onClick(View widget) {
        if (!LoginUtils.isLoggedIn()) {
            ActivityRouter.openLogin(context);
        }
    }
}
