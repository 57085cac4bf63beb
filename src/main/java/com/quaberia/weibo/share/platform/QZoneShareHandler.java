/*
 * Shares a link to QQ Zone through the Tencent SDK. share() first calls prepareShare, which only
 * saves the ShareInfo and returns null. onPostResult then builds the parameters from that saved
 * object and calls shareToQzone. The SDK listener turns completion or an error into a ShareResult,
 * posted to the callback on the UI thread. Auth bundles also yield an openid, kept in openId.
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

import java.util.ArrayList;

public class QZoneShareHandler extends ShareHandler {
	private Tencent tencent;
	private String openId;
	private ShareInfo shareInfo;
	private Activity activity;

	public QZoneShareHandler(String appId, Activity activity) {
		super(appId);
		this.activity = activity;
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.activity);
	}

	private Bundle buildParams(ShareInfo shareInfo) {
		Bundle shareMsg = new Bundle();
		String title = shareInfo.getShareTitle();
		if (!TextValidator.isValid(title)) {
			// A title that TextValidator rejects is replaced, so the summary string always has a
			// name to format.
			title = "佚名";
		}
		String targetUrl = shareInfo.getShareUrl();
		String summary = activity.getString(R.string.share_content_message_txt, title);
		shareMsg.putString("title", "微播");
		shareMsg.putString("summary", summary);
		shareMsg.putString("targetUrl", targetUrl);
		ArrayList<String> imgUrls = new ArrayList<String>();
		// The thumbnail comes from the field, not the parameter. onPostResult passes that same
		// field, so both refer to one object.
		imgUrls.add(this.shareInfo.getThumbUrl());
		shareMsg.putStringArrayList("imageUrl", imgUrls);
		return shareMsg;
	}

	private void postResult(final ShareCallback callback, final ShareResult result) {
		if (callback != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					callback.onShareResult(result);
				}
			});
		}
	}

	@Override
	protected void parseAuthBundle(Bundle bundle) {
		// The base class reads access_token and expires_in first; this override adds the openid.
		super.parseAuthBundle(bundle);

		setOpenId(bundle.getString("openid"));
	}

	@Override
	protected void onPostResult(final ShareCallback callback, ShareResult result) {
		// Uses the shareInfo saved by prepareShare. result is ignored, and a cancel reports nothing.
		tencent.shareToQzone(activity, buildParams(shareInfo), new IUiListener() {
			@Override
			public void onCancel() {
			}

			@Override
			public void onComplete(Object values) {
				postResult(callback, new ShareResult(1, activity.getString(R.string.qzone_share_success)));
			}

			@Override
			public void onError(UiError error) {
				// The SDK error code picks the message through getErrorStringRes, so -3 yields the
				// activity-null text.
				postResult(callback, new ShareResult(0, activity.getString(getErrorStringRes(error.errorCode))));
			}
		});
	}

	@Override
	public ShareResult prepareShare(ShareInfo shareInfo, ShareCallback callback) {
		this.shareInfo = shareInfo;
		return null;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	@Override
	public String getTokenKey() {
		return "TENTCANT_QZONE_TOKEN";
	}
}
