/*
 * Pull-to-refresh container that holds a LoadListView and, unless noHint is set, a RequestHintView
 * used as the list's empty view. Most setters pass straight through to the list, the hint view or
 * the refresh header. refresh, resetAndReload and setRefreshing start or stop the list's loading
 * and then call updateHint. When the list has no items, updateHint picks the hint state from the
 * loading, network, login and no-data checks. The initialLoad flag keeps the hint at LOADING until
 * the first refresh or setRefreshing call clears it. Construction needs an Activity context,
 * because scroll checkers are attached through it.
 */
package com.lorrovio.lib.widget.abc_pull_to_refresh;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.request.RequestStatus;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.widget.abc_pull_to_refresh.listener.LoadListener;
import com.lorrovio.lib.widget.abc_pull_to_refresh.listener.PullListener;
import com.lorrovio.lib.widget.abc_pull_to_refresh.listener.StateListener;
import com.lorrovio.lib.widget.abc_pull_to_refresh.actionbarcompat.AbcPullToRefreshLayout;
import com.lorrovio.lib.widget.abc_pull_to_refresh.base.ScrollCheckerBuilder;
import com.lorrovio.lib.widget.abc_pull_to_refresh.checker.ScrollChecker;
import com.lorrovio.lib.widget.abc_pull_to_refresh.hint.HintStateListener;
import com.lorrovio.lib.widget.abc_pull_to_refresh.hint.RequestHintView;
import com.lorrovio.sdk.utils.SdkInit;

public class RefreshLoadLayout extends AbcPullToRefreshLayout implements RequestHintView.OnRetryListener, HintStateListener {

    /**
     * Always refers to the RequestHintView, even with noHint, so the message and state setters
     * never meet a null. In that case their effect is just never shown.
     */
    private HintStateListener hintView;

    private LoadListView listView;

    /**
     * While true, updateHint shows LOADING whatever else is true. Only refresh, resetAndReload and
     * setRefreshing clear it.
     */
    private boolean initialLoad = true;

    public RefreshLoadLayout(Context context) {
        super(context);
        initLayout(context, false);
    }

    public RefreshLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context, false);
    }

    public RefreshLoadLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context, false);
    }

    public RefreshLoadLayout(Context context, boolean noHint) {
        super(context);
        initLayout(context, noHint);
    }

    private void initLayout(Context context, boolean noHint) {
        final ViewGroup.LayoutParams matchParent = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The root of this layout must be a LoadListView, or the cast throws.
        listView = (LoadListView) View.inflate(context, AppResources.LayoutIds.listLayout, null);
        addView(listView, matchParent);

        RequestHintView requestHintView = new RequestHintView(getContext());
        requestHintView.setOnRetryListener(this);

        // With noHint the hint view is created but not added, and the list gets no empty view.
        if (!noHint) {
            addView(requestHintView, matchParent);
            listView.setEmptyView(requestHintView);
        }

        hintView = requestHintView;


        // ScrollCheckerBuilder.from takes an Activity, so an application or service context is
        // rejected here.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("RefreshLoadLayout context must be activity!");
        }

        // Each checker registered below returns true for every touch point, so views of these
        // classes are treated as already at the top.
        ScrollCheckerBuilder.from((Activity) context)
                .defaults()

                .register(FrameLayout.class, new ScrollChecker() {
                    @Override
                    public boolean isAtTop(View view, float x, float y) {
                        return true;
                    }
                })
                .register(LinearLayout.class, new ScrollChecker() {
                    @Override
                    public boolean isAtTop(View view, float x, float y) {
                        return true;
                    }
                })
                .register(ImageView.class, new ScrollChecker() {
                    @Override
                    public boolean isAtTop(View view, float x, float y) {
                        return true;
                    }
                })
                .register(TextView.class, new ScrollChecker() {
                    @Override
                    public boolean isAtTop(View view, float x, float y) {
                        return true;
                    }
                })
                .register(Button.class, new ScrollChecker() {
                    @Override
                    public boolean isAtTop(View view, float x, float y) {
                        return true;
                    }
                })

                .attach(this);
    }


    @Override
    public void setNoDataMessageRes(int resId) {
        hintView.setNoDataMessageRes(resId);
    }

    public void refreshAfterDelay(long delayMillis) {
        // Runs startRefresh on the UI thread after the delay, through this view's message queue.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        }, delayMillis);
    }

    @Override
    public void setState(RequestStatus.State status) {
        hintView.setState(status);
    }

    public void setLoadListener(LoadListener loadListener) {
        listView.setLoadListener(loadListener);
    }


    public void setPullListener(PullListener pullListener) {
        listView.setPullListener(pullListener);
    }

    /**
     * Despite the name, this overload sets a listener on the refresh header, not the hint state.
     */
    public void setState(StateListener stateListener) {
        getRefreshHeader().setStateListener(stateListener);
    }

    @Override
    public void setWifiOffMessageRes(int resId) {
        hintView.setWifiOffMessageRes(resId);
    }

    @Override
    public void setFailedMessageRes(int resId) {
        hintView.setFailedMessageRes(resId);
    }

    @Override
    public void setRefreshing(boolean success) {
        // initialLoad is cleared before updateHint, so the hint can leave LOADING once the end of
        // the refresh is reported.
        if (initialLoad) {
            initialLoad = false;
        }

        // The list is told the result even when pull-to-refresh is disabled, and only the header
        // update is skipped.
        listView.setRefreshing(success);
        if (isRefreshEnabled()) {
            super.setRefreshing(success);
        }

        // Loading is stopped before updateHint, so the hint reflects the finished load and not
        // LOADING.
        stopLoading();
        updateHint();
    }

    @Override
    public void setUnLoginMessageRes(int resId) {
        hintView.setUnLoginMessageRes(resId);
    }

    public void loadMoreDelayed(long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Prepares the list, marks it loading and clears the refreshing state, without
                // touching the pull header.
                listView.prepareLoadMore();
                startLoading();
                updateRefreshState(false);
            }
        }, delayMillis);
    }

    @Override
    public void setUnLoginMessage(String message) {
        hintView.setUnLoginMessage(message);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        listView.setLoadMoreEnabled(enabled);
    }

    public void setFooterEnabled(boolean enabled) {
        listView.setFooterEnabled(enabled);
    }

    @Override
    public void refresh() {
        // On the first call initialLoad is still true when updateHint runs, so an empty list shows
        // LOADING. The flag is cleared only afterwards.
        startLoading();
        super.refresh();
        updateHint();
        initialLoad = false;
    }

    public ListView getListView() {
        return listView;
    }

    public void refreshShortly() {
        // 250 milliseconds.
        refreshAfterDelay(250);
    }

    public void loadMoreShortly() {
        loadMoreDelayed(250);
    }

    public void resetAndReload() {
        // Does what refresh does but skips super.refresh, and is used by onRetry when canRefresh
        // is false.
        startLoading();
        updateRefreshState(false);
        updateHint();
        initialLoad = false;
    }

    public void stopLoading() {
        listView.stopLoading();
    }

    public void startLoading() {
        listView.startLoading();
    }

    public boolean isNoData() {
        return listView.isNoData();
    }

    public boolean isLoadFailed() {
        return listView.isLoadFailed();
    }

    /**
     * Shows the hint that matches the current loading, network, login and data state.
     */
    public void updateHint() {
        // With items present the hint is left unchanged, since the list shows its content. The
        // checks below run in priority order. For example, with the refresh completed and the
        // network up, a failed load while logged out gives ACCESS_RESTRICT. The same case while
        // logged in gives NO_DATA if isNoData is true, otherwise FAILED.
        if (listView.hasNoItems()) {

            if (initialLoad || (isRefreshEnabled() && !isRefreshCompleted())) {
                hintView.setState(RequestStatus.State.LOADING);
            } else if (!SdkInit.NetworkState.isNetworkConnected()) {
                hintView.setState(RequestStatus.State.WIFI_OFF);
            } else if (isLoadFailed() && !LoginUtils.isLoggedIn()) {
                hintView.setState(RequestStatus.State.ACCESS_RESTRICT);
            } else if (isNoData()) {
                hintView.setState(RequestStatus.State.NO_DATA);
            } else {
                hintView.setState(RequestStatus.State.FAILED);
            }
        }
    }

    @Override
    public void onRetry() {
        // Called when retry is pressed on the hint view. It picks a full refresh when one is
        // possible, otherwise a list-only reload.
        if (canRefresh()) {
            refresh();
        } else {
            resetAndReload();
        }
    }

    @Override
    public void setMessageRes(int resId) {
        // The message resource goes to both the refresh header through super and the hint view.
        super.setMessageRes(resId);
        hintView.setMessageRes(resId);
    }
}
