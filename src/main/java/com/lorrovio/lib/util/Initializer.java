package com.lorrovio.lib.util;

import com.lorrovio.sdk.utils.SdkInit;

/**
 * Start-up step run by the application once the caches are open.
 */
public class Initializer {

    /**
     * A user still logged in from the last run (token and user info come back from the data
     * cache) gets their id sent with every request again, as after a fresh login.
     */
    public static void init() {
        if (LoginUtils.isLoggedIn()) {
            SdkInit.RequestParams.setTid(UserInfoHelper.getUserInfo().getData().getId());
        }
    }
}
