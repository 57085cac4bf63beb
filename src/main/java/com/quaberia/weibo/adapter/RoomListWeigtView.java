/*
 * Shows a two-column grid of live rooms for one category, together with an error panel and a
 * footer. setup stores the request type, the category and the listener, then calls loadData after
 * a 500 ms delay. loadData fetches rooms and caches the reply under the category key for one day.
 * It then resizes the grid to fit the rows. The listener receives 1 after new rows show, 3 when a
 * non-hot load returns as many rooms as are already shown, and 2 from onResult. onFinishInflate
 * must run before any other call, because it looks up the grid, error and footer views.
 */
package com.quaberia.weibo.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.LiveActivity;
import com.lorrovio.lib.constants.type.RoomCategory;
import com.lorrovio.lib.model.RoomListResult;
import com.lorrovio.lib.model.StarRoomInfo;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.api.UploadRequest;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.RoomVisitorUtils;
import com.lorrovio.lib.util.ScreenUtils;
import com.lorrovio.sdk.utils.SdkInit;

/**
 * 直播间列表
 */
public class RoomListWeigtView extends LinearLayout {

	private Context context;

	// 屏幕宽度
	private static int screenWidth = ScreenUtils.getScreenWidth();

	// 每个item的高度
	public static int itemHeight = 125;

	private GridView gridView;
	private LinearLayout errorLayout;

	// 数据
	private RoomListResult roomList;
	private RoomListAdapter adapter;
	private OnItemSelectListener listener;

	// 接口加载的每页的条数以及每次点击加载20条
	private int pageSize = 50;
	/**
	 * pageStep is added to the current adapter count on each later non-hot load, so with 50 rooms
	 * shown the next request asks for 70.
	 */
	private int pageStep = 20;

	// 是否消费触摸事件
	private boolean intercept = true;

	// 直播间的类型
	private RoomCategory listType;

	// 请求直播间列表时传入的类型参数
	private int requestType = 0;

	// 脚布局
	public LinearLayout footView;

	// 列表的总高度
	public int totalHeight = 0;

	// 与适配器的显示模式同步
	public boolean refreshing = false;

	public RoomListWeigtView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * 设置GridView的高度
	 * 
	 * @param itemCount
	 */
	private void resizeGridView(int itemCount) {
		// 向上取整，获取GridView的行数
		int rows = (int) Math.ceil((itemCount / 2.0));
		// The grid is sized as two columns: ceil(itemCount / 2.0) gives the row count, so 5 items
		// give 3 rows.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gridView
				.getLayoutParams();
		float scale = context.getResources().getDisplayMetrics().density;
		// GridView的高度 = 行数 * (item高度 + 32)
		totalHeight = rows * itemHeight + rows * 32;
		// Height is rows * (itemHeight + 32) dp converted to pixels. For 5 items at density 2.0:
		// rows = 3, the gap part is 3 * 32 * 2 = 192, and the item part is 3 * 125 * 2 + 0.5 =
		// 750.5, so the cast gives 942 px. totalHeight stays in dp: 471.
		params.height = (int) (rows * 32 * scale + (rows * itemHeight * scale + 0.5f));
		// The width leaves out 16 dp of margin; at density 2.0 that takes 32 px off the screen
		// width.
		params.width = screenWidth - (int) (16 * scale + 0.5f);
		gridView.setLayoutParams(params);
	}

	/**
	 * 获取列表的总高度
	 * 
	 * @return
	 */
	public int getTotalHeight() {
		return totalHeight;
	}

	/**
	 * 加载数据
	 */
	public void loadData(final boolean hotList) {
		// 如果不是第一次加载数据，在当前数量的基础上多加载20条
		if (!hotList && adapter != null && adapter.getCount() > 0) {
			pageSize = adapter.getCount() + pageStep;
		} else {
			// A hot load, or a load while no rows are shown, resets the request size to 50.
			pageSize = 50;
		}

		// The adapter is created here only while the network is connected; otherwise a reply with
		// rooms creates it.
		if (adapter == null) {
			if (SdkInit.networkState.isNetworkConnected()) {
				adapter = new RoomListAdapter(context, listType);
				gridView.setAdapter(adapter);
				refreshing = false;
			}
		}

		// The reply is handled in two callbacks: onSuccessResult shows rooms, and onResult sets
		// the error or cached state.
		UploadRequest.loadRoomList(requestType, pageSize).execute(
				new ResultCallback<RoomListResult>() {

					@Override
					public void onSuccessResult(RoomListResult result) {
						RoomListResult list = result;

						// A null or empty reply changes nothing in this callback.
						if (list != null && list.getDataList() != null
								&& list.getDataList().size() > 0) {
							// 获取每个直播间的观看人的集合
							list = RoomVisitorUtils.inflateVisitors2(list);
							errorLayout.setVisibility(View.GONE);

							intercept = true;
							// 更新数据
							gridView.setVisibility(View.VISIBLE);
							// 加载相同的数据，说明没有更多数据，需要加载脚布局
							if (adapter != null
									&& adapter.getCount() == list.getDataList()
											.size()
									&& hotList == false) {
								// This branch is reached when a non-hot load returns exactly as
								// many rooms as the adapter already holds. The footer is shown
								// only when a listener is set.
								if (listener != null) {
									footView.setVisibility(View.VISIBLE);
									listener.onItemSelected(3);
								}

							} else {
								// roomList is what item clicks read. The cache entry is keyed by
								// the category value and kept for 24 * 60 * 60 * 1000 = 86,400,000
								// ms.
								roomList = list;
								CacheManager.getImageCache().put(
										listType.getValue(), roomList,
										24 * 60 * 60 * 1000L);
								// The adapter is built from the category, not from this reply. The
								// grid is therefore sized by the adapter's count when it has rows,
								// and by the reply size otherwise.
								if (adapter != null && adapter.getCount() > 0) {// 根据数据调整GridView高度
									resizeGridView(adapter.getCount());
								} else {
									resizeGridView(roomList.getDataList()
											.size());
								}
								if (adapter == null) {
									adapter = new RoomListAdapter(context, listType);
									gridView.setAdapter(adapter);
									refreshing = false;
								}
								adapter.setFirstPage(true);
								adapter.notifyDataSetChanged();

								// 数据加载成功，显示正常模式的数据布局
								if (listener != null) {
									footView.setVisibility(View.INVISIBLE);
									listener.onItemSelected(1);
								}
							}
						}
					}

					@Override
					public void onResult(RoomListResult result) {
						// Without a connection, the grid is hidden, the error panel shows a
						// check-network hint, and the listener receives 2.
						if (!SdkInit.networkState.isNetworkConnected()) {
							if (listener != null) {
								listener.onItemSelected(2);
							}
							gridView.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);
							footView.setVisibility(View.INVISIBLE);

							TextView tv = (TextView) findViewById(R.id.tv_hint_view_no_data);
							tv.setText(getContext().getString(
									R.string.please_check_net));
						} else {
							// roomList is reloaded from the cache, so item clicks resolve against
							// the cached rooms while the adapter keeps drawing its current rows.
							roomList = RoomVisitorUtils
									.getCachedRoomList(listType);
							if (adapter != null && adapter.getCount() > 0) {
								// 已有数据则显示，并且根据数据调整GridView高度
								resizeGridView(adapter.getCount());
								adapter.setFirstPage(true);
								adapter.notifyDataSetChanged();
							} else {
								gridView.setVisibility(View.GONE);
								errorLayout.setVisibility(View.VISIBLE);
								footView.setVisibility(View.INVISIBLE);
							}
							if (listener != null) {
								listener.onItemSelected(2);
							}
							// With nothing to show, intercept becomes false, so onTouchEvent stops
							// consuming touches while the error panel is up.
							if (adapter == null || adapter.getCount() == 0) {
								intercept = false;
								gridView.setVisibility(View.GONE);
								errorLayout.setVisibility(View.VISIBLE);
							}
							TextView tv = (TextView) findViewById(R.id.tv_hint_view_no_data);
							tv.setText(getContext().getString(
									R.string.click_load_again));
							// Tapping the error panel retries as a hot load, which resets the
							// request size to 50.
							errorLayout.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									loadData(true);
								}
							});
						}
					}
				});
	}

	/**
	 * 初始化
	 * 
	 * @param type
	 */
	public void setup(final boolean hotList, int type,
			final RoomCategory listType, OnItemSelectListener listener) {
		// These fields must be set before the delayed loadData runs, because its callbacks read
		// listType and listener.
		this.requestType = type;
		this.listType = listType;
		this.listener = listener;
		// 延迟500ms
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// new Handler() binds to the looper of the thread that called setup, so loadData
				// runs on that thread.
				loadData(hotList);
			}
		}, 500);
	}

	/**
	 * 切换适配器的显示模式
	 * 
	 * @param hotList
	 */
	public void updateAdapter(boolean hotList) {
		// Nothing happens while no rows are shown. refreshing mirrors the mode passed to
		// setShowAllRooms.
		if (adapter != null && adapter.getCount() > 0) {
			adapter.setShowAllRooms(hotList);
			refreshing = hotList;
			adapter.setFirstPage(true);
			// 根据数据调整GridView高度
			resizeGridView(adapter.getCount());
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 判断数据是否为空
	 * 
	 * @return
	 */
	public boolean isEmpty() {
		// isEmpty also returns true before any adapter has been created.
		if (adapter == null || adapter.getCount() <= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 设置错误页面的显示
	 * 
	 * @param isVisible
	 */
	public void setErrorVisible(boolean isVisible) {
		if (isVisible) {
			gridView.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
		} else {
			gridView.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		gridView = (GridView) findViewById(R.id.gridview);
		errorLayout = (LinearLayout) findViewById(R.id.layout_error_page);
		footView = (LinearLayout) findViewById(R.id.foot_view);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Clicks are matched to roomList by position, and a position past its end is
				// ignored. The context must be an Activity, because of the cast used for the
				// transition.
				if (roomList != null && roomList.getDataList() != null
						&& roomList.getDataList().size() > position) {
					// 跳转到直播间首页
					RoomListResult.Data data = roomList.getDataList().get(
							position);
					// A room with no finance record is passed zero as its bean total.
					StarRoomInfo room = new StarRoomInfo(data.getIsLive(), data
							.getId(), data.getId(), data.getPicUrl(), data
							.getCoverUrl(), data.getNickName(), 0, 0, "", data.getVisitorCount(),
							data.getLevel(), data.getFollowers(), data.getFinance() == null ? 0 : data.getFinance()
									.getBeanCountTotal(), data.getLevelWeight());

					ActivityRouter.navigate(context, room,
							LiveActivity.class);
					((Activity) context).overridePendingTransition(
							R.anim.my_scale_action, R.anim.my_alpha_action);
				}
			}

		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When intercept is true, every touch reaching this view is consumed; when it is false,
		// none is.
		return intercept;
	}
}
