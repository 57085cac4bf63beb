/*
 * Checks for a new app version through an external update library and reacts to the result with
 * user feedback, an event and a stored flag. checkUpdate registers a result listener and a
 * download listener, and then, for a manual request only, shows a loading indicator that the
 * result listener dismisses. The result is stored under the shared preference key is_need_update.
 * getAppVersionName stands apart and reads the version name of another installed package.
 */
package com.lorrovio.lib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;

/**
 * App更新服务类
 */
public class AppUpdater {

    /**
     * Looks up versionName of the fixed package "com.quaberia.weibo", not of the caller's own
     * package. Returns null when that package is not installed.
     */
    public static String getAppVersionName(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        try {
            // A flags value of 0 requests only the basic package info, which includes versionName.
            return pm.getPackageInfo("com.quaberia.weibo", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void checkUpdate(final Context context,final boolean isReqManual) {
        /** 友盟自动更新接入 */
        com.umeng.update.c.a(context);
        com.umeng.update.c.b(false);
        com.umeng.update.c.c(false);
        com.umeng.update.c.a(new com.umeng.update.d() {
            @Override
            public void a(int status, com.umeng.update.f updateResponse) {
                // The loading indicator is cleared whatever the status, including statuses that
                // the switch does not handle.
                ToastUtils.dismissLoading();
                switch (status) {
                    case 0: // has update
                        EventCenter.getInstance().post(EventType.HAS_NEW_VERTION);
                        com.umeng.update.c.a(context, updateResponse);
                        // commit writes synchronously. Case 2 below passes the response on but
                        // leaves this flag as it was.
                        SharedPrefs.getPreferences().edit().putBoolean("is_need_update", true).commit();
                        break;
                    case 1: // has no update
                        // Automatic checks stay silent when there is nothing new; only a manual
                        // request tells the user.
                        if(isReqManual){
                            ToastUtils.showToast(AppResources.Strings.no_new_version, Toast.LENGTH_SHORT);
                        }
                        SharedPrefs.getPreferences().edit().putBoolean("is_need_update",
                                false).commit();
                        break;
                    case 2:
                        com.umeng.update.c.a(context, updateResponse);
                        break;
                    case 3:
                    	if(isReqManual){
                    		ToastUtils.showToast(AppResources.Strings.update_check_failed, Toast.LENGTH_SHORT);
                    	}
                        break;
                }

            }
        });
        com.umeng.update.c.a(new com.umeng.update.b() {

            @Override
            public void a() {
            }

            @Override
            public void a(int progress) {
            }

            @Override
            public void a(int result, String path) {
                // A result of 1 shows the finished message; any other value shows the failure
                // message.
                ToastUtils.showToast(result==1?context.getString(AppResources.Strings.download_finished):context.getString(AppResources.Strings.download_failed),
                		Toast.LENGTH_SHORT);
            }
        });
        // The indicator is shown after both listeners are registered, and only the result
        // listener's dismissLoading clears it.
        if (isReqManual)
            ToastUtils.showLoading(context, (String) context.getResources().getText(AppResources.Strings.checking_update));

    }


}
