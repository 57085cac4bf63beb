// Stand-in for the UnionPay payment plugin's UPPayAssistEx. The payment runs in the plugin app
// (com.unionpay.uppay), which is never installed here: startPay answers -1 (plugin missing) and
// nothing is paid. Were the plugin installed, the order would go to it for a result (request
// code 10), and its answer (extra pay_result) back to the activity's onActivityResult.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

public class UPPayAssistEx {
    private static final int PLUGIN_NOT_INSTALLED = -1;
    private static final String PLUGIN_PACKAGE = "com.unionpay.uppay";

    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        try {
            activity.getPackageManager().getPackageInfo(PLUGIN_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return PLUGIN_NOT_INSTALLED;
        }
        activity.startActivityForResult(new Intent().setClassName(PLUGIN_PACKAGE, PLUGIN_PACKAGE + ".PayActivity")
                .putExtra("tn", orderInfo).putExtra("mode", mode), 10);
        return 0;
    }

    /** Would install the plugin; there is none to install. */
    public static void installUPPayPlugin(Activity activity) {
    }
}
