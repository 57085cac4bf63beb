package com.quaberia.weibo;

import android.content.Context;
import android.widget.ListView;

import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.LoginUtils;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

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

    /** The texts of every row a list shows (headers and footers too), as the list's adapter makes them. */
    public static List<String> rows(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    @After
    public void logout() {
        LoginUtils.logout();
    }
}
