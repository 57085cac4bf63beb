/*
 * Shows the logged-in user's own works as a list that loads 50 items per page through
 * ExchangeApi.getIndividualList with role 0. onCreate builds the adapter and an empty workList
 * before initView requests page 1. Pulling up calls loadNextPage, which moves pageIndex forward
 * and appends the next page. workList is the shared state: the first page replaces it, later pages
 * append to it, and item clicks index into it by position. Tapping a row copies that item's fields
 * into an IndividualPlayResult and opens IndividualPlayerActivity.
 */
package com.quaberia.weibo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaberia.weibo.R;
import com.quaberia.weibo.adapter.IndividualListAdapter;
import com.lorrovio.lib.widget.dialog.LoadingDialog;
import com.lorrovio.lib.api.ExchangeApi;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.model.IndividualListResult;
import com.lorrovio.lib.model.IndividualListResult.IndividualItem;
import com.lorrovio.lib.model.IndividualPlayResult;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;
import com.lorrovio.sdk.utils.SdkInit;

import java.util.ArrayList;
import java.util.List;

public class IndividualWorkActivity extends BaseSlideClosableActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener, DataChangeListener {
	private PullToRefreshListView listView;
	private IndividualListAdapter adapter;
	private List<IndividualItem> workList;
	/**
	 * Inflated once in initView; added as a list footer only when a later page comes back empty.
	 */
	private View footView;

	/**
	 * Number of the last page requested. It starts at 1 to match the first request, goes up before
	 * each "more" request and goes back down in that request's onResult.
	 */
	private int pageIndex = 1;
	private LoadingDialog loadingDialog;


	/**
	 * 初始化
	 * 
	 */
	private void initView() {
		
		// The dialog is created on first use and reused on later calls.
		if (loadingDialog == null) {
			loadingDialog = LoadingDialog.create(this);
		}
		loadingDialog.show();
		listView = (PullToRefreshListView) findViewById(R.id.ll);
		listView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		// Page 1 with 50 items, the same arguments the retry click and pageIndex's starting value
		// assume, so the first pull-up asks for page 2.
		requestWorkList(UserInfoHelper.getUserInfo().getData().getId(), 0, 1, 50);
		listView.setOnItemClickListener(this);
		footView = View.inflate(this, R.layout.layout_add_footview, null);
		// The mode is PULL_UP_TO_REFRESH, so only onPullUpToRefresh can fire and the pull-down
		// handler stays empty.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadNextPage(50);
			}
		});
	}

	/**
	 * 
	 * 加载下一页数据
	 */
	private void loadNextPage(int number) {

		// Incremented before the request, so after the first page 1 the pull asks for page 2 with
		// 50 items; requestMoreWorks.onResult moves it back to 1 so the same page is asked for
		// again.
		pageIndex++;
		requestMoreWorks(UserInfoHelper.getUserInfo().getData().getId(), 0, pageIndex, number);
	}

	/**
	 * 从服务器获取数据
	 */
	private void requestWorkList(long userId, int role, int page, int number) {
		
		ExchangeApi.getIndividualList(userId, role, page, number).execute(new ResultCallback<IndividualListResult>() {
			@Override
			public void onResult(IndividualListResult result) {
				
				if (loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.dismiss();
				// Both branches end the refresh, hide the list and show no_record_layout with the
				// please_check_net text; only the connected branch also makes that layout
				// clickable to retry.
				if (!SdkInit.networkState.isNetworkConnected()) {
					
					listView.onRefreshComplete();
					listView.setVisibility(View.GONE);
					IndividualWorkActivity.this.findViewById(R.id.no_record_layout).setVisibility(View.VISIBLE);
					((TextView) IndividualWorkActivity.this.findViewById(R.id.no_data_detail_tv))
							.setText(IndividualWorkActivity.this.getString(R.string.please_check_net));
					return;
				} else {
					listView.onRefreshComplete();
					listView.setVisibility(View.GONE);
					IndividualWorkActivity.this.findViewById(R.id.no_record_layout).setVisibility(View.VISIBLE);
					((TextView) IndividualWorkActivity.this.findViewById(R.id.no_data_detail_tv))
							.setText(IndividualWorkActivity.this.getString(R.string.please_check_net));
					IndividualWorkActivity.this.findViewById(R.id.no_record_layout)
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Asks for page 1 again with 50 items; pageIndex is left as it
									// is.
									requestWorkList(UserInfoHelper.getUserInfo().getData().getId(), 0, 1, 50);
								}
							});
					return;
				}
			}

			@Override
			public void handleResult(IndividualListResult data) {
				// A null result, a null list and an empty list all count as "no works".
				if (data == null || data.getDataList() == null || data.getDataList().size() == 0) {
					listView.setVisibility(View.GONE);
					IndividualWorkActivity.this.findViewById(R.id.no_record_layout).setVisibility(View.VISIBLE);
				} else {
					// workList now refers to the returned list, so requestMoreWorks appends later
					// pages to this same list.
					workList = data.getDataList();
					adapter.setItems(workList);
					listView.setAdapter(adapter);
					listView.setVisibility(View.VISIBLE);
					IndividualWorkActivity.this.findViewById(R.id.no_record_layout).setVisibility(View.GONE);
				}
				if(loadingDialog != null){
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
			}
		});
	}
	

	/**
	 * Called at the end of every requestMoreWorks.handleResult to redraw rows and stop the pull-up
	 * spinner.
	 */
	private void onLoadFinished() {
		adapter.notifyDataSetChanged();
		listView.onRefreshComplete();
	}

	/**
	 * 加载更多的数据
	 * 
	 */
	private void requestMoreWorks(long userId, int role, int page, int number) {
		
		ExchangeApi.getIndividualList(userId, role, page, number).execute(new ResultCallback<IndividualListResult>() {
			@Override
			public void handleResult(IndividualListResult data) {
				// A non-empty page is appended to the rows already shown.
				if (data != null && data.getDataList() != null && data.getDataList().size() > 0) {
					
					workList.addAll(data.getDataList());
					adapter.setItems(workList);
				} else if (data != null && data.getDataList() != null && data.getDataList().size() == 0) {
					listView.setMode(PullToRefreshBase.Mode.DISABLED);
					listView.getRefreshableView().addFooterView(footView);
					adapter = new IndividualListAdapter(IndividualWorkActivity.this);
					adapter.setItems(workList);
					listView.setAdapter(adapter);
					listView.getRefreshableView().setSelection(adapter.getCount());
				}
				onLoadFinished();
			}

			@Override
			public void onResult(IndividualListResult result) {
				// Undoes loadNextPage's increment so the next pull requests the same page.
				pageIndex--;
				listView.onRefreshComplete();
			}
		});
	}



	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_individual);
		TextView titletv = (TextView) findViewById(R.id.title_tv);
		findViewById(R.id.back_btn).setOnClickListener(this);

		titletv.setText(getResources().getString(R.string.user_opus));
		adapter = new IndividualListAdapter(this);
		workList = new ArrayList<IndividualItem>();
		// adapter and workList must exist before initView, because the request callbacks use both.
		EventCenter.getInstance().addListener(EventType.INDIVIDUAL_NOTIFY, this, DataCenter.getInstance());
		initView();

	}

	@Override
	public void onDataChanged(EventType eventType, Object result) {
		if (EventType.INDIVIDUAL_NOTIFY.equals(eventType)) {
			IndividualListResult data = (IndividualListResult) result;
			
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is used directly as the index into workList. The count strings go through
		// Integer.parseInt, and a null count becomes 0. Any exception here, such as a parse error
		// or a bad index, is caught and printed, and then no player is opened.
		try {
			Intent intent = new Intent(this, IndividualPlayerActivity.class);
			intent.putExtra("isfromIndividualwork", true);
			IndividualPlayResult individualPlayResult = new IndividualPlayResult();
			individualPlayResult.set_id(workList.get(position).getmId());
			individualPlayResult.setAuthorId(Long.parseLong(workList.get(position).getMauthorId()));
			individualPlayResult.setCommentCnt(workList.get(position).getMextData().getMcommentCnt() != null
					? Integer.parseInt(workList.get(position).getMextData().getMcommentCnt()) : 0);
			individualPlayResult.setFlowerCnt(workList.get(position).getMextData().getMflowerCnt() != null
					? Integer.parseInt(workList.get(position).getMextData().getMflowerCnt()) : 0);
			individualPlayResult.setRedirectCnt(workList.get(position).getMextData().getMredirectCnt() != null
					? Integer.parseInt(workList.get(position).getMextData().getMredirectCnt()) : 0);
			individualPlayResult.setPlayCnt(workList.get(position).getMextData().getMplayCnt() != null
					? Integer.parseInt(workList.get(position).getMextData().getMplayCnt()) : 0);
			individualPlayResult.setImgUrl(workList.get(position).getMimgUrl());
			individualPlayResult.setTitle(workList.get(position).getMtitle());
			individualPlayResult.setThirdPartyId(workList.get(position).getMthirdPartyId());
			individualPlayResult.setIsFlower(workList.get(position).getIsFlower());
			// The nickname comes from the logged-in user, since every row is one of that user's
			// own works.
			individualPlayResult.setNickName(UserInfoHelper.getUserInfo().getData().getNickName());
			intent.putExtra("individualPlay", individualPlayResult);
			startActivity(intent);
			overridePendingTransition(R.anim.tran_next_enter, R.anim.tran_next_exit);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
