package com.quaberia.weibo.activity;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.widget.abc_pull_to_refresh.RefreshLoadLayout;
import com.lorrovio.standin.Store;
import com.quaberia.weibo.AppTestSupport;
import com.quaberia.weibo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MountTest extends AppTestSupport {
    static final long TESTER = 10000001;
    static final long POOR = 10000002;

    /** Buy screens opened: they stay registered for user info updates (static EventCenter). */
    static final List<Activity> buyScreens = new ArrayList<Activity>();

    @After
    public void logout() {
        for (Activity a : buyScreens) {
            EventCenter.getInstance().removeListener((DataChangeListener) a);
        }
        buyScreens.clear();
        LoginUtils.logout();
    }

    /** The mount mall as the discover tab opens it, for a logged-in user. */
    static Activity mall(long userId) throws Exception {
        VipTest.loginAs(userId);
        MainActivity main = VipTest.myTab();
        main.findViewById(R.id.menu_discover).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.id_divcove_car_mall_layout).performClick();
        final Activity mall = next(main);
        waitFor(() -> ((GridView) mall.findViewById(R.id.id_mount_mall_list)).getAdapter() != null);
        return mall;
    }

    /** Taps send or buy on the mall's item with that name. */
    static Activity pick(Activity mall, String name, int button) throws Exception {
        GridView grid = (GridView) mall.findViewById(R.id.id_mount_mall_list);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (texts(item).contains(name)) {
                item.findViewById(button).performClick();
                buyScreens.add(next(mall));
                return buyScreens.get(buyScreens.size() - 1);
            }
        }
        throw new AssertionError(name + " not in the mall");
    }

    /** The discover tab's car mall lists the mounts on sale with their prices. */
    @Test
    public void mallListsMountsForSale() throws Exception {
        Activity mall = mall(TESTER);
        GridView grid = (GridView) mall.findViewById(R.id.id_mount_mall_list);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.addAll(texts(grid.getAdapter().getView(i, null, grid)));
        }
        for (Store.Mount m : server.store().mounts.values()) {
            assertTrue(names.contains(m.name));
            assertTrue(names.contains(m.price + "金币"));
        }
    }

    /** Buying three months of a mount pays the first month in full, the rest at the renew price, and rides it. */
    @Test
    public void buyMountForThreeMonths() throws Exception {
        final Store.User u = server.store().user(TESTER);
        final Activity buy = pick(mall(TESTER), "宝马", R.id.id_mount_buy);
        buy.findViewById(R.id.id_buy_mount_time_two).performClick();
        assertEquals("80000", ((TextView) buy.findViewById(R.id.id_buy_mount_pay_num)).getText().toString());
        buy.findViewById(R.id.id_buy_mount).performClick();
        waitFor(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, u.currMount);
        assertEquals(20000, u.finance.coinCount);
        waitFor(() -> "20000".equals(((TextView) buy.findViewById(R.id.id_buy_mount_user_coin)).getText().toString()));
        assertEquals(3 * Store.MONTH, u.car.get("2") - server.store().now(), Store.DAY);
    }

    /** Sending a mount to a friend checked by id; the friend owns it, the sender pays. */
    @Test
    public void sendMountToFriend() throws Exception {
        final Store.User friend = server.store().user(POOR);
        final Activity send = pick(mall(TESTER), "自行车", R.id.id_mount_send);
        ((EditText) send.findViewById(R.id.id_buy_mount_user_id)).setText(String.valueOf(POOR));
        send.findViewById(R.id.id_buy_mount_user_operate).performClick();
        waitFor(() -> "穷小子".equals(((TextView) send.findViewById(R.id.id_buy_mount_user_name)).getText().toString()));
        send.findViewById(R.id.id_buy_mount).performClick();
        waitFor(() -> "赠送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(friend.car.containsKey("1"));
        assertEquals(97000, server.store().user(TESTER).finance.coinCount);
        waitFor(() -> "97000".equals(((TextView) send.findViewById(R.id.id_buy_mount_user_coin)).getText().toString()));
    }

    /** Too few coins opens recharge: checked on the phone for buying, by the server for sending. */
    @Test
    public void tooFewCoinsForMountOpensRecharge() throws Exception {
        Activity mall = mall(POOR);
        Activity buy = pick(mall, "自行车", R.id.id_mount_buy);
        buy.findViewById(R.id.id_buy_mount).performClick();
        assertEquals("余额不足，请充值", ShadowToast.getTextOfLatestToast());
        assertTrue(next(buy) instanceof NewPayActivity);

        final Activity send = pick(mall, "自行车", R.id.id_mount_send);
        ((EditText) send.findViewById(R.id.id_buy_mount_user_id)).setText(String.valueOf(TESTER));
        send.findViewById(R.id.id_buy_mount).performClick();
        waitFor(() -> "星币不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(next(send) instanceof NewPayActivity);
        assertEquals(100, server.store().user(POOR).finance.coinCount);
        assertTrue(server.store().user(POOR).car.isEmpty());
    }

    /** The my-mounts row of one mount (two mounts a row). */
    static View slot(Activity mine, int index) {
        ListView list = ((RefreshLoadLayout) mine.findViewById(R.id.refresh_load_layout)).getListView();
        return list.getAdapter().getView(list.getHeaderViewsCount() + index / 2, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.id_sure).performClick();
    }

    /** A login the server no longer knows: my mounts shows none, and the user is asked to log in again. */
    @Test
    public void staleLoginIsAskedToLogInAgain() throws Exception {
        VipTest.loginAs(TESTER);
        MainActivity main = VipTest.myTab();
        settle(); // no reply of the login may store its token again
        CacheManager.getImageCache().put("AccessToken", "stale");
        main.findViewById(R.id.id_user_motoring).performClick();
        final Activity mine = next(main);
        waitFor(() -> mine.findViewById(R.id.refresh_load_layout).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.no_record_layout).getVisibility());
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && texts(d.getWindow().getDecorView()).contains("Token失效，请重新登录！")));
    }

    /** My mounts count days left or days to deletion; a mount is worn, taken off, and an expired one deleted. */
    @Test
    public void myMountsWearTakeOffAndDelete() throws Exception {
        final Store s = server.store();
        final Store.User u = s.user(TESTER);
        u.car.put("1", s.now() - 5 * Store.DAY);
        u.car.put("2", s.now() + 10 * Store.DAY);
        u.car.put("3", s.now() - 40 * Store.DAY);
        u.currMount = 0;
        VipTest.loginAs(TESTER);
        DataRequestHelper.loadMountList();
        waitFor(() -> CacheManager.getImageCache().get("MountMall") != null);
        MainActivity main = VipTest.myTab();
        main.findViewById(R.id.id_user_motoring).performClick();
        final Activity mine = next(main);
        final ListView list = ((RefreshLoadLayout) mine.findViewById(R.id.refresh_load_layout)).getListView();
        // once the server time is known, the mount expired 40 days ago is gone
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1
                && text(slot(mine, 1), R.id.id_effective_date02).length() > 0);

        View row = slot(mine, 0);
        assertEquals("自行车", text(row, R.id.id_mount_name1));
        assertEquals("已过期，24天后删除", text(row, R.id.id_effective_date01));
        assertEquals("剩余10天", text(row, R.id.id_effective_date02));

        row.findViewById(R.id.id_btn_disableR).performClick();
        confirm();
        waitFor(() -> u.currMount == 2);
        waitFor(() -> "停用".equals(text(slot(mine, 1), R.id.id_btn_disableR)));
        slot(mine, 1).findViewById(R.id.id_btn_disableR).performClick();
        confirm();
        waitFor(() -> u.currMount == 0);

        Button delete = (Button) slot(mine, 0).findViewById(R.id.id_btn_disableL);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        confirm();
        waitFor(() -> !u.car.containsKey("1"));
        waitFor(() -> "宝马".equals(text(slot(mine, 0), R.id.id_mount_name1)));
        assertFalse(texts(slot(mine, 0)).contains("自行车"));
    }

    /** Buying is allowed when the balance covers the shown price (first month in full, the rest at the renew price). */
    @Test
    public void buyMountWithJustTheShownPrice() throws Exception {
        final Store.User u = server.store().user(TESTER);
        u.finance.coinCount = 85000;
        final Activity buy = pick(mall(TESTER), "宝马", R.id.id_mount_buy);
        buy.findViewById(R.id.id_buy_mount_time_two).performClick();
        assertEquals("80000", ((TextView) buy.findViewById(R.id.id_buy_mount_pay_num)).getText().toString());
        buy.findViewById(R.id.id_buy_mount).performClick();
        waitFor(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5000, u.finance.coinCount);
        assertTrue(u.car.containsKey("2"));
    }
}
