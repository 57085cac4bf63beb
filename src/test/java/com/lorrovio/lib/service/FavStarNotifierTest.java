/*
 * Robolectric tests of the followed-star notification, run against the test server from
 * ZoneTestSupport. Setup marks room 20000003 offline and logs in. Each test then switches that
 * room to live on the server and polls the app's notifications with notifiedOf, which advances the
 * main looper's clock. Teardown turns the hint setting back on and clears notifications, so one
 * test's state does not reach the next.
 */
package com.lorrovio.lib.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.SharedPrefs;
import com.quaberia.weibo.ZoneTestSupport;
import com.quaberia.weibo.activity.LiveActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavStarNotifierTest extends ZoneTestSupport {
    private NotificationManager notifications;

    /** The user follows 小美 (live) and 朵朵 (not live yet); logging in loads that list. */
    @Before
    public void followedStarsLoaded() throws Exception {
        notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Starting the room offline makes its later switch to live a change.
        server.store().room(20000003L).live = false;
        loginAs(TESTER);
    }

    @After
    public void hintsOn() {
        SharedPrefs.getPrefs().edit().putBoolean("favorite_star_online_hint", true).commit();
        notifications.cancelAll();
    }

    /** The notification about 朵朵, waiting up to the given minutes of the app's clock. */
    private Notification notifiedOf(String name, int minutes) throws Exception {
        // Runs six rounds per minute, each moving the main looper's clock ten seconds ahead, so 3
        // minutes is 18 rounds. The short real sleep gives background request threads time to
        // reply before the notifications are read.
        for (int i = 0; i < minutes * 6; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            Thread.sleep(30);
            for (Notification n : shadowOf(notifications).getAllNotifications()) {
                // A notification matches by ticker text containing the name; null is returned when
                // none appears in time.
                if (String.valueOf(n.tickerText).contains(name)) {
                    return n;
                }
            }
        }
        return null;
    }

    /** Soon after a followed star goes live, a notification leads into the star's room. */
    @Test
    public void starGoingLiveIsNotified() throws Exception {
        // Waits until the followed list is cached, so the room only turns live after that list was
        // loaded with it offline.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return CacheManager.getImageCache().get("FavStarList") != null;
            }
        });
        server.store().room(20000003L).live = true;
        Notification n = notifiedOf("朵朵", 3);
        assertNotNull(n);
        // The notification's pending intent must open LiveActivity with the id of the room that
        // went live.
        Intent room = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(LiveActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(20000003L, room.getLongExtra("room_id", 0));
    }

    /** With the hint turned off in the settings nothing is notified. */
    @Test
    public void hintTurnedOffNotifiesNothing() throws Exception {
        SharedPrefs.getPrefs().edit().putBoolean("favorite_star_online_hint", false).commit();
        server.store().room(20000003L).live = true;
        assertNull(notifiedOf("朵朵", 3));
    }
}
