/*
 * Shows the user's recharge records in a pull-to-refresh list that pages back through time in
 * 30-day windows. The first request in onCreate loads page 1 of the last 30 days, running up to
 * one day ahead, behind a loading dialog. Pulling down re-requests page 1 of the current window,
 * and fetchRecords replaces the list with the result. Pulling up fetches older pages through
 * loadPastRecords and fetchMoreRecords, which appends them. fetchMoreRecords moves monthIndex one
 * window further back whenever a page comes back empty, up to three windows.
 */
package com.quaberia.weibo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaberia.weibo.R;
import com.quaberia.weibo.adapter.RechargeRecordAdapter;
import com.lorrovio.lib.widget.dialog.LoadingDialog;
import com.lorrovio.lib.api.ExchangeApi;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.model.PayRecordInfo;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;
import com.lorrovio.sdk.utils.SdkInit;
import com.lorrovio.sdk.request.BaseResult;
import com.lorrovio.sdk.request.TaskCallback;

import java.util.List;

/**
 * 充值明细列表
 * 
 */
public class PayRecordActivity extends BaseSlideClosableActivity {
	private PullToRefreshListView listView;
	// 相应加载点击loading
	private LoadingDialog loadingDialog;
	/**
	 * Page last requested for older records. loadPastRecords increments it before each request,
	 * and fetchMoreRecords sets it to 1 when it changes window or steps it back after a failure.
	 */
	private int pageNo = 1;
	private LinearLayout footView;
	private List<PayRecordInfo.Data> dataList;
	private RechargeRecordAdapter adapter;
	/**
	 * Count of 30-day windows reached, going back from now. Pull-up only sends a request while
	 * this is at most 3.
	 */
	private int monthIndex = 1;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_recharge_list);
		findViewById(R.id.back_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		loadingDialog = LoadingDialog.create(PayRecordActivity.this);
		loadingDialog.show();
		footView = (LinearLayout) View.inflate(this,
				R.layout.layout_add_footview, null);
		((TextView) findViewById(R.id.title_tv))
				.setText(getString(R.string.recharge_record));
		listView = ((PullToRefreshListView) findViewById(R.id.id_recharge_list));
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new RechargeRecordAdapter(PayRecordActivity.this);
		listView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Asks for page 1 with a page size equal to the rows already shown, so
						// after loading 45 rows a refresh asks for 45 at once. It asks for 20 when
						// no data has arrived yet.
						if (dataList == null) {
							loadLatestRecords(20);
						} else {
							loadLatestRecords(dataList.size());
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Past the third window no request is sent, so the spinner is stopped here
						// directly.
						if (monthIndex <= 3) {
							loadPastRecords(monthIndex);
						} else {
							listView.onRefreshComplete();
						}

					}
				});
		fetchRecords(UserInfoHelper.getAccessToken(), pageNo,
				20,
				System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000,
				System.currentTimeMillis() + 24 * 1000 * 60 * 60, 0, 0);
	}

	private void loadPastRecords(int monthCount) {
		pageNo++;
		// For monthCount 2 this asks for records from 60 days ago to 29 days ago: 30 days back
		// plus the one-day extension. For monthCount 1 it is the same window as the first load,
		// but at the incremented page.
		long timeStart = System.currentTimeMillis() - monthCount * 30L * 24
				* 60 * 60 * 1000;
		long timeEnd = System.currentTimeMillis() + 24 * 1000 * 60 * 60
				- (monthCount - 1) * 30L * 24 * 60 * 60 * 1000;
		fetchMoreRecords(UserInfoHelper.getAccessToken(), pageNo, 20,
				timeStart, timeEnd, 0, 0);
	}

	private void fetchRecords(String accessToken, int pageNo, int pageSize,
			long timeStart, long timeEnd, int operateType, int dealState) {
		ExchangeApi.getPayRecords(accessToken, pageNo, pageSize, timeStart,
				timeEnd, operateType, dealState).execute(new TaskCallback() {

			@Override
			public void onSuccess(BaseResult result) {
				handleSuccess((PayRecordInfo) result);
			}
			
			public void handleSuccess(PayRecordInfo result){
				System.out.println("count="+result.getCount());
				if (result.getCount()==0) {
					listView.setVisibility(View.GONE);
					findViewById(R.id.no_record_layout).setVisibility(View.VISIBLE);
				}else {
					listView.setVisibility(View.VISIBLE);
					findViewById(R.id.no_record_layout).setVisibility(View.GONE);
					
					// The new page replaces dataList, and the adapter is attached only once a
					// non-empty response arrives.
					dataList = result.getDataList();
					adapter.setRecords(dataList);
					listView.setAdapter(adapter);
				}
				refreshListState();
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onFailure(BaseResult result) {
				handleFailure((PayRecordInfo)result);
			}
			
			public void handleFailure(PayRecordInfo result) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// Both branches show the empty layout. Without a network it only asks the user to
				// check the connection. Otherwise the layout becomes a tap target that retries the
				// load.
				if (!SdkInit.instance.isNetworkConnected()) {
					listView.onRefreshComplete();
					listView.setVisibility(View.GONE);
					findViewById(R.id.no_record_layout).setVisibility(
							View.VISIBLE);
					((TextView) findViewById(R.id.no_data_detail_tv))
							.setText(getString(R.string.please_check_net));
				} else {
					listView.onRefreshComplete();
					listView.setVisibility(View.GONE);
					findViewById(R.id.no_record_layout).setVisibility(
							View.VISIBLE);
					((TextView) findViewById(R.id.no_data_detail_tv))
							.setText(getString(R.string.click_load_again));

					// 加载失败，重新加载
					findViewById(R.id.no_record_layout).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The retry always requests page 1 of the latest window.
									fetchRecords(
											UserInfoHelper.getAccessToken(),
											1,
											20,
											System.currentTimeMillis() - 30L
													* 24 * 60 * 60 * 1000,
											System.currentTimeMillis() + 24L
													* 1000 * 60 * 60, 0, 0);
								}
							});
				}

			}

		});
	}

	private void loadLatestRecords(int size) {
		 fetchRecords(UserInfoHelper.getAccessToken(), 1, size,
		 System.currentTimeMillis() - monthIndex * 30L * 24 * 60 * 60 * 1000,
		 System.currentTimeMillis() + 24 * 1000 * 60 * 60, 0, 0);
	}
	private void fetchMoreRecords(String accessToken, final int pageNo, int pageSize,
			long timeStart, long timeEnd, int operateType, int dealState) {
		ExchangeApi.getPayRecords(accessToken, pageNo, pageSize, timeStart,
				timeEnd, operateType, dealState).execute(new TaskCallback() {


					@Override
					public void onSuccess(BaseResult result) {
						handleSuccess((PayRecordInfo) result);
					}
					
					public void handleSuccess(PayRecordInfo t) {
						// An empty page means this window is used up. monthIndex moves one window
						// older, and while it is still at most 3, page 1 of that window is
						// requested at once. This request ends at the window boundary, without the
						// one-day extension: moving from window 1 to window 2 asks for 60 days ago
						// to 30 days ago.
						if (t!=null&&t.getDataList()!=null&&t.getDataList().size()==0) {
							monthIndex++;
							if (monthIndex<=3) {
								PayRecordActivity.this.pageNo = 1;
								fetchMoreRecords(UserInfoHelper.getAccessToken(), 1, 20,
										 System.currentTimeMillis() - monthIndex * 30L * 24 * 60 * 60 * 1000,
										 System.currentTimeMillis()-(monthIndex-1)* 30L * 24 * 60 * 60 * 1000, 0, 0);	
							}
						}else {
							dataList.addAll(t.getDataList());
							adapter.setRecords(dataList);
						}
						// pageNo here is the page this request asked for, not the field. When it
						// equals the server's page total, pull-up is turned off and the footer
						// view is added below the list.
						if (pageNo == t.getAllPage()) {
							listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
							listView.getRefreshableView().addFooterView(footView);
						}
						refreshListView();	
					}

					@Override
					public void onFailure(BaseResult result) {
						handleFailure((PayRecordInfo) result);
					}

					// 加载更多失败时结束刷新并回退页码
					public void handleFailure(PayRecordInfo result) {
						// Sets the field from this request's own page, so after page 3 fails the
						// next pull-up asks for page 3 again.
						PayRecordActivity.this.pageNo = pageNo - 1;
						listView.onRefreshComplete();
					}

				});
	}
	

	/**
	 * Used after appending: besides ending the refresh, it scrolls to the last row so the new
	 * records come into view.
	 */
	protected void refreshListView() {
		listView.onRefreshComplete();
		if (dataList != null) {
			adapter.notifyDataSetChanged();
			listView.getRefreshableView().setSelection(adapter.getCount());
		}
	}
	/**
	 * Used after a full load: it updates the rows without moving the scroll position, and it ends
	 * the refresh even when nothing was loaded.
	 */
	protected void refreshListState() {
		if (dataList != null) {
			adapter.notifyDataSetChanged();
		}
		listView.onRefreshComplete();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
