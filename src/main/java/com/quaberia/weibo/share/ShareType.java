/*
 * Share targets that ShareHandlerFactory switches on to pick a handler or delegate.
 */
package com.quaberia.weibo.share;

public enum ShareType {
	NONE, SINA_WEIBO, QQ_WEIBO, QZONE, QQ, WECHAT, WECHAT_FRIENDS, OTHER
}
