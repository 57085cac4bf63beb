/*
 * Base for platform share handlers. It holds the app id and an access token with its lifetime, and
 * runs each share in two steps. share() gives prepareShare to AsyncHelper and passes its return
 * value to onPostResult. The Tencent and WeChat subclasses return null from prepareShare and do
 * the SDK work in onPostResult. launchShare and handleResponse move auth between a Bundle and
 * AccessTokenStore under getTokenKey.
 */
package com.quaberia.weibo.share.platform;

import android.content.Context;
import android.os.Bundle;

import com.quaberia.weibo.R;
import com.quaberia.weibo.share.ShareInfo;
import com.quaberia.weibo.util.AccessTokenStore;
import com.lorrovio.sdk.async.AsyncHelper;

public abstract class ShareHandler {
	private String appId;
	private String accessToken;
	private long expiresIn;

	public ShareHandler() {
		super();
	}

	public ShareHandler(String appId) {
		super();
		this.appId = appId;
	}

	/**
	 * Maps Tencent SDK error codes to message resources. For example, 1 or -10 give the no-SD-card
	 * text, while -7 or any other unlisted code gives the generic failure.
	 */
	protected int getErrorStringRes(int code) {
		int strRes = 0;
		switch (code) {
		case 1:
		case -10:
			strRes = R.string.qq_share_fail_no_sdcard;
			break;
		case -1:
		case -2:
		case -3:
		case -4:
			strRes = R.string.qq_share_fail_return_activity_null;
			break;
		case -5:
		case -6:
		case -8:
		case -9:
			strRes = R.string.qq_share_fail_file_is_wrong;
			break;
		default:
			strRes = R.string.share_failed;
			break;
		}
		return strRes;
	};

	public String getAppId() {
		return appId;
	}

	public void setExpiresIn(long expiresIn) {
		this.expiresIn = expiresIn;
	}

	public void launchShare(Context context) {
		Bundle bundle = new Bundle();
		AccessTokenStore.loadAuth(context, getTokenKey(), bundle);
		// Loaded values overwrite the in-memory token, so call this before reading getAccessToken.
		parseAuthBundle(bundle);
	}

	public void handleResponse(Context context, Bundle response) {
		// The response updates the fields first and is then stored under the same key that
		// launchShare reads.
		parseAuthBundle(response);
		AccessTokenStore.saveAuth(context, getTokenKey(), response);
	}

	protected void parseAuthBundle(Bundle bundle) {
		String accessToken = bundle.getString("access_token");
		String expiresIn = bundle.getString("expires_in");

		setAccessToken(accessToken);
		try {
			setExpiresIn(Long.parseLong(expiresIn));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	protected void onPostResult(ShareCallback callback, ShareResult result) {
		// A null result, which the Tencent and WeChat handlers return from prepareShare, makes
		// this base version do nothing.
		if (callback == null || result == null) {
			return;
		}
		callback.onShareResult(result);
	}

	public final void share(final ShareInfo shareInfo, final ShareCallback callback) {
		AsyncHelper.runTask(new AsyncHelper.AsyncJob(null) {
			@Override
			protected Object process(Object arg) {
				return prepareShare(shareInfo, callback);
			}

			@Override
			protected void onResult(Object result) {
				onPostResult(callback, (ShareResult) result);
			}
		});

	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	protected abstract ShareResult prepareShare(ShareInfo shareInfo, ShareCallback callback);

	public String getAccessToken() {
		return accessToken;
	}

	public boolean isExpired() {
		return System.currentTimeMillis() + expiresIn * 1000L <= System.currentTimeMillis();
	}

	public String getTokenKey() {
		return "";
	}
}
