/*
 * Drives the signed-out side drawer. Plaza, rank and the online-count label open pages through the
 * MenuCallback, while login, register, recharge, mall and settings start activities; recharge and
 * mall first prompt the user to log in. Selection follows the same rule as on the signed-in page,
 * with plaza and the count label highlighted together. Login results arrive through
 * handleLoginResult, which either refreshes on request code 60 or passes the result to LoginState,
 * and each outcome is reported via StatReporter. update() only refetches the online-visitor count.
 */
package com.quaberia.weibo.widget.main.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.LoginActivity;
import com.quaberia.weibo.activity.RegisterActivity;
import com.quaberia.weibo.activity.SettingsActivity;
import com.quaberia.weibo.adapter.Refreshable;
import com.tencent.tauth.Tencent;
import com.lorrovio.lib.constant.types.PageType;
import com.lorrovio.lib.model.OnlineVisitorCountResult;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.request.TimeStampRequest;
import com.lorrovio.lib.ui.MenuCallback;
import com.lorrovio.lib.util.LoginState;
import com.lorrovio.lib.util.StatReporter;
import com.lorrovio.lib.util.Storage;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.VisitorCountUtils;

public class LeftMenuUnloginPage extends LinearLayout implements View.OnClickListener,
        Refreshable {
    private TextView onlineCountText;
    private View selectedMenuItem;
    private Activity activity;
    private Tencent tencentApi;
    private MenuCallback pageListener;

    public LeftMenuUnloginPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Maps a login request code to a reported type: 0 gives 2, 1 gives 3, and any other code, such
     * as 60, gives 1.
     */
    private long getLoginTypeCode(int requestCode) {
        long typeCode = 1;
        switch (requestCode) {
            case 0:
                typeCode = 2;
                break;
            case 1:
                typeCode = 3;
                break;
            default:
                typeCode = 1;
                break;
        }

        return typeCode;
    }

    /**
     * 判断登录状态是否成功或失败上报
     */

    private void reportLogin(int requestCode, boolean success) {
        // Reports 1 for success and 2 for failure, together with the type from getLoginTypeCode.
        // For example, a failed request with code 1 reports 2 with type 3.
        long loginType = getLoginTypeCode(requestCode);
        if (success) {
            StatReporter.report("user", "issue", "login", 1L, loginType);
        } else {
            StatReporter.report("user", "issue", "login", 2L, loginType);
        }
    }

    /**
     * Same fetch as on the signed-in page, except that a trailing space is appended to the label
     * text.
     */
    private void loadOnlineCount() {
        TimeStampRequest.onlineVisitorCount().execute(new ResultCallback<OnlineVisitorCountResult>() {

            @Override
            public void onSuccess(OnlineVisitorCountResult response) {
                OnlineVisitorCountResult.Data data = response.getData();
                data.setOnlineVisitorCount(VisitorCountUtils.adjust((int) data.getOnlineVisitorCount()));

                Storage.getInstance().put("OnlineVisitorCount", response);// 存储到本地
                if (response != null) {
                    onlineCountText.setText(getResources().getString(R.string.online_count, response
                            .getData().getOnlineVisitorCount()) + " ");
                }
            }

            @Override
            public void onFailure(OnlineVisitorCountResult response) {
                ToastUtils.show("加载失败，请检查网络后重试！",
                        Toast.LENGTH_SHORT);
            }
        });
    }

    private void clearSelection() {
        findViewById(R.id.plaza_unlogin).setSelected(false);
        findViewById(R.id.rank_top_unlogin).setSelected(false);
        findViewById(R.id.setting_unlogin).setSelected(false);
        onlineCountText.setSelected(false);
    }

    /**
     * performClick goes through onClick, so pageListener must already be set. The click opens the
     * plaza page and highlights plaza together with the count label.
     */
    public void selectPlaza() {
        selectedMenuItem = findViewById(R.id.plaza_unlogin);
        selectedMenuItem.performClick();
    }

    public void handleLoginResult(int requestCode, int resultCode, Intent data) {
        // Request code 60 only refreshes the count, and only when the result is OK. Any other code
        // is handed to LoginState.onLoginResult, and a false return shows the login-failed toast.
        if (requestCode == 60) {
            if (resultCode == Activity.RESULT_OK) {
                update();
            }
        } else if (!LoginState.onLoginResult(data, getContext())) {
            ToastUtils.show(R.string.login_fail,
                    Toast.LENGTH_SHORT);
        }
        // For reporting, success means only that the returned Intent carries extras, whichever
        // branch ran above. A null Intent is reported as a failure.
        reportLogin(requestCode, data != null && data.getExtras() != null);
    }

    /**
     * Keeps the hosting activity and creates the login client bound to it.
     */
    public void initTencent(Activity activity) {
        this.activity = activity;
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", this.activity);
    }

    public void setPageListener(MenuCallback listener) {
        pageListener = listener;
    }

    /**
     * show live item selected
     */
    public void highlightPlaza() {
        selectedMenuItem.setSelected(false);
        selectedMenuItem = findViewById(R.id.plaza_unlogin);
        selectedMenuItem.setSelected(true);
        onlineCountText.setSelected(true);
    }

    /**
     * Entries that start another activity set item to null, so the highlight stays put. Plaza,
     * rank and the count label keep item for the selection step below.
     */
    @Override
    public void onClick(View item) {
        switch (item.getId()) {
            case R.id.left_menu_login:
                getContext().startActivity(new Intent(getContext(), LoginActivity.class));
                item = null;
                break;
            case R.id.left_menu_regist:
                getContext().startActivity(new Intent(getContext(), RegisterActivity.class));
                item = null;
                break;
            case R.id.plaza_unlogin:
                pageListener.onOpenPageRequested(PageType.PAGE_TYPE_COMMEND_STAR);
                break;

            case R.id.rank_top_unlogin:
                pageListener.onOpenPageRequested(PageType.PAGE_TYPE_RANK);
                break;

            case R.id.recharge_unlogin:
                com.baidu.mobstat.d.a(getContext(), "me_recharge", "pass", 1);
                com.umeng.a.c.b(getContext(), "me_recharge");
                ToastUtils.show(getContext().getString(R.string.please_login),
                        Toast.LENGTH_SHORT);
                getContext().startActivity(new Intent(getContext(), LoginActivity.class));
                item = null;
                break;
            case R.id.mall_unlogin:
                ToastUtils.show(getContext().getString(R.string.please_login),
                        Toast.LENGTH_SHORT);
                getContext().startActivity(new Intent(getContext(), LoginActivity.class));
                com.baidu.mobstat.d.a(getContext(), "me_Mall", "pass", 1);
                com.umeng.a.c.b(getContext(), "me_Mall");
                item = null;
                break;
            case R.id.setting_unlogin:
                getContext().startActivity(new Intent(getContext(), SettingsActivity.class));
                com.baidu.mobstat.d.a(getContext(), "me_setting", "pass", 1);
                com.umeng.a.c.b(getContext(), "me_setting");
                item = null;
                break;
            case R.id.online_count:
                pageListener.onOpenPageRequested(PageType.PAGE_TYPE_COMMEND_STAR);
                break;
            default:
                item = null;
                break;
        }

        // Plaza and the count label are one choice, so both get highlighted.
        if (item != null && (item.getId() == R.id.online_count || item.getId() == R.id.plaza_unlogin)) {
            clearSelection();
            highlightPlaza();
        } else if (item != null && item != selectedMenuItem) {
            // Only rank reaches here, since plaza and the count label take the branch above.
            // Tapping rank while it is already selected changes nothing.
            clearSelection();
            selectedMenuItem.setSelected(false);
            selectedMenuItem = item;
            selectedMenuItem.setSelected(true);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.plaza_unlogin).setOnClickListener(this);
        findViewById(R.id.rank_top_unlogin).setOnClickListener(this);
        findViewById(R.id.recharge_unlogin).setOnClickListener(this);
        findViewById(R.id.mall_unlogin).setOnClickListener(this);
        findViewById(R.id.setting_unlogin).setOnClickListener(this);

        // The login and register buttons share the same handler, and each one just starts its
        // activity.
        findViewById(R.id.left_menu_login).setOnClickListener(this);
        findViewById(R.id.left_menu_regist).setOnClickListener(this);

        onlineCountText = (TextView) findViewById(R.id.online_count);

        onlineCountText.setOnClickListener(this);
        // Plaza plus the count label is the starting selection.
        selectedMenuItem = findViewById(R.id.plaza_unlogin);
        selectedMenuItem.setSelected(true);
        onlineCountText.setSelected(true);
        update();
    }

    @Override
    public void update() {
        loadOnlineCount();
    }
}
