package com.quaberia.weibo.share.auth;

import android.os.Bundle;

/**
 * Outcome of a platform authorization. On success the bundle holds "access_token" and
 * "expires_in" (seconds), as ShareHandler.handleResponse reads them.
 */
public interface AuthCallback {
	void onSuccess(Bundle data);

	void onFailure(String errorMessage);
}
