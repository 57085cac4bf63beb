/*
 * Pull-to-refresh list showing the active ranking for categoryId. Pulling queries the ranking and
 * replaces the adapter's data; refresh(), from Refreshable, only triggers a load while the list is
 * still empty. Tapping a row opens an ActiveRankDialog for that entry.
 */
package com.quaberia.weibo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.Refreshable;
import com.quaberia.weibo.adapter.ActiveRankAdapter;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.api.RoomRequests;
import com.lorrovio.lib.model.ActiveRankResult;
import com.lorrovio.lib.widget.ActiveRankDialog;
import com.lorrovio.lib.widget.abc_pull_to_refresh.RefreshLoadLayout;
import com.lorrovio.lib.widget.abc_pull_to_refresh.listeners.OnRefreshListener;

/**
 * 排行榜
 */
public class ActiveRankListView extends RefreshLoadLayout implements AdapterView.OnItemClickListener, Refreshable, OnRefreshListener {

	private ActiveRankAdapter adapter;

	private long categoryId;

	public ActiveRankListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListView();
	}

	private void initListView() {
		ListView listView = getListView();
		// A transparent cache hint avoids a coloured background flashing while scrolling.
		listView.setCacheColorHint(0);
		listView.setSelector(R.drawable.xml_pressed_bg);
		listView.setDivider(getResources().getDrawable(R.drawable.divider_color));
		listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divider_height));
		listView.setFadingEdgeLength(0);
		listView.setVerticalScrollBarEnabled(false);
		listView.setFooterDividersEnabled(false);
		setPullListener(this);
		adapter = new ActiveRankAdapter(getContext(), listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		initLoadLayout();
		
		// Paging is off, so pull-to-refresh is the only way data is loaded.
		setLoadMoreEnabled(false);
	}

	@Override
	public void refresh() {
		// Skips reloading when rows are already shown, so returning to this view keeps its current
		// data.
		if(adapter.getCount() == 0) {
			loadMoreShortly();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions at or beyond the data count, such as footer rows, are ignored, so
		// get(position) stays in range.
		if (position < adapter.getCount()) {
			new ActiveRankDialog(getContext()).showRank(adapter.getData().getData().get(position));
		}
	}
	
	@Override
	public void onRefreshStarted(View view) {
		// The result replaces the adapter's data as a whole rather than adding to it.
		RoomRequests.queryActiveRank(
				categoryId, 10).execute(new ResultCallback<ActiveRankResult>() {
			@Override
			public void onResult(ActiveRankResult data) {
				// onResult stops the refresh indicator.
				setRefreshing(false);
			}

			@Override
			public void onSuccessResult(ActiveRankResult data) {
				adapter.setData(data);
				adapter.notifyDataSetChanged();
				setRefreshing(true);
			}
		});
	}
}
