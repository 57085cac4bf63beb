package com.quaberia.weibo.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lorrovio.lib.util.UserInfoHelper;
import com.quaberia.weibo.R;
import com.quaberia.weibo.widget.LiveRoomWebViewPopWindow;
import com.quaberia.weibo.widget.main.LiveRoomBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveBannerTest extends LiveFeatureTestSupport {

    /** Waits for the room's banner strip and taps its picture. */
    private void tapBanner() throws Exception {
        waitFor(() -> find(viewOf(LiveRoomBannerView.class), ImageView.class) != null);
        // the strip's first picture (the close button comes after the strip)
        ImageView banner = find(viewOf(LiveRoomBannerView.class), ImageView.class);
        long now = SystemClock.uptimeMillis();
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** The chat page's banner opens its web page in a popup, for the logged-in user. */
    @Test
    public void bannerOpensWebPopup() throws Exception {
        login(10000001);
        openRoom(10000001);
        tapBanner();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof LiveRoomWebViewPopWindow && popup.isShowing());
        WebView page = (WebView) popup.getContentView().findViewById(R.id.liveroom_web_view);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/act/week_star.html?access_token=" + UserInfoHelper.getAccessToken()));
    }

    /** A banner whose link ends in a room id opens that room. */
    @Test
    public void roomBannerOpensRoom() throws Exception {
        Map<String, Object> banner = server.store().roomBanners.get(0);
        banner.put("live_pic_href", "{base}/live/20000002");
        login(10000001);
        openRoom(10000001);
        tapBanner();
        waitFor(() -> shadowOf(live).peekNextStartedActivity() != null);
        Intent next = shadowOf(live).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(20000002, next.getLongExtra("room_id", 0));
    }
}
