/*
 * Switches between two gift rank lists, one for type "" and one for type "last". Only one list is
 * attached at a time. Both are built up front, so each keeps its own data while hidden. onRefresh
 * and refresh pass straight through to whichever list is current.
 */
package com.quaberia.weibo.widget.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quaberia.weibo.activity.Refreshable;
import com.quaberia.weibo.adapter.RefreshListener;
import com.quaberia.weibo.widget.OnPositionSelectedListener;

/**
 * 礼物榜左右分组
 *
 */
public class GiftRankView extends FrameLayout implements Refreshable, RefreshListener, OnPositionSelectedListener {

	private GiftRankListView defaultList;
	private GiftRankListView alternateList;
	private GiftRankListView currentList;

	public GiftRankView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLists();
	}

	private void initLists() {
		defaultList = new GiftRankListView(getContext());
		defaultList.setRankType("");
		alternateList = new GiftRankListView(getContext());
		alternateList.setRankType("last");
		currentList = defaultList;
		FrameLayout.LayoutParams currentListParams =
				new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
		// addViewInLayout attaches the list without asking for a new layout pass.
		addViewInLayout(currentList, -1, currentListParams);
	}

	@Override
	public void onRefresh() {
		currentList.onRefresh();
	}

	@Override
	public void onPositionSelected(int position) {
		// Detaches the old list before attaching the chosen one, so only one list is ever a child.
		removeAllViews();
		switch (position) {
			case 0:
			// Any position other than 1 falls back to the default list.
			default:
				currentList = defaultList;
				break;
			case 1:
				currentList = alternateList;
				break;
		}
		FrameLayout.LayoutParams currentListParams =
				new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
		addViewInLayout(currentList, -1, currentListParams);
		// Fetches only if the newly shown list has nothing cached.
		currentList.refresh();
	}

	@Override
	public void refresh() {
		currentList.refresh();
	}
}
