package com.lorrovio.lib.widget.abc_pull_to_refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lorrovio.lib.widget.abc_pull_to_refresh.actionbarcompat.AbcPullToRefreshLayout;
import com.lorrovio.lib.widget.abc_pull_to_refresh.listener.LoadListener;
import com.lorrovio.lib.widget.abc_pull_to_refresh.listener.OnLoadMoreListener;
import com.lorrovio.lib.widget.abc_pull_to_refresh.listener.PullListener;
import com.lorrovio.lib.widget.abc_pull_to_refresh.listener.StateListener;

/**
 * The list inside a RefreshLoadLayout. It hands the layout's refresh to its pull and load
 * listeners, remembers how the last refresh ended, and asks for the next page when scrolled to its
 * end while the layout's StateListener reports more data.
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener, PullListener {

    public enum LoadState {
        NORMAL, LOADING
    }

    private LoadViewFooter footer;
    private boolean footerEnabled;
    private boolean loadMoreEnabled = true;

    private PullListener pullListener;
    private LoadListener loadListener;

    private boolean loading;
    /**
     * A refresh has ended at least once; loadFailed tells how the last one ended.
     */
    private boolean loaded;
    private boolean loadFailed;

    public LoadListView(Context context) {
        super(context);
        init(context);
    }

    public LoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        footer = new LoadViewFooter(context);
        // Added before any adapter, as older ListView versions require. Hidden, it takes no space.
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setPullListener(PullListener pullListener) {
        this.pullListener = pullListener;
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        // Also ends a running load-more: callers report its end through this call.
        if (footer.getState() == LoadState.LOADING) {
            footer.reset();
        }
    }

    public void setFooterEnabled(boolean enabled) {
        footerEnabled = enabled;
        if (!enabled) {
            footer.hideFooter();
        }
    }

    /**
     * A load without the refresh header: the footer shows it instead, until setRefreshing.
     */
    public void prepareLoadMore() {
        footer.setState(LoadState.LOADING);
        if (footerEnabled) {
            footer.showFooter();
        }
    }

    public void startLoading() {
        loading = true;
    }

    public void stopLoading() {
        loading = false;
    }

    /**
     * Ends a refresh; success tells whether the data came.
     */
    public void setRefreshing(boolean success) {
        loaded = true;
        loadFailed = !success;
        if (footer.getState() == LoadState.LOADING) {
            footer.reset();
        }
    }

    public boolean isLoadFailed() {
        return loaded && loadFailed;
    }

    public boolean isNoData() {
        return loaded && !loadFailed && hasNoItems();
    }

    /**
     * Whether the adapter has no rows besides headers and footers.
     */
    public boolean hasNoItems() {
        return getAdapter() == null || getCount() - getHeaderViewsCount() - getFooterViewsCount() <= 0;
    }

    /**
     * Told by the adapter after its data changed. An enabled footer closes a list with rows.
     */
    public void onDataChanged() {
        if (footer.getState() == LoadState.LOADING) {
            return;
        }
        if (footerEnabled && !hasNoItems()) {
            footer.showFooterWithoutHint();
        } else {
            footer.hideFooter();
        }
    }

    @Override
    public void onRefreshStarted(View view) {
        if (pullListener != null) {
            pullListener.onRefreshStarted(view);
        }
        // A listener given both ways hears the refresh once.
        if (loadListener != null && loadListener != pullListener) {
            loadListener.onRefreshStarted(view);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && canLoadMore()) {
            loadMore();
        }
    }

    private boolean canLoadMore() {
        if (!loadMoreEnabled || loadListener == null || loading || hasNoItems()
                || footer.getState() != LoadState.NORMAL) {
            return false;
        }
        StateListener stateListener = getStateListener();
        return stateListener != null && !stateListener.isAllDataLoaded();
    }

    private StateListener getStateListener() {
        ViewParent parent = getParent();
        if (parent instanceof AbcPullToRefreshLayout) {
            return ((AbcPullToRefreshLayout) parent).getRefreshHeader().getStateListener();
        }
        return null;
    }

    private void loadMore() {
        footer.setState(LoadState.LOADING);
        if (footerEnabled) {
            footer.showFooter();
        }
        if (loadListener instanceof OnLoadMoreListener) {
            ((OnLoadMoreListener) loadListener).onLoadMore(this);
        } else if (getParent() instanceof AbcPullToRefreshLayout) {
            ((AbcPullToRefreshLayout) getParent()).loadMore(this);
        }
    }
}
