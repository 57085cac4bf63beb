package com.quaberia.weibo;

import android.app.Activity;
import android.view.View;

import com.quaberia.weibo.activity.EntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: the README's start command. Starts the app from its launcher in Robolectric with the
 * stand-in server running, prints each screen it reaches (activity and shown texts), then launches
 * the app a second time. Run with: mvn -B test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun extends AppTestSupport {

    @Test
    public void run() throws Exception {
        for (int launch = 1; launch <= 2; launch++) {
            System.out.println("== launch " + launch);
            Activity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
            show(entry);
            ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
            Activity screen = next(entry);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            show(screen);
            if (launch == 1 && shadowOf(screen).getNextStartedActivity() == null) {
                // the welcome pages end with their start button
                View start = screen.findViewById(R.id.start_Button);
                if (start != null) {
                    start.performClick();
                    Activity main = next(screen);
                    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
                    show(main);
                }
            }
        }
    }

    private static void show(Activity activity) {
        System.out.println("[" + activity.getClass().getName() + "]");
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
