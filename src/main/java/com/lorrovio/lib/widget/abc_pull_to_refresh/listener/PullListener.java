package com.lorrovio.lib.widget.abc_pull_to_refresh.listener;

import android.view.View;

/**
 * Told when a refresh starts, by a pull on the list or by a call on the layout.
 */
public interface PullListener {
    void onRefreshStarted(View view);
}
