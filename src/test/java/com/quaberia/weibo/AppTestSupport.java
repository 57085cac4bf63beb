package com.quaberia.weibo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.lib.ui.RoomStateLegacy;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.RoomJoiner;
import com.lorrovio.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ActivityReflector;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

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
     * Each test starts as a fresh process of the app would: the app's static state as its classes
     * declare it, the server at its seed, logged out, with no listener left by an earlier test's
     * screens (all tests share one JVM, so statics outlive a test).
     */
    @Before
    public void resetServer() throws Exception {
        freshStatics();
        server.reset();
        LoginUtils.logout();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(screens);
    }

    /** The screens of the running test that are not destroyed yet, and which of them are started or resumed. */
    private static final List<Activity> open = new ArrayList<Activity>();
    private static final Set<Activity> started = new HashSet<Activity>();
    private static final Set<Activity> resumed = new HashSet<Activity>();
    private static final Application.ActivityLifecycleCallbacks screens = new Application.ActivityLifecycleCallbacks() {
        public void onActivityCreated(Activity a, Bundle state) { open.add(a); }
        public void onActivityStarted(Activity a) { started.add(a); }
        public void onActivityResumed(Activity a) { resumed.add(a); }
        public void onActivityPaused(Activity a) { resumed.remove(a); }
        public void onActivityStopped(Activity a) { started.remove(a); }
        public void onActivitySaveInstanceState(Activity a, Bundle state) { }
        public void onActivityDestroyed(Activity a) { open.remove(a); }
    };

    /**
     * Ends the test as the end of the app's process would: the screens it left open are closed
     * (they stop listening, leave the room socket, cancel their timers), threads of app code that
     * sleep before retrying are woken (so they ask now, not during a later test), and every
     * request and image load still running is let finish, so no reply of this test lands in the
     * next one (a reply there can log the next test out: its server no longer knows this test's
     * tokens). What they posted to the main looper is dropped, as it dies with the process.
     */
    @After
    public void endProcess() throws Exception {
        for (int i = open.size() - 1; i >= 0; i--) {
            Activity a = open.get(i);
            ActivityReflector screen = reflector(ActivityReflector.class, a);
            if (resumed.contains(a)) {
                screen.getInstrumentation().callActivityOnPause(a);
            }
            if (started.contains(a)) {
                screen.performStop(true, "stop()");
            }
            screen.getInstrumentation().callActivityOnDestroy(a);
        }
        open.clear();
        started.clear();
        resumed.clear();
        RoomJoiner.leaveRoom();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t != Thread.currentThread() && runsAppCodeOutsidePools(t)) {
                t.interrupt();
                t.join(200);
            }
        }
        for (int quiet = 0, waited = 0; quiet < 3 && waited < 10000; waited += 20, Thread.sleep(20)) {
            quiet = backgroundIdle() ? quiet + 1 : 0;
        }
        ((ThreadPoolExecutor) field(CacheManager.getCache(), "executor")).shutdown();
        Shadow.<ShadowPausedMessageQueue>extract(Looper.getMainLooper().getQueue()).reset();
    }

    /**
     * Runs the main looper until the app is idle: no request or image load running and nothing
     * due on the main looper, as when a screen has finished loading what it asked for.
     */
    public static void settle() throws Exception {
        for (int quiet = 0, waited = 0; quiet < 3; waited += 20, Thread.sleep(20)) {
            if (waited > 5000) {
                fail("the app kept working");
            }
            ShadowLooper.idleMainLooper();
            quiet = backgroundIdle() ? quiet + 1 : 0;
        }
    }

    /** No request (AsyncTask's pool, or its backup when that one is full) and no image load runs. */
    private static boolean backgroundIdle() throws Exception {
        return idle(AsyncTask.THREAD_POOL_EXECUTOR) && idle(field(AsyncTask.class, "sBackupExecutor"))
                && idle(field(CacheManager.getCache(), "executor"));
    }

    private static boolean idle(Object executor) {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
        return pool == null || pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }

    /** A thread the app started itself (not a pool worker), e.g. one sleeping before it asks the server again. */
    private static boolean runsAppCodeOutsidePools(Thread t) {
        boolean app = false;
        for (StackTraceElement frame : t.getStackTrace()) {
            String cls = frame.getClassName();
            if (cls.startsWith("java.util.concurrent.ThreadPoolExecutor")) {
                return false;
            }
            app |= cls.startsWith("com.quaberia.") || cls.startsWith("com.lorrovio.lib.") || cls.startsWith("com.lorrovio.sdk.");
        }
        return app;
    }

    /**
     * The app's static state back to what a new process has: the room, the event hub and its
     * groups, lazily made singletons, remembered screens and dialogs, flags, counters and timers
     * of the app and of the SDK stand-ins. (Statics that BaseApplication.onCreate sets again for
     * each test, such as the caches and the config, are left as they are.)
     */
    private static void freshStatics() throws Exception {
        RoomState.reset();
        RoomStateLegacy.reset();
        ((List<?>) field(DataCenter.class, "sGroups")).retainAll(Collections.singleton(field(DataCenter.class, "ROOT")));
        Object[][] fresh = {
                {EventCenter.class, "sInstance", null},
                {DataCenter.class, "sPendingEvent", null},
                {RoomState.class, "liveMode", 0},
                {RoomState.class, "starFollowers", 0},
                {RoomState.class, "widgetVisible", false},
                {RoomState.class, "giftMarqueeVisible", false},
                {"com.lorrovio.lib.ActivityManager", "instance", null},
                {"com.quaberia.weibo.AppNavigator", "sTracked", null},
                {"com.lorrovio.lib.util.ToastUtils", "loadingDialog", null},
                {"com.lorrovio.lib.util.ToastUtils", "tokenDialog", null},
                {"com.lorrovio.lib.util.ChatHelper", "lastSendTime", 0L},
                {"com.lorrovio.lib.util.KeyboardUtils", "softInputShown", false},
                {"com.lorrovio.lib.util.ActivityRouter", "sFollowedStarIds", null},
                {"com.lorrovio.lib.util.DataRequestHelper", "lastFavStarRequestTime", 0L},
                {"com.lorrovio.lib.util.DataRequestHelper", "registering", false},
                {"com.lorrovio.lib.util.LiveStateHelper", "roomListener", null},
                {"com.lorrovio.lib.util.LiveStateHelper", "dropped", false},
                {"com.lorrovio.lib.util.FeatherManager", "interval", 0},
                {"com.lorrovio.lib.util.FeatherManager", "featherLimit", 0},
                {"com.lorrovio.lib.util.FeatherManager", "useLevelInterval", false},
                {"com.lorrovio.lib.util.FeatherManager", "userLevel", 0},
                {"com.lorrovio.lib.util.FeatherManager", "retryCount", 0},
                {"com.lorrovio.lib.util.WatchHistoryDatabase", "instance", null},
                {"com.lorrovio.lib.util.WatchHistoryDatabase", "database", null},
                {"com.lorrovio.lib.service.FavStarNotifier", "instance", null},
                {"com.lorrovio.lib.download.DownloadManager", "instance", null},
                {"com.lorrovio.sdk.download.DownloadQueueManager", "instance", null},
                {"com.lorrovio.lib.widget.chat.message.ReceiveMessage", "selfId", 0L},
                {"com.quaberia.weibo.widget.dialog.GuideStateManager", "instance", null},
                {"com.quaberia.weibo.widget.live.gift.GiftDialog", "instance", null},
                {"com.quaberia.weibo.widget.live.gift.NestedGiftPage", "selectListener", null},
                {"com.quaberia.weibo.widget.live.bottom.LiveBottomArea", "targetMenuShown", false},
                {"com.quaberia.weibo.widget.live.bottom.IndividualBottomArea", "suppressHint", false},
                {"com.quaberia.weibo.widget.live.GuideMissionDialog", "counter", 0},
                {"com.quaberia.weibo.activity.EntryActivity", "isActive", false},
                {"com.quaberia.weibo.activity.LoginActivity", "mainPageCallback", null},
                {"com.quaberia.weibo.activity.RegisterActivity", "mainPage", null},
                {"com.quaberia.weibo.pay.PayActivity", "awardLink", null},
                {"com.quaberia.weibo.adapter.RoomMainCenterIndexListView", "pageIndex", 1},
                {"com.quaberia.weibo.adapter.RoomMainCenterIndexListView", "pageSize", 50},
                {"com.quaberia.weibo.adapter.PhotoWallAdapter", "selectedStates", null},
                {"com.quaberia.weibo.widget.main.BannerView", "bannerEnabled", true},
                {"cn.jpush.android.api.JPushInterface", "debugMode", false},
                {"cn.jpush.android.api.JPushInterface", "initialized", false},
                {"cn.jpush.android.api.JPushInterface", "stopped", false},
                {"cn.jpush.android.api.JPushInterface", "silenceTime", null},
                {"com.umeng.update.c", "updateListener", null},
                {"com.umeng.update.c", "downloadListener", null},
                {"com.umeng.update.c", "updateOnlyWifi", true},
                {"com.umeng.update.c", "autoPopup", true},
                {"com.umeng.message.f", "instance", null},
                {"com.umeng.a.c", "sessions", 0},
        };
        for (Object[] f : fresh) {
            Class<?> cls = f[0] instanceof Class ? (Class<?>) f[0] : Class.forName((String) f[0]);
            Field field = cls.getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, f[2]);
        }
    }

    /** A private field's value (of a class when target is a Class, else of the object). */
    protected static Object field(Object target, String name) throws Exception {
        Class<?> cls = target instanceof Class ? (Class<?>) target : target.getClass();
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target instanceof Class ? null : target);
    }

    /** Every listener that the app's event center still sends events to. */
    protected static List<Object> listeners() throws Exception {
        List<Object> out = new ArrayList<Object>();
        for (Object registrations : ((Map<?, ?>) field(EventCenter.getInstance(), "mListeners")).values()) {
            for (Object registration : (List<?>) registrations) {
                out.add(field(registration, "listener"));
            }
        }
        return out;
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
