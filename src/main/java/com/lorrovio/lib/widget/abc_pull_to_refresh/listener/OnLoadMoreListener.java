package com.lorrovio.lib.widget.abc_pull_to_refresh.listener;

import android.view.View;

/**
 * Told when the list is scrolled to its end and should load the next page.
 */
public interface OnLoadMoreListener {
    void onLoadMore(View view);
}
