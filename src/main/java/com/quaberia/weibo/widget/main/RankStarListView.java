/*
 * Lists one star ranking in a pull-to-refresh layout, with the data cached under "RankStar_" plus
 * the rank id. setRankId shows the cached entry. refresh and onRefresh decide from the cache
 * whether to start a load, and onRefreshStarted then fetches the ranking through
 * RankApi.getStarRank. A successful result is stored for a day and drawn. Both success and failure
 * dismiss the dialog and post RANK_REFRESH_STOP. LOAD_IMAGE events redraw the rows.
 */
package com.quaberia.weibo.widget.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.quaberia.weibo.activity.Refreshable;
import com.quaberia.weibo.adapter.RefreshListener;
import com.quaberia.weibo.adapter.StarRankSimpleAdapter;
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

public class RankStarListView extends RefreshLoadLayout implements Refreshable, RefreshListener, DataChangeListener, OnRefreshListener {
    /**
     * Part of the cache key and the request argument; null until setRankId, which makes the key
     * "RankStar_null".
     */
    private String rankId;
    private StarRankSimpleAdapter adapter;
    /**
     * Created lazily on the first refresh and reused by every later one.
     */
    private LoadingDialog loadingDialog;

    public RankStarListView(Context context) {
        super(context);
        initView();
    }

    public RankStarListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Runs from both constructors: list styling, adapter, pull listener and the two event
     * subscriptions.
     */
    private void initView() {
        ListView listView = getListView();
        listView.setCacheColorHint(0);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setFadingEdgeLength(0);
        listView.setVerticalScrollBarEnabled(false);

        // Registering this view as the pull listener is what routes a started refresh into
        // onRefreshStarted.
        setPullListener(this);
        adapter = new StarRankSimpleAdapter(getContext(), listView);
        listView.setAdapter(adapter);

        // Passing this view as listener sends both event types to onDataChanged.
        EventCenter.getInstance().register(EventType.LOAD_IMAGE, this, DataCenter.getInstance());
        EventCenter.getInstance().register(EventType.CLEAR_IMAGE, this, DataCenter.getInstance());
    }

    /**
     * Skipped while a load is running. Example: data saved 45 s ago is kept, since saved time + 60
     * s is still in the future; at 61 s it reloads.
     */
    @Override
    public void onRefresh() {
        // reload when nothing is cached or the cached data is older than one minute
        if (!isLoading()
                && (CacheManager.getImageCache().get("RankStar_" + rankId) == null
                || CacheManager.getImageCache().getSavedTime("RankStar_" + rankId) + 60 * 1000l < System.currentTimeMillis())) {
            startRefresh();
        }
    }

    /**
     * Draws whatever the cache holds for the new id, or null on a miss; loading is left to a later
     * refresh or onRefresh call.
     */
    public void setRankId(String rankId) {
        this.rankId = rankId;
        adapter.setRankResult((RankStarResult) CacheManager.getImageCache().get("RankStar_" + rankId));
        adapter.notifyDataSetChanged();
    }

    /**
     * Loads only on a cache miss, whatever the entry's age, and uses refreshShortly rather than
     * startRefresh.
     */
    @Override
    public void refresh() {
        if (CacheManager.getImageCache().get("RankStar_" + rankId) == null && !isLoading()) {
            refreshShortly();
        }
    }

    /**
     * LOAD_IMAGE triggers a redraw of the rows; CLEAR_IMAGE is accepted with no effect.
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
        // Taken before the request so the reply is stored under the requested id even if rankId
        // changes meanwhile.
        final String currentRankId = rankId;
        //rank pageclick
        final long startTime = System.currentTimeMillis();
        // Reuse means repeated pulls show the same dialog instance instead of stacking new ones.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(getContext());
        }
        loadingDialog.show();
        // Fetches the star ranking for the captured id with the argument 10; the callback's
        // onSuccess and onFail route the cast reply to the handlers.
        RankApi.getStarRank(
                currentRankId,
                10).execute(new ResultCallback() {
            public void handleFail(RankStarResult result) {
                long endTime = System.currentTimeMillis();
                // The adapter keeps its previous data on failure, so the last shown list remains.
                setRefreshing(false);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                //通知结束刷新
                EventCenter.getInstance().post(EventType.RANK_REFRESH_STOP);

                //rank pageclick
                HashMap<String, String> map = new HashMap<String, String>();
                // Failure value under the wealth-rank stat key, passed on with the elapsed
                // milliseconds endTime - startTime; for example, 2000 to 2600 gives 600.
                map.put(StatKey.WEALTH_RANK.getKey(), "value_fail");
                com.umeng.a.c.a(getContext(), "key_rank_page_click", map, endTime - startTime);
            }

            public void handleSuccess(RankStarResult result) {
                long endTime = System.currentTimeMillis();
                // Lifetime 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; onRefresh still reloads
                // after one minute.
                CacheManager.getImageCache().put("RankStar_" + currentRankId, result, 24 * 60 * 60 * 1000l);
                setRefreshing(true);
                // New data reaches the adapter only on success.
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
                // The cast requires a RankStarResult; another BaseResult subtype throws
                // ClassCastException here, and likewise in onFail.
                handleSuccess((RankStarResult) result);
            }

            @Override
            public void onFail(BaseResult result) {
                handleFail((RankStarResult) result);
            }
        });
    }
}
