/*
 * Receives the ShareResult a handler reports when a share attempt ends.
 */
package com.quaberia.weibo.share.platform;

public interface ShareCallback {
	void onShareResult(ShareResult result);
}
