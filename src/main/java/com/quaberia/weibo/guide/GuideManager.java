/*
 * Builds a guide key that changes with each app version, from the hosting Activity's package
 * version code. The class also holds a listener, a state number and a Handler.
 */
package com.quaberia.weibo.guide;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

public class GuideManager {
	/** 当前Activity */
	private Activity activity;
	private GuideListener listener;

	/** 新手指引key */
	private String guideKey;
	public int guideState = 0;

	public interface GuideListener {
	}

	public GuideManager(Activity activity) {
		this.activity = activity;
		int versionCode = 0;
		try {
			versionCode = this.activity.getPackageManager().getPackageInfo(
					this.activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The key ends in the version code, so 12 gives show_main_page_new_guide12. If the package
		// lookup fails, the suffix is 0.
		guideKey = "show_main_page_new_guide" + versionCode;
	}

	public void setListener(GuideListener listener) {
		this.listener = listener;
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

}
