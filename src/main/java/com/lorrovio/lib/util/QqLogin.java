/*
 * Wraps the Tencent SDK login for an Activity. login() starts the SDK flow, the host Activity
 * forwards its onActivityResult here, and the shared listener receives the response. On completion
 * the listener registers the account from openid and access_token through DataRequestHelper, then
 * applies the token, expiry and openid to the Tencent instance. Errors and cancellation show
 * toasts.
 */
package com.lorrovio.lib.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QqLogin {
	private Activity activity;
	private Tencent tencent;

	public QqLogin(Activity activity) {
		this.activity = activity;
		// Each QqLogin owns one SDK instance, bound to the given Activity.
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
	}
	
	/**
	 * All three fields must be present and non-empty. A missing key throws a JSONException, which
	 * is swallowed, leaving the session unchanged.
	 */
	final void applyLoginResult(JSONObject json) {
		try {
			String token = json.getString("access_token");
			String expires = json.getString("expires_in");
			String openId = json.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				tencent.setAccessToken(token, expires);
				tencent.setOpenId(openId);
			}
		} catch (Exception e) {
		}
	}

	public void login() {
		if (!tencent.isSessionValid()) {
			tencent.login(activity, "all", listener);
		} else {
			tencent.login(activity, "all", listener);
			tencent.logout(activity);
		}
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 10101 is consumed here; returning false lets the caller handle other
		// results.
		if (requestCode == 10101) {
			Tencent.handleResultData(data, listener);
			return true;
		}
		return false;
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				JSONObject response = (JSONObject) msg.obj;
				if (response.has("nickname")) {
				}
			}
		}
	};

	/**
	 * Overrides onLoginSuccess so that a completed login ends in applyLoginResult instead of the
	 * default "ok" toast.
	 */
	private IUiListener listener = new LoginListener() {
		@Override
		protected void onLoginSuccess(JSONObject response) {
			applyLoginResult(response);
		}
	};

	class LoginListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			if (null == response) {
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			// An empty JSON object is treated like no response: nothing is registered or applied.
			if (null != jsonResponse && jsonResponse.length() == 0) {
				return;
			}
			
			try {
				String accessToken = jsonResponse.getString("access_token");
				String uid = jsonResponse.getString("openid");
				// Registration happens before onLoginSuccess. If a key is missing, the exception
				// is printed but onLoginSuccess still runs.
				DataRequestHelper.registerAccount(activity, uid, accessToken,
						"YOUR_QQ_APP_ID");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			onLoginSuccess((JSONObject) response);
		}

		@Override
		public void onError(UiError e) {
			// The toast shows the SDK's error code.
			ToastUtils.showToast(e.errorCode, Toast.LENGTH_SHORT);
		}

		@Override
		public void onCancel() {
			ToastUtils.showToast("取消操作", Toast.LENGTH_SHORT);
		}

		protected void onLoginSuccess(JSONObject response) {
			ToastUtils.showToast("ok", Toast.LENGTH_SHORT);
		}
	}
}
