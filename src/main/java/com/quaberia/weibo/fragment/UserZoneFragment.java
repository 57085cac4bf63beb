/*
 * Builds the user-zone page: a logged-in or logged-out panel, the nickname, id, portrait and
 * level, star and VIP marks, up to three work thumbnails for STAR users, and the current mount
 * with its remaining time or its delete countdown. onCreateView inflates the layout, starts the
 * server-time request, fills the mount catalog cache if it is empty, syncs user info, binds the
 * views, then refreshes the profile and requests the user's mount. Network callbacks write shared
 * fields (serverTime, mountMap, mountList) and update views later. showMount reads serverTime, so
 * a mount that arrives before the timestamp shows no dates. updateStatus and the event listener
 * refresh or hide parts of the page after creation.
 */
package com.quaberia.weibo.fragment;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.AccountCenterActivity;
import com.quaberia.weibo.activity.IndividualWorkActivity;
import com.quaberia.weibo.activity.LoginActivity;
import com.quaberia.weibo.activity.MyFavStarActivity;
import com.quaberia.weibo.activity.MyMountActivity;
import com.quaberia.weibo.activity.MyRecentlyStarActivity;
import com.quaberia.weibo.activity.NewBuyVipActivity;
import com.quaberia.weibo.activity.RedactUserInfoActivity;
import com.quaberia.weibo.activity.RegisterActivity;
import com.quaberia.weibo.activity.SettingsActivity;
import com.quaberia.weibo.widget.dialog.GuideAccountDialog;
import com.quaberia.weibo.widget.dialog.GuideDetailDialog;
import com.quaberia.weibo.widget.dialog.GuideStateManager;
import com.lorrovio.lib.api.ExchangeApi;
import com.lorrovio.lib.api.MountApi;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.api.UploadRequest;
import com.lorrovio.lib.constant.type.PrivType;
import com.lorrovio.lib.constant.type.VipType;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.util.LevelUtils;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.ScreenUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.model.IndividualListResult;
import com.lorrovio.lib.model.MountListResult;
import com.lorrovio.lib.model.MyMountResult;
import com.lorrovio.lib.model.TimeStampResult;
import com.lorrovio.lib.model.UserInfoResult;
import com.lorrovio.lib.widget.RoundImageView;
import com.lorrovio.sdk.request.TaskCallback;

import java.util.HashMap;
import java.util.List;

public class UserZoneFragment extends Fragment implements View.OnClickListener,DataChangeListener{
	
	private RelativeLayout loginLayout;
	private RelativeLayout unloginLayout;
	private RelativeLayout userInfoLayout;
	private RelativeLayout accountCenterLayout;
	private RelativeLayout vipCenterLayout;
	private RelativeLayout taskLayout;
	private RelativeLayout settingsLayout;
	private RelativeLayout opusLayout;
	private RelativeLayout motoringLayout;
	
	private RelativeLayout motoringInfoLayout;
	private ImageView motoringPic;
	private TextView motoringName;
	private TextView motoringUse;
	private TextView motoringDate;
	
	/**
	 * Mount catalog read from the "MountMall" cache entry; it is scanned by id to find the user's
	 * current mount.
	 */
	private List<MountListResult.MountItem> mountList;
	/**
	 * Holds the user's mounts: the key "curr" gives the current mount id, and that id as a string
	 * gives its time in milliseconds, which showMount compares with serverTime.
	 */
	private HashMap<String, Long> mountMap;
	/**
	 * Server time in milliseconds, set by loadServerTime. It stays 0 until the first response, and
	 * showMount treats 0 as unknown.
	 */
	private long serverTime;
	
	private LinearLayout opusImageLayout;
	private Button favoriteStarButton;
	private Button watchHistoryButton;
	
	private Button loginButton;
	private Button registerButton;

	private RoundImageView portrait;
	private RoundImageView unloginPortrait;
	private ImageView vipMark;
	private ImageView starLevelMark;
	private ImageView userLevelMark;
	private TextView nickname;
	private TextView userId;
	private TextView vipInfo;
	
	private View rootView;
	private UserInfoResult userInfo;
	/**
	 * Set by updateStatus; when true, refreshUserInfo shows the guide dialogs for a logged-in
	 * user.
	 */
	private boolean showGuide;
	/**
	 * Offset passed by updateStatus and forwarded to both guide dialogs' layoutImages.
	 */
	private int anchorOffset;
	private ImageView newVersionIcon;
	/**
	 * Shows the new-version icon on refresh and is passed to SettingsActivity as the
	 * "hasNewVertion" extra.
	 */
	private boolean hasNewVersion;
	
	private void loadOpusImages(long authorId,int type,int count,int startId) {
		ExchangeApi.getIndividualList(authorId, type, count, startId).execute(new ResultCallback<IndividualListResult>(){
			@Override
			public void handleResult(IndividualListResult result) {
				// A null result, a null list and an empty list all take the else branch and hide
				// the thumbnail row.
				if(result!=null&&result.getDataList()!=null&&result.getDataList().size()>0){
					opusImageLayout.setVisibility(View.VISIBLE);		
					// Hides the unused slots: one item hides slots two and three, two items hide
					// slot three, three items show all three. A size above 3 matches no case, and
					// the loop below still fills only the first three slots.
					switch(result.getDataList().size()){
					case 1:
						rootView.findViewById(R.id.individual_work_img_two_rl).setVisibility(View.INVISIBLE);
						rootView.findViewById(R.id.individual_work_img_three_rl).setVisibility(View.INVISIBLE);
						break;
					case 2:
						rootView.findViewById(R.id.individual_work_img_three_rl).setVisibility(View.INVISIBLE);
						break;
					case 3:
						rootView.findViewById(R.id.individual_work_img_one).setVisibility(View.VISIBLE);
						rootView.findViewById(R.id.individual_work_img_two_rl).setVisibility(View.VISIBLE);
						rootView.findViewById(R.id.individual_work_img_three_rl).setVisibility(View.VISIBLE);
						break;
					}
					// Each thumbnail URL is built from the item's author id and item id with a
					// "_w.jpg" suffix; R.drawable.img_show_bg is the placeholder.
					for(int index=0;index<result.getDataList().size();index++){
						if(index==0){
							ImageUtils.loadImage((ImageView)rootView.findViewById(R.id.individual_work_img_one), "http://cache.video-cdn.example/app/showcase/images/videos/"+result.getDataList().get(index).getMauthorId()+"/"+result.getDataList().get(index).getmId()+"_w.jpg", 0, 0, R.drawable.img_show_bg);
						}else if(index==1){
							ImageUtils.loadImage((ImageView)rootView.findViewById(R.id.individual_work_img_two), "http://cache.video-cdn.example/app/showcase/images/videos/"+result.getDataList().get(index).getMauthorId()+"/"+result.getDataList().get(index).getmId()+"_w.jpg", 0, 0, R.drawable.img_show_bg);
						}else if(index==2){
							ImageUtils.loadImage((ImageView)rootView.findViewById(R.id.individual_work_img_three), "http://cache.video-cdn.example/app/showcase/images/videos/"+result.getDataList().get(index).getMauthorId()+"/"+result.getDataList().get(index).getmId()+"_w.jpg", 0, 0, R.drawable.img_show_bg);
						}
					}
				}else{
					//没有结果或用户没有作品时
					opusImageLayout.setVisibility(View.GONE);
				}
			}

			// A failed request leaves the thumbnail row as it was.
			@Override
			public void handleFailure(IndividualListResult result) {
			}
		});
	}
	
	private void showMount(MountListResult.MountItem item,long date){
		if(item!=null){
			// Category 2 hides the date text. getCat() is parsed as an int, so a non-numeric
			// category throws NumberFormatException.
			if(Integer.parseInt(item.getCat())==2){
				motoringDate.setVisibility(View.INVISIBLE);
			}else{
				motoringDate.setVisibility(View.VISIBLE);
			}
			ImageUtils.loadImage(motoringPic, "http://static.mount-cdn.example"+item.getPicUrl(), 0, 0, R.drawable.mount_default_img);
			motoringName.setText(item.getName());
			// With serverTime still 0 (timestamp not received), only the name and picture are set
			// and the date is hidden.
			if(serverTime>0){
				// An active mount: date is later than server time, so the remaining time is date
				// minus serverTime.
				if(date>serverTime){
					motoringInfoLayout.setVisibility(View.VISIBLE);
					String timeLong = ActivityRouter.formatDuration(date-serverTime);
					motoringUse.setText(getActivity().getString(R.string.motoring_use));
					motoringDate.setText(String.format(getActivity().getString(R.string.motoring_date),timeLong));
				}else{
					//过期30天内显示删除倒计时
					long dateDelete = serverTime-date;
					// The 30l literal keeps the product in long arithmetic: 30 days is
					// 2,592,000,000 ms, which is above the int maximum of 2,147,483,647.
					if(dateDelete>(30l*24*60*60*1000)){
						motoringInfoLayout.setVisibility(View.INVISIBLE);
					}else{
						motoringInfoLayout.setVisibility(View.VISIBLE);
						// Countdown to deletion. For example, a mount that expired 10 days ago
						// gives dateDelete = 864,000,000 ms, so 2,592,000,000 - 864,000,000 =
						// 1,728,000,000 ms (20 days) is formatted.
						String timeLong = ActivityRouter.formatDuration(30l*24*60*60*1000-dateDelete);
						motoringUse.setText(getActivity().getString(R.string.motoring_overdue));
						motoringDate.setText(String.format(getActivity().getString(R.string.motoring_delete_date),timeLong));
					}
				}
			}else{
				motoringDate.setVisibility(View.INVISIBLE);
			}
		}else{
			// No matching mount item hides the whole mount info row.
			motoringInfoLayout.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Must run after rootView is inflated and before refreshUserInfo, which writes to the views
	 * bound here. It also registers this fragment as the click handler for every clickable row and
	 * button.
	 */
	private void initViews() {
		newVersionIcon = (ImageView)rootView.findViewById(R.id.has_new_vertion);
		loginLayout = (RelativeLayout) rootView.findViewById(R.id.id_login_show_page);
		unloginLayout = (RelativeLayout) rootView.findViewById(R.id.id_unlogin_show_page);
		userInfoLayout = (RelativeLayout)rootView.findViewById(R.id.id_user_info);
		userInfoLayout.setOnClickListener(this);
		accountCenterLayout = (RelativeLayout)rootView.findViewById(R.id.id_user_account_center);
		accountCenterLayout.setOnClickListener(this);
		vipCenterLayout = (RelativeLayout)rootView.findViewById(R.id.id_user_vip_center);
		vipCenterLayout.setOnClickListener(this);
		taskLayout = (RelativeLayout)rootView.findViewById(R.id.id_user_task);
		taskLayout.setOnClickListener(this);
		settingsLayout = (RelativeLayout)rootView.findViewById(R.id.id_user_settings);
		settingsLayout.setOnClickListener(this);
		opusLayout = (RelativeLayout)rootView.findViewById(R.id.id_user_opus);
		opusLayout.setOnClickListener(this);
		opusImageLayout = (LinearLayout)rootView.findViewById(R.id.id_user_opus_img);
		motoringLayout =  (RelativeLayout)rootView.findViewById(R.id.id_user_motoring);
		motoringLayout.setOnClickListener(this);
		
		favoriteStarButton = (Button)rootView.findViewById(R.id.id_user_favorite_star);
		favoriteStarButton.setOnClickListener(this);
		watchHistoryButton = (Button)rootView.findViewById(R.id.id_user_watch_history);
		watchHistoryButton.setOnClickListener(this);
		portrait = (RoundImageView)rootView.findViewById(R.id.id_user_portrait);
		portrait.setCornerRadius(20, 20);
		vipMark = (ImageView)rootView.findViewById(R.id.id_vip_mark);
		starLevelMark = (ImageView)rootView.findViewById(R.id.id_star_level_mark);
		userLevelMark = (ImageView)rootView.findViewById(R.id.id_user_level_mark);
		nickname = (TextView)rootView.findViewById(R.id.id_user_nickname);
		userId = (TextView)rootView.findViewById(R.id.id_user_id);
		vipInfo = (TextView)rootView.findViewById(R.id.id_user_vip_info);
		motoringInfoLayout = (RelativeLayout)rootView.findViewById(R.id.id_user_motoring_info);
		motoringPic = (ImageView)rootView.findViewById(R.id.id_user_motoring_info_pic);
		motoringName = (TextView)rootView.findViewById(R.id.id_user_motoring_info_name);
		motoringUse = (TextView)rootView.findViewById(R.id.id_user_motoring_info_isuse);
		motoringDate = (TextView)rootView.findViewById(R.id.id_user_motoring_info_date);
		
		unloginPortrait = (RoundImageView)rootView.findViewById(R.id.id_unlongin_user_portrait);
		unloginPortrait.setCornerRadius(20, 20);
		loginButton = (Button)rootView.findViewById(R.id.id_unlogin_login_btn);
		registerButton = (Button)rootView.findViewById(R.id.id_unlogin_regist_btn);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		
		rootView.findViewById(R.id.individual_work_img_one_rl).setOnClickListener(this);
		rootView.findViewById(R.id.individual_work_img_two_rl).setOnClickListener(this);
		rootView.findViewById(R.id.individual_work_img_three_rl).setOnClickListener(this);
		// The thumbnail row stays hidden until loadOpusImages finds at least one work.
		opusImageLayout.setVisibility(View.GONE);
	}

	private void refreshUserInfo(){
		if(hasNewVersion){
			newVersionIcon.setVisibility(View.VISIBLE);
		}
		// The login state sets panel visibility. The profile fields below are still filled from
		// any cached UserInfoResult, whether the user is logged in or not.
		if(LoginUtils.isLogin()){
			loginLayout.setVisibility(View.VISIBLE);
			unloginLayout.setVisibility(View.GONE);
			vipInfo.setVisibility(View.VISIBLE);
			opusLayout.setVisibility(View.VISIBLE);
			opusImageLayout.setVisibility(View.VISIBLE);
			motoringLayout.setVisibility(View.VISIBLE);
			
			if(showGuide){
				showGuide();
			}
		}else{
			motoringInfoLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.GONE);
			unloginLayout.setVisibility(View.VISIBLE);
			vipInfo.setVisibility(View.GONE);
			opusLayout.setVisibility(View.GONE);
			motoringLayout.setVisibility(View.GONE);
		
		}
		
		userInfo = UserInfoHelper.getUserInfo();
		if(null != userInfo){

			// The user level comes from total coins spent. The star badge below comes from total
			// beans, through a separate lookup.
			LevelUtils.LevelInfo level = LevelUtils.getLevelInfo(userInfo.getData().getFinance().getCoinSpendTotal());
			nickname.setText(userInfo.getData().getNickName());
			userId.setText(String.format(getActivity().getString(R.string.user_id), userInfo.getData().getId()));
			ImageUtils.loadImage(portrait,userInfo.getData().getPicUrl(), ScreenUtils.dpToPx(48), ScreenUtils.dpToPx(48),R.drawable.default_head);
			userLevelMark.setImageResource(LevelUtils.getLevelIcon((int)level.getLevel()));
			
			// This branch overrides the opus visibility set above: only STAR users keep the works
			// rows and start a thumbnail load, and all other users hide them.
			if(userInfo.getData().getPrivType() == PrivType.STAR) {
				starLevelMark.setVisibility(View.VISIBLE);
				LevelUtils.LevelInfo starLevel = LevelUtils.getSpendLevelInfo(userInfo.getData().getFinance().getBeanCountTotal());
				starLevelMark.setImageResource(LevelUtils.getBadgeIcon((int)starLevel.getLevel()));
				opusLayout.setVisibility(View.VISIBLE);
				opusImageLayout.setVisibility(View.VISIBLE);
				loadOpusImages(UserInfoHelper.getUserInfo().getData().getId(), 0, 1, 3);
			}else{
				starLevelMark.setVisibility(View.GONE);
				opusLayout.setVisibility(View.GONE);
				opusImageLayout.setVisibility(View.GONE);
			}
			
			// Non-VIP users get the plain-user label in the huise colour; every other VIP type
			// gets the VIP label in red.
			if(userInfo.getData().getVipType()==VipType.NONE){
				vipMark.setVisibility(View.GONE);
				vipInfo.setText(getActivity().getString(R.string.domestic_consumer));
				int color=getResources().getColor(R.color.huise);
				vipInfo.setTextColor(color);
			}else{
				vipMark.setVisibility(View.VISIBLE);
				vipInfo.setText(getActivity().getString(R.string.vip_consumer));
				vipInfo.setTextColor(getResources().getColor(R.color.red));
			}
		}
	}
	
	private void loadServerTime(){
		UploadRequest.getTimeStamp().execute(new ResultCallback<TimeStampResult>(){
			@Override
			public void handleResult(TimeStampResult result) {
				//服务器返回十六进制的秒数
				serverTime = Long.parseLong(result.getData(), 16)*1000+1*1000;
			}

			// On failure serverTime keeps its previous value, so it stays 0 if no timestamp has
			// arrived yet.
			@Override
			public void handleFailure(TimeStampResult result) {
			}});
	}
	
	/**
	 * Requests the mount catalog only when the "MountMall" cache entry is absent. loadMountInfo
	 * depends on that entry being present when its response arrives.
	 */
	private void initMountCache(){
		if(CacheManager.getImageCache().get("MountMall")==null){
			DataRequestHelper.loadMountList();
		}
	}
	
	private void loadMountInfo(){
		MountApi.getMyMount(UserInfoHelper.getAccessToken()).execute(new TaskCallback<MyMountResult>() {
			@Override
			public void onFailure(MyMountResult result) {
			}

			@Override
			public void onSuccess(MyMountResult result) {
				mountMap=result.getData().getCars();
				// If the catalog is not cached yet when this response arrives, nothing about the
				// mount is shown or hidden.
				if(CacheManager.getImageCache().get("MountMall")!=null){
					mountList = ((MountListResult) CacheManager.getImageCache().get("MountMall")).getDataList();
					if(mountMap!=null&&mountMap.get("curr")!=null){
						// Two lookups: "curr" gives the id, then the id's decimal string gives
						// that mount's time. For example, {"curr":7, "7":T} yields mountId 7 and
						// usetime T.
						long mountId = mountMap.get("curr");
						long usetime = mountMap.get(String.valueOf(mountId));
						// The scan has no break, so showMount runs once for each catalog item
						// whose id matches.
						for(MountListResult.MountItem item:mountList){
							if(item.getId()==mountId){
								showMount(item,usetime);
							}
						}
					}else{
						motoringInfoLayout.setVisibility(View.GONE);
					}
				}
			}});
	}
	
	/**
	 * Runs only when logged in and only while GuideStateManager still reports the account guide as
	 * pending. The check and the clear use the same singleton.
	 */
	public void showGuide(){
		if(LoginUtils.isLogin()){
			if(GuideStateManager.getInstance(com.lorrovio.lib.BaseApplication.getInstance()).shouldShowAccount()){
				// The Handler binds to the calling thread's looper. The Runnable reads on-screen
				// positions 200 ms later instead of at once.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						final GuideAccountDialog dialog = new GuideAccountDialog(getActivity());
						final RelativeLayout layout = (RelativeLayout)rootView.findViewById(R.id.id_user_account_center);
						int[] guidePosition = new int[2];
						layout.getLocationOnScreen(guidePosition);
						dialog.layoutImages(layout.getLeft(), layout.getTop(), layout.getRight(), layout.getBottom(), anchorOffset, guidePosition);
						dialog.show();
						// Clearing the account flag right after showing means later refreshes do
						// not show this guide again.
						GuideStateManager.getInstance(getActivity()).clearAccount();
						// The detail guide is chained to the account guide: it appears only when
						// the first dialog is dismissed.
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							
							@Override
							public void onDismiss(DialogInterface arg0) {
								final GuideDetailDialog giftDialog = new GuideDetailDialog(getActivity());
								final RelativeLayout giftLayout = (RelativeLayout)rootView.findViewById(R.id.id_user_info);
								int[] giftGuidePosition = new int[2];
								giftLayout.getLocationOnScreen(giftGuidePosition);
								giftDialog.layoutImages(giftLayout.getLeft(), giftLayout.getTop(), giftLayout.getRight(), giftLayout.getBottom(), anchorOffset, giftGuidePosition);
								giftDialog.show();
							}
						});
						
					}
				}, 200);
			}
		}
	}
	
	/**
	 * Offset and flag are stored first, so a call before onCreateView still takes effect in
	 * onCreateView's own refreshUserInfo.
	 */
	public void updateStatus(int offset,boolean doDisplay){
		anchorOffset = offset;
		showGuide = doDisplay;
		// motoringInfoLayout is non-null only after initViews has run, so this check skips
		// refreshing before the views exist.
		if(motoringInfoLayout!=null){
			refreshUserInfo();
			loadMountInfo();
			// Hidden after the refresh starts; the thumbnail callback makes the row visible again
			// if the user has works.
			opusImageLayout.setVisibility(View.GONE);
		}
	}
	
	public void setHasNewVersion(final boolean has){
		hasNewVersion = has;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.id_user_info:
			ActivityRouter.launch(getActivity(),RedactUserInfoActivity.class);
			break;
		case R.id.id_unlogin_login_btn:
			getActivity().startActivity(new Intent(getActivity(),LoginActivity.class));
			break;
		case R.id.id_unlogin_regist_btn:
			getActivity().startActivity(new Intent(getActivity(),RegisterActivity.class));
			break;
		// Favorite stars need login: a logged-out user gets a toast and is sent to LoginActivity.
		// Watch history below has no such check.
		case R.id.id_user_favorite_star:
			if(LoginUtils.isLogin()){
				getActivity().startActivity(new Intent(getActivity(),MyFavStarActivity.class));
				getActivity().overridePendingTransition(R.anim.tran_next_enter, R.anim.tran_next_exit);
			}else{
				ToastUtils.showToast(R.string.please_login, Toast.LENGTH_SHORT);
				getActivity().startActivity(new Intent(getActivity(),LoginActivity.class));
			}
			break;
		case R.id.id_user_watch_history:
			getActivity().startActivity(new Intent(getActivity(),MyRecentlyStarActivity.class));
			getActivity().overridePendingTransition(R.anim.tran_next_enter, R.anim.tran_next_exit);
			break;
		case R.id.id_user_account_center:
			ActivityRouter.launch(getActivity(),AccountCenterActivity.class);
			break;
		case R.id.id_user_vip_center:
			ActivityRouter.launch(getActivity(),NewBuyVipActivity.class);
			break;
		// Both branches open SettingsActivity; the "hasNewVertion" extra is set to the current
		// hasNewVersion value.
		case R.id.id_user_settings:
			if (hasNewVersion){
				Intent intent = new Intent();
				intent.putExtra("hasNewVertion", true);
				intent.setClass(getActivity(), SettingsActivity.class);
				getActivity().startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.putExtra("hasNewVertion", false);
				intent.setClass(getActivity(), SettingsActivity.class);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.id_user_opus:
			getActivity().startActivity(new Intent(getActivity(),IndividualWorkActivity.class));
			break;
		// All three thumbnail slots open the same works list as the opus row, not the clicked
		// item.
		case R.id.individual_work_img_one_rl:
			getActivity().startActivity(new Intent(getActivity(),IndividualWorkActivity.class));
			break;
		case R.id.individual_work_img_two_rl:
			getActivity().startActivity(new Intent(getActivity(),IndividualWorkActivity.class));
			break;
		case R.id.individual_work_img_three_rl:
			getActivity().startActivity(new Intent(getActivity(),IndividualWorkActivity.class));
			break;
		case R.id.id_user_motoring:
			ActivityRouter.launch(getActivity(),MyMountActivity.class);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_new_user_zone, container,	false);
		// loadServerTime is called here and again after initMountCache, so two timestamp requests
		// are made. Whichever response arrives last sets serverTime.
		loadServerTime();
		initMountCache();
		loadServerTime();
		DataRequestHelper.syncUserInfo(getActivity(), false, false, false, false, false, false);
		// initViews must follow inflation and come before refreshUserInfo and loadMountInfo, whose
		// code writes to the bound views.
		initViews();
		refreshUserInfo();
		loadMountInfo();
		// Three event types are registered, but onDataChanged acts only on LOGOUT_COMPLETED.
		EventCenter.getInstance().addListener(EventType.UPLOAD_USER_INFO_SUCCESS, this);
		EventCenter.getInstance().addListener(EventType.UPLOAD_USER_INFO_FAIL, this);
		EventCenter.getInstance().addListener(EventType.LOGOUT_COMPLETED, this);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Removes this listener's registrations for all three event types, so events that arrive
		// after the view is destroyed do not reach views that no longer exist.
		EventCenter.getInstance().removeListener(this);
		super.onDestroyView();
	}

	@Override
	public void onDataChanged(EventType type, Object data) {
		// On logout only the mount info and thumbnail row are hidden. The panels switch to the
		// logged-out state on the next refreshUserInfo.
		if(type.equals(EventType.LOGOUT_COMPLETED)){
			motoringInfoLayout.setVisibility(View.INVISIBLE);
			opusImageLayout.setVisibility(View.GONE);
		}
	}

}
