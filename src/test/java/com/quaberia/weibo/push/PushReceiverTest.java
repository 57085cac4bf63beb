/*
 * Drives the app's push handling under Robolectric by broadcasting intents shaped like the push
 * SDK's and checking which activity each one starts. push() sends one broadcast, drains the main
 * looper and pops the next queued started-activity intent. start() then launches that activity so
 * its screen can be inspected. Each read of the started-activity queue consumes one intent, so the
 * tests read them in the order the receiver started them.
 */
package com.quaberia.weibo.push;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.lorrovio.lib.util.RoomJoiner;
import com.quaberia.weibo.AppTestSupport;
import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.LiveActivity;
import com.quaberia.weibo.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push SDK can't be had: these tests send the app's PushReceiver the broadcasts the SDK sends. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest extends AppTestSupport {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Broadcasts what the push SDK broadcasts for one message; returns the last activity it started. */
    private static Intent push(String action, String extra) {
        // The category is the app's package name, as the SDK's broadcasts carry it; only the
        // action and the JSON extra vary between calls.
        Intent intent = new Intent(action).addCategory(app().getPackageName())
                .putExtra(JPushInterface.EXTRA_TITLE, "开播啦")
                .putExtra(JPushInterface.EXTRA_MESSAGE, "小美正在直播，快来看")
                .putExtra(JPushInterface.EXTRA_EXTRA, extra);
        app().sendBroadcast(intent);
        // Runs the queued main-thread work, so the receiver has handled the broadcast and made its
        // startActivity calls before the queue is read.
        ShadowLooper.idleMainLooper();
        // Pops the earliest started intent not yet read, or gives null when nothing was started.
        return shadowOf(app()).getNextStartedActivity();
    }

    private static Activity start(Intent intent) throws Exception {
        // Launches the activity the intent names, with that intent, through resume, so its views
        // can be read.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup().get();
    }

    /** A custom message pops up; opened notifications of type 1, 2, 3 open the popup, the web page, the room. */
    @Test
    public void pushTypesOpenPopupWebAndRoom() throws Exception {
        Activity popup = start(push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{}"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("小美正在直播，快来看"));
        dialog.findViewById(R.id.id_prompt_btn).performClick();
        assertTrue(popup.isFinishing());

        String opened = JPushInterface.ACTION_NOTIFICATION_OPENED;
        assertEquals(PushPopupActivity.class.getName(), push(opened, "{\"pushType\":\"1\"}").getComponent().getClassName());
        // Type 1 also started home; it sits after the popup in the queue, so this second read gets
        // it.
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        String page = config("base_url") + "/act/notice.html";
        // For pushType 2, the title shown and the URL the WebView loaded are checked against
        // webTitle and pushUrl.
        Activity web = start(push(opened, "{\"pushType\":\"2\",\"pushUrl\":\"" + page + "\",\"webTitle\":\"活动公告\"}"));
        assertTrue(web instanceof PushWebViewActivity);
        assertTrue(texts(web).contains("活动公告"));
        assertEquals(page, shadowOf((android.webkit.WebView) web.findViewById(R.id.id_push_web_view)).getLastLoadedUrl());

        final Activity live = start(push(opened, "{\"pushType\":\"3\",\"roomId\":\"20000001\"}"));
        assertTrue(live instanceof PushLiveActivity);
        // The live screen finishes on its own after asynchronous work, so the test polls until it
        // does.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return live.isFinishing();
            }
        });
        Intent room = shadowOf(live).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), room.getComponent().getClassName());
        // The JSON's roomId string "20000001" reaches the room screen as the long extra room_id.
        assertEquals(20000001L, room.getLongExtra("room_id", 0));
        ActivityController<LiveActivity> shown = Robolectric.buildActivity(LiveActivity.class, room).setup();
        assertTrue(texts(shown.get()).contains(server.store().user(20000001L).nickName));
        shown.pause().stop().destroy();
        RoomJoiner.leaveRoom();
    }

    /** A notification that merely arrives, or an opened one of no type, opens nothing beyond home. */
    @Test
    public void arrivedOrUntypedNotificationOpensNoPage() throws Exception {
        assertEquals(MainActivity.class.getName(),
                push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{}").getComponent().getClassName());
        assertNull(shadowOf(app()).getNextStartedActivity());
        // A notification that only arrived starts nothing, even with type 3 and a room id, so
        // push() returns null.
        assertNull(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"pushType\":\"3\",\"roomId\":\"20000001\"}"));
    }
}
