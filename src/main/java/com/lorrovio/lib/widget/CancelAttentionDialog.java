/*
 * Builds a MessageDialog whose text names the star. Only its positive button sends the unfollow
 * request for starId.
 */
package com.lorrovio.lib.widget;

import android.content.Context;
import android.view.View;

import com.lorrovio.lib.R;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.widget.dialog.MessageDialog;

/**
 * Asks before unfollowing a star; confirming sends the unfollow request.
 */
public class CancelAttentionDialog {

    public static void show(final Context context, String starName, final long starId) {
        MessageDialog dialog = new MessageDialog(context);
        // starName fills the format argument of the unfollow_confirm string.
        dialog.setMessage(context.getString(R.string.unfollow_confirm, starName));
        dialog.setPositiveText(R.string.confirm);
        dialog.setNegativeText(R.string.cancel);
        dialog.setPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request runs only on confirm; the cancel button has no listener of its own.
                DataRequestHelper.cancelFocusStar(starId, context);
            }
        });
        dialog.show();
    }
}
