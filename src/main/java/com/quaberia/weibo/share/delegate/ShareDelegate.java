package com.quaberia.weibo.share.delegate;

import android.app.Activity;

import com.quaberia.weibo.share.auth.AuthCallback;

/**
 * Gets the user's authorization for a share platform before its handler can post.
 */
public abstract class ShareDelegate {
	protected final Activity activity;

	public ShareDelegate(Activity activity) {
		this.activity = activity;
	}

	public abstract void authorize(AuthCallback callback);
}
