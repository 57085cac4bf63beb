package com.lorrovio.lib.util;

import android.content.Context;

import com.lorrovio.lib.BaseApplication;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.UserInfoResult;

/**
 * Keeps the user's data on the screens that show or edit it in step with the server.
 */
public class UserInfoSync {

    /**
     * Fetches the user info again before a screen edits it; USER_INFO_UPDATE follows on success.
     */
    public static void init() {
        DataRequestHelper.refreshUserInfoPartial(BaseApplication.getInstance());
    }

    /**
     * Loads the mount catalogue into the "MountMall" cache entry.
     */
    public static void sync() {
        DataRequestHelper.loadMountList();
    }

    /**
     * Uploads the edited user info. A screen that is a DataChangeListener hears
     * UPLOAD_USER_INFO_SUCCESS or UPLOAD_USER_INFO_FAIL with which as data.
     */
    public static void upload(UserInfoResult userInfo, Context context, int which) {
        if (context instanceof DataChangeListener) {
            EventCenter.getInstance().register(EventType.UPLOAD_USER_INFO_SUCCESS, (DataChangeListener) context);
            EventCenter.getInstance().register(EventType.UPLOAD_USER_INFO_FAIL, (DataChangeListener) context);
        }
        DataRequestHelper.uploadUserInfo(userInfo, context, which);
    }
}
