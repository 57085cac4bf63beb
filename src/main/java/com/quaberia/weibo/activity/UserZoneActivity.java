/*
 * Shows the logged-in user's profile page and lets the user change the avatar or open related
 * screens. The page covers nickname, id, fan count, wealth rank, VIP state, coin and bean balances
 * with star and wealth level bars, and the mount now being ridden. onCreate builds the views, asks
 * for the server time and registers for user-info events. Each onResume reloads the profile from
 * UserSession and then requests the user's mounts. A new avatar, from the photo chooser or a
 * "paths" extra, is compressed and uploaded on a worker thread, and the result goes to
 * mMessageHandler. Its URL is then saved through UserInfoSync, whose outcome arrives in
 * onDataChanged.
 */
package com.quaberia.weibo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.PhotoAttacher;
import com.quaberia.weibo.R;
import com.lorrovio.lib.ActivityManager;
import com.lorrovio.lib.api.BindStatusRequest;
import com.lorrovio.lib.api.MountRequest;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.request.TimeStampRequest;
import com.lorrovio.lib.config.ApiConfig;
import com.lorrovio.lib.constant.type.PrivType;
import com.lorrovio.lib.constant.type.VipType;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.util.DisplayUtils;
import com.lorrovio.lib.util.ImageLoader;
import com.lorrovio.lib.util.LevelConfig;
import com.lorrovio.lib.util.LevelUtils;
import com.lorrovio.lib.util.LoginState;
import com.lorrovio.lib.util.RechargeNavigator;
import com.lorrovio.lib.util.Storage;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.UserInfoSync;
import com.lorrovio.lib.util.UserSession;
import com.lorrovio.lib.model.Finance;
import com.lorrovio.lib.model.MountListResult;
import com.lorrovio.lib.model.MyMountResult;
import com.lorrovio.lib.model.TimeStampResult;
import com.lorrovio.lib.model.UserInfoResult;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;
import com.lorrovio.lib.widget.CustomProgressBar;
import com.lorrovio.sdk.net.HttpUploader;
import com.lorrovio.sdk.utils.StringUtils;
import com.lorrovio.sdk.request.BaseResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as its own click listener, as the PhotoAttacher listener that receives the picked photo
 * in onSuccess, and as the EventCenter listener registered in onCreate and unregistered in
 * onDestroy.
 */
public class UserZoneActivity extends BaseSlideClosableActivity implements View.OnClickListener, PhotoAttacher.PhotoListener, DataChangeListener {

	/**
	 * Built in onCreate with this activity as both context and listener; onResume and
	 * onActivityResult are forwarded to it so it can finish a photo pick.
	 */
	private PhotoAttacher mTakePhotoAttacher;
	/**
	 * 修改头像
	 */
	private static final int MODIFY_HEAD_PORTRAIT = 4;
	/**
	 * 修改性别
	 */
	private static final int MODIFY_GENDER = 5;
	/**
	 * 修改地址
	 */
	private static final int MODIFY_LOCATION = 6;
	/**
	 * 修改星座
	 */
	private static final int MODIFY_CONSTELLATION = 7;
	/**
	 * 修改头像成功
	 */
	private static final int MSG_UPLOAD_AVATAR_SUCCESS = 1;
	/**
	 * 修改头像失败
	 */
	private static final int MSG_UPLOAD_AVATAR_FAILURE = 2;

	/**
	 * Name handed to the PhotoAttacher constructor for the chosen picture.
	 */
	private static final String PHOTO_DISPLAY_NAME = "user_head_portrait_beauty";
	private static final int MARGIN_LEFT = 10;
	/**
	 * 每行显示的最大数
	 */
	private static final int SHOW_MAX_COUNT = 9;
	/**
	 * 每个图片的宽度
	 */
	private static final int IMAGE_WIDTH = 20;
	private ImageView mPhotoImageView;
	/**
	 * Picture URL the profile held before the latest avatar upload; onDataChanged puts it back if
	 * saving the new URL fails, unless it is empty.
	 */
	private String mHeadUrl;

	private ImageView vip_rank;
	private ImageView mMotoring;
	private TextView mDeadline;
	/**
	 * Time value stored in the owned-mounts map for the current mount; showUserMount compares it
	 * with mCurMillis as milliseconds.
	 */
	private long motoringTime;
	/**
	 * Picture path of the mall item whose id equals the current mount id; showUserMount appends it
	 * to a fixed host.
	 */
	private String motoringPicUrl;
	/**
	 * File path from the "paths" intent extra, uploaded as the avatar when not empty.
	 */
	private String path;
	/**
	 * Server time in milliseconds; 0 means no server time has arrived yet, and showUserMount will
	 * not fill the mount panel in that state.
	 */
	private long mCurMillis = 0;
	/**
	 * 坐骑列表
	 */
	private List<String> mMountList = new ArrayList<String>();
	/**
	 * Mall entry for the mount now being ridden; set to null when the owned-mounts map has no
	 * "curr" key.
	 */
	private MountListResult.MountItem mountItem;
	/**
	 * Replaced from UserSession in onCreate and in every updateData; the avatar flow changes its
	 * picture URL in place, and onStop and onDataChanged store it under "UserInfo".
	 */
	private UserInfoResult mUserInfoResult;

	/**
	 * Extra key that carries the bean count text shown on this page to ExchangeActivity.
	 */
	private static final String USER_BEAN_COUNT = "bean_count";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentView(R.layout.layout_user_info);

		mTakePhotoAttacher = new PhotoAttacher(this, this, PHOTO_DISPLAY_NAME);
		initViews();

		// The server time is fetched alongside the mounts request made from onResume; both
		// callbacks call showUserMount, so the panel is filled once both have arrived.
		requestServerTimeStamp();

		UserInfoSync.init();

		// These four event types drive onDataChanged: upload success and failure report the result
		// of UserInfoSync.upload, and the two GOTO events switch all page buttons off and back on.
		EventCenter.getInstance().register(EventType.UPLOAD_USER_INFO_SUCCESS, this);
		EventCenter.getInstance().register(EventType.UPLOAD_USER_INFO_FAIL, this);
		EventCenter.getInstance().register(EventType.GOTO_CLIPPICTUREACTIVITY, this);
		EventCenter.getInstance().register(EventType.GOTO_USERZONEACTIVITY, this);

		// mUserInfoResult must be set before checkSmsMsgInfo reads its user name.
		mUserInfoResult = UserSession.getUserInfo();

		checkSmsMsgInfo(mUserInfoResult.getData().getUserName());

		// hide the action bar
		getSupportActionBar().hide();
		// When the caller passes a picture file path, it is uploaded straight away as the new
		// avatar through the same onSuccess path the photo chooser uses.
		path = getIntent().getStringExtra("paths");
		if (!StringUtils.isEmpty(path)) {
			getBitmapToFile(path);
		}
	}

	/**
	 * Compresses to JPEG at quality 100 and tries once more at 50 if the result is too big; the
	 * second result is not checked again. With integer division, 1,500,000 bytes gives 1464 >
	 * 1024, so it is recompressed. 900,000 bytes gives 878 and is kept. Recompression starts only
	 * from 1,049,600 bytes.
	 */
	private ByteArrayOutputStream CompressBitmap(ByteArrayOutputStream baos,
			Bitmap bmp) {

		int options = 100;
		bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
		final int MAX = 1024;

		// recompress at lower quality when larger than 1 MB
		if (baos.toByteArray().length / MAX > MAX) {
			// Drops the quality-100 bytes so the stream holds only the quality-50 JPEG.
			baos.reset();
			bmp.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		}

		return baos;
	}

	/**
	 * Decodes the file and compresses it. The bytes are wrapped in an input stream and passed to
	 * onSuccess, which shows progress and starts the upload.
	 */
	private void getBitmapToFile(String path) {

		Bitmap bitmap = BitmapFactory.decodeFile(path);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ByteArrayInputStream bais;

		if (bitmap != null) {
			baos = CompressBitmap(baos, bitmap);
		}

		if (baos != null) {
			bais = new ByteArrayInputStream(baos.toByteArray());
			onSuccess(bais);
		}
	}

	/**
	 * Formats renew_message with the mount name and the price followed by the star_money text, for
	 * example price 100 gives "100" plus that text. The first place the name appears is colored
	 * pink and the first place the price text appears is colored orange.
	 */
	private SpannableString getRenewSpan(MountListResult.MountItem mount) {
		String renewPriceStr = mount.getPrice() + getString(R.string.star_money);
		String renewMessageStr = String.format(
				getString(R.string.renew_message), mount.getName(),
				renewPriceStr);
		SpannableString span = new SpannableString(renewMessageStr);
		int colorStart = renewMessageStr.indexOf(mount.getName());
		int colorEnd = colorStart + mount.getName().length();
		span.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.pink)), colorStart, colorEnd,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		colorStart = renewMessageStr.indexOf(renewPriceStr);
		colorEnd = colorStart + renewPriceStr.length();
		span.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.orange)), colorStart, colorEnd,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return span;
	}

	/**
	 * Formats unset_mount with the mount name and colors the first place the name appears pink.
	 */
	private SpannableString getUnsetDialogSpan(MountListResult.MountItem mount) {
		String renewMessageStr = String.format(
				getString(R.string.unset_mount), mount.getName());
		SpannableString span = new SpannableString(renewMessageStr);
		int colorStart = renewMessageStr.indexOf(mount.getName());
		int colorEnd = colorStart + mount.getName().length();
		span.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.pink)), colorStart, colorEnd,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/**
	 * Re-enables the same fourteen views that allClickFalse disables; it runs after an upload
	 * finishes either way and on GOTO_USERZONEACTIVITY.
	 */
	private void allClickTrue() {
		findViewById(R.id.id_btn_user_info_return).setClickable(true);
		findViewById(R.id.id_userinfo_portrait).setClickable(true);
		findViewById(R.id.id_coin_count_textview).setClickable(true);
		findViewById(R.id.id_bean_count_textview).setClickable(true);
		findViewById(R.id.id_recharge_textview).setClickable(true);
		findViewById(R.id.id_exchange_textview).setClickable(true);
		findViewById(R.id.id_user_info_more_mount).setClickable(true);
		findViewById(R.id.id_renew_textview).setClickable(true);
		findViewById(R.id.layout_bund_mobile_view).setClickable(true);
		findViewById(R.id.info_btn_redact).setClickable(true);
		findViewById(R.id.id_set_password).setClickable(true);
		findViewById(R.id.info_btn_love).setClickable(true);
		findViewById(R.id.info_btn_history).setClickable(true);
		findViewById(R.id.id_Motoring_layout).setClickable(true);
	}

	/**
	 * Runs on GOTO_CLIPPICTUREACTIVITY so taps on this page are ignored until
	 * GOTO_USERZONEACTIVITY or an upload result turns them back on.
	 */
	private void allClickFalse() {
		findViewById(R.id.id_btn_user_info_return).setClickable(false);
		findViewById(R.id.id_userinfo_portrait).setClickable(false);
		findViewById(R.id.id_coin_count_textview).setClickable(false);
		findViewById(R.id.id_bean_count_textview).setClickable(false);
		findViewById(R.id.id_recharge_textview).setClickable(false);
		findViewById(R.id.id_exchange_textview).setClickable(false);
		findViewById(R.id.id_user_info_more_mount).setClickable(false);
		findViewById(R.id.id_renew_textview).setClickable(false);
		findViewById(R.id.layout_bund_mobile_view).setClickable(false);
		findViewById(R.id.info_btn_redact).setClickable(false);
		findViewById(R.id.id_set_password).setClickable(false);
		findViewById(R.id.info_btn_love).setClickable(false);
		findViewById(R.id.info_btn_history).setClickable(false);
		findViewById(R.id.id_Motoring_layout).setClickable(false);
	}

	/**
	 * Reads UserSession directly rather than mUserInfoResult, because onCreate calls this before
	 * mUserInfoResult is assigned.
	 */
	private void initViews() {
		findViewById(R.id.id_btn_user_info_return).setOnClickListener(this);
		mPhotoImageView = (ImageView) findViewById(R.id.id_userinfo_portrait);
		
		vip_rank = (ImageView) findViewById(R.id.info_vip_rank);
		mMotoring = (ImageView) findViewById(R.id.id_img_now_motoring);
		mDeadline = (TextView) findViewById(R.id.id_text_deadline);
		findViewById(R.id.id_recharge_textview).setOnClickListener(this);
		findViewById(R.id.id_exchange_textview).setOnClickListener(this);
		findViewById(R.id.id_renew_textview).setOnClickListener(this);
		findViewById(R.id.id_userinfo_portrait).setOnClickListener(this);
		findViewById(R.id.id_coin_count_textview).setOnClickListener(this);
		findViewById(R.id.id_bean_count_textview).setOnClickListener(this);
		findViewById(R.id.info_btn_redact).setOnClickListener(this);

		findViewById(R.id.info_btn_love).setOnClickListener(this);
		findViewById(R.id.info_btn_history).setOnClickListener(this);

		findViewById(R.id.id_Motoring_layout).setOnClickListener(this);
		findViewById(R.id.id_user_info_more_mount).setOnClickListener(this);

		// accounts logged in through QQ or WeiXin cannot bind a mobile or set a password
		final boolean hasPrivilege = !UserSession.getUserInfo().getData().getUserName().startsWith("QQ") && !UserSession.getUserInfo().getData().getUserName().startsWith("WeiXin");
		findViewById(R.id.layout_bund_mobile_view).setVisibility(hasPrivilege ? View.VISIBLE : View.GONE);
		findViewById(R.id.id_set_password).setVisibility(hasPrivilege ? View.VISIBLE : View.GONE);
		// Listeners are attached even when these views are GONE; a GONE view receives no taps.
		findViewById(R.id.layout_bund_mobile_view).setOnClickListener(this);
		findViewById(R.id.id_set_password).setOnClickListener(this);
		
		// The star menu, star rank icon and fans row appear only for PrivType.STAR users.
		View starMenu = findViewById(R.id.star_level_menu);
		if(UserSession.getUserInfo().getData().getPrivType() == PrivType.STAR){
			starMenu.setVisibility(View.VISIBLE);
			findViewById(R.id.star_info_rank).setVisibility(View.VISIBLE);
			findViewById(R.id.id_layout_Myfans).setVisibility(View.VISIBLE);
		}else{
			starMenu.setVisibility(View.GONE);
			findViewById(R.id.id_layout_Myfans).setVisibility(View.GONE);
			findViewById(R.id.star_info_rank).setVisibility(View.GONE);
		}
		// Any VIP type other than NONE gets the same normal VIP badge image.
		if(UserSession.getUserInfo().getData().getVipType() == VipType.NONE){
			vip_rank.setVisibility(View.GONE); 
		}else{
			vip_rank.setVisibility(View.VISIBLE); 
			vip_rank.setImageResource(R.drawable.img_vip_normal);
		}
		
	}

	/**
	 * Fills the VIP card and the balances from mUserInfoResult, then draws both level bars through
	 * showFinanceProgress.
	 */
	private void showUserFinance() {
		Finance finance = mUserInfoResult.getData().getFinance();		
		// vip数据设置
		TextView view_title = (TextView) findViewById(R.id.id_vip_title);
		TextView view_msg = (TextView) findViewById(R.id.id_vip_msg);
		TextView view_renewals = (TextView) findViewById(R.id.id_renew_textview);
		// SUPER_VIP, COMMON_VIP and TRIAL_VIP each set their own title; any other non-NONE type
		// leaves the title text as it was.
		if (mUserInfoResult.getData().getVipType() == VipType.NONE) {
			view_title.setText(R.string.none_vip);
			view_renewals.setText(R.string.upgrade);
			view_msg.setText("");
		} else {
			if (mUserInfoResult.getData().getVipType() == VipType.SUPER_VIP) {
				view_title.setText(getBaseContext().getString(R.string.super_vip));
			} else if (mUserInfoResult.getData().getVipType() == VipType.COMMON_VIP) {
				view_title.setText(getBaseContext().getString(R.string.normal_vip));
			} else if (mUserInfoResult.getData().getVipType() == VipType.TRIAL_VIP) {
				view_title.setText(getBaseContext().getString(R.string.trial_vip));
			}
			view_renewals.setText(R.string.renewals);
			// Days left use the device clock, not mCurMillis, and round up by adding one. Expiry
			// 2.5 days ahead is 216,000,000 ms; divided by 86,400,000 that is 2, plus 1 gives 3.
			// Expiry half a day ago truncates to 0, which still shows 1.
			long d = mUserInfoResult.getData().getVipExpires();
			long cd = System.currentTimeMillis();
			long dd = d - cd;
			long day = dd / (24 * 60 * 60 * 1000) + 1;
			String str = day + "";
			view_msg.setText(str + getBaseContext().getString(R.string.vip_deadline));
		}

		// finance数据设置
		if (finance != null) {
			((TextView) findViewById(R.id.id_coin_count_textview))
					.setText(String.valueOf(finance.getCoinCount()));
			((TextView) findViewById(R.id.id_bean_count_textview))
					.setText(String.valueOf(finance.getBeanCount()));
			((TextView) findViewById(R.id.id_text_Myfeather)).setText(finance.getFeatherReceiveTotal()+"");
			// The star level comes from total beans received and the wealth level from total coins
			// spent.
			showFinanceProgress(finance.getBeanCountTotal(),
					finance.getCoinSpendTotal());
		} else {
			((TextView) findViewById(R.id.id_coin_count_textview)).setText("0");
			((TextView) findViewById(R.id.id_bean_count_textview)).setText("0");
			// With no finance data, both balances show "0" and both bars are drawn for a zero
			// total; the feather count is left unchanged.
			showFinanceProgress(0, 0);
		}
	}

	/**
	 * Sets the remaining-amount text, bar ratio and icons for the star and wealth levels. The
	 * ratio uses long math in whole percent. With total 1000 and progress 250, 100*750/1000 is 75,
	 * and 100-75 is 25, giving 0.25. With total 3 and progress 1, 100*2/3 is 66, giving 0.34.
	 * Progress of 0 or less gives 0 without dividing.
	 */
	private void showFinanceProgress(long startLevelBeanNumber,
			long consumeNumber) {

		LevelUtils.LevelInfo startLevelInfo = LevelUtils.getStarLevelInfo(startLevelBeanNumber);
		((TextView) findViewById(R.id.id_user_level_text_view))
				.setText("距下一级还需获赠"
						+ (startLevelInfo.getLevelTotal() - startLevelInfo.getLevelProgress())
						+ "银币");
		((TextView) findViewById(R.id.id_user_level_text_view))
				.setText("距下一级还需获赠"
						+ (startLevelInfo.getLevelTotal() - startLevelInfo.getLevelProgress())
						+ "银豆");
		((CustomProgressBar) findViewById(R.id.id_user_level_progressbar))
				.setBarDrawable(getBaseContext()
						.getResources()
						.getDrawable(
								R.drawable.img_user_info_progress_bar));
		((CustomProgressBar) findViewById(R.id.id_user_level_progressbar))
				.setProgressRatio(startLevelInfo.getLevelProgress() <= 0 ? 0f : Math.min(1.0f,
						(float) (100 - (100 * (startLevelInfo.getLevelTotal() - startLevelInfo
								.getLevelProgress()) / startLevelInfo.getLevelTotal())) / 100));
		// Star icons change only below the STAR_LEVEL value; at or above it the icons set earlier
		// stay.
		if (startLevelInfo.getLevel() < LevelConfig.LevelKind.STAR_LEVEL.getValue()) {
			((ImageView) findViewById(R.id.id_star_level_gif_icon))
					.setImageResource(LevelUtils
							.getStarLevelIcon((int) startLevelInfo
									.getLevel()));
			((ImageView) findViewById(R.id.star_info_rank))
			.setImageResource(LevelUtils
					.getStarLevelIcon((int) startLevelInfo.getLevel()));
		}
		LevelUtils.LevelInfo consumeLevelInfo = LevelUtils.getWealthLevelInfo(consumeNumber);
		// Level 40 is treated as the top wealth level and shows the top-level text instead of a
		// remaining coin count; the bar and icons are still set.
		if (consumeLevelInfo.getLevel() == 40) {
			((TextView) findViewById(R.id.id_wealth_level_text_view))
					.setText("目前已是最高等级");

		} else {
			((TextView) findViewById(R.id.id_wealth_level_text_view))
					.setText(getString(R.string.distance_next_level)
							+ (consumeLevelInfo.getLevelTotal() - consumeLevelInfo.getLevelProgress())
							+ getString(R.string.gold_coin));
		}
		((CustomProgressBar) findViewById(R.id.id_wealth_level_progressbar))
				.setBarDrawable(getBaseContext()
						.getResources()
						.getDrawable(
								R.drawable.img_user_info_progress_bar));
		((CustomProgressBar) findViewById(R.id.id_wealth_level_progressbar))
				.setProgressRatio(consumeLevelInfo.getLevelProgress() <= 0 ? 0f : Math.min(1.0f,
						(float) (100 - (100 * (consumeLevelInfo.getLevelTotal() - consumeLevelInfo
								.getLevelProgress()) / consumeLevelInfo.getLevelTotal())) / 100));
		((ImageView) findViewById(R.id.id_wealth_level_icon))
				.setImageResource(LevelUtils
						.getWealthLevelIcon((int) consumeLevelInfo
								.getLevel()));
		((ImageView) findViewById(R.id.info_rank))
		.setImageResource(LevelUtils
				.getWealthLevelIcon((int) consumeLevelInfo
						.getLevel()));

	}

	/**
	 * Shows nickname, id and fan count, the wealth rank when one is given, and a 48dp avatar.
	 */
	private void setUserBaseInfo() {
		((TextView) findViewById(R.id.id_nickname_textview))
				.setText(mUserInfoResult.getData().getNickName());
		((TextView) findViewById(R.id.id_user_id_textview))
				.setText(String.valueOf(mUserInfoResult.getData().getId()));
		((TextView) findViewById(R.id.id_text_Myfans))
		.setText(mUserInfoResult.getData().getmFollowers()+"");
	
		// A rank of "-1" shows the out-of-ten-thousand text. Any other non-null value is parsed as
		// an int, and a non-numeric string would throw NumberFormatException. A null rank leaves
		// the rank view as it was.
		if(mUserInfoResult.getData().getmRank() != null && !mUserInfoResult.getData().getmRank().equals("-1")){
			((TextView) findViewById(R.id.id_wealth_rank)).setText(getResources().
					getString(R.string.user_zone_wealth_rank, 
							Integer.parseInt(mUserInfoResult.getData().getmRank())));
			findViewById(R.id.id_wealth_rank).setVisibility(View.VISIBLE);
			
		}else if(mUserInfoResult.getData().getmRank() != null && 
				mUserInfoResult.getData().getmRank().equals("-1")){
			((TextView) findViewById(R.id.id_wealth_rank)).setText(getResources().
					getString(R.string.rank_out_of_ten_thousand));
			findViewById(R.id.id_wealth_rank).setVisibility(View.VISIBLE);
		}
		ImageLoader.loadImage((ImageView) findViewById(R.id.id_userinfo_portrait), 
				mUserInfoResult.getData().getPicUrl(), DisplayUtils.dpToPx(48),
				DisplayUtils.dpToPx(48), R.drawable.default_user_bg);
		
	}

	/**
	 * Fills the now-riding panel from mountItem, motoringTime and mCurMillis. The loop body does
	 * not use i, so for a non-empty list each of up to four passes does the same work; an empty
	 * list hides the panel through the last check.
	 */
	private void showUserMount() {
		int imageWidth = DisplayUtils.dpToPx(100);
		int showItemCount = Math.min(mMountList.size(), 4);
		TableRow mountRow = (TableRow) findViewById(R.id.id_user_info_mount_row);
		mountRow.removeAllViews();
		TableRow.LayoutParams params = new TableRow.LayoutParams(imageWidth, imageWidth);
		for (int i = 0; i < showItemCount; i++) {
			//现在骑行的坐骑
			if (mountItem != null) {
				
				((LinearLayout) findViewById(R.id.id_now_motoring)).setVisibility(View.VISIBLE);
				
				// Whole days until motoringTime, plus one. A time 5.5 days after mCurMillis gives
				// 475,200,000/86,400,000 = 5, plus 1 = 6. Division truncates toward zero, so a
				// mount that expired less than a full day ago still gives 1 and takes this branch.
				int responseTime =  (int) ((motoringTime- mCurMillis)/(24*60*60*1000))+1;
				if(responseTime > 0){
					// Until the server time arrives, mCurMillis is 0 and responseTime is a huge
					// positive number, so this branch would show a wrong day count. Instead it
					// asks for the time again and returns without filling the panel. The success
					// callback stores mCurMillis and then shows the panel again.
					if(mCurMillis == 0){
						requestServerTimeStamp();
						return;
					}else{
						mDeadline.setText(String.format(getString(R.string.effective_time), responseTime));
						findViewById(R.id.id_text_marked_words).setVisibility(View.VISIBLE);
					}
				}else{
					findViewById(R.id.id_text_marked_words).setVisibility(View.GONE);
					// days since the mount expired
					int s = (int) ( (mCurMillis - motoringTime)/(24*60*60*1000));
					if(s > 30){
						((LinearLayout) findViewById(R.id.id_now_motoring)).setVisibility(View.GONE);
					}else{
						s = 30 - s; 
						mDeadline.setText(String.format(getString(R.string.has_expired), s));
					}
				}
				((TextView) findViewById(R.id.id_text_motoring_name)).setText(mountItem.getName());
				// The stored picture path is a path appended to a fixed host.
				ImageLoader.loadImageDirect(mMotoring, "http://static.mounts.example" + motoringPicUrl,
						imageWidth, imageWidth, R.drawable.default_img);
			} else {
				((LinearLayout) findViewById(R.id.id_now_motoring)).setVisibility(View.GONE);
			}
		}
		// An empty owned list hides the panel even if mountItem is still set from an earlier load.
		if (mMountList.size() == 0) {
			((LinearLayout) findViewById(R.id.id_now_motoring)).setVisibility(View.GONE);
		}
	}

	/**
	 * Loads the user's owned mounts with the stored access token. It matches them against the
	 * cached mount mall to build mMountList, mountItem, motoringTime and motoringPicUrl, then
	 * redraws the panel.
	 */
	private void requestMyMount() {
		String accessToken = (String) Storage.getInstance().get("AccessToken");
		MountRequest.getMyMounts(accessToken).execute(
				new ResultCallback<MyMountResult>() {
					@Override
					public void onRequestSuccess(
							MyMountResult result) {
						// Callbacks can arrive after the activity is gone, so view updates run
						// only while ActivityManager reports it active.
						if (ActivityManager.getInstance().isActive(
								UserZoneActivity.this)) {
							mMountList.clear();
							HashMap cars = result.getData().getCars();
							// Both the owned map and a cached "MountMall" list are needed; without
							// the cache the list stays empty and showUserMount hides the panel.
							if (cars != null
									&& Storage.getInstance().contains(
											"MountMall")) {
								List<MountListResult.MountItem> mallList = ((MountListResult) Storage
										.getInstance().get(
												"MountMall"))
										.getDataList();
								long motoringId = 0;
								// "curr" holds the id of the mount being ridden, and its time is
								// stored under that id as a decimal string; for example, curr 12
								// reads cars.get("12").
								if(cars.get("curr") != null){
									motoringId = (Long) cars.get("curr");
									String test = motoringId + "";
									motoringTime = (Long) cars.get(test);
								}else{
									mountItem = null;
								}
								int mallListSize = mallList.size();
								for (int i = 0; i < mallListSize; i++) {
									MountListResult.MountItem tempMount = mallList.get(i);

									// The picture is taken from the mall for the current id
									// whether or not the owned-key check below matches; with no
									// current mount, motoringId stays 0.
									if(tempMount.getId() == motoringId){
										motoringPicUrl = tempMount.getPicUrl();
									}
									
									// A mall item counts as owned when the map has a key equal to
									// its id as a string; the owned one that is also current
									// becomes mountItem.
									if (cars.containsKey(""
											+ tempMount.getId())) {
										mMountList.add(tempMount
												.getPicUrl());
										if (motoringId == tempMount
												.getId()) {
											mountItem = tempMount;
										}
									}
								}

							}
							showUserMount();
						}

					}

					// Any failure only shows a network error toast and leaves the mount panel
					// unchanged.
					@Override
					public void onRequestFailure(
							MyMountResult result) {
						if (ActivityManager.getInstance().isActive(
								UserZoneActivity.this)) {

							ToastUtils.showToast(
									R.string.internet_error,
									Toast.LENGTH_SHORT);

						}

					}
				});

	}

	/**
	 * When logged in, takes the mount price off the session's coin balance and adds it to the
	 * coins-spent total.
	 */
	private void setUserFinance(MountListResult.MountItem mount) {
		if (LoginState.isLoggedIn()) {
			Finance finance = UserSession.getUserInfo().getData()
					.getFinance();
			finance.setCoinCount(finance.getCoinCount()
					- mount.getPrice());
			finance.setCoinSpendTotal(
					finance.getCoinSpendTotal() + mount.getPrice(), true);
		}
	}

	/**
	 * Stores the server time in mCurMillis and redraws the mount panel. A reply of "3e8" parses to
	 * 1000 seconds and becomes 1,001,000 ms, because one extra second is added. Failure is
	 * ignored, so mCurMillis stays 0 until a later call succeeds.
	 */
	private void requestServerTimeStamp() {
		TimeStampRequest.getServerTime().execute(
				new ResultCallback<TimeStampResult>() {
					@Override
					public void onRequestSuccess(TimeStampResult result) {
						if (ActivityManager.getInstance().isActive(
								UserZoneActivity.this)) {
							// server time is in hexadecimal seconds
							mCurMillis = 1000
									* Long.parseLong(
											result.getData(), 16)
									+ 1000;
							showUserMount();
						}
					}

					@Override
					public void onRequestFailure(
							TimeStampResult result) {

					}
				});
	}

	/**
	 * Network work runs on a new thread because Android forbids it on the main thread; results
	 * reach the UI only through mMessageHandler.
	 */
	private void requestUploadAvatar(final InputStream inputStream) {
		new Thread() {
			@Override
			public void run() {

				HttpUploader.UploadResult uploadResult = HttpUploader.upload(
						ApiConfig.getBaseUrl() + "/user/android_pic/"
								+ Storage.getInstance().get(
										"AccessToken"),
						inputStream);
				// Success needs code 1 and a non-null "data" field; after a two-second pause, the
				// "pic_url" value is posted as msg.obj. A null result, another code, or any
				// exception falls through to the failure message.
				if (uploadResult != null) {
					try {
						String data = StringUtils.readString(uploadResult.getContent());
						JSONObject json = new JSONObject(data);
						int code = json.optInt("code");
						if (code == 1 && json.opt("data")!= null) {
							Thread.sleep(2000);
							mMessageHandler.sendMessage(Message.obtain(
									mMessageHandler,
									MSG_UPLOAD_AVATAR_SUCCESS,
									json.optJSONObject("data")
											.opt("pic_url")));
							return;
						}
					} catch(Exception e) {e.printStackTrace();}
				} 
				mMessageHandler.sendEmptyMessage(MSG_UPLOAD_AVATAR_FAILURE);
			}
		}.start();
	}

	/**
	 * Built as a field on the main thread, so handleMessage runs there and may touch views;
	 * messages are ignored once the activity is no longer active.
	 */
	private final Handler mMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (ActivityManager.getInstance().isActive(UserZoneActivity.this)) {
				if (msg.what == MSG_UPLOAD_AVATAR_SUCCESS) {
					// Keeps the old URL in mHeadUrl before setting the new one, so onDataChanged
					// can restore it. The progress shown in onSuccess stays up until the
					// UPLOAD_USER_INFO event arrives.
					mHeadUrl = mUserInfoResult.getData()
							.getPicUrl();
					mUserInfoResult.getData().setPicUrl(
							(String) msg.obj);
					UserInfoSync.upload(mUserInfoResult,
							UserZoneActivity.this, MODIFY_HEAD_PORTRAIT);
					allClickTrue();
				} else if (msg.what == MSG_UPLOAD_AVATAR_FAILURE) {
					// On upload failure the progress is dismissed here, because no UserInfoSync
					// event will follow.
					ToastUtils.dismissProgress();
					ToastUtils.showToast(
							R.string.upload_portrait_failure_tip, Toast.LENGTH_SHORT);
					allClickTrue();
				}
			}
		}
	};



	/**
	 * Both the bean count and the exchange button open ExchangeActivity with the bean text now on
	 * screen. Both the motoring layout and the more-mounts button open MyMountActivity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_btn_user_info_return:
			finish();
			break;
		case R.id.id_userinfo_portrait:
			mTakePhotoAttacher.showPhotoChooser();
			break;
		case R.id.info_btn_redact:

			startActivity(new Intent(this, RedactInfoActivity.class));
			break;
		case R.id.id_renew_textview:
			startActivity(new Intent(this, NewBuyVipActivity.class));
			break;

		case R.id.id_recharge_textview:
			RechargeNavigator.startRecharge(this);
			break;
		case R.id.info_btn_love:
			startActivity(new Intent(this, MyFavStarActivity.class));
			break;
		case R.id.info_btn_history:
			startActivity(new Intent(this, MyRecentlyStarActivity.class));
			break;
		case R.id.id_bean_count_textview:
			Intent intent = new Intent(this, ExchangeActivity.class);
			intent.putExtra(USER_BEAN_COUNT,
					((TextView) findViewById(R.id.id_bean_count_textview)).getText().toString());
			startActivity(intent);
			break;
		case R.id.id_exchange_textview:
			Intent exchangeIntent = new Intent(this, ExchangeActivity.class);
			exchangeIntent.putExtra(USER_BEAN_COUNT, ((TextView) findViewById(R.id.id_bean_count_textview)).getText().toString());
			startActivity(exchangeIntent);
			break;
		case R.id.layout_bund_mobile_view:
			Intent bindMobileIntent = new Intent(this,BoundMobileActivity.class);
			bindMobileIntent.putExtra("userName", mUserInfoResult.getData().getUserName());
			startActivity(bindMobileIntent);
			break;
		case R.id.id_set_password:
			startActivity(new Intent(this, SetPasswordActivity.class));
			break;
		case R.id.id_Motoring_layout:
			startActivity(new Intent(this,MyMountActivity.class));
			break;
		case R.id.id_user_info_more_mount:
			startActivity(new Intent(this, MyMountActivity.class));
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean isLogin = LoginState.isLoggedIn();
		// Reloads profile, finance and mounts on every resume, so changes made in the screens
		// opened from here show on return.
		updateData();
		mTakePhotoAttacher.onResume();
		if (mUserInfoResult != null) {
			checkSmsMsgInfo(mUserInfoResult.getData().getUserName());
		}
		
		// Only the password entry's visibility is recomputed here; the bind-mobile row keeps the
		// state set in initViews.
		if(isLogin){
			final boolean hasPrivilege = !UserSession.getUserInfo().getData().getUserName().startsWith("QQ") && !UserSession.getUserInfo().getData().getUserName().startsWith("WeiXin");
			findViewById(R.id.id_set_password).setVisibility(hasPrivilege ? View.VISIBLE : View.GONE);
			
		}
	}

	/**
	 * Checks whether a mobile number is bound
	 */
	private void checkSmsMsgInfo(final String mobile) {
		// Waits one second on the main thread before asking the bind status. Success labels the
		// row as change-mobile and failure as bind-mobile.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				BindStatusRequest.checkBinding(mobile).execute(new ResultCallback<BaseResult>() {
					@Override
					public void onRequestSuccess(BaseResult result) {
						((TextView) findViewById(R.id.bund_mobile_tv)).setText(getString(R.string.change_mobile_name));
					}

					@Override
					public void onRequestFailure(BaseResult result) {
						((TextView) findViewById(R.id.bund_mobile_tv)).setText(getString(R.string.bound_mobile_name));
					}
				});
			}
		}, 1000);
	}

	/**
	 * If UserSession has no user info, a toast is shown and the views keep whatever they showed
	 * before.
	 */
	private void updateData() {
		mUserInfoResult = UserSession.getUserInfo();
		if (mUserInfoResult != null) {
			setUserBaseInfo();
			showUserFinance();
			requestMyMount();
		} else {
			ToastUtils.showToast(R.string.request_user_info_failed, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Single entry for a new avatar, from PhotoAttacher or from getBitmapToFile; the progress
	 * shown here is dismissed on upload failure or in onDataChanged.
	 */
	@Override
	public void onSuccess(InputStream inputStream) {
		ToastUtils.showProgress(this, getString(R.string.requesting));
		requestUploadAvatar(inputStream);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// All results go to PhotoAttacher, which delivers a picked photo back through onSuccess.
		mTakePhotoAttacher.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDataChanged(EventType eventType, Object tag) {
		if (eventType.equals(EventType.UPLOAD_USER_INFO_SUCCESS)) {
			// The tag is the int passed to UserInfoSync.upload; each of the four MODIFY values
			// shows its own toast, and for any tag the profile is then stored under "UserInfo".
			switch ((Integer) tag) {
			case MODIFY_HEAD_PORTRAIT:
				ToastUtils.dismissProgress();
				ToastUtils.showToast(R.string.modify_head_potrait_success, Toast.LENGTH_SHORT);
				ImageLoader.loadImage((ImageView) findViewById(R.id.id_userinfo_portrait), 
						mUserInfoResult.getData().getPicUrl(), DisplayUtils.dpToPx(48),
						DisplayUtils.dpToPx(48), R.drawable.default_user_bg);
				break;
			case MODIFY_GENDER:
				ToastUtils.showToast(R.string.modify_gender_success, Toast.LENGTH_SHORT);
				break;
			case MODIFY_LOCATION:
				ToastUtils.showToast(R.string.modify_location_success, Toast.LENGTH_SHORT);
				break;
			case MODIFY_CONSTELLATION:
				ToastUtils.showToast(R.string.modify_constellation_success, Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
			Storage.getInstance().put("UserInfo",
					mUserInfoResult);
		} else if (eventType.equals(EventType.UPLOAD_USER_INFO_FAIL)) {
			switch ((Integer) tag) {
			case MODIFY_HEAD_PORTRAIT:
				ToastUtils.dismissProgress();
				// Restores the URL saved before the upload unless it is empty, redraws the avatar
				// and reports the failure; other failure tags do nothing.
				mUserInfoResult.getData().setPicUrl(
						StringUtils.isEmpty(mHeadUrl) ? mUserInfoResult
								.getData().getPicUrl() : mHeadUrl);
				ImageLoader.loadImage((ImageView) findViewById(R.id.id_userinfo_portrait), 
						mUserInfoResult.getData().getPicUrl(), DisplayUtils.dpToPx(48),
						DisplayUtils.dpToPx(48), R.drawable.default_user_bg);
				ToastUtils.showToast(R.string.modify_head_potrait_fail, Toast.LENGTH_SHORT);
				break;

			}
		} else if (eventType.equals(EventType.GOTO_CLIPPICTUREACTIVITY)) {
			allClickFalse();

		} else if (eventType.equals(EventType.GOTO_USERZONEACTIVITY)) {
			allClickTrue();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// save the user info result
		Storage.getInstance().put("UserInfo",
				mUserInfoResult);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventCenter.getInstance().unregister(this);
	}

	/**
	 * The back key opens MainActivity and consumes the event, so back does not finish this page;
	 * the return button calls finish instead.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, MainActivity.class));
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
