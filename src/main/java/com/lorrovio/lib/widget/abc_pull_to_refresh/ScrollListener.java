/*
 * Callback giving a list's first visible index, visible count and total item count.
 */
package com.lorrovio.lib.widget.abc_pull_to_refresh;

import android.widget.AbsListView;

public interface ScrollListener {
    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
