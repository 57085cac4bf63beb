/*
 * Exercises a star's zone page: its header and follow or enter-room button, and its works, fans
 * and tags tabs. Each tab is a platform fragment inside StarZoneActivity, and the static helpers
 * reach into those fragments by id. Server effects such as follows and tag votes are checked in
 * the test store after waiting. Tag tests first load the cached tag names that the zone needs to
 * label its tags. The helpers are package-visible static, so other tests in this package can use
 * them too.
 */
package com.quaberia.weibo.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaberia.weibo.R;
import com.quaberia.weibo.ZoneTestSupport;
import com.lorrovio.lib.model.IndividualPlayResult;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.widget.dialog.MessageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StarZoneTest extends ZoneTestSupport {

    /**
     * Builds the zone for the given star_id and returns it only once the star name is filled in.
     * That means the profile reply has arrived and the button text is final.
     */
    static StarZoneActivity openZone(long starId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StarZoneActivity.class).putExtra("star_id", starId);
        final StarZoneActivity zone = Robolectric.buildActivity(StarZoneActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(zone, R.id.id_star_name).length() > 0;
            }
        });
        return zone;
    }

    /** An offline star's zone shows its header and three tabs, and its button follows the star. */
    @Test
    public void offlineStarZoneFollowsAndSwitchesTabs() throws Exception {
        loginAs(TESTER);
        // 20000004 is offline, so the button offers to follow rather than to enter a room.
        StarZoneActivity zone = openZone(20000004L);
        assertEquals("麦霸大叔", text(zone, R.id.id_star_name));
        assertEquals("关注", text(zone, R.id.id_star_live_info_btn));
        ViewPager pager = (ViewPager) zone.findViewById(R.id.id_star_info_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(texts(zone.getWindow().getDecorView()).containsAll(Arrays.asList("作品", "粉丝", "标签")));
        // All three tab fragments are resumed at once, not only the selected one.
        for (int id : new int[]{R.id.fragment_star_opus, R.id.fragment_star_fans, R.id.fragment_star_tags}) {
            assertTrue(zone.getFragmentManager().findFragmentById(id).isResumed());
        }
        // The third tab maps to pager index 2, because pager indexes start at zero.
        zone.findViewById(R.id.id_star_select_tab_3).performClick();
        assertEquals(2, pager.getCurrentItem());

        zone.findViewById(R.id.id_star_live_info_btn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.store().user(TESTER).following.contains(20000004L);
            }
        });
    }

    /** A live star's button enters the room; a guest's follow opens the login screen. */
    @Test
    public void liveStarEntersRoomAndGuestIsSentToLogin() throws Exception {
        // No login here: entering a live star's room works for a guest. Only the offline star's
        // follow sends the guest to login.
        StarZoneActivity zone = openZone(20000001L);
        assertEquals("进入房间", text(zone, R.id.id_star_live_info_btn));
        zone.findViewById(R.id.id_star_live_info_btn).performClick();
        Intent room = shadowOf(zone).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(20000001L, room.getLongExtra("room_id", 0));

        StarZoneActivity offline = openZone(20000005L);
        offline.findViewById(R.id.id_star_live_info_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
    }

    /** The tags tab votes for a tag; the star's face opens the details with name, id, city and tags. */
    @Test
    public void tagVoteAndStarDetails() throws Exception {
        loginAs(TESTER);
        // Tag names must be cached before the zone opens, or the tags could not be labelled with
        // their names.
        loadTagNames();
        StarZoneActivity zone = openZone(20000001L);
        final ViewGroup tags = (ViewGroup) zone.getFragmentManager().findFragmentById(R.id.fragment_star_tags).getView()
                .findViewById(R.id.id_star_tags_layout);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(tags).contains("声音好听(18)");
            }
        });
        // The tag at child index 1 is the one stored as "201", whose count goes from 18 to 19, as
        // the wait below shows.
        tags.getChildAt(1).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.store().user(20000001L).tagVotes.get("201") == 19;
            }
        });

        zone.findViewById(R.id.id_star_face).performClick();
        final Activity info = next(zone);
        assertTrue(info instanceof StarInfoActivity);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The details screen reloads the tags, so it must show the new count of 19 after
                // the vote.
                return texts(info.getWindow().getDecorView()).containsAll(Arrays.asList("小美", "20000001", "上海", "声音好听(19)"));
            }
        });
    }

    /** A guest's tag vote asks to log in and counts nothing. */
    @Test
    public void guestTagVoteAsksToLogIn() throws Exception {
        loadTagNames();
        StarZoneActivity zone = openZone(20000002L);
        final ViewGroup tags = (ViewGroup) zone.getFragmentManager().findFragmentById(R.id.fragment_star_tags).getView()
                .findViewById(R.id.id_star_tags_layout);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the tag views are labelled, so the click lands on a real tag.
                return ((TextView) tags.getChildAt(1)).getText().length() > 0;
            }
        });
        tags.getChildAt(1).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog);
        // The count for tag 203 stays 4, so the guest's click sent no vote.
        assertEquals(4, (int) server.store().user(20000002L).tagVotes.get("203"));
    }

    /** The works tab lists the star's works, newest first, and a tap plays the work. */
    @Test
    public void worksTabOpensPlayer() throws Exception {
        StarZoneActivity zone = openZone(20000001L);
        final ListView list = refreshable(zone, R.id.fragment_star_opus, R.id.id_star_opus_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // the count comes with a reply of its own
                return list.getAdapter() != null && list.getAdapter().getCount() == 2
                        && "2".equals(text(zone, R.id.id_star_opus_num));
            }
        });
        // Row 0 is the newest work. Its first text is the title, and its play intent must carry
        // the id of that same work.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("晚安小曲", texts(row).get(0));
        // The click is made with position 0 and id 0, going through the list's item-click listener
        // as a tap would.
        list.performItemClick(row, 0, 0);
        Intent play = shadowOf(zone).getNextStartedActivity();
        assertEquals(IndividualPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(70000002L, ((IndividualPlayResult) play.getSerializableExtra("individualPlay")).get_id());
    }

    /** A star without works gets an empty first page: the list ends at once and stops paging. */
    @Test
    public void worksListEndsWhenPageIsEmpty() throws Exception {
        StarZoneActivity zone = openZone(20000005L);
        final ListView list = refreshable(zone, R.id.fragment_star_opus, R.id.id_star_opus_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list).contains("没有更多了");
            }
        });
        // The list sits two levels inside its PullToRefreshListView. DISABLED mode means no
        // further page can be pulled.
        assertEquals(PullToRefreshBase.Mode.DISABLED, ((PullToRefreshListView) list.getParent().getParent()).getMode());
    }

    /** The fans tab ranks fans by coins given, shows the user's own place and the fan count. */
    @Test
    public void fansTabRanksFans() throws Exception {
        loginAs(TESTER);
        final StarZoneActivity zone = openZone(20000001L);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The fan count comes in its own reply, so the test waits for it before reading
                // rows.
                return "3".equals(text(zone, R.id.id_star_fans_num));
            }
        });
        List<String> head = rows(refreshable(zone, R.id.fragment_star_fans, R.id.id_star_fans_list));
        // The texts include the logged-in user's own rank of 3 alongside the top fans' names and
        // coin totals.
        assertTrue(head.containsAll(Arrays.asList("我的排名：3", "贵宾小王", "10000", "巡管", "测试用户", "4190")));
    }

    /** A star nobody gave to shows the no-fans picture. */
    @Test
    public void starWithoutFansShowsNoFans() throws Exception {
        final StarZoneActivity zone = openZone(20000005L);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return view(zone, R.id.fragment_star_fans, R.id.id_star_fans_no_fans).getVisibility() == View.VISIBLE;
            }
        });
        // The list is GONE, not merely empty, while the no-fans picture is shown.
        assertEquals(View.GONE, view(zone, R.id.fragment_star_fans, R.id.id_star_fans_list).getVisibility());
    }

    static void loadTagNames() throws Exception {
        // The wait below ends when the tag list is cached under its key.
        DataRequestHelper.updateUserBirthday(); // as the splash does
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return CacheManager.getImageCache().get("all_star_tags_list_key") != null;
            }
        });
    }

    /**
     * Looks the fragment up through the activity's platform FragmentManager, then finds the view
     * inside that fragment's own view.
     */
    static View view(Activity zone, int fragment, int id) {
        return zone.getFragmentManager().findFragmentById(fragment).getView().findViewById(id);
    }

    /**
     * Unwraps the pull-to-refresh container to the ListView that holds the rows.
     */
    static ListView refreshable(Activity zone, int fragment, int id) {
        return ((PullToRefreshListView) view(zone, fragment, id)).getRefreshableView();
    }

    /**
     * Reads a TextView's current text as a String, for exact comparisons.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
