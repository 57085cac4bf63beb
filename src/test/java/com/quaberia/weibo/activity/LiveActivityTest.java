package com.quaberia.weibo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.live.RoomPlayer;
import com.lorrovio.lib.media.LivePlayer;
import com.lorrovio.lib.model.FavStarListResult;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.lib.ui.RoomStateLegacy;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.RoomJoiner;
import com.lorrovio.lib.util.RoomLaunchParams;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.util.WatchHistoryDatabase;
import com.lorrovio.standin.StandInServer;
import com.lorrovio.standin.Store;
import com.quaberia.weibo.AppTestSupport;
import com.quaberia.weibo.R;
import com.quaberia.weibo.widget.live.gift.GiftDialog;
import com.quaberia.weibo.share2.ShareDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest extends AppTestSupport {
    /**
     * The room and its star share the id 20000001; tests rely on this when they check that ROOM is
     * in a user's following list.
     */
    private static final long ROOM = 20000001L;
    private static final long TESTER = 10000001L;

    /**
     * Controllers of every room opened in the current test; leave destroys those not yet
     * destroyed, then clears the list.
     */
    private final List<ActivityController<LiveActivity>> opened = new ArrayList<ActivityController<LiveActivity>>();
    /**
     * Extra socket clients made by client; leave closes them so no connection outlives the test.
     */
    private final List<RoomPlayer> players = new ArrayList<RoomPlayer>();

    @After
    public void leave() {
        // The check skips controllers a test already destroyed itself, as the socket-closing test
        // does, so the lifecycle is not driven a second time.
        for (ActivityController<LiveActivity> c : opened) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        for (RoomPlayer p : players) {
            p.close();
        }
        opened.clear();
        players.clear();
        // Without these calls, static room and login state would carry into the next test, or into
        // the second half of a test that calls leave directly.
        RoomJoiner.leaveRoom();
        LoginUtils.logout();
    }

    /** The gift list and the chat's sensitive words, as the splash loads them at the app's start. */
    private static void appStarted() throws Exception {
        // The two requests finish asynchronously; the wait below treats their entries in the image
        // cache as the sign that both are done.
        DataRequestHelper.initGiftHelper();
        DataRequestHelper.requestEntertainmentConfig();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return CacheManager.getImageCache().get("GiftList") != null
                        && CacheManager.getImageCache().get("sensitive_word") != null;
            }
        });
    }

    /** Opens a room with the extras ActivityRouter gives a room tile. */
    private LiveActivity open(long roomId, boolean live) throws Exception {
        // The store's room record supplies star id, cover and visitor count, so the extras match
        // what the server holds.
        Store.Room room = server.store().room(roomId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class);
        // The stored cover URL holds a {base} placeholder, replaced here by the configured
        // base_url.
        new RoomLaunchParams(intent).fill(live, roomId, room.starId, server.store().user(room.starId).nickName, 3,
                null, room.coverUrl.replace("{base}", config("base_url")), room.visitorCount, 5, 100);
        // setup drives create, start and resume, so the room starts loading as soon as this
        // returns.
        ActivityController<LiveActivity> c = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        opened.add(c);
        return c.get();
    }

    private static void joined() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // No player yet means the join has not happened; the cast relies on the app's live
                // player being a RoomPlayer.
                LivePlayer p = RoomState.getPlayer();
                return p != null && ((RoomPlayer) p).isConnected();
            }
        });
    }

    /** A second client of the room, as another user's app joins it. */
    private RoomPlayer client(long userId, final List<String> lines) throws Exception {
        // Each client opens its own socket to the room server with that user's token, as another
        // user's phone would.
        final RoomPlayer player = new RoomPlayer();
        players.add(player);
        // The listener may be called off the test thread, so callers pass a CopyOnWriteArrayList.
        player.setListener(new LivePlayer.Listener() {
            public void onMessage(String line) {
                lines.add(line);
            }
        });
        // The room to join and the token identifying userId are the connection parameters.
        Map<String, String> params = new HashMap<String, String>();
        params.put("room_id", String.valueOf(ROOM));
        params.put("access_token", server.store().tokenFor(userId));
        player.connect(config("room_server"), params);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return player.isConnected();
            }
        });
        return player;
    }

    /**
     * Each row becomes the texts of its views joined by a space, built fresh from the adapter, so
     * rows not on screen still count; e.g. views "A" and "说：hi" give "A 说：hi".
     */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
        }
        return out;
    }

    /**
     * Matches against the printed list of rows, so the text may span neighbouring views within one
     * row.
     */
    private static Callable<Boolean> shows(final ListView list, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return rows(list).toString().contains(text);
            }
        };
    }

    private static ShadowVideoView video(Activity a) {
        // The room's VideoView is the first child of the id_video_view container.
        return shadowOf((android.widget.VideoView) ((ViewGroup) a.findViewById(R.id.id_video_view)).getChildAt(0));
    }

    private static void idle(long millis) throws Exception {
        // Loops on wall-clock time rather than idling once, so background threads get real time to
        // post results, which the main looper drains every 20 ms.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private static void send(Activity a, String text) {
        ((EditText) a.findViewById(R.id.input_box)).setText(text);
        // Sends through the button's click handler, so the same checks a tap meets (login, mute,
        // filters) apply.
        a.findViewById(R.id.id_send_message_button).performClick();
    }

    /** The live button on home opens a room, which fetches its stream URL and plays it. */
    @Test
    public void liveRoomPlaysItsStream() throws Exception {
        final Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The click is repeated until a start is recorded, in case early clicks come
                // before home is ready; peek leaves the intent in place to be consumed by next.
                home.findViewById(R.id.id_img_live_head).performClick();
                return shadowOf(home).peekNextStartedActivity() != null;
            }
        });
        final Activity a = next(home);
        assertTrue(a instanceof LiveActivity);
        // The stream URL is derived from base_url and the room the button chose; room 20000001
        // gives base_url + "/live/20000001.flv".
        final String url = config("base_url") + "/live/" + RoomState.getRoomId() + ".flv";
        assertTrue(server.store().room(RoomState.getRoomId()).live);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_video_loading).getVisibility());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return url.equals(video(a).getVideoPath());
            }
        });
        // Robolectric never prepares media itself, so the test fires the prepared callback by
        // hand.
        video(a).getOnPreparedListener().onPrepared(new MediaPlayer());
        // Advancing 600 ms of looper time runs the delayed posts after preparation, such as hiding
        // the loading layout.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.layout_video_loading).getVisibility());
    }

    /** A room that is not live shows the closed prompt and suggests live rooms to go to. */
    @Test
    public void closedRoomSuggestsLiveRooms() throws Exception {
        // Room 20000004 is opened with live false, which takes the closed-room branch.
        final LiveActivity a = open(20000004L, false);
        final View tile = a.findViewById(R.id.id_live_recommend_one_click);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tile.getVisibility() == View.VISIBLE;
            }
        });
        List<String> shown = texts(a.findViewById(R.id.layout_video_room_close));
        assertTrue(shown.toString(), shown.contains(a.getString(R.string.room_not_play)));
        // The suggested room belongs to star 20000001, so that star's nickname is among the closed
        // layout's texts.
        assertTrue(shown.toString(), shown.contains(server.store().user(20000001L).nickName));
        // No video path means the closed room never started playback.
        assertEquals(null, video(a).getVideoPath());
        tile.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), next.getComponent().getClassName());
        // The tile launches another LiveActivity flagged as live.
        assertTrue(next.getBooleanExtra("is_live", false));
    }

    /** The switch turns the room audio-only; losing the network shows the wifi-off prompt. */
    @Test
    public void audioOnlyAndWifiOffPrompts() throws Exception {
        // A sticky connectivity broadcast is queued first, so the room's receiver gets it as soon
        // as it registers.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        LiveActivity a = open(ROOM, true);
        // Switching to audio-only shows the audio background and hides the video loading layout.
        a.findViewById(R.id.video_switch).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.audio_background).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.layout_video_loading).getVisibility());

        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, followed by a connectivity broadcast, is the offline case the room
        // reacts to.
        shadowOf(cm).setActiveNetworkInfo(null);
        a.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_video_wifi_off).getVisibility());
    }

    /** Entering joins the room socket (the room hears the enter notice); leaving closes it. */
    @Test
    public void joinsTheRoomSocketAndLeavingClosesIt() throws Exception {
        logIn(TESTER);
        LiveActivity a = open(ROOM, true);
        joined();
        // Exactly one member: the room server saw only TESTER join.
        assertEquals(java.util.Collections.singletonList(TESTER), server.rooms().members(ROOM));
        // The enter notice is checked with two spaces between the name and the text, as the row's
        // views join.
        waitFor(shows((ListView) a.findViewById(R.id.integrated_channels_chat_window), "测试用户  进入了直播间"));

        a.findViewById(R.id.id_live_back).performClick();
        // The back button only finishes the activity; destroy is driven here so the wait can see
        // the room empty, and leave then skips this controller.
        assertTrue(a.isFinishing());
        opened.get(0).pause().stop().destroy();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.rooms().count(ROOM) == 0;
            }
        });
    }

    /** A user kicked out of the room is refused at the door and the room closes. */
    @Test
    public void kickedUserIsRefused() throws Exception {
        logIn(TESTER);
        // The kick entry maps the user to an expiry, here ten minutes past the server's clock.
        server.store().room(ROOM).kicked.put(TESTER, server.store().now() + 10 * 60000L);
        final LiveActivity a = open(ROOM, true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("踢出"));
        // The refused user never counts as a member of the room.
        assertEquals(0, server.rooms().count(ROOM));
    }

    /** Typed chat reaches another client of the room; its public and private lines show here. */
    @Test
    public void chatGoesBothWays() throws Exception {
        logIn(TESTER);
        LiveActivity a = open(ROOM, true);
        joined();
        final List<String> heard = new CopyOnWriteArrayList<String>();
        RoomPlayer other = client(10000003L, heard);

        send(a, "大家好");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The other client sees the raw JSON line, so the check looks for the content
                // field as it is serialized.
                return heard.toString().contains("\"content\":\"大家好\"");
            }
        });
        // With user_id 0 the chat is public, and the line shows in the main chat window as said by
        // the sender.
        other.sendMessage("{\"action\":\"chat\",\"user_id\":0,\"msg\":{\"content\":\"欢迎你\",\"level\":9}}");
        waitFor(shows((ListView) a.findViewById(R.id.integrated_channels_chat_window), "贵宾小王 说：欢迎你"));
        // The same action, addressed to TESTER with private set, lands in the private chat window
        // instead.
        other.sendMessage("{\"action\":\"chat\",\"user_id\":" + TESTER + ",\"msg\":{\"content\":\"悄悄话\",\"level\":9,"
                + "\"to\":{\"_id\":" + TESTER + ",\"nick_name\":\"测试用户\",\"private\":true}}}");
        waitFor(shows((ListView) a.findViewById(R.id.private_chat_window), "悄悄话"));
    }

    /** An emoticon picked from the panel goes into the input and is sent with the text. */
    @Test
    public void emoticonFromPanel() throws Exception {
        logIn(TESTER);
        LiveActivity a = open(ROOM, true);
        joined();
        a.findViewById(R.id.id_expression).performClick();
        // Looper time is advanced so any delayed opening of the panel has run before its
        // visibility is checked.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, a.findViewById(R.id.id_expression_layout).getVisibility());
        GridView grid = (GridView) findFirst(a.findViewById(R.id.id_expression_layout), GridView.class, null);
        // A click on item 0 with a null view is enough for the grid's listener, which inserts that
        // emoticon's code into the input.
        grid.performItemClick(null, 0, 0);
        EditText input = (EditText) a.findViewById(R.id.input_box);
        // The code is read back rather than written out, so the test holds whatever code the first
        // emoticon uses.
        String code = input.getText().toString();
        assertFalse(code.isEmpty());
        a.findViewById(R.id.id_send_message_button).performClick();
        ListView chat = (ListView) a.findViewById(R.id.integrated_channels_chat_window);
        waitFor(shows(chat, "测试用户 说：" + code));
        // The last row is the newest message, the one just sent.
        View row = chat.getAdapter().getView(chat.getAdapter().getCount() - 1, null, chat);
        CharSequence said = ((TextView) findFirst(row, TextView.class, code)).getText();
        int at = said.toString().indexOf(code);
        // The code inside the shown text must be covered by exactly one ImageSpan, so it is drawn
        // as a picture rather than as plain characters.
        assertEquals(1, ((android.text.Spanned) said).getSpans(at, at + code.length(), android.text.style.ImageSpan.class).length);
    }

    /** The first view of the type under root; for a TextView, the first whose text holds the given text. */
    private static View findFirst(View root, Class<?> type, String text) {
        // Depth-first and pre-order: a match on root wins before any child is visited. When text
        // is given, the cast assumes the matched type is a TextView.
        if (type.isInstance(root) && (text == null || ((TextView) root).getText().toString().contains(text))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findFirst(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when neither root nor any descendant matches.
        return null;
    }

    /** A low-level user may not post URLs or long numbers; sensitive words are masked. */
    @Test
    public void chatFilters() throws Exception {
        // Masking depends on the sensitive word list that appStarted loads.
        appStarted();
        // User 10000002 is the low-level user: the seven-digit number is refused locally, and the
        // text stays in the box to be edited.
        logIn(10000002L);
        LiveActivity a = open(ROOM, true);
        send(a, "加我1234567");
        assertTrue(ShadowToast.showedToast("输入不合法,请重新输入"));
        assertEquals("加我1234567", ((EditText) a.findViewById(R.id.input_box)).getText().toString());
        // leave is called by hand to drop this room and log out before another user opens it; the
        // later @After run tears down only what follows.
        leave();

        // User 10000003 passes the number check, so only masking applies to this message.
        logIn(10000003L);
        a = open(ROOM, true);
        joined();
        final List<String> heard = new CopyOnWriteArrayList<String>();
        client(TESTER, heard);
        send(a, "你个傻瓜蛋");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // What other clients hear already has the sensitive word replaced by asterisks.
                return heard.toString().contains("你个***");
            }
        });
    }

    /** A guest is sent to log in; a muted user is told so; neither message is sent. */
    @Test
    public void guestAndMutedUserCannotSpeak() throws Exception {
        LiveActivity a = open(ROOM, true);
        send(a, "我是游客");
        // A guest's send starts the login screen instead of sending.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        leave();

        logIn(TESTER);
        // TESTER is muted for ten minutes by the server's clock before entering.
        server.store().room(ROOM).muted.put(TESTER, server.store().now() + 10 * 60000L);
        a = open(ROOM, true);
        joined();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return RoomState.isShutUp();
            }
        });
        // the chat says how long the mute still lasts, in the seconds the server counts
        final ListView chat = (ListView) a.findViewById(R.id.integrated_channels_chat_window);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The mute was set for 600 seconds, so the remainder shown is 600 or a little
                // less; the pattern accepts 590 to 600, and (?s) lets .* cross line breaks in the
                // printed rows.
                return rows(chat).toString().matches("(?s).*您已被禁言(59\\d|600)秒.*");
            }
        });
        send(a, "还能说吗");
        assertTrue(ShadowToast.showedToast(a.getString(AppResources.string.chat_muted)));
        // The refused text stays in the input.
        assertEquals("还能说吗", ((EditText) a.findViewById(R.id.input_box)).getText().toString());
    }

    /** A treasure's winners show in a guest's chat too. */
    @Test
    public void treasureWinnersReachGuest() throws Exception {
        // No login: the room is opened as a guest.
        LiveActivity a = open(ROOM, true);
        joined();
        // The server pushes a treasure_room event straight into the room, with one winner whose
        // nickname is expected in the guest's chat.
        server.rooms().toRoom(ROOM, new StandInServer.J().with("action", "treasure_room").with("data", Arrays.asList(
                new StandInServer.J().with("obtain_coin", 100).with("other_coin", 50)
                        .with("first", new StandInServer.J().with("_id", 10000002L).with("nick_name", "贵宾小王")
                                .with("finance", new StandInServer.J().with("coin_spend_total", 5000))))));
        waitFor(shows((ListView) a.findViewById(R.id.integrated_channels_chat_window), "贵宾小王"));
    }

    /** Holding the recorder records a voice message that is uploaded and shows as a voice bubble. */
    @Test
    public void heldRecorderSendsVoice() throws Exception {
        logIn(TESTER);
        LiveActivity a = open(ROOM, true);
        joined();
        View recorder = a.findViewById(R.id.id_recorder_button);
        // Touch events are dispatched by hand: DOWN starts recording, and UP after 1.1 s of real
        // time stops it past the one-second minimum.
        recorder.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Thread.sleep(1100);
        recorder.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 5, 5, 0));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The upload is seen in the server's file store as a key containing voice/.
                return !server.store().files.isEmpty() && server.store().files.keySet().toString().contains("voice/");
            }
        });
        waitFor(shows((ListView) a.findViewById(R.id.integrated_channels_chat_window), "[语音]"));
    }

    /** A recording under a second is not sent. */
    @Test
    public void shortRecordingIsDropped() throws Exception {
        logIn(TESTER);
        LiveActivity a = open(ROOM, true);
        View recorder = a.findViewById(R.id.id_recorder_button);
        recorder.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // UP only 10 ms after DOWN, with no real wait, is under the minimum, so the
        // minimum-duration tip is shown.
        recorder.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(ShadowToast.showedToast(a.getString(R.string.recorder_min_duration_tips)));
    }

    /**
     * The star panel shows the star's level (3 here, in a room of 356 viewers) with what is
     * left to the next one; the follow button follows the star; the star's head opens the zone.
     */
    @Test
    public void followStarAndOpenZone() throws Exception {
        // User 10000002 does not follow the star yet, so the follow button adds a follow.
        logIn(10000002L);
        final LiveActivity a = open(ROOM, true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The level mark shows the wording for what is left to the next level once the
                // star's data has loaded.
                return ((TextView) a.findViewById(R.id.id_live_star_level_mark)).getText().toString().startsWith("距离升级还差");
            }
        });
        a.findViewById(R.id.id_FocusStarView).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // ROOM doubles as the star's user id, so following the star means ROOM appears in
                // the user's following list.
                return server.store().user(10000002L).following.contains(ROOM);
            }
        });
        // the star joins the kept list of followed stars with its picture
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Followed stars are kept in the image cache under FavStarList, and the new star
                // must be appended as the last entry.
                FavStarListResult kept = (FavStarListResult) CacheManager.getImageCache().get("FavStarList");
                List<FavStarListResult.StarInfo> stars = kept == null ? null : kept.getData().getStarInfoList();
                return stars != null && !stars.isEmpty() && stars.get(stars.size() - 1).getUser().getId() == ROOM;
            }
        });
        List<FavStarListResult.StarInfo> stars = ((FavStarListResult) CacheManager.getImageCache().get("FavStarList")).getData().getStarInfoList();
        // The kept entry carries the same head picture URL the room holds for its star.
        assertEquals(RoomState.getStarHeadUrl(), stars.get(stars.size() - 1).getUser().getPicUrl());
        a.findViewById(R.id.id_live_star_head_portrait).performClick();
        Intent zone = shadowOf(a).getNextStartedActivity();
        assertEquals(StarZoneActivity.class.getName(), zone.getComponent().getClassName());
        // The zone is opened for the room's star through the star_id extra.
        assertEquals(ROOM, zone.getLongExtra("star_id", 0));
    }

    /** A followed star is unfollowed after a confirm; a guest is asked to log in instead. */
    @Test
    public void unfollowAndGuestFollow() throws Exception {
        logIn(TESTER);
        LiveActivity a = open(ROOM, true);
        settle();
        // The tap opens a confirm dialog, and its positive button carries out the action.
        a.findViewById(R.id.id_FocusStarView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !server.store().user(TESTER).following.contains(ROOM);
            }
        });
        leave();

        // After leave the user is logged out, so the same two taps lead to the login screen.
        a = open(ROOM, true);
        a.findViewById(R.id.id_FocusStarView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** The more menu's first item renames the user. */
    @Test
    public void renameInRoom() throws Exception {
        logIn(TESTER);
        LiveActivity a = open(ROOM, true);
        a.findViewById(R.id.live_room_more).performClick();
        ShadowLooper.idleMainLooper();
        GridView more = (GridView) a.findViewById(R.id.live_room_more_gridview);
        // Item 0 of the more menu is rename.
        more.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.id_new_nickname_edittext)).setText("新名字");
        // The positive button sends the new name; the wait watches the server's record change.
        dialog.findViewById(R.id.positive_button).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "新名字".equals(server.store().user(TESTER).nickName);
            }
        });
        // the closed dialog still says how the upload went
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast("昵称修改成功");
            }
        });
    }

    /** The room's star is the one its launch names, which need not have the room's number. */
    @Test
    public void roomTakesItsStarFromTheLaunch() throws Exception {
        Intent intent = new Intent();
        // Room 20000009 is launched with star ROOM, so the star id must come from the star
        // argument, not from the room id.
        new RoomLaunchParams(intent).fill(true, 20000009L, ROOM, "小美", 3, null, null, 0, 5, 100);
        RoomState.loadFromIntent(intent);
        RoomStateLegacy.loadFromIntent(intent);
        assertEquals(ROOM, RoomState.getStarId());
        assertEquals(ROOM, RoomStateLegacy.getXyStarId());
        // The first message the room state prepares carries the star's id as well.
        assertEquals(ROOM, RoomState.getMessages().get(0).getId());
    }

    /** A room link without a follower count still opens its room, with what the link does give. */
    @Test
    public void roomLinkWithoutFollowerCountOpensItsRoom() throws Exception {
        // A deep link gives ids, level, live flag and nickname as query parameters but no follower
        // count; loading must still fill both state holders.
        Intent intent = new Intent().setData(Uri.parse("app://live?room_id=" + ROOM + "&star_id=" + ROOM
                + "&star_level=3&is_live=true&star_nick_name=小美"));
        RoomState.loadFromIntent(intent);
        RoomStateLegacy.loadFromIntent(intent);
        assertEquals(ROOM, RoomState.getRoomId());
        assertEquals("小美", RoomState.getStarName());
        assertEquals(ROOM, RoomStateLegacy.getRoomId());
        assertEquals(3, RoomStateLegacy.getStarLevel());
    }

    /** A name with a blank is refused in the dialog and not sent. */
    @Test
    public void renameRefusesBlanks() throws Exception {
        logIn(TESTER);
        LiveActivity a = open(ROOM, true);
        a.findViewById(R.id.live_room_more).performClick();
        ((GridView) a.findViewById(R.id.live_room_more_gridview)).performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.id_new_nickname_edittext)).setText("新 名字");
        dialog.findViewById(R.id.positive_button).performClick();
        assertTrue(ShadowToast.showedToast("昵称中不能包含空格等非法字符"));
        // The dialog stays open so the name can be corrected, and nothing reaches the server.
        assertTrue(dialog.isShowing());
        assertEquals("测试用户", server.store().user(TESTER).nickName);
    }

    /** The MENU key opens the room menu. */
    @Test
    public void menuKeyOpensRoomMenu() throws Exception {
        appStarted();
        logIn(TESTER);
        LiveActivity a = open(ROOM, true);
        // onKeyDown is called directly; the menu key opens the gift dialog, which relies on the
        // gift list appStarted loads.
        a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(ShadowDialog.getLatestDialog() instanceof GiftDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // leave runs here as well as after the test; by then both lists are empty, so the second
        // run only leaves the room and logs out again.
        leave();
    }

    /** The more menu's shortcut item puts a desktop shortcut to this room. */
    @Test
    public void desktopShortcut() throws Exception {
        LiveActivity a = open(ROOM, true);
        a.findViewById(R.id.live_room_more).performClick();
        ShadowLooper.idleMainLooper();
        ((GridView) a.findViewById(R.id.live_room_more_gridview)).performItemClick(null, 3, 3);
        // Item 3 is the shortcut item; success is reported by a toast.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.getString(R.string.add_short_success).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        Intent install = null;
        // The shortcut request goes out as a launcher broadcast; the last matching broadcast is
        // the one checked.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
                install = i;
            }
        }
        assertNotNull(install);
        // The shortcut's intent opens LiveActivity with room_id set to this room.
        Intent target = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(LiveActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(ROOM, target.getLongExtra("room_id", 0));
    }

    /** The room's share item opens the four platforms; only a share QQ completes is reported. */
    @Test
    public void shareFromRoom() throws Exception {
        logIn(TESTER);
        LiveActivity a = open(ROOM, true);
        a.findViewById(R.id.live_room_more).performClick();
        ((GridView) a.findViewById(R.id.live_room_more_gridview)).performItemClick(null, 4, 4);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof ShareDialog;
            }
        });
        // The share dialog offers four platforms.
        GridView platforms = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.id_share_select);
        assertEquals(4, platforms.getAdapter().getCount());
        // without the apps: WeChat says it is missing, a QQ share fails and is not reported
        platforms.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        // Item 2 fails without its app installed, and the server stores no share.
        platforms.performItemClick(null, 2, 2);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "分享失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(0, server.store().shares.size());

        // Installing the app's package in the shadow package manager makes the same item succeed;
        // the server then stores one share with its channel and the user's id as a string.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(a.getPackageManager()).installPackage(qq);
        platforms.performItemClick(null, 2, 2);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.store().shares.size() == 1;
            }
        });
        assertEquals("QQ分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals("QQ", server.store().shares.get(0).get("channel"));
        assertEquals(String.valueOf(TESTER), server.store().shares.get(0).get("user_id"));
    }

    /** A phone call stops the video, which starts again when the call ends. */
    @Test
    public void callPausesVideo() throws Exception {
        final LiveActivity a = open(ROOM, true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return video(a).getVideoPath() != null;
            }
        });
        TelephonyManager tm = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing stops the video; going back to idle shows the loading layout at once and, after
        // 300 ms, sets the live path again.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(ShadowVideoView.STOP, video(a).getCurrentVideoState());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_video_loading).getVisibility());
        idle(300);
        assertEquals(config("base_url") + "/live/" + ROOM + ".flv", video(a).getVideoPath());
    }

    /** Watching records the room in the history, and leaving the screen wears the user's mount. */
    @Test
    public void historyAndMount() throws Exception {
        logIn(TESTER);
        // currMount starts at 0, so a change to 1 after leaving shows the mount was worn.
        server.store().user(TESTER).currMount = 0;
        open(ROOM, true);
        final String token = UserInfoHelper.getAccessToken();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The history is keyed by access token and room id.
                return WatchHistoryDatabase.getInstance(RuntimeEnvironment.getApplication()).hasWatched(token, ROOM);
            }
        });
        Activity history = Robolectric.buildActivity(MyRecentlyStarActivity.class).setup().get();
        // The recently watched screen lists the star by nickname.
        assertTrue(texts(history.getWindow().getDecorView()).contains(server.store().user(ROOM).nickName));
        // Pause and stop alone are enough for the mount to be sent; the activity is not destroyed
        // here.
        opened.get(0).pause().stop();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.store().user(TESTER).currMount == 1;
            }
        });
    }

    /** The fifth room in the history completes the watch task (45) on the server. */
    @Test
    public void fifthWatchedRoomCompletesTask() throws Exception {
        appStarted();
        logIn(TESTER);
        final String token = UserInfoHelper.getAccessToken();
        // Rooms 20000001 to 20000005 are five rooms, each opened with its own live flag; the count
        // is still absent before each open, so only the fifth watch completes task 45.
        for (long room = 20000001L; room <= 20000005L; room++) {
            assertEquals(null, server.store().user(TESTER).taskCount.get("45"));
            open(room, server.store().room(room).live);
            final long star = room;
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return WatchHistoryDatabase.getInstance(RuntimeEnvironment.getApplication()).hasWatched(token, star);
                }
            });
        }
        // After the fifth room the server counts the task once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Integer.valueOf(1).equals(server.store().user(TESTER).taskCount.get("45"));
            }
        });
    }
}
