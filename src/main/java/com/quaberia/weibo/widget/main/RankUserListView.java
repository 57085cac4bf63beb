/*
 * Presents one user wealth ranking in a pull-to-refresh list, cached under "RankUser_" plus the
 * rank id as a RankWealthResult. setRankId shows the cached entry at once. refresh and onRefresh
 * check the cache before starting a load, and onRefreshStarted requests the ranking through
 * RankApi.getUserRank. On success the reply is cached for a day and given to the adapter. Both
 * outcomes dismiss the dialog and post RANK_REFRESH_STOP. LOAD_IMAGE events cause a redraw.
 */
package com.quaberia.weibo.widget.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.quaberia.weibo.activity.Refreshable;
import com.quaberia.weibo.adapter.RefreshListener;
import com.quaberia.weibo.adapter.WealthRankAdapter;
import com.lorrovio.lib.widget.dialog.LoadingDialog;
import com.lorrovio.lib.api.RankApi;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.RankWealthResult;
import com.lorrovio.lib.stat.event.StatKey;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.widget.abc_pull_to_refresh.RefreshLoadLayout;
import com.lorrovio.lib.widget.abc_pull_to_refresh.listeners.OnRefreshListener;
import com.lorrovio.sdk.request.BaseResult;

import java.util.HashMap;

public class RankUserListView extends RefreshLoadLayout implements Refreshable, RefreshListener, DataChangeListener, OnRefreshListener {
    /**
     * Forms the cache key and the request argument; while null the key is "RankUser_null".
     */
    private String rankId;
    private WealthRankAdapter adapter;
    /**
     * Overwritten by a fresh dialog on every refresh start; the callbacks dismiss the one held in
     * the field at the time they run.
     */
    private LoadingDialog loadingDialog;

    public RankUserListView(Context context) {
        super(context);
        initView();
    }

    public RankUserListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Common setup for both constructors: list styling, adapter, pull listener and event
     * subscriptions.
     */
    private void initView() {
        ListView listView = getListView();
        // Cache colour hint, dividers, fading edge and scrollbar are all switched off, so rows
        // show no list decoration.
        listView.setCacheColorHint(0);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setFadingEdgeLength(0);
        listView.setVerticalScrollBarEnabled(false);

        // This view becomes the pull listener, so a started refresh ends up in onRefreshStarted.
        setPullListener(this);
        adapter = new WealthRankAdapter(getContext(), listView);
        listView.setAdapter(adapter);
        // This view is registered for both LOAD_IMAGE and CLEAR_IMAGE, so onDataChanged receives
        // each of them.
        EventCenter.getInstance().register(EventType.LOAD_IMAGE, this, DataCenter.getInstance());
        EventCenter.getInstance().register(EventType.CLEAR_IMAGE, this, DataCenter.getInstance());
    }

    /**
     * Does nothing while loading. Example: an entry saved 2 minutes ago fails the age test and
     * reloads, while one saved 20 s ago is kept.
     */
    @Override
    public void onRefresh() {
        // reload when nothing is cached or the cached data is older than one minute
        if (!isLoading()
                && (CacheManager.getImageCache().get("RankUser_" + rankId) == null
                || CacheManager.getImageCache().getSavedTime("RankUser_" + rankId) + 60 * 1000l < System.currentTimeMillis())) {
            startRefresh();
        }
    }

    /**
     * Shows the cached wealth ranking for the id, or null when the cache has none; no request is
     * made here.
     */
    public void setRankId(String rankId) {
        this.rankId = rankId;
        adapter.setRankResult((RankWealthResult) CacheManager.getImageCache().get("RankUser_" + rankId));
        adapter.notifyDataSetChanged();
    }

    /**
     * Only a missing entry triggers a load, via refreshShortly; an old but present entry is left
     * alone.
     */
    @Override
    public void refresh() {
        if (CacheManager.getImageCache().get("RankUser_" + rankId) == null && !isLoading()) {
            refreshShortly();
        }
    }

    /**
     * LOAD_IMAGE redraws through the adapter; CLEAR_IMAGE arrives but has no effect.
     */
    @Override
    public void onDataChanged(EventType type, Object object) {
        if (EventType.LOAD_IMAGE.equals(type)) {
            adapter.notifyDataSetChanged();
        } else if (EventType.CLEAR_IMAGE.equals(type)) {

        }
    }

    @Override
    public void onRefreshStarted(View view) {
        // Captured so the reply is cached under the id that was requested, even if setRankId runs
        // before it returns.
        final String currentRankId = rankId;
        LoadingDialog previousDialog = loadingDialog;
        /**加载dialog**/
        loadingDialog = LoadingDialog.create(getContext());
        loadingDialog.show();
        //rank pageclick
        final long startTime = System.currentTimeMillis();
        // Requests the user ranking for the captured id with the argument 10; onSuccess and onFail
        // cast the reply and delegate.
        RankApi.getUserRank(
                currentRankId,
                10).execute(new ResultCallback() {
            public void handleFail(RankWealthResult result) {
                long endTime = System.currentTimeMillis();
                // The adapter is not touched on failure, so the earlier list stays visible.
                setRefreshing(false);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                //通知结束刷新
                EventCenter.getInstance().post(EventType.RANK_REFRESH_STOP);

                //rank pageclick
                HashMap<String, String> map = new HashMap<String, String>();
                // Failure value under the wealth-rank stat key, passed on with the elapsed time; a
                // request from 500 ms to 1200 ms reports 700.
                map.put(StatKey.WEALTH_RANK.getKey(), "value_fail");
                com.umeng.a.c.a(getContext(), "key_rank_page_click", map, endTime - startTime);

            }

            public void handleSuccess(RankWealthResult result) {
                long endTime = System.currentTimeMillis();
                // Stored for 24 * 60 * 60 * 1000 = 86,400,000 ms under the captured id; onRefresh
                // still reloads once the entry is a minute old.
                CacheManager.getImageCache().put("RankUser_" + currentRankId, result, 24 * 60 * 60 * 1000l);
                setRefreshing(true);
                // The adapter gets new data only on this success path.
                adapter.setRankResult(result);
                adapter.notifyDataSetChanged();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                //通知结束刷新
                EventCenter.getInstance().post(EventType.RANK_REFRESH_STOP);

                //rank pageclick
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(StatKey.WEALTH_RANK.getKey(), "value_succeed");
                com.umeng.a.c.a(getContext(), "key_rank_page_click", map, endTime - startTime);
            }

            @Override
            public void onSuccess(BaseResult result) {
                // The cast requires a RankWealthResult; any other BaseResult subtype throws
                // ClassCastException, as it does in onFail.
                handleSuccess((RankWealthResult) result);
            }

            @Override
            public void onFail(BaseResult result) {
                handleFail((RankWealthResult) result);
            }
        });
    }
}
