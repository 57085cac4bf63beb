package com.quaberia.weibo.activity;

import android.app.Dialog;
import android.view.View;

import com.quaberia.weibo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveMissionTest extends LiveFeatureTestSupport {
    private static final long TESTER = 10000001;

    private Dialog openMissions() throws Exception {
        live.findViewById(R.id.id_request_mission_layout).performClick();
        final Dialog missions = dialog();
        waitFor(() -> cell(missions.getWindow().getDecorView(), "登录") != null);
        return missions;
    }

    /** The mission icon lists the tasks; a finished one is claimed for its coins and leaves the list; the closed list stops listening. */
    @Test
    public void claimFinishedMission() throws Exception {
        login(TESTER);
        openRoom(TESTER);
        final Dialog missions = openMissions();
        cell(missions.getWindow().getDecorView(), "登录").findViewById(R.id.id_task_go_img).performClick();
        waitFor(() -> server.store().user(TESTER).taskTaken.contains("51"));
        assertEquals(100050, server.store().user(TESTER).finance.coinCount);
        waitFor(() -> cell(missions.getWindow().getDecorView(), "登录") == null);
        missions.cancel();
        assertFalse(listeners().contains(missions));
    }

    /** An empty task list is asked for once more, then the list closes: it is not asked for without end. */
    @Test
    public void emptyMissionListIsNotAskedForever() throws Exception {
        server.store().tasks.clear();
        login(TESTER);
        openRoom(TESTER);
        live.findViewById(R.id.id_request_mission_layout).performClick();
        Dialog missions = dialog();
        settle();
        assertFalse(missions.isShowing());
    }

    /** An unfinished task leads where it is done: first recharge to the room's more page, binding a phone to its screen. */
    @Test
    public void unfinishedMissionLeadsToIt() throws Exception {
        login(TESTER);
        openRoom(TESTER);
        cell(openMissions().getWindow().getDecorView(), "首次充值").findViewById(R.id.task_get).performClick();
        assertTrue(live.findViewById(R.id.live_room_more).isSelected());
        assertEquals(View.VISIBLE, live.findViewById(R.id.live_room_more_gridview).getVisibility());
        cell(openMissions().getWindow().getDecorView(), "绑定手机").findViewById(R.id.task_get).performClick();
        assertEquals(BoundMobileActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
    }
}
