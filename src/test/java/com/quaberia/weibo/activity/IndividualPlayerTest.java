package com.quaberia.weibo.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrovio.lib.widget.dialog.MessageDialog;
import com.lorrovio.standin.Store;
import com.quaberia.weibo.R;
import com.quaberia.weibo.ZoneTestSupport;
import com.quaberia.weibo.share2.ShareDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IndividualPlayerTest extends ZoneTestSupport {
    static final long WORK = 70000001L;
    private static ActivityController<IndividualPlayerActivity> opened;

    /** Opens the micro-show list and taps the work with the given title, as a user reaches the player. */
    static IndividualPlayerActivity play(final String title) throws Exception {
        MicroShowActivity show = Robolectric.buildActivity(MicroShowActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) show.findViewById(R.id.ll)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list).contains(title);
            }
        });
        // The danmaku keep view animations going while the video plays: frames (and the layout
        // passes the main queue waits for) only as the test moves the clock, see waitWithClock.
        ShadowChoreographer.setPaused(true);
        for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(title)) {
                list.performItemClick(row, i, i);
                break;
            }
        }
        opened = Robolectric.buildActivity(IndividualPlayerActivity.class, shadowOf(show).getNextStartedActivity()).setup();
        final IndividualPlayerActivity player = opened.get();
        waitWithClock(new Callable<Boolean>() {
            public Boolean call() {
                return text(player, R.id.tv_comment).length() > 0;
            }
        });
        return player;
    }

    /** The user leaves the player; the event listeners of its views go with it. */
    @After
    public void leave() throws Exception {
        View content = opened.get().getWindow().getDecorView();
        opened.pause().stop().destroy();
        ShadowChoreographer.setPaused(false);
        for (Object listener : listeners()) {
            assertFalse(listener + " still listens", listener instanceof View && ((View) listener).getRootView() == content);
        }
    }

    static String text(IndividualPlayerActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /** The work plays from its stream address; its comments fly over it as danmaku, which turn off and on. */
    @Test
    public void playsWithDanmakuOnAndOff() throws Exception {
        IndividualPlayerActivity player = play("小幸运 翻唱");
        final VideoView video = (VideoView) ((ViewGroup) player.findViewById(R.id.id_video_view)).getChildAt(0);
        waitWithClock(new Callable<Boolean>() {
            public Boolean call() {
                return String.valueOf(shadowOf(video).getVideoPath()).endsWith("/media/v70000001.mp4");
            }
        });
        final ViewGroup danmaku = (ViewGroup) player.findViewById(R.id.tanmu_container);
        Callable<Boolean> flying = new Callable<Boolean>() {
            public Boolean call() {
                return texts(danmaku).contains("太好听了") || texts(danmaku).contains("单曲循环中");
            }
        };
        waitWithClock(flying);

        player.findViewById(R.id.img_on_off).performClick();
        assertEquals(View.INVISIBLE, danmaku.getVisibility());
        assertEquals(0, danmaku.getChildCount());
        player.findViewById(R.id.img_on_off).performClick();
        assertEquals(View.VISIBLE, danmaku.getVisibility());
        waitWithClock(flying);
    }

    /** The comment list opens from the work's panel; a sent comment is stored, listed and counted. */
    @Test
    public void commentsListAndSend() throws Exception {
        loginAs(TESTER);
        final IndividualPlayerActivity player = play("小幸运 翻唱");
        assertEquals("弹幕：2", text(player, R.id.tv_comment));
        final ListView comments = (ListView) player.findViewById(R.id.listview);
        waitWithClock(new Callable<Boolean>() {
            public Boolean call() {
                return rows(comments).containsAll(Arrays.asList("太好听了", "单曲循环中", "测试用户"));
            }
        });
        // the comments load twice (with the play list, then with the detail): open once both are in
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        player.findViewById(R.id.comment_down).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.listview_ll).getVisibility());

        ((EditText) player.findViewById(R.id.input_box)).setText("再来一首");
        player.findViewById(R.id.id_expression).performClick();
        assertTrue(player.findViewById(R.id.id_send_message_button).isEnabled());
        player.findViewById(R.id.id_send_message_button).performClick();
        waitWithClock(new Callable<Boolean>() {
            public Boolean call() {
                List<Store.Comment> all = server.store().videos.get(WORK).comments;
                return all.size() > 2 && all.get(2).senderId == TESTER && "再来一首".equals(all.get(2).content);
            }
        });
        assertTrue(texts(comments.getAdapter().getView(0, null, comments)).containsAll(Arrays.asList("测试用户", "再来一首")));
        assertEquals("弹幕：3", text(player, R.id.tv_comment));
    }

    /** The next work, which has no comments, lists only what is sent to it, not the comments of the one before. */
    @Test
    public void nextWorkListsOnlyItsOwnComments() throws Exception {
        loginAs(TESTER);
        final IndividualPlayerActivity player = play("小幸运 翻唱");
        final ListView comments = (ListView) player.findViewById(R.id.listview);
        waitWithClock(new Callable<Boolean>() {
            public Boolean call() {
                return rows(comments).contains("太好听了") && "小幸运 翻唱".equals(text(player, R.id.tv_title));
            }
        });
        settle(); // the first work's replies are all in (its comments come twice: with the list, then with the detail)
        // the work plays to its end, and the next one, 晚安小曲, starts
        final VideoView video = (VideoView) ((ViewGroup) player.findViewById(R.id.id_video_view)).getChildAt(0);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // its (no) comments come: the danmaku no longer has the first work's
        final View danmaku = player.findViewById(R.id.tanmu_container);
        waitWithClock(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "晚安小曲".equals(text(player, R.id.tv_title)) && ((List<?>) field(danmaku, "messages")).isEmpty();
            }
        });
        ((EditText) player.findViewById(R.id.input_box)).setText("第一条");
        player.findViewById(R.id.id_expression).performClick();
        player.findViewById(R.id.id_send_message_button).performClick();
        waitWithClock(new Callable<Boolean>() {
            public Boolean call() {
                return rows(comments).contains("第一条");
            }
        });
        assertFalse(rows(comments).contains("太好听了"));
    }

    /** A guest who touches the comment box is asked to log in. */
    @Test
    public void guestCommentAsksToLogIn() throws Exception {
        IndividualPlayerActivity player = play("小幸运 翻唱");
        View input = player.findViewById(R.id.input_box);
        input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog);
    }

    /** The tester, who follows the author 小美, plays her work; its follow button is ready. */
    private static IndividualPlayerActivity playAsFollower() throws Exception {
        loginAs(TESTER);
        final IndividualPlayerActivity player = play("小幸运 翻唱");
        waitWithClock(new Callable<Boolean>() {
            public Boolean call() {
                return player.findViewById(R.id.guanzhu).isClickable();
            }
        });
        return player;
    }

    /** Praise a work (and take it back), unfollow and follow its author again, share it. */
    @Test
    public void praiseFollowAndShare() throws Exception {
        final IndividualPlayerActivity player = playAsFollower();
        player.findViewById(R.id.priaise_ll).performClick();
        waitWithClock(new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(text(player, R.id.praise_tv));
            }
        });
        assertTrue(server.store().videos.get(WORK).praisedBy.contains(TESTER));
        player.findViewById(R.id.priaise_ll).performClick();
        waitWithClock(new Callable<Boolean>() {
            public Boolean call() {
                return "0".equals(text(player, R.id.praise_tv));
            }
        });
        assertFalse(server.store().videos.get(WORK).praisedBy.contains(TESTER));

        player.findViewById(R.id.guanzhu).performClick();
        waitWithClock(new Callable<Boolean>() {
            public Boolean call() {
                return !server.store().user(TESTER).following.contains(20000001L) && player.findViewById(R.id.guanzhu).isClickable();
            }
        });
        assertEquals(View.VISIBLE, player.findViewById(R.id.rl_image_no_attente).getVisibility());
        player.findViewById(R.id.guanzhu).performClick();
        waitWithClock(new Callable<Boolean>() {
            public Boolean call() {
                return player.findViewById(R.id.rl_no_image_attente).getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(server.store().user(TESTER).following.contains(20000001L));
        assertEquals("已关注", text(player, R.id.guanzhu_tv));

        player.findViewById(R.id.share_ll).performClick();
        waitWithClock(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof ShareDialog;
            }
        });
    }

    /** A praise or an unfollow that the server refuses leaves its button as it was, ready for another tap. */
    @Test
    public void refusedPraiseAndUnfollowLeaveButtonsUsable() throws Exception {
        final IndividualPlayerActivity player = playAsFollower();
        server.store().videos.get(WORK).praisedBy.add(TESTER); // praised meanwhile from another phone
        player.findViewById(R.id.priaise_ll).performClick();
        waitWithClock(new Callable<Boolean>() {
            public Boolean call() {
                return player.findViewById(R.id.priaise_ll).isClickable();
            }
        });
        assertEquals("0", text(player, R.id.praise_tv));
        assertEquals(R.drawable.iconfont_praise, shadowOf(player.findViewById(R.id.id_praise).getBackground()).getCreatedFromResId());

        server.store().tokens.clear(); // the login has run out on the server
        player.findViewById(R.id.guanzhu).performClick();
        waitWithClock(new Callable<Boolean>() {
            public Boolean call() {
                return player.findViewById(R.id.guanzhu).isClickable();
            }
        });
        assertTrue(server.store().user(TESTER).following.contains(20000001L));
    }

    /** A guest's praise asks to log in and counts nothing. */
    @Test
    public void guestPraiseAsksToLogIn() throws Exception {
        IndividualPlayerActivity player = play("小幸运 翻唱");
        player.findViewById(R.id.priaise_ll).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog);
        assertTrue(server.store().videos.get(WORK).praisedBy.isEmpty());
    }
}
