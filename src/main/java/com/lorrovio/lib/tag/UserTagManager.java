package com.lorrovio.lib.tag;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorrovio.lib.util.SharedPrefs;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps the tags that describe the user on this device (registered or not, paying or not) in the
 * app's preferences, under "userTags" as a comma separated list.
 */
public class UserTagManager {

    public enum UserTag {
        UN_REGISTER_USER,
        REGISTER_USER,
        UN_EXPENSE_USER,
        EXPENSE_USER
    }

    /**
     * Removes the tags in removed, then adds the tags in added; either may be null. With
     * firstMark set, "markUserTagStatus" is stored as false so the first marking is not repeated.
     */
    public static void markTags(UserTag[] removed, UserTag[] added, boolean firstMark, Context context) {
        SharedPreferences prefs = SharedPrefs.getPreferences();
        if (prefs == null && context != null) {
            SharedPrefs.init(context.getApplicationContext());
            prefs = SharedPrefs.getPreferences();
        }
        if (prefs == null) {
            return;
        }
        Set<String> tags = new LinkedHashSet<String>();
        for (String tag : prefs.getString("userTags", "").split(",")) {
            if (tag.length() > 0) {
                tags.add(tag);
            }
        }
        if (removed != null) {
            for (UserTag tag : removed) {
                tags.remove(tag.name());
            }
        }
        if (added != null) {
            for (UserTag tag : added) {
                tags.add(tag.name());
            }
        }
        StringBuilder joined = new StringBuilder();
        for (String tag : tags) {
            if (joined.length() > 0) {
                joined.append(',');
            }
            joined.append(tag);
        }
        SharedPreferences.Editor editor = prefs.edit().putString("userTags", joined.toString());
        if (firstMark) {
            editor.putBoolean("markUserTagStatus", false);
        }
        editor.commit();
    }
}
