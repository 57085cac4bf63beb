/*
 * Drives the home screen: tab switching, the once-a-day sign dialog, back-to-exit, the live button
 * and the plaza with no star live. home() builds MainActivity and returns it only after the plaza
 * shows a seeded star's name, so callers can assert on content loaded from the store. Images are
 * checked through the URL kept in each view's tag, and texts through the strings that texts()
 * collects from a view tree. Server effects are read from the store's actions list.
 */
package com.quaberia.weibo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.ui.RoomStateLegacy;
import com.lorrovio.lib.util.SharedPrefs;
import com.lorrovio.lib.widget.dialog.MessageDialog;
import com.quaberia.weibo.AppTestSupport;
import com.quaberia.weibo.R;
import com.quaberia.weibo.widget.main.page.SignDialog2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import com.lorrovio.standin.Store;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    /**
     * Both the build and the wait run before returning, so any caller starts from a home page
     * already filled from the store.
     */
    static MainActivity home() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(main.findViewById(R.id.layout_id)).contains("小美");
            }
        });
        return main;
    }

    /**
     * isShown is false when the view or any ancestor is not visible, so this tests whether the
     * page is on screen, and a missing view counts as not shown.
     */
    private static boolean shown(View view) {
        return view != null && view.isShown();
    }

    /** The four tabs switch the page, each showing its first content from the server. */
    @Test
    public void tabsSwitchBetweenPlazaRanksDiscoverAndMyZone() throws Exception {
        final MainActivity main = home();
        assertTrue(texts(main.findViewById(R.id.layout_id)).contains("热门主播"));

        main.findViewById(R.id.menu_rank).performClick();
        // Rank images load later; their tags hold the image URLs, and only the path end is
        // compared so the host does not matter.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // today's top star by beans received, and the top spender
                return String.valueOf(main.findViewById(R.id.id_img_hot_head_first).getTag()).endsWith("/pic/20000002.png")
                        && String.valueOf(main.findViewById(R.id.id_img_rich_head_first).getTag()).endsWith("/pic/10000001.png");
            }
        });
        // Switching tabs hides the plaza page but keeps it in the tree, so shown() rather than a
        // null check is used.
        assertFalse(shown(main.findViewById(R.id.plaza_view)));
        assertTrue(main.findViewById(R.id.menu_rank).isSelected());

        main.findViewById(R.id.menu_discover).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // the first "good voice" work: author 20000001, video 70000001
                return String.valueOf(main.findViewById(R.id.show_img_one).getTag()).endsWith("/20000001/70000001_w.jpg");
            }
        });
        assertTrue(shown(main.findViewById(R.id.show_img_one)));
        assertFalse(shown(main.findViewById(R.id.id_rank_hot)));

        main.findViewById(R.id.menu_my).performClick();
        // Idling the main looper runs the posted tab switch. Logged out, the my tab needs no
        // server data, so no wait is needed.
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main.findViewById(R.id.id_unlogin_login_btn)));
        // The home header is hidden on the my tab and comes back with the plaza.
        assertEquals(View.GONE, main.findViewById(R.id.main_head).getVisibility());

        main.findViewById(R.id.menu_main).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main.findViewById(R.id.plaza_view)));
        assertFalse(shown(main.findViewById(R.id.id_unlogin_login_btn)));
    }

    /** The daily sign dialog shows the server's rewards on the first resume of a day, not again that day. */
    @Test
    public void signDialogShowsOncePerDay() throws Exception {
        // Removing last_sign_time makes this the first resume of the day; commit writes at once,
        // before home() builds the activity.
        SharedPrefs.getPreferences().edit().remove("last_sign_time").commit();
        MainActivity main = home();
        // The dialog shown most recently once home() returns is taken as the sign dialog.
        final Dialog sign = ShadowDialog.getLatestDialog();
        assertTrue(sign.isShowing());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The rewards come from the server after the dialog opens, so their text is
                // polled.
                return texts(sign.getWindow().getDecorView()).contains("1000金币");
            }
        });
        sign.dismiss();

        // A second MainActivity on the same day must show no new SignDialog2. Every dialog shown
        // so far is either the first sign dialog or another type.
        Robolectric.buildActivity(MainActivity.class).setup();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue(dialog == sign || !(dialog instanceof SignDialog2));
        }
    }

    /** Back asks first (staying keeps the app); leaving sends the logout action and ends the app. */
    @Test
    public void backAsksThenExitsWithLogoutAction() throws Exception {
        MainActivity main = home();
        main.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof MessageDialog && ask.isShowing());
        // The negative button means stay: the question closes and the activity keeps running.
        shadowOf(ask).clickOn(R.id.negative_button);
        assertFalse(ask.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ask = ShadowDialog.getLatestDialog();
        // The second back press asks the same question, with the logout_app text.
        assertTrue(texts(ask.getWindow().getDecorView()).contains(main.getString(R.string.logout_app)));

        // The positive button leaves: the logout action is sent asynchronously, so the store's
        // actions are scanned until one has action=logout.
        shadowOf(ask).clickOn(R.id.positive_button);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Map<String, String> action : server.store().actions) {
                    if ("logout".equals(action.get("action"))) {
                        return true;
                    }
                }
                return false;
            }
        });
        assertTrue(main.isFinishing());
        // The process kill is posted with a delay; advancing the main looper by one second runs it
        // so wasKilled can be checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /** The bottom live button opens the first room of the server's list. */
    @Test
    public void liveButtonOpensFirstRoom() throws Exception {
        final MainActivity main = home();
        final ImageView live = (ImageView) main.findViewById(R.id.id_img_live_head);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The button's tag holds the picture URL of the first listed room, 20000001, once
                // the list has loaded.
                return String.valueOf(live.getTag()).endsWith("/files/pic/20000001.png");
            }
        });
        live.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), intent.getComponent().getClassName());
        // The default of 0 makes a missing room_id extra fail against 20000001.
        assertEquals(20000001L, intent.getLongExtra("room_id", 0));
    }

    /** After leaving a room, the live button opens that room again. */
    @Test
    public void liveButtonReopensLastRoomLeft() throws Exception {
        MainActivity main = home();
        // This intent sets up room state as a live page would hold it while open on room 20000003.
        Intent left = new Intent().putExtra("room_id", 20000003L).putExtra("star_id", 20000003L)
                .putExtra("is_live", true);
        RoomStateLegacy.loadFromIntent(left);
        // The two events mimic leaving that room; the exit event's payload ends with the same room
        // id.
        EventCenter.getInstance().post(EventType.CLOSE_LIVE_PAGE);
        EventCenter.getInstance().post(EventType.EXIT_LIVE_WITH_THUMB, "|||20000003");
        // Idling runs the event handlers before the button is clicked.
        ShadowLooper.idleMainLooper();

        main.findViewById(R.id.id_img_live_head).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(20000003L, intent.getLongExtra("room_id", 0));
        // RoomStateLegacy holds static state, so it is reset to keep this room out of later tests.
        RoomStateLegacy.reset();
    }

    /** With no star live the hot list is empty, and the plaza still shows the recommended stars. */
    @Test
    public void plazaShowsRecommendedStarsWhenNobodyIsLive() throws Exception {
        // Every seeded room is set offline before the activity is built, so its first fetch finds
        // no star live.
        for (Store.Room room : server.store().rooms.values()) {
            room.live = false;
        }
        // The wait is for a recommended star's name rather than using home().
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(main.findViewById(R.id.layout_id)).contains("麦霸大叔");
            }
        });
        // The whole plaza's texts are collected once the recommended stars have loaded.
        List<String> shown = texts(main.findViewById(R.id.layout_id));
        // the seed's recommended rooms: 20000001, 20000002, 20000004
        assertTrue(shown.containsAll(Arrays.asList("推荐主播", "小美", "阿杰", "麦霸大叔")));
    }
}
