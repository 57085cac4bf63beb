package com.quaberia.weibo.activity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.quaberia.weibo.AppTestSupport;
import com.quaberia.weibo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BannerActivityTest extends AppTestSupport {

    /** The banner's page loads its link under the banner's title. */
    @Test
    public void showsTheBannersPage() throws Exception {
        String url = config("base_url") + "/act/recharge.html";
        Intent intent = new Intent().putExtra("click_url", url).putExtra("title", "充值送好礼");
        BannerActivity page = Robolectric.buildActivity(BannerActivity.class, intent).setup().get();
        assertTrue(texts(page.getWindow().getDecorView()).contains("充值送好礼"));
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.id_web_view)).getLastLoadedUrl());
    }

    /** The page's link to a user opens that user's profile, filled from the server. */
    @Test
    public void userLinkOpensTheProfile() throws Exception {
        BannerActivity page = Robolectric.buildActivity(BannerActivity.class,
                new Intent().putExtra("click_url", config("base_url") + "/act/recharge.html")).setup().get();
        page.goRoom(10000001, 0);
        final Activity zone = next(page);
        waitFor(() -> texts(zone).contains("测试用户"));
    }

    /** With no link it shows the notice of the given id from the server. */
    @Test
    public void withoutLinkShowsTheNotice() throws Exception {
        BannerActivity page = Robolectric.buildActivity(BannerActivity.class, new Intent().putExtra("id", 7L)).setup().get();
        assertEquals(config("base_url") + "/public/notice?id=7",
                shadowOf((WebView) page.findViewById(R.id.id_web_view)).getLastLoadedUrl());
    }
}
