package com.quaberia.weibo.activity;

import android.view.View;
import android.widget.TextView;

import com.quaberia.weibo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LiveStarTaskTest extends LiveFeatureTestSupport {

    private String text(int id) {
        return ((TextView) live.findViewById(id)).getText().toString();
    }

    /** While the star task runs, the room shows the gifts still missing, the level and the rank. */
    @Test
    public void starTaskPanelShowsProgress() throws Exception {
        login(10000001);
        openRoom(10000001);
        waitFor(() -> live.findViewById(R.id.star_task_ReLayout).getVisibility() == View.VISIBLE);
        // 99 of the 100 roses a level needs were sent today
        assertEquals("还差1", text(R.id.star_task_gift));
        assertEquals("0", text(R.id.star_task_lv_tv));
        assertEquals("1", text(R.id.star_task_rank_tv));
    }

    /** Outside the task's time the panel stays hidden. */
    @Test
    public void noPanelOutsideTaskTime() throws Exception {
        server.store().starTask.endTime = server.store().now() - 1000;
        login(10000001);
        openRoom(10000001);
        assertEquals(View.GONE, live.findViewById(R.id.star_task_ReLayout).getVisibility());
    }
}
