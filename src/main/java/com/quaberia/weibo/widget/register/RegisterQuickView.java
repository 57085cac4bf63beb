/*
 * Quick-registration form view that pre-fills email and password from the hosting activity's
 * intent and restyles the register button as the fields change. It also offers QQ and WeChat login
 * as alternatives. Pressing register checks email and password, sends a quick-register request
 * with the email alone, and on success logs in with the typed password. A registered listener
 * reacts to the register-login success event by appending the email field's text to a cached list
 * of user names. That handler reads the field when the event arrives, not when register was
 * pressed.
 */
package com.quaberia.weibo.widget.register;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.MainActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.api.UploadRequest;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.util.Analytics;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.QqLogin;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.sdk.request.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class RegisterQuickView extends LinearLayout implements View.OnClickListener,
		DataChangeListener {

	private EditText nickNameEdit;
	private EditText emailEdit;
	private EditText passwordEdit;
	private View rootView;
	/**
	 * Set from the intent's GoMainActivity extra; when true, a successful registration also opens
	 * MainActivity.
	 */
	private boolean goMainActivity = false;

	/**
	 * Email captured when register is pressed; the request callback reads it later for the login
	 * call.
	 */
	private String registerUserName;

	private Button registerButton;

	/**
	 * Both constructors cast the context to Activity, so this view can only be built with an
	 * Activity context; any other context throws ClassCastException.
	 */
	private Activity activity;

	public RegisterQuickView(Context context) {
		super(context);
		activity = (Activity) context;
		initView();
	}

	private IWXAPI wxApi;

	public RegisterQuickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (Activity) context;
		initView();
	}

	private void initView() {
		this.setOrientation(LinearLayout.VERTICAL);
		rootView = View.inflate(getContext(),
				R.layout.register_quick_fragment, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// addViewInLayout attaches the inflated layout without requesting a new layout pass; the
		// findViewById calls below then search it as a child of this view.
		addViewInLayout(rootView, -1, lp);
		registerButton = (Button) findViewById(R.id.id_register_btn01);
		registerButton.setOnClickListener(this);
		// Registered with the default data center so that onDataChanged runs when the
		// register-login success event fires.
		EventCenter.getInstance().addListener(EventType.REGISTER_LOGIN_SUCCESS, this,
				DataCenter.getDefault());

		Intent intent = activity.getIntent();
		// Absent extras give false here and empty fields below, since setText treats null as empty
		// text.
		goMainActivity = intent.getBooleanExtra("GoMainActivity", false);
		nickNameEdit = (EditText) findViewById(R.id.id_nickName);
		emailEdit = (EditText) findViewById(R.id.id_user_email);
		emailEdit.setText(intent.getStringExtra("user_email"));
		passwordEdit = (EditText) findViewById(R.id.id_user_password);
		passwordEdit.setText(intent.getStringExtra("user_password"));
		Analytics.trackEvent("user", "show", "register", 0L);

		// Each of the three watchers shows its field's clear button only while the field has text,
		// and after every change re-evaluates the register button.
		nickNameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (nickNameEdit != null
						&& nickNameEdit.getText() != null
						&& nickNameEdit.getText().toString().equals("")) {
					findViewById(R.id.nickName_delete_btn).setVisibility(
							GONE);
				} else {
					findViewById(R.id.nickName_delete_btn).setVisibility(
							VISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateRegisterButton();
			}
		});

		emailEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (emailEdit != null
						&& emailEdit.getText() != null
						&& emailEdit.getText().toString().equals("")) {
					findViewById(R.id.user_email_delete_btn).setVisibility(
							GONE);
				} else {
					findViewById(R.id.user_email_delete_btn)
							.setVisibility(VISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateRegisterButton();
			}
		});

		passwordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (passwordEdit != null
						&& passwordEdit.getText() != null
						&& passwordEdit.getText().toString().equals("")) {
					findViewById(R.id.user_psw_delete_btn).setVisibility(GONE);
				} else {
					findViewById(R.id.user_psw_delete_btn).setVisibility(
							View.VISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				updateRegisterButton();
			}
		});

		findViewById(R.id.nickName_delete_btn).setOnClickListener(this);
		findViewById(R.id.user_email_delete_btn).setOnClickListener(this);
		findViewById(R.id.user_psw_delete_btn).setOnClickListener(this);
		findViewById(R.id.id_qq_login_iv).setOnClickListener(this);
		findViewById(R.id.id_wx_login_iv).setOnClickListener(this);
	}

	/**
	 * QQ登录
	 */
	private void qqLogin() {
		QqLogin qlogin = new QqLogin((Activity) getContext());
		qlogin.login();
	}

	/**
	 * Runs all three checks with the last argument false (onClick passes true) and only swaps the
	 * button background between the active and greyed look; the button stays clickable either way.
	 * Padding is reset after each background change because a drawable background can carry its
	 * own padding.
	 */
	private void updateRegisterButton() {
		if (nickNameEdit.getText() != null && emailEdit.getText() != null
				&& passwordEdit.getText() != null) {
			if (LoginUtils.checkNickName(nickNameEdit.getText().toString(),
					activity.getBaseContext(), false)
					&& LoginUtils.checkEmail(emailEdit.getText().toString(), false)
					&& LoginUtils.checkPassword(passwordEdit.getText().toString(), false)) {
				registerButton
						.setBackgroundResource(R.drawable.xml_purple_btn);
				registerButton.setPadding(0, 0, 0, 0);
			} else {
				registerButton
						.setBackgroundResource(R.color.btn_cannot_click);
				registerButton.setPadding(0, 0, 0, 0);
			}
		}
	}

	/**
	 * 微信登录
	 */
	private void wxLogin() {
		wxApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID",
				true);
		// The auth request is sent only when WeChat is installed and its API is supported;
		// otherwise a toast names the failed check and the activity stays open.
		if (wxApi.isWXAppInstalled()) {
			if (wxApi.isWXAppSupportAPI()) {
				wxApi.registerApp("YOUR_WECHAT_APP_ID");
				final SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "Weibo";
				wxApi.sendReq(req);
				// The activity finishes right after the request is sent, so the authorization
				// reply is not handled by this view.
				activity.finish();
			} else {
				ToastUtils.showToast(
						getContext().getString(R.string.wx_has_abnormal),
						Toast.LENGTH_SHORT);
			}
		} else {
			ToastUtils.showToast(
					getContext().getString(R.string.check_wx_dont_install),
					Toast.LENGTH_SHORT);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Each clear button empties its field, which fires that field's watcher and hides the
		// button again.
		switch (v.getId()) {
		case R.id.user_psw_delete_btn:
			passwordEdit.setText("");
			break;
		case R.id.user_email_delete_btn:
			emailEdit.setText("");
			break;
		case R.id.id_qq_login_iv:
			// QQ and WeChat clicks are tracked with the same event and differ only in the last
			// argument, 2 here versus 4 below.
			Analytics.trackEventWithExtra("user", "click", "login", 0L, 2L);
			qqLogin();
			break;
		case R.id.id_wx_login_iv:
			Analytics.trackEventWithExtra("user", "click", "login", 0L, 4L);
			wxLogin();
			break;
		case R.id.agreement_tv:
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("")));
			break;
		case R.id.nickName_delete_btn:
			nickNameEdit.setText("");
			break;
		case R.id.id_register_btn01:
			// The email doubles as the user name; only email and password are checked, and the
			// nickname is not sent.
			registerUserName = emailEdit.getText().toString();
			final String password = passwordEdit.getText().toString();
			if (LoginUtils.checkEmail(registerUserName, true)
					&& LoginUtils.checkPassword(password, true)) {
				ToastUtils.showLoading(activity,
						activity.getString(R.string.doing_register));
				// quickRegister receives only the email; the captured password is used solely in
				// the login that follows success.
				UploadRequest
						.quickRegister(registerUserName)
						.execute(new ResultCallback<BaseResult>() {
							@Override
							public void onSuccessResult(BaseResult result) {
								DataRequestHelper.loginWithAuthorizeCheck(
										activity, registerUserName, password,
										null);
								// MainActivity is started on top of the current activity, which is
								// not finished here.
								if (goMainActivity) {
									activity.startActivity(new Intent(activity,
											MainActivity.class));
								}
							}

							@Override
							public void onResult(BaseResult result) {
								// The loading indicator shown above is dismissed only here,
								// together with the server's message.
								ToastUtils.showToast(result.getMessage(),
										Toast.LENGTH_SHORT);
								ToastUtils.dismissLoading();
							}
						});
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDataChanged(EventType eventType, Object data) {
		// Only the register-login success event updates the cached names.
		if (!EventType.REGISTER_LOGIN_SUCCESS.equals(eventType)) {
			return;
		}

		// The cached list is created empty when absent, and the current email is appended only if
		// missing. For example, a list holding a@x with b@x in the field becomes [a@x, b@x] and is
		// written back under the same key. A match leaves the cache untouched.
		List<String> nameList = (List<String>) CacheManager.getImageCache()
				.getObject("user_name_list_key");

		if (nameList == null) {
			nameList = new ArrayList<String>();
		}
		boolean exist = false;
		for (String name : nameList) {
			if (name.equals(emailEdit.getText().toString())) {
				exist = true;
			}
		}
		if (!exist) {
			nameList.add(emailEdit.getText().toString());
			CacheManager.getImageCache().putObject("user_name_list_key",
					nameList);
		}

	}
}
