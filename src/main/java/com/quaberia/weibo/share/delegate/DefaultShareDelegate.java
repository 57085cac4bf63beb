package com.quaberia.weibo.share.delegate;

import android.app.Activity;
import android.os.Bundle;

import com.quaberia.weibo.share.auth.AuthCallback;

/**
 * Platforms that share without signing in: authorization succeeds at once with no token.
 */
public class DefaultShareDelegate extends ShareDelegate {

	public DefaultShareDelegate(Activity activity) {
		super(activity);
	}

	@Override
	public void authorize(AuthCallback callback) {
		callback.onSuccess(new Bundle());
	}
}
