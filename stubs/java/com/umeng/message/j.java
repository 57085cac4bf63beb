// Stand-in for Umeng push's notification click handler under its obfuscated name j.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.a.a_2;

public class j {
    /** Called when a push notification is opened. */
    public void a(Context context, a_2 msg) {
    }
}
