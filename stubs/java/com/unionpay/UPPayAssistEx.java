// Stand-in for the UnionPay payment plugin's UPPayAssistEx. The plugin is never installed here:
// a payment does not start (answers -1, plugin missing), so nothing is paid.
package com.unionpay;

import android.app.Activity;

public class UPPayAssistEx {
    private static final int PLUGIN_NOT_INSTALLED = -1;

    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_INSTALLED;
    }

    /** Would install the plugin; there is none to install. */
    public static void installUPPayPlugin(Activity activity) {
    }
}
