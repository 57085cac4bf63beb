/*
 * Maps a ShareType to the objects that carry out a share. createHandler returns a platform
 * ShareHandler built with an app id and the Activity, and createDelegate returns a ShareDelegate.
 * The two switches cover different sets of types, so one type may yield a handler, a delegate, or
 * both.
 */
package com.quaberia.weibo.share;

import android.app.Activity;

import com.quaberia.weibo.share.delegate.DefaultShareDelegate;
import com.quaberia.weibo.share.delegate.QqWeiboShareDelegate;
import com.quaberia.weibo.share.delegate.ShareDelegate;
import com.quaberia.weibo.share.delegate.SinaWeiboShareDelegate;
import com.quaberia.weibo.share.platform.DefaultShareHandler;
import com.quaberia.weibo.share.platform.QZoneShareHandler;
import com.quaberia.weibo.share.platform.QqShareHandler;
import com.quaberia.weibo.share.platform.QqWeiboShareHandler;
import com.quaberia.weibo.share.platform.ShareHandler;
import com.quaberia.weibo.share.platform.WeChatFriendsShareHandler;
import com.quaberia.weibo.share.platform.WeChatShareHandler;

public class ShareHandlerFactory {
	public static ShareHandler createHandler(ShareType shareType, Activity activity) {
		// NONE and SINA_WEIBO have no case here, so they return null. A null shareType throws
		// NullPointerException at the switch.
		ShareHandler handler = null;
		switch (shareType) {
		case QZONE:
			handler = new QZoneShareHandler("YOUR_QQ_APP_KEY", activity);
			break;
		case WECHAT:
			handler = new WeChatShareHandler("YOUR_WECHAT_APP_ID", activity);
			break;
		case QQ:
			handler = new QqShareHandler("YOUR_QQ_APP_KEY", activity);
			break;
		case QQ_WEIBO:
			handler = new QqWeiboShareHandler("YOUR_QQ_APP_ID", activity);
			break;
		case WECHAT_FRIENDS:
			handler = new WeChatFriendsShareHandler("YOUR_WECHAT_APP_ID", activity);
			break;
		case OTHER:
			handler = new DefaultShareHandler(activity);
			break;
		}
		return handler;
	}

	public static ShareDelegate createDelegate(ShareType shareType, Activity activity) {
		ShareDelegate delegate = null;
		switch (shareType) {
		case SINA_WEIBO:
			delegate = new SinaWeiboShareDelegate(activity);
			break;
		case QQ_WEIBO:
			delegate = new QqWeiboShareDelegate(activity);
			break;
		// Every type other than SINA_WEIBO and QQ_WEIBO, NONE included, gets the default delegate,
		// so this method never returns null.
		default:
			delegate = new DefaultShareDelegate(activity);
			break;
		}
		return delegate;
	}
}
