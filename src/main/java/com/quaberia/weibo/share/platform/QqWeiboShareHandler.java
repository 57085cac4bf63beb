package com.quaberia.weibo.share.platform;

import android.app.Activity;

/**
 * Tencent Weibo: the content goes to the Tencent Weibo app.
 */
public class QqWeiboShareHandler extends DefaultShareHandler {

	public QqWeiboShareHandler(String appId, Activity activity) {
		super(appId, activity, "com.tencent.WBlog");
	}
}
