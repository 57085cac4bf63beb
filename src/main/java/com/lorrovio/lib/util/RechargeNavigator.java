/*
 * The network check and the recharge page entry, answered by the SDK's network state and by
 * ActivityRouter.
 */
package com.lorrovio.lib.util;

import android.content.Context;

import com.lorrovio.sdk.utils.SdkInit;

public class RechargeNavigator {

    /**
     * The answer comes from SdkInit.NetworkState, not from the given context.
     */
    public static boolean isNetworkAvailable(Context context) {
        return SdkInit.NetworkState.isNetworkConnected();
    }

    /**
     * Opens the recharge page.
     */
    public static void startRecharge(Context context) {
        ActivityRouter.startRecharge(context);
    }
}
