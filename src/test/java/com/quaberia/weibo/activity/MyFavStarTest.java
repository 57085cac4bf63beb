/*
 * Robolectric tests of the favourite-stars list. A logged-in user sees each followed star as a
 * name row and a room-id row, and tapping a star starts LiveActivity with that room's id. A user
 * who follows nobody gets the empty layout instead of the list.
 */
package com.quaberia.weibo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaberia.weibo.R;
import com.quaberia.weibo.ZoneTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFavStarTest extends ZoneTestSupport {

    /** The favourite stars are listed and a tap enters the star's room. */
    @Test
    public void favouritesListAndEnterRoom() throws Exception {
        loginAs(TESTER);
        MyFavStarActivity fav = Robolectric.buildActivity(MyFavStarActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) fav.findViewById(R.id.refresh_load_layout1)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // rows returns the texts of every row, so names and room ids appear side by side
                // in one list.
                return rows(list).containsAll(Arrays.asList("小美", "20000001", "朵朵", "20000003"));
            }
        });
        // Tapping 朵朵's row must start the live room, carrying room id 20000003 in the room_id
        // extra.
        row(list, "朵朵").performClick();
        Intent room = shadowOf(fav).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(20000003L, room.getLongExtra("room_id", 0));
    }

    /** A user who follows nobody sees the empty page. */
    @Test
    public void noFavouritesShowsEmptyPage() throws Exception {
        // The server has an empty follow list for this user.
        loginAs(10000002L);
        final MyFavStarActivity fav = Robolectric.buildActivity(MyFavStarActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return fav.findViewById(R.id.no_record_layout).getVisibility() == View.VISIBLE;
            }
        });
        // The list view is hidden when the empty layout shows.
        assertEquals(View.GONE, fav.findViewById(R.id.refresh_load_layout1).getVisibility());
    }
}
