/*
 * Shows a star's profile screen. The top is a header with face, name, level badge, location, age
 * and a live-or-follow action bar. Below it is a three-page pager of works, fans and tags.
 * onCreate reads the star id from the intent and sizes the header from the screen width. It then
 * requests the archive and the video count. The archive callback fills the header and works out
 * the follow state from the cached followed-star list. A LOAD_IMAGE_OVER event carrying the face
 * URL triggers the blurred header background. Follow results come back through onFocusStarResult,
 * which updates the shared live and attention flags that onClick reads.
 */
package com.quaberia.weibo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.quaberia.weibo.adapter.PagerViewsAdapter;
import com.lorrovio.lib.widget.dialog.LoadingDialog;
import com.quaberia.weibo.widget.StarFansFragment;
import com.quaberia.weibo.widget.StarOpusFragment;
import com.quaberia.weibo.widget.StarTagsFragment;
import com.lorrovio.lib.api.ExchangeApi;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.util.Analytics;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.ScreenUtils;
import com.lorrovio.lib.util.LevelUtils;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.RoomVisitorUtils;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.model.FavStarListResult;
import com.lorrovio.lib.model.IndividualnickNameAndPicResult;
import com.lorrovio.lib.model.StarRoomInfo;
import com.lorrovio.lib.model.UserArchiveResult;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;
import com.lorrovio.lib.ui.FocusStarCallback;
import com.lorrovio.lib.widget.RoundImageView;
import com.lorrovio.lib.widget.CancelAttentionDialog;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.sdk.request.TaskCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StarZoneActivity extends BaseSlideClosableActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, DataChangeListener, FocusStarCallback {

	/**
	 * Star being shown, read from the "star_id" extra; 0 means none, and then neither request is
	 * sent.
	 */
	private long starId;
	private RelativeLayout starInfo;
	private RelativeLayout starInfoLayout;
	private RoundImageView starFace;
	private TextView starName;
	private ImageView starLevelIcon;
	private TextView starAddress;
	private TextView starAge;
	private TextView fansNum;
	private TextView fansNumText;
	private TextView tagNum;
	private TextView tagNumText;
	private TextView opusNum;
	private TextView opusNumText;
	private LinearLayout liveInfoLayout;
	private TextView liveInfoHint;
	private TextView liveInfoButton;
	private ViewPager infoViewPager;
	private ImageView selectTabTag;
	/**
	 * Holds the three inflated pages in tab order (works, fans, tags), so a list index equals the
	 * pager position and the tab number.
	 */
	private List<View> pageViews = new ArrayList<View>();
	private ImageView starInfoBlackBg;
	/**
	 * Face URL from the archive; onDataChanged compares LOAD_IMAGE_OVER payloads against it so
	 * only this image triggers the blur.
	 */
	private String picUrl;
	/**
	 * True when the current user follows this star; it decides whether the action button opens the
	 * cancel dialog or adds a follow.
	 */
	private boolean attention;
	
	private StarOpusFragment opusFragment;
	private StarTagsFragment tagsFragment;
	private StarFansFragment fansFragment;
	/**
	 * Set only after a successful archive load; room entry and the face click read it.
	 */
	private UserArchiveResult userArchive;
	
	private LoadingDialog loadingDialog;
	/**
	 * From the "is_from_live_room" extra; when true, the room button just finishes this screen
	 * instead of opening a new room.
	 */
	private boolean fromLiveRoom;
	
	/**
	 * Must run after setContentView because it looks up every view; it also registers this
	 * activity for the image-loaded and contribution-rank events handled in onDataChanged.
	 */
	private void initViews() {
		//监听加载图片结束后EvetType
        EventCenter.getInstance().addListener(EventType.LOAD_IMAGE_OVER, this);
        //监听贡献值EvetType
        EventCenter.getInstance().addListener(EventType.UPLOAD_CONTRIOUTERANK_SUCCESS, this);
		((TextView) findViewById(R.id.title_tv)).setText(getString(R.string.star_zone));
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		starInfo = (RelativeLayout) findViewById(R.id.id_star_info);
		starInfoLayout = (RelativeLayout) findViewById(R.id.id_star_info_layout);
		starInfoBlackBg = (ImageView) findViewById(R.id.id_star_info_black_bg);
		starFace = (RoundImageView) findViewById(R.id.id_star_face);
		starName = (TextView) findViewById(R.id.id_star_name);
		starLevelIcon = (ImageView) findViewById(R.id.id_star_level_icon);
		starAddress = (TextView) findViewById(R.id.id_star_address);
		starAge = (TextView) findViewById(R.id.id_star_age);
		liveInfoLayout = (LinearLayout) findViewById(R.id.id_star_live_info);
		liveInfoHint = (TextView) findViewById(R.id.id_star_live_info_hint);
		liveInfoButton = (TextView) findViewById(R.id.id_star_live_info_btn);
		liveInfoButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		liveInfoButton.setOnClickListener(this);
		fansNum = (TextView) findViewById(R.id.id_star_fans_num);
		fansNumText = (TextView) findViewById(R.id.id_star_fans_num_text);
		opusNum = (TextView) findViewById(R.id.id_star_opus_num);
		opusNumText = (TextView) findViewById(R.id.id_star_opus_num_text);
		tagNum = (TextView) findViewById(R.id.id_star_tag_num);
		tagNumText = (TextView) findViewById(R.id.id_star_tag_num_text);
		infoViewPager = (ViewPager) findViewById(R.id.id_star_info_viewpager);
		selectTabTag = (ImageView) findViewById(R.id.id_star_select_tab_tag);

		// The indicator is 5/3 of the screen wide and is positioned by a negative left margin;
		// with a width of 1080 it is 1800 wide at margin -720, the tab 0 position used by
		// animateTabIndicator.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) selectTabTag.getLayoutParams();
		layoutParams.width = ScreenUtils.getScreenWidth()/3*5;
		layoutParams.leftMargin = -ScreenUtils.getScreenWidth()/3*2;
		selectTabTag.setLayoutParams(layoutParams);
		
		View opusView = View.inflate(this, R.layout.layout_star_opus, null);
		View fansView = View.inflate(this, R.layout.layout_star_fans, null);
		View tagsView = View.inflate(this, R.layout.layout_star_tags, null);

		// The fragments come from the content layout, not the inflated pages; onResume asks each
		// one to load data for starId.
		opusFragment = (StarOpusFragment)getFragmentManager().findFragmentById(R.id.fragment_star_opus);
		tagsFragment = (StarTagsFragment)getFragmentManager().findFragmentById(R.id.fragment_star_tags);
		fansFragment = (StarFansFragment)getFragmentManager().findFragmentById(R.id.fragment_star_fans);
		
		pageViews.add(opusView);
		pageViews.add(fansView);
		pageViews.add(tagsView);
		PagerViewsAdapter pagerAdapter = new PagerViewsAdapter(pageViews);
		infoViewPager.setAdapter(pagerAdapter);
		infoViewPager.setOnPageChangeListener(this);
		
		// Header height is 11/20 of the width, divided first in integers: 1080/20 = 54, times 11 =
		// 594.
		LinearLayout.LayoutParams starInfoLp = (LinearLayout.LayoutParams) starInfo.getLayoutParams();
		starInfoLp.width = ScreenUtils.getScreenWidth();
		starInfoLp.height = starInfoLp.width/20*11;
		starInfo.setLayoutParams(starInfoLp);//整个个人信息帐号
		
		RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) starInfoLayout.getLayoutParams();
		starInfoLayout.setLayoutParams(relativeLayoutParams);//个人信息帐号
		starInfoLayout.setPadding(0, 0, ScreenUtils.getScreenWidth()/10, 0);
		
		RelativeLayout.LayoutParams faceParams = (RelativeLayout.LayoutParams) starFace.getLayoutParams();
		// The face is a square one fifth of the width; for 1080 that is 216 px, with left and top
		// margins 1080/24 = 45 and 1080/10 = 108.
		faceParams.width = ScreenUtils.getScreenWidth() / 5;//个人信息照片
		faceParams.height = ScreenUtils.getScreenWidth() / 5;//个人信息照片
		faceParams.setMargins(ScreenUtils.getScreenWidth() / 24, ScreenUtils.getScreenWidth() / 10, 0, 0);
		starFace.setLayoutParams(faceParams);
        
		RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) starName.getLayoutParams();
		// Division happens before multiplication, so for 1080 the margins are 10*7 = 70 and 4*7 =
		// 28; the remainders are dropped.
		nameParams.setMargins(ScreenUtils.getScreenWidth()/100*7, ScreenUtils.getScreenWidth()/270*7, 0, 0);
		starName.setLayoutParams(nameParams);
		
		// Text sizes are pixel fractions of the screen width converted to sp, so the text scales
		// with the screen rather than with the system font setting.
		starName.setTextSize(ScreenUtils.pxToSp(ScreenUtils.getScreenWidth() / 22));
		starAddress.setTextSize(ScreenUtils.pxToSp(ScreenUtils.getScreenWidth() / 28));
		starAge.setTextSize(ScreenUtils.pxToSp(ScreenUtils.getScreenWidth() / 28));
		
		fansNumText.setTextSize(ScreenUtils.pxToSp(ScreenUtils.getScreenWidth() / 26));//个人信息粉丝数量
		opusNumText.setTextSize(ScreenUtils.pxToSp(ScreenUtils.getScreenWidth() / 26));//个人信息作品数量
		tagNumText.setTextSize(ScreenUtils.pxToSp(ScreenUtils.getScreenWidth() / 26));//个人信息标签数量
		fansNum.setTextSize(ScreenUtils.pxToSp(ScreenUtils.getScreenWidth() / 30));
		opusNum.setTextSize(ScreenUtils.pxToSp(ScreenUtils.getScreenWidth() / 30));
		tagNum.setTextSize(ScreenUtils.pxToSp(ScreenUtils.getScreenWidth() / 30));
		
		RelativeLayout.LayoutParams blackBgParams = (RelativeLayout.LayoutParams) starInfoBlackBg.getLayoutParams();
		blackBgParams.width = ScreenUtils.getScreenWidth();
		// Black overlay height is half the header width, 540 for 1080, and it is pinned to the
		// header's bottom edge.
		blackBgParams.height = starInfoLp.width/2;
		blackBgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		starInfoBlackBg.setLayoutParams(blackBgParams);
		
		starFace.setOnClickListener(this);
		findViewById(R.id.id_star_select_tab_1).setOnClickListener(this);
		findViewById(R.id.id_star_select_tab_2).setOnClickListener(this);
		findViewById(R.id.id_star_select_tab_3).setOnClickListener(this);
	}
	
	/**
	 * Picks the target margin for the tab and compares it with the current margin to choose the
	 * slide direction. Moving from tab 0 (-720) to tab 1 (-360), -360 is greater than -720, so
	 * fromX is -240 and the bar slides in from the left. The current margin must still be the old
	 * one when this is called, which onPageSelected ensures by updating it afterwards.
	 */
	private void animateTabIndicator(final int index){
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) selectTabTag.getLayoutParams();
		float leftMargin = 0;
		switch (index) {
		case 0:
			leftMargin = -ScreenUtils.getScreenWidth()/3*2;
			break;
		case 1:
			leftMargin = -ScreenUtils.getScreenWidth()/3;
			break;
		case 2:
			leftMargin = 0;
			break;
		default:
			break;
		}
		float fromX = leftMargin>layoutParams.leftMargin?-240f:240f;
		Animation translateAnimation = new TranslateAnimation(fromX, 0, 0, 0);
		translateAnimation.setDuration(300);
		selectTabTag.startAnimation(translateAnimation);
		final int margin = (int) leftMargin;
		// The margin jumps to the target when the animation starts, so the 300 ms translation from
		// ±240 to 0 plays at the final position.
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) selectTabTag.getLayoutParams();
				layoutParams.leftMargin = margin;
				selectTabTag.setLayoutParams(layoutParams);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}
	
	@SuppressLint({ "NewApi", "ResourceAsColor" })
	private void bindStarData(UserArchiveResult.Data data){
		starName.setText(data.getNickName());

		// The level comes from the finance total bean count, and the badge icon is chosen by that
		// level.
		LevelUtils.LevelInfo levelInfo = LevelUtils.getSpendLevelInfo(data.getFinance().getBeanCountTotal());
		starLevelIcon.setImageResource(LevelUtils.getBadgeIcon((int) levelInfo.getLevel()));
		starAddress.setText(data.getLocation() != null ? data.getLocation() : "北京-海淀");
		if (data.getBirthday() != null) {
			Calendar calendar = ActivityRouter.parseCalendar(data.getBirthday());
			if (calendar != null) {
				int birthYear = calendar.get(Calendar.YEAR);
				// Only the birth year is used. The argument is the number of years from 1970 to
				// the birth year.
				starAge.setText(computeAge(birthYear - 1970) + "岁");
			}
		}
		picUrl = data.getPicUrl();
		// 这里有下载大图的过程，最后会在获得图片后设置背景图片
		ImageUtils.loadImage(starFace, data.getPicUrl(), ScreenUtils.dpToPx(48), ScreenUtils.dpToPx(48),R.drawable.default_head);
		// The loop leaves attention true only when some cached entry's user id equals starId; a
		// missing cache key or an empty list gives false.
		if (CacheManager.getInstance().containsKey("FavStarList")
				&& ((FavStarListResult) CacheManager.getInstance().get("FavStarList")).getData().getStarInfoList().size() != 0) {
			for (FavStarListResult.StarInfo star : ((FavStarListResult) CacheManager.getInstance().get("FavStarList")).getData().getStarInfoList()) {
				if (star.getUser().getId() == starId) {
					attention = true;
					break;
				}
				attention = false;
			}
		} else {
			attention = false;			
		}
		// Stored for onClick and onFocusStarResult, which choose between room entry and follow
		// handling by it.
		live = data.getLive();
		// Three states. A live star shows the audience count and a room button. A followed star
		// that is offline hides the bar. Otherwise the bar shows a follow prompt, and it is hidden
		// when the logged-in user is the star.
		if (live) {//直播
			liveInfoHint.setText(getString(R.string.star_zone_on_line_audience, RoomVisitorUtils.inflateCount(data.getmVisiterCount())));
			liveInfoButton.setText(getString(R.string.star_zone_come_in_room));
		} else if (attention) {
			liveInfoLayout.setVisibility(View.GONE);
		} else {
			liveInfoHint.setText(getString(R.string.star_zone_fans_hint));
			liveInfoButton.setText(getString(R.string.star_zone_attention));
			if (LoginUtils.isLogin() && UserInfoHelper.getUserInfo().getData().getId() == starId) {
				liveInfoLayout.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Stays false until an archive has been bound.
	 */
	private boolean live = false;
	/**
	 * yearsSinceEpoch is whole 365-day years since 1970, with leap days ignored, and the age is
	 * yearsSinceEpoch - birthYearOffset. If yearsSinceEpoch is below birthYearOffset, 45 is used
	 * instead of yearsSinceEpoch.
	 */
	private int computeAge(int birthYearOffset) {
		long now = System.currentTimeMillis();
		// Each division truncates, so a partial year is dropped from the year count.
		int yearsSinceEpoch = (int) (now / 1000 / 60 / 60 / 24 / 365);
		if (yearsSinceEpoch < birthYearOffset) {
			yearsSinceEpoch = 45;
		}
		return yearsSinceEpoch - birthYearOffset;
	}
	/**
	 * 获取主播档案
	 */
	private void loadArchive(){
		// Both callbacks dismiss the loading dialog shown in onCreate; on failure the server
		// message is shown as a toast.
		ExchangeApi.getUserArchive(starId)
				.execute(new TaskCallback<UserArchiveResult>() {

					@Override
					public void onRequestSuccess(UserArchiveResult result) {
						loadingDialog.dismiss();
						if (result.getData() != null) {
							bindStarData(result.getData());
							// Stored after binding, so the live button and the face click can use
							// the archive data.
							userArchive = result;
							// The fragment lookup can return null if the layout lacks it, hence
							// the check.
							if (opusFragment != null)
								opusFragment.setStarName(result.getData().getNickName());
						}
					}

					@Override
					public void onRequestFailure(UserArchiveResult result) {
						loadingDialog.dismiss();
						ToastUtils.show(result.getMessage(), Toast.LENGTH_SHORT);
					}
				});
	}
	
	@SuppressLint("NewApi")
	private void setBlurredBackground(){
		// Reads the face view's current drawable, so it expects the downloaded bitmap to be in
		// place; onDataChanged calls it only after the image-loaded event for picUrl.
		Bitmap bitmap =  ((BitmapDrawable) starFace.getDrawable()).getBitmap();
		// Images taller than 3/5 of their width are cropped to a top band of that height; a
		// 500x500 bitmap becomes 500x300.
		if (bitmap.getWidth()/5*3<bitmap.getHeight()) {
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getWidth()/5*3);
		}
		// Blurs with radius argument 7, and the result becomes the header background.
		Bitmap blurred = ImageUtils.blurBitmap(this, bitmap, 7);
		BitmapDrawable background = new BitmapDrawable(blurred);
		starInfo.setBackground(background);
	}
	
    /**
     * 更新视频数量
     */
	private void loadVideoCount(){
		if(starId != 0){
			ExchangeApi.getIndividualInfo(starId).execute(new ResultCallback<IndividualnickNameAndPicResult>(){

				@Override
				public void onSuccessResult(
						IndividualnickNameAndPicResult result) {
					// Only a result code of 1 updates the works count; other codes and failures
					// leave it unchanged.
					if(result.getCode() == 1){
						opusNum.setText(result.getIndividualUser().getmExtData().getmVideoCnt());
					}
				}

				@Override
				public void onFailureResult(
						IndividualnickNameAndPicResult result) {
				}
			});
		}
	}
	


	/**
	 * 关注回调
	 */
	@Override
	public void onFocusStarResult(boolean result, boolean isAdd, long starId) {
		// A toast is shown either way, but the bar and the attention flag change only on success.
		ToastUtils.show(result?R.string.job_done:R.string.job_failed, Toast.LENGTH_SHORT);
		if (result) {
			
			if (isAdd) {
				if (live) {
					liveInfoHint.setText(getString(R.string.star_zone_on_line_audience));
					liveInfoButton.setText(getString(R.string.star_zone_come_in_room));
				} else {
					// Fades the follow bar out over 400 ms, then makes it INVISIBLE, so it keeps
					// its space in the layout.
					Animation alphaAnimation = new AlphaAnimation(1f, 0);
					alphaAnimation.setDuration(400);
					alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						@Override
						public void onAnimationEnd(Animation animation) {
							liveInfoLayout.setVisibility(View.INVISIBLE);							
						}
					});
					liveInfoLayout.startAnimation(alphaAnimation);					
				}
				attention = true;
			} else {
				if (live) {
					liveInfoHint.setText(getString(R.string.star_zone_on_line_audience));
					liveInfoButton.setText(getString(R.string.star_zone_come_in_room));
				} else {
					liveInfoHint.setText(getString(R.string.star_zone_fans_hint));
					liveInfoButton.setText(getString(R.string.star_zone_attention));					
				}
				attention = false;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_star_zone);
		// Shown before any request; the archive callbacks are the only place it is dismissed.
		loadingDialog = LoadingDialog.create(this);
		loadingDialog.show();
		Intent intent = getIntent();
		starId = intent.getLongExtra("star_id", 0);
		fromLiveRoom = intent.getBooleanExtra("is_from_live_room", false);
		// Views are bound before the requests start because their callbacks write into these
		// fields.
		initViews();
		if (starId != 0) {
			loadArchive();
			loadVideoCount();
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Called before the margin below is set, so the indicator animation compares against the
		// old position.
		animateTabIndicator(arg0);
		float leftMargin = 0;
		switch (arg0) {
		case 0:
			leftMargin = -ScreenUtils.getScreenWidth()/3*2;
			break;
		case 1:
			leftMargin = -ScreenUtils.getScreenWidth()/3;
			break;
		case 2:
			leftMargin = 0;
			break;
		default:
			break;
		}
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) selectTabTag.getLayoutParams();
		layoutParams.leftMargin = (int) leftMargin;
		selectTabTag.setLayoutParams(layoutParams);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_star_live_info_btn:
			// While live, the close events are sent before entering the room. Then the screen
			// either returns to the room it came from or opens the room built from the loaded
			// archive.
			if (live) {
				//进入直播间
				EventCenter.getInstance().notifyEvent(EventType.CLOSE_LIVE);
				EventCenter.getInstance().notifyEvent(EventType.CLOSE_INDIVIDUAL_PLAY);
				if (fromLiveRoom) {
					finish();
				} else {
					// Builds the room info from userArchive, with starId in two argument positions
					// and fixed 0 and null values in others.
					ActivityRouter.enterRoom(
							this,
							new StarRoomInfo(
									live,
									starId,
									starId,
									userArchive.getData().getPicUrl(),
									null,
									userArchive.getData().getNickName(),
									0,
									userArchive.getData().getSex(),
									userArchive.getData().getLocation(), 
									userArchive.getData().getFinance().getFeatherCount(), 
									0,
									userArchive.getData().getFollowers()
							),
							LiveActivity.class
							);
					// Logs an analytics event for entering the live room from this screen.
					Analytics.onEvent("anchor", "show", "live", 0);
				}
				
			} else {
				// Follow actions need a login; without one, the login screen opens instead.
				if (LoginUtils.isLogin()) {
					if (attention) {
						//取消关注主播
						CancelAttentionDialog.show(this, (String) starName.getText(), starId);
						Analytics.onEvent("anchor", "click", "cancel_attention", 0);
					} else {
						// Passes this activity as the callback, so the outcome arrives in
						// onFocusStarResult.
						DataRequestHelper.addFocusStar(starId, (String)starName.getText(), picUrl, "", false, this);
						Analytics.onEvent("anchor", "click", "add_attention", 0);
					}					
				} else {
					startActivity(new Intent(this, LoginActivity.class));
				}
			}
			break;
		case R.id.id_star_select_tab_1:
			infoViewPager.setCurrentItem(0);
			
			break;
		case R.id.id_star_select_tab_2:
			infoViewPager.setCurrentItem(1);
			
			break;
		case R.id.id_star_select_tab_3:
			infoViewPager.setCurrentItem(2);
			
			break;
		case R.id.id_star_face:
			// The face opens the detail screen, passing the loaded archive as a serializable
			// extra.
			Intent intent = new Intent(this, StarInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("star_info", userArchive);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onDataChanged(EventType eventType, Object obj) {
		// Only the image event matching this star's face URL triggers the blur; other image loads
		// are ignored.
		if (eventType.equals(EventType.LOAD_IMAGE_OVER)) {
			if (((String)obj).equals(picUrl)) {
				setBlurredBackground();
			}
		} else if (eventType.equals(EventType.UPLOAD_CONTRIOUTERANK_SUCCESS)) {
			// 贡献排行修改，则修改相应的粉丝人数
			fansNum.setText(""+(Integer)obj);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume reloads all three tab fragments for starId, including returns from the login
		// or detail screens.
		opusFragment.loadData(starId);
		tagsFragment.loadData(starId);
		fansFragment.loadData(starId);
	}
}
