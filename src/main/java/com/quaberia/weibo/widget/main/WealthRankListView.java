/*
 * Shows a pull-to-refresh wealth ranking list for one rank type, which is set with setRankType.
 * Each fetched result is cached under the key "RankWealth_" plus that type. setup styles the inner
 * ListView, attaches a WealthRankAdapter2 and registers for LOAD_IMAGE and CLEAR_IMAGE events, so
 * image loads redraw rows and clear events drop avatars. onRefresh and refresh use the cache to
 * decide whether a fetch is needed. onRefreshStarted performs the fetch through RankApi, stores
 * the result and feeds the adapter. setRankType should come before any refresh, because the cache
 * key and the request both use rankType.
 */
package com.quaberia.weibo.widget.main;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.Refreshable;
import com.quaberia.weibo.adapter.RefreshListener;
import com.quaberia.weibo.adapter.WealthRankAdapter2;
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
import com.lorrovio.lib.widget.abc_pull_to_refresh.listener.PullListener;

import java.util.HashMap;

public class WealthRankListView extends RefreshLoadLayout implements Refreshable,
        RefreshListener, DataChangeListener, PullListener {

    /**
     * 填充listview
     */
    private WealthRankAdapter2 adapter;
    /**
     * Rank type appended to the cache key and sent to RankApi; before setRankType runs it is null,
     * and the key becomes "RankWealth_null".
     */
    private String rankType;

    public WealthRankListView(Context context) {
        super(context);
        setup();
    }

    public WealthRankListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    private void setup() {
        ListView list = getListView();
        list.setCacheColorHint(0);
        list.setDivider(new ColorDrawable(0x19000000));
        list.setDividerHeight(1);
        list.setFadingEdgeLength(0);
        list.setVerticalScrollBarEnabled(false);
        // The layout's pull callbacks come back to this view's own PullListener methods.
        setPullListener(this);

        adapter = new WealthRankAdapter2(getContext(), list);
        list.setAdapter(adapter);

        // DataCenter's instance is passed along with this view; onDataChanged below reacts to both
        // event types.
        EventCenter.getInstance().register(EventType.LOAD_IMAGE, this,
                DataCenter.getInstance());
        EventCenter.getInstance().register(EventType.CLEAR_IMAGE, this,
                DataCenter.getInstance());
    }

    /**
     * 内存紧张时清理头像图片
     */
    private void clearImages() {
        // Walks the direct children of this layout and clears any user_rank_head image found in
        // each.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            ImageView headView = (ImageView) getChildAt(i).findViewById(
                    R.id.user_rank_head);
            if (headView != null) {
                headView.setImageDrawable(null);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (isLoading()) {
            return;
        }
        // Cache key example: rank type "month" gives "RankWealth_month".
        Object data = CacheManager.getImageCache().get("RankWealth_" + rankType);

        // Skips the fetch if cached data was saved within the last 60 000 ms. Saved at 100 000
        // with now at 150 000 gives 160 000 >= 150 000, so it returns; at now 170 000 the fetch
        // starts.
        if (data != null && CacheManager.getImageCache().getSaveTime(
                "RankWealth_" + rankType) + 60 * 1000 >= System.currentTimeMillis()) {
            return;
        }

        // 不要发太过预览请求
        startRefresh();
    }

    /**
     * Shows whatever is cached for the type right away; a null cache entry is handed to the
     * adapter as is.
     */
    public void setRankType(String type) {
        this.rankType = type;
        // 预显示缓存数据
        RankWealthResult data = (RankWealthResult) CacheManager.getImageCache().get("RankWealth_" + type);
        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refresh() {
        // Unlike onRefresh, any cached value, however old, stops this refresh; it only fetches
        // when nothing is cached and no load is running.
        if (CacheManager.getImageCache().get("RankWealth_" + rankType) != null
                || isLoading()) {
            return;
        }
        refreshShortly();
    }

    @Override
    public void onDataChanged(EventType type, Object data) {
        if (EventType.LOAD_IMAGE.equals(type)) {
            adapter.notifyDataSetChanged();
        } else if (EventType.CLEAR_IMAGE.equals(type)) {
            clearImages();
        }
    }

    @Override
    public void onRefreshStarted(View view) {
        // Captured so the result is cached under the type that was requested, even if setRankType
        // changes the field before the callback runs.
        final String currentRankType = rankType;
        final long time=System.currentTimeMillis();
        // Passes the captured type and 10 to RankApi.getWealthRank and runs the request with the
        // callback below.
        RankApi.getWealthRank(currentRankType, 10).execute(
                new ResultCallback<RankWealthResult>() {

                    @Override
                    public void handleResult(RankWealthResult result) {
                        // Milliseconds from the start of onRefreshStarted to this callback, sent
                        // along with the statistics map.
                        long use =System.currentTimeMillis()-time;
                        // Stores the result under the requested type's key; the last argument is
                        // one day in milliseconds, 86 400 000.
                        CacheManager.getImageCache().put(
                                "RankWealth_" + currentRankType, result,
                                24 * 60 * 60 * 1000l);
                        WealthRankListView.this.setRefreshing(true);
                        adapter.setData(result);
                        adapter.notifyDataSetChanged();
                        HashMap<String , String > map=new HashMap<String, String>();
                        // This path is tagged "value_succeed" under the WEALTH_RANK stat key,
                        // while onResult tags "value_fail".
                        map.put(StatKey.WEALTH_RANK.getKey(),"value_succeed");
                        com.umeng.a.c.a(getContext(), "key_rank_page_click",map,use);
                    }

                    @Override
                    public void onResult(RankWealthResult result) {
                        long use =System.currentTimeMillis()-time;
                        // onResult only calls setRefreshing(false) and passes on the elapsed time;
                        // it does not touch the cache or the adapter.
                        WealthRankListView.this.setRefreshing(false);
                        HashMap<String ,String > map=new HashMap<String ,String >();
                        map.put(StatKey.WEALTH_RANK.getKey(),"value_fail");
                        com.umeng.a.c.a(getContext(), "key_rank_page_click",map,use);
                    }

                });
    }
}
