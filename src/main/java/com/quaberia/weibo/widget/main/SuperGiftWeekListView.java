/*
 * Shows a gift-star ranking list whose cache key and request depend on rankType, which must be set
 * through setRankType before any refresh starts. A pull calls onRefreshStarted. It shows a loading
 * dialog and requests the weekly rank when rankType is "week" and the period rank otherwise, both
 * with an argument of 10. On success it caches the result for 24 hours and fills the adapter. Both
 * outcomes dismiss the dialog, post RANK_REFRESH_STOP and log timing. onRefresh refetches when the
 * cache entry is missing or older than 60 s, and refresh only when it is missing.
 */
package com.quaberia.weibo.widget.main;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.quaberia.weibo.activity.Refreshable;
import com.quaberia.weibo.adapter.GiftStarRankPreAdapter;
import com.quaberia.weibo.adapter.RefreshListener;
import com.lorrovio.lib.widget.dialog.LoadingDialog;
import com.lorrovio.lib.api.RankRequest;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.stat.event.StatKey;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.RankGiftStarResult;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.widget.abc_pull_to_refresh.RefreshLoadLayout;
import com.lorrovio.lib.widget.abc_pull_to_refresh.listener.PullListener;
import com.lorrovio.sdk.request.BaseResult;

import java.util.HashMap;

public class SuperGiftWeekListView extends RefreshLoadLayout implements Refreshable, RefreshListener,
		DataChangeListener, PullListener {

	private GiftStarRankPreAdapter adapter;
	private String rankType;
	private LoadingDialog loadingDialog;
	private ListView listView;

	private void initList() {
		listView = getListView();
		listView.setBackgroundColor(Color.parseColor("#f7f7f7"));
		listView.setCacheColorHint(0);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setFadingEdgeLength(0);
		listView.setVerticalScrollBarEnabled(false);
		setPullListener(this);
		adapter = new GiftStarRankPreAdapter(getContext(), listView);
		listView.setAdapter(adapter);

		EventCenter.getInstance().register(EventType.LOAD_IMAGE, this, DataCenter.getDefault());
		EventCenter.getInstance().register(EventType.CLEAR_IMAGE, this, DataCenter.getDefault());
	}

	public SuperGiftWeekListView(Context context) {
		super(context);
		initList();
	}

	public SuperGiftWeekListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initList();
	}

	@Override
	public void onRefresh() {
		if (!isRefreshing()) {
			// The key is "RankSuperGiftWeek_" plus rankType. A null rankType produces the key
			// ending in "null" through Java string concatenation.
			if (CacheManager.getImageCache().get("RankSuperGiftWeek_" + rankType) == null
					|| CacheManager.getImageCache().getSaveTime("RankSuperGiftWeek_" + rankType) + 60 * 1000 < System
							.currentTimeMillis()) {
				startRefresh();
			}
		}
	}

	/**
	 * Shows the cached ranking for the new type at once, which may be null, until a load
	 * completes.
	 */
	public void setRankType(String rankType) {
		this.rankType = rankType;
		adapter.setType(rankType);
		adapter.setData((RankGiftStarResult) CacheManager.getImageCache().get("RankSuperGiftWeek_"
				+ rankType));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void refresh() {
		if (CacheManager.getImageCache().get("RankSuperGiftWeek_" + rankType) == null && !isRefreshing()) {
			refreshShortly();
		}
	}

	@Override
	public void onDataChanged(EventType eventType, Object arg) {
		if (EventType.LOAD_IMAGE.equals(eventType)) {
			adapter.notifyDataSetChanged();
		} else if (EventType.CLEAR_IMAGE.equals(eventType)) {
		}

	}

	@Override
	public void onRefreshStarted(View view) {
		final long start = System.currentTimeMillis();
		if (loadingDialog == null) {
			loadingDialog = loadingDialog.create(getContext());
		}
		loadingDialog.show();
		ResultCallback cb = new ResultCallback() {

			// Failure path: it ends the refresh, dismisses the dialog and posts RANK_REFRESH_STOP,
			// so listeners of that event are told on failure as well as on success.
			public void onResult(RankGiftStarResult result) {
				final long end = System.currentTimeMillis();
				setRefreshing(false);
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}

				EventCenter.getInstance().post(EventType.RANK_REFRESH_STOP);

				HashMap<String, String> values = new HashMap<String, String>();
				values.put(StatKey.GIFT_RANK.getKey(), "value_fail");
				com.umeng.a.c.a(getContext(), "key_rank_page_click", values, end - start);
			}

			@Override
			public void onResult(BaseResult result) {
				onResult((RankGiftStarResult) result);
			}

			public void handleResult(RankGiftStarResult result) {
				final long end = System.currentTimeMillis();
				// The entry is kept for 24*60*60*1000 = 86 400 000 ms, but onRefresh already
				// treats it as stale after 60 s.
				CacheManager.getImageCache().put("RankSuperGiftWeek_" + rankType, result,
						24 * 60 * 60 * 1000);
				setRefreshing(true);
				adapter.setData(result);
				adapter.notifyDataSetChanged();
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}

				EventCenter.getInstance().post(EventType.RANK_REFRESH_STOP);

				HashMap<String, String> values = new HashMap<String, String>();
				values.put(StatKey.GIFT_RANK.getKey(), "value_succeed");
				com.umeng.a.c
						.a(getContext(), "key_rank_page_click", values, end - start);
			}

			@Override
			public void onSuccessResult(BaseResult t) {
				handleResult((RankGiftStarResult) t);
			}
		};
		// rankType must not be null here, because equals is called on it.
		if (rankType.equals("week")) {
			RankRequest.requestWeekRank(10).execute(cb);
		} else {
			RankRequest.requestPeriodRank(10).execute(cb);
		}

	}

}
