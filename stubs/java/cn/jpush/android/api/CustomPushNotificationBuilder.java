// Stand-in for the JPush SDK's CustomPushNotificationBuilder: holds the settings of a push
// notification (no push ever arrives, so nothing is built from them).
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder {
    public int statusBarDrawable;
    public String developerArg0;
    public int notificationFlags;
    public int notificationDefaults;

    public CustomPushNotificationBuilder(Context context, int layoutId, int iconId, int titleId, int textId) {
    }
}
