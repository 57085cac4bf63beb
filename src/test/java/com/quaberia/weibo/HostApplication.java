package com.quaberia.weibo;

import android.content.ComponentName;
import android.content.Intent;

import com.lorrovio.lib.BaseApplication;
import com.lorrovio.lib.download.DownService;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's BaseApplication as Robolectric hosts it. Android would create DownService and hand its
 * binder to the application's bindService; Robolectric hands on only a binder registered before the
 * call, so this registers the real service's binder and then runs BaseApplication.onCreate.
 */
public class HostApplication extends BaseApplication {
    @Override
    public void onCreate() {
        Intent intent = new Intent(this, DownService.class);
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, DownService.class),
                Robolectric.setupService(DownService.class).onBind(intent));
        super.onCreate();
    }
}
