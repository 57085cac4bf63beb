// Stand-in for Umeng update's UmengUpdateAgent under its obfuscated name c. No update server can be
// reached: a check always answers "no update" (status 1) to the update listener, posted to the
// main thread as the real check is asynchronous.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class c {
    private static final int STATUS_NO_UPDATE = 1;

    private static d updateListener;
    private static b downloadListener;
    private static boolean updateOnlyWifi = true;
    private static boolean autoPopup = true;

    /** Checks for an update. */
    public static void a(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (updateListener != null) {
                    updateListener.a(STATUS_NO_UPDATE, null);
                }
            }
        });
    }

    /** Shows the update dialog for a response; there is never an update to show. */
    public static void a(Context context, f response) {
    }

    public static void a(d listener) {
        updateListener = listener;
    }

    public static void a(b listener) {
        downloadListener = listener;
    }

    public static void b(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void c(boolean popup) {
        autoPopup = popup;
    }
}
