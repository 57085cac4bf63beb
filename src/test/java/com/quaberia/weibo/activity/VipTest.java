/*
 * Runs the VIP centre end to end against the test server's Store: buying, renewing and giving VIP,
 * the recharge offer when coins are short, hiding as a super VIP, and refusing bad gift accounts.
 * Each test logs in by putting a server token in the image cache and refreshing user info. It then
 * opens home on the my tab, follows the VIP centre link, taps buttons and waits for the dialog or
 * toast text the app shows. Results are checked on the Store's user records: coin counts, VIP
 * level and expiry. The @After hook logs out so no login carries into the next test.
 */
package com.quaberia.weibo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.standin.Store;
import com.quaberia.weibo.AppTestSupport;
import com.quaberia.weibo.R;
import com.quaberia.weibo.widget.dialog.GuideStateManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VipTest extends AppTestSupport {
    /**
     * User ids in the server's store; by the assertions below, TESTER has coins enough to buy and
     * give, POOR holds 100 coins and no VIP, and VIPUSER already has VIP with an expiry.
     */
    static final long TESTER = 10000001;
    static final long POOR = 10000002;
    static final long VIPUSER = 10000003;

    /** Sets the logged-in state as the app keeps it after login: the token, then the user info. */
    static void loginAs(long userId) throws Exception {
        CacheManager.getImageCache().put("AccessToken", server.store().tokenFor(userId));
        DataRequestHelper.refreshUserInfoPartial(RuntimeEnvironment.getApplication());
        // The wait checks the user id as well as the login, so info left from a different user
        // cannot satisfy it early.
        waitFor(() -> LoginUtils.isLoggedIn() && UserInfoHelper.getUserInfo().getData().getId() == userId);
    }

    /** Home with the guides already seen, on the my tab. */
    static MainActivity myTab() {
        // The guide state is cleared before the activity is built, because setup() already runs
        // create and resume, so the new home sees the cleared state.
        GuideStateManager guides = GuideStateManager.getInstance(RuntimeEnvironment.getApplication());
        guides.clearClassify();
        guides.clearSmartShow();
        guides.clearAccount();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_my).performClick();
        // Draining the looper lets work posted by the tab switch finish before the caller looks up
        // views on the my tab.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * Login must happen before home is built so the my tab shows the logged-in layout with the VIP
     * centre entry; returns the screen that entry starts.
     */
    static Activity vipCentre(long userId) throws Exception {
        loginAs(userId);
        MainActivity main = myTab();
        main.findViewById(R.id.id_user_vip_center).performClick();
        return next(main);
    }

    static String dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        // With no dialog yet this gives an empty string, so the contains checks handed to waitFor
        // keep waiting instead of throwing.
        return d == null ? "" : texts(d.getWindow().getDecorView()).toString();
    }

    @After
    public void logout() {
        // Login state lives outside the activities, so each test logs out afterwards and the next
        // starts as a guest.
        LoginUtils.logout();
    }

    /** One month of VIP from the my tab's VIP centre costs 1000 coins on the server. */
    @Test
    public void vipCentreBuysOneMonth() throws Exception {
        final Store.User u = server.store().user(TESTER);
        Activity vip = vipCentre(TESTER);
        vip.findViewById(R.id.btn_yue_buy).performClick();
        waitFor(() -> dialogTexts().contains("开通VIP成功"));
        // Starting from 100000 coins, one month at 1000 coins leaves 99000.
        assertEquals(99000, u.finance.coinCount);
        assertEquals(1, server.store().effectiveVip(u));
        // Adding half a day before the integer division rounds to the nearest day, so 29.6 days
        // left counts as 30 and the time between purchase and check cannot turn it into 29.
        assertEquals(30, (u.vipExpires - server.store().now() + Store.DAY / 2) / Store.DAY);
    }

    /** A VIP renews for twelve months through the renew dialog. */
    @Test
    public void vipRenewsTwelveMonths() throws Exception {
        Store.User u = server.store().user(VIPUSER);
        long before = u.vipExpires;
        Activity vip = vipCentre(VIPUSER);
        assertTrue(((TextView) vip.findViewById(R.id.tv_renew_message)).getText().toString().endsWith("天后到期"));
        vip.findViewById(R.id.renew_but).performClick();
        // The renew dialog is the latest one shown; its item four is the twelve-month option, and
        // the expiry must move by exactly 12 Store.MONTH units.
        Dialog renew = ShadowDialog.getLatestDialog();
        renew.findViewById(R.id.id_item_four_view).performClick();
        renew.findViewById(R.id.id_buy_vip_btn).performClick();
        waitFor(() -> dialogTexts().contains("续费VIP成功"));
        assertEquals(40000, u.finance.coinCount);
        assertEquals(12 * Store.MONTH, u.vipExpires - before);
    }

    /** Too few coins: the centre offers recharge and nothing is bought. */
    @Test
    public void tooFewCoinsForVipOpensRecharge() throws Exception {
        Activity vip = vipCentre(POOR);
        vip.findViewById(R.id.btn_yue_buy).performClick();
        // The prompt is read straight after the click, with no wait, so the shortfall is found
        // without a purchase round trip.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(texts(prompt.getWindow().getDecorView()).contains("去充值"));
        prompt.findViewById(R.id.id_sure_btn).performClick();
        assertTrue(next(vip) instanceof NewPayActivity);
        assertEquals(0, server.store().effectiveVip(server.store().user(POOR)));
        // POOR's 100 coins and zero VIP level are unchanged, so declining the buy bought nothing.
        assertEquals(100, server.store().user(POOR).finance.coinCount);
    }

    /** VIP given to another account, found by its id; the giver pays. */
    @Test
    public void giveVipToAnotherUser() throws Exception {
        final Activity vip = vipCentre(TESTER);
        vip.findViewById(R.id.btn_nian_give).performClick();
        final Dialog give = ShadowDialog.getLatestDialog();
        ((EditText) give.findViewById(R.id.ed_account)).setText(String.valueOf(POOR));
        give.findViewById(R.id.check_account).performClick();
        // The name field fills only once the server has answered the lookup of the typed id, and
        // only then is the gift confirmed.
        waitFor(() -> "穷小子".equals(((EditText) give.findViewById(R.id.ed_name)).getText().toString()));
        give.findViewById(R.id.bt_ok).performClick();
        waitFor(() -> dialogTexts().contains("赠送VIP成功"));
        assertEquals(1, server.store().effectiveVip(server.store().user(POOR)));
        // The giver pays: TESTER goes from 100000 to 90000, so 10000 coins were taken, while POOR
        // is checked for VIP and not for coins.
        assertEquals(90000, server.store().user(TESTER).finance.coinCount);
    }

    /** A super VIP hides from settings; the server keeps the choice. */
    @Test
    public void superVipHidesIdentity() throws Exception {
        final Store.User u = server.store().user(VIPUSER);
        // The level is set on the server record before login, so the user info the app fetches
        // already carries super VIP.
        u.vip = 2;
        loginAs(VIPUSER);
        MainActivity main = myTab();
        main.findViewById(R.id.id_user_settings).performClick();
        Activity settings = next(main);
        ShadowLooper.idleMainLooper();
        settings.findViewById(R.id.id_settings_vip_hide_layout).performClick();
        // The first wait checks the server record and the second the toast, so both the request
        // and its report in the UI are required.
        waitFor(() -> u.vipHiding);
        waitFor(() -> "已开启隐身".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** An account too long to be an id, or one the server does not know, is reported; nothing crashes or hangs. */
    @Test
    public void giveVipReportsBadAccounts() throws Exception {
        final Activity vip = vipCentre(TESTER);
        vip.findViewById(R.id.btn_nian_give).performClick();
        final Dialog give = ShadowDialog.getLatestDialog();
        ((EditText) give.findViewById(R.id.ed_account)).setText("12345678901234567890");
        give.findViewById(R.id.check_account).performClick();
        // The twenty-digit input gets the format toast at once, with no wait, so it is turned away
        // before any request.
        assertEquals("请输入正确的格式", ShadowToast.getTextOfLatestToast());

        ((EditText) give.findViewById(R.id.ed_account)).setText("99999999");
        give.findViewById(R.id.check_account).performClick();
        // The loading dialog is captured just after the lookup starts; once the failure toast
        // shows, it must be closed, so a failed lookup does not leave it up.
        final Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> "信息加载失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!loading.isShowing());
    }
}
