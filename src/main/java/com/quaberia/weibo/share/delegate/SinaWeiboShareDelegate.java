package com.quaberia.weibo.share.delegate;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.quaberia.weibo.share.auth.AuthCallback;

/**
 * Sina Weibo signs in through its own app. Without the Weibo SDK no token can be obtained, so
 * authorization fails, saying whether the app is missing.
 */
public class SinaWeiboShareDelegate extends ShareDelegate {
	private static final String WEIBO_PACKAGE = "com.sina.weibo";

	public SinaWeiboShareDelegate(Activity activity) {
		super(activity);
	}

	@Override
	public void authorize(AuthCallback callback) {
		try {
			activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
			callback.onFailure("新浪微博授权不可用");
		} catch (PackageManager.NameNotFoundException e) {
			callback.onFailure("未安装新浪微博客户端");
		}
	}
}
