/*
 * Second step of password recovery: it reads the "userName" and "code" extras sent by
 * LookForPasswordActivity and collects a new password twice. After a one-second delay it sends the
 * user name, both password entries and the code to ExchangeApi.resetPassword. On success a dialog,
 * which ignores touches outside it, confirms the reset, and its button opens LoginActivity;
 * onResult shows the server message as a short toast.
 */
package com.quaberia.weibo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.lorrovio.lib.api.ExchangeApi;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.widget.dialog.ConfirmDialog;
import com.lorrovio.sdk.request.BaseResult;

public class LookForSetPasswordActivity extends BaseSlideClosableActivity
		implements View.OnClickListener {

	private EditText newPasswordField;
	private EditText confirmPasswordField;
	private String verificationCode;
	private String userName;

	/**
	 * The user name arrives as a parameter, but the code is read from the verificationCode field
	 * set in onCreate. The two passwords are not compared or checked locally; both go to the
	 * server as entered.
	 */
	public void resetPassword(final String userName, final String password,
			final String verifyPassword) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				ExchangeApi.resetPassword(userName, password, verifyPassword,
						verificationCode).execute(new ResultCallback<BaseResult>() {

					@Override
					public void onSuccessResult(BaseResult result) {
						final ConfirmDialog confirmDialog = new ConfirmDialog(
								LookForSetPasswordActivity.this);
						confirmDialog.setTitle("你的密码重置成功！");
						confirmDialog.setButtonText(getString(R.string.ok));
						// Touches outside the dialog are ignored, so the user can only leave
						// through the button, which closes this screen and opens LoginActivity.
						confirmDialog.setCanceledOnTouchOutside(false);
						confirmDialog.setButtonClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								finish();
								Intent intent = new Intent(
										LookForSetPasswordActivity.this,
										LoginActivity.class);
								startActivity(intent);
								finish();
							}
						});
						confirmDialog.show();
					}

					@Override
					public void onResult(BaseResult result) {
						ToastUtils.showToast(result.getMessage(), Toast.LENGTH_SHORT);
					}
				});
			}
		}, 1000);
	}

	@Override
	public void onClick(View v) {
		// Both password fields are read on every click, not only for the reset button.
		String pwd = newPasswordField.getText().toString();
		String rePwd = confirmPasswordField.getText().toString();
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.look_for_pwd_btn:
			resetPassword(userName, pwd, rePwd);
			break;
		case R.id.user_psw_delete_btn:
			newPasswordField.setText("");
			break;
		case R.id.re_user_psw_delete_btn:
			confirmPasswordField.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_look_for_set_password);
		newPasswordField = (EditText) findViewById(R.id.id_user_password);
		confirmPasswordField = (EditText) findViewById(R.id.id_re_user_password);
		findViewById(R.id.look_for_pwd_btn).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.title_tv))
				.setText(R.string.set_new_pwd_name);
		// getStringExtra returns null when an extra is missing, and these values are passed to the
		// reset call unchanged.
		userName = getIntent().getStringExtra("userName");
		verificationCode = getIntent().getStringExtra("code");
	}

}
