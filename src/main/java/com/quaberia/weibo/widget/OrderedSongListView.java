/*
 * A FrameLayout that holds a ListView of ordered songs. Once inflated, it styles the list and
 * attaches a UserSongAdapter. loadOrderedSongs fetches the songs for the id set through
 * setSongListId and hands them to the adapter, so that id must be set before loading.
 */
package com.quaberia.weibo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.adapter.UserSongAdapter;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.api.SongApi;
import com.lorrovio.lib.model.OrderedSongsResult;
import com.lorrovio.sdk.request.BaseResult;

public class OrderedSongListView extends FrameLayout {

	private ListView listView;
	private UserSongAdapter adapter;
	private String songListId;

	public OrderedSongListView(Context context) {
		super(context);
	}

	public OrderedSongListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs after the child views are inflated, so the list can be found by id; the
		// constructors alone do not set it up.
		initListView();
	}

	private void initListView() {
		listView = (ListView) findViewById(R.id.order_song_listview);
		// A zero cache color hint and a transparent selector keep the list's background visible
		// while scrolling and when touched.
		listView.setCacheColorHint(0);
		listView.setSelector(R.drawable.transparent);
		listView.setDividerHeight(getResources().getDimensionPixelSize(
				R.dimen.divider_height));
		listView.setFadingEdgeLength(0);
		listView.setVerticalScrollBarEnabled(false);
		listView.setFooterDividersEnabled(false);
		adapter = new UserSongAdapter(
				getContext(), listView);
		listView.setAdapter(adapter);
	}

	/**
	 * The result arrives asynchronously and replaces the adapter's songs before the list redraws;
	 * a failure leaves the list unchanged.
	 */
	public void loadOrderedSongs() {
		SongApi.getOrderedSongs(songListId).execute(
				new ResultCallback() {

					public void handleResult(OrderedSongsResult result) {
						adapter.setSongs(result);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onResult(BaseResult result) {
						handleResult((OrderedSongsResult) result);
					}

					public void handleFailure(OrderedSongsResult result) {
					}

					@Override
					public void onFailed(BaseResult result) {
						handleFailure((OrderedSongsResult) result);
					}

				});
	}

	public void setSongListId(String songListId) {
		this.songListId = songListId;
	}
}
