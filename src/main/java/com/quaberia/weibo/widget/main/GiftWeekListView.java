/*
 * A pull-to-refresh list of the weekly gift ranking, cached under "RankGiftWeek_" plus the rank
 * type for a day. setRankType must run first, since both the key and the request choice read
 * rankType. A loading dialog shows while a fetch runs. Either outcome closes it and posts
 * RANK_REFRESH_STOP. Image load events repaint the rows, and the list leaves the event center when
 * it is detached.
 */
package com.quaberia.weibo.widget.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.quaberia.weibo.activity.Refreshable;
import com.quaberia.weibo.adapter.GiftStarRankAdapter2;
import com.quaberia.weibo.adapter.RefreshListener;
import com.lorrovio.lib.widget.dialog.LoadingDialog;
import com.lorrovio.lib.stat.event.StatKey;
import com.lorrovio.lib.api.RankRequest;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.RankGiftStarResult;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.widget.abc_pull_to_refresh.RefreshLoadLayout;
import com.lorrovio.lib.widget.abc_pull_to_refresh.listeners.OnRefreshListener;

import java.util.HashMap;

/**
 * 礼物周榜列表
 *
 */
public class GiftWeekListView extends RefreshLoadLayout implements Refreshable,RefreshListener,
		DataChangeListener, OnRefreshListener {

	private GiftStarRankAdapter2 weekAdapter;
	private String rankType;
	private ListView listView;
	private LoadingDialog loadingDialog;

	public GiftWeekListView(Context context) {
		super(context);
		initListView();
	}

	public GiftWeekListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListView();
	}

	private void initListView() {
		listView = getListView();
		listView.setBackgroundColor(Color.parseColor("#F0F0F0"));
		listView.setCacheColorHint(0);
		listView.setDivider(new ColorDrawable(0x19000000));
		listView.setDividerHeight(1);
		listView.setFadingEdgeLength(0);
		listView.setVerticalScrollBarEnabled(false);
		// This view is its own pull listener, so a started pull lands in onRefreshStarted.
		setPullListener(this);
		weekAdapter = new GiftStarRankAdapter2(getContext(),listView);
		listView.setAdapter(weekAdapter);
		EventCenter.getInstance().register(EventType.LOAD_IMAGE, this, DataCenter.getInstance());
		EventCenter.getInstance().register(EventType.CLEAR_IMAGE, this, DataCenter.getInstance());
	}

	@Override
	protected void onDetachedFromWindow() {
		// The list leaves the window only with its screen; the event center then lets it go.
		EventCenter.getInstance().unregister(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void onRefresh() {
		// Same rule as the gift list: refreshes when idle and the cache is missing or older than
		// 60,000 ms.
		if (!isRefreshing()
				&& (CacheManager.getImageCache().get("RankGiftWeek_" + rankType) == null ||
				CacheManager.getImageCache().getSaveTime("RankGiftWeek_" + rankType) + 1000 * 60
						< System.currentTimeMillis())) {
			startRefresh();
		}
	}

	public void setRankType(String type) {
		rankType = type;
		weekAdapter.setRankType(type);
		// Shows the cached weekly result for the type right away, even if it is null.
		weekAdapter.setRankResult(
				(RankGiftStarResult) CacheManager.getImageCache().
						get("RankGiftWeek_" + rankType));
		weekAdapter.notifyDataSetChanged();
	}

	@Override
	public void refresh() {
		// Starts a fetch only when nothing is cached for this type, whatever its age.
		if (CacheManager.getImageCache().get("RankGiftWeek_" + rankType) == null && !isRefreshing()) {
			refreshShortly();
		}
	}

	@Override
	public void onDataChanged(EventType event, Object data) {
		if (EventType.LOAD_IMAGE.equals(event)) {
			weekAdapter.notifyDataSetChanged();
		} else if (EventType.CLEAR_IMAGE.equals(event)) {
			// nothing to clear in this list
		}
	}

	@Override
	public void onRefreshStarted(View view) {
		final long startTime=System.currentTimeMillis();
		// The dialog is created on the first fetch and reused for later fetches.
		if (loadingDialog == null) {
			loadingDialog = LoadingDialog.create(getContext());
		}
		loadingDialog.show();
		ResultCallback<RankGiftStarResult> callback = new ResultCallback<RankGiftStarResult>() {
			@Override public void handleResult(RankGiftStarResult result) {
				long endTime=System.currentTimeMillis();
				// Cached for 86,400,000 ms, one day, before the adapter gets the result.
				CacheManager.getImageCache().put("RankGiftWeek_" + rankType, result, 1000 * 60 * 60 * 24);
				setRefreshing(true);
				weekAdapter.setRankResult(result);
				weekAdapter.notifyDataSetChanged();
				if(loadingDialog != null){
					loadingDialog.dismiss();
				}
				// Posted after both success and failure, so listeners learn the fetch has ended
				// either way.
				EventCenter.getInstance().post(EventType.RANK_REFRESH_STOP);
				HashMap<String,String> hashMap=new HashMap<>();
				hashMap.put(StatKey.GIFT_RANK.getValue(), "value_succeed");
				com.umeng.a.c.a(getContext(), "key_rank_page_click", hashMap, endTime - startTime);

			}

			@Override public void onResult(RankGiftStarResult result) {
				long endTime=System.currentTimeMillis();
				setRefreshing(false);
				if(loadingDialog != null){
					loadingDialog.dismiss();
				}
				EventCenter.getInstance().post(EventType.RANK_REFRESH_STOP);
				HashMap<String,String> hashMap=new HashMap<>();
				hashMap.put(StatKey.GIFT_RANK.getValue(), "value_fail");
				com.umeng.a.c.a(getContext(), "key_rank_page_click", hashMap, endTime - startTime);
			}
		};
		
		// An empty type uses getWeekRank; any other type uses getWeekRankByType. Both pass 10.
		if(rankType.equals("")) {
			RankRequest.getWeekRank(10).execute(callback);
		} else {
			RankRequest.getWeekRankByType(10).execute(callback);
		}
	}
}
