/*
 * Shows a star's contribution ranking: a header with the top three entries and the current user's
 * own rank, above a pull-to-refresh list that receives up to ten entries at a time. onStart finds
 * the views, binds the header and installs the refresh listener. setUserId or loadData then stores
 * the id and calls loadRank, whose callback keeps the full list in rankList, seeds the adapter and
 * fills the header through showTopRanks. Pulling up copies more entries from rankList into the
 * adapter's list and posts STARFANSNOTIFIDATASETCHANGE, which onDataChanged (registered in
 * onCreateView) answers by refreshing the adapter and scrolling to the end. loadRank writes to
 * listView and noFansImage, so onStart must run before an id is set.
 */
package com.quaberia.weibo.widget;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaberia.weibo.R;
import com.quaberia.weibo.adapter.RankAdapter;
import com.lorrovio.lib.ActivityManager;
import com.lorrovio.lib.api.RankApi;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.util.LevelUtils;
import com.lorrovio.lib.util.LevelUtils.VipLevelInfo;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.ScreenUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.model.ContributeRankResult;
import com.lorrovio.lib.model.ContributeRankResult.Data;
import com.lorrovio.lib.widget.RoundImageView;
import com.lorrovio.sdk.request.RequestCallback;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class StarFansFragment extends Fragment implements DataChangeListener{
	
	private PullToRefreshListView listView;
	private RankAdapter adapter;
	private long userId;
	private TextView myRankText;
	private ImageView noFansImage;
	private LinearLayout footView;
	/**
	 * Full ranking from the last successful load; the adapter holds a leading part of it that
	 * grows by up to ten entries per pull-up.
	 */
	private List<ContributeRankResult.Data> rankList;
	private TextView rankOneName,rankOneTag,rankOneNum;
	private TextView rankTwoName,rankTwoTag,rankTwoNum;
	private TextView rankThreeName,rankThreeTag,rankThreeNum;
	private ImageView rankOneLevel,rankTwoLevel,rankThreeLevel;
	private RoundImageView rankOnePic,rankTwoPic,rankThreePic;
	private RelativeLayout rankTwoLayout,rankThreeLayout;
	
	
	/**
	 * Requests the ranking for userId; a zero or negative id skips the request and shows the empty
	 * image instead.
	 */
	private void loadRank() {
		
		if(userId > 0){
			RankApi.getContributeRank(userId).execute(new RequestCallback<ContributeRankResult>(){

				@Override
				public void onRequestSuccess(ContributeRankResult result) {
					
					if(result != null && result.getDataList() != null && result.getDataList().size() > 0){
						rankList = result.getDataList();
						// Only the first ten entries go to the adapter at first; with 25 entries
						// it starts with indexes 0 to 9, and later pull-ups add the rest from
						// rankList.
						List<ContributeRankResult.Data> showTopsList = new ArrayList<ContributeRankResult.Data>();
						if(result.getDataList().size() > 10){
							for(int i = 0;i < 10;i++){
								showTopsList.add(result.getDataList().get(i));
							}
						}else{
							showTopsList = result.getDataList();
						}
						adapter = new RankAdapter(getActivity(),showTopsList);
						// The first three entries already appear in the header, so with three or
						// fewer entries no adapter is attached to the list, though the adapter
						// field is still set.
						if(showTopsList.size() > 3){
							listView.setAdapter(adapter);
						}else{
							listView.setAdapter(null);
						}
						showTopRanks(result.getDataList());
						listView.setVisibility(View.VISIBLE);
						noFansImage.setVisibility(View.GONE);
						// Posts the total number of ranked entries, not just the ten shown, to
						// listeners of UPLOAD_CONTRIOUTERANK_SUCCESS.
						EventCenter.getInstance().notifyDataChanged(EventType.UPLOAD_CONTRIOUTERANK_SUCCESS,result.getDataList().size());
					}else{
						listView.setVisibility(View.GONE);
						noFansImage.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onRequestFailure(ContributeRankResult result) {
				    // On failure the adapter is reset with null data and the empty image is shown,
				    // even when the header is filled from the result's list.
				    adapter = new RankAdapter(getActivity(), null);
				    if(result.getDataList() != null && result.getDataList().size() > 0){
				        showTopRanks(result.getDataList());
				    }
					noFansImage.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			});
		}else{
			noFansImage.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	private void bindHeadViews(RelativeLayout headView) {
		myRankText = (TextView)headView.findViewById(R.id.id_star_fans_ranking);
		//rankLayouts
		rankTwoLayout = (RelativeLayout)headView.findViewById(R.id.id_star_fans_ranking_two);
		rankThreeLayout = (RelativeLayout)headView.findViewById(R.id.id_star_fans_ranking_three);
		rankOneTag = (TextView)headView.findViewById(R.id.id_star_fans_ranking_one_tag);
		rankTwoTag = (TextView)headView.findViewById(R.id.id_star_fans_ranking_two_tag);
		rankThreeTag = (TextView)headView.findViewById(R.id.id_star_fans_ranking_three_tag);
		rankOneNum = (TextView)headView.findViewById(R.id.id_star_fans_ranking_one_num);
		rankTwoNum = (TextView)headView.findViewById(R.id.id_star_fans_ranking_two_num);
		rankThreeNum = (TextView)headView.findViewById(R.id.id_star_fans_ranking_three_num);
		rankOneName = (TextView)headView.findViewById(R.id.id_star_fans_ranking_one_name);
		rankTwoName = (TextView)headView.findViewById(R.id.id_star_fans_ranking_two_name);
		rankThreeName = (TextView)headView.findViewById(R.id.id_star_fans_ranking_three_name);
		rankOneLevel = (ImageView)headView.findViewById(R.id.id_star_fans_ranking_one_level);
		rankTwoLevel = (ImageView)headView.findViewById(R.id.id_star_fans_ranking_two_level);
		rankThreeLevel = (ImageView)headView.findViewById(R.id.id_star_fans_ranking_three_level);
		rankOnePic = (RoundImageView)headView.findViewById(R.id.id_star_fans_ranking_one_pic);
		rankTwoPic = (RoundImageView)headView.findViewById(R.id.id_star_fans_ranking_two_pic);
		rankThreePic = (RoundImageView)headView.findViewById(R.id.id_star_fans_ranking_three_pic);
	}
	
	/**
	 * Fills the header from the first three entries; index 0 is read unconditionally, so callers
	 * pass a non-empty list. The user's own rank line appears only when logged in and this
	 * fragment's activity is the current one.
	 */
	private void showTopRanks(List<Data> datas) {
		
	  if(LoginUtils.isLogin() && ActivityManager.getInstance().getCurrentActivity().equals(getActivity())){
	    myRankText.setVisibility(View.VISIBLE);
	    // Each non-matching entry sets the "not in rank" text, and a match overwrites it and stops
	    // the loop, so the final text is the user's rank if it is found anywhere in the list.
	    for(int i = 0;i < datas.size();i++){
	      if(datas.get(i).getmId() == UserInfoHelper.getUserInfo().getData().getId()){
	        myRankText.setText(getActivity().getString(R.string.star_fans_my_rank,datas.get(i).getmRank()));
	        break;
	      }else{
	        myRankText.setText(getActivity().getString(R.string.star_fans_not_in_rank));
	      }
	    }
	  }else{
	    myRankText.setVisibility(View.INVISIBLE);
	  }
		rankOneTag.setText(""+datas.get(0).getmRank());
		rankOneNum.setText(""+datas.get(0).getmNum());
		rankOneName.setText(datas.get(0).getmNickName());
		// The level icon is derived from the entry's total coins spent, converted to a level by
		// LevelUtils.
		VipLevelInfo levelInfo = LevelUtils.getLevelInfo(datas.get(0).getmCoinSpendTotal());
		rankOneLevel.setImageResource(LevelUtils.getLevelIcon((int)levelInfo.getLevel()));
		ImageUtils.loadImage(rankOnePic,datas.get(0).getmPicUrl(),0,0,R.drawable.default_head);
		//判断第二名
		if(datas.size() > 1){
			// The second and third slots are filled and shown only when the list reaches two or
			// three entries.
			rankTwoLayout.setVisibility(View.VISIBLE);
			rankTwoTag.setText(""+datas.get(1).getmRank());
			rankTwoNum.setText(""+datas.get(1).getmNum());
			rankTwoName.setText(datas.get(1).getmNickName());
			VipLevelInfo levelInfo1 = LevelUtils.getLevelInfo(datas.get(1).getmCoinSpendTotal());
			rankTwoLevel.setImageResource(LevelUtils.getLevelIcon((int)levelInfo1.getLevel()));
			ImageUtils.loadImage(rankTwoPic,datas.get(1).getmPicUrl(),ScreenUtils.dpToPx(47),ScreenUtils.dpToPx(47),R.drawable.default_head);
		}
		//判断第三名
		if(datas.size() > 2){
			rankThreeLayout.setVisibility(View.VISIBLE);
			rankThreeTag.setText(""+datas.get(2).getmRank());
			rankThreeNum.setText(""+datas.get(2).getmNum());
			rankThreeName.setText(datas.get(2).getmNickName());
			VipLevelInfo levelInfo2 = LevelUtils.getLevelInfo(datas.get(2).getmCoinSpendTotal());
			rankThreeLevel.setImageResource(LevelUtils.getLevelIcon((int)levelInfo2.getLevel()));
			ImageUtils.loadImage(rankThreePic,datas.get(2).getmPicUrl(),ScreenUtils.dpToPx(47),ScreenUtils.dpToPx(47),R.drawable.default_head);
		}
	}

	/**
	 * Setting the id immediately starts a load, so onStart must already have run.
	 */
	public void setUserId(long userId) {
		
		this.userId = userId;
		loadRank();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.layout_star_fans_info,null);
		// Subscribes to the event that pull-up posts, so each page step ends in onDataChanged.
		EventCenter.getInstance().addListener(EventType.STARFANSNOTIFIDATASETCHANGE, this);
		return view;
	}

	@Override
	public void onDataChanged(EventType type, Object data) {
		
		// Other event types are ignored; selecting adapter.getCount() moves the list to its last
		// row after entries are appended.
		if(type.equals(EventType.STARFANSNOTIFIDATASETCHANGE)){
			if(adapter != null){
				adapter.notifyDataSetChanged();
				listView.getRefreshableView().setSelection(adapter.getCount());
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onStart() {
		
		super.onStart();
		// The footer and header are inflated afresh on every onStart, and the list views are
		// looked up again.
		footView = (LinearLayout)View.inflate(getActivity(), R.layout.layout_add_footview, null);
		noFansImage = (ImageView)getView().findViewById(R.id.id_star_fans_no_fans);
		listView = (PullToRefreshListView)getView().findViewById(R.id.id_star_fans_list);
		listView.setMode(Mode.PULL_UP_TO_REFRESH);
		RelativeLayout headView = (RelativeLayout)View.inflate(getActivity(), R.layout.layout_star_fans_list_head, null);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>(){
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			  // Pull-down reloads the whole ranking and returns to the top; the adapter is
			  // replaced when the response arrives.
			  loadRank();
				listView.onRefreshComplete();
				listView.getRefreshableView().setSelection(0); 
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
				// Pages through rankList already in memory without a new request. With 25 entries
				// and 10 shown: 25-10=15 > 10, so ten more are added (20); on the next pull 15 is
				// not > 20, so the remaining 5 are added (25); the next pull finds nothing new,
				// adds the footer, rebuilds the adapter and disables pulling. Without rankList or
				// adapter data, it falls back to a full reload.
				if(rankList != null && adapter.getData() != null){
					List<Data> oldList = adapter.getData();
					if(rankList.size() > oldList.size()){
						int startIndex = oldList.size(); 
						if(rankList.size() - 10> oldList.size()){
							for(int i = 0;i < 10;i++){
								oldList.add(rankList.get(startIndex+i));
							}
						}else{
							for(int i = 0;i < (rankList.size()-startIndex);i++){
								oldList.add(rankList.get(startIndex+i));
							}
						}
						adapter.setData(oldList);
					}else{
						listView.getRefreshableView().addFooterView(footView);
						adapter = new RankAdapter(getActivity(), oldList);
						listView.setAdapter(adapter);
						listView.setMode(Mode.DISABLED);
					}
				}else{
					loadRank();
				}
				listView.onRefreshComplete();
				EventCenter.getInstance().notifyDataChanged(EventType.STARFANSNOTIFIDATASETCHANGE);
			}
		});
		// The header is added only while the list has none, so a repeated onStart does not stack
		// headers; bindHeadViews must run before showTopRanks, which writes to the header's views.
		if(listView.getRefreshableView().getHeaderViewsCount() <= 0){
			bindHeadViews(headView);
			listView.getRefreshableView().addHeaderView(headView);
		}
	}

	/**
	 * Same as setUserId, so it also triggers a load.
	 */
	public void loadData(long starId) {
		setUserId(starId);
	}
}
