// Stand-in for Umeng analytics' MobclickAgent (also called under the obfuscated name com.umeng.a.c).
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
        com.umeng.a.c.b(context, eventId);
    }
}
