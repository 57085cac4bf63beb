/*
 * Login panel with two buttons. One runs a QQ login through the Tencent SDK and passes the
 * returned openid and access token to DataRequestHelper.registerAccount. The other logs a click
 * analytics event and opens LoginActivity. When a PLEASE_LOGIN event arrives while the panel is
 * shown, it shakes itself.
 */
package com.quaberia.weibo.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.LoginActivity;
import com.quaberia.weibo.activity.MainActivity;
import com.quaberia.weibo.adapter.RefreshListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.util.Analytics;
import com.lorrovio.lib.util.DataRequestHelper;

import org.json.JSONObject;

/**
 * 快速登入控件
 */
public class FastLoginView extends LinearLayout implements View.OnClickListener,
		RefreshListener, DataChangeListener {

	public FastLoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * qq登录
	 */
	private void loginWithQq() {
		final Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				getContext());
		// Logs out any earlier session first, so each click starts a new login.
		mTencent.logout(getContext());
		IUiListener listener = new IUiListener() {

			@Override
			public void onError(UiError error) {
				Toast.makeText(getContext(), error.errorMessage,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Object response) {
				// The response is cast to JSONObject. access_token and openid are read from it and
				// sent with the same app id used to create the client.
				JSONObject jsonObject = (JSONObject) response;
				String accessToken = jsonObject.optString("access_token");
				String openId = jsonObject.optString("openid");
				DataRequestHelper.registerAccount(getContext(), openId,
						accessToken, "YOUR_QQ_APP_ID");
			}

			@Override
			public void onCancel() {
			}
		};
		// The hosting context must be a MainActivity, or this cast throws ClassCastException.
		mTencent.login((MainActivity) getContext(), "all", listener);
	}

	@Override
	public void onRefresh() {

	}

	public void shakeIfVisible() {
		if (getVisibility() == View.VISIBLE) {
			startAnimation(AnimationUtils.loadAnimation(getContext(),
					R.anim.shake));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.id_qq_login_button:
			loginWithQq();
			break;
		case R.id.id_login_btn:
			Analytics.onEvent("user", "click", "plaza_login", 0L, 1L);
			getContext()
					.startActivity(
							new Intent(getContext(), LoginActivity.class));
			break;
		}
	}

	@Override
	public void onDataChanged(EventType eventType, Object object) {
		if (EventType.USER_INFO_UPDATE.equals(eventType)) {
			onRefresh();
		} else if (eventType.equals(EventType.PLEASE_LOGIN)) {
			// isShown also requires every ancestor to be visible, while shakeIfVisible checks only
			// this view, so the shake needs both to hold.
			if (isShown()) {
				shakeIfVisible();
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Clicks are wired here because the buttons exist only after the layout has been inflated.
		findViewById(R.id.id_qq_login_button).setOnClickListener(this);
		findViewById(R.id.id_login_btn).setOnClickListener(this);
	}
}
