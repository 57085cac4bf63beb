// Stand-in for QQ Connect's Tencent client. Sign-in answers "cancelled", and only a session set by
// the app itself is valid. A share answers as QQ would: an error when the QQ app is not on the
// device, else done (the user sent it in QQ).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    private static final int ERROR_QQ_NOT_INSTALLED = -100;

    private String accessToken;
    private String openId;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public static void handleResultData(Intent data, IUiListener listener) {
        listener.onCancel();
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        listener.onCancel();
    }

    public void logout(Context context) {
        accessToken = null;
        openId = null;
    }

    public boolean isSessionValid() {
        return accessToken != null && accessToken.length() > 0 && openId != null && openId.length() > 0;
    }

    public void setAccessToken(String token, String expiresIn) {
        accessToken = token;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        shareInQq(activity, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        shareInQq(activity, listener);
    }

    private static void shareInQq(Activity activity, IUiListener listener) {
        try {
            activity.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            listener.onComplete(new org.json.JSONObject());
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ not installed", null));
        }
    }
}
