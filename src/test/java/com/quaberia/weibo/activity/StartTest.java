/*
 * Drives the app's cold start under Robolectric: the application's start-up, the splash entry
 * screen, the four-page welcome guide and the test-mode server picker. Each test builds activities
 * with setup(), which runs create, start and resume. It then advances the main looper so posted
 * and delayed work runs, and reads the next started screen from the activity shadow. The "First"
 * flag in the "config" preferences decides whether the splash leads to the guide or to home. The
 * last test changes static SdkInit and ApiConfig settings by reflection and sets them back at its
 * end.
 */
package com.quaberia.weibo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lorrovio.lib.BaseApplication;
import com.lorrovio.lib.config.ApiConfig;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.sdk.utils.SdkInit;
import com.quaberia.weibo.AppTestSupport;
import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    /** The manifest's application runs its start-up, the splash loads data and opens the guide. */
    @Test
    public void splashLoadsDataThenOpensWelcomeOnFirstLaunch() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        assertEquals(config("api_url"), ApiConfig.getApiUrl());
        // Start-up work may be posted to the main thread, so the looper is drained before the
        // download service field is checked.
        ShadowLooper.idleMainLooper();
        assertNotNull(BaseApplication.downService);

        Activity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        // One child under the content frame shows that the splash set its layout during setup().
        assertEquals(1, ((ViewGroup) entry.findViewById(android.R.id.content)).getChildCount());
        // The splash's data load counts as finished once the "GiftList" cache entry appears; only
        // then is the clock moved on.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return CacheManager.getImageCache().get("GiftList") != null;
            }
        });
        // Moving the main looper forward one second fires the splash's delayed start of the next
        // screen.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Activity welcome = next(entry);
        assertTrue(welcome instanceof WelcomeActivity);
        assertTrue(entry.isFinishing());

        // a later launch goes straight home
        entry.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("First", false).commit();
        // The flag was stored with commit(), which writes synchronously, before this second splash
        // is built, so its check routes to MainActivity rather than the guide.
        Activity again = Robolectric.buildActivity(EntryActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** The four guide pages swipe; start on the last one opens home and ends the first launch. */
    @Test
    public void welcomePagesEndWithStart() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewpage);
        Button start = (Button) welcome.findViewById(R.id.start_Button);
        assertEquals(4, pager.getAdapter().getCount());
        // Only the last of the four pages shows the start button, so index 3 is the first place it
        // can appear.
        assertTrue(start.getVisibility() != View.VISIBLE);
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, start.getVisibility());

        start.performClick();
        assertFalse(welcome.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("First", true));
        assertTrue(next(welcome) instanceof MainActivity);
    }

    /** In test mode the splash asks for a server, and the choice switches the base URLs. */
    @Test
    public void testModePicksServer() throws Exception {
        Map<String, String> config = new HashMap<String, String>();
        config.put("test_mode", "true");
        // The private static config map is swapped by reflection for one holding only test_mode,
        // and applyConfig is run again so the app reads it as at start-up.
        Field field = SdkInit.AppConfig.class.getDeclaredField("config");
        field.setAccessible(true);
        field.set(null, config);
        Method apply = SdkInit.AppConfig.class.getDeclaredMethod("applyConfig", Context.class);
        apply.setAccessible(true);
        apply.invoke(null, RuntimeEnvironment.getApplication());

        Activity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(picker);
        // Two seconds pass with the picker open and nothing started, so the splash waits for a
        // choice instead of leaving on its timer.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(entry).getNextStartedActivity());

        // Index 1 is the picker's second entry, the one the test expects to switch both URLs to
        // the test_ values.
        shadowOf(picker).clickOnItem(1);
        assertEquals(config("test_api_url"), ApiConfig.getApiUrl());
        assertEquals(config("test_room_server"), ApiConfig.getRoomServerUrl());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(WelcomeActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());

        // These settings are static and outlive the test, so an empty config is applied again and
        // the server type set back to official for later tests in the same process.
        field.set(null, new HashMap<String, String>());
        apply.invoke(null, RuntimeEnvironment.getApplication());
        ApiConfig.setServerType(ApiConfig.SERVER_OFFICIAL);
    }
}
