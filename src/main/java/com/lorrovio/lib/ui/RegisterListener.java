package com.lorrovio.lib.ui;

import com.lorrovio.lib.model.UserInfoResult;
import com.lorrovio.sdk.request.BaseResult;

/**
 * Account results for the current screen. The login and register requests report through
 * onRegisterResult (a failed answer), onRegisterFailed (no answer) and onUserInfoResult (the user
 * info loaded after a login). By default a result is handed on to the more general callback, so a
 * screen overrides only the level it needs:
 * onUserInfoResult → onRegisterResult → onLoginResult → onResult → handleResult;
 * onRegisterFailed → onLoginFailed() → onError → requestError;
 * onRegisterCancelled → onLoginCancel.
 * The remaining callbacks are hooks for screens that start or end a login themselves.
 */
public interface RegisterListener {

	default void onUserInfoResult(UserInfoResult result) {
		onRegisterResult(result);
	}

	default void onRegisterResult(BaseResult result) {
		onLoginResult(result);
	}

	default void onLoginResult(BaseResult result) {
		onResult(result);
	}

	default void onResult(BaseResult result) {
		handleResult(result);
	}

	default void handleResult(BaseResult result) {
	}

	default void onRegisterFailed() {
		onLoginFailed();
	}

	default void onLoginFailed() {
		onError();
	}

	default void onError() {
		requestError();
	}

	default void requestError() {
	}

	default void onRegisterCancelled() {
		onLoginCancel();
	}

	default void onLoginCancel() {
	}

	default void onLoginStart() {
	}

	default void onLoginSuccess() {
	}

	default void onLoginFailed(BaseResult result) {
	}

	default void onLogout() {
	}
}
