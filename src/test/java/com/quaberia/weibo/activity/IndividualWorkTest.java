/*
 * Drives the works list screen under Robolectric. Each test logs in as a given user, builds
 * IndividualWorkActivity through its full lifecycle, and waits until the asynchronous first page
 * has filled the pull-to-refresh list or shown the empty page. Only then are rows, paging mode or
 * the player launch checked. The tap test reads the intent the activity asked to start instead of
 * running the player.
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
public class IndividualWorkTest extends ZoneTestSupport {

    /** A star's own works are listed newest first with their length; a tap plays the work. */
    @Test
    public void myWorksListAndPlay() throws Exception {
        // User 20000001 is expected to own both works checked below, so the list has rows to order
        // and tap.
        loginAs(20000001L);
        IndividualWorkActivity works = Robolectric.buildActivity(IndividualWorkActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) works.findViewById(R.id.ll)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list).containsAll(Arrays.asList("晚安小曲", "03:00", "小幸运 翻唱", "03:35"));
            }
        });
        // Newest first: the later work, with its 03:00 length, must come before the older one,
        // with its 03:35 length.
        assertTrue(rows(list).indexOf("晚安小曲") < rows(list).indexOf("小幸运 翻唱"));
        // Clicks adapter position 1; the assertions below pin that this position carries work
        // 70000001.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // Robolectric does not start the next activity; the intent is only recorded, and it is
        // read here.
        Intent play = shadowOf(works).getNextStartedActivity();
        assertEquals(IndividualPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The whole work travels as a serializable extra under individualPlay, so id and title can
        // be read from the intent.
        IndividualPlayResult work = (IndividualPlayResult) play.getSerializableExtra("individualPlay");
        assertEquals(70000001L, work.get_id());
        assertEquals("小幸运 翻唱", work.getTitle());
    }

    /** Pulling up past the last page ends the list and stops paging. */
    @Test
    public void pullUpPastLastPageEndsList() throws Exception {
        loginAs(20000001L);
        IndividualWorkActivity works = Robolectric.buildActivity(IndividualWorkActivity.class).setup().get();
        final PullToRefreshListView refresh = (PullToRefreshListView) works.findViewById(R.id.ll);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(refresh.getRefreshableView()).contains("晚安小曲");
            }
        });
        // The first upward drag reaches the last row; the second asks for a page after the last
        // one.
        drag(refresh, -1500); // to the end of the list
        drag(refresh, -1500); // and beyond
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(refresh.getRefreshableView()).contains("没有更多了");
            }
        });
        // Past the last page, pulling is switched off, so further drags cannot trigger more loads.
        assertEquals(PullToRefreshBase.Mode.DISABLED, refresh.getMode());
    }

    /** A user without works sees that there is nothing. */
    @Test
    public void noWorksShowsEmptyPage() throws Exception {
        // TESTER owns no works, so the first page comes back empty.
        loginAs(TESTER);
        final IndividualWorkActivity works = Robolectric.buildActivity(IndividualWorkActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return works.findViewById(R.id.no_record_layout).getVisibility() == View.VISIBLE;
            }
        });
        // The list itself is hidden rather than left empty on screen.
        assertEquals(View.GONE, works.findViewById(R.id.ll).getVisibility());
        assertTrue(texts(works.findViewById(R.id.no_record_layout)).contains("暂无数据"));
    }
}
