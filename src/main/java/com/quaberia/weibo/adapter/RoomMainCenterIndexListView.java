/*
 * Builds the home list in two steps. loadRecommend clears the held results, adds up to four
 * recommended rooms, then always calls loadHotList, which appends hot page 1. loadNextPage appends
 * further hot pages to the hot entry, but only once both entries are present. Every success caches
 * its list for a day and re-measures the ListView so it is as tall as all its rows. The page index
 * and page size are static, so every instance shares them. tryStartLoading returns true only on
 * its first call.
 */
package com.quaberia.weibo.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.lorrovio.lib.constants.type.RoomCategory;
import com.lorrovio.lib.model.RoomListResult;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.api.UploadRequest;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.RoomVisitorUtils;
import com.lorrovio.sdk.utils.SdkInit;

import java.util.ArrayList;
import java.util.List;

public class RoomMainCenterIndexListView extends LinearLayout {

	private Context context;

	/**
	 * Static, so every instance of this view reads and advances the same page counter.
	 */
	public static int pageIndex = 1;// hotList索引
	public static int pageSize = 50;

	private RoomMainIndexAdapter adapter;
	public ListView listView;
	public LinearLayout footView;
	public LinearLayout errorLayout;
	private OnItemSelectListener listener;

	// 类型
	private RoomCategory requestType;

	/**
	 * When both loads return rooms, index 0 holds the recommended rooms and index 1 the hot list.
	 * If the recommendations come back empty, the hot list lands at index 0 and the size stays 1.
	 */
	private List<RoomListResult> resultList = new ArrayList<RoomListResult>();
	private int currentIndex = 1;
	private int listHeight = 0;

	// 加载状态，首次调用tryStartLoading()后自增
	int loadState = 2;

	public RoomMainCenterIndexListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		adapter = new RoomMainIndexAdapter(this.context);
	}

	/**
	 * 精简数据
	 * 
	 * @param result
	 */
	private RoomListResult trimToFourItems(RoomListResult result) {
		// Copies the first four entries into a new result when there are more than four; for
		// example, 7 rooms become 4, while 3 rooms return the same object.
		RoomListResult trimResultList = new RoomListResult();
		if (result.getDataList().size() > 4) {
			for (int i = 0; i < 4; i++) {
				trimResultList.getDataList().add(result.getDataList().get(i));
			}
			return trimResultList;
		} else {
			return result;
		}
	}

	/**
	 * 加载热门
	 */
	private void loadHotList() {
		// Every hot load starts over at page 1 with 50 rows, which resets what loadNextPage counts
		// from.
		pageIndex = 1;
		pageSize = 50;
		footView.setVisibility(View.GONE);
		UploadRequest.loadHotRoomList(pageIndex, pageSize).execute(
				new ResultCallback<RoomListResult>() {

					@Override
					public void onSuccessResult(RoomListResult result) {
						RoomListResult listResult = result;
						if (listResult != null
								&& listResult.getDataList() != null
								&& listResult.getDataList().size() > 0) {
							listView.setVisibility(View.VISIBLE);
							errorLayout.setVisibility(View.GONE);
							// 获取热门列表中每个列表中的观看人集合
							listResult = RoomVisitorUtils.inflateVisitors2(listResult);
							// The hot list is appended, not replaced, so it relies on
							// loadRecommend having cleared the list first.
							resultList.add(listResult);
							CacheManager
									.getImageCache()
									.put(RoomCategory.INDEX_HOTSTART.getValue(),
											listResult, 24 * 60 * 60 * 1000L);

							listView.setAdapter(adapter);
							setListViewHeight(listView);
							if (listener != null) {
								listener.onItemSelected(1);
							}
						} else {
							// An empty hot list still shows the recommended rooms when there are any,
							// with nothing more to load.
							listView.setAdapter(adapter);
							if (adapter.getCount() > 0) {
								listView.setVisibility(View.VISIBLE);
								errorLayout.setVisibility(View.GONE);
								setListViewHeight(listView);
								footView.setVisibility(View.VISIBLE);
								listener.onItemSelected(3);
							} else {
								listView.setVisibility(View.GONE);
								errorLayout.setVisibility(View.VISIBLE);
								listener.onItemSelected(2);
							}
						}
					}

					@Override
					public void onResult(RoomListResult result) {
						if (!SdkInit.networkState.isNetworkConnected()) {
							if (listener != null) {
								listener.onItemSelected(2);
							}
							listView.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);

							TextView tv = (TextView) findViewById(R.id.tv_hint_view_no_data);
							tv.setText(getContext().getString(
									R.string.please_check_net));
						} else {
							// Even after a failed request, rows the adapter already holds are
							// measured and kept on screen.
							listView.setAdapter(adapter);
							if(adapter.getCount() > 0) {
								setListViewHeight(listView);
							}
							
							if (adapter.getCount() == 0) {
								listView.setVisibility(View.GONE);
								errorLayout.setVisibility(View.VISIBLE);
							}
							
							listener.onItemSelected(2);
							TextView tv = (TextView) findViewById(R.id.tv_hint_view_no_data);
							tv.setText(getContext().getString(
									R.string.click_load_again));
							// Tapping the error panel retries only the hot list, not the
							// recommendations.
							errorLayout.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									loadHotList();
								}
							});
						}
					}
				});

	}

	/**
	 * 加载推荐(先)
	 */
	private synchronized void loadRecommend() {
		// Cleared before the request, so the hot list appended afterwards lands at index 1 when
		// recommendations succeed.
		resultList.clear();
		UploadRequest.loadRecommendRooms().execute(
				new ResultCallback<RoomListResult>() {

					@Override
					public void onSuccessResult(RoomListResult result) {
						RoomListResult list = result;
						if (list != null && list.getDataList() != null
								&& list.getDataList().size() > 0) {
							// Only the first recommended entry is tagged "Recommend".
							if (list.getDataList().get(0) != null) {
								list.getDataList().get(0)
										.setDataType("Recommend");
							}

							// 精简直播间的数据为4个
							list = trimToFourItems(list);
							// 获取Top列表中每个列表中的观看人集合
							list = RoomVisitorUtils.inflateVisitors2(list);

							resultList.add(list);
							// 缓存推荐的直播间
							CacheManager
									.getImageCache()
									.put(RoomCategory.INDEX_RECOMMEND.getValue(),
											list, 24 * 60 * 60 * 1000L);
						}

						// 加载热门类型的直播间
						loadHotList();
					}

					// Whatever the recommend reply, both callbacks go on to loadHotList.
					@Override
					public void onResult(RoomListResult result) {
						// 加载热门类型的直播间
						loadHotList();
					}
				});
	}

	/**
	 * 加载下一页
	 */
	public void loadNextPage() {
		// currentIndex is fixed at 1, the position of the hot entry.
		currentIndex = 1;
		// 推荐和热门都加载成功后才加载下一页
		if (resultList == null || resultList.size() != 2) {
			if (listener != null) {
				listener.onItemSelected(2);
			}
			return;
		}

		// The page is advanced before the request. onResult steps it back when it is above 1, so a
		// failed page 2 returns to 1 and is asked for again on the next call.
		pageIndex++;
		pageSize = 50;

		UploadRequest.loadHotRoomList(pageIndex, pageSize).execute(
				new ResultCallback<RoomListResult>() {

					@Override
					public void onSuccessResult(RoomListResult result) {
						RoomListResult list = result;
						if (list != null && list.getDataList() != null
								&& list.getDataList().size() > 0) {
							// 获取本次列表中每个列表中的观看人集合
							resultList.get(currentIndex).getDataList()
									.addAll(RoomVisitorUtils.inflateVisitors2(list).getDataList());

							// A page shorter than pageSize (50) is taken as the last one: the
							// footer shows and the listener receives 3, and then 1 further down.
							if (list.getDataList().size() < pageSize) {
								footView.setVisibility(View.VISIBLE);
								listener.onItemSelected(3);
							}

							// 缓存在本地(缓存该条数据)
							CacheManager.getImageCache().put(
									RoomCategory.INDEX_HOTSTART.getValue(),
									resultList.get(currentIndex),
									24 * 60 * 60 * 1000L);

							listView.setAdapter(adapter);
							setListViewHeight(listView);

							if (listener != null) {
								listener.onItemSelected(1);
							}

						} else {
							// 没有更多数据，显示底部布局
							footView.setVisibility(View.VISIBLE);
							listener.onItemSelected(3);
						}
					}

					@Override
					public void onResult(RoomListResult result) {
						if (pageIndex > 1) {
							pageIndex--;
						}
						if (listener != null) {
							listener.onItemSelected(2);
						}
					}
				});
	}

	/**
	 * 根据显示列表的高度
	 * 
	 * @param listView
	 */
	public void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter != null) {
			int totalHeight = 0;
			// Each row is built through getView and measured with measure(0, 0), an unspecified
			// size, and the heights are summed. For example, 6 rows of 120 px give 720 px, so the
			// list shows all rows without scrolling. The sum is also kept for getListHeight.
			for (int i = 0; i < adapter.getCount(); i++) {
				View listItem = adapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight;

			listHeight = totalHeight;
			listView.setLayoutParams(params);
		}

	}

	/**
	 * 初始化
	 */
	public void setup(OnItemSelectListener listener, RoomCategory type) {
		this.requestType = type;
		this.listener = listener;

		loadRecommend();
	}

	/**
	 * 获取当前列表的高度
	 * 
	 * @return
	 */
	public int getListHeight() {
		return listHeight;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		listView = (ListView) findViewById(R.id.pull_refresh_list);
		footView = (LinearLayout) findViewById(R.id.foot_view);
		errorLayout = (LinearLayout) findViewById(R.id.layout_error_page);

	}

	/**
	 * 尝试启动加载
	 * 
	 * @return boolean
	 */
	public boolean tryStartLoading() {
		// Only the first call finds 2; every later call returns false.
		if (loadState == 2) {
			loadState++;
			return true;
		}

		return false;
	}

}
