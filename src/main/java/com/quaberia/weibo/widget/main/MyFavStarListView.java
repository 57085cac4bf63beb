/*
 * Shows the user's favourite rooms in a pull-to-refresh list backed by FavStarRoomAdapter. A pull,
 * or refresh() while the list is empty and idle, calls refreshShortly. Main-scope events drive the
 * rest: image events redraw or clear rows, follow, delete and favourite-request success reload the
 * adapter, and a failed request turns the refreshing state off.
 */
package com.quaberia.weibo.widget.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.quaberia.weibo.ListUtils;
import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.Refreshable;
import com.quaberia.weibo.adapter.FavStarRoomAdapter;
import com.quaberia.weibo.adapter.RefreshListener;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.widget.abc_pull_to_refresh.RefreshLoadLayout;
import com.lorrovio.lib.widget.abc_pull_to_refresh.listeners.OnRefreshListener;

public class MyFavStarListView extends RefreshLoadLayout implements Refreshable, RefreshListener, DataChangeListener, OnRefreshListener  {

	private ListView listView;
	private FavStarRoomAdapter adapter;

	public MyFavStarListView(Context context) {
		super(context);
		initView();
	}

	public MyFavStarListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		listView = getListView();
		listView.setCacheColorHint(0);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setFadingEdgeLength(0);
		listView.setVerticalScrollBarEnabled(false);
		// Only this list turns the footer on; it also sets a separate message for users who are
		// not logged in.
		setFooterEnabled(true);
		setPullListener(this);
		setUnLoginMessage(getResources().getString(R.string.no_login_hint));
		setNoDataMessageRes(R.string.no_fav);
		adapter = new FavStarRoomAdapter(getContext(), listView);
		listView.setAdapter(adapter);

		EventCenter.getInstance().register(EventType.LOAD_IMAGE, this, DataCenter.getMainScope());
		EventCenter.getInstance().register(EventType.CLEAR_IMAGE, this, DataCenter.getMainScope());
		EventCenter.getInstance().register(EventType.ADD_FOLLOWING_SUCCESS, this, DataCenter.getMainScope());
		EventCenter.getInstance().register(EventType.DEL_FAVORITE_STAR, this, DataCenter.getMainScope());
		EventCenter.getInstance().register(EventType.REQUEST_FAV_STAR_SUCCESS, this, DataCenter.getMainScope());
		EventCenter.getInstance().register(EventType.REQUEST_FAV_STAR_FAILED, this, DataCenter.getMainScope());
	}

	@Override
	public void onRefresh() {
		refreshShortly();
	}

	@Override
	public void refresh() {
		// Skips when rows already exist or a load is running, so repeated calls do not restart it.
		if ((adapter.getCount() == 0) && !isLoading())
			refreshShortly();
	}

	@Override
	public void onDataChanged(EventType eventType, Object data) {
		if (EventType.LOAD_IMAGE.equals(eventType)) {
			adapter.notifyDataSetChanged();
		} else if (EventType.CLEAR_IMAGE.equals(eventType))
			ListUtils.clearImages(listView);
		else if (EventType.DEL_FAVORITE_STAR.equals(eventType) || EventType.ADD_FOLLOWING_SUCCESS.equals(eventType)) {
			// A follow or delete sets refreshing, reloads the adapter, then redraws the rows, the
			// same three steps as a successful favourite request.
			setRefreshing(true);
			adapter.onRefresh();
			adapter.notifyDataSetChanged();
		} else if (EventType.REQUEST_FAV_STAR_SUCCESS.equals(eventType)) {
			setRefreshing(true);
			adapter.onRefresh();
			adapter.notifyDataSetChanged();
		} else if (EventType.REQUEST_FAV_STAR_FAILED.equals(eventType)) {
			setRefreshing(false);
		}
	}

	@Override
	public void onRefreshStarted(View view) {
		// Only a logged-out user gets the delayed call, setting refreshing 1100 ms after the pull
		// starts; a logged-in pull does nothing more here.
		if (!LoginUtils.isLoggedIn()) {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					setRefreshing(true);
				}
			}, 1100);
		}
	}
}
