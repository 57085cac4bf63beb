package com.quaberia.weibo;

import android.app.Activity;
import android.content.Intent;

/**
 * Remembers the live room screen while it exists, so it can be brought back to the front after
 * something else covered it.
 */
public class AppNavigator {

	private static Activity sTracked;

	/**
	 * Called when the screen resumes and when it is destroyed: a live screen is remembered, a
	 * finishing one is forgotten.
	 */
	public static void track(Activity activity) {
		if (activity.isFinishing()) {
			if (sTracked == activity) {
				sTracked = null;
			}
		} else {
			sTracked = activity;
		}
	}

	/**
	 * Moves the remembered screen of the given class back to the front of its task; does nothing
	 * when the activity is no longer the remembered one. The screen's own intent is sent again, so
	 * it stays in the same room.
	 */
	public static void bringToFront(Activity activity, Class<? extends Activity> cls) {
		if (sTracked != activity || activity.isFinishing()) {
			return;
		}
		Intent intent = new Intent(activity.getIntent());
		intent.setClass(activity, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
