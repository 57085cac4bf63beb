package com.lorrovio.lib.widget;

import android.content.Context;

/**
 * A long press on a followed star offers to unfollow it.
 */
public class UserChatHelper {

    public static void show(Context context, String starName, long starId) {
        CancelAttentionDialog.show(context, starName, starId);
    }
}
