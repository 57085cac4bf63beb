/*
 * Exercises the rank screens opened from the home page's rank tab and from RankActivity, comparing
 * the rows shown with what the server store computes for the same period and with the panel
 * results cached in CacheManager. openPanel is the common entry: it opens the tab, taps a panel
 * and returns the RankItemActivity it started. Lists fill asynchronously, so filled and
 * waitForList search the view tree for any ListView with data rows, rows counts those rows without
 * headers and footers, and row builds a row view straight from the adapter.
 */
package com.quaberia.weibo.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrovio.lib.model.RankGiftStarResult;
import com.lorrovio.lib.model.RankStarResult;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.standin.Store;
import com.quaberia.weibo.AppTestSupport;
import com.quaberia.weibo.R;
import com.quaberia.weibo.widget.ScrollableTabGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RankTest extends AppTestSupport {

    /** Opens the rank tab of home and taps one of its panels. */
    private static RankItemActivity openPanel(int panel) throws Exception {
        // A fresh MainActivity on each call, so one test can open several panels in turn.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_rank).performClick();
        // Idling lets the rank tab's views exist before the panel id is looked up.
        ShadowLooper.idleMainLooper();
        main.findViewById(panel).performClick();
        // next returns the activity the tap started; 300 ms of looper time then lets its posted
        // work run before lists are searched.
        RankItemActivity item = (RankItemActivity) next(main);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return item;
    }

    /** The lists under root that show rows. */
    private static List<ListView> filled(View root) {
        // Depth-first, so lists come in layout order and waitForList takes the first. A ListView
        // with rows is added without searching inside it; one without rows is still a ViewGroup
        // and its children are searched.
        List<ListView> out = new ArrayList<ListView>();
        if (root instanceof ListView && rows((ListView) root) > 0) {
            out.add((ListView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(filled(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Polls until some list under root has rows, then searches again and returns the first one
     * found.
     */
    private static ListView waitForList(final View root) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !filled(root).isEmpty();
            }
        });
        return filled(root).get(0);
    }

    /**
     * The adapter count includes header and footer views, so they are subtracted: 1 header, 10
     * items and 1 footer give 12 - 1 - 1 = 10.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * A new, unattached view for that adapter position, so rows off screen can be inspected and
     * clicked.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** A rank panel opens its full list; a star row opens the room, a rich user's row the zone. */
    @Test
    public void panelOpensFullListWhoseRowsOpenRoomOrZone() throws Exception {
        Store s = server.store();
        RankItemActivity hot = openPanel(R.id.id_rank_hot);
        assertEquals("人气榜", ((TextView) hot.findViewById(R.id.title_tv)).getText().toString());
        ListView stars = waitForList(hot.findViewById(R.id.id_rank_item_contain));
        // The expected list is the store's own day ranking by beans, so both the row count and the
        // first nickname must match it.
        List<long[]> starRank = s.starRank("beans", s.periodStart("day"));
        assertEquals(starRank.size(), rows(stars));
        View first = row(stars, 0);
        assertEquals(s.user(starRank.get(0)[0]).nickName, ((TextView) first.findViewById(R.id.star_rank_name)).getText().toString());
        // A star row starts the live room; a rich row below starts the zone of the day's top
        // spender, passed as other_user_id.
        first.performClick();
        Intent room = shadowOf(hot).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), room.getComponent().getClassName());

        RankItemActivity rich = openPanel(R.id.id_rank_rich);
        ListView users = waitForList(rich.findViewById(R.id.id_rank_item_contain));
        row(users, 0).performClick();
        Intent zone = shadowOf(rich).getNextStartedActivity();
        assertEquals(NewOtherUserZoneActivity.class.getName(), zone.getComponent().getClassName());
        assertEquals(s.spenders(0, s.periodStart("day")).get(0)[0], zone.getLongExtra("other_user_id", 0));
    }

    /** The charm and superstar panels show the first three of the lists they open. */
    @Test
    public void panelsShowTheTopOfTheirLists() throws Exception {
        RankItemActivity charm = openPanel(R.id.id_rank_charm);
        ListView charmList = waitForList(charm.findViewById(R.id.id_main_page_pager));
        RankItemActivity superstar = openPanel(R.id.id_rank_superstar);
        // The superstar screen keeps its lists inside the container's first child; child 0 is the
        // gift list, child 1 the history used in a later test.
        ViewGroup lists = (ViewGroup) ((ViewGroup) superstar.findViewById(R.id.id_rank_item_contain)).getChildAt(0);
        View firstGift = row(waitForList(lists.getChildAt(0)), 0);
        // The panels' data is cached under rankFeather and rankSuper; their first three names must
        // equal the first three rows of the full lists.
        waitFor(() -> CacheManager.getInstance().get("rankFeather") != null && CacheManager.getInstance().get("rankSuper") != null);
        RankStarResult charmPanel = (RankStarResult) CacheManager.getInstance().get("rankFeather");
        RankGiftStarResult superPanel = (RankGiftStarResult) CacheManager.getInstance().get("rankSuper");
        List<String> charmTop = new ArrayList<String>();
        List<String> superTop = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            charmTop.add(charmPanel.getData().get(i).getNickName());
            // For superstar the top three come from the first gift's rank list and appear together
            // in one row's id_rank_1 to id_rank_3 views.
            superTop.add(superPanel.getData().get(0).getRankList().get(i).getNickName());
        }
        assertEquals(charmTop, Arrays.asList(name(row(charmList, 0)), name(row(charmList, 1)), name(row(charmList, 2))));
        assertEquals(superTop, Arrays.asList(name(firstGift.findViewById(R.id.id_rank_1)),
                name(firstGift.findViewById(R.id.id_rank_2)), name(firstGift.findViewById(R.id.id_rank_3))));
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.star_rank_name)).getText().toString();
    }

    /** The charm rank switches between its day, week and month lists by tab. */
    @Test
    public void charmRankSwitchesToMonth() throws Exception {
        Store s = server.store();
        // A feather from 10000001 to 20000003 at the store's current time, which the assert
        // expects to put 朵朵 first on the month list.
        Store.Feather f = new Store.Feather();
        f.time = s.now();
        f.fromId = 10000001;
        f.toId = 20000003;
        s.feathers.add(f);
        RankItemActivity charm = openPanel(R.id.id_rank_charm);
        ScrollableTabGroup tabs = (ScrollableTabGroup) charm.findViewById(R.id.rank_navigation);
        ViewPager pager = (ViewPager) charm.findViewById(R.id.id_main_page_pager);
        assertEquals(3, ((ViewGroup) tabs.getChildAt(0)).getChildCount());
        waitForList(pager);

        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        // The third tab selects pager page 2, the month list.
        assertEquals(2, pager.getCurrentItem());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // After the looper has run, the month page is taken as the pager's last child.
        View month = pager.getChildAt(pager.getChildCount() - 1);
        ListView list = waitForList(month);
        assertEquals("朵朵", ((TextView) row(list, 0).findViewById(R.id.star_rank_name)).getText().toString());
    }

    /** The superstar screen lists the special-gift history, newest day first. */
    @Test
    public void superstarShowsSpecialGiftHistory() throws Exception {
        RankItemActivity superstar = openPanel(R.id.id_rank_superstar);
        ViewGroup lists = (ViewGroup) ((ViewGroup) superstar.findViewById(R.id.id_rank_item_contain)).getChildAt(0);
        // The special-gift history is the second child of the lists group; row 2 is the oldest
        // entry.
        ListView wonder = waitForList(lists.getChildAt(1));
        // special gifts were sent today, yesterday and three days ago (seed)
        assertEquals(3, rows(wonder));
        assertTrue(texts(row(wonder, 2)).contains("城堡"));
    }

    /** The old rank screen, started directly, opens the same full lists. */
    @Test
    public void oldRankScreenOpensRankItems() throws Exception {
        // Taps week-star on RankActivity; the started screen's pager list must show 玫瑰之星 in its
        // first row.
        Activity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
        rank.findViewById(R.id.id_rank_weekstar).performClick();
        RankItemActivity item = (RankItemActivity) next(rank);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        ListView weekStars = waitForList(item.findViewById(R.id.id_main_page_pager));
        assertTrue(texts(row(weekStars, 0)).contains("玫瑰之星"));
    }

    /** Once the week star screen is closed, none of its views takes the app's events any more. */
    @Test
    public void closedWeekStarScreenStopsListening() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_rank).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.id_rank_weekstar).performClick();
        // The started intent is built into a separate controller so the test can drive pause, stop
        // and destroy itself.
        ActivityController<RankItemActivity> item = Robolectric.buildActivity(RankItemActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        waitForList(item.get().findViewById(R.id.id_main_page_pager));
        View content = item.get().getWindow().getDecorView();
        // After back and the full lifecycle end, no object returned by listeners() may be a view
        // inside this screen's window.
        item.get().findViewById(R.id.back_btn).performClick();
        item.pause().stop().destroy();
        for (Object listener : listeners()) {
            assertFalse(listener + " still listens", listener instanceof View && ((View) listener).getRootView() == content);
        }
    }

    /** With nobody spending today the rich list has no rows and says so. */
    @Test
    public void emptyRankSaysNoData() throws Exception {
        // With every spend removed the rich list has nothing to show; both the message and the
        // absence of any filled list are checked.
        server.store().spends.clear();
        final RankItemActivity rich = openPanel(R.id.id_rank_rich);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(rich.findViewById(R.id.id_rank_item_contain)).contains("暂无数据");
            }
        });
        assertTrue(filled(rich.findViewById(R.id.id_rank_item_contain)).isEmpty());
    }
}
