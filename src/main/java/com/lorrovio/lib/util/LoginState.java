package com.lorrovio.lib.util;

import android.content.Context;
import android.content.Intent;

import com.lorrovio.sdk.usersystem.UserResult;

/**
 * Login state as the side menus see it, and the result of a third-party sign-in page.
 */
public class LoginState {

    public static boolean isLoggedIn() {
        return LoginUtils.isLoggedIn();
    }

    /**
     * Takes the UserResult that AuthorizeActivity returns under "Authorize_Result_Key". A
     * successful one is kept as the login (its token cached, then the user data loaded); returns
     * false when there is no successful result.
     */
    public static boolean onLoginResult(Intent data, Context context) {
        if (data == null || data.getExtras() == null) {
            return false;
        }
        Object extra = data.getExtras().get("Authorize_Result_Key");
        if (!(extra instanceof UserResult)) {
            return false;
        }
        UserResult result = (UserResult) extra;
        if (!result.isSuccess() || result.getData() == null) {
            return false;
        }
        CacheManager.getImageCache().put("AccessToken", result.getData().getAccessToken());
        DataRequestHelper.refreshAllUserData(context);
        return true;
    }
}
