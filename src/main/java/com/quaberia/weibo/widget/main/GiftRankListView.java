/*
 * A pull-to-refresh list of the gift ranking for one rank type. The result is cached under
 * "RankGift_" plus the type for a day. setRankType shows whatever is cached and must run before
 * any refresh, since both the key and the request choice read rankType. A pull refreshes when
 * nothing is cached or the cache is over a minute old. refresh() starts a fetch only when nothing
 * is cached. onRefreshStarted fetches, caches and feeds the adapter. Image load events repaint the
 * rows, and image clear events blank the rank icons.
 */
package com.quaberia.weibo.widget.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.Refreshable;
import com.quaberia.weibo.adapter.GiftStarRankAdapter;
import com.quaberia.weibo.adapter.RefreshListener;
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
 * 礼物榜列表
 */
public class GiftRankListView extends RefreshLoadLayout implements Refreshable, RefreshListener, DataChangeListener, OnRefreshListener {

	private GiftStarRankAdapter rankAdapter;
	private String rankType;
	private ListView listView;

	public GiftRankListView(Context context) {
		super(context);
		initListView();
	}

	public GiftRankListView(Context context, AttributeSet attrs) {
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
		rankAdapter = new GiftStarRankAdapter(getContext(),listView);
		listView.setAdapter(rankAdapter);
		// Both events arrive in onDataChanged: LOAD_IMAGE repaints the rows, and CLEAR_IMAGE
		// blanks the icons.
		EventCenter.getInstance().register(EventType.LOAD_IMAGE, this, DataCenter.getInstance());
		EventCenter.getInstance().register(EventType.CLEAR_IMAGE, this, DataCenter.getInstance());
	}

	/**
	 * Walks this layout's direct children. In each one it blanks the gift icon and the head images
	 * of the first three rank blocks, skipping any block that is not found.
	 */
	private void clearRankIcons() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			ImageView rankIcon = (ImageView) getChildAt(i).findViewById(R.id.rank_gift_icon);
			if (rankIcon != null) {
				rankIcon.setImageDrawable(null);
			}
			View rankItem = getChildAt(i).findViewById(R.id.id_rank_1); //一名头像
			if (rankItem != null) {
				rankIcon=(ImageView)rankItem.findViewById(R.id.star_rank_head);
				rankIcon.setImageDrawable(null);
			}
			rankItem = getChildAt(i).findViewById(R.id.id_rank_2); //二名头像
			if (rankItem != null) {
				rankIcon=(ImageView)rankItem.findViewById(R.id.star_rank_head);
				rankIcon.setImageDrawable(null);
			}
			rankItem = getChildAt(i).findViewById(R.id.id_rank_3); //三名头像
			if (rankItem != null) {
				rankIcon=(ImageView)rankItem.findViewById(R.id.star_rank_head);
				rankIcon.setImageDrawable(null);
			}
		}
	}

	@Override
	public void onRefresh() {
		// Refreshes only when idle and either nothing is cached or the cache has aged 60,000 ms. A
		// result saved at T is fetched again only after T+60000.
		if (!isRefreshing()
				&& (CacheManager.getImageCache().get("RankGift_" + rankType) == null ||
				CacheManager.getImageCache().getSaveTime("RankGift_" + rankType) + 1000 * 60
						< System.currentTimeMillis())) {
			startRefresh();
		}
	}

	/**
	 * Shows the cached result for the new type right away, even if it is null, before any fetch.
	 */
	public void setRankType(String type) {
		rankType = type;
		rankAdapter.setType(type);
		rankAdapter.setData(
				(RankGiftStarResult) CacheManager.getImageCache().
						get("RankGift_" + rankType));
		rankAdapter.notifyDataSetChanged();
	}

	@Override
	public void refresh() {
		// Unlike onRefresh, it ignores the cache age and fetches only when nothing is cached.
		if (CacheManager.getImageCache().get("RankGift_" + rankType) == null && !isRefreshing()) {
			refreshShortly();
		}
	}

	@Override
	public void onDataChanged(EventType event, Object data) {
		if (EventType.LOAD_IMAGE.equals(event)) {
			rankAdapter.notifyDataSetChanged();
		} else if (EventType.CLEAR_IMAGE.equals(event)) {
			clearRankIcons();
		}
	}

	@Override
	public void onRefreshStarted(View view) {
		// Captured before the request so that both callbacks can report the elapsed milliseconds.
		final long startTime=System.currentTimeMillis();
		ResultCallback<RankGiftStarResult> cb = new ResultCallback<RankGiftStarResult>() {
			@Override public void handleResult(RankGiftStarResult result) {
				long endTime=System.currentTimeMillis();
				// Kept for 1000*60*60*24 = 86,400,000 ms, one day, under the type's key.
				CacheManager.getImageCache().put("RankGift_" + rankType, result, 1000 * 60 * 60 * 24);
				setRefreshing(true);
				rankAdapter.setData(result);
				rankAdapter.notifyDataSetChanged();
				HashMap<String,String> hashMap=new HashMap<>();
				// Success and failure are reported under the same event name, with the elapsed
				// time.
				hashMap.put(StatKey.GIFT_RANK.getValue(), "value_succeed");
				com.umeng.a.c.a(getContext(), "key_rank_page_click", hashMap, endTime - startTime);
			}

			@Override public void onResult(RankGiftStarResult result) {
				long endTime=System.currentTimeMillis();
				setRefreshing(false);
				HashMap<String,String> hashMap=new HashMap<>();
				hashMap.put(StatKey.GIFT_RANK.getValue(), "value_fail");
				com.umeng.a.c.a(getContext(), "key_rank_page_click", hashMap, endTime - startTime);
			}
		};
		
		// An empty type requests getGiftRank(10); any other type, such as "last", uses
		// getGiftRankByType().
		if(rankType.equals("")) {
			RankRequest.getGiftRank(10).execute(cb);
		} else {
			RankRequest.getGiftRankByType().execute(cb);
		}
	}
}
