/*
 * Shows one star ranking, picked by rankType and rankDate, in a pull-to-refresh list backed by
 * RankStarCache. The constructor fills the adapter from the cache, and setRankDate swaps in the
 * cached rank for a new period. A pull calls onRefreshStarted, which requests the rank, caches it
 * and redraws on success, and logs timing on both outcomes. onRefresh refetches when the cache is
 * missing or stale, and refresh only when it is missing. Image events either redraw rows or clear
 * head images.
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
import com.quaberia.weibo.adapter.StarRankAdapter2;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.stat.event.StatKey;
import com.lorrovio.lib.config.rank.RankType;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.util.RankStarCache;
import com.lorrovio.lib.model.RankStarResult;
import com.lorrovio.lib.widget.abc_pull_to_refresh.RefreshLoadLayout;
import com.lorrovio.lib.widget.abc_pull_to_refresh.listener.PullListener;
import com.lorrovio.sdk.request.BaseResult;

import java.util.HashMap;

public class StarRankListView extends RefreshLoadLayout implements Refreshable, RefreshListener,
		DataChangeListener, PullListener {

	private StarRankAdapter2 adapter;
	private RankType rankType;
	private String rankDate;

	private void initList() {
		ListView listView = getListView();
		listView.setCacheColorHint(0);
		// The divider is a one-pixel translucent black line.
		listView.setDivider(new ColorDrawable(0x19000000));
		listView.setDividerHeight(1);
		setFadingEdgeLength(0);
		setVerticalScrollBarEnabled(false);
		setPullListener(this);
		adapter = new StarRankAdapter2(getContext(), listView);
		listView.setAdapter(adapter);
		// At construction rankType and rankDate are still unset, so this reads the cache entry for
		// those unset keys.
		adapter.setData(RankStarCache.getCachedRank(rankType, rankDate), rankType);

		EventCenter.getInstance().register(EventType.LOAD_IMAGE, this, DataCenter.getDefault());
		EventCenter.getInstance().register(EventType.CLEAR_IMAGE, this, DataCenter.getDefault());
	}

	/**
	 * The cache counts as valid when an entry exists and was saved no more than 60 s ago. For
	 * example, an entry saved exactly 60 000 ms ago is still valid, and one saved 60 001 ms ago is
	 * not.
	 */
	private boolean isCacheValid() {
		return RankStarCache.getCachedRank(rankType, rankDate) != null
				&& RankStarCache.getCacheTime(rankType, rankDate) + 60 * 1000 >= System.currentTimeMillis();
	}

	private void clearHeadImages() {
		// Walks this layout's direct children and blanks any star_rank_head image found, leaving
		// other views untouched.
		for (int i = 0, count = getChildCount(); i < count; ++i) {
			ImageView imgView = (ImageView) getChildAt(i).findViewById(R.id.star_rank_head);
			if (imgView != null) {
				imgView.setImageDrawable(null);
			}
		}
	}

	public StarRankListView(Context context) {
		super(context);
		initList();
	}

	public StarRankListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initList();
	}

	/**
	 * The period of the star rank this list shows: "day" (also when unset), "week", "month" or
	 * "total".
	 */
	public void setRankDate(String date) {
		rankDate = date;
		adapter.setData(RankStarCache.getCachedRank(rankType, rankDate), rankType);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		// A fetch starts only when no refresh is running and the cache is missing or older than 60
		// s.
		if (!isRefreshing() && !isCacheValid()) {
			startRefresh();
		}
	}

	@Override
	public void refresh() {
		if (RankStarCache.getCachedRank(rankType, rankDate) == null && !isRefreshing()) {
			refreshShortly();
		}
	}

	@Override
	public void onDataChanged(EventType eventType, Object arg) {
		if (EventType.LOAD_IMAGE.equals(eventType)) {
			adapter.notifyDataSetChanged();
		} else if (EventType.CLEAR_IMAGE.equals(eventType)) {
			clearHeadImages();
		}
	}

	@Override
	public void onRefreshStarted(View view) {
		final long start = System.currentTimeMillis();
		RankStarCache.requestRank(rankType, rankDate).execute(new ResultCallback() {

			// Failure path: it ends the refresh and logs value_fail with the elapsed time. The
			// adapter keeps its previous data.
			public void onResult(RankStarResult result) {
				final long end = System.currentTimeMillis();
				setRefreshing(false);

				HashMap<String, String> values = new HashMap<String, String>();
				values.put(StatKey.RANK_STAR.getKey(), "value_fail");
				com.umeng.a.c.a(getContext(), "key_rank_page_click", values, end - start);
			}

			@Override
			public void onResult(BaseResult result) {
				onResult((RankStarResult) result);
			}

			public void handleResult(RankStarResult result) {
				final long end = System.currentTimeMillis();
				// The result is cached under the same rankType and rankDate that isCacheValid and
				// setRankDate read.
				RankStarCache.cacheRank(rankType, rankDate, result);
				setRefreshing(true);
				adapter.setData(result, rankType);
				adapter.notifyDataSetChanged();

				HashMap<String, String> values = new HashMap<String, String>();
				values.put(StatKey.RANK_STAR.getKey(), "value_succeed");
				com.umeng.a.c
						.a(getContext(), "key_rank_page_click", values, end - start);
			}

			@Override
			public void onSuccessResult(BaseResult t) {
				handleResult((RankStarResult) t);
			}
		});

	}
}
