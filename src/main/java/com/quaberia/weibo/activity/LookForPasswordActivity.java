/*
 * Drives the first step of password recovery: the user enters an account and a phone number,
 * requests a verification code, then types the code and moves on to the set-password screen. Text
 * watchers show or hide each field's clear button and recolor the next button according to
 * LoginUtils.isValidAccount. Leaving the account field triggers a delayed account check. Tapping
 * the validation area starts a 60-second countdown and a delayed code request. Pressing next
 * passes the account and code as the "userName" and "code" extras to LookForSetPasswordActivity
 * and closes this screen.
 */
package com.quaberia.weibo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.lorrovio.lib.api.ExchangeApi;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.sdk.request.BaseResult;

public class LookForPasswordActivity extends BaseSlideClosableActivity implements
		View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener {

	private EditText userEmailField;
	private EditText phoneField;
	private EditText codeField;
	private Button nextButton;
	private TextView validationText;
	private RelativeLayout validationLayout;
	/**
	 * Set to true only in the code request's onResult callback and never reset; while it is true,
	 * every touch on the phone field stops the countdown (see onTouch).
	 */
	private boolean accountChecked = false;

	/**
	 * Runs for 60,000 ms with a tick every 1,000 ms, and each tick shows the whole seconds left.
	 * For example, 59,400 ms left gives 59400 / 1000 = 59, followed by the after_second_get text.
	 * The validation area cannot be clicked during the countdown and becomes clickable again in
	 * onFinish.
	 */
	CountDownTimer countDownTimer = new CountDownTimer(1 * 60 * 1000, 1 * 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			validationText.setText(millisUntilFinished / 1000 + getString(R.string.after_second_get));
			validationLayout.setClickable(false);
		}

		@Override
		public void onFinish() {
			validationText.setText(R.string.validation_button);
			validationLayout.setClickable(true);
		}
	};

	/**
	 * Reads the account field through findViewById instead of the cached field. It only swaps the
	 * next button's background and never disables the button, so onClick still performs its own
	 * empty checks. The phone watcher also calls it, but the phone number plays no part in the
	 * result.
	 */
	private void refreshNextButton() {
		String userName = ((EditText) findViewById(R.id.user_email_et))
				.getText().toString();
		if (LoginUtils.isValidAccount(userName, false)) {
			((Button) findViewById(R.id.id_next_btn))
					.setBackgroundResource(R.drawable.xml_purple_btn);
		} else {
			((Button) findViewById(R.id.id_next_btn))
					.setBackgroundResource(R.color.btn_cannot_click);
		}
	}

	/**
	 * Waits one second on a Handler tied to the calling thread's Looper, then calls checkUserName.
	 * Only onResult reacts, showing the server message as a long toast; nothing about the result
	 * is stored.
	 */
	private void checkAccount(final String account) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				ExchangeApi.checkUserName(account).execute(new ResultCallback<BaseResult>() {

					@Override
					public void onSuccessResult(BaseResult result) {
					}

					@Override
					public void onResult(BaseResult result) {
						ToastUtils.showToast(result.getMessage(), Toast.LENGTH_LONG);
					}
				});
			}
		}, 1000);
	}

	/**
	 * Uses the same one-second delayed pattern and adds the access token from UserInfoHelper.
	 * onResult shows the server message and sets accountChecked, which lets onTouch reset the
	 * countdown.
	 */
	private void sendVerificationCode(final String account, final String type,
			final String phone) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				ExchangeApi.sendVerificationCode(account, type, phone,
						UserInfoHelper.getAccessToken()).execute(
						new ResultCallback<BaseResult>() {

							@Override
							public void onSuccessResult(BaseResult result) {
							}

							@Override
							public void onResult(BaseResult result) {
								ToastUtils.showToast(result.getMessage(), Toast.LENGTH_LONG);
								accountChecked = true;
							}
						});
			}
		}, 1000);
	}

    @Override
    public void onClick(View v) {
        // All three fields are read for every click, including the back and clear buttons.
        String account = userEmailField.getText().toString();
        String phone = phoneField.getText().toString();
        String code = codeField.getText().toString();
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.id_next_btn:
                // Next requires a non-empty account and code. The phone number is not checked
                // here, and the code is not verified locally; it is only forwarded for the reset
                // call on the next screen.
                if ("".equals(account)) {
                    ToastUtils.showToast(getString(R.string.user_name_isnot_emty), Toast.LENGTH_LONG);
                    return;
                }
                if ("".equals(code)) {
                    ToastUtils.showToast(getString(R.string.auth_code_empty_hint), Toast.LENGTH_SHORT);
                    return;
                }
                Intent intent = new Intent(LookForPasswordActivity.this, LookForSetPasswordActivity.class);
                intent.putExtra("userName", account);
                intent.putExtra("code", code);
                startActivity(intent);
                // Finishing after startActivity keeps this screen out of the back stack behind the
                // set-password screen.
                finish();
                break;
            case R.id.user_email_delete_btn:
                userEmailField.setText("");
                break;
            case R.id.phone_num_delete_btn:
                phoneField.setText("");
                break;
            case R.id.validation_rl:
                // An empty account stops the code request before the phone number is validated.
                if ("".equals(account)) {
                    ToastUtils.showToast(getString(R.string.user_name_isnot_emty), Toast.LENGTH_LONG);
                    return;
                }
                // 验证输入信息
                boolean telcheck = LoginUtils.isValidPhone(phone, true);
                // The countdown and request start only when isValidPhone accepts the number; the
                // request uses type "1". The timer starts at once, while the request itself goes
                // out one second later.
                if (telcheck) {
                    countDownTimer.start();
                    sendVerificationCode(account, "1", phone);
                }
                break;
            default:
                break;
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_look_for_password);

		((TextView) findViewById(R.id.title_tv))
				.setText(R.string.look_for_password_name);
		findViewById(R.id.back_btn).setOnClickListener(this);
		nextButton = (Button) findViewById(R.id.id_next_btn);
		userEmailField = (EditText) findViewById(R.id.user_email_et);
		phoneField = (EditText) findViewById(R.id.phone_num_et);
		validationText = (TextView) findViewById(R.id.validation_tv);
		codeField = (EditText) findViewById(R.id.verification_et);
		validationLayout = (RelativeLayout) findViewById(R.id.validation_rl);
		validationLayout.setOnClickListener(this);
		// The account field reports focus changes and the phone field reports touches; the focus
		// change drives checkAccount, and the touches drive the countdown reset in onTouch.
		userEmailField.setOnFocusChangeListener(this);
		phoneField.setOnTouchListener(this);
		findViewById(R.id.user_email_delete_btn).setOnClickListener(this);
		findViewById(R.id.phone_num_delete_btn).setOnClickListener(this);
		nextButton.setOnClickListener(this);
		userEmailField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if ("".equals(s.toString())) {
					findViewById(R.id.user_email_delete_btn).setVisibility(
							View.GONE);
				} else {
					findViewById(R.id.user_email_delete_btn).setVisibility(
							View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				refreshNextButton();
			}
		});
		phoneField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if ("".equals(s.toString())) {
					findViewById(R.id.phone_num_delete_btn).setVisibility(
							View.GONE);
				} else {
					findViewById(R.id.phone_num_delete_btn).setVisibility(
							View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				refreshNextButton();
			}
		});
		// Sets the next button's background before any text has been typed.
		refreshNextButton();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// cancel() alone does not call onFinish, so onFinish is called directly to restore the
		// label and make the validation area clickable again.
		if (accountChecked) {
			countDownTimer.cancel();
			countDownTimer.onFinish();
		}
		// Returning false leaves the touch unconsumed, so the EditText still handles focus and
		// cursor placement.
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only losing focus triggers the account check; gaining focus does nothing.
		if (!hasFocus) {
			/**
			 * 验证用户名是否可用
			 */
			checkAccount(userEmailField.getText().toString());
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops ticks from updating views after the activity is destroyed.
		countDownTimer.cancel();
		super.onDestroy();
	}
}
