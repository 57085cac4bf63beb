/*
 * Lets a logged-in user top up through the UnionPay plugin, using an amount picked from preset
 * tiles, typed in, or fixed by a gift passed in the launching intent. onCreate reads the "Money"
 * and "key" extras, shows the balance and user id, and switches between the price list and the
 * gift layout; the text watcher keeps amount matched to the input field. A recharge tap validates
 * the amount, checkLoginAndPay requires login and a non-zero amount, requestOrderNumber asks the
 * server for an order number, and startUnionPay hands it to the plugin, whose outcome returns
 * through onActivityResult.
 */
package com.quaberia.weibo.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.LoginActivity;
import com.unionpay.UPPayAssistEx;
import com.lorrovio.lib.ActivityManager;
import com.lorrovio.lib.api.OrderApi;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.Finance;
import com.lorrovio.lib.model.UnionpayOrderNumberResult;
import com.lorrovio.lib.model.UserInfoResult;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.KeyboardUtils;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.UserInfoHelper;

/**
 * 直播套餐支付方式---银联支付
 */
public class UPPayActivity extends BaseSlideClosableActivity implements TextWatcher, View.OnClickListener {
    /**
     * Custom amount field; tile taps also write their tag value into it, so typed and chosen
     * amounts both end up here and in amount.
     */
    private EditText moneyInput;

    /**
     * Amount sent with the order request; recomputed on every text change and overwritten by
     * presetMoney in gift mode.
     */
    private long amount; //充值金额

    /**
     * Gift amount from the "Money" extra; zero means the normal recharge flow, and only then does
     * onClick check the typed amount.
     */
    private int presetMoney; //内置支付金额
    /**
     * Read from the "key" extra only when presetMoney is positive, so it stays null outside gift
     * mode; it goes with the order request and its presence selects the gift layout.
     */
    private String giftId;

    /**
     * Highlighted amount tile. It starts as the window's decor view, so setSelected and isSelected
     * calls have a non-null target before any tile is tapped.
     */
    private View selectedView;


    /**
     * Parses the whole field as a decimal long, e.g. "300" gives 300 and an empty field gives 0,
     * then unhighlights the current tile so a hand-edited amount goes through the custom-amount
     * checks on recharge.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 0) {
            amount = 0;
        } else {
            amount = Long.parseLong(s.toString());
        }

        //更改输入金额后,渐变取消选定
        selectedView.setSelected(false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Back and "other payment" both close this screen, recharge validates then pays, and any other
     * view that carries a tag is handled as an amount tile.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.recharge:
                if (presetMoney == 0) {
                    if (!selectedView.isSelected()) {//如果按的是“其它金额” 判断是否是100的倍数，是否超过50000
                        // E.g. 150 leaves 50 and is rejected, 300 passes; 0 passes here too and is
                        // stopped later by checkLoginAndPay.
                        if (amount % 100 != 0) {
                            ToastUtils.showToast(R.string.money_put_error, Toast.LENGTH_SHORT);
                            break;
                        }
                        // 50000 itself is allowed, 50100 is rejected.
                        if (amount > 50000) {
                            ToastUtils.showToast(R.string.money_put_max, Toast.LENGTH_SHORT);
                            break;
                        }
                    }
                } else {
                    // In gift mode the field is ignored and the fixed gift amount is paid.
                    amount = presetMoney; //内置支付金额
                }
                checkLoginAndPay();
                break;
            case R.id.select_other_recharge: //其它支付方式
                finish();
                break;
            default:
                //选择金额
                Object tag = v.getTag();
                if (tag != null) {
                    // setText fires onTextChanged, which stores the tag value in amount and
                    // unhighlights the old tile; selectedView switches to v only afterwards,
                    // otherwise onTextChanged would clear the new tile's highlight.
                    moneyInput.setText(tag.toString());
                    moneyInput.setSelection(moneyInput.length());
                    selectedView.setSelected(false);
                    v.setSelected(true);
                    selectedView = v;
                }
                break;
        }
    }

    /**
     * Last gate before the server call: logged-out users are sent to LoginActivity, a zero amount
     * shows a prompt, and only otherwise is an order requested.
     */
    private void checkLoginAndPay() {
        if (!LoginUtils.isLogin()) {  //未登录
            ToastUtils.showToast(R.string.please_login, Toast.LENGTH_SHORT);
            //跳转到登陆页面
            Intent intent = new Intent(UPPayActivity.this, LoginActivity.class);
            startActivity(intent);
        } else if (amount == 0) {
            ToastUtils.showToast(R.string.select_amount, Toast.LENGTH_SHORT);
        } else {
            requestOrderNumber();
        }
    }


    /**
     * 调用银联支付，未安装支付控件时提示安装
     *
     * @param tn 订单号
     */
    private void startUnionPay(String tn) {
        // Passes the server's order number to the plugin; return codes 2 and -1 open the install
        // dialog, any other code leaves the plugin to report back through onActivityResult.
        int startPay = UPPayAssistEx.startPay(UPPayActivity.this, null, null, tn, "00");
        if (startPay == 2 || startPay == -1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
            // The negative button carries the ok label and starts plugin installation; the
            // positive button carries cancel and only closes the dialog.
            builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UPPayAssistEx.installUPPayPlugin(UPPayActivity.this);
                    dialog.dismiss();
                }
            });

            builder.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without result data no dialog is shown.
        if (data == null) {
            return;
        }

        //判断支付结果
        String msg = "";
        // Compares the "pay_result" extra case-insensitively; a value other than success, fail or
        // cancel leaves msg empty, so the dialog shows only its title.
        String str = data.getExtras().getString("pay_result");
        if (str.equalsIgnoreCase("success")) {
            msg = "支付成功！";

            //通知新手礼包支付成功
            EventCenter.getInstance().sendEvent(EventType.NEW_USER_GIFT_ALIPAY_SUCCESS);

            DataRequestHelper.refreshUserInfoPartial(UPPayActivity.this);


        } else if (str.equalsIgnoreCase("fail")) {
            msg = "支付失败！";
        } else if (str.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("支付结果通知");
        builder.setMessage(msg);
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 提交生成订单请求，服务器生成银联充值订单
     */
    private void requestOrderNumber() {
        // The cached user supplies the id for the order; without it the user is asked to log in
        // and nothing is sent.
        UserInfoResult userInfo = UserInfoHelper.getUserInfo();
        if (userInfo == null) {
            ToastUtils.showToast(R.string.please_login, Toast.LENGTH_SHORT);
            return;
        }
        // Sends user id, amount and giftId, which is null outside gift mode.
        OrderApi.requestUnionpayOrderNumber(userInfo.getData().getId(), amount, giftId)
                .execute(new ResultCallback<UnionpayOrderNumberResult>() {
                    @Override
                    public void onResult(UnionpayOrderNumberResult result) {
                        // Used here as the failure path: closes the loading indicator and shows
                        // the order-request failure toast.
                        ToastUtils.dismissLoading();
                        ToastUtils.showToast(R.string.request_order_number_fail, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void handleResult(UnionpayOrderNumberResult result) {
                        // Continues only while this activity is the current one, so the plugin is
                        // not launched after the user has moved to another screen.
                        if (ActivityManager.getInstance().isCurrentActivity(UPPayActivity.this)) {
                            ToastUtils.dismissLoading();


                            startUnionPay(result.getOrderId());
                        }
                    }
                });

        // The loading indicator is shown once the request is dispatched and is closed inside the
        // callbacks above.
        ToastUtils.showLoading(UPPayActivity.this, getString(R.string.requesting_order_number));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_recharge_alipay);

        findViewById(R.id.back_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.upppay);
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.select_other_recharge).setOnClickListener(this);


        String rechargePrompt1 = getString(R.string.uppay_recharge_prompt_1);
        String rechargePrompt2 = getString(R.string.uppay_recharge_prompt_2);
        SpannableString rechargePromptSpan = new SpannableString("*" + rechargePrompt1 + rechargePrompt2);

        // The range starts at 1 to skip the leading "*" and ends exclusive at length+1, e.g. a
        // 6-character first prompt styles characters 1 through 6.
        rechargePromptSpan.setSpan(new StyleSpan(Typeface.BOLD), 1, rechargePrompt1.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //粗体1-rechargePrompt1.length+1
        rechargePromptSpan.setSpan(new ForegroundColorSpan(0xFFFF00FF), 1, rechargePrompt1.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //紫色1-rechargePrompt1.length+1

        // The five preset tiles fall into onClick's default branch and supply their amount through
        // their tags; the sixth id is the free-form input.
        findViewById(R.id.select_money1).setOnClickListener(this);
        findViewById(R.id.select_money2).setOnClickListener(this);
        findViewById(R.id.select_money3).setOnClickListener(this);
        findViewById(R.id.select_money4).setOnClickListener(this);
        findViewById(R.id.select_money5).setOnClickListener(this);
        moneyInput = (EditText) findViewById(R.id.select_money6);

        priceListLayout = (LinearLayout) findViewById(R.id.layout_price_list);
        newGiftLayout = (LinearLayout) findViewById(R.id.layout_new_gift);
        payDescription = (TextView) findViewById(R.id.pay_description);
        newGiftPayText = (TextView) findViewById(R.id.new_gift_pay_tv);

        Bundle extras = getIntent().getExtras();
        // A positive Money extra turns on gift mode: giftId comes from "key" and the gift text
        // shows the amount with the yuan suffix.
        presetMoney = (int) extras.getInt("Money", 0);
        if (presetMoney > 0) { //新手礼品
            giftId = extras.getString("key");
            presetMoney = (int) extras.getInt("Money", 0);

            newGiftPayText.setText(Integer.valueOf(presetMoney).toString() + getString(R.string.pay_yuan));
            moneyInput.setSelection(moneyInput.length());
        }

        // Shows the finance coin count, or 0 when the user data has no finance record.
        UserInfoResult userInfo = UserInfoHelper.getUserInfo();
        Finance finance = userInfo.getData().getFinance();
        //显示余额
        if (finance != null) {
            TextView view = (TextView) findViewById(R.id.id_coin_count_textview);
            view.setText(String.valueOf(finance.getCoinCount()));
        } else {
            TextView view = (TextView) findViewById(R.id.id_coin_count_textview);
            view.setText(String.valueOf(0));
        }

        //显示用户id
        ((TextView) findViewById(R.id.user_id)).setText(String.valueOf((userInfo.getData().getId())));
        // Registered after the fields are set up; from here every edit updates amount.
        moneyInput.addTextChangedListener(this);
        //如果有新手礼包，显示新手礼品支付
        if (giftId != null) {
            priceListLayout.setVisibility(View.GONE);
            newGiftLayout.setVisibility(View.VISIBLE);
            newGiftPayText.setVisibility(View.VISIBLE);
            payDescription.setText(R.string.new_gift_pay_description);
        } else {
            priceListLayout.setVisibility(View.VISIBLE);
            newGiftLayout.setVisibility(View.GONE);
            newGiftPayText.setVisibility(View.GONE);
            payDescription.setText(R.string.select_recharge_money);
        }
        // Assigned last, after the watcher is attached, so selectedView is set before any user
        // edit can reach onTextChanged.
        selectedView = getWindow().getDecorView();
    }

    private LinearLayout priceListLayout;
    private LinearLayout newGiftLayout;
    private TextView payDescription;
    private TextView newGiftPayText;

    /**
     * Base-class hook: hides the soft keyboard for whichever view has focus.
     */
    @Override
    protected void hideInputSoft() {
        KeyboardUtils.hideSoftInput(getCurrentFocus());
    }
}
