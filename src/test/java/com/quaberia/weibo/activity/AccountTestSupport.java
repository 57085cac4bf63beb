package com.quaberia.weibo.activity;

import android.view.View;
import android.widget.TextView;

import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.LoginUtils;
import com.quaberia.weibo.AppTestSupport;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Account screens: a logged-in state as the app keeps it after login, and what the user typed or sees. */
public abstract class AccountTestSupport extends AppTestSupport {

    /** Caches a server token and the user info loaded with it, as DataRequestHelper does after login. */
    protected static String loginAs(long userId) throws Exception {
        String token = server.store().tokenFor(userId);
        CacheManager.getImageCache().put("AccessToken", token);
        DataRequestHelper.syncUserInfo(RuntimeEnvironment.getApplication(), false, false, false, false, false, false);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return LoginUtils.isLoggedIn();
            }
        });
        return token;
    }

    @After
    public void logout() {
        LoginUtils.logout();
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
