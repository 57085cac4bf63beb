/*
 * Lets a logged-in user pick one of five fixed recharge amounts, shows the coins it buys at 50 per
 * unit, and requests an SMS order for it. selectedAmount and selectedView start on the 5 option
 * and are changed together by taps on tagged views. The order response's URL, a merchant label and
 * a callback are passed to an external call. The callback toasts the result and refreshes user
 * info on code 100. The first-recharge award text is loaded in onCreate.
 */
package com.quaberia.weibo.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.LoginActivity;
import com.quaberia.weibo.pay.recharge.RechargeAmounts;
import com.lorrovio.lib.api.OrderApi;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.model.FirstRechargeAwardResult;
import com.lorrovio.lib.model.SmsOrderIdResult;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.KeyboardUtils;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.UserInfoHelper;

public class SmsPayActivity extends BaseSlideClosableActivity implements View.OnClickListener {
    /**
     * The default amount matches select_money_5, which onCreate marks as selected, so the
     * highlight and the amount start out in agreement.
     */
    private int selectedAmount = RechargeAmounts.RechargeAmount.FIVE.getAmount();
    private View selectedView;
    private TextView coinCountText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_recharge_use_phone);
        selectedView = findViewById(R.id.select_money_5);
        selectedView.setSelected(true);
        coinCountText = (TextView) findViewById(R.id.recharge_star_coin);
        // The coin count is the amount times 50, so 5 shows 250.
        coinCountText.setText(getString(R.string.exchange_output_number, selectedAmount * 50));
        findViewById(R.id.select_money_5).setOnClickListener(this);
        findViewById(R.id.select_money_10).setOnClickListener(this);
        findViewById(R.id.select_money_15).setOnClickListener(this);
        findViewById(R.id.select_money_20).setOnClickListener(this);
        findViewById(R.id.select_money_30).setOnClickListener(this);
        findViewById(R.id.btn_recharge).setOnClickListener(this);
        loadFirstRechargeAward();
    }

    @Override
    protected void hideInputSoft() {
        KeyboardUtils.hideSoftInput(getCurrentFocus());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_recharge:
                requestSmsOrder(selectedAmount);
                break;

            default:
                Object tag = v.getTag();
                if (tag != null) {
                    try {
                        // The tag must be a numeric String. The parse runs before any state
                        // changes, so a NumberFormatException leaves the previous amount and
                        // highlight untouched. A tag of "20", for example, selects 20 and shows
                        // 1000 coins.
                        selectedAmount = Integer.valueOf((String)tag);
                        selectedView.setSelected(false);
                        v.setSelected(true);
                        selectedView = v;
                        coinCountText.setText(getString(R.string.exchange_output_number, selectedAmount * 50));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void requestSmsOrder(int amount) {
        // A logged-out user gets a toast and the login screen, and no order is requested.
        if (!LoginUtils.isLoggedIn()) {
            ToastUtils.showToast(R.string.please_login, 0);
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            // The loading indicator is shown before the request, and both callbacks dismiss it.
            ToastUtils.showLoading(this, R.string.requesting_order_number);
            long uid = UserInfoHelper.getUserInfo().getData().getId();
            OrderApi.requestSmsOrderId(uid, amount).execute(new ResultCallback<SmsOrderIdResult>() {
                @Override
                public void handleResult(SmsOrderIdResult result) {
                    ToastUtils.dismissLoading();
                    // The URL in the order response is passed on, with a merchant label and a
                    // callback.
                    com.vsofo.vpaysmszf.d.a(SmsPayActivity.this, result.getData().getUrl(), "Example Merchant", new com.vsofo.vpaysmszf.c() {
                        @Override
                        public void a(int code, String desc, String payId) {
                        	// The description is shown for every outcome, and only code 100 leads
                        	// to a partial user-info refresh.
                        	ToastUtils.showToast(desc, 0);
                            if (100 == code) {//充值成功
                                DataRequestHelper.refreshUserInfoPartial(SmsPayActivity.this);
                            }
                        }
                    });
                }

                @Override
                public void onResult(SmsOrderIdResult result) {
                    ToastUtils.dismissLoading();
                    ToastUtils.showToast(R.string.request_order_number_fail, 0);
                }
            });
        }
    }
    
    /**
     * 加载首冲奖励文案信息
     */
    private void loadFirstRechargeAward() {
        // The access token is read from the image cache under the key "AccessToken".
        String accessToken = (String) CacheManager.getImageCache().get("AccessToken");
        OrderApi.requestFirstRechargeAward(accessToken).execute(new ResultCallback<FirstRechargeAwardResult>() {
            @Override
            public void handleResult(FirstRechargeAwardResult result) {
                if (result.getData().ismFlag() && result.getData().getmInfo().length > 0) {
                    // The info pieces are joined in order with no separator, and the award view is
                    // shown only when the flag is set and at least one piece exists.
                    String lastResult = "";
                    String[] array = result.getData().getmInfo();
                    for (String s : array) {
                        lastResult += s;
                    }
                    ((TextView)findViewById(R.id.first_recharge_award)).setText(lastResult);
                    findViewById(R.id.first_recharge_award).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.first_recharge_award).setVisibility(View.GONE);
                }
            }

            @Override
            public void onResult(FirstRechargeAwardResult result) {
                findViewById(R.id.first_recharge_award).setVisibility(View.GONE);
            }
        });
    }
}
