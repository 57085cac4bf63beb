/*
 * Tests of the banner strip in a live room's chat page. tapBanner waits for the banner view tagged
 * with the base URL plus a picture path, then sends it a down and an up touch event. The first
 * test adds a second banner behind the seeded one, taps the seeded one and checks that a web popup
 * shows and loads its page with the user's access token appended. The second test rewrites the
 * seeded banner's link to a room address and checks that a LiveActivity for that room is started.
 */
package com.quaberia.weibo.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.lorrovio.lib.util.UserInfoHelper;
import com.quaberia.weibo.R;
import com.quaberia.weibo.widget.LiveRoomWebViewPopWindow;
import com.quaberia.weibo.widget.main.LiveRoomBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveBannerTest extends LiveFeatureTestSupport {

    /** Waits for the room's banner strip and taps the banner with the given picture. */
    private void tapBanner(String picture) throws Exception {
        // Banner views carry their resolved picture URL as tag, e.g. "/files/banner/11.jpg"
        // becomes the configured base URL followed by that path.
        final String tag = config("base_url") + picture;
        waitFor(() -> viewOf(LiveRoomBannerView.class).findViewWithTag(tag) != null);
        View banner = viewOf(LiveRoomBannerView.class).findViewWithTag(tag);
        long now = SystemClock.uptimeMillis();
        // A synthetic tap at (5, 5): both events share one down time, and the up comes 50 ms
        // later.
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** The chat page's banner opens its web page in a popup, for the logged-in user. */
    @Test
    public void bannerOpensWebPopup() throws Exception {
        // a second banner comes after the tapped one
        Map<String, Object> other = new HashMap<String, Object>(server.store().roomBanners.get(0));
        // The copy keeps the seeded entry's other fields; only the picture and link change, so its
        // tag differs from the tapped banner.
        other.put("live_pic", "{base}/files/banner/2.jpg");
        other.put("live_pic_href", "{base}/act/recharge.html");
        server.store().roomBanners.add(other);
        login(10000001);
        openRoom(10000001);
        tapBanner("/files/banner/11.jpg");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof LiveRoomWebViewPopWindow && popup.isShowing());
        WebView page = (WebView) popup.getContentView().findViewById(R.id.liveroom_web_view);
        // The tapped banner's link must open with the token of the user logged in above as a query
        // parameter.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/act/week_star.html?access_token=" + UserInfoHelper.getAccessToken()));
    }

    /** A banner whose link ends in a room id opens that room. */
    @Test
    public void roomBannerOpensRoom() throws Exception {
        // The seeded entry is changed in place, so the server serves the new link without
        // re-adding it.
        Map<String, Object> banner = server.store().roomBanners.get(0);
        banner.put("live_pic_href", "{base}/live/20000002");
        login(10000001);
        openRoom(10000001);
        tapBanner("/files/banner/11.jpg");
        waitFor(() -> shadowOf(live).peekNextStartedActivity() != null);
        Intent next = shadowOf(live).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), next.getComponent().getClassName());
        // The room id comes from the end of the link; the default of 0 makes a missing extra fail
        // the check.
        assertEquals(20000002, next.getLongExtra("room_id", 0));
    }
}
