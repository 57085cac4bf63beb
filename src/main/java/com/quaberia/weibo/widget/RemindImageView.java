package com.quaberia.weibo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorrovio.lib.model.SignListResult;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.LoginUtils;

/**
 * Red spot reminding of the daily sign-in. It hides once the cached sign list of a logged-in user
 * says today is signed.
 */
public class RemindImageView extends ImageView {

	public RemindImageView(Context context) {
		super(context);
	}

	public RemindImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void refresh() {
		boolean signed = false;
		if (LoginUtils.isLoggedIn()) {
			SignListResult signList = (SignListResult) CacheManager.getInstance().get("day_signed_list_key");
			signed = signList != null && signList.getData() != null && signList.getData().getSign() == 1;
		}
		setVisibility(signed ? INVISIBLE : VISIBLE);
	}
}
