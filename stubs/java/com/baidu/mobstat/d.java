// Stand-in for Baidu Mobile Statistics under its obfuscated name d (StatService): a(..) is onEvent.
package com.baidu.mobstat;

import android.content.Context;

public class d {
    public static void a(Context context, String eventId, String label, int acc) {
        StatService.onEvent(context, eventId, label, acc);
    }
}
