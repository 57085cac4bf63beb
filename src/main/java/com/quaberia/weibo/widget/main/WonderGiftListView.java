/*
 * Shows a pull-to-refresh list of gift history through a WonderRankAdapter, backed by one cache
 * entry under the fixed key "RankWonderGift". setup styles the list, fills the adapter from that
 * entry and registers for LOAD_IMAGE and CLEAR_IMAGE events. onRefresh refetches once the cached
 * data is older than 60 seconds, while refresh fetches only when nothing is cached.
 * onRefreshStarted requests the data from GiftHistoryApi, caches it and updates the adapter.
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
import com.quaberia.weibo.adapter.RefreshListener;
import com.quaberia.weibo.adapter.WonderRankAdapter;
import com.lorrovio.lib.api.GiftHistoryApi;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.HistoryWonderGiftResult;
import com.lorrovio.lib.stat.event.StatKey;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.widget.abc_pull_to_refresh.RefreshLoadLayout;
import com.lorrovio.lib.widget.abc_pull_to_refresh.listener.PullListener;

import java.util.HashMap;

public class WonderGiftListView extends RefreshLoadLayout implements
		Refreshable, RefreshListener, DataChangeListener, PullListener {
	/**
	 * Inner list from getListView, kept for styling and adapter setup.
	 */
	private ListView listView;
	/** 填充listview */
	private WonderRankAdapter giftAdapter;

	public WonderGiftListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	private void setup() {
		listView = getListView();
		listView.setBackgroundColor(Color
				.parseColor("#F0F0F0"));
		listView.setCacheColorHint(0);
		listView.setDivider(new ColorDrawable(0x19000000));
		listView.setDividerHeight(1);
		// These two calls go to this layout itself, not to listView.
		setFadingEdgeLength(0);
		setVerticalScrollBarEnabled(false);

		setPullListener(this);
		giftAdapter = new WonderRankAdapter(getContext(), listView);
		// Pre-fills from the cache; before the first successful fetch the entry can be null, which
		// is passed to the adapter unchanged.
		giftAdapter.setGiftResult((HistoryWonderGiftResult) CacheManager
				.getImageCache().get("RankWonderGift"));
		listView.setAdapter(giftAdapter);

		EventCenter.getInstance().register(EventType.LOAD_IMAGE, this,
				DataCenter.getInstance());
		EventCenter.getInstance().register(EventType.CLEAR_IMAGE, this,
				DataCenter.getInstance());
	}

	/**
	 * 内存紧张时，清理图片
	 */
	private void clearImages() {
		// For each direct child, clears the gift icon, star head and user head images, skipping
		// any that the child lacks.
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			ImageView giftImage = (ImageView) getChildAt(i).findViewById(
					R.id.rank_gift_icon);
			if (giftImage != null) {
				giftImage.setImageDrawable(null);
			}
			ImageView starHead = (ImageView) getChildAt(i).findViewById(
					R.id.star_head);
			if (starHead != null) {
				starHead.setImageDrawable(null);
			}
			ImageView userHead = (ImageView) getChildAt(i).findViewById(
					R.id.user_head);
			if (userHead != null) {
				userHead.setImageDrawable(null);
			}
		}
	}

	@Override
	public void onRefresh() {
		if (isLoading()) {
			return;
		}

		Object data = CacheManager.getImageCache().get(
				"RankWonderGift");

		// Cached data saved less than 60 000 ms ago stops the fetch. Saved at 200 000 with now at
		// 230 000 gives 260 000 >= 230 000, so it returns.
		if (data != null && CacheManager.getImageCache().getSaveTime(
				"RankWonderGift") + 60 * 1000 >= System.currentTimeMillis()) {// 不要发太过预览请求
			return;
		}

		// 没有缓存数据或缓存已过期
		startRefresh();
	}

	@Override
	public void refresh() {
		// Any cached entry, whatever its age, or a running load prevents this refresh.
		if (CacheManager.getImageCache().get(
				"RankWonderGift") != null || isLoading()) {
			return;
		}
		refreshShortly();
	}

	@Override
	public void onDataChanged(EventType type, Object obj) {
		if (EventType.LOAD_IMAGE.equals(type)) {
			giftAdapter.notifyDataSetChanged();
		} else if (EventType.CLEAR_IMAGE.equals(type)) {
			clearImages();
		}
	}

	@Override
	public void onRefreshStarted(View view) {
		final long time=System.currentTimeMillis();
		// Arguments 0 and 7 are passed to getHistoryGifts as given; the result feeds both the
		// cache and the adapter.
		GiftHistoryApi.getHistoryGifts(0, 7).execute(
				new ResultCallback<HistoryWonderGiftResult>() {

					@Override
					public void handleResult(HistoryWonderGiftResult result) {
						long use =System.currentTimeMillis()-time;
						// Overwrites the entry that setup, onRefresh and refresh read; the last
						// argument is 86 400 000 ms, one day.
						CacheManager.getImageCache().put(
								"RankWonderGift",
								result, 24 * 60 * 60 * 1000l);
						WonderGiftListView.this.setRefreshing(true);
						giftAdapter.setGiftResult(result);
						giftAdapter.notifyDataSetChanged();
                        HashMap<String,String > map=new HashMap<String ,String >();
                        // Tagged "value_succeed" under the WONDER_GIFT key and sent with the
                        // elapsed time; onResult sends "value_fail" instead.
                        map.put(StatKey.WONDER_GIFT.getKey(),"value_succeed");
                        com.umeng.a.c.a(getContext(), "key_rank_page_click",map,use);
					}

					@Override
					public void onResult(HistoryWonderGiftResult result) {
						long use =System.currentTimeMillis()-time;
						// This callback neither caches nor changes the adapter; it calls
						// setRefreshing(false) and passes on the elapsed time with the failure
						// map.
						WonderGiftListView.this.setRefreshing(false);
                        HashMap<String,String > map=new HashMap<String ,String >();
                        map.put(StatKey.WONDER_GIFT.getKey(),"value_fail");
                        com.umeng.a.c.a(getContext(), "key_rank_page_click",map,use);
					}

				});
	}
}
