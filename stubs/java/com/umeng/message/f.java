// Stand-in for Umeng push's PushAgent under its obfuscated name f. No push service can be reached:
// it only records that the app enabled push and set a click handler.
package com.umeng.message;

import android.content.Context;

public class f {
    private static f instance;

    private boolean enabled;
    private boolean started;
    private j clickHandler;

    private f() {
    }

    public static synchronized f a(Context context) {
        if (instance == null) {
            instance = new f();
        }
        return instance;
    }

    /** Enables push. */
    public void h() {
        enabled = true;
    }

    /** Marks the app as started. */
    public void a() {
        started = true;
    }

    /** Sets the handler for opened notifications. */
    public void a(j handler) {
        clickHandler = handler;
    }
}
