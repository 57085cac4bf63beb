/*
 * A LinearLayout that shows a list of preset songs for ordering and holds the request settings and
 * song price. After inflation, onFinishInflate finds the list, works out a price from the room
 * state, and creates the adapter. Later, setRequestParams starts an asynchronous fetch of preset
 * songs and stores the tag, hint flag and price. Because the adapter only exists after inflation,
 * setRequestParams and loadPresetSongs depend on onFinishInflate having run first.
 */
package com.quaberia.weibo.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.adapter.ProvideSongAdapter;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.api.SongApi;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.PresetSongsResult;
import com.lorrovio.lib.model.UserInfoResult;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.lib.util.UserInfoHelper;

public class SongOrderRequestView extends LinearLayout implements View.OnClickListener,
		DataChangeListener {
	private ListView presetSongList;
	private String requestTag;
	private boolean showHint;
	private long price;
	private ProvideSongAdapter adapter;

	public SongOrderRequestView(Context context) {
		super(context);
	}

	public SongOrderRequestView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressWarnings("deprecation")
	private void setupListView() {
		// A cache color hint of 0 is fully transparent, so the list does not paint a solid color
		// behind its rows while scrolling.
		presetSongList.setCacheColorHint(0);
		presetSongList.setDividerHeight(getResources()
				.getDimensionPixelSize(R.dimen.divider_height));
		this.setFadingEdgeLength(0);
		this.setVerticalScrollBarEnabled(false);

		// The adapter is given the list view itself as well as the context, and is then attached
		// so fetched results can be shown.
		adapter = new ProvideSongAdapter(getContext(), presetSongList);
		presetSongList.setAdapter(adapter);
	}

	// Builds the price hint with the price part highlighted; the result is not displayed
	private void highlightHint(long price) {
		String hintStr = getContext().getString(R.string.query_song_hint, price);
		String keyStr = getContext().getString(R.string.preset_song_price);
		String starMoneyStr = getContext().getString(R.string.star_money);
		// The span starts two characters after the start of keyStr and ends just before the
		// star-money text; for example, keyStr at index 5 and starMoneyStr at index 12 color
		// characters 7 to 11.
		int colorStart = hintStr.indexOf(keyStr) + 2;
		int colorEnd = hintStr.indexOf(starMoneyStr);
		SpannableString spannable = new SpannableString(hintStr);
		spannable.setSpan(new ForegroundColorSpan(Color.RED), colorStart,
				colorEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new RelativeSizeSpan((float) 1.5), colorStart,
				colorEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * @param showHint
	 *            是否显示提示
	 */
	public void setRequestParams(long liverId, long follow, String requestTag, boolean showHint) {

		// The fetch is asynchronous, so the fields below are set before any songs arrive.
		loadPresetSongs(liverId);

		highlightHint(follow);

		this.requestTag = requestTag;
		this.showHint = showHint;
		// This replaces the price worked out in onFinishInflate with the caller's value.
		this.price = follow;
	}

	public void loadPresetSongs(Long liverId) {
		SongApi.getPresetSongs(liverId).execute(new ResultCallback<PresetSongsResult>() {

			@Override
			public void onResult(PresetSongsResult result) {
				// The whole result is handed to the adapter, and the notify call makes the list
				// redraw with the new rows.
				adapter.setResult(result);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(PresetSongsResult result) {
			}

		});
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void onDataChanged(EventType type, Object arg) {
		if (EventType.SONG_ORDER_REQUEST.equals(type)) {
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		presetSongList = (ListView) findViewById(R.id.preset_song_list);

		UserInfoResult user = UserInfoHelper.getUserInfo();

		// coins stays 0 when there is no user or no finance data.
		long coins = 0;
		if (user != null && user.getData().getFinance() != null) {
			coins = user.getData().getFinance().getCoinCount();
		}

		long price = RoomState.getSongPrice();
		int level = RoomState.getLevel();
		// Default price by level when none is set
		if (price == 0) {
			// A price of 0 from the room state means no price is set; for example, level 9 gives
			// 500, level 12 gives 1000, and level 15 or above gives 1500.
			if (level < 10) {
				price = 500;
			} else if (level < 15) {
				price = 1000;
			} else {
				price = 1500;
			}
		}
		this.price = price;

		// This must come after findViewById, because setupListView uses presetSongList.
		setupListView();
	}
}
