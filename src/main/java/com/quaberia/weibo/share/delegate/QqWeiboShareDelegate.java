/*
 * Signs in through the Tencent SDK and turns its login answer into the bundle AuthCallback
 * expects, adding "openid" as well. An answer without a token, an SDK error and a cancel each end
 * in onFailure with a message.
 */
package com.quaberia.weibo.share.delegate;

import android.app.Activity;
import android.os.Bundle;

import com.quaberia.weibo.share.auth.AuthCallback;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Signs in with the Tencent SDK, whose answer carries the token for Tencent Weibo.
 */
public class QqWeiboShareDelegate extends ShareDelegate {

	public QqWeiboShareDelegate(Activity activity) {
		super(activity);
	}

	@Override
	public void authorize(final AuthCallback callback) {
		Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
		tencent.login(activity, "all", new IUiListener() {
			@Override
			public void onComplete(Object values) {
				// A non-JSON answer gives an empty token and fails, so json is non-null below this
				// check.
				JSONObject json = values instanceof JSONObject ? (JSONObject) values : null;
				String token = json != null ? json.optString("access_token") : "";
				if (token.length() == 0) {
					callback.onFailure("授权失败");
					return;
				}
				Bundle data = new Bundle();
				data.putString("access_token", token);
				// optString yields an empty string for a missing key rather than null.
				data.putString("expires_in", json.optString("expires_in"));
				data.putString("openid", json.optString("openid"));
				callback.onSuccess(data);
			}

			@Override
			public void onError(UiError error) {
				callback.onFailure("授权失败");
			}

			@Override
			public void onCancel() {
				callback.onFailure("授权已取消");
			}
		});
	}
}
