/*
 * Robolectric tests of moderation in a live room's audience list. Each test first puts one seed
 * user in the room through a raw socket viewer (joinAs), then logs in and opens the room as the
 * other. openActions opens the fans tab, expands the viewer's row and returns the view laid out
 * right after it, which the tests use as that viewer's action row. The admin test mutes, unmutes
 * and kicks the viewer, polling the fake server's store after each tap. The viewer test only
 * checks that the manager buttons are hidden.
 */
package com.quaberia.weibo.activity;

import android.view.View;
import android.widget.ExpandableListView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.widget.live.center.AudienceExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LiveAudienceTest extends LiveFeatureTestSupport {
    private static final long TESTER = 10000001;
    private static final long ROOM_ADMIN = 10000003;

    /** Opens the fans tab and the action row of a viewer in the audience list. */
    private View openActions(String name) {
        live.findViewById(R.id.id_fans_list).performClick();
        ShadowLooper.idleMainLooper();
        ExpandableListView list = (ExpandableListView) viewOf(AudienceExpandableListView.class).findViewById(R.id.expandableListView);
        View row = cell(list, name);
        // performItemClick needs the flat list position and item id of the row, both read back
        // from the list.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // Runs the work the click posted to the main looper so the expanded child row is laid out
        // before it is looked up.
        ShadowLooper.idleMainLooper();
        // The expanded child is expected as the next child view after the clicked row; if the row
        // were the last one shown, getChildAt would return null.
        return list.getChildAt(list.indexOfChild(row) + 1);
    }

    /** A room admin sees the audience, mutes a viewer, lifts it and kicks him out of the room. */
    @Test
    public void adminMutesAndKicksViewer() throws Exception {
        joinAs(TESTER);
        login(ROOM_ADMIN);
        openRoom(ROOM_ADMIN);
        View actions = openActions("测试用户");
        assertEquals(View.VISIBLE, actions.findViewById(R.id.manager_layout).getVisibility());

        actions.findViewById(R.id.shut_up_bt).performClick();
        dialog().findViewById(R.id.mute_one_hour).performClick();
        // Muting reaches the server asynchronously, so the test polls the room's muted map instead
        // of asserting at once.
        waitFor(() -> server.store().room(ROOM).muted.containsKey(TESTER));
        actions.findViewById(R.id.can_speak_bt).performClick();
        waitFor(() -> !server.store().room(ROOM).muted.containsKey(TESTER));

        actions.findViewById(R.id.kicked_out_bt).performClick();
        waitFor(() -> server.store().room(ROOM).kicked.containsKey(TESTER));
        // A kick must both record the user in the kicked map and drop him from the room socket's
        // members.
        waitFor(() -> !server.rooms().members(ROOM).contains(TESTER));
    }

    /** An ordinary viewer gets no moderation buttons for others. */
    @Test
    public void viewerCannotModerate() throws Exception {
        joinAs(ROOM_ADMIN);
        login(TESTER);
        openRoom(TESTER);
        // The viewer looks at the admin's row ("贵宾小王"), so the hidden layout means no moderation
        // for ordinary viewers.
        assertEquals(View.GONE, openActions("贵宾小王").findViewById(R.id.manager_layout).getVisibility());
    }
}
