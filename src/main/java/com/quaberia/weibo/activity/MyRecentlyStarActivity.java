/*
 * Shows the user's recently viewed stars from a list kept in the in-memory cache under
 * "RecentlyViewStarList", and on pull-down refresh re-sorts that list so live stars come first.
 * onCreate sets up the back button and title, then showRecentlyStarList picks the list or the
 * no-record page depending on whether the cache holds an entry. A pull calls requestUsersStatus.
 * Its callback rewrites the cached entry, posts SORT_RECENTLY_STAR and resets the list view. No
 * status request is sent until the user pulls.
 */
package com.quaberia.weibo.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaberia.weibo.R;
import com.quaberia.weibo.adapter.OnItemSelectListener;
import com.quaberia.weibo.adapter.RecentlyViewStarAdapter;
import com.lorrovio.lib.widget.dialog.LoadingDialog;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.api.UploadRequest;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.RecentlyViewStarListResult;
import com.lorrovio.lib.model.UsersStatusResult;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.RoomVisitorUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.sdk.request.BaseResult;
import com.lorrovio.sdk.utils.SdkInit;

import java.util.ArrayList;
import java.util.List;

public class MyRecentlyStarActivity extends BaseSlideClosableActivity{

	private OnItemSelectListener statusHandler;
	private PullToRefreshListView refreshListView;

	private LoadingDialog loadingDialog;
	private RecentlyViewStarAdapter adapter;

	private LinearLayout emptyLayout;
	private boolean hasRecords=true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_refresh_layout);

		emptyLayout= (LinearLayout) findViewById(R.id.layout_error_page);
		refreshListView=(PullToRefreshListView) findViewById(R.id.refresh_load_layout1);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title_tv)).setText(getString(R.string.browse_record));
		showRecentlyStarList();
	}

	/**
	 * The loading dialog is dismissed on both branches right after the cache check, so it covers
	 * only the synchronous setup and not the later status request.
	 */
	private void showRecentlyStarList() {
		loadingDialog = LoadingDialog.create(MyRecentlyStarActivity.this);
		loadingDialog.show();
		adapter = new RecentlyViewStarAdapter(MyRecentlyStarActivity.this);
		// Only the presence of the cached list is checked here; its contents are first read when a
		// pull-down refresh hands it to requestUsersStatus.
		if(CacheManager.getImageCache().get("RecentlyViewStarList")!=null) {
			refreshListView.setAdapter(adapter);
			if(loadingDialog!=null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			//设置刷新模式：下拉刷新
			refreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			// Only pull-down is enabled, so onPullUpToRefresh is left empty.
			refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					String label = DateUtils.formatDateTime(MyRecentlyStarActivity.this,
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);
					// 更新显示最后更新的标签
					refreshView.getLoadingLayoutProxy()
							.setLastUpdatedLabel(label);
					// The cached object is fetched again at pull time, so the request uses
					// whatever the cache holds then; a null entry takes requestUsersStatus's
					// no-record branch.
					requestUsersStatus((RecentlyViewStarListResult) CacheManager.getImageCache().get("RecentlyViewStarList"));
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				}
			});
		} else {
			if(loadingDialog!=null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			//这里我网络没有连接也走这个方法。
			if(!SdkInit.networkState.isNetworkConnected()){
				refreshListView.onRefreshComplete();
				refreshListView.setVisibility(View.GONE);
				findViewById(R.id.no_record_layout).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.no_data_detail_tv)).setText(getString(R.string.please_check_net));
			} else {
				refreshListView.onRefreshComplete();
				refreshListView.setVisibility(View.GONE);
				findViewById(R.id.no_record_layout).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Joins the given users' room ids with underscores and asks the server for their current
	 * status; a null list instead ends the refresh and shows the no-record page.
	 */
	private void requestUsersStatus(RecentlyViewStarListResult result) {

		if(result!=null) {
			String roomIds="";
			// Example: room ids 11, 12 and 13 give "11_12_13"; an empty user list gives an empty
			// string, which is still sent.
			for (int i=0; i<result.getUsers().size(); i++) {
				if(i==0){
					roomIds+=result.getUsers().get(i).getRoomId();
				} else {
					roomIds+="_"+result.getUsers().get(i).getRoomId();
				}
			}
			UploadRequest.getUsersStatus(roomIds).enqueue(new ResultCallback() {
				// Works on the list currently in the cache rather than the argument, putting live
				// users first and not-live users after, each group in cached order. Example:
				// cached A, B, C where the status says A live, B not live, and C has no entry but
				// is stored as live gives A, C, B.
				public void handleResult(UsersStatusResult result) {
					List<RecentlyViewStarListResult.User> liveUser=new ArrayList<>();
					List<RecentlyViewStarListResult.User> notLiveUser=new ArrayList<>();
					RecentlyViewStarListResult listResult = (RecentlyViewStarListResult) CacheManager.getImageCache().get("RecentlyViewStarList");
					for (RecentlyViewStarListResult.User user : listResult.getUsers()) {
						boolean matched = false;
						for (UsersStatusResult.Data data : result.getDataList()) {
							// Status entries are matched by star id, not room id. A cached user
							// with no matching entry is sorted by its stored isLive flag.
							if(data.getmStarId()==user.getStarId()){
								matched = true;
								// Visitor counts pass through RoomVisitorUtils.inflateCount before
								// they are stored on the user.
								user.setVisitorCount(RoomVisitorUtils.inflateCount(data.getmVisitorCount()));
								user.setFollowers(data.getmFollowers());
								if(data.ismIsLive()){
									user.setIsLive(true);
									liveUser.add(user);
								} else {
									user.setIsLive(false);
									notLiveUser.add(user);
								}
							}
						}
						if(!matched){
							if(user.getIsLive()){
								liveUser.add(user);
							} else {
								notLiveUser.add(user);
							}
						}
					}
					liveUser.addAll(notLiveUser);
					listResult.setUsers(liveUser);
					// The old entry is removed before the reordered list is put back under the
					// same key.
					CacheManager.getImageCache().remove("RecentlyViewStarList");
					CacheManager.getImageCache().put("RecentlyViewStarList", listResult);
					EventCenter.getInstance().post(EventType.SORT_RECENTLY_STAR);
					adapter = new RecentlyViewStarAdapter(MyRecentlyStarActivity.this);
					refreshListView.setAdapter(adapter);
					refreshListView.onRefreshComplete();
					hasRecords = true;
					refreshListView.setVisibility(View.VISIBLE);
				}

				// Failure path: with no fresh status, users are grouped only by their stored live
				// flags, with the same live-first order, cache write and event as on success, plus
				// a failure toast.
				public void onResult(UsersStatusResult result) {

						List<RecentlyViewStarListResult.User> liveUser=new ArrayList<>();
						List<RecentlyViewStarListResult.User> notLiveUser=new ArrayList<>();
						RecentlyViewStarListResult listResult = (RecentlyViewStarListResult) CacheManager.getImageCache().get("RecentlyViewStarList");
						for (RecentlyViewStarListResult.User user : listResult.getUsers()) {
							if(user.getIsLive()){
								liveUser.add(user);
							} else {
								notLiveUser.add(user);
							}
						}

						liveUser.addAll(notLiveUser);
						listResult.setUsers(liveUser);
						CacheManager.getImageCache().remove("RecentlyViewStarList");
						CacheManager.getImageCache().put("RecentlyViewStarList", listResult);
						EventCenter.getInstance().post(EventType.SORT_RECENTLY_STAR);
						refreshListView.onRefreshComplete();
						ToastUtils.showToast("刷新失败",Toast.LENGTH_LONG);
						if(statusHandler != null){
							statusHandler.onItemSelected(2);
						}
						// The error page replaces the list only when the current adapter is
						// missing or has no rows; otherwise the existing list stays visible.
						if((adapter == null || adapter.getCount() == 0)){
							hasRecords = false;
							refreshListView.setVisibility(View.GONE);
							emptyLayout.setVisibility(View.VISIBLE);
						}
				}

				@Override
				public void onSuccessResult(BaseResult result) {
					// Both overrides cast the result and delegate to the typed methods above, so
					// the reply must be a UsersStatusResult.
					handleResult((UsersStatusResult) result);
				}

				@Override
				public void onResult(BaseResult result) {
					onResult((UsersStatusResult) result);
				}
			});
		} else {
			refreshListView.onRefreshComplete();
			refreshListView.setVisibility(View.GONE);
			findViewById(R.id.no_record_layout).setVisibility(View.VISIBLE);
		}
	}

}
