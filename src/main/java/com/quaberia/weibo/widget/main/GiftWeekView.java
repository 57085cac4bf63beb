/*
 * Hosts a single weekly gift list and forwards onRefresh and refresh to it.
 */
package com.quaberia.weibo.widget.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quaberia.weibo.activity.Refreshable;
import com.quaberia.weibo.adapter.RefreshListener;

/**
 * 礼物周榜
 *
 */
public class GiftWeekView extends FrameLayout implements Refreshable,RefreshListener {

	private GiftWeekListView defaultList, currentList;
	/**
	 * Only the three-argument constructor sets this, before initLists hands it to the list.
	 */
	private String rankType;

	public GiftWeekView(Context context) {
		super(context);
		initLists();
	}

	public GiftWeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLists();
	}

	public GiftWeekView(Context context, String type) {
		super(context);
		rankType = type;
		initLists();
	}

	private void initLists() {
		defaultList = new GiftWeekListView(getContext());
		defaultList.setRankType(rankType);
		currentList = defaultList;
		FrameLayout.LayoutParams currentListParams =
				new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
		// addViewInLayout attaches the list during construction without asking for a new layout
		// pass.
		addViewInLayout(currentList, -1, currentListParams);
	}

	@Override
	public void onRefresh() {
		currentList.onRefresh();
	}

	@Override
	public void refresh() {
		currentList.refresh();
	}
}
