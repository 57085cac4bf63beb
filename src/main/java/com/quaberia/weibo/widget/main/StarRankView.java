/*
 * Hosts four StarRankListView instances for the day, week, month and total periods, and shows one
 * at a time beneath a header that starts hidden. onPositionSelected swaps the visible list, and
 * refresh and onRefresh forward to whichever list is current. The first list never has setRankDate
 * called on it, so its rankDate stays null.
 */
package com.quaberia.weibo.widget.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.Refreshable;
import com.quaberia.weibo.adapter.RefreshListener;
import com.quaberia.weibo.widget.OnPositionSelectedListener;

public class StarRankView extends LinearLayout implements Refreshable, RefreshListener,
		OnPositionSelectedListener {

	private StarRankListView rankListOne;
	private StarRankListView rankListTwo;
	private StarRankListView rankListThree;
	private StarRankListView rankListFour;
	private StarRankListView currentList;
	private View headerView;

	private void initViews() {
		setOrientation(VERTICAL);
		headerView = inflate(getContext(), R.layout.layout_feather_rank_header, null);
		LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Index -1 appends the view at the end, so the header stays above the list.
		addViewInLayout(headerView, -1, lp);
		headerView.setVisibility(GONE);
		rankListOne = new StarRankListView(getContext());
		rankListTwo = new StarRankListView(getContext());
		rankListThree = new StarRankListView(getContext());
		rankListFour = new StarRankListView(getContext());
		rankListTwo.setRankDate("week");
		rankListThree.setRankDate("month");
		rankListFour.setRankDate("total");
		currentList = rankListOne;
		LinearLayout.LayoutParams lp2 = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addViewInLayout(currentList, -1, lp2);

	}

	public StarRankView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	@Override
	public void onRefresh() {
		currentList.onRefresh();
	}

	@Override
	public void onPositionSelected(int position) {
		// Positions 1 to 3 select the week, month and total lists, and 0 or any other value falls
		// back to the first list. The swapped-in list then loads only if nothing is cached for its
		// period.
		removeView(currentList);
		switch (position) {
		case 1:
			currentList = rankListTwo;
			break;
		case 2:
			currentList = rankListThree;
			break;
		case 3:
			currentList = rankListFour;
			break;
		case 0:
		default:
			currentList = rankListOne;
			break;
		}
		LinearLayout.LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addViewInLayout(currentList, -1, lp);
		currentList.refresh();
	}

	@Override
	public void refresh() {
		currentList.refresh();

	}
}
