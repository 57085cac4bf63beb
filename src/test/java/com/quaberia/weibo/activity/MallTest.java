/*
 * Robolectric tests that drive the mall, super-fans, novice-package and old VIP screens, then
 * check both the screen and the server's store. Each test seeds the store through server.store(),
 * logs in with VipTest.loginAs, clicks views and waits with waitFor for each asynchronous reply
 * before asserting. The coin figures all start from 100000 for TESTER, so each price shows up as a
 * drop in finance.coinCount. The logout after each test clears the login, and novicePackages hosts
 * the package fragment for the three tests that use it.
 */
package com.quaberia.weibo.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.standin.Store;
import com.quaberia.weibo.AppTestSupport;
import com.quaberia.weibo.R;
import com.quaberia.weibo.widget.NovicePackageFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MallTest extends AppTestSupport {
    /**
     * The ids used by these tests; POOR is the account the server turns away for lack of coins in
     * superFansNeedMonthAndCoins.
     */
    static final long TESTER = 10000001;
    static final long POOR = 10000002;

    @After
    public void logout() {
        // LoginUtils is called statically, so a login would carry into the next test if it were
        // not cleared here.
        LoginUtils.logout();
    }

    /** The mall (started directly) shows the mount grid and, on its VIP tab, sells VIP. */
    @Test
    public void mallTabsShowMountsAndSellVip() throws Exception {
        // The user is taken from the store before the purchase, so its coins and VIP state can be
        // read from the same store afterwards.
        final Store.User u = server.store().user(TESTER);
        VipTest.loginAs(TESTER);
        // The mount list is loaded and cached under "MountMall" before the mall starts, so the
        // grid has its items when the activity builds it; the wait polls that cache key.
        DataRequestHelper.loadMountList();
        waitFor(() -> CacheManager.getImageCache().get("MountMall") != null);
        Activity mall = Robolectric.buildActivity(MallActivity.class).setup().get();
        // Idling the main looper runs posted work, such as the pager creating its pages, before
        // the test reads the pager's children.
        ShadowLooper.idleMainLooper();
        ViewPager pager = (ViewPager) mall.findViewById(R.id.id_mall_select_page);
        GridView mounts = (GridView) pager.getChildAt(0).findViewById(R.id.id_mount_mall_list);
        assertEquals(3, mounts.getAdapter().getCount());

        mall.findViewById(R.id.id_select_vip_mall).performClick();
        assertEquals(1, pager.getCurrentItem());
        View vip = pager.getChildAt(1);
        vip.findViewById(R.id.btn_yue_buy).performClick();
        // VIP is bought from the balance, so the test waits for the success dialog; 100000 minus
        // 99000 leaves a price of 1000 coins.
        waitFor(() -> VipTest.dialogTexts().contains("开通VIP成功"));
        assertEquals(1, server.store().effectiveVip(u));
        assertEquals(99000, u.finance.coinCount);
    }

    /** Super fans of a room for two months, 10000 coins a month. */
    @Test
    public void openSuperFansForTwoMonths() throws Exception {
        final Store.User u = server.store().user(TESTER);
        VipTest.loginAs(TESTER);
        Activity fans = Robolectric.buildActivity(OpenSuperFansActivity.class,
                new Intent().putExtra("roomId", 20000001L)).setup().get();
        // Choosing two months at 10000 coins each makes the screen show the total of 20000.
        fans.findViewById(R.id.id_open_super_fans_two_month).performClick();
        assertTrue(texts(fans.getWindow().getDecorView()).contains("2个月=20000金币"));
        fans.findViewById(R.id.id_open_super_fans_buy_btn).performClick();
        waitFor(() -> "开通超级粉丝成功".equals(ShadowToast.getTextOfLatestToast()));
        // 100000 − 20000 = 80000 coins left after the server takes two months.
        assertEquals(80000, u.finance.coinCount);
        // The guard's expiry minus the server's now must be two months, within a one-day
        // tolerance.
        assertEquals(2 * Store.MONTH, server.store().room(20000001).guards.get(TESTER) - server.store().now(), Store.DAY);
    }

    /** Super fans need a chosen month, and the server refuses too few coins. */
    @Test
    public void superFansNeedMonthAndCoins() throws Exception {
        VipTest.loginAs(POOR);
        Activity fans = Robolectric.buildActivity(OpenSuperFansActivity.class,
                new Intent().putExtra("roomId", 20000001L)).setup().get();
        fans.findViewById(R.id.id_open_super_fans_buy_btn).performClick();
        // No month is chosen yet, so the phone refuses with a toast before any request; that is
        // why no wait is needed here.
        assertEquals("请选择开通月数", ShadowToast.getTextOfLatestToast());
        fans.findViewById(R.id.id_open_super_fans_one_month).performClick();
        fans.findViewById(R.id.id_open_super_fans_buy_btn).performClick();
        waitFor(() -> "金币不足，请充值".equals(ShadowToast.getTextOfLatestToast()));
        // After the server's refusal, POOR still has no guard entry for the room.
        assertFalse(server.store().room(20000001).guards.containsKey(POOR));
    }

    /**
     * Hosts NovicePackageFragment in a bare Activity's content view; idling the looper lets the
     * committed transaction attach the fragment before it is returned.
     */
    static Activity novicePackages() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new NovicePackageFragment()).commit();
        ShadowLooper.idleMainLooper();
        return host;
    }

    /** The novice packages start at the first one still to buy, showing its gifts. */
    @Test
    public void novicePackagesSkipBoughtOnes() throws Exception {
        // With p101 already bought, the fragment should open on a later package, whose gifts
        // include "150朵".
        server.store().user(TESTER).noviceBought.add("p101");
        VipTest.loginAs(TESTER);
        final Activity host = novicePackages();
        waitFor(() -> texts(host.getWindow().getDecorView()).contains("150朵"));
        assertFalse(host.findViewById(R.id.id_novice_package_one).isClickable());
        assertFalse(host.findViewById(R.id.id_novice_package_two).isEnabled());
    }

    /** With every package bought, choosing a way to pay is refused. */
    @Test
    public void allNovicePackagesBought() throws Exception {
        Store.User u = server.store().user(TESTER);
        u.noviceBought.addAll(server.store().novicePackages);
        VipTest.loginAs(TESTER);
        final Activity host = novicePackages();
        // Package six ceasing to be clickable shows the fragment has applied the server's reply.
        waitFor(() -> !host.findViewById(R.id.id_novice_package_six).isClickable());
        host.findViewById(R.id.id_novice_package_for_alipay).performClick();
        assertEquals("所有新手礼包已经购买，不能重复购买", ShadowToast.getTextOfLatestToast());
    }

    /** The old VIP screen opens with its title and closes by its back button. */
    @Test
    public void oldBuyVipScreenOpens() throws Exception {
        // The old VIP screen is built without a login.
        Activity old = Robolectric.buildActivity(BuyVipActivity.class).setup().get();
        assertTrue(texts(old.getWindow().getDecorView()).contains("购买VIP"));
        old.findViewById(R.id.back_btn).performClick();
        assertTrue(old.isFinishing());
    }

    /** Choosing a way to pay keeps the gifts of the package the screen picked. */
    @Test
    public void novicePayKeepsPickedPackage() throws Exception {
        server.store().user(TESTER).noviceBought.add("p101");
        VipTest.loginAs(TESTER);
        final Activity host = novicePackages();
        waitFor(() -> texts(host.getWindow().getDecorView()).contains("150朵"));
        host.findViewById(R.id.id_novice_package_for_alipay).performClick();
        // After choosing a pay way, the shown gifts must still be the picked package's "150朵" and
        // not the first package's "100朵".
        assertTrue(texts(host.getWindow().getDecorView()).contains("150朵"));
        assertFalse(texts(host.getWindow().getDecorView()).contains("100朵"));
        assertFalse(host.findViewById(R.id.id_novice_package_two).isEnabled());
    }
}
