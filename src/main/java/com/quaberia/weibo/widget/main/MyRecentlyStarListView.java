/*
 * Shows recently viewed rooms in a pull-to-refresh list and reorders them so that rooms that are
 * live come first. The list is shared through the image cache under "RecentlyViewStarList": a
 * refresh reads it, asks the server for each room's status, writes the reordered list back under
 * the same key and fires SORT_RECENTLY_STAR. This view is itself registered for that event, and on
 * it reloads the adapter, which completes the cycle. With nothing cached, a refresh only sets the
 * refreshing state and redraws.
 */
package com.quaberia.weibo.widget.main;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.quaberia.weibo.ListUtils;
import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.Refreshable;
import com.quaberia.weibo.adapter.RecentlyViewRoomAdapter;
import com.quaberia.weibo.adapter.RefreshListener;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.api.UploadRequest;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.RoomVisitorUtils;
import com.lorrovio.lib.model.RecentlyViewStarListResult;
import com.lorrovio.lib.model.UsersStatusResult;
import com.lorrovio.lib.widget.abc_pull_to_refresh.RefreshLoadLayout;
import com.lorrovio.lib.widget.abc_pull_to_refresh.listeners.OnRefreshListener;
import com.lorrovio.sdk.request.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class MyRecentlyStarListView extends RefreshLoadLayout implements Refreshable, RefreshListener, DataChangeListener, OnRefreshListener {
	private ListView listView;
	private RecentlyViewRoomAdapter adapter;
	private Handler handler;
	/**
	 * Lets only the first favourite-request success redraw the list; a follow or delete event also
	 * clears it.
	 */
	private boolean firstLoad = true;
	// re-sorts the cached list so that live rooms come first
	private void sortByLiveStatus(final RecentlyViewStarListResult result) {
		// Ids are joined with "_": rooms 11, 22 and 33 give "11_22_33". An empty list sends "".
		String roomIds="";
		for(int i=0;i<result.getUsers().size();i++){
			if(i==0){
				roomIds += result.getUsers().get(i).getRoomId();
			}else{
				roomIds += "_"+result.getUsers().get(i).getRoomId();
			}
		}

		UploadRequest.getUsersStatus(roomIds).execute(new ResultCallback() {

			// Reads the list from the cache again rather than using the one passed in, so it sorts
			// whatever is cached when the response arrives.
			public void handleResult(UsersStatusResult usersStatusResult) {
				List<RecentlyViewStarListResult.User> liveUsers = new ArrayList<RecentlyViewStarListResult.User>();
				List<RecentlyViewStarListResult.User> unliveUsers = new ArrayList<RecentlyViewStarListResult.User>();
				RecentlyViewStarListResult currentStarList  = (RecentlyViewStarListResult)CacheManager.getImageCache().get("RecentlyViewStarList");
				for(RecentlyViewStarListResult.User user :  currentStarList.getUsers()){
					boolean matched = false;
					for(UsersStatusResult.Data statusResult :  usersStatusResult.getDataList()){
						// A cached user with no matching status entry is sorted by its stored live
						// flag. A user matched twice is added twice.
						if(statusResult.getmStarId() == user.getStarId()){
							matched = true;
							// The stored visitor count goes through inflateCount before it is
							// saved; the follower count is copied as is.
							user.setVisitorCount(RoomVisitorUtils.inflateCount(statusResult.getmVisitorCount()));
							user.setFollowers(statusResult.getmFollowers());
							if(statusResult.ismIsLive()){
								user.setIsLive(true);
								liveUsers.add(user);
							}else {
								user.setIsLive(false);
								unliveUsers.add(user);
							}
						}
					}
					if(!matched){
						if(user.getIsLive()){
							liveUsers.add(user);
						}else {
							unliveUsers.add(user);
						}
					}
				}
				// Live users come first, then the rest, each group in cached order: [A off, B
				// live, C off] becomes [B, A, C].
				liveUsers.addAll(unliveUsers);
				currentStarList.setUsers(liveUsers);
				CacheManager.getImageCache().remove("RecentlyViewStarList");
				CacheManager.getImageCache().put("RecentlyViewStarList", currentStarList);
				// This view receives the event itself, and on it reloads the adapter from the
				// rewritten cache.
				EventCenter.getInstance().notifyDataChanged(EventType.SORT_RECENTLY_STAR);
			}

			@Override
			public void onSuccessResult(BaseResult result) {
				handleResult((UsersStatusResult) result);
			}

			// With no status data, users are split on their stored live flag alone, then cached
			// and announced the same way.
			public void onResult(UsersStatusResult result) {
				List<RecentlyViewStarListResult.User> liveUsers = new ArrayList<RecentlyViewStarListResult.User>();
				List<RecentlyViewStarListResult.User> unliveUsers = new ArrayList<RecentlyViewStarListResult.User>();
				RecentlyViewStarListResult currentStarList  = (RecentlyViewStarListResult)CacheManager.getImageCache().get("RecentlyViewStarList");
				for (RecentlyViewStarListResult.User user : currentStarList.getUsers()) {
					if (user.getIsLive()) {
						liveUsers.add(user);
					} else {
						unliveUsers.add(user);
					}
				}
			liveUsers.addAll(unliveUsers);
			currentStarList.setUsers(liveUsers);
			CacheManager.getImageCache().remove("RecentlyViewStarList");
			CacheManager.getImageCache().put("RecentlyViewStarList",currentStarList );
			EventCenter.getInstance().notifyDataChanged(EventType.SORT_RECENTLY_STAR);
			}

			@Override
			public void onResult(BaseResult result) {
				onResult((UsersStatusResult) result);
			}
		});
		
		
	}
	public MyRecentlyStarListView(Context context) {
		super(context);
		initView();
	}

	public MyRecentlyStarListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		listView = getListView();
		listView.setCacheColorHint(0);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setFadingEdgeLength(0);
		listView.setVerticalScrollBarEnabled(false);
		setPullListener(this);
		setNoDataMessageRes(R.string.no_recently);

		adapter = new RecentlyViewRoomAdapter(getContext(), listView);
		listView.setAdapter(adapter);
		handler = new Handler();
		
		EventCenter.getInstance().register(EventType.LOAD_IMAGE, this, DataCenter.getMainScope());
		EventCenter.getInstance().register(EventType.CLEAR_IMAGE, this, DataCenter.getMainScope());
		EventCenter.getInstance().register(EventType.SORT_RECENTLY_STAR, this, DataCenter.getMainScope());
		EventCenter.getInstance().register(EventType.REQUEST_FAV_STAR_SUCCESS, this, DataCenter.getMainScope());
		EventCenter.getInstance().register(EventType.ADD_FOLLOWING_SUCCESS, this, DataCenter.getMainScope());
		EventCenter.getInstance().register(EventType.DEL_FAVORITE_STAR, this, DataCenter.getMainScope());
	}

	@Override
	public void onRefresh() {
		// A cached list is sorted asynchronously and shown through the sort event; with no cache,
		// only the refreshing state is set and the rows redrawn.
		RecentlyViewStarListResult result  = (RecentlyViewStarListResult)CacheManager.getImageCache().get("RecentlyViewStarList");
		if(result!=null){
			sortByLiveStatus(result);
		}else{
			setRefreshing(true);
			adapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void refresh() {
		refreshShortly();
	}

	@Override
	public void onDataChanged(EventType eventType, Object data) {
		if (EventType.LOAD_IMAGE.equals(eventType))
			adapter.notifyDataSetChanged();
		else if (EventType.CLEAR_IMAGE.equals(eventType))
			ListUtils.clearImages(listView);
		else if (EventType.SORT_RECENTLY_STAR.equals(eventType)) {
			setRefreshing(true);
			adapter.onRefresh();
			adapter.notifyDataSetChanged();
		} else if (EventType.REQUEST_FAV_STAR_SUCCESS.equals(eventType) && firstLoad) {
			firstLoad = false;
			adapter.notifyDataSetChanged();
		} else if ((EventType.ADD_FOLLOWING_SUCCESS.equals(eventType) || EventType.DEL_FAVORITE_STAR.equals(eventType))) {
			firstLoad = false;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefreshStarted(View view) {
		// A pull takes the same path as onRefresh, so both end in a sort when a list is cached.
		onRefresh();
	}

}
