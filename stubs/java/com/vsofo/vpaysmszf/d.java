// Stand-in for the SMS payment SDK's entry under its obfuscated name d. SMS payment cannot be done
// here: every order answers unpaid.
package com.vsofo.vpaysmszf;

import android.app.Activity;

public class d {
    private static final int CODE_UNPAID = 0;

    public static void a(Activity activity, String url, String merchant, c callback) {
        callback.a(CODE_UNPAID, "短信支付不可用，未支付", null);
    }
}
