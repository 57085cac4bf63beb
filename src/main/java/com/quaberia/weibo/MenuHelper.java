package com.quaberia.weibo;

import android.app.Activity;

import com.lorrovio.lib.model.Message;
import com.quaberia.weibo.widget.live.gift.GiftDialog;

/**
 * Opens the live room's gift menu, addressed to the given user when one is passed.
 */
public class MenuHelper {

	public static void openMenu(Activity activity, Message.To to) {
		if (activity.isFinishing()) {
			return;
		}
		GiftDialog dialog = GiftDialog.getInstance(activity, R.layout.layout_gift_dialog);
		if (to != null) {
			dialog.setTarget(to);
		}
		dialog.show();
	}
}
