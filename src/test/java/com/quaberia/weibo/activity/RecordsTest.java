/*
 * Checks the pay, spend and lottery record screens opened from the account centre, reading their
 * pull-to-refresh lists row by row against the records in the server store. openRecords waits
 * until the list either has rows or is hidden, covering both a filled list and the empty view.
 * pullUp calls the refresh listener the library keeps in a private field, as the pull-up gesture
 * would, and the end of paging shows as the list's mode set to PULL_FROM_START. Each test ends
 * with a logout so no login carries into the next.
 */
package com.quaberia.weibo.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.standin.Store;
import com.quaberia.weibo.AppTestSupport;
import com.quaberia.weibo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest extends AppTestSupport {

    @After
    public void logout() {
        LoginUtils.logout();
    }

    /** Opens a record screen from the account centre and waits for its first page. */
    private static Activity openRecords(long userId, int row, final int listId) throws Exception {
        Activity centre = AccountCenterTest.openAccountCentre(userId);
        centre.findViewById(row).performClick();
        final Activity records = next(centre);
        // A hidden list means the screen switched to its empty view; otherwise a row count above 0
        // means the first page has arrived.
        waitFor(() -> records.findViewById(listId).getVisibility() != View.VISIBLE
                || rows(records, listId) > 0);
        return records;
    }

    /**
     * Record ids point at PullToRefreshListView wrappers; the ListView holding the rows is the
     * refreshable view inside.
     */
    static ListView list(Activity activity, int listId) {
        return ((PullToRefreshListView) activity.findViewById(listId)).getRefreshableView();
    }

    /**
     * 0 until an adapter is set, then data rows only, with header and footer views taken off.
     */
    static int rows(Activity activity, int listId) {
        ListView list = list(activity, listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount()
                - list.getFooterViewsCount();
    }

    /**
     * position counts data rows, so the header count is added to reach the adapter index; the
     * row's texts come back in the list's toString form, such as [a, b].
     */
    static String shown(Activity activity, int listId, int position) {
        ListView list = list(activity, listId);
        View row = list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
        return texts(row).toString();
    }

    /** The user pulls the list up past its end (the library's pull-up gesture ends in this call). */
    @SuppressWarnings("unchecked")
    static void pullUp(Activity activity, int listId) throws Exception {
        // The listener is read by reflection from mOnRefreshListener2, so the screen must have
        // registered an OnRefreshListener2 for the call below to work.
        Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        field.setAccessible(true);
        PullToRefreshListView view = (PullToRefreshListView) activity.findViewById(listId);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) field.get(view)).onPullUpToRefresh(view);
    }

    /** The credited recharges of the last 30 days; an order still waiting for payment is not one. */
    @Test
    public void payRecordsShowRecharges() throws Exception {
        // No status is set here, unlike the paid recharges later with status 1, so this order
        // counts as unpaid and only the seeded R80000001 for 100 is listed.
        Store.Recharge waiting = new Store.Recharge();
        waiting.id = "R90000003";
        waiting.userId = AccountCenterTest.TESTER;
        waiting.time = server.store().now();
        waiting.coin = 20000;
        waiting.cny = 200;
        server.store().recharges.add(waiting);
        Activity records = openRecords(AccountCenterTest.TESTER, R.id.id_pay_record, R.id.id_recharge_list);
        assertEquals(1, rows(records, R.id.id_recharge_list));
        String row = shown(records, R.id.id_recharge_list, 0);
        assertTrue(row, row.contains("R80000001") && row.contains("100"));
    }

    /** Pulling up goes back a month at a time; the last page ends paging with the footer. */
    @Test
    public void payRecordsPageBackThenEnd() throws Exception {
        final Activity records = openRecords(AccountCenterTest.TESTER, R.id.id_pay_record, R.id.id_recharge_list);
        // One pull loads the previous month, adding R80000002 as the second row.
        pullUp(records, R.id.id_recharge_list);
        waitFor(() -> rows(records, R.id.id_recharge_list) == 2);
        assertTrue(shown(records, R.id.id_recharge_list, 1).contains("R80000002"));
        PullToRefreshListView view = (PullToRefreshListView) records.findViewById(R.id.id_recharge_list);
        // PULL_FROM_START leaves only pulling down enabled, so no further page is asked for.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, view.getMode());
    }

    /** The spend records, newest first, under one date header per day. */
    @Test
    public void spendRecordsShowGifts() throws Exception {
        Activity records = openRecords(AccountCenterTest.TESTER, R.id.id_spend_record, R.id.id_spend_list);
        // The six rows mix date headers with spend rows.
        assertEquals(6, rows(records, R.id.id_spend_list));
        String row = shown(records, R.id.id_spend_list, 3);
        assertTrue(row, row.contains("送给：小美") && row.contains("礼物：幸运草") && row.contains("花费200星币"));
        List<String> days = new ArrayList<String>();
        for (int i = 0; i < 6; i++) {
            // The regex keeps a row's first text, up to the first comma of its [a, b, ...] form; a
            // row whose first text is a yyyy-MM-dd date is a header.
            String first = shown(records, R.id.id_spend_list, i).replaceAll("^\\[([^,]*),.*$", "$1");
            if (first.matches("\\d{4}-\\d\\d-\\d\\d")) {
                days.add(first);
            }
        }
        List<String> newestFirst = new ArrayList<String>(days);
        Collections.sort(newestFirst, Collections.reverseOrder());
        // Four headers, and sorting a copy in reverse must give the same order; yyyy-MM-dd dates
        // sort correctly as strings.
        assertEquals(4, days.size());
        assertEquals(newestFirst, days);
    }

    /** The lucky gifts sent and what they won. */
    @Test
    public void lotteryRecordsShowWins() throws Exception {
        Activity records = openRecords(AccountCenterTest.TESTER, R.id.id_lottery_record, R.id.id_lottery_list);
        assertEquals(1, rows(records, R.id.id_lottery_list));
        String row = shown(records, R.id.id_lottery_list, 0);
        assertTrue(row, row.contains("幸运草") && row.contains("1000"));
    }

    /** A user without records sees the empty view. */
    @Test
    public void noLotteryRecordsShowsEmptyView() throws Exception {
        // User 10000002 has no lottery records, so openRecords returns once the list is hidden.
        Activity records = openRecords(10000002, R.id.id_lottery_record, R.id.id_lottery_list);
        assertEquals(View.VISIBLE, records.findViewById(R.id.no_record_layout).getVisibility());
        assertEquals("[暂无数据]", texts(records.findViewById(R.id.no_record_layout)).toString());
    }

    /** Pulling up through an older month with two pages shows both pages; none is skipped. */
    @Test
    public void payRecordsPageThroughOlderMonth() throws Exception {
        // Twenty paid recharges 45 days back, enough to fill more than one page of an older month.
        for (int i = 0; i < 20; i++) {
            Store.Recharge paid = new Store.Recharge();
            paid.id = "R9100" + (1000 + i);
            paid.userId = AccountCenterTest.TESTER;
            paid.time = server.store().now() - 45 * Store.DAY;
            paid.coin = 100;
            paid.cny = 1;
            paid.status = 1;
            server.store().recharges.add(paid);
        }
        final Activity records = openRecords(AccountCenterTest.TESTER, R.id.id_pay_record, R.id.id_recharge_list);
        pullUp(records, R.id.id_recharge_list);
        // Each pull must reach its exact count, 21 and then 22, and PULL_FROM_START after the
        // second shows that paging then ended.
        waitFor(() -> rows(records, R.id.id_recharge_list) == 21);
        pullUp(records, R.id.id_recharge_list);
        waitFor(() -> rows(records, R.id.id_recharge_list) == 22);
        PullToRefreshListView view = (PullToRefreshListView) records.findViewById(R.id.id_recharge_list);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, view.getMode());
    }
}
