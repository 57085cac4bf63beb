/*
 * Lets a logged-in user top up through WeChat Pay, using an amount picked from preset tiles, typed
 * in, or fixed by a gift passed in the launching intent. onCreate registers the app id, reads the
 * "Money" and "key" extras and switches between the price list and the gift layout, while the text
 * watcher keeps amount matched to the input. A recharge tap validates, checkLoginAndPay requires
 * login and a non-zero amount, requestPrepayOrder sends user id, amount, the device's IPv4 address
 * and giftId to the server, and sendPayRequest signs the returned prepay order and hands it to the
 * WeChat app.
 */
package com.quaberia.weibo.pay;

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
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lorrovio.lib.ActivityManager;
import com.lorrovio.lib.api.OrderApi;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.Finance;
import com.lorrovio.lib.model.TenpayOrderResult;
import com.lorrovio.lib.model.UserInfoResult;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;
import com.lorrovio.lib.util.KeyboardUtils;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.Md5Utils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.UserInfoHelper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 直播套餐支付方式---微信支付
 */
public class WeChatPayActivity extends BaseSlideClosableActivity implements TextWatcher, View.OnClickListener {
    /**
     * App id used both to register with the WeChat SDK and as the appid field of every signed
     * request.
     */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * Sent as partnerId and included in the signed string.
     */
    private static final String WX_MCH_ID = "YOUR_WX_PARTNER_ID";
    /**
     * Appended as the final "key" field of the string that is MD5-signed; it is not placed in the
     * request itself.
     */
    private static final String WX_API_KEY = "YOUR_WX_API_KEY";

    private EditText moneyInput;

    private long amount; //充值金额

    private int presetMoney; //内置支付金额
    private String giftId;

    private View selectedView;

    /**
     * Created with this activity as context and a null app id; registerApp supplies the id in
     * onCreate and again before each request.
     */
    final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);
    
    StringBuffer payLog;

    /**
     * An empty field gives 0, "500" gives 500; the current tile is then unhighlighted so the
     * edited amount is checked as a custom amount on recharge.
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
     * Same routing as the UnionPay screen: back and "other payment" close, recharge validates then
     * pays, and tagged views act as amount tiles.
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
                        // E.g. 250 leaves 50 and is rejected, 200 passes; 0 also passes and is
                        // caught in checkLoginAndPay.
                        if (amount % 100 != 0) {
                            ToastUtils.showToast(R.string.money_put_error, Toast.LENGTH_SHORT);
                            break;
                        }
                        // 50000 is still accepted; anything above it is rejected.
                        if (amount > 50000) {
                            ToastUtils.showToast(R.string.money_put_max, Toast.LENGTH_SHORT);
                            break;
                        }
                    }
                } else {
                    // In gift mode WeChat must be installed and support the API; if either check
                    // fails a toast is shown and amount is left unchanged.
                    if (!wxApi.isWXAppInstalled()) {
                        ToastUtils.showToast(getString(R.string.check_wx_dont_install), Toast.LENGTH_SHORT);
                        break;
                    } else if (!wxApi.isWXAppSupportAPI()) {
                        ToastUtils.showToast(getString(R.string.wx_has_abnormal), Toast.LENGTH_SHORT);
                        break;
                    } else {
                        amount = presetMoney; //内置支付金额
                    }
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
                    // Same view as moneyInput, looked up again by id. setText triggers
                    // onTextChanged to unhighlight the old tile, so v is highlighted only after
                    // it.
                    EditText et = ((EditText) findViewById(R.id.select_money6)); //editText view
                    et.setText(tag.toString());
                    et.setSelection(et.length());
                    selectedView.setSelected(false);
                    v.setSelected(true);
                    selectedView = v;
                }
                break;
        }
    }

    /**
     * Sends logged-out users to LoginActivity, prompts on a zero amount, and only otherwise
     * requests a prepay order.
     */
    private void checkLoginAndPay() {
        if (!LoginUtils.isLogin()) {  //未登录
            ToastUtils.showToast(R.string.please_login, Toast.LENGTH_SHORT);
            //跳转到登陆页面
            Intent intent = new Intent(WeChatPayActivity.this, LoginActivity.class);
            startActivity(intent);
        } else if (amount == 0) {
            ToastUtils.showToast(R.string.select_amount, Toast.LENGTH_SHORT);
        } else {
            requestPrepayOrder();
        }
    }


    /**
     * 调用微信支付
     *
     * @param tenpayOrderResult 服务器返回的预支付订单
     */
    private void sendPayRequest(final TenpayOrderResult tenpayOrderResult) {
        // Registers the app id again right before sending, in addition to the registration in
        // onCreate.
        wxApi.registerApp(WX_APP_ID);

        PayReq req = new PayReq();
        req.appId = WX_APP_ID;
        req.partnerId = WX_MCH_ID;
        req.prepayId = tenpayOrderResult.getData().getPrepayId();
        // Fixed package value that WeChat Pay expects for app payments.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = tenpayOrderResult.getData().getNonceStr();
        req.timeStamp = String.valueOf(getTimestamp());

        // Fields are joined in ascending key order with key last, as WeChat Pay's MD5 signature
        // requires, e.g.
        // "appid=A&noncestr=N&package=Sign=WXPay&partnerid=P&prepayid=X&timestamp=T&key=K".
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("appid=").append(req.appId)
                .append("&noncestr=").append(req.nonceStr)
                .append("&package=").append(req.packageValue)
                .append("&partnerid=").append(req.partnerId)
                .append("&prepayid=").append(req.prepayId)
                .append("&timestamp=").append(req.timeStamp)
                .append("&key=").append(WX_API_KEY);

        // The Md5Utils digest of the string's bytes in the platform default charset, upper-cased,
        // becomes the sign; changing any req field after this line would no longer match the sign.
        req.sign = Md5Utils.md5(stringBuffer.toString().getBytes()).toUpperCase();
        wxApi.sendReq(req);
    }

    /**
     * 微信时间戳（秒）
     */
    private long getTimestamp() {
        // Integer division drops the milliseconds, e.g. 1700000000123 ms becomes 1700000000.
        return System.currentTimeMillis() / 1000;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * 提交生成订单请求，服务器生成微信预支付订单
     */
    private void requestPrepayOrder() {
        // The cached user supplies the id; without it the user is asked to log in and nothing is
        // sent.
        UserInfoResult userInfo = UserInfoHelper.getUserInfo();
        if (userInfo == null) {
            ToastUtils.showToast(R.string.please_login, Toast.LENGTH_SHORT);
            return;
        }
        long userId = userInfo.getData().getId();
        // First non-loopback IPv4 address of the device, sent with the order.
        String ipLocalAddress = getLocalIpAddress();
        OrderApi.requestTenpayOrder(userId, amount, ipLocalAddress, giftId).execute(new ResultCallback<TenpayOrderResult>() {
            @Override
            public void handleResult(final TenpayOrderResult result) {
                // Acts only while this activity is current, so WeChat is not launched over another
                // screen.
                if (ActivityManager.getInstance().isCurrentActivity(WeChatPayActivity.this)) {
                    ToastUtils.dismissLoading();
                    sendPayRequest(result);

                    // The gift-paid event is sent right after the request goes to WeChat, not from
                    // a payment result.
                    EventCenter.getInstance().sendEvent(EventType.NEW_USER_GIFT_ALIPAY_SUCCESS);
                }
            }

            @Override
            public void onResult(TenpayOrderResult result) {
                // Used here as the failure path: logs, closes the loading indicator and shows the
                // order-request failure toast.
                System.out.println("___pay fail");
                ToastUtils.dismissLoading();
                ToastUtils.showToast(R.string.request_order_number_fail, Toast.LENGTH_SHORT);
            }
        });

        // Shown once the request is dispatched; the callbacks above close it.
        ToastUtils.showLoading(WeChatPayActivity.this, getString(R.string.requesting_order_number));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Registers with WeChat at creation so the isWXAppInstalled and isWXAppSupportAPI checks
        // in onClick can run.
        wxApi.registerApp(WX_APP_ID);
        payLog = new StringBuffer();

        setContentView(R.layout.layout_recharge_alipay);

        findViewById(R.id.back_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.wechat_pay);
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.select_other_recharge).setOnClickListener(this);


        String rechargePrompt1 = getString(R.string.uppay_recharge_prompt_1);
        String rechargePrompt2 = getString(R.string.uppay_recharge_prompt_2);
        SpannableString rechargePromptSpan = new SpannableString("*" + rechargePrompt1 + rechargePrompt2);

        // Starting at 1 skips the leading "*"; the exclusive end length+1 covers exactly the first
        // prompt, e.g. 5 characters styles positions 1 to 5.
        rechargePromptSpan.setSpan(new StyleSpan(Typeface.BOLD), 1, rechargePrompt1.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //粗体1-rechargePrompt1.length+1
        rechargePromptSpan.setSpan(new ForegroundColorSpan(0xFFFF00FF), 1, rechargePrompt1.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //紫色1-rechargePrompt1.length+1

        priceListLayout = (LinearLayout) findViewById(R.id.layout_price_list);
        newGiftLayout = (LinearLayout) findViewById(R.id.layout_new_gift);
        payDescription = (TextView) findViewById(R.id.pay_description);
        newGiftPayText = (TextView) findViewById(R.id.new_gift_pay_tv);
        findViewById(R.id.select_money1).setOnClickListener(this);
        findViewById(R.id.select_money2).setOnClickListener(this);
        findViewById(R.id.select_money3).setOnClickListener(this);
        findViewById(R.id.select_money4).setOnClickListener(this);
        findViewById(R.id.select_money5).setOnClickListener(this);
        moneyInput = (EditText) findViewById(R.id.select_money6);

        // A positive Money extra enables gift mode; the amount is also written into the input
        // here, before the watcher is attached, so onTextChanged does not run while selectedView
        // is still null.
        Bundle extras = getIntent().getExtras();
        presetMoney = (int) extras.getInt("Money", 0);
        if (presetMoney > 0) { //新手礼品
            giftId = extras.getString("key");
            presetMoney = (int) extras.getInt("Money", 0);
            moneyInput.setText(Integer.valueOf(presetMoney).toString());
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
     * Base-class hook: hides the soft keyboard for the focused view.
     */
    @Override
    protected void hideInputSoft() {
        KeyboardUtils.hideSoftInput(getCurrentFocus());
    }

    /**
     * 得到本地ip地址
     *
     * @return 第一个非回环的IPv4地址，没有时返回空串
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // IPv6 and loopback addresses are skipped, so a device with only those falls
                    // through to the end.
                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception ex) {
        }
        // Reached when nothing matches or when any exception is thrown while enumerating.
        return "";
    }
}
