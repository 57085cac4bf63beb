/*
 * Checks that, after the entry screen has run, the click handler the app gave the push SDK starts
 * the activity named in a tapped message and passes on its click_url extra, and that it opens the
 * entry screen when the name matches no activity.
 */
package com.quaberia.weibo.activity;

import android.app.Application;
import android.content.Intent;

import com.quaberia.weibo.AppTestSupport;
import com.umeng.message.a.a_2;
import com.umeng.message.f;
import com.umeng.message.j;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushClickTest extends AppTestSupport {

    /** The splash hands the push service a click handler; a tapped notification opens the page it names. */
    @Test
    public void tappedNotificationOpensNamedPageOrEntry() throws Exception {
        // Setting up the entry screen is what hands the handler to the SDK, so it must run before
        // the field is read.
        Robolectric.buildActivity(EntryActivity.class).setup();
        // the push SDK calls the handler the app gave it when the user taps a notification
        Field field = f.class.getDeclaredField("clickHandler");
        // The field is read by reflection, so access is opened first; without this a non-public
        // field throws IllegalAccessException.
        field.setAccessible(true);
        j handler = (j) field.get(f.a((android.content.Context) null));
        Application app = RuntimeEnvironment.getApplication();

        a_2 msg = new a_2();
        msg.s = BannerActivity.class.getName();
        msg.u = new HashMap<String, String>();
        msg.u.put("click_url", config("base_url") + "/act/recharge.html");
        handler.a(app, msg);
        // Robolectric records each started activity on the application's shadow, so this returns
        // the start made by the call above.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(BannerActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(config("base_url") + "/act/recharge.html", page.getStringExtra("click_url"));

        // A class name with no activity behind it must fall back to EntryActivity rather than
        // fail.
        msg.s = "com.quaberia.weibo.activity.NoSuchActivity";
        handler.a(app, msg);
        assertEquals(EntryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
