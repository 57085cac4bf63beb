/*
 * Saves and restores three authorization strings (access_token, expires_in, openid) in a private
 * SharedPreferences file named by the caller, using the same keys both ways.
 */
package com.quaberia.weibo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

public class AccessTokenStore {

    /**
     * A key missing from the Bundle yields null, and putString with null removes that entry.
     * commit writes synchronously; any exception, such as one from a null Bundle, is printed and
     * swallowed.
     */
    public static void saveAuth(Context context, String fileName, Bundle token) {
        try {

            String accessToken = token.getString("access_token");
            String expiration = token.getString("expires_in");
            String openId = token.getString("openid");
            SharedPreferences authPref = context.getSharedPreferences(
                    fileName,
                    Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = authPref.edit();
            editor.putString("access_token", accessToken);
            editor.putString("expires_in", expiration);
            editor.putString("openid", openId);

            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fills values with the stored entries; when nothing was saved, access_token and openid
     * default to empty strings and expires_in to "0".
     */
    public static void loadAuth(Context context, String fileName, Bundle values) {
        try {
            SharedPreferences authPref = context.getSharedPreferences(
                    fileName,
                    Context.MODE_PRIVATE);

            String accessToken = authPref.getString("access_token", "");
            String expiration = authPref.getString("expires_in", "0");
            String openId = authPref.getString("openid", "");

            values.putString("access_token", accessToken);
            values.putString("expires_in", expiration);
            values.putString("openid", openId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
