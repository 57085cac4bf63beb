/*
 * WeChat handler that sets shareToFriends, so shares go to the timeline scene and require a
 * minimum supported WeChat API level.
 */
package com.quaberia.weibo.share.platform;

import android.app.Activity;

public class WeChatFriendsShareHandler extends WeChatShareHandler {
	public WeChatFriendsShareHandler(String appId, Activity activity) {
		super(appId, activity);
		shareToFriends = true;
	}

	@Override
	public boolean isApiSupported() {
		return getWxApi().getWXAppSupportAPI() >= 0x21020001;
	}

}
