/*
 * Shows a pull-to-refresh list of live rooms for one category and keeps a cached room list for
 * each category. A pull calls onRefreshStarted. For the ALL category it first fetches four rooms
 * and keeps only the live ones; every path then calls loadRooms, which fetches the full list,
 * merges in any prefetched rooms, caches the result and hands it to the adapter. loadMore works
 * out the next 10-room page from the adapter's current result, then either reuses a cached result
 * or requests that page and merges it. setCategory must be called before any refresh or paging,
 * because every request and cache lookup reads category.
 */
package com.quaberia.weibo.widget.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.quaberia.weibo.ListUtils;
import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.Refreshable;
import com.quaberia.weibo.adapter.RefreshListener;
import com.quaberia.weibo.adapter.RoomListAdapter2;
import com.quaberia.weibo.adapter.RoomPairAdapter;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.api.UploadRequest;
import com.lorrovio.lib.constant.AnalyticsTypes.PageType;
import com.lorrovio.lib.constants.type.RoomCategory;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.FavoriteStarSync;
import com.lorrovio.lib.util.ListResultMerger;
import com.lorrovio.lib.util.RoomVisitorUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.model.RoomListResult;
import com.lorrovio.lib.widget.abc_pull_to_refresh.RefreshLoadLayout;
import com.lorrovio.lib.widget.abc_pull_to_refresh.listener.LoadListener;
import com.lorrovio.lib.widget.abc_pull_to_refresh.listener.LoadStateProvider;
import com.lorrovio.lib.widget.abc_pull_to_refresh.listener.PullListener;
import com.lorrovio.sdk.request.BaseResult;

import java.util.HashMap;
import java.util.Iterator;

public class RoomListView extends RefreshLoadLayout implements Refreshable, RefreshListener,
		DataChangeListener, LoadListener, LoadStateProvider, PullListener {

	/**
	 * Cleared the first time onDataChanged redraws for a favourite or following event. While it is
	 * still true, REQUEST_FAV_STAR_SUCCESS also causes a redraw.
	 */
	private boolean firstShow = true;
	/**
	 * Copied from each loaded result and returned by isAllDataLoaded to the layout registered
	 * through setState(this).
	 */
	private boolean allDataLoaded = false;
	private RoomListAdapter2 roomAdapter;
	private ListView listView;
	private RoomCategory category;
	private BannerView headerView;

	/**
	 * ALL_RANK_STAR and RECOMMEND have their own analytics keys, and every other category, ALL
	 * included, uses the ALL_STAR pair. isPaging selects the _MORE variant that loadMore logs. A
	 * null category throws a NullPointerException at the switch.
	 */
	private PageType getPageType(boolean isPaging, RoomCategory category) {
		PageType pageType = null;

		switch (category) {
		case ALL_RANK_STAR:
			pageType = isPaging ? PageType.ALL_RANK_STAR_PAGE_MORE : PageType.ALL_RANK_STAR_PAGE;
			break;
		case RECOMMEND:
			pageType = isPaging ? PageType.RECOMMED_STAR_PAGE_MORE : PageType.RECOMMEND_STAR_PAGE;
			break;
		default:
			pageType = isPaging ? PageType.ALL_STAR_PAGE_MORE : PageType.ALL_STAR_PAGE;
			break;
		}

		return pageType;
	}

	private void initList(BannerView headerView) {
		listView = getListView();
		listView.setCacheColorHint(0);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setFadingEdgeLength(0);
		listView.setVerticalScrollBarEnabled(false);
		setLoadListener(this);
		// The header is added before setAdapter because older Android versions reject headers
		// added after an adapter is set.
		if (headerView != null) {
			listView.addHeaderView(headerView);
		}
		setPullListener(this);
		setState(this);
		roomAdapter = new RoomPairAdapter(getContext(), listView);
		listView.setAdapter(roomAdapter);

		// These five registrations route the events into onDataChanged.
		EventCenter.getInstance().register(EventType.LOAD_IMAGE, this, DataCenter.getDefault());
		EventCenter.getInstance().register(EventType.CLEAR_IMAGE, this, DataCenter.getDefault());
		EventCenter.getInstance().register(EventType.REQUEST_FAV_STAR_SUCCESS, this, DataCenter.getDefault());
		EventCenter.getInstance().register(EventType.ADD_FOLLOWING_SUCCESS, this, DataCenter.getDefault());
		EventCenter.getInstance().register(EventType.DEL_FAVORITE_STAR, this, DataCenter.getDefault());
	}

	private void removeOfflineRooms(RoomListResult result) {
		// Iterator.remove is used so entries can be deleted during the walk without a
		// ConcurrentModificationException.
		Iterator<RoomListResult.Data> it = result.getDataList().iterator();
		while (it.hasNext()) {
			if (!it.next().getIsLive()) {
				it.remove();
			}
		}
	}

	/**
	 * oldResult is null unless onRefreshStarted prefetched live rooms. When present, handleResult
	 * merges those rooms with the fetched list.
	 */
	private void loadRooms(final RoomListResult oldResult) {
		final long start = System.currentTimeMillis();
		ActivityRouter.requestRoomList(category).execute(new ResultCallback() {

			// Failure path: it ends the refresh, shows the network error only if the view is on
			// screen, and logs value_fail together with the elapsed milliseconds.
			public void onResult(RoomListResult result) {
				final long end = System.currentTimeMillis();
				setRefreshing(false);

				if (isShown()) {
					ToastUtils.showToast(R.string.internet_error, Toast.LENGTH_SHORT);
				}

				HashMap<String, String> values = new HashMap<String, String>();
				values.put(getPageType(false, category).getKey(), "value_fail");
				com.umeng.a.c.a(getContext(), "key_live_plaza_status", values,
						end - start);
			}

			@Override
			public void onResult(BaseResult result) {
				onResult((RoomListResult) result);
			}

			public void handleResult(RoomListResult result) {
				final long end = System.currentTimeMillis();
				result = (RoomListResult) ListResultMerger.merge(oldResult, result);
				RoomVisitorUtils.inflateVisitors(result);
				RoomVisitorUtils.cacheRoomList(category, result);
				// The result is marked as page 1 of size 50 so that loadMore computes 1*50 = 50
				// rooms and so asks for page 6 next.
				result.setPage(1);
				result.setSize(50);
				allDataLoaded = result.isAllDataLoaded();
				setRefreshing(true);
				roomAdapter.setRoomResult(result);
				roomAdapter.notifyDataSetChanged();

				// The merged list is also used to refresh room status and favourite-star state
				// elsewhere.
				ActivityRouter.updateRoomStatus(result);
				FavoriteStarSync.syncRoomList(result);

				HashMap<String, String> values = new HashMap<String, String>();
				values.put(getPageType(false, category).getKey(), "value_succeed");
				com.umeng.a.c.a(getContext(), "key_live_plaza_status", values,
						end - start);
			}

			@Override
			public void onSuccessResult(BaseResult t) {
				handleResult((RoomListResult) t);
			}
		});
	}

	public RoomListView(Context context) {
		super(context);
		init();
	}

	public RoomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * The header field is assigned after initList, which uses the parameter directly. onRefresh
	 * later uses the field to reload banners.
	 */
	public RoomListView(Context context, BannerView headerView) {
		super(context);
		initList(headerView);
		this.headerView = headerView;
	}

	private void init() {
		initList(null);
	}

	@Override
	public void onRefresh() {
		if (headerView != null) {
			headerView.loadBanners();
		}

		// A new load starts only when no list is cached or the cache is over 60 s old. For
		// example, a list cached 61 s ago is refetched, while one cached 59 s ago is kept.
		if (!isRefreshing()) {
			if (RoomVisitorUtils.getCachedRoomList(category) == null
					|| RoomVisitorUtils.getCacheTime(category) + 60 * 1000 < System
							.currentTimeMillis()) {
				refreshShortly();
			}
		}
	}

	@Override
	public void loadMore(View view) {
		// the next page is counted in pages of 10 rooms
		int page = 1;
		// Example: page 1 with size 50 gives 50 rooms, which is exactly 5 pages of 10, so top = 6.
		// For 55 rooms the partial page rounds up to 6, so top = 7. With no result yet, top = 2.
		if (roomAdapter.getRoomResult() != null) {
			int pageCount = roomAdapter.getRoomResult().getPage()
					* roomAdapter.getRoomResult().getSize();
			page = pageCount % 10 == 0 ? pageCount / 10 : pageCount / 10 + 1;
		}
		final int top = page + 1;
		// If the cached result already reaches page top, the cached list is shown and no request
		// is sent.
		if (CacheManager.getImageCache().contains(category.getKey())) {
			final RoomListResult result = (RoomListResult) CacheManager.getImageCache().get(
					category.getKey());
			if (result.getPage() >= top) {
				setLoadMoreEnabled(true);
				roomAdapter.setRoomResult(result);
				roomAdapter.notifyDataSetChanged();
				return;
			}
		}
		final long start = System.currentTimeMillis();
		ActivityRouter.requestRoomPage(category, top, 10).execute(new ResultCallback() {

			public void onResult(RoomListResult result) {
				final long end = System.currentTimeMillis();
				setLoadMoreEnabled(false);

				if (isShown()) {
					ToastUtils.showToast(R.string.internet_error, Toast.LENGTH_SHORT);
				}

				HashMap<String, String> values = new HashMap<String, String>();
				values.put(getPageType(true, category).getKey(), "value_fail");
				com.umeng.a.c.a(getContext(), "key_live_plaza_status", values,
						end - start);
			}

			@Override
			public void onResult(BaseResult result) {
				onResult((RoomListResult) result);
			}

			// Success path: the new page is merged after the cached result when one exists. The
			// merged list is marked as page top of size 10, so the next call computes top * 10
			// rooms and asks for top + 1.
			public void handleResult(RoomListResult result) {
				result.setSize(10);
				allDataLoaded = result.isAllDataLoaded();
				final long end = System.currentTimeMillis();

				RoomVisitorUtils.inflateVisitors(result);
				RoomListResult resultTemp = null;
				if (CacheManager.getImageCache().contains(category.getKey())) {
					resultTemp = (RoomListResult) CacheManager.getImageCache().get(category.getKey());
					resultTemp = (RoomListResult) ListResultMerger.merge(resultTemp, result);
				} else {
					resultTemp = result;
				}
				resultTemp.setPage(top);
				resultTemp.setSize(10);
				RoomVisitorUtils.cacheRoomList(category, resultTemp);
				setLoadMoreEnabled(true);
				roomAdapter.setRoomResult(resultTemp);
				roomAdapter.notifyDataSetChanged();

				// Only the newly fetched page, not the merged list, is passed on for status and
				// favourite sync.
				ActivityRouter.updateRoomStatus(result);
				FavoriteStarSync.syncRoomList(result);

				HashMap<String, String> values = new HashMap<String, String>();
				values.put(getPageType(true, category).getKey(), "value_succeed");
				com.umeng.a.c.a(getContext(), "key_live_plaza_status", values,
						end - start);
			}

			@Override
			public void onSuccessResult(BaseResult t) {
				handleResult((RoomListResult) t);
			}
		});
	}

	/**
	 * This must be called before refresh, onRefresh or loadMore. It shows whatever list is cached
	 * for the category, possibly null, until a load completes.
	 */
	public void setCategory(RoomCategory category) {
		this.category = category;
		roomAdapter.setRoomType(this.category);
		roomAdapter.setRoomResult(RoomVisitorUtils.getCachedRoomList(this.category));
		roomAdapter.notifyDataSetChanged();
	}

	@Override
	public void refresh() {
		// Unlike onRefresh, this ignores cache age and loads only when nothing is cached.
		if (RoomVisitorUtils.getCachedRoomList(category) == null && !isRefreshing()) {
			refreshShortly();
		}
	}

	@Override
	public boolean isAllDataLoaded() {
		return allDataLoaded;
	}

	@Override
	public void onDataChanged(EventType eventType, Object data) {
		if (EventType.LOAD_IMAGE.equals(eventType)) {
			roomAdapter.notifyDataSetChanged();
		} else if (EventType.CLEAR_IMAGE.equals(eventType)) {
			ListUtils.clearImages(listView);
		} else if (EventType.REQUEST_FAV_STAR_SUCCESS.equals(eventType) && firstShow
				|| EventType.ADD_FOLLOWING_SUCCESS.equals(eventType)
				|| EventType.DEL_FAVORITE_STAR.equals(eventType)) {
			firstShow = false;
			roomAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefreshStarted(View view) {
		// Both outcomes of the four-room prefetch end in loadRooms, so the main list loads even
		// when the prefetch fails.
		if (category == RoomCategory.ALL) {
			UploadRequest.requestRooms(4).execute(new ResultCallback() {

				public void onResult(RoomListResult result) {
					loadRooms(null);
				}

				@Override
				public void onResult(BaseResult result) {
					onResult((RoomListResult) result);
				}

				public void handleResult(RoomListResult result) {
					removeOfflineRooms(result);
					loadRooms(result);
				}

				@Override
				public void onSuccessResult(BaseResult t) {
					handleResult((RoomListResult) t);
				}
			});
		} else {
			loadRooms(null);
		}
	}
}
