package com.lorrovio.lib.widget.abc_pull_to_refresh.listener;

/**
 * The listener a LoadListView loads its data through. A refresh reaches it through
 * onRefreshStarted; the next page through OnLoadMoreListener.onLoadMore when it is one, otherwise
 * through the layout's loadMore.
 */
public interface LoadListener extends PullListener {
}
