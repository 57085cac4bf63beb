/*
 * Robolectric tests of the micro-show list, which has two sections, each filled by its own server
 * reply. open waits until both section headers are listed. tap clicks a row, then reads the
 * IndividualPlayResult id from the intent that started IndividualPlayerActivity. The second test
 * pulls up past the last page and checks that the list ends without losing rows.
 */
package com.quaberia.weibo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrovio.lib.model.IndividualPlayResult;
import com.quaberia.weibo.R;
import com.quaberia.weibo.ZoneTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MicroShowTest extends ZoneTestSupport {

    static ListView open(MicroShowActivity show) throws Exception {
        final ListView list = ((PullToRefreshListView) show.findViewById(R.id.ll)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The two headers arrive in separate replies in either order, so the wait checks
                // that both are present rather than their positions.
                return rows(list).containsAll(Arrays.asList("精彩推荐", "好声汇聚")); // two replies, either first
            }
        });
        return list;
    }

    static long tap(MicroShowActivity show, ListView list, int position) {
        // A fresh row view is built from the adapter and passed to performItemClick, with the
        // position also given as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // getNextStartedActivity takes the recorded intent off the queue, so each tap reads only
        // the intent its own click started.
        Intent play = shadowOf(show).getNextStartedActivity();
        assertEquals(IndividualPlayerActivity.class.getName(), play.getComponent().getClassName());
        return ((IndividualPlayResult) play.getSerializableExtra("individualPlay")).get_id();
    }

    /** The micro-show lists the recommended voices, then the good voices; a tap plays that work. */
    @Test
    public void listsVoicesAndPlaysTheTappedOne() throws Exception {
        MicroShowActivity show = Robolectric.buildActivity(MicroShowActivity.class).setup().get();
        ListView list = open(show);
        assertEquals("精彩推荐", texts(list.getAdapter().getView(0, null, list)).get(0));
        assertTrue(rows(list).containsAll(Arrays.asList("晚安小曲", "南山南", "小幸运 翻唱", "小美", "阿杰")));
        // Rows are 0 for the 精彩推荐 header, 1 and 2 for the recommended voices, and 3 for the 好声汇聚
        // header, so the first good voice is row 4.
        int good = 3; // 精彩推荐, two recommended voices, 好声汇聚
        assertEquals("好声汇聚", texts(list.getAdapter().getView(good, null, list)).get(0));
        assertEquals(70000002L, tap(show, list, 1));
        assertEquals(70000001L, tap(show, list, good + 1));
    }

    /** Pulling up past the last page of good voices ends the list, which keeps its voices. */
    @Test
    public void pullUpPastLastPageEndsList() throws Exception {
        MicroShowActivity show = Robolectric.buildActivity(MicroShowActivity.class).setup().get();
        open(show);
        final PullToRefreshListView refresh = (PullToRefreshListView) show.findViewById(R.id.ll);
        // A negative drag pulls up; the first drag reaches the end and the second goes past it to
        // ask for the next page.
        drag(refresh, -3000); // to the end of the list
        drag(refresh, -1500); // and beyond
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(refresh.getRefreshableView()).contains("没有更多了");
            }
        });
        // Once the last page is passed, the refresh mode is set to DISABLED, so no further pulls
        // load anything.
        assertEquals(PullToRefreshBase.Mode.DISABLED, refresh.getMode());
        assertTrue(rows(refresh.getRefreshableView()).containsAll(Arrays.asList("晚安小曲", "小幸运 翻唱")));
    }
}
