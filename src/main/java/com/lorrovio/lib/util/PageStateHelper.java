package com.lorrovio.lib.util;

import android.app.Activity;

import com.lorrovio.lib.telephony.PhoneCallMonitor;

/**
 * Watches the phone's call state while a playing page is shown, so the page (a
 * PhoneCallMonitor.CallStateCallback) can stop playback during a call and restart it afterwards.
 */
public class PageStateHelper {

    private final Activity activity;
    private boolean started;

    public PageStateHelper(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        if (!started) {
            try {
                PhoneCallMonitor.register(activity.getApplicationContext());
                started = true;
            } catch (SecurityException e) {
                // Without the phone state permission playback simply goes on during calls.
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        if (started) {
            PhoneCallMonitor.unregister(activity.getApplicationContext());
            started = false;
        }
    }
}
