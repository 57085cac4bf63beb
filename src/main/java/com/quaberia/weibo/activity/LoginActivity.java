/*
 * Login screen that offers account and password login plus QQ, Sina (AuthorizeActivity, request 1)
 * and WeChat. onCreate loads the cached list of used account names into the autocomplete adapter,
 * wires text watchers that toggle the delete buttons and the login button's look, and reads the
 * GoMainActivity and EnTerLoginRegisterFromSign extras. doLogin saves the name and starts the
 * login; the outcome comes back through onLoginResult or onLoginFailed, which remember new names
 * and update task "51". The static mainPageCallback must be set through init before a
 * sign-in-started flow reaches onShow, onHide or onRefresh. leavingPage marks deliberate
 * navigation so that onStop skips posting POPWINDOW_HINT_IN_MAIN2.
 */
package com.quaberia.weibo.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.quaberia.weibo.widget.dialog.GuideRegisterDialog;
import com.quaberia.weibo.widget.dialog.GuideStateManager;
import com.quaberia.weibo.widget.main.page.PageActions;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lorrovio.lib.api.ExchangeApi;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.net.ApiRequest;
import com.lorrovio.lib.util.Analytics;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.KeyboardUtils;
import com.lorrovio.lib.util.LoginState;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.QqLogin;
import com.lorrovio.lib.util.SharedPrefs;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.model.TaskListResult;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;
import com.lorrovio.lib.ui.LoginFormHelper;
import com.lorrovio.lib.ui.RegisterListener;
import com.lorrovio.sdk.request.BaseResult;
import com.lorrovio.sdk.request.TaskCallback;
import com.lorrovio.sdk.usersystem.AuthorizeActivity;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LoginActivity extends BaseSlideClosableActivity
        implements View.OnClickListener, GuideRegisterDialog.OnGuideRegisterListener, DataChangeListener, RegisterListener {

    private AutoCompleteTextView emailInput;
    private ArrayAdapter<String> nameAdapter;
    private List<String> userNames;
    /**
     * Scratch flag, reset and recomputed on each successful onLoginResult.
     */
    private boolean nameExists;
    private EditText passwordInput;

    private ImageView passwordToggle;
    private TextView registerText;
    private Button loginButton;
    /**
     * Set to true by WeChat login, register and doLogin; read only in onStop.
     */
    private boolean leavingPage;
    /**
     * Taken from the GoMainActivity extra in onCreate. When true, register and login start their
     * next screen directly instead of returning to a caller.
     */
    private boolean goToMain = false;
    /**
     * Taken from the EnTerLoginRegisterFromSign extra. It selects the mainPageCallback calls and
     * is passed on to RegisterActivity.
     */
    private boolean fromSignIn;
    private IWXAPI wxApi;
    private QqLogin loginHelper;
    private LoginFormHelper loginController;
    private final String TAG = "LoginActivity";
    /**
     * Same value as the literal used in the task-list success callback in onLoginResult.
     */
    private final String taskType = "51";
    /**
     * Static, so it is shared by every instance. It stays null until init or setMainPageCallback
     * runs, and the sign-in paths call it without a null check.
     */
    static PageActions mainPageCallback;

    /**
     * determine user login type
     */
    private long toLoginType(int requestCode) {
        // Maps an activity request code to the analytics login type: 0 gives 2, 1 (the Sina
        // request) gives 3, and anything else gives 1. This matches the click events, where Sina
        // is also tracked with 3.
        switch (requestCode) {
            case 0:
                return 2;
            case 1:
                return 3;
            default:
                return 1;
        }
    }

    /**
     * report analysis issue
     */
    private void reportIssue(int requestCode, boolean result) {
        // The event value is 1 for success and 2 for failure, with the login type as a second
        // field. For example, a Sina return carrying extras sends ("user","issue","login",1,3).
        long loginType = toLoginType(requestCode);
        if (result)
            Analytics.trackTypedEvent("user", "issue", "login", 1L, loginType);
        else
            Analytics.trackTypedEvent("user", "issue", "login", 2L, loginType);
    }

    public static void setMainPageCallback(PageActions callback) {
        mainPageCallback = callback;
    }

    public static void init(PageActions mainPage) {
        setMainPageCallback(mainPage);
    }

    /**
     * update login button state
     */
    private void updateLoginButton() {
        String psw = passwordInput.getText().toString();

        String email = emailInput.getText().toString();
        // Only the background changes: the button stays clickable, and doLogin checks the password
        // again itself. Padding is reset to 0 in both branches because setBackgroundResource can
        // apply the drawable's own padding.
        if (LoginUtils.checkAccount(email, false) && LoginUtils.checkPassword(psw, true)) {
            loginButton.setBackgroundResource(R.drawable.xml_purple_btn);

            int padding = 0;
            loginButton.setPadding(padding, 0, padding, 0);
        } else {
            loginButton.setBackgroundResource(R.color.btn_cannot_click);

            int padding = 0;
            loginButton.setPadding(padding, 0, padding, 0);
        }
    }

    /**
     * login with qq
     */
    private void loginWithQq() {
        loginHelper.login();
    }

    /**
     * login with weichat
     */
    private void loginWithWeChat() {
        // Set before the install checks, so even a WeChat attempt that fails the checks keeps
        // onStop from posting the hint.
        leavingPage = true;
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // The app must be installed and must support the API. Each failed check shows a toast and
        // returns without finishing the screen.
        boolean isInstalled = wxApi.isWXAppInstalled();
        if (!isInstalled) {
            ToastUtils.showToast(getString(R.string.check_wx_dont_install), Toast.LENGTH_SHORT);
            return;
        }
        boolean isSupport = wxApi.isWXAppSupportAPI();
        if (!isSupport) {
            ToastUtils.showToast(getString(R.string.wx_has_abnormal), Toast.LENGTH_SHORT);
            return;
        }

        wxApi.registerApp("YOUR_WX_APP_ID");

        // Sends a SendAuth request with scope snsapi_userinfo. This activity finishes right after
        // sending, so it does not receive the WeChat response.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "Weibo";
        wxApi.sendReq(req);

        finish();
    }

    /**
     * go to register activity
     */
    private void goToRegister() {
        leavingPage = true;
        Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
        // With goToMain the register screen starts plainly with GoMainActivity; otherwise it
        // starts with request code 61. Both pass the sign-in flag on, and this screen finishes in
        // either case.
        if (goToMain) {
            intent.putExtra("GoMainActivity", true);
            if (fromSignIn)
                intent.putExtra("EnTerLoginRegisterFromSign", true);
            startActivity(intent);
        } else {
            if (fromSignIn)
                intent.putExtra("EnTerLoginRegisterFromSign", true);
            startActivityForResult(intent, 61);
        }

        finish();
    }

    /**
     * Login to the server
     */
    private void doLogin() {
        leavingPage = true;
        String email = emailInput.getText().toString();
        String psw = passwordInput.getText().toString();
        // Only the password is checked here, not the account. If the check fails, nothing happens
        // beyond leavingPage being set.
        boolean isPswOk = LoginUtils.checkPassword(psw, true);
        if (isPswOk) {
            // The name is saved before the request, then the same credentials go to both
            // DataRequestHelper.startAccountLogin and loginController.login.
            SharedPrefs.getPreferences().edit().putString("user_name", email).apply();
            DataRequestHelper.startAccountLogin(email, psw);
            ToastUtils.showLoading(this, getString(R.string.doing_login));
            loginController.login(email, psw);
            // With goToMain, MainActivity opens without waiting for the login outcome, and this
            // screen finishes 1000 ms later.
            if (goToMain) {
                KeyboardUtils.hideKeyboard(this);
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        LoginActivity.this.finish();
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void onLoginResult(BaseResult result) {

        // The shared handler runs first, so isLoggedIn below reflects this result. fromSignIn is
        // cleared after onShow so a later result does not show the page again.
        LoginUtils.handleLoginResult(result, this, true);
        if (fromSignIn && LoginUtils.isLoggedIn()) {
            mainPageCallback.onShow();
            fromSignIn = false;
        }
        // Remember the user name if it is not in the list yet
        if (result.isSuccess()) {
            nameExists = false;

            if(userNames != null && userNames.size() > 0){
                for (String str : userNames) {
                    if (str.equals(emailInput.getText().toString())) {
                        nameExists = true;
                    }
                }
            }
            if (!nameExists) {
                userNames.add(emailInput.getText().toString());
                // copied first: the adapter may hold userNames itself, which clear() empties
                List<String> names = new ArrayList<>(userNames);
                nameAdapter.clear();
                nameAdapter.addAll(names);
                // Stored under the same key that onCreate reads at startup.
                CacheManager.getImageCache().put("user_name_list_key", userNames);
                nameAdapter.notifyDataSetChanged();
            }

        }
        // When logged in, task "51" status is updated once after the task list loads successfully
        // and once directly below; a task-list failure does nothing.
        if (LoginUtils.isLoggedIn()) {
            ExchangeApi.getTaskList(UserInfoHelper.getAccessToken()).execute(new TaskCallback<TaskListResult>() {
                @Override
                public void onFailure(TaskListResult taskList) {
                }

                @Override
                public void onSuccess(TaskListResult taskList) {
                    DataRequestHelper.modifyTaskStatusWithRetry(UserInfoHelper.getAccessToken(), "51", ApiRequest.getClientInfo(LoginActivity.this));
                }
            });
        }
        if (LoginUtils.isLoggedIn() ) {

            DataRequestHelper.modifyTaskStatusWithRetry(UserInfoHelper.getAccessToken(), taskType, ApiRequest.getClientInfo(this));
        }
    }

    @Override
    public void onLoginFailed() {
        LoginUtils.handleLoginFailure();
        // onHide runs only when the screen was opened from sign-in and no user is logged in after
        // the failure.
        if (fromSignIn && !LoginUtils.isLoggedIn()) {
            mainPageCallback.onHide();
        }
    }

    @Override
    public void onRegisterClick() {
        goToRegister();// request register
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QqLogin gets the result first; true means it consumed the result, and nothing else here
        // runs.
        boolean isDone = loginHelper.onActivityResult(requestCode, resultCode, data);
        if (isDone)
            return;
        // Request 1 is the Sina authorize screen, and its data goes to LoginState. Requests 60 and
        // 61 finish this screen only on RESULT_OK.
        if (requestCode == 1)
            LoginState.onLoginResult(data, this);
        if (requestCode == 60
                || requestCode == 61) {
            if (resultCode == RESULT_OK)
                finish();
        }
        // Every result that QqLogin did not consume is reported, and success means the returned
        // intent carries extras.
        reportIssue(requestCode, data != null && data.getExtras() != null);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_right_tv:
                    goToRegister();

                    break;
                // Clearing the field fires the text watcher, which hides the delete button and
                // refreshes the login button's look.
                case R.id.user_email_delete_btn: {
                    emailInput.setText("");

                }
                break;
                case R.id.user_psw_delete_btn: {
                    passwordInput.setText("");

                }
                break;
                case R.id.id_login_btn:
                    doLogin();// request login
                    break;
                case R.id.id_forget_password:
                    // Passes the typed account on to the recovery screen and finishes 1 second
                    // later. leavingPage is not set on this path.
                    Intent inte = new Intent(LoginActivity.this, LookForPasswordActivity.class);
                    inte.putExtra("user_email", emailInput.getText().toString());
                    startActivity(inte);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                    break;
                case R.id.id_qq_login_iv:
                    Analytics.trackTypedEvent("user", "click", "login", 0L, 2L);
                    loginWithQq();// login with qq
                    break;
                case R.id.id_sina_login_button:
                    Analytics.trackTypedEvent("user", "click", "login", 0L, 3L);
                    Intent sinaIntent = new Intent(LoginActivity.this, AuthorizeActivity.class);
                    sinaIntent.putExtra("Authorize_Key", 2);
                    startActivityForResult(sinaIntent, 1);
                    break;
                case R.id.id_wx_login_iv:
                    Analytics.trackTypedEvent("user", "click", "login", 0L, 4L);
                    loginWithWeChat();// login with weichat
                    break;
            }
        }

    };

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);

        emailInput = (AutoCompleteTextView) findViewById(R.id.id_user_email);
        //Gets the saved username
        userNames = (List<String>) CacheManager.getImageCache().get("user_name_list_key");
        if (userNames != null) {
            nameAdapter = new ArrayAdapter<>(this, R.layout.layout_name_item, userNames);
            emailInput.setAdapter(nameAdapter);

        } else {
            userNames = new ArrayList<>();
            nameAdapter = new ArrayAdapter<>(this, R.layout.layout_name_item, userNames);
            emailInput.setAdapter(nameAdapter);
        }
        EventCenter.getInstance().addListener(EventType.DELETE_USERNAME_COMPLETED, this, DataCenter.getInstance());
        EventCenter.getInstance().addListener(EventType.DELETE_USERNAME_COMPLETED01, this, DataCenter.getInstance());

        // Shows the email delete button if the field already holds text when the screen is
        // created.
        if (!emailInput.getText().toString().equals("")) {
            findViewById(R.id.user_email_delete_btn).setVisibility(View.VISIBLE);
        }

        Intent intent = getIntent();
        goToMain = intent.getBooleanExtra("GoMainActivity", false);
        fromSignIn = intent.getBooleanExtra("EnTerLoginRegisterFromSign", false);
        passwordInput = (EditText) findViewById(R.id.id_user_password);
        passwordToggle = (ImageView) findViewById(R.id.user_psw_show_toggle);
        registerText = (TextView) findViewById(R.id.title_right_tv);
        loginButton = (Button) findViewById(R.id.id_login_btn);
        emailInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each delete button follows whether its field is empty, and afterTextChanged
                // recomputes the login button's look on every edit.
                if (emailInput.getText().toString().equals("")) {
                    findViewById(R.id.user_email_delete_btn).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.user_email_delete_btn).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (passwordInput.getText().toString().equals("")) {
                    findViewById(R.id.user_psw_delete_btn).setVisibility(View.GONE);
                    passwordToggle.setVisibility(View.GONE);
                } else {
                    findViewById(R.id.user_psw_delete_btn).setVisibility(View.VISIBLE);
                    passwordToggle.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        });

        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current state is read from the background: if its ConstantState matches
                // eye_closed, the password is currently hidden and is switched to visible.
                if (passwordToggle.getBackground().getConstantState().equals(
                        getResources().getDrawable(R.drawable.eye_closed).getConstantState())) {
                    passwordToggle.setBackgroundResource(R.drawable.eye_opened);
                    // The visible-password variation with no class bits set.
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);// show the password

                } else {
                    passwordToggle.setBackgroundResource(R.drawable.eye_closed);
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);// hide the password
                }
            }
        });

        registerText.setOnClickListener(clickListener);
        findViewById(R.id.id_login_btn).setOnClickListener(clickListener);
        findViewById(R.id.user_email_delete_btn).setOnClickListener(clickListener);
        findViewById(R.id.user_psw_delete_btn).setOnClickListener(clickListener);
        findViewById(R.id.id_forget_password).setOnClickListener(clickListener);
        findViewById(R.id.id_wx_login_iv).setOnClickListener(clickListener);
        findViewById(R.id.id_qq_login_iv).setOnClickListener(clickListener);
        findViewById(R.id.id_sina_login_button).setOnClickListener(clickListener);
        findViewById(R.id.id_wx_login_iv).setOnClickListener(clickListener);

        // Built only after all three views have been looked up.
        loginController = new LoginFormHelper(emailInput, passwordInput, loginButton);

        // analytics
        Analytics.trackEvent("user", "show", "login", 0L);

        findViewById(R.id.back_btn).setOnClickListener(this);
        TextView screenTitle = (TextView) findViewById(R.id.title_tv);
        screenTitle.setText(R.string.login_name);
        registerText.setText(R.string.register_name);

        //user guide
        if (GuideStateManager.getInstance(this).shouldShowRegisterGuide()) {

            GuideRegisterDialog guideRegisterDialog = new GuideRegisterDialog(this);
            guideRegisterDialog.show();
            GuideStateManager.getInstance(this).dismissRegisterGuide();
            guideRegisterDialog.setListener(this);
        }

        // Created last, but onActivityResult calls it on every result, so it must exist before any
        // child activity returns.
        loginHelper = new QqLogin(this);

    }

    @Override
    public void onDataChanged(EventType eventType, Object data) {
        if (EventType.DELETE_USERNAME_COMPLETED.equals(eventType)) {

        } else if (EventType.DELETE_USERNAME_COMPLETED01.equals(eventType)) {

        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                // Leaving sign-in without logging in asks the main page to refresh.
                if (fromSignIn && !LoginUtils.isLoggedIn())
                    mainPageCallback.onRefresh();

                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Posts the main-page hint only when the screen stops without one of the marked
        // navigations.
        if (!leavingPage) {
            EventCenter.getInstance().notifyEvent(EventType.POPWINDOW_HINT_IN_MAIN2);
        }
    }
}
