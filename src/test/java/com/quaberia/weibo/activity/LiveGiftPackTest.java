/*
 * Drives the live room's new-user gift pack under Robolectric, using the inherited login, openRoom
 * and waitFor helpers. Clicking the icon must show a GiftPackagePopup whose WebView loaded the
 * pack page for the logged-in user's token. The test then makes the page's pay call by invoking
 * the bridge object registered as "giftPackage" directly. It checks that the pay screen starts
 * with that call's product key and amount.
 */
package com.quaberia.weibo.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.lorrovio.lib.util.UserInfoHelper;
import com.quaberia.weibo.R;
import com.quaberia.weibo.widget.GiftPackagePopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveGiftPackTest extends LiveFeatureTestSupport {

    /** The gift-pack icon opens the pack page for this user; its pay button leads to the pay screen. */
    @Test
    public void giftPackPopupLeadsToPay() throws Exception {
        login(10000001);
        openRoom(10000001);
        live.findViewById(R.id.new_user_gift_img).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof GiftPackagePopup && popup.isShowing());
        WebView page = (WebView) popup.getContentView().findViewById(R.id.liveroom_web_view);
        // Only the end of the URL is compared, so the configured host does not matter; the token
        // must be the one that login(10000001) set.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("gift_android.xhtml?access_token=" + UserInfoHelper.getAccessToken()));

        ((GiftPackagePopup) shadowOf(page).getJavascriptInterface("giftPackage")).giftPackagePay("p101", 6);
        // The pay screen starts asynchronously after the bridge call, so peek, which leaves the
        // intent queued, is polled before getNextStartedActivity takes it.
        waitFor(() -> shadowOf(live).peekNextStartedActivity() != null);
        Intent pay = shadowOf(live).getNextStartedActivity();
        assertEquals(NewPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("p101", pay.getStringExtra("key"));
        // The default of 0 makes a missing "Money" extra fail against 6 rather than pass by
        // chance.
        assertEquals(6, pay.getIntExtra("Money", 0));
    }
}
