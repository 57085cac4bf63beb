package com.lorrovio.lib.ui;

import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

/**
 * Keeps the login form in step with a login that was just sent: the submitted account is written
 * back trimmed, and the login button stays disabled for a moment so one tap sends one request.
 */
public class LoginFormHelper {

	private static final long SUBMIT_LOCK_MS = 2000;

	private final AutoCompleteTextView mAccountInput;
	private final EditText mPasswordInput;
	private final Button mLoginButton;

	public LoginFormHelper(AutoCompleteTextView accountInput, EditText passwordInput, Button loginButton) {
		mAccountInput = accountInput;
		mPasswordInput = passwordInput;
		mLoginButton = loginButton;
	}

	public void login(String account, String password) {
		String trimmed = account != null ? account.trim() : "";
		if (!trimmed.equals(mAccountInput.getText().toString())) {
			mAccountInput.setText(trimmed);
			mAccountInput.setSelection(trimmed.length());
		}
		mAccountInput.dismissDropDown();
		mPasswordInput.clearFocus();
		mLoginButton.setEnabled(false);
		mLoginButton.postDelayed(new Runnable() {
			@Override
			public void run() {
				mLoginButton.setEnabled(true);
			}
		}, SUBMIT_LOCK_MS);
	}
}
