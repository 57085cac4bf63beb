/*
 * Wraps a single SuperGiftWeekListView and forwards refresh and onRefresh to it. rankType is
 * passed to the list in initViews, so only the constructor that takes rankType gives the list a
 * non-null type. The other constructors pass null.
 */
package com.quaberia.weibo.widget.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quaberia.weibo.activity.Refreshable;
import com.quaberia.weibo.adapter.RefreshListener;

public class SuperGiftWeekView extends FrameLayout implements Refreshable, RefreshListener {

	private SuperGiftWeekListView weekListFirst;
	private SuperGiftWeekListView currentList;
	private String rankType;

	private void initViews() {
		weekListFirst = new SuperGiftWeekListView(getContext());
		weekListFirst.setRankType(rankType);
		currentList = weekListFirst;
		FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addViewInLayout(currentList, -1, lp);

	}

	public SuperGiftWeekView(Context context) {
		super(context);
		initViews();
	}

	public SuperGiftWeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public SuperGiftWeekView(Context context, String rankType) {
		super(context);
		// rankType is assigned before initViews, which hands it to the list.
		this.rankType = rankType;
		initViews();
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
