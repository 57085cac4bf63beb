package com.quaberia.weibo;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorrovio.lib.model.Message;

public class ListUtils {

	/**
	 * Drops the pictures shown in the list's rows (CLEAR_IMAGE); the adapter loads them again on
	 * the next LOAD_IMAGE.
	 */
	public static void clearImages(ListView listView) {
		for (int i = 0; i < listView.getChildCount(); i++) {
			clearImages(listView.getChildAt(i));
		}
	}

	private static void clearImages(View view) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				clearImages(group.getChildAt(i));
			}
		}
	}

	/**
	 * Opens the live room's gift panel, addressed to target when one is given.
	 */
	public static void showGiftPanel(Context context, Message.To target) {
		MenuHelper.openMenu((Activity) context, target);
	}

	public static void open(Context context, Message.To target) {
		showGiftPanel(context, target);
	}
}
