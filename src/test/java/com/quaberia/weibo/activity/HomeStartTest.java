/*
 * Checks work the app starts around home without any user action: task reports, the daily-active
 * report, the quiet update check, the background service's live notice and the tab guides. Tests
 * build MainActivity through home, or EntryActivity for the service. They then wait on the server
 * store, shared preferences, the notification manager or the latest dialog. Looper idles with a
 * duration move the app's clock for delayed work, while waitFor covers work done on other threads.
 */
package com.quaberia.weibo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lorrovio.lib.service.FavStarNotifier;
import com.lorrovio.lib.service.MainService;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.SharedPrefs;
import com.quaberia.weibo.AppTestSupport;
import com.quaberia.weibo.R;
import com.quaberia.weibo.widget.dialog.GuideAccountDialog;
import com.quaberia.weibo.widget.dialog.GuideDetailDialog;
import com.quaberia.weibo.widget.dialog.GuideDiscoverDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What runs by itself around home: reports, the update check, the background service, the guides. */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest extends AppTestSupport {

    @After
    public void logOut() {
        LoginUtils.logout();
    }

    private static Activity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Builds a condition for waitFor that is true once the store counts n reports of task "51" for
     * user 10000001; Integer.valueOf(n).equals gives false while no count exists yet, instead of
     * failing on null.
     */
    private static Callable<Boolean> loginTaskCount(final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return Integer.valueOf(n).equals(server.store().user(10000001).taskCount.get("51"));
            }
        };
    }

    /** Home reports the logged-in user's login task, once more after the login's own report. */
    @Test
    public void homeReportsLoginTask() throws Exception {
        logIn(10000001);
        // The login's own report makes the count 1; home then adds a second.
        waitFor(loginTaskCount(1));
        home();
        waitFor(loginTaskCount(2));
    }

    /** A later launch by a visitor reports a daily active user; the first launch does not. */
    @Test
    public void laterVisitorLaunchReportsDau() throws Exception {
        home();
        // Gives the first launch a second of clock and a short real pause before asserting that it
        // reported nothing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Thread.sleep(300);
        assertTrue(server.store().actions.isEmpty());

        home();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.store().actions.size() == 1;
            }
        });
        Map<String, String> dau = server.store().actions.get(0);
        assertEquals("dau", dau.get("action"));
        // No one is logged in, so the report carries user id 0.
        assertEquals("0", dau.get("user_id"));
    }

    /** Home checks for an update quietly: the published version is this one, so none is stored, nothing is shown. */
    @Test
    public void homeChecksUpdateQuietly() throws Exception {
        // The flag is set to true first, and the wait reads it with a default of true, so only a
        // check that ran and cleared it can end the wait.
        SharedPrefs.getPreferences().edit().putBoolean("is_need_update", true).commit();
        home();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !SharedPrefs.getPreferences().getBoolean("is_need_update", true);
            }
        });
        assertFalse("已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The splash starts the service; it tells when a followed star goes live. */
    @Test
    public void serviceNotifiesWhenFollowedStarGoesLive() throws Exception {
        Field notifier = FavStarNotifier.class.getDeclaredField("instance");
        notifier.setAccessible(true);
        // Clears the notifier singleton and the last favourite-request time so that state left by
        // earlier runs cannot skip or disturb this fetch.
        notifier.set(null, null);
        Field lastFetch = DataRequestHelper.class.getDeclaredField("lastFavStarRequestTime");
        lastFetch.setAccessible(true);
        lastFetch.set(null, 0L);
        // The follow is added before login so the favourites fetched for the user include
        // 20000004.
        server.store().user(10000001).following.add(20000004L);
        logIn(10000001);

        Activity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        Intent start = shadowOf(entry).getNextStartedService();
        // The entry activity may start other services first; these are skipped until MainService's
        // intent comes up.
        while (!MainService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(entry).getNextStartedService();
        }
        // Creates the service from that intent and starts it with flags 0 and start id 1.
        Robolectric.buildService(MainService.class, start).create().startCommand(0, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return CacheManager.getImageCache().contains("FavStarList");
            }
        });

        // The baseline was fetched while the room was offline; turning it live now is what the
        // next poll must notice.
        server.store().room(20000004).live = true;
        final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The next poll is due 60 s after the baseline check, which ends on its own thread.
                ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
                // Each check moves the clock 10 s, so the 60 s poll is reached after about six
                // checks once the baseline thread is done.
                return shadowOf(manager).getNotification(18) != null;
            }
        });
        Notification shown = shadowOf(manager).getNotification(18);
        assertEquals("麦霸大叔开播了", shown.tickerText.toString());
    }

    /** The first visits of the discover and my tabs lay a one-time guide over them; a tap closes it. */
    @Test
    public void tabGuidesShowOnce() throws Exception {
        logIn(10000001);
        Activity main = home();
        main.findViewById(R.id.menu_discover).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Dialog discover = ShadowDialog.getLatestDialog();
        assertTrue(discover instanceof GuideDiscoverDialog && discover.isShowing());
        ((android.view.ViewGroup) discover.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertFalse(discover.isShowing());

        main.findViewById(R.id.menu_my).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Dialog account = ShadowDialog.getLatestDialog();
        assertTrue(account instanceof GuideAccountDialog);
        ((android.view.ViewGroup) account.findViewById(android.R.id.content)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // Closing the account guide brings up the detail guide in its place.
        assertTrue(ShadowDialog.getLatestDialog() instanceof GuideDetailDialog);

        main.findViewById(R.id.menu_discover).performClick();
        main.findViewById(R.id.menu_my).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // The latest dialog is still the detail guide, so the second visits opened no new guide.
        assertTrue(ShadowDialog.getLatestDialog() instanceof GuideDetailDialog);
    }
}
