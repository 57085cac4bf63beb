/*
 * Shows one feather ranking, chosen by rank id, in a pull-to-refresh list whose data lives in the
 * image cache under "RankFeather_" plus the id. setRankId draws the cached entry at once. refresh
 * and onRefresh check the cache and, if needed, start a load, which the layout delivers to
 * onRefreshStarted. That method sends the request. On success the result is cached and handed to
 * the adapter. Either outcome dismisses the dialog and posts RANK_REFRESH_STOP. LOAD_IMAGE events
 * from the event center make the rows redraw.
 */
package com.quaberia.weibo.widget.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.quaberia.weibo.activity.Refreshable;
import com.quaberia.weibo.adapter.RefreshListener;
import com.quaberia.weibo.adapter.StarRankAdapter;
import com.lorrovio.lib.widget.dialog.LoadingDialog;
import com.lorrovio.lib.api.RankApi;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.RankStarResult;
import com.lorrovio.lib.stat.event.StatKey;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.widget.abc_pull_to_refresh.RefreshLoadLayout;
import com.lorrovio.lib.widget.abc_pull_to_refresh.listeners.OnRefreshListener;
import com.lorrovio.sdk.request.BaseResult;

import java.util.HashMap;

public class RankFeatherListView extends RefreshLoadLayout implements Refreshable, RefreshListener, DataChangeListener, OnRefreshListener {
    /**
     * Id used both in the cache key and as the request argument; until setRankId runs it is null,
     * so the key becomes "RankFeather_null".
     */
    private String rankId;
    private StarRankAdapter adapter;
    /**
     * Replaced by a new dialog on every refresh start; the callbacks dismiss whichever dialog the
     * field holds when they run.
     */
    private LoadingDialog loadingDialog;

    public RankFeatherListView(Context context) {
        super(context);
        initView();
    }

    public RankFeatherListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Shared by both constructors, so every instance gets the same list setup, adapter and event
     * subscriptions.
     */
    private void initView() {
        ListView listView = getListView();
        // With the cache colour hint, dividers, fading edge and scrollbar all switched off, rows
        // are drawn with no list decoration between or around them.
        listView.setCacheColorHint(0);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setFadingEdgeLength(0);
        listView.setVerticalScrollBarEnabled(false);

        // This view is the pull listener, so a started refresh arrives at onRefreshStarted below.
        setPullListener(this);
        adapter = new StarRankAdapter(getContext(), listView);
        listView.setAdapter(adapter);
        // Both registrations pass this view as listener, which routes LOAD_IMAGE and CLEAR_IMAGE
        // into onDataChanged.
        EventCenter.getInstance().register(EventType.LOAD_IMAGE, this, DataCenter.getInstance());
        EventCenter.getInstance().register(EventType.CLEAR_IMAGE, this, DataCenter.getInstance());
    }

    /**
     * Loads only when no refresh is running. For example, with data saved at t and the time now
     * t+90 s, t+60 s is less than t+90 s, so it reloads; at t+30 s the cached list is kept.
     */
    @Override
    public void onRefresh() {
        // reload when nothing is cached or the cached data is older than one minute
        if (!isLoading()
                && (CacheManager.getImageCache().get("RankFeather_" + rankId) == null
                || CacheManager.getImageCache().getSavedTime("RankFeather_" + rankId) + 60 * 1000l < System.currentTimeMillis())) {
            startRefresh();
        }
    }

    /**
     * Shows the cached ranking for the new id straight away; a cache miss passes null to the
     * adapter. No request is sent here, so refresh or onRefresh must follow to load.
     */
    public void setRankId(String rankId) {
        this.rankId = rankId;
        adapter.setRankResult((RankStarResult) CacheManager.getImageCache().get("RankFeather_" + rankId));
        adapter.notifyDataSetChanged();
    }

    /**
     * Unlike onRefresh, ignores the age of the cached entry: any existing entry blocks the load,
     * and a missing one goes through refreshShortly instead of startRefresh.
     */
    @Override
    public void refresh() {
        if (CacheManager.getImageCache().get("RankFeather_" + rankId) == null && !isLoading()) {
            refreshShortly();
        }
    }

    /**
     * LOAD_IMAGE redraws the rows through the adapter; CLEAR_IMAGE is received but changes
     * nothing.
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
        // Captured before the request so the result is cached under the id that was asked for,
        // even if setRankId changes the field before the reply.
        final String currentRankId = rankId;
        LoadingDialog previousDialog = loadingDialog;
        /**加载dialog**/
        loadingDialog = LoadingDialog.create(getContext());
        loadingDialog.show();
        //rank pageclick
        final long startTime = System.currentTimeMillis();
        // Requests the ranking for the captured id with the argument 10; onSuccess and onFail
        // below cast the reply and hand it on.
        RankApi.getFeatherRank(
                currentRankId,
                10).execute(new ResultCallback() {
            public void handleFail(RankStarResult result) {
                long endTime = System.currentTimeMillis();
                // The adapter is left untouched on failure, so whatever list was shown before
                // stays on screen.
                setRefreshing(false);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                //通知结束刷新
                EventCenter.getInstance().post(EventType.RANK_REFRESH_STOP);

                //rank pageclick
                HashMap<String, String> map = new HashMap<String, String>();
                // The map carries the failure value under the wealth-rank stat key, and it is
                // passed on with the elapsed time; a request sent at 1000 ms that fails at 1350 ms
                // reports 350.
                map.put(StatKey.WEALTH_RANK.getKey(), "value_fail");
                com.umeng.a.c.a(getContext(), "key_rank_page_click", map, endTime - startTime);
            }

            public void handleSuccess(RankStarResult result) {
                long endTime = System.currentTimeMillis();
                // Keeps the result for 24 * 60 * 60 * 1000 = 86,400,000 ms under the captured id.
                // onRefresh still reloads once the entry is a minute old.
                CacheManager.getImageCache().put("RankFeather_" + currentRankId, result, 24 * 60 * 60 * 1000l);
                setRefreshing(true);
                // Only a successful reply replaces the adapter data, followed by a redraw.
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
                // Expects a RankStarResult; any other BaseResult subtype throws ClassCastException
                // at this cast, and the same holds for onFail.
                handleSuccess((RankStarResult) result);
            }

            @Override
            public void onFail(BaseResult result) {
                handleFail((RankStarResult) result);
            }
        });
    }
}
