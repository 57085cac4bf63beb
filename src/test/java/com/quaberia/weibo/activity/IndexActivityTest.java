/*
 * Follows the hot list's "more" button from MainActivity into IndexActivity and checks the grid of
 * hot stars loaded from the server. The started intent is checked for list type 1. IndexActivity
 * is then built from that intent, and the test waits until the grid shows one known name before
 * checking the full set.
 */
package com.quaberia.weibo.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.quaberia.weibo.AppTestSupport;
import com.quaberia.weibo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest extends AppTestSupport {

    /** "more" on the plaza's hot list opens IndexActivity with the grid of hot stars. */
    @Test
    public void moreOpensTheHotStarGrid() throws Exception {
        MainActivity main = MainActivityTest.home();
        ViewGroup list = (ViewGroup) main.findViewById(R.id.pull_refresh_list);
        // rows: recommend title, recommend grid, hot title, hot grid
        list.getChildAt(2).findViewById(R.id.index_right_bt).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(1, more.getIntExtra("listType", -1));

        final IndexActivity index = Robolectric.buildActivity(IndexActivity.class, more).setup().get();
        final View grid = index.findViewById(R.id.room_gridview);
        // Moves the clock a second so that delayed loading can run before the wait starts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // One expected name is enough to show the server's list has reached the grid; the
                // full set and the excluded name are checked after.
                return texts(grid).contains("朵朵");
            }
        });
        assertTrue(texts(index.getWindow().getDecorView()).contains("热门主播"));
        List<String> shown = texts(grid);
        assertTrue(shown.containsAll(Arrays.asList("小美", "阿杰", "朵朵")));
        assertTrue(!shown.contains("麦霸大叔"));
    }
}
