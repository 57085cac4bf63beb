/*
 * Passes the star's name and id to CancelAttentionDialog.show, which asks before sending the
 * unfollow.
 */
package com.lorrovio.lib.widget;

import android.content.Context;

/**
 * The unfollow confirmation of CancelAttentionDialog.
 */
public class FocusStarDialog {

    public static void showCancelConfirm(Context context, String starName, long starId) {
        CancelAttentionDialog.show(context, starName, starId);
    }
}
