/*
 * A pull-to-refresh grid of rooms that loads either a default list or numbered pages of 50 and
 * switches between the grid and an error page. setup stores the category and load type, then
 * starts a load after a delay. Pull-down starts a fresh load, while pull-up or scrolling near the
 * end fetches the next page. Results are merged into the shared rooms list before onRoomListLoaded
 * shows them, caches them and wires item clicks. The flags noMoreData, pagingLoading and
 * touchEnabled coordinate the scroll trigger and touch handling across these callbacks.
 */
package com.quaberia.weibo.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.LiveActivity;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.api.UploadRequest;
import com.lorrovio.lib.constants.type.RoomCategory;
import com.lorrovio.lib.model.RoomListResult;
import com.lorrovio.lib.model.StarRoomInfo;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.RoomVisitorUtils;
import com.lorrovio.sdk.utils.SdkInit;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间列表
 * 
 */
public class IndexGridView extends LinearLayout implements AbsListView.OnScrollListener {
	/** 每页显示数据数 */
	private int pageSize = 50;
	/** gridview */
	private PullToRefreshGridView gridView;
	/** 加载状态监听 */
	private OnItemSelectListener loadListener;
	/** 触摸是否生效 */
	private boolean touchEnabled = true;
	/** 获取数据大小 */
	private int requestCount = pageSize;
	/** gridview适配器 */
	private RoomListAdapter adapter;
	/** 当前页码 */
	private int page = 1;
	/** 封装房间列表相关数据 */
	private RoomListResult roomResult;
	/** 上下文 */
	private Context context;
	/** 房间列表数据类型 */
	private int dataType = 0;
	/** 错误页面 */
	private LinearLayout errorView;
	/** category */
	private RoomCategory category;
	/** 是否已无更多数据 */
	private boolean noMoreData = false;
	/** 房间列表数据 */
	private List<RoomListResult.Data> rooms = new ArrayList<RoomListResult.Data>();
	/** 底部布局 */
	private LinearLayout footView;
	/** 是否正在分页加载 */
	private boolean pagingLoading = false;

	public IndexGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * 数据加载改变View的显示
	 * */
	@SuppressWarnings("deprecation")
	private void onRoomListLoaded(RoomListResult datalist) {

		// A null or empty result shows the error page and returns before anything is cached or
		// reported.
		if (null == datalist || null == datalist.getDataList()
				|| datalist.getDataList().size() <= 0) // empty page
		{
			errorView.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			return;
		}

		roomResult = datalist;
		// Caches the list under the category's key for 86400000 ms, which is 24 hours.
		CacheManager.getImageCache().put(category.getCacheKey(),
				datalist, 86400000L);

		gridView.onRefreshComplete();
		touchEnabled = true;
		errorView.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
		if (loadListener != null) {
			// The listener receives 1 after a successful load and 2 after a failed one.
			loadListener.onItemSelected(1);
		}

		adapter.setFirstPage(true);

		adapter.notifyDataSetChanged();

		// The click handler reads roomResult when the click happens, so a position indexes the
		// latest list; after paging that list is the accumulated rooms.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
                if (roomResult!=null&&context!=null){
                    RoomListResult.Data data = roomResult.getDataList().get(
                            position);
                    ActivityRouter.openRoom(context, new StarRoomInfo(data.getIsLive(), data
                            .getId(), data.getId(), data.getPicUrl(),
                            data.getCoverUrl(), data.getNickName(), 0, 0, "",
                            data.getVisitorCount(), data.getLevel(), data
                            .getFollowers(), data.getFinance() == null ? 0L
                            : data.getFinance().getBeanCountTotal(),data.getLevelWeight()),
                            LiveActivity.class);
                    ((Activity) context).overridePendingTransition(
                            R.anim.my_scale_action, R.anim.my_alpha_action);
                }

			}
		});
	}

	/**
	 * 正常加载
	 * 
	 * @param refresh
	 *            是否刷新
	 */
	private void loadRooms(boolean refresh) {
		// A refresh, or a grid with no adapter or no items, restarts at page 1 with 50 rooms and
		// enables both pull directions. Otherwise the next page is requested with the current
		// requestCount.
		if (refresh || adapter == null || adapter.getCount() <= 0) {
			requestCount = pageSize;
			page = 1;
			gridView.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			page += 1;
		}

		if (adapter == null) {
			adapter = new RoomListAdapter(context, category);
			adapter.setShowAllRooms(true);
			gridView.setAdapter(adapter);
		}

		UploadRequest.pagedRoomList(page, requestCount).execute(
				new ResultCallback<RoomListResult>() {

					@Override
					public void onSuccessResult(RoomListResult datas) {
						// Clearing this lets onScroll trigger the next page.
						pagingLoading = false;

						if (datas != null && datas.getDataList().size() > 0)// 有数据的时候
						{
							// A page with fewer than 50 rooms is treated as the last one. For
							// example, 32 rooms disables pull-up and sets noMoreData.
							if (datas.getDataList().size() < 50) {
								gridView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
								noMoreData = true;
							} else {
								noMoreData = false;
							}
							datas = RoomVisitorUtils.inflateVisitors2(datas);

							roomResult = datas;

							// An empty rooms list is filled directly. When paging onto a grid that
							// already has items, the new page is appended and the result's list is
							// replaced by the whole accumulated list. A refresh replaces the old
							// rooms.
							if (rooms != null && rooms.size() == 0) {
								rooms.addAll(datas.getDataList());

							} else {

								if (!refresh && adapter != null
										&& adapter.getCount() > 0) {
									rooms.addAll(datas.getDataList());
									datas.setDataList(rooms);
								} else if (rooms != null && rooms.size() > 0) {
									rooms.clear();
									rooms.addAll(datas.getDataList());
								}
							}
						} else {
							// An empty page when rooms are already shown keeps the current grid
							// and only turns off pull-up.
							if (rooms.size() > 0) {
								gridView.onRefreshComplete();
								gridView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
								return;
							}

						}

						IndexGridView.this.onRoomListLoaded(datas);

					}

					@SuppressWarnings("deprecation")
					@Override
					public void onResult(RoomListResult roomListResult) {
						pagingLoading = false;
						// Without a network the error page shows a check-network hint. Otherwise
						// the error page appears only if the grid is empty, its hint invites a
						// retry, and a tap on it reloads page 1.
						if (SdkInit.isNetworkConnected() == false) {
							gridView.onRefreshComplete();
							if (loadListener != null)
								loadListener.onItemSelected(2);

							gridView.setVisibility(View.GONE);
							errorView.setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.tv_hint_view_no_data))
									.setText(getContext().getString(
											R.string.please_check_net));
						} else {
							gridView.onRefreshComplete();
							if (loadListener != null)
								loadListener.onItemSelected(2);

							if (adapter == null || adapter.getCount() == 0) {
								touchEnabled = false;
								gridView.setVisibility(View.GONE);
								errorView.setVisibility(View.VISIBLE);
							}

							((TextView) findViewById(R.id.tv_hint_view_no_data))
									.setText(getContext().getString(
											R.string.click_load_again));
							errorView.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									loadRooms(true);
								}
							});
						}
					}

				});

	}

	/**
	 * 默认加载
	 * 
	 * @param refresh
	 *            是否刷新
	 */
	private void loadCachedRooms(boolean refresh) {
		// requestCount becomes 16 here; a later paging call through loadRooms keeps that value,
		// because only a restart resets it to pageSize.
		if (!refresh && adapter != null && adapter.getCount() > 0) {
			requestCount = 16;
		}

		if (adapter == null) {
			adapter = new RoomListAdapter(context, category);
			gridView.setAdapter(adapter);
		}
		UploadRequest.defaultRoomList().execute(new ResultCallback<RoomListResult>() {

			@Override
			public void onSuccessResult(RoomListResult datas) {
				if (datas != null && datas.getDataList().size() > 0) {
					datas = RoomVisitorUtils.inflateVisitors2(datas);
					// The default list always replaces the rooms instead of appending to them.
					rooms.clear();
					rooms.addAll(datas.getDataList());
					IndexGridView.this.onRoomListLoaded(datas);
				} else {
					gridView.onRefreshComplete();
				}
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onResult(RoomListResult roomListResult) {
				if (SdkInit.isNetworkConnected() == false) {
					gridView.onRefreshComplete();
					if (loadListener != null)
						loadListener.onItemSelected(2);

					gridView.setVisibility(View.GONE);
					errorView.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.tv_hint_view_no_data))
							.setText(getContext().getString(
									R.string.please_check_net));
				} else {
					gridView.onRefreshComplete();
					if (loadListener != null)
						loadListener.onItemSelected(2);

					if (adapter == null || adapter.getCount() == 0) {
						touchEnabled = false;
						gridView.setVisibility(View.GONE);
						errorView.setVisibility(View.VISIBLE);
					}
				}

			}

		});

	}

	/** 设置 */
	public void setup(final boolean refresh, OnItemSelectListener loadListener,
			int dataType, RoomCategory category) {
		this.category = category;
		this.dataType = dataType;
		this.loadListener = loadListener;
		// The RECOMMEND category only allows pull-down; other categories allow both directions.
		if (this.category.equals(RoomCategory.RECOMMEND)) {
			gridView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		} else {
			gridView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		Handler handler = new Handler();
		// The load waits 500 ms. A dataType of 0 loads the default list, and any other value loads
		// numbered pages.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (IndexGridView.this.dataType == 0)
					loadCachedRooms(refresh);
				else
					loadRooms(refresh);
			}
		}, 500L);
	}

	public boolean isEmpty() {
		return (adapter == null || adapter.getCount() <= 0);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		gridView = (PullToRefreshGridView) findViewById(R.id.gridview);
		errorView = (LinearLayout) findViewById(R.id.layout_error_page);
		footView = (LinearLayout) findViewById(R.id.foot_view);

		gridView.setOnScrollListener(this);
		// Both pull handlers call setup with a null listener, which replaces the stored
		// loadListener, so later loads report to no listener.
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
                Log.e("TAG","onPullDownToRefresh");
				String label = DateUtils.formatDateTime(context,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				setup(true, null, dataType, category);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				setup(false, null, dataType, category);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches reaching this layout are consumed only while touchEnabled is true; a failed load
		// on an empty grid sets it to false.
		return touchEnabled;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With 50 items the threshold is 16, so the next page is requested when the first visible
		// item is exactly 34. pagingLoading blocks repeat requests until a callback clears it.
		int threshold = totalItemCount / 3;
		if (firstVisibleItem == totalItemCount - threshold && !isEmpty()
				&& noMoreData == false && !pagingLoading) {
			pagingLoading = true;
			this.loadRooms(false);
		}
	}
}
