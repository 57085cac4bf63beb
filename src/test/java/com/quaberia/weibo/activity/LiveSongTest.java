package com.quaberia.weibo.activity;

import android.widget.GridView;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.widget.OrderedSongListView;
import com.quaberia.weibo.widget.SongOrderRequestView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LiveSongTest extends LiveFeatureTestSupport {
    private static final long TESTER = 10000001;

    /** "More" -> song request, then 点歌 on a song of the star's list. */
    private void orderSong(String song) throws Exception {
        live.findViewById(R.id.live_room_more).performClick();
        GridView more = (GridView) live.findViewById(R.id.live_room_more_gridview);
        more.performItemClick(more.getChildAt(1), 1, 1);
        waitFor(() -> cell(viewOf(SongOrderRequestView.class), song) != null);
        cell(viewOf(SongOrderRequestView.class), song).findViewById(R.id.live_room_query_song).performClick();
    }

    /** A song from the star's list, priced by the user's level, is ordered, paid and shows in the ordered list. */
    @Test
    public void orderSongFromStarList() throws Exception {
        login(TESTER);
        openRoom(TESTER);
        orderSong("晴天");
        assertTrue(texts(cell(viewOf(SongOrderRequestView.class), "晴天")).contains("500金币"));
        waitFor(() -> server.store().room(ROOM).orderedSongs.size() == 1);
        assertEquals("晴天", server.store().room(ROOM).orderedSongs.get(0).songName);
        assertEquals(99500, server.store().user(TESTER).finance.coinCount);
        live.findViewById(R.id.song_live_right_title).performClick();
        ShadowLooper.idleMainLooper();
        waitFor(() -> texts(viewOf(OrderedSongListView.class)).contains("晴天"));
    }

    /** Without a room price the price follows the user's level: level 10 and up pays 1000. */
    @Test
    public void songPriceFollowsLevel() throws Exception {
        server.store().user(TESTER).finance.coinSpendTotal = 250000;
        login(TESTER);
        openRoom(TESTER);
        assertEquals("1000金币", ((TextView) live.findViewById(R.id.bottom_song_price)).getText().toString());
        orderSong("晴天");
        waitFor(() -> server.store().user(TESTER).finance.coinCount == 99000);
    }

    /** Too few coins: nothing is ordered and the user is asked to recharge. */
    @Test
    public void tooFewCoinsForSong() throws Exception {
        login(10000002);
        openRoom(10000002);
        orderSong("晴天");
        assertEquals("星币不足", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("星币不足，请先充值"));
        assertTrue(server.store().room(ROOM).orderedSongs.isEmpty());
    }
}
