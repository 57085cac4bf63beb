/*
 * Empty-state panel with a message line and a recharge button. init inflates the layout, finds the
 * message view, then may make that message clickable from a cached tip; the button opens the
 * recharge page through ActivityRouter. setMessage only replaces the message text.
 */
package com.lorrovio.lib.widget.abc_pull_to_refresh.hint;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.sdk.utils.StringUtils;

import java.util.HashMap;

public class GoRechargeEmptyView extends AbsHintView {
    private TextView messageView;

    public GoRechargeEmptyView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    // The tip has the form "text*url"; a non-empty url makes the message open it.
    private void setupRechargeLink() {
        // Any missing piece (no cached "properties_list" map, no tip entry, or no "*" in the tip)
        // leaves the message with no click handler.
        if (CacheManager.getImageCache().contains("properties_list")) {
            HashMap<String, String> mProMap = (HashMap) CacheManager.getImageCache().getObject("properties_list");
            if (mProMap.get("first_charge_Marquee_tip") != null) {
                final String text = mProMap.get("first_charge_Marquee_tip");
                if (text.contains("*")) {
                    final String url = StringUtils.split(text, "*").get(1);
                    if (!url.equals("")) {
                        this.messageView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The banner activity class is looked up at tap time. If it can't
                                // be found the tap does nothing; otherwise it is started with the
                                // url and a title string.
                                Class clz = ActivityRouter.findActivityClass("com.quaberia.weibo.activity.BannerActivity", "com.quaberia.weibo.activity.BannerActivity");
                                if (clz != null) {
                                    Intent intent = new Intent(GoRechargeEmptyView.this.getContext(), clz);
                                    intent.putExtra("click_url", url);
                                    intent.putExtra("title", GoRechargeEmptyView.this.getContext().getString(AppResources.Strings.TITLE));
                                    GoRechargeEmptyView.this.getContext().startActivity(intent);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void init(Context context) {
        addView(View.inflate(context, AppResources.Layouts.GO_RECHARGE_EMPTY, null));
        this.messageView = (TextView) findViewById(AppResources.ViewIds.MESSAGE);
        // Must follow the findViewById above, since the link handler is attached to messageView.
        setupRechargeLink();
        // The button's handler is set on each init regardless of the cached tip.
        findViewById(AppResources.ViewIds.GO_RECHARGE_BUTTON).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRouter.openRechargePage(GoRechargeEmptyView.this.getContext());
            }
        });
    }

    @Override
    public void setMessage(String message) {
        this.messageView.setText(message);
    }
}
