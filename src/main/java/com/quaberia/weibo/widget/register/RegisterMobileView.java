/*
 * A phone-number registration form that inflates its layout into itself and also offers QQ and
 * WeChat login. Text watchers on the phone and password fields toggle their clear buttons and
 * restyle the register button as the input becomes valid. Tapping the code area starts a 60-second
 * countdown and, one second later, requests an SMS code. Tapping register with a valid phone,
 * valid password and a non-empty code sends the registration one second later. On success it saves
 * the phone as the user name, starts an account login and optionally opens the main activity. The
 * context passed in must be an Activity.
 */
package com.quaberia.weibo.widget.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.MainActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lorrovio.lib.api.ExchangeApi;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.util.Analytics;
import com.lorrovio.lib.util.KeyboardUtils;
import com.lorrovio.lib.util.QqLogin;
import com.lorrovio.lib.util.SharedPrefs;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.sdk.request.BaseResult;

public class RegisterMobileView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {
    private EditText phoneEt;
    private EditText codeEt;
    private EditText passwordEt;
    private TextView validationTv;
    private Button registerBtn;
    /**
     * Set once a code-request response arrives through `onResult`.
     */
    private boolean codeSent = false;
    private View layoutView;
    private Activity activity;
    /**
     * Read from the host activity's intent, where the extra is "GoMainActivity". When true, a
     * successful registration opens `MainActivity` and closes the host.
     */
    private boolean goMainActivity = false;
    private IWXAPI wxApi;
    private RelativeLayout validationLayout;

    public RegisterMobileView(Context context) {
        super(context);
        // The cast throws `ClassCastException` when the view is built with a non-Activity context.
        activity = (Activity) context;
        initView();
    }

    public RegisterMobileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        initView();
    }

    private void initView() {
        this.setOrientation(LinearLayout.VERTICAL);
        layoutView = View.inflate(getContext(), R.layout.register_mobile_fragment, null);
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // `addViewInLayout` with index -1 appends the inflated form as the only child without
        // requesting a layout pass, and it fills this view both ways.
        addViewInLayout(layoutView, -1, params);

        findViewById(R.id.id_qq_login_iv).setOnClickListener(this);
        findViewById(R.id.id_wx_login_iv).setOnClickListener(this);
        findViewById(R.id.phone_num_delete_btn).setOnClickListener(this);
        findViewById(R.id.user_psw_delete_btn).setOnClickListener(this);
        validationTv = (TextView) findViewById(R.id.validation_tv);
        validationLayout = (RelativeLayout) findViewById(R.id.validation_rl);
        codeEt = ((EditText) findViewById(R.id.verification_et));
        codeEt.setOnTouchListener(this);
        validationLayout.setOnClickListener(this);
        registerBtn = (Button) findViewById(R.id.id_register_btn);
        registerBtn.setOnClickListener(this);
        goMainActivity = activity.getIntent().getBooleanExtra("GoMainActivity", false);
        phoneEt = (EditText) findViewById(R.id.phone_num_et);
        phoneEt.setOnTouchListener(this);
        passwordEt = (EditText) findViewById(R.id.user_password_et);
        Analytics.track("user", "show", "register", 0L);
        // After each edit the register button style is recomputed, and the clear button hides
        // while the field is empty.
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (phoneEt != null && phoneEt.getText() != null && "".equals(phoneEt.getText().toString())) {
                    findViewById(R.id.phone_num_delete_btn).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.phone_num_delete_btn).setVisibility(View.VISIBLE);
                }
            }
        });
        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (passwordEt != null && passwordEt.getText() != null && "".equals(passwordEt.getText().toString())) {
                    findViewById(R.id.user_psw_delete_btn).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.user_psw_delete_btn).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Waits one second on a `Handler` bound to the calling thread's looper, the UI thread when
     * called from `onClick`, then sends the code request with the current access token.
     */
    private void sendAuthCode(final String phone, final String type, final String account) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ExchangeApi.sendAuthCode(phone, type, account, UserInfoHelper.getAccessToken()).execute(
                        new ResultCallback<BaseResult>() {

                            @Override
                            public void handleResult(BaseResult response) {

                            }

                            @Override
                            public void onResult(BaseResult response) {
                                // Shows the server's message and records that a code was
                                // requested.
                                ToastUtils.show(response.getMessage(), Toast.LENGTH_SHORT);
                                codeSent = true;
                            }
                        });
            }
        }, 1000);
    }

    /**
     * Runs for 60 seconds, ticking each second. Each tick shows whole seconds left followed by a
     * suffix string, for example 42000ms shows as 42. It keeps the code area unclickable until
     * `onFinish` restores the label and clickability.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onFinish() {
            validationLayout.setClickable(true);
            validationTv.setText(R.string.validation_button);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            validationTv.setText(millisUntilFinished / 1000 + getContext().getString(R.string.after_second_get));
            validationLayout.setClickable(false);
        }
    };

    /**
     * Only changes the button's look: the button stays clickable, and `onClick` checks the input
     * again. The watchers pass false as the second argument to the checks, while `onClick` passes
     * true.
     */
    private void updateRegisterButton() {
        if (null != phoneEt.getText() && null != passwordEt.getText()) {
            if (LoginUtils.checkPhone(phoneEt.getText().toString(), false) &&
                    LoginUtils.checkPassword(passwordEt.getText().toString(), false)) {
                registerBtn.setBackgroundResource(R.drawable.xml_purple_btn);
                // Padding is reset because setting a background resource can apply the drawable's
                // own padding to the button.
                registerBtn.setPadding(0, 0, 0, 0);
            } else {
                registerBtn.setBackgroundResource(R.color.btn_cannot_click);
                registerBtn.setPadding(0, 0, 0, 0);
            }
        }
    }

    private void loginWithQq() {
        QqLogin qqLogin = new QqLogin((Activity) getContext());
        qqLogin.login();
    }

    /**
     * A new API object is made on each call. The auth request goes out only when WeChat is
     * installed and supports the API; otherwise one of two toasts explains why. The host activity
     * finishes right after sending.
     */
    private void loginWithWx() {
        wxApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WX_APP_ID", true);
        if (wxApi.isWXAppInstalled()) {
            if (wxApi.isWXAppSupportAPI()) {
                wxApi.registerApp("YOUR_WX_APP_ID");
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "Weibo";
                wxApi.sendReq(req);
                activity.finish();
            } else {
                ToastUtils.show(getContext().getString(R.string.wx_has_abnormal), Toast.LENGTH_SHORT);
            }
        } else {
            ToastUtils.show(getContext().getString(R.string.check_wx_dont_install), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Waits one second before sending. The `handleResult` callback performs the follow-up login,
     * while `onResult` only shows the server message.
     */
    public void registerAccount(final String phone, final String code, final String type, final String password,
                                final String repeatPassword, final String account) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ExchangeApi.register(phone, code, type, password, repeatPassword, account).execute(
                        new ResultCallback<BaseResult>() {
                            @Override
                            public void handleResult(BaseResult result) {
                                // The phone is stored under "user_name" and then used with the
                                // same password to log in straight away.
                                SharedPrefs.getPreferences().edit().putString("user_name", phone).apply();
                                DataRequestHelper.startAccountLogin(phone, password);
                                ToastUtils.showMessage(activity, activity.getString(R.string.doing_login));
                                if (goMainActivity) {
                                    KeyboardUtils.hideKeyboard(activity);
                                    activity.startActivity(new Intent(activity, MainActivity.class));
                                    // The host is finished one second after `MainActivity` starts,
                                    // not at once.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            activity.finish();
                                        }
                                    }, 1000);
                                }
                            }

                            @Override
                            public void onResult(BaseResult result) {
                                ToastUtils.show(result.getMessage(), Toast.LENGTH_SHORT);
                            }
                        });
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        // All three fields are read before the switch, even for cases that don't use them.
        String phone = phoneEt.getText().toString();
        String password = passwordEt.getText().toString();
        String code = codeEt.getText().toString();
        switch (v.getId()) {

            case R.id.user_psw_delete_btn:
                passwordEt.setText("");
                break;
            case R.id.phone_num_delete_btn:
                phoneEt.setText("");
                break;
            // The countdown starts at the same moment the code is requested, which is only after
            // the phone check passes. The request itself goes out one second later.
            case R.id.validation_rl:
                if (LoginUtils.checkPhone(phone, true)) {
                    countDownTimer.start();
                    sendAuthCode(phone, "2", phone);
                }
                break;
            case R.id.id_qq_login_iv:
                Analytics.trackWithValue("user", "click", "login", 0L, 2L);
                loginWithQq();
                break;
            case R.id.id_wx_login_iv:
                Analytics.trackWithValue("user", "click", "login", 0L, 4L);
                loginWithWx();
                break;
            case R.id.id_register_btn:
                // The phone and password checks come first, and the empty-code check only runs
                // when both pass. The password is sent as both password and repeat, and the phone
                // doubles as the account, with type "2".
                if (LoginUtils.checkPhone(phone, true) && LoginUtils.checkPassword(password, true)) {
                    if ("".equals(code)) {
                        ToastUtils.show(getContext().getString(R.string.auth_code_empty_hint), Toast.LENGTH_LONG);
                    } else {
                        registerAccount(phone, code, "2", password, password, phone);
                    }
                }
                break;
            case R.id.agreement_tv:
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("")));
                break;
            default:
                break;
        }
    }

    /**
     * Cancels the countdown so its callbacks stop updating detached views, and restores the code
     * area to its idle label and clickable state.
     */
    @Override
    protected void onDetachedFromWindow() {
        countDownTimer.cancel();
        validationLayout.setClickable(true);
        validationTv.setText(R.string.validation_button);
        super.onDetachedFromWindow();
    }

    /**
     * Returns false so the fields still handle touches normally.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
