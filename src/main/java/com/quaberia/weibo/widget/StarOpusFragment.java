/*
 * Lists a star's works five per page in a pull-to-refresh list and opens the player for a tapped
 * item. setUserId or loadData starts page 1, and each successful page is appended to opusList. The
 * adapter is then rebuilt over the whole list, with the scroll position kept through
 * selectionIndex. pageNo is raised before each pull-up request and lowered again when a page comes
 * back empty or fails, so the next pull asks for the same page. onPause clears the list and paging
 * state; onStart must run before an id is set because loadOpus writes to listView and noOpusView.
 */
package com.quaberia.weibo.widget;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.IndividualPlayerActivity;
import com.quaberia.weibo.adapter.StarOpusListAdapter;
import com.lorrovio.lib.ActivityManager;
import com.lorrovio.lib.api.IndividualApi;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.IndividualListResult;
import com.lorrovio.lib.model.IndividualListResult.IndividualItem;
import com.lorrovio.lib.model.IndividualPlayResult;
import com.lorrovio.sdk.request.RequestCallback;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class StarOpusFragment extends Fragment implements DataChangeListener{
	
	private long userId;
	/**
	 * Adapter count before the latest page was added, used to keep the view at the first new row
	 * when the adapter is rebuilt.
	 */
	private int  selectionIndex;
	private PullToRefreshListView listView;
	private String nickName;
	private LinearLayout noOpusView,footView;
	private StarOpusListAdapter adapter;
	private List<IndividualListResult.IndividualItem> opusList = new ArrayList<IndividualListResult.IndividualItem>();
	private int pageNo = 1;
	
	
	/**
	 * The pageNo parameter shadows the field; the callbacks adjust the field through
	 * StarOpusFragment.this.
	 */
	private void loadOpus(long userId, final int pageNo) {
		
		if(userId != 0){
			IndividualApi.getIndividualList(userId, 0, pageNo, 5).execute(new RequestCallback<IndividualListResult>(){

				@Override
				public void onRequestSuccess(IndividualListResult result) {
					
					// A response counts as empty when it has no items or when this fragment's
					// activity is no longer the current one; either case ends paging.
					if(result != null && result.getDataList() != null && result.getDataList().size() > 0 && ActivityManager.getInstance().getCurrentActivity().equals(getActivity())){
						for(IndividualItem item:result.getDataList()){
							opusList.add(item);
						}
						if(opusList.size() > 0){
							noOpusView.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							
							adapter = new StarOpusListAdapter(opusList, getActivity());
							listView.setAdapter(adapter);
							// After page 1 selectionIndex is 5; page 2 brings opusList to 10, the
							// new adapter scrolls to row 5, and selectionIndex becomes 10.
							listView.getRefreshableView().setSelection(selectionIndex);
						}else{
							//没有作品
							noOpusView.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}
						selectionIndex = adapter.getCount();
					}else{
						// An empty page undoes the pull-up increment, adds the footer and disables
						// pulling; onStart sets the pull-up mode back.
						--StarOpusFragment.this.pageNo;
						listView.setMode(Mode.DISABLED);
						listView.getRefreshableView().addFooterView(footView);
						adapter = new StarOpusListAdapter(opusList, getActivity());
						listView.setAdapter(adapter);
					}
					listView.onRefreshComplete();
				}

				@Override
				public void onRequestFailure(IndividualListResult result) {
					--StarOpusFragment.this.pageNo;
					listView.onRefreshComplete();
					// Already loaded items stay visible after a failed page; the empty view
					// appears only when nothing has loaded.
					if(opusList == null || opusList.size() <= 0){
						noOpusView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
				}
			});
		}else{
			noOpusView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}
	
	public void setUserId(long userId) {
		
		this.userId = userId;
		loadOpus(userId, 1);
	}
	
	
	public void setNickName(String name){
		this.nickName = name;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.layout_star_opus_info,null);
		EventCenter.getInstance().addListener(EventType.STAROUPSNOTIFYDATASETCHANGE, this);
		return view;
	}
	
	@Override
	public void onDataChanged(EventType type, Object data) {
		
		if(type.equals(EventType.STAROUPSNOTIFYDATASETCHANGE)){
			if(adapter != null && listView != null){
				adapter.notifyDataSetChanged();
				listView.getRefreshableView().setSelection(adapter.getCount());
			}
		}
	}
	
	@Override
	public void onPause() {
		
		super.onPause();
		// Resetting here means a later setUserId starts again from page 1 with an empty list,
		// instead of appending page 1 a second time.
		opusList.clear();
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
		pageNo = 1;
		selectionIndex = 0;
	};
	
	@SuppressLint("NewApi")
	@Override
	public void onStart() {
		
		super.onStart();
		listView = (PullToRefreshListView)getView().findViewById(R.id.id_star_opus_list);
		noOpusView = (LinearLayout)getView().findViewById(R.id.id_star_opus_noopus);
		footView = (LinearLayout)View.inflate(getActivity(), R.layout.layout_add_footview, null);
		listView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				// The footer row is excluded; other positions index opusList directly.
				if(!view.equals(footView)){
					// Live and individual playback are told to close, and any pending event held
					// by DataCenter is delivered, before the player starts.
					EventCenter.getInstance().notifyDataChanged(EventType.CLOSE_LIVE);
					EventCenter.getInstance().notifyDataChanged(EventType.CLOSE_INDIVIDUAL_PLAY);
					if(DataCenter.getPendingEvent() != null){
						EventCenter.getInstance().notifyDataChanged(DataCenter.getPendingEvent());
					}
					Intent intent = new Intent(getActivity(),IndividualPlayerActivity.class);
					IndividualPlayResult result = new IndividualPlayResult();
					result.set_id(opusList.get(position).getmId());
					result.setAuthorId(Long.parseLong(opusList.get(position).getMauthorId()));
					// Counts arrive as strings and are parsed to ints, with null treated as 0.
					result.setCommentCnt(opusList.get(position).getMextData().getMcommentCnt() != null ?
							Integer.parseInt(opusList.get(position).getMextData().getMcommentCnt()) : 0);
					result.setFlowerCnt(opusList.get(position).getMextData().getMflowerCnt() != null ?
							Integer.parseInt(opusList.get(position).getMextData().getMflowerCnt()) : 0);
					result.setRedirectCnt(opusList.get(position).getMextData().getMredirectCnt() != null ?
							Integer.parseInt(opusList.get(position).getMextData().getMredirectCnt()) : 0);
					result.setPlayCnt(opusList.get(position).getMextData().getMplayCnt() != null ?
							Integer.parseInt(opusList.get(position).getMextData().getMplayCnt()) : 0);
					result.setImgUrl(opusList.get(position).getMimgUrl());
					result.setTitle(opusList.get(position).getMtitle());
					result.setThirdPartyId(opusList.get(position).getMthirdPartyId());
					result.setIsFlower(opusList.get(position).getIsFlower());
					result.setNickName(nickName != null ? nickName : "");
					// The result goes in the "individualPlay" extra, and "isfromStarRoom" is set
					// to true.
					intent.putExtra("individualPlay",result);
					intent.putExtra("isfromStarRoom", true);
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(R.anim.tran_next_enter, R.anim.tran_next_exit);
				}
			}
			
		});
		listView.setMode(Mode.PULL_UP_TO_REFRESH);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				
				// Pull-down empties the list and requests page 1; pageNo is reset here rather than
				// in the callback.
				opusList.clear();
				loadOpus(userId, 1);
				pageNo = 1;
				listView.onRefreshComplete();
				listView.getRefreshableView().setSelection(0);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				
				++pageNo;
				loadOpus(userId, pageNo);
				// Posted right after loadOpus is called; onDataChanged then refreshes the adapter
				// and scrolls to the end.
				EventCenter.getInstance().notifyDataChanged(EventType.STAROUPSNOTIFYDATASETCHANGE);
			}
		});
	}

	public void loadData(long starId) {
		setUserId(starId);
	}

	public void setStarName(String name) {
		setNickName(name);
	}
}
