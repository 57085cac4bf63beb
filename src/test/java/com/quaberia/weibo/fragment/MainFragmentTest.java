/*
 * Tests the home plaza on MainActivity against the test server's Store: the recommend and hot
 * lists, category tabs, pull-to-refresh, paging of the hot list, banners and room tiles. Helpers
 * build home and wait until a known room name shows, read the plaza as a flat list of texts, and
 * send synthetic touch events. Touch events are needed because pull-to-refresh and banner taps
 * react to raw touches rather than performClick. A banner is found by the image path in its tag
 * once the banner group holds both entries. Each opened screen is read from the intents queued on
 * the activity shadow.
 */
package com.quaberia.weibo.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lorrovio.standin.Store;
import com.quaberia.weibo.AppTestSupport;
import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.BannerActivity;
import com.quaberia.weibo.activity.LiveActivity;
import com.quaberia.weibo.activity.MainActivity;
import com.quaberia.weibo.activity.StarZoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest extends AppTestSupport {

    /**
     * Home counts as loaded once 朵朵 shows in the plaza; that room is what the tile and dance-tab
     * checks look for.
     */
    private static MainActivity home() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntilShown(main, "朵朵");
        return main;
    }

    private static void waitUntilShown(final MainActivity main, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return plaza(main).contains(text);
            }
        });
    }

    /**
     * Reads the whole plaza view, so recommend, hot and resting tiles all count toward a name.
     */
    private static List<String> plaza(MainActivity main) {
        return texts(main.findViewById(R.id.plaza_view));
    }

    /** A finger drag on a view, from one height to another. */
    private static void drag(View view, float fromY, float toY) {
        // Every event shares down time t while its event time steps on, as a real gesture does;
        // ten equal moves take a drag from 100 to 700 through 160, 220 and so on, and the up comes
        // 20 ms after the last move.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
        // Idling one second of main-looper time lets work posted after the release run before the
        // caller checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at (10, 10) inside the view, far below the long-press timeout,
        // so views reading raw touches take it as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static int count(List<String> texts, String text) {
        // Counts whole-string matches only, so a name inside a longer text is not counted.
        return Collections.frequency(texts, text);
    }

    /** Recommend and hot lists and the category tabs show the server's rooms; a pull reloads them. */
    @Test
    public void plazaListsTabsAndPullToRefresh() throws Exception {
        final MainActivity main = home();
        List<String> shown = plaza(main);
        // recommended: 小美, 阿杰 and 麦霸大叔 (resting); hot: the three live rooms
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("推荐主播", "热门主播", "麦霸大叔", "休息中")));
        // 小美 appears twice, once recommended and once hot, while 朵朵 appears once.
        assertEquals(2, count(shown, "小美"));
        assertEquals(1, count(shown, "朵朵"));

        // a star goes live; a pull at the top reloads the lists
        server.store().room(20000005).live = true;
        // Pulling down from height 100 to 700 while at the top is the gesture the pull-to-refresh
        // view takes as a refresh; the room changed only on the server, so the name waited for
        // next can appear only after the reload.
        drag(main.findViewById(R.id.pull_refresh_scrollview), 100, 700);
        waitUntilShown(main, "晴天");

        // the dance tab shows the dance rooms
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.id_index_scrollable1)).getChildAt(0);
        // The tab strip is the first child of the scrollable; its fourth tab moves the pager to
        // index 3.
        tabs.getChildAt(3).performClick();
        ViewPager pager = (ViewPager) main.findViewById(R.id.id_main_page_pager);
        assertEquals(3, pager.getCurrentItem());
        // The pager's fourth child is taken as that page's view, and its grid must hold exactly
        // one room.
        final View dance = pager.getChildAt(3);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(dance).contains("朵朵");
            }
        });
        assertEquals(1, ((GridView) dance.findViewById(R.id.gridview)).getAdapter().getCount());
    }

    /** Scrolling to the end of the hot list loads its next page, and the last page shows the end. */
    @Test
    public void hotListPagesOnScrollUntilTheEnd() throws Exception {
        // Adds 55 live rooms of star 20000004, ids 30000001 to 30000055, type 4 and one visitor
        // each, to the server before home loads.
        for (int i = 1; i <= 55; i++) {
            Store.Room room = new Store.Room();
            room.id = 30000000 + i;
            room.starId = 20000004;
            room.live = true;
            room.type = 4;
            room.visitorCount = 1;
            server.store().rooms.put(room.id, room);
        }
        final MainActivity main = home();
        final ViewGroup index = (ViewGroup) main.findViewById(R.id.room_main_ListView);
        // page 1 of the hot list: the three seed rooms, then 47 of the new ones; plus his resting room
        assertEquals(47 + 1, count(plaza(main), "麦霸大叔"));
        // The footer stays gone until the end is reached, so its showing below is the sign that
        // page 2 was requested.
        assertEquals(View.GONE, index.findViewById(R.id.foot_view).getVisibility());

        ScrollView scroll = ((PullToRefreshScrollView) main.findViewById(R.id.pull_refresh_scrollview)).getRefreshableView();
        // Scrolling the inner ScrollView by its content's full height reaches the bottom, which
        // starts the next page load.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return index.findViewById(R.id.foot_view).getVisibility() == View.VISIBLE;
            }
        });
        // One more idle binds page 2's tiles before counting: 47 + 8 = 55 new rooms plus the
        // resting one gives 56.
        ShadowLooper.idleMainLooper();
        // page 2 brought the other 8
        assertEquals(55 + 1, count(plaza(main), "麦霸大叔"));
    }

    /** A banner opens its room, or its web page in BannerActivity. */
    @Test
    public void bannerOpensRoomOrPage() throws Exception {
        MainActivity main = home();
        tap(banner(main, "banner/1.jpg"));
        // This intent is waited for, whereas the page banner's below is read right after its tap.
        waitFor(nextStarted(main));
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(20000001L, room.getLongExtra("room_id", 0));

        tap(banner(main, "banner/2.jpg"));
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(BannerActivity.class.getName(), page.getComponent().getClassName());
        // The page banner's link is on the app's own host, built from base_url, with the title
        // passed as its own extra.
        assertEquals(config("base_url") + "/act/recharge.html", page.getStringExtra("click_url"));
        assertEquals("充值送好礼", page.getStringExtra("title"));
    }

    /** A logged-in user's token goes with a banner's link only to the app's own server. */
    @Test
    public void bannerToAnotherHostGetsNoToken() throws Exception {
        logIn(10000001L);
        // Index 1 of the server's banner list is rewritten before home loads, so the app receives
        // the foreign link.
        server.store().banners.get(1).put("tagsrchref", "http://pages.elsewhere.example/act/recharge.html");
        MainActivity main = home();
        tap(banner(main, "banner/2.jpg"));
        Intent page = shadowOf(main).getNextStartedActivity();
        // The link must come back exactly as set, with nothing such as a token added for a host
        // other than the app's.
        assertEquals("http://pages.elsewhere.example/act/recharge.html", page.getStringExtra("click_url"));
    }

    /** Home opened again, with the banner pictures loaded before: both banners show. */
    @Test
    public void bannersWithLoadedPicturesAllShow() throws Exception {
        // Two home screens are built in turn; each banner() call waits until its group holds both
        // banners, and that wait is the whole check.
        banner(home(), "banner/1.jpg");
        banner(home(), "banner/1.jpg");
    }

    /** The router opens the star's zone instead of the room when the star is not live. */
    @Test
    public void bannerOfAStarNotLiveOpensStarZone() throws Exception {
        MainActivity main = home();
        // The room goes offline on the server after home loaded, so the banner still points at it
        // and the router's live check decides where it goes.
        server.store().room(20000001).live = false;
        tap(banner(main, "banner/1.jpg"));
        waitFor(nextStarted(main));
        Intent zone = shadowOf(main).getNextStartedActivity();
        assertEquals(StarZoneActivity.class.getName(), zone.getComponent().getClassName());
        assertEquals(20000001L, zone.getLongExtra("star_id", 0));
    }

    /** Tapping a room tile opens LiveActivity with that room's id. */
    @Test
    public void roomTileOpensLiveActivity() throws Exception {
        MainActivity main = home();
        View tile = null;
        // The loop keeps the last grid child whose texts include 朵朵; that room's id is 20000003.
        for (View v : main.findViewById(R.id.plaza_view).getTouchables()) {
            if (v.getParent() instanceof GridView && texts(v).contains("朵朵")) {
                tile = v;
            }
        }
        GridView grid = (GridView) tile.getParent();
        // performItemClick passes the tile's position among the grid's children and id 0 to the
        // grid's item listener, as a real tap would.
        grid.performItemClick(tile, grid.indexOfChild(tile), 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(20000003L, intent.getLongExtra("room_id", 0));
    }

    /**
     * Waits until the banner container's first child is a group with exactly two banners, then
     * returns the one whose tag string ends with the image path; String.valueOf turns a null tag
     * into "null", so the check never throws.
     */
    private static View banner(MainActivity main, String image) throws Exception {
        final ViewGroup view = (ViewGroup) main.findViewById(R.id.id_main_banner_view);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // the banner group is added when the banners come
                return view.getChildAt(0) != null && ((ViewGroup) view.getChildAt(0)).getChildCount() == 2;
            }
        });
        ViewGroup banners = (ViewGroup) view.getChildAt(0);
        for (int i = 0; i < banners.getChildCount(); i++) {
            if (String.valueOf(banners.getChildAt(i).getTag()).endsWith(image)) {
                return banners.getChildAt(i);
            }
        }
        throw new AssertionError("no banner " + image);
    }

    /**
     * peek leaves the intent queued, so the test can still take it with getNextStartedActivity
     * once the wait ends.
     */
    private static Callable<Boolean> nextStarted(final MainActivity main) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(main).peekNextStartedActivity() != null;
            }
        };
    }
}
