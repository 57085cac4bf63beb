/*
 * Tests of the fan lists in a live room. The first opens the "more" grid, picks its eighth cell,
 * switches to the total contribution page and checks that spenders appear in coin order with a
 * coin label. The second seeds a guard for the tester and checks the fans page's guard tab shows
 * him.
 */
package com.quaberia.weibo.activity;

import android.widget.GridView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.widget.FansRankViewPager;
import com.quaberia.weibo.widget.live.center.QueryRoomGuardsListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LiveFansTest extends LiveFeatureTestSupport {
    private static final long TESTER = 10000001;

    /** "more" -> contribution ranking; the total list orders the room's spenders by coins. */
    @Test
    public void contributionRankingListsTopSpenders() throws Exception {
        login(TESTER);
        openRoom(TESTER);
        live.findViewById(R.id.live_room_more).performClick();
        GridView more = (GridView) live.findViewById(R.id.live_room_more_gridview);
        // Position 7 is the eighth cell; the same number is passed as item id.
        more.performItemClick(more.getChildAt(7), 7, 7);
        live.findViewById(R.id.contribution_top_right_title).performClick();
        FansRankViewPager ranks = viewOf(FansRankViewPager.class);
        // The pager's last child is taken as the total list; waiting for "巡管" makes sure its rows
        // have loaded before the order is read.
        waitFor(() -> texts(ranks.getChildAt(ranks.getChildCount() - 1)).contains("巡管"));
        List<String> total = texts(ranks.getChildAt(ranks.getChildCount() - 1));
        assertTrue(total.toString(), total.indexOf("贵宾小王") < total.indexOf("巡管") && total.indexOf("巡管") < total.indexOf("测试用户"));
        assertTrue(total.contains("10000星币"));
    }

    /** The fans page's guard tab lists the star's guards. */
    @Test
    public void guardTabListsGuards() throws Exception {
        // 30 * 86400000L is 2,592,000,000 ms, thirty days ahead; without the L the int product
        // would overflow past 2,147,483,647.
        server.store().room(ROOM).guards.put(TESTER, server.store().now() + 30 * 86400000L);
        login(10000003);
        openRoom(10000003);
        live.findViewById(R.id.id_fans_list).performClick();
        live.findViewById(R.id.fans_live_right_title).performClick();
        // Lets the tab switch's posted work run before the guard list is polled.
        ShadowLooper.idleMainLooper();
        waitFor(() -> texts(viewOf(QueryRoomGuardsListView.class)).toString().contains("测试用户"));
    }
}
