/*
 * Builds one plain-text share intent from a ShareInfo. prepareShare only stores the info and
 * returns null; onPostResult then joins title, message and link into the text and starts either
 * the system chooser or the target package directly.
 */
package com.quaberia.weibo.share.platform;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.quaberia.weibo.R;
import com.quaberia.weibo.share.ShareInfo;

/**
 * Shares the text and link through the system share sheet, or straight to one app when a target
 * package is given. The sheet reports no outcome, so the callback only hears of failures.
 */
public class DefaultShareHandler extends ShareHandler {
	protected final Activity activity;
	private final String targetPackage;
	/**
	 * Set by prepareShare and read by onPostResult without a null check, so prepareShare has to
	 * have stored it for the same share first.
	 */
	private ShareInfo shareInfo;

	public DefaultShareHandler(Activity activity) {
		this(null, activity, null);
	}

	protected DefaultShareHandler(String appId, Activity activity, String targetPackage) {
		super(appId);
		this.activity = activity;
		this.targetPackage = targetPackage;
	}

	@Override
	protected ShareResult prepareShare(ShareInfo shareInfo, ShareCallback callback) {
		this.shareInfo = shareInfo;
		return null;
	}

	@Override
	protected void onPostResult(ShareCallback callback, ShareResult result) {
		// Null parts are skipped and the trailing space trimmed off: title "Live", message null
		// and link "u" give "Live u".
		StringBuilder text = new StringBuilder();
		if (shareInfo.getShareTitle() != null) {
			text.append(shareInfo.getShareTitle()).append(' ');
		}
		if (shareInfo.getShareMessage() != null) {
			text.append(shareInfo.getShareMessage()).append(' ');
		}
		if (shareInfo.getShareUrl() != null) {
			text.append(shareInfo.getShareUrl());
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, shareInfo.getShareTitle());
		intent.putExtra(Intent.EXTRA_TEXT, text.toString().trim());
		try {
			if (targetPackage != null) {
				intent.setPackage(targetPackage);
				activity.startActivity(intent);
			} else {
				activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_title)));
			}
		} catch (ActivityNotFoundException e) {
			// Only reached when no activity can take the intent; a null callback means the failure
			// goes unreported.
			if (callback != null) {
				callback.onShareResult(new ShareResult(0, activity.getString(R.string.share_failed)));
			}
		}
	}
}
