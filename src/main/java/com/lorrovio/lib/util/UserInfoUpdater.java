package com.lorrovio.lib.util;

import android.content.Context;

import com.lorrovio.lib.model.UserInfoResult;

/**
 * UserInfoSync under the names the profile editor uses.
 */
public class UserInfoUpdater extends UserInfoSync {

    public static void update(UserInfoResult userInfo, Context context, int which) {
        upload(userInfo, context, which);
    }
}
