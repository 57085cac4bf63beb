/*
 * Hands an unfollow confirmation for a star, given by name and id, to CancelAttentionDialog.
 */
package com.lorrovio.lib.widget;

import android.content.Context;

/**
 * The unfollow confirmation of CancelAttentionDialog.
 */
public class UnfollowDialog {

    public static void show(Context context, String starName, long starId) {
        CancelAttentionDialog.show(context, starName, starId);
    }
}
