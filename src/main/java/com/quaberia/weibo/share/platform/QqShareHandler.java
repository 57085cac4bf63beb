/*
 * Shares a link to a QQ chat through the Tencent SDK, and the constructor fails fast with a
 * RuntimeException when the SDK instance is null. share() calls prepareShare, which stores the
 * ShareInfo. onPostResult then builds the parameters from it and calls shareToQQ. Completion or an
 * error becomes a ShareResult posted to the callback on the UI thread; cancel reports nothing.
 */
package com.quaberia.weibo.share.platform;

import android.app.Activity;
import android.os.Bundle;

import com.quaberia.weibo.R;
import com.quaberia.weibo.share.ShareInfo;
import com.quaberia.weibo.util.TextValidator;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QqShareHandler extends ShareHandler {
	private Tencent tencent;
	private ShareInfo shareInfo;
	private Activity activity;

	public QqShareHandler(String appId, Activity activity) {
		super(appId);
		this.activity = activity;
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.activity.getApplicationContext());
		if (tencent == null) {
			throw new RuntimeException("QQZoneAuthHandler初始化Tencent失败,请检查AndroidManifest.xml文件是否添加了com.tencent.tauth.AuthActivity");
		}
	}

	private Bundle buildParams(ShareInfo shareInfo) {
		Bundle shareMsg = new Bundle();
		String appName = activity.getString(R.string.app_name);
		String title = shareInfo.getShareTitle();
		if (!TextValidator.isValid(title)) {
			// Fallback title, so the formatted summary and the title key are never built from a
			// rejected value.
			title = "未知";
		}
		String message = activity.getResources().getString(R.string.share_to_qq_message_txt, title);
		// If the formatted text is rejected too, a fixed default message is used.
		if (!TextValidator.isValid(message)) {
			message = activity.getString(R.string.share_to_qq_default_message);
		}
		shareMsg.putInt("req_type", 1);
		shareMsg.putString("site", appName);
		shareMsg.putString("summary", message);
		shareMsg.putString("targetUrl", shareInfo.getShareUrl());
		// Sends the full image URL, whereas the QZone handler sends the thumbnail URL.
		shareMsg.putString("imageUrl", shareInfo.getShareImageUrl());
		shareMsg.putString("title", title);
		shareMsg.putString("appName", appName);
		return shareMsg;
	}

	private void postResult(final ShareCallback callback, final ShareResult result) {
		if (callback != null) {
			// runOnUiThread runs the callback on the main thread, whatever thread the SDK listener
			// fires on. A null callback drops the result.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					callback.onShareResult(result);
				}
			});
		}
	}

	@Override
	protected void onPostResult(final ShareCallback callback, ShareResult result) {
		// result is ignored and shareInfo comes from prepareShare, so this must run after it; share()
		// keeps that order.
		tencent.shareToQQ(activity, buildParams(shareInfo), new IUiListener() {
			@Override
			public void onCancel() {
			}

			@Override
			public void onComplete(Object values) {
				postResult(callback, new ShareResult(1, activity.getString(R.string.qq_share_success)));
			}

			@Override
			public void onError(UiError error) {
				postResult(callback, new ShareResult(0, activity.getString(getErrorStringRes(error.errorCode))));
			}
		});
	}

	@Override
	public ShareResult prepareShare(ShareInfo shareInfo, ShareCallback callback) {
		this.shareInfo = shareInfo;
		return null;
	}
}
