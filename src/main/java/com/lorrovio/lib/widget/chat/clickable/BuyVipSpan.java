/*
 * Clickable chat span that sends a logged-out user to a login dialog and a logged-in user to the
 * VIP purchase screen; it keeps ClickableSpan's default drawing.
 */
package com.lorrovio.lib.widget.chat.clickable;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.widget.strings.UiStrings;

public class BuyVipSpan extends ClickableSpan {

    private Context context;

    private Class buyVipActivity;    // VIP购买页活动

    public BuyVipSpan(Context context) {
        super();
        this.context = context;
        // Resolved once per span from two candidate class names; if the result is null, taps by a
        // logged-in user do nothing.
        buyVipActivity = ActivityRouter.resolveClass("com.quaberia.weibo.activity.NewBuyVipActivity"
                , "com.quaberia.weibo.activity_hd.ui.NewBuyVipActivity");
    }

    @Override
    public void onClick(View widget) {
        if (!LoginUtils.isLoggedIn()) {
            // The three dialog texts are read from UiStrings on each tap.
            ActivityRouter.showLoginDialog(context, UiStrings.getRoomTitle(), UiStrings
                    .getAudienceTitle(), UiStrings.getCloseText());
        } else { // 登录之后就不用在此判断该用户是否是VIP
            if (buyVipActivity != null) {
                context.startActivity(new Intent(context, buyVipActivity));
            }
        }
    }


}
