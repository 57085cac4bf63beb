package com.quaberia.weibo.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.standin.Store;
import com.quaberia.weibo.AppTestSupport;
import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.AccountCenterTest;
import com.quaberia.weibo.activity.LoginActivity;
import com.quaberia.weibo.activity.MainActivity;
import com.quaberia.weibo.activity.NewPayActivity;
import com.quaberia.weibo.activity.RechargeSuccessActivity;
import com.quaberia.weibo.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.quaberia.weibo.activity.AccountCenterTest.TESTER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends AppTestSupport {

    @After
    public void logout() {
        LoginUtils.logout();
    }

    /** The recharge screen as the account centre's recharge button opens it. */
    private static Activity openChooser() throws Exception {
        Activity centre = AccountCenterTest.openAccountCentre(TESTER);
        centre.findViewById(R.id.id_gold_balance_btn).performClick();
        return next(centre);
    }

    private static Activity choose(int method) throws Exception {
        Activity chooser = openChooser();
        chooser.findViewById(method).performClick();
        return next(chooser);
    }

    /** Picks an amount and taps recharge on an Alipay, UnionPay or WeChat screen. */
    private static void recharge(Activity pay, int amount) {
        pay.findViewById(amount).performClick();
        pay.findViewById(R.id.recharge).performClick();
    }

    /** What a phone with that app would have. */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static List<Store.Recharge> orders() {
        return server.store().recharges;
    }

    /** A new order of the user, for the amount, through the platform, still waiting for payment. */
    private static void assertUnpaidOrder(String via, int cny) throws Exception {
        waitFor(() -> orders().size() == 4);
        Store.Recharge order = orders().get(3);
        assertEquals(via, order.via);
        assertEquals(TESTER, order.userId);
        assertEquals(cny, order.cny);
        assertEquals(0, order.status);
        assertEquals(100000, server.store().user(TESTER).finance.coinCount);
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The account centre's recharge button and the router the room, gift and shop buttons use open the recharge screen. */
    @Test
    public void rechargeButtonsOpenRechargeScreen() throws Exception {
        Activity chooser = openChooser();
        assertTrue(chooser instanceof NewPayActivity);
        assertEquals("[充值星币, 支付宝充值, 银联充值, 充值卡充值, 微信支付]", texts(chooser.getWindow().getDecorView()).toString());

        ActivityRouter.startRecharge(chooser);
        assertTrue(next(chooser) instanceof NewPayActivity);
    }

    /** A guest who taps recharge or a pay method is sent to login. */
    @Test
    public void guestIsSentToLogin() throws Exception {
        Activity chooser = Robolectric.buildActivity(NewPayActivity.class).setup().get();
        ActivityRouter.startRecharge(chooser);
        assertTrue(next(chooser) instanceof LoginActivity);
        chooser.findViewById(R.id.pay_by_alipay).performClick();
        assertTrue(next(chooser) instanceof LoginActivity);
    }

    /** A gift package payment comes preset: no phone card, and the chosen method pays the package's price. */
    @Test
    public void chooserPassesPresetGiftPackagePayment() throws Exception {
        AccountCenterTest.loginAs(TESTER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPayActivity.class)
                .putExtra("key", "p101").putExtra("Money", 6);
        Activity chooser = Robolectric.buildActivity(NewPayActivity.class, intent).setup().get();
        assertEquals(View.GONE, chooser.findViewById(R.id.pay_by_handset_card).getVisibility());

        chooser.findViewById(R.id.pay_by_alipay).performClick();
        Activity alipay = next(chooser);
        assertEquals(View.GONE, alipay.findViewById(R.id.layout_price_list).getVisibility());
        assertEquals("6元", ((TextView) alipay.findViewById(R.id.new_gift_pay_tv)).getText().toString());
        install("com.alipay.android.app");
        alipay.findViewById(R.id.recharge).performClick();
        assertUnpaidOrder("alipay", 6);
    }

    /** An Alipay order is made, Alipay answers cancelled, the user is told and no coin is added. */
    @Test
    public void alipayUnpaidChangesNoBalance() throws Exception {
        install("com.alipay.android.app");
        Activity alipay = choose(R.id.pay_by_alipay);
        assertEquals("100000", ((TextView) alipay.findViewById(R.id.id_coin_count_textview)).getText().toString());
        recharge(alipay, R.id.select_money1);
        assertUnpaidOrder("alipay", 100);
        waitFor(() -> "充值失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Typed amounts must be whole hundreds up to 50000; without Alipay installed, installing it is offered first. */
    @Test
    public void alipayChecksAmountAndInstallation() throws Exception {
        Activity alipay = choose(R.id.pay_by_alipay);
        EditText other = (EditText) alipay.findViewById(R.id.select_money6);
        other.setText("150");
        alipay.findViewById(R.id.recharge).performClick();
        assertEquals("充值金额须为100的整数倍", ShadowToast.getTextOfLatestToast());
        other.setText("60000");
        alipay.findViewById(R.id.recharge).performClick();
        assertEquals("单次充值不能超过50000元", ShadowToast.getTextOfLatestToast());

        other.setText("300");
        alipay.findViewById(R.id.recharge).performClick();
        assertTrue(dialogMessage().contains("支付宝安全支付服务"));
        assertEquals(3, orders().size());
    }

    /** The UnionPay order goes to the plugin; its cancel answer is shown and no coin is added. */
    @Test
    public void unionPayCancelIsShown() throws Exception {
        install("com.unionpay.uppay");
        Activity uppay = choose(R.id.pay_by_bank_card);
        while (shadowOf(uppay).getNextStartedActivityForResult() != null) {
            // forget the screens opened so far
        }
        recharge(uppay, R.id.select_money2);
        assertUnpaidOrder("unionpay", 200);
        waitFor(() -> shadowOf(uppay).peekNextStartedActivityForResult() != null);
        Intent plugin = shadowOf(uppay).getNextStartedActivityForResult().intent;
        assertEquals(orders().get(3).id, plugin.getStringExtra("tn"));

        shadowOf(uppay).receiveResult(plugin, Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        assertEquals("用户取消了支付", dialogMessage());
    }

    /** Without the UnionPay plugin or WeChat, the app says what is missing. */
    @Test
    public void missingPayAppsAreReported() throws Exception {
        Activity chooser = openChooser();
        chooser.findViewById(R.id.pay_by_bank_card).performClick();
        Activity uppay = next(chooser);
        recharge(uppay, R.id.select_money1);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("完成购买需要安装银联支付控件，是否安装？", dialogMessage());

        chooser.findViewById(R.id.pay_by_wechat).performClick();
        assertEquals("微信版本过低或出现异常", ShadowToast.getTextOfLatestToast());
    }

    /** The WeChat prepay order is made and sent to WeChat, whose cancel answer comes back to the app. */
    @Test
    public void weChatPayCancelIsShown() throws Exception {
        install("com.tencent.mm");
        Activity wechat = choose(R.id.pay_by_wechat);
        recharge(wechat, R.id.select_money3);
        assertUnpaidOrder("tenpay", 500);
        waitFor(() -> shadowOf(wechat).peekNextStartedActivity() != null);
        Activity answer = next(wechat);
        assertTrue(answer instanceof WXEntryActivity);
        assertEquals("操作取消", ShadowToast.getTextOfLatestToast());
        assertTrue(answer.isFinishing());
    }

    /** The phone card page gets the user from the app and reports a submitted card. */
    @Test
    public void phoneCardPageReportsSubmission() throws Exception {
        Activity card = choose(R.id.pay_by_handset_card);
        WebView page = (WebView) card.findViewById(R.id.id_web_view);
        assertEquals("https://www.pay.example/mobile/mobile_payn.html", shadowOf(page).getLastLoadedUrl());
        HandsetCardPayActivity bridge = (HandsetCardPayActivity) shadowOf(page).getJavascriptInterface("userId");
        assertEquals(String.valueOf(TESTER), bridge.upDataId());
        assertEquals("100000", bridge.upDataCoin());

        ((HandsetCardPayActivity) shadowOf(page).getJavascriptInterface("updata")).updataUserInfo();
        assertEquals("充值已提交成功，稍后更新查看金币", ShadowToast.getTextOfLatestToast());
        assertTrue(next(card) instanceof MainActivity);
    }

    /** The SMS order is made; SMS pay answers unpaid and says so. */
    @Test
    public void smsPayAnswersUnpaid() throws Exception {
        AccountCenterTest.loginAs(TESTER);
        Activity sms = Robolectric.buildActivity(SmsPayActivity.class).setup().get();
        sms.findViewById(R.id.select_money_10).performClick();
        assertEquals("可得500星币", ((TextView) sms.findViewById(R.id.recharge_star_coin)).getText().toString());
        sms.findViewById(R.id.btn_recharge).performClick();
        assertUnpaidOrder("sms", 10);
        waitFor(() -> "短信支付不可用，未支付".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The first-recharge award is offered until an order of the user is paid. */
    @Test
    public void firstRechargeAwardEndsWithFirstPaidOrder() throws Exception {
        AccountCenterTest.loginAs(10000002);
        final Activity sms = Robolectric.buildActivity(SmsPayActivity.class).setup().get();
        waitFor(() -> sms.findViewById(R.id.first_recharge_award).getVisibility() == View.VISIBLE);
        assertEquals("首次充值送3000金币和7天VIP", ((TextView) sms.findViewById(R.id.first_recharge_award)).getText().toString());
        sms.findViewById(R.id.btn_recharge).performClick();
        waitFor(() -> orders().size() == 4);

        assertTrue(server.store().payOrder(orders().get(3).id));
        assertEquals(100 + 5 * 50, server.store().user(10000002).finance.coinCount);
        final Activity again = Robolectric.buildActivity(SmsPayActivity.class).setup().get();
        waitFor(() -> again.findViewById(R.id.first_recharge_award).getVisibility() == View.GONE);
    }

    /** The result screen shows the order, amount, account and balance. */
    @Test
    public void resultScreenShowsOrder() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeSuccessActivity.class)
                .putExtra("orderid", "R80000001").putExtra("money", "100").putExtra("account", "tester")
                .putExtra("balance", "110000");
        Activity result = Robolectric.buildActivity(RechargeSuccessActivity.class, intent).setup().get();
        assertEquals("[充值成功, 订单号：R80000001, 充值金额：100元, 充值账号：tester, 账户余额：110000星币]",
                texts(result.getWindow().getDecorView()).toString());
    }
}
