/*
 * Robolectric tests of the recently-watched stars list. visit records a visit the way the live
 * room does, and the list is kept in the cache under "RecentlyViewStarList". The @After step
 * removes that key and resets RoomState, so visits do not leak between tests. A pull-down refresh
 * asks the server which stars are live and reorders the list.
 */
package com.quaberia.weibo.activity;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.LiveRoomUtils;
import com.quaberia.weibo.R;
import com.quaberia.weibo.ZoneTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyRecentlyStarTest extends ZoneTestSupport {

    /** What the live room records of a visit. */
    static void visit(long starId, String nickName, boolean live) {
        // addRecentlyViewedStar takes no arguments and reads RoomState, so every field is set
        // before it is called; the star id also serves as the room id.
        RoomState.setFansValue(starId);
        RoomState.setRoomId(starId);
        RoomState.setStarName(nickName);
        RoomState.setLive(live);
        LiveRoomUtils.addRecentlyViewedStar();
    }

    @After
    public void forgetVisits() {
        // The cache and RoomState outlast a test, so both are cleared here.
        CacheManager.getImageCache().remove("RecentlyViewStarList");
        RoomState.reset();
    }

    /** The watched stars are listed newest first; a refresh asks who is live and puts them first. */
    @Test
    public void refreshPutsLiveRoomsFirst() throws Exception {
        visit(20000001L, "小美", false);
        visit(20000004L, "麦霸大叔", true);
        MyRecentlyStarActivity recent = Robolectric.buildActivity(MyRecentlyStarActivity.class).setup().get();
        PullToRefreshListView refresh = (PullToRefreshListView) recent.findViewById(R.id.refresh_load_layout1);
        final ListView list = refresh.getRefreshableView();
        // 20000004 was visited last and is listed first; each star gives a name row followed by an
        // id row.
        assertEquals(Arrays.asList("麦霸大叔", "20000004", "小美", "20000001"), rows(list));

        // A positive drag pulls down to refresh.
        drag(refresh, 1500);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // After the refresh, the server reports 小美 as live and moves it first, replacing
                // the flags visit recorded.
                return rows(list).equals(Arrays.asList("小美", "20000001", "麦霸大叔", "20000004"));
            }
        });
        // The live icon shows only on the row of the star the server reports as live.
        assertEquals(View.VISIBLE, row(list, "小美").findViewById(R.id.id_img_recently_star_isplay).getVisibility());
        assertEquals(View.GONE, row(list, "麦霸大叔").findViewById(R.id.id_img_recently_star_isplay).getVisibility());
    }

    /** Without visits the page says there is nothing. */
    @Test
    public void noVisitsShowsEmptyPage() throws Exception {
        // With no visits recorded, the empty page shows at once, with no server reply to wait for.
        MyRecentlyStarActivity recent = Robolectric.buildActivity(MyRecentlyStarActivity.class).setup().get();
        assertEquals(View.VISIBLE, recent.findViewById(R.id.no_record_layout).getVisibility());
        assertEquals(View.GONE, recent.findViewById(R.id.refresh_load_layout1).getVisibility());
    }
}
