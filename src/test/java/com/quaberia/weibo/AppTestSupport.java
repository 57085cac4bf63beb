package com.quaberia.weibo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.standin.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server on the ports that assets/config names, and helps tests drive screens. */
public abstract class AppTestSupport {
    protected static StandInServer server;

    /** A value of src/main/assets/config, the settings the app reads its server addresses from. */
    public static String config(String key) throws Exception {
        Properties config = new Properties();
        Reader in = new InputStreamReader(new FileInputStream("src/main/assets/config"), "UTF-8");
        try {
            config.load(in);
        } finally {
            in.close();
        }
        return config.getProperty(key);
    }

    private static int port(String address) {
        return Integer.parseInt(address.replaceAll("^.*:(\\d+).*$", "$1"));
    }

    /** One server for the whole run: stopping and starting it again races for the port. */
    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new StandInServer();
            server.start(port(config("base_url")), port(config("room_server")));
        }
    }

    /**
     * Each test starts from the seed, logged out, with no listener left by an earlier test's
     * screens (login state and the event hub are static and outlive a test, as in one process).
     */
    @Before
    public void resetServer() throws Exception {
        server.reset();
        LoginUtils.logout();
        Field events = EventCenter.class.getDeclaredField("sInstance");
        events.setAccessible(true);
        events.set(null, null);
    }

    /** Logs the user in as the app keeps it after login: the token and the fetched user info cached. */
    public static void logIn(long userId) throws Exception {
        CacheManager.getImageCache().put("AccessToken", server.store().tokenFor(userId));
        DataRequestHelper.syncUserInfo(RuntimeEnvironment.getApplication(), false, false, false, false, false, false);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return LoginUtils.isLoggedIn();
            }
        });
    }

    /** Runs the main looper until the condition holds (replies come back from real threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** Starts the activity that the given one started last, as the system would. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            fail("no activity started by " + from.getClass().getSimpleName());
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The texts of every shown TextView, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    /** The texts an activity shows. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
