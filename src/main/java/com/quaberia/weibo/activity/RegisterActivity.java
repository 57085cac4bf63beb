/*
 * Hosts the register and login screen, with third-party login done by QqLogin and its outcome
 * delivered through the RegisterListener callbacks. A result is handed to LoginUtils; when the
 * screen was opened from the sign flow and login succeeded, the shared main page is shown. Once
 * logged in, it asks ExchangeApi for the task list, and the failure callback reports task status
 * for channel "51". The static main page must be supplied through init or setMainPage before any
 * callback or back click uses it. Leaving without any register result fires a main-screen hint
 * event from onStop.
 */
package com.quaberia.weibo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.api.ExchangeApi;
import com.lorrovio.lib.net.ApiRequest;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.QqLogin;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.model.TaskListResult;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;
import com.lorrovio.lib.ui.RegisterListener;
import com.lorrovio.sdk.request.BaseResult;
import com.lorrovio.sdk.request.TaskCallback;
import com.quaberia.weibo.widget.main.page.PageActions;

public class RegisterActivity extends BaseSlideClosableActivity implements View.OnClickListener, RegisterListener {

    /**
     * Static, so it is shared by every instance and stays set after this activity finishes.
     */
    static PageActions mainPage;

    public static void setMainPage(PageActions mainPage) {

        RegisterActivity.mainPage = mainPage;
    }

    public static void init(PageActions mainPage) {
        setMainPage(mainPage);
    }

    private QqLogin thirdPartyLogin;

    /**
     * Read from the "EnTerLoginRegisterFromSign" extra; cleared once the main page has been shown
     * after login.
     */
    private boolean fromSign;

    private boolean suppressTip = false;

    /**
     * Set by any register result, successful or not, and checked in onStop.
     */
    private boolean registered;

    /**
     * Channel id sent with the task status report after login.
     */
    private final String channelId = "51";

    @Override
    public void onRegisterCancelled() {

        // Cancelling clears any login state and hides the main page.
        LoginUtils.clearLoginState();
        mainPage.onHide();
    }

    @Override
    public void onRegisterResult(BaseResult result) {

        registered = true;

        // 处理登录
        if (suppressTip) {

            LoginUtils.handleLoginResult(result, this, true);

        } else if (LoginUtils.handleLoginResult(result, this, false)) {

            setResult(Activity.RESULT_OK);
            finish();
        }

        if (fromSign && LoginUtils.isLoggedIn()) {

            mainPage.onShow();
            fromSign = false;
        }

        // 处理任务
        if (LoginUtils.isLoggedIn()) {

            // The success callback goes to an empty handler; only the failure callback calls
            // modifyTaskStatusWithRetry.
            ExchangeApi.createRequest(UserInfoHelper.getAccessToken()).execute(new TaskCallback() {

                @Override
                public void onSuccess(BaseResult result) {

                    onTaskListEmpty((TaskListResult) result);
                }

                @Override
                public void onFailure(BaseResult result) {

                    reportTaskList((TaskListResult) result);
                }

                public void reportTaskList(TaskListResult result) {

                    DataRequestHelper.modifyTaskStatusWithRetry(
                            UserInfoHelper.getAccessToken(), channelId, ApiRequest.getCommonParams(RegisterActivity.this));
                }

                public void onTaskListEmpty(TaskListResult result) {

                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // QqLogin gets the result first so it can finish its login flow.
        thirdPartyLogin.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.back_btn:
                finish();

                // finish does not end this method, so the main page still refreshes when the user
                // backs out of a sign-flow entry without logging in.
                if (fromSign && !LoginUtils.isLoggedIn()) {

                    mainPage.onRefresh();
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_register);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.register_name);
        findViewById(R.id.back_btn).setOnClickListener(this);
        fromSign = getIntent().getBooleanExtra("EnTerLoginRegisterFromSign", false);

        thirdPartyLogin = new QqLogin(this);

    }

    @Override
    protected void onStop() {

        super.onStop();

        if (!registered) {
            // Runs on every stop before a result arrives, including when the app only goes to the
            // background.
            EventCenter.getInstance().notifyDataChanged(EventType.POPWINDOW_HINT_IN_MAIN2);
        }
    }
}
