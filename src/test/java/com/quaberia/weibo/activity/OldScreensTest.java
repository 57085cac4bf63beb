package com.quaberia.weibo.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.quaberia.weibo.R;
import com.quaberia.weibo.ZoneTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Screens nothing opens any more: they are declared and open when started. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest extends ZoneTestSupport {

    static Activity start(Class<? extends Activity> screen) throws Exception {
        // declared in the manifest (getActivityInfo throws for an undeclared one)
        RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), screen), PackageManager.GET_META_DATA);
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The old "my info" screen opens for the logged-in user and shows the user's name. */
    @Test
    public void oldUserZoneOpens() throws Exception {
        loginAs(TESTER);
        final Activity zone = start(UserZoneActivity.class);
        assertFalse(zone.getActionBar().isShowing());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(zone.getWindow().getDecorView()).contains("测试用户");
            }
        });
    }

    /** The old discover screen opens with its title. */
    @Test
    public void oldDiscoverOpens() throws Exception {
        Activity discover = start(DiscoverActivity.class);
        assertTrue(texts(discover.getWindow().getDecorView()).contains(discover.getString(R.string.bottom_menu_discover)));
    }
}
