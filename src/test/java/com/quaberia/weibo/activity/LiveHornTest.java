package com.quaberia.weibo.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.widget.live.top.LiveBroadcastView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LiveHornTest extends LiveFeatureTestSupport {

    /** "More" -> small horn, then the text is sent from the horn panel. */
    private void sendHorn(String text) {
        live.findViewById(R.id.live_room_more).performClick();
        GridView more = (GridView) live.findViewById(R.id.live_room_more_gridview);
        more.performItemClick(more.getChildAt(2), 2, 2);
        assertEquals(View.VISIBLE, live.findViewById(R.id.liveroom_more_broadcast_relative).getVisibility());
        ((EditText) live.findViewById(R.id.liveroom_more_input_box)).setText(text);
        live.findViewById(R.id.liveroom_more_send_message_button).performClick();
    }

    /** The horn message goes to every room and runs in the broadcast line; the user's horn is used up. */
    @Test
    public void hornBroadcastShowsInRoom() throws Exception {
        login(10000001);
        openRoom(10000001);
        sendHorn("大家晚上好");
        waitFor(() -> viewOf(LiveBroadcastView2.class).getVisibility() == View.VISIBLE);
        assertTrue(texts(viewOf(LiveBroadcastView2.class)).toString().contains("大家晚上好"));
        assertEquals("大家晚上好", server.store().broadcasts.get(0).get("content"));
        assertEquals(0, server.store().user(10000001).horn);
        // the panel closes when the send's own reply comes, which may follow the room's notice
        waitFor(() -> live.findViewById(R.id.liveroom_more_broadcast_relative).getVisibility() == View.GONE);
    }

    /** Without a horn the broadcast costs 500 coins: with fewer the user is sent to recharge. */
    @Test
    public void hornNeedsCoins() throws Exception {
        login(10000002);
        openRoom(10000002);
        sendHorn("大家晚上好");
        assertEquals("星币不足", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("星币不足，请先充值"));
        assertTrue(server.store().broadcasts.isEmpty());
    }

    /** A user who owns a horn can send it on the first try, even with too few coins for a paid broadcast. */
    @Test
    public void ownedHornIsUsedOnFirstSend() throws Exception {
        server.store().user(10000001).finance.coinCount = 300;
        login(10000001);
        openRoom(10000001);
        live.findViewById(R.id.live_room_more).performClick();
        GridView more = (GridView) live.findViewById(R.id.live_room_more_gridview);
        more.performItemClick(more.getChildAt(2), 2, 2);
        settle(); // the user types the text meanwhile
        ((EditText) live.findViewById(R.id.liveroom_more_input_box)).setText("大家晚上好");
        live.findViewById(R.id.liveroom_more_send_message_button).performClick();
        waitFor(() -> !server.store().broadcasts.isEmpty());
        assertEquals("大家晚上好", server.store().broadcasts.get(0).get("content"));
        assertEquals(0, server.store().user(10000001).horn);
        assertEquals(300, server.store().user(10000001).finance.coinCount);
    }
}
