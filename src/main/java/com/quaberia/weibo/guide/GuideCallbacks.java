/*
 * Declares two listener interfaces: one is called when a guide is shown, and the other when it is
 * dismissed.
 */
package com.quaberia.weibo.guide;

public class GuideCallbacks {
	public interface GuideShownCallback {
		void onShown();
	}

	public interface GuideDismissCallback {
		void onDismissed();
	}

}
