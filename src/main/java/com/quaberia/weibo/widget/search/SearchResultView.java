/*
 * Pull-to-refresh list of room search results, running keyword or room-id searches chosen through
 * setSearch. A refresh fetches the first page and replaces the adapter's data. Load-more works out
 * the next page from the page and size stored on the adapter's current result, fetches ten rooms
 * and merges them in. Both callbacks read the pageIndex and pageSize fields when the response
 * arrives, so those fields are set before each request. They also record where the next load-more
 * starts.
 */
package com.quaberia.weibo.widget.search;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.adapter.RoomListAdapter2;
import com.quaberia.weibo.adapter.SearchedRoomAdapter;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.api.UploadRequest;
import com.lorrovio.lib.constants.statistics.SearchCategory;
import com.lorrovio.lib.model.RoomListResult;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.FavoriteStarSync;
import com.lorrovio.lib.util.ListResultMerger;
import com.lorrovio.lib.util.RoomVisitorUtils;
import com.lorrovio.lib.widget.abc_pull_to_refresh.RefreshLoadLayout;
import com.lorrovio.lib.widget.abc_pull_to_refresh.listener.LoadStateProvider;
import com.lorrovio.lib.widget.abc_pull_to_refresh.listener.OnLoadMoreListener;
import com.lorrovio.lib.widget.abc_pull_to_refresh.listeners.OnRefreshListener;
import com.lorrovio.sdk.request.BaseResult;

import java.util.HashMap;

public class SearchResultView extends RefreshLoadLayout implements OnLoadMoreListener,
		LoadStateProvider, OnRefreshListener {

	private SearchType searchType;

	/**
	 * Each type carries an int code; only KEY_TYPE and ROOM_TYPE issue requests in the refresh and
	 * load-more switches, so a TAG_TYPE search fetches nothing here.
	 */
	public enum SearchType {
		TAG_TYPE(0), KEY_TYPE(1), ROOM_TYPE(2);
		private int code;

		private SearchType(int code) {
			this.code = code;
		}
	}

	/**
	 * Copied from each response and returned through isAllDataLoaded to the base layout.
	 */
	private boolean allDataLoaded = false;
	private int pageSize = 0;
	private int pageIndex = 0;
	private RoomListResult resultData;
	private RoomListAdapter2 resultAdapter;
	/**
	 * A String for KEY_TYPE and a Long for ROOM_TYPE, matching the casts in the request calls.
	 */
	private Object searchValue;

	public SearchResultView(Context context) {
		super(context);
		initView(context);
	}

	public SearchResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SearchResultView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public void clearResults() {
		if (resultData != null) {
			// Empties the current result's list in place and drops the reference before the
			// adapter redraws; the view is hidden whether or not results existed.
			resultData.getDataList().clear();
			resultData = null;
			resultAdapter.notifyDataSetChanged();
		}
		setVisibility(INVISIBLE);
	}

	public void initView(Context context) {
		setBackgroundColor(getResources().getColor(R.color.main_bg));

		ListView resultListView = getListView();
		resultListView.setCacheColorHint(0);
		resultListView.setDivider(null);
		resultListView.setDividerHeight(0);
		resultListView.setFadingEdgeLength(0);
		resultListView.setVerticalScrollBarEnabled(false);

		// This view serves as its own pull listener, load-state provider and load-more listener.
		setPullListener(this);
		setState(this);
		setLoadListener(this);

		setMessageRes(R.string.search_process_tips);
		setUnLoginMessageRes(R.string.loagin_negative_prompt);
		setNoDataMessageRes(R.string.search_empty_tips);
		setFailedMessageRes(R.string.search_action_wrong_tips);

		resultAdapter = new SearchedRoomAdapter(getContext(), resultListView);
		resultListView.setAdapter(resultAdapter);
	}

	@Override
	public void onLoadMore(View refreshView) {
		if (searchType == null) {
			setLoadMoreEnabled(true);
		} else {
			// The next page is derived from the rooms already shown, counted in pages of ten.
			// Stored page 2 and size 10 give 20 rooms, so page 2 and startIndex 3. After an
			// empty-keyword refresh, page 1 and size 6 give 6 rooms, rounded up to page 1, so
			// startIndex 2. With no stored result, startIndex is 2.
			int page = 1 ;
			if(resultAdapter.getRoomResult()!=null){
				int totalRooms = resultAdapter.getRoomResult().getPage()*resultAdapter.getRoomResult().getSize();
				page = (totalRooms%10 == 0) ? (totalRooms/10) : (totalRooms/10 + 1) ;
			}
			int startIndex = page+1;
			// Stored so the merged result is stamped with this page and the next call continues
			// after it.
			pageIndex = startIndex ;
			pageSize = 10 ;
			switch (searchType) {
			case KEY_TYPE:
				// Load-more is skipped when the keyword is empty.
				if (searchValue != null && !searchValue.equals("")) {
					UploadRequest
					.searchKeywordRooms(String.valueOf(searchValue), startIndex,
							10)
					.execute(loadMoreCallback);
				}
				break;
			case ROOM_TYPE:
				UploadRequest.searchRoomById((Long) searchValue, startIndex, 10).execute(loadMoreCallback);
				break;
			default:
				break;
			}
		}

	}

	@Override
	public boolean isAllDataLoaded() {
		return allDataLoaded;
	}

	/**
	 * handleResult, reached through onResult, disables further load-more; applyRoomResult
	 * re-enables it after merging.
	 */
	private ResultCallback<RoomListResult> loadMoreCallback = new ResultCallback() {

		public void handleResult(RoomListResult result) {
			SearchResultView.this.setLoadMoreEnabled(false);
		}

		@Override
		public void onSuccessResult(BaseResult result) {
			applyRoomResult((RoomListResult) result);
		}

		public void applyRoomResult(RoomListResult result) {
			result.setSize(pageSize);
			allDataLoaded = result.isAllDataLoaded();
			RoomVisitorUtils.inflateVisitors(result);
			RoomListResult resultData;
			// Merges into the existing rows only when the adapter already shows some; otherwise
			// the new page becomes the whole result.
			if (resultAdapter.getCount() > 0) {
				resultData = (RoomListResult) ListResultMerger.merge(
						resultAdapter.getRoomResult(), result);
			} else {
				resultData = result;
			}
			// Page and size are overwritten on the merged result so the next onLoadMore counts
			// from them.
			resultData.setPage(pageIndex);
			resultData.setSize(pageSize);
			SearchResultView.this.setLoadMoreEnabled(true);
			resultAdapter.setRoomResult(resultData);
			SearchResultView.this.resultData = resultData;
			resultAdapter.notifyDataSetChanged();
			ActivityRouter.processRoomList(result);
			FavoriteStarSync.syncRoomList(result);
		}

		@Override
		public void onResult(BaseResult result) {
			this.handleResult((RoomListResult) result);
		}

	};

	@Override
	public void onRefreshStarted(View refreshView) {
		if (searchType == null) {
			// With no search set, the refresh indicator is set again after one second and no
			// request is made.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					setRefreshing(true);
				}
			}, 1000);
		} else {
			pageIndex = 1;
			pageSize = 10;
			switch (searchType) {
			case KEY_TYPE:
				// An empty keyword loads six rooms through loadKeywordRooms instead of searching,
				// and that pageSize of 6 is stamped on the result.
				boolean isEmptySearch = searchValue.equals("");

				if (isEmptySearch) {
					pageIndex = 1;
					pageSize = 6;
					UploadRequest.loadKeywordRooms(String.valueOf(searchValue), pageIndex, pageSize)
							.execute(refreshCallback);
				} else {
					UploadRequest.searchKeywordRooms(String.valueOf(searchValue), pageIndex, 10).execute(
							refreshCallback);
				}
				HashMap<String, String> keywordStats = new HashMap<String, String>();
				keywordStats.put("搜索类型", SearchCategory.KEY_WORD_TYPE.getValue());
				com.umeng.a.c.a(getContext(), "key_search_statistic", keywordStats);
				com.umeng.a.c.c(getContext(), "key_search_statistic",
						"搜索时长");

				break;
			case ROOM_TYPE:
				// The cast of searchValue to Long happens inside the try, so a value of another
				// type prints a stack trace and sends no request.
				try {
					UploadRequest.searchRoomById((Long) searchValue, pageIndex, 10).execute(refreshCallback);
					HashMap<String, String> roomIdStats = new HashMap<String, String>();
					roomIdStats.put("搜索类型", SearchCategory.KEY_ID_TYPE.getValue());
					com.umeng.a.c.a(getContext(), "key_search_statistic", roomIdStats);
					com.umeng.a.c.c(getContext(), "key_search_statistic",
							"搜索时长");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}

	}

	/****************** 搜索到的结果 ****************************/
	private ResultCallback<RoomListResult> refreshCallback = new ResultCallback() {

		@Override
		public void onSuccessResult(BaseResult result) {
			applyRoomResult((RoomListResult) result);
		}

		public void applyRoomResult(RoomListResult result) {
			RoomVisitorUtils.inflateVisitors(result);

			ActivityRouter.processRoomList(result);
			FavoriteStarSync.syncRoomList(result);
			// A refresh resets the stored page to 1 and replaces the adapter's result rather than
			// merging into it.
			result.setPage(1);
			result.setSize(pageSize);
			allDataLoaded = result.isAllDataLoaded();
			setRefreshing(true);
			resultAdapter.setRoomResult(result);
			resultData = result;
			resultAdapter.notifyDataSetChanged();
			com.umeng.a.c.d(getContext(), "key_search_statistic",
					"搜索时长");

			HashMap<String, String> stats = new HashMap<String, String>();
			stats.put("搜索结果", "value_succeed");
			com.umeng.a.c.a(getContext(), "key_search_statistic", stats);
		}

		@Override
		public void onResult(BaseResult result) {
			this.handleResult((RoomListResult) result);
		}

		public void handleResult(RoomListResult result) {
			// The refresh indicator is stopped here, while applyRoomResult passes true instead.
			setRefreshing(false);
			com.umeng.a.c.d(getContext(), "key_search_statistic",
					"搜索时长");
			HashMap<String, String> stats = new HashMap<String, String>();
			stats.put("搜索结果", "value_fail");
			com.umeng.a.c.a(getContext(), "key_search_statistic", stats);

		}
	};

	/**
	 * Type and value are stored before startRefresh because the refresh reads both.
	 */
	public void setSearch(Object value, SearchType type) {
		searchType = type;
		searchValue = value;
		startRefresh();
	}
	
}
