package com.quaberia.weibo;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.LoginUtils;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Logs a seed user in as the app keeps it after login (token, then the user info it loads). */
public abstract class ZoneTestSupport extends AppTestSupport {
    public static final long TESTER = 10000001L;


    public static void loginAs(long userId) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CacheManager.getImageCache().put("AccessToken", server.store().tokenFor(userId));
        DataRequestHelper.syncUserInfo(context, false, false, false, true, false, false);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return LoginUtils.isLogin();
            }
        });
    }

    /** Like waitFor, while the app's clock moves on (for delayed work such as the danmaku). */
    public static void waitWithClock(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }

    /** The texts of every row a list shows (headers and footers too), as the list's adapter makes them. */
    public static List<String> rows(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /** The row a list shows with the given text, as the list's adapter makes it. */
    public static View row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            if (texts(view).contains(text)) {
                return view;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** A finger dragging down (dy > 0) or up (dy < 0) across the view, then letting go. */
    public static void drag(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        int from = dy > 0 ? 5 : view.getHeight() - 5;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
        for (int i = 1; i <= 100; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, from + dy * i / 100, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1010, MotionEvent.ACTION_UP, 50, from + dy, 0));
        ShadowLooper.idleMainLooper();
    }

    @After
    public void logout() throws Exception {
        LoginUtils.logout();
        // a follow keeps the favourites from being fetched again for 30 s
        Field last = DataRequestHelper.class.getDeclaredField("lastFavStarRequestTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }
}
