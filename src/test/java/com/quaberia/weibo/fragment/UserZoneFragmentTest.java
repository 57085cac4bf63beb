/*
 * Checks the my tab of MainActivity in both login states. As a guest, its login button starts
 * LoginActivity. After a token is set and the user data fully refreshed, the same activity is
 * cycled through its lifecycle and then shows the user's profile and opens the account centre. The
 * ActivityController is kept so the test can pause and resume the screen as returning from login
 * does.
 */
package com.quaberia.weibo.fragment;

import android.content.Intent;
import android.view.View;

import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.LoginUtils;
import com.quaberia.weibo.AppTestSupport;
import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.AccountCenterActivity;
import com.quaberia.weibo.activity.LoginActivity;
import com.quaberia.weibo.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserZoneFragmentTest extends AppTestSupport {

    @After
    public void logout() {
        // Login state lives outside the activity, so logging out after the test leaves the next
        // one as a guest.
        LoginUtils.logout();
    }

    /** My zone offers login when logged out, and shows the user's profile and links once logged in. */
    @Test
    public void myZoneShowsLoginThenTheUsersProfile() throws Exception {
        // The controller is held as well as the activity so its lifecycle can be driven again
        // after login.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = home.get();
        main.findViewById(R.id.menu_my).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.id_unlogin_login_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // logged in (as the login screen leaves it), back on home
        CacheManager.getImageCache().put("AccessToken", server.store().tokenFor(10000001));
        // The token is in the image cache before the full refresh starts, and the wait below ends
        // only once the app reports being logged in.
        DataRequestHelper.refreshAllUserData(RuntimeEnvironment.getApplication());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return LoginUtils.isLoggedIn();
            }
        });
        // Pausing, stopping and restarting as when the login screen closes lets the tab load the
        // logged-in view; the wait below is for a text only that view shows.
        home.pause().stop().restart().start().resume();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(main.findViewById(R.id.id_login_show_page)).contains("自行车");
            }
        });
        List<String> shown = texts(main.findViewById(R.id.layout_id));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("测试用户", "ID：10000001", "普通用户", "使用中")));
        // The guest page must be gone from layout, not just covered, once the user is logged in.
        assertEquals(View.GONE, main.findViewById(R.id.id_unlogin_show_page).getVisibility());

        main.findViewById(R.id.id_user_account_center).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AccountCenterActivity.class.getName(), intent.getComponent().getClassName());
    }
}
