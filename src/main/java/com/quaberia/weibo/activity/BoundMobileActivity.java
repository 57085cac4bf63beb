/*
 * Lets the user bind or change the phone number on their account. On open, it asks the server
 * whether a number is already bound, then sets the title and hint to match. The user types the
 * account password, a phone number and a validation code requested from the server. Losing focus
 * on the password field sends the password for verification, and onResult handles UserResult
 * replies. Each server call in this activity is posted one second later on a Handler and shows the
 * server's message when it does not succeed.
 */
package com.quaberia.weibo.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.lorrovio.lib.api.ExchangeApi;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.model.UserInfoResult;
import com.lorrovio.lib.net.ApiRequest;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;
import com.lorrovio.lib.ui.RegisterListener;
import com.lorrovio.lib.util.Analytics;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.widget.dialog.ConfirmDialog;
import com.lorrovio.sdk.request.BaseResult;
import com.lorrovio.sdk.usersystem.UserResult;

/**
 * 绑定手机号
 */
public class BoundMobileActivity extends BaseSlideClosableActivity implements View.OnClickListener,
        View.OnFocusChangeListener, RegisterListener {

    private RelativeLayout validationRl;
    private TextView validationTv;
    private TextView titleTv;
    private EditText phoneEt, passwordEt, verificationEt;
    private Button boundBtn;

    /**
     * Drives the resend cooldown: 60 000 ms in 1 000 ms steps, so the label counts down from about
     * 59 and then resets. onClick starts it and onDestroy cancels it, so no tick touches the views
     * after the activity is gone.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, e.g. 42 700 ms left shows as 42 followed by the
            // after_second_get text; clicks on the area stay blocked on every tick.
            validationTv.setText(String.valueOf(millisUntilFinished / 1000) + getString(R.string.after_second_get));
            validationRl.setClickable(false);
        }

        @Override
        public void onFinish() {
            validationTv.setText(R.string.validation_button);
            // Makes the validation area clickable again so a new code can be requested.
            validationRl.setClickable(true);
        }
    };

    /**
     * Asks the server whether userName already has a phone bound. The call is posted 1000 ms later
     * on a Handler tied to the calling (main) thread, so it runs after onCreate has assigned
     * phoneEt, which the success branch uses.
     */
    private void checkBoundState(final String userName) {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                ExchangeApi.checkMobileBound(userName).execute(new ResultCallback<BaseResult>() {

                    // A successful check means a number is already bound, so the title switches to
                    // the change-number wording and the phone hint asks for the new number.
                    @Override
                    public void onSuccessResult(BaseResult data) {
                        ((TextView) findViewById(R.id.title_tv)).setText(R.string.change_mobile_name);
                        phoneEt.setHint(R.string.bound_mobile_phone_new_hint);
                    }

                    @Override
                    public void onResult(BaseResult data) {//没绑定手机

                        ((TextView) findViewById(R.id.title_tv)).setText(R.string.bound_mobile_name);
                    }
                });
            }
        }, 1000);
    }

    /**
     * Requests a validation code for destMobile with the current user ID after the same 1000 ms
     * delay; success is silent and any other reply shows the server's message in a long toast.
     */
    private void requestValidationCode(final String userName, final String type, final String destMobile) {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                ExchangeApi.sendValidationCode(userName, type, destMobile, UserInfoHelper.getUserId()).execute(new ResultCallback<BaseResult>() {

                    @Override
                    public void onSuccessResult(BaseResult data) {

                    }

                    @Override
                    public void onResult(BaseResult data) {

                        ToastUtils.show(data.getMessage(), Toast.LENGTH_LONG);
                    }
                });
            }
        }, 1000);
    }

    /**
     * Only restyles the bind button; it stays clickable either way, and onClick repeats its own
     * checks. Nothing changes while either field's text is null.
     */
    private void updateSubmitButton() {
        if (phoneEt.getText() != null && passwordEt.getText() != null) {
            if (!LoginUtils.checkPhoneNumber(phoneEt.getText().toString(), false)
                    || !LoginUtils.checkPassword(passwordEt.getText().toString(), false))
            {
                boundBtn.setBackgroundResource(R.color.btn_cannot_click);
                // Setting a background resource can replace the view's padding with the drawable's
                // own, so padding is reset to zero after each change.
                boundBtn.setPadding(0, 0, 0, 0);
            } else {
                boundBtn.setBackgroundResource(R.drawable.xml_purple_btn);
                boundBtn.setPadding(0, 0, 0, 0);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bound_mobile);
        // Called before the views below are looked up, which works because the request inside is
        // delayed.
        checkBoundState(getIntent().getStringExtra("userName"));//检验用户绑定状态
        validationTv = (TextView) findViewById(R.id.validation_tv);
        validationRl = (RelativeLayout) findViewById(R.id.validation_rl);
        titleTv = (TextView) findViewById(R.id.title_tv);
        // Starts with the bind wording; checkBoundState may later switch it to the change wording.
        titleTv.setText(getString(R.string.bound_mobile_name));

        findViewById(R.id.id_bound_btn).setOnClickListener(this);
        findViewById(R.id.validation_rl).setOnClickListener(this);
        findViewById(R.id.user_psw_delete_btn).setOnClickListener(this);
        findViewById(R.id.phone_num_delete_btn).setOnClickListener(this);

        phoneEt = (EditText) findViewById(R.id.phone_num_et);
        passwordEt = (EditText) findViewById(R.id.user_password_et);
        verificationEt = (EditText) findViewById(R.id.verification_et);
        boundBtn = (Button) findViewById(R.id.id_bound_btn);
        boundBtn.setOnClickListener(this);
        passwordEt.setOnFocusChangeListener(this);
        // Logs a show event with fixed string arguments and a value of 0.
        String from = "user";
        String id = "show";
        String type = "register";
        Analytics.onEvent(from, id, type, 0);

        // Shows the phone clear button only while the field has text, and restyles the bind button
        // after every edit.
        phoneEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (phoneEt != null && phoneEt.getText() != null && "".equals(phoneEt.getText().toString())) {
                    findViewById(R.id.phone_num_delete_btn).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.phone_num_delete_btn).setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });
        // Same pattern for the password field and its clear button.
        passwordEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (passwordEt != null && passwordEt.getText() != null && "".equals(passwordEt.getText().toString())) {
                    findViewById(R.id.user_psw_delete_btn).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.user_psw_delete_btn).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });
        findViewById(R.id.back_btn).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the cooldown before teardown so onTick and onFinish never run against a destroyed
        // activity.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onError() {
        LoginUtils.handleLoginError();
    }

    @Override
    public void onResult(BaseResult result) {
        ToastUtils.dismissProgress();
        if (result != null && result instanceof UserResult) {
            int code = result.getCode();
            if (code == 30302 || code == 30301) {
                String message = getString(R.string.my_now_password_erro);
                ToastUtils.show(message, Toast.LENGTH_SHORT);
            }
        } else if (result instanceof UserInfoResult) {
            if (result.isSuccess()) {
            }
        }
    }

    /**
     * Runs when the password field loses focus. Empty input only prompts. Otherwise the password
     * is verified against the account's user name with progress shown.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {//失去焦点执行验证密码

            if ("".equals(passwordEt.getText().toString())) {
                ToastUtils.show(getString(R.string.before_binding_phone), Toast.LENGTH_LONG);
            } else {
                String userName = UserInfoHelper.getUserInfo().getData().getUserName();
                ToastUtils.showProgress(this, getString(R.string.is_verification_ur_password));
                DataRequestHelper.verifyPassword(userName, passwordEt.getText().toString());
            }

        }
    }

    /**
     * Submits the bind with the current user ID, code, type and password, posted 1000 ms later
     * like the other requests. On success, it shows a dialog that cannot be closed by touching
     * outside; its button finishes the activity. A logged-in user also has action type "11"
     * reported with device info. Any other reply shows the server's message.
     */
    public void bindPhone(final String userName, final String validationCode, final String type, final String password) {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                ExchangeApi.bindMobile(userName, UserInfoHelper.getUserId(), validationCode, type, password).execute(new ResultCallback<BaseResult>() {

                    @Override
                    public void onSuccessResult(BaseResult data) {
                        ConfirmDialog Dialog = new ConfirmDialog(BoundMobileActivity.this);

                        Dialog.setTitle(getString(R.string.ur_phone_has_bund_succ));
                        Dialog.setCanceledOnTouchOutside(false);
                        Dialog.setButtonText(getString(R.string.ok));
                        Dialog.setButtonClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                        Dialog.show();
                        if (LoginUtils.isLoggedIn()) {
                            String userId = UserInfoHelper.getUserId();
                            String type = "11";
                            DataRequestHelper.reportAction(userId, type, ApiRequest.getDeviceInfo(BoundMobileActivity.this));
                        }
                    }

                    @Override
                    public void onResult(BaseResult data) {

                        ToastUtils.show(data.getMessage(), Toast.LENGTH_LONG);
                    }
                });
            }
        }, 1000);
    }

    /**
     * All fields and the account's user name are read on every click, even back, so
     * getUserInfo().getData() must be non-null here.
     */
    @Override
    public void onClick(View view) {
        String userName = UserInfoHelper.getUserInfo().getData().getUserName();
        String phoneNumber = this.phoneEt.getText().toString();
        String psw = this.passwordEt.getText().toString();
        String validationCode = this.verificationEt.getText().toString();

        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            // Requires a password first, then a phone number that passes checkPhoneNumber with
            // true. The countdown starts before the code is requested, so even a failed request
            // blocks resending for 60 seconds.
            case R.id.validation_rl:
                if ("".equals(passwordEt.getText().toString())) {
                    ToastUtils.show(getString(R.string.before_binding_phone), Toast.LENGTH_LONG);
                } else {
                    if (LoginUtils.checkPhoneNumber(phoneNumber, true)) {
                        countDownTimer.start();
                        String type = "0";
                        requestValidationCode(userName, type, phoneNumber);
                    }
                }
                break;
            // Same password and phone checks, plus a non-empty code; an empty code returns from
            // onClick at once with a hint.
            case R.id.id_bound_btn:
                if ("".equals(passwordEt.getText().toString())) {
                    ToastUtils.show(getString(R.string.before_binding_phone), Toast.LENGTH_LONG);
                } else {
                    if (LoginUtils.checkPhoneNumber(phoneNumber, true)) {
                        if ("".equals(validationCode)) {
                            ToastUtils.show(getString(R.string.auth_code_empty_hint), Toast.LENGTH_SHORT);
                            return;
                        }
                        String type = "0";
                        bindPhone(userName, validationCode, type, psw);
                    }
                }
                break;
            // Clearing the text fires the watcher, which hides this clear button again.
            case R.id.phone_num_delete_btn:
                phoneEt.setText("");
                break;
            case R.id.user_psw_delete_btn:
                passwordEt.setText("");
                break;
            default:
                break;
        }
    }
}
