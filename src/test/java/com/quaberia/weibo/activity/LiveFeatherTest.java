package com.quaberia.weibo.activity;

import android.widget.TextView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.widget.live.top.StarFeatherCountView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LiveFeatherTest extends LiveFeatureTestSupport {
    private static final long TESTER = 10000001;

    private String feathers() {
        return ((TextView) live.findViewById(R.id.id_user_feather_num)).getText().toString();
    }

    /** A tap gives the star one of the user's feathers; after the countdown a new one is fetched. */
    @Test
    public void featherIsSentAndRefilled() throws Exception {
        login(TESTER);
        openRoom(TESTER);
        waitFor(() -> "3".equals(feathers()));
        settle(); // the star's info the room asked for has come: the count goes on from it
        live.findViewById(R.id.id_user_feather_layout).performClick();
        waitFor(() -> server.store().user(20000001).finance.featherReceiveTotal == 3201);
        assertEquals(2, server.store().user(TESTER).finance.featherCount);
        assertEquals("2", feathers());
        waitFor(() -> "3201".equals(viewOf(StarFeatherCountView.class).getText().toString()));

        ShadowLooper.idleMainLooper(4, TimeUnit.MINUTES);
        waitFor(() -> "3".equals(feathers()));
        assertEquals(3, server.store().user(TESTER).finance.featherCount);
    }

    /** Without feathers nothing is sent and the user is pointed to the gift bag. */
    @Test
    public void noFeatherLeft() throws Exception {
        login(10000002);
        openRoom(10000002);
        live.findViewById(R.id.id_user_feather_layout).performClick();
        assertEquals("星星已送完,看看礼物包裹吧", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(server.store().feathers.isEmpty());
    }
}
