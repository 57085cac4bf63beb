/*
 * Tests grabbing a seat in the live room's sofa row, through the seat views and the bid dialog.
 * Each test reads both sides: the seat's text on screen and the store's room sofas map and user
 * coins. The sofas map's value is an array of holder id then price, as the asserts read it. An
 * empty seat is won by a raised bid. A bid that does not beat the holder's price is refused
 * without any change.
 */
package com.quaberia.weibo.activity;

import android.view.View;
import android.view.ViewGroup;

import com.quaberia.weibo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LiveSofaTest extends LiveFeatureTestSupport {
    private static final long TESTER = 10000001;

    /**
     * Seats are taken by position in the seats layout. Position 0 is the seat the store keys as 1,
     * as both tests pair seat(0) with sofas.get(1).
     */
    private View seat(int index) {
        return ((ViewGroup) live.findViewById(R.id.id_sofa_seats_layout)).getChildAt(index);
    }

    /** An empty seat is bid for (100 coins, raised by 100) and then shows its new holder. */
    @Test
    public void grabEmptySeat() throws Exception {
        login(TESTER);
        openRoom(TESTER);
        // Seat text arrives after the room's sofa data loads, so it is polled before the first
        // click.
        waitFor(() -> texts(seat(0)).contains("空座"));
        seat(0).findViewById(R.id.id_item_user).performClick();
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("抢沙发最低100星币"));
        // One tap on add raises the bid from the 100 minimum by 100, giving the 200 checked below.
        // The tester's 100000 coins then become 100000 - 200 = 99800.
        dialog().findViewById(R.id.id_grab_sofa_add_btn).performClick();
        dialog().findViewById(R.id.id_grab_confirm_btn).performClick();
        waitFor(() -> texts(seat(0)).contains("测试用户"));
        assertEquals(200, server.store().room(ROOM).sofas.get(1)[1]);
        assertEquals(99800, server.store().user(TESTER).finance.coinCount);
    }

    /** A bid that does not beat the seat's price is refused. */
    @Test
    public void bidMustBeatHolder() throws Exception {
        // The store is seeded before login so the room loads seat 1 already held by 10000003 at a
        // price of 300.
        server.store().room(ROOM).sofas.put(1, new long[]{10000003, 300});
        login(TESTER);
        openRoom(TESTER);
        waitFor(() -> texts(seat(0)).contains("贵宾小王"));
        seat(0).findViewById(R.id.id_item_user).performClick();
        // Confirming without tapping add sends the unraised bid, which does not beat 300.
        dialog().findViewById(R.id.id_grab_confirm_btn).performClick();
        // The refusal only shows as a toast after the server answers, so the toast text is polled;
        // afterwards both the holder and the coins must be unchanged.
        waitFor(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10000003, server.store().room(ROOM).sofas.get(1)[0]);
        assertEquals(100000, server.store().user(TESTER).finance.coinCount);
    }
}
