/*
 * Builds the settings screen and routes each row tap and checkbox change to preferences, server
 * calls or other screens. onCreate wires the rows to onClick, loads the four local switches from
 * SharedPrefs and schedules a bound-mobile check. onResume then shows or hides rows by login state
 * and, for super VIPs, syncs the hiding switch from the server. Row taps only flip their checkbox,
 * so onCheckedChanged is where a switch is saved, toasted and, for the hiding switch, sent through
 * setVipHidden. loginPending and vipStateLoaded carry state between calls: the first across a trip
 * to LoginActivity, the second between the server sync and later user toggles.
 */
package com.quaberia.weibo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.lorrovio.lib.ActivityManager;
import com.lorrovio.lib.api.ExchangeApi;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.constant.AppEnums.Theme;
import com.lorrovio.lib.constant.type.VipType;
import com.lorrovio.lib.constant.StatEvents.SettingsItem;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.net.ApiRequest;
import com.lorrovio.lib.util.Analytics;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.SharedPrefs;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.model.UserInfoResult;
import com.lorrovio.lib.ui.BaseActivity;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.lib.widget.dialog.MessageDialog;
import com.lorrovio.sdk.request.BaseResult;
import com.lorrovio.sdk.utils.SdkInit;

import java.util.Iterator;
import java.util.Set;

/**
 * Acts as its own click and checkbox listener; both handlers switch on the view id, so every new
 * row or box needs a case there.
 */
public class SettingsActivity extends BaseSlideClosableActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener , DataChangeListener {
	private CheckBox vipHideCheckBox;
	private CheckBox liveNotifyCheckBox;
	private CheckBox broadcastCheckBox;
	private CheckBox giftCheckBox;
	private CheckBox enterMessageCheckBox;
	private UserInfoResult userInfo;
	/**
	 * Set only from the hasNewVertion intent extra in onCreate, and read only when the About row
	 * is tapped.
	 */
	private boolean hasNewVersion ;
	
	/**
	 * True from a tap on the login row until the next onResume; if the user is logged in by then,
	 * onResume opens MainActivity, otherwise the flag is cleared.
	 */
	private Boolean loginPending = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_settings);
		// Captured once; refreshBoundMobile and the phone-binding row use this copy, while
		// onResume reads UserInfoHelper again each time.
		userInfo = UserInfoHelper.getUserInfo();
		findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.title_tv))
				.setText(R.string.setting_name);
		findViewById(R.id.id_settings_login_layout).setOnClickListener(this);
		findViewById(R.id.id_settings_modify_password_layout).setOnClickListener(this);
		findViewById(R.id.id_phone_binding).setOnClickListener(this);
				// Accounts whose user name starts with "QQ" or "WeiXin" get no phone binding
				// row. onResume repeats this check for the password and person rows, because the
				// login can change while this screen is hidden.
				if(LoginUtils.isLoggedIn()){
					//QQ微信登录不可修改密码和绑定手机
					boolean isLoginQQWeiXin = UserInfoHelper.getUserInfo().getData()
							 .getUserName().startsWith("QQ")|| UserInfoHelper.getUserInfo().getData()
							. getUserName().startsWith("WeiXin");
					boolean isLoginMobile = !isLoginQQWeiXin;
					findViewById(R.id.id_phone_binding).setVisibility(isLoginMobile ? View.VISIBLE : View.GONE);
				}else{
					findViewById(R.id.id_phone_binding).setVisibility(View.GONE);
				}
		findViewById(R.id.id_settings_vip_hide_layout).setOnClickListener(this);
		findViewById(R.id.id_settings_push_notify_layout).setOnClickListener(
				this);
		findViewById(R.id.id_settings_live_notify_layout).setOnClickListener(
				this);
		findViewById(R.id.id_settings_about_layout).setOnClickListener(this);
		
		findViewById(R.id.id_advice_about_layout).setOnClickListener(this);
		findViewById(R.id.id_clean_about_layout).setOnClickListener(this);
		findViewById(R.id.id_settings_logout_layout).setOnClickListener(this);
		findViewById(R.id.settings_broadcast_switcher_layout).setOnClickListener(
				this);
		findViewById(R.id.settings_gift_switcher_layout).setOnClickListener(
				this);
		findViewById(R.id.settings_enter_message_switcher_layout)
				.setOnClickListener(this);

		// The theme row is made visible and gets its listener only in test mode, so outside test
		// mode the theme case in onClick has no row wired to reach it.
		if (SdkInit.AppConfig.isTestMode()) {
			findViewById(R.id.id_settings_set_theme_layout).setVisibility(
					View.VISIBLE);
			findViewById(R.id.id_settings_set_theme_layout)
					.setOnClickListener(this);
		}

		vipHideCheckBox = (CheckBox) findViewById(R.id.id_settings_vip_hide_checkbox);
		vipHideCheckBox.setOnCheckedChangeListener(this);

		liveNotifyCheckBox = (CheckBox) findViewById(R.id.id_settings_live_notify_checkbox);
		// Each switch defaults to on when its key has never been saved.
		boolean liveOnNotify = SharedPrefs.getPreferences().getBoolean("favorite_star_online_hint", true);
		liveNotifyCheckBox.setChecked(liveOnNotify);
		// The listener is attached after setChecked so loading the saved value does not fire
		// onCheckedChanged, which would toast and rewrite the preference on every open.
		liveNotifyCheckBox.setOnCheckedChangeListener(this);
		
		broadcastCheckBox = (CheckBox) findViewById(R.id.settings_broadcast_checkbox);
		broadcastCheckBox.setChecked(SharedPrefs.getPreferences().getBoolean("show_broadcast_marquee", true));
		broadcastCheckBox.setOnCheckedChangeListener(this);
		
		giftCheckBox = (CheckBox) findViewById(R.id.settings_gift_checkbox);
		giftCheckBox.setChecked(SharedPrefs.getPreferences().getBoolean("show_gift_marquee", true));
		giftCheckBox.setOnCheckedChangeListener(this);
		
		enterMessageCheckBox = (CheckBox) findViewById(R.id.settings_enter_message_checkbox);
		enterMessageCheckBox.setChecked(SharedPrefs.getPreferences().getBoolean("show_enter_message", true));
		enterMessageCheckBox.setOnCheckedChangeListener(this);
		
		//刷新手机数据
		if (LoginUtils.isLoggedIn()) {
			// Only a logged-in user has a user name to check for a bound mobile.
			refreshBoundMobile(userInfo.getData().getUserName());
		}
		
		// The new-version marker appears only when the extra is present and true. hasNewVersion is
		// then passed on to AboutActivity.
		if (getIntent().getExtras().containsKey("hasNewVertion")) {
			if (getIntent().getExtras().getBoolean("hasNewVertion")) {
				findViewById(R.id.has_new_vertion_set).setVisibility(
						View.VISIBLE);
				hasNewVersion = true;
			}
		}
	}
	
	/**
	 * The task is posted on a Handler tied to the calling thread's looper, and onCreate is its
	 * only caller, so the check runs later on the main thread. Once it runs, it asks the server
	 * about the given user name; onSuccessResult labels the row with change_mobile_name and
	 * onResult with bound_mobile_name, each looking the TextView up again at that time.
	 */
	private void refreshBoundMobile(final String mobile){
		Handler handler=new Handler();  
		Runnable checkTask=new Runnable(){  
		
		 @Override  
		 public void run() { 
			//自己处理返回的值，根据不同情况设置对应的提示
			ExchangeApi.checkMobileBound(mobile)
			.execute(new ResultCallback<BaseResult>() {

				@Override
				public void onSuccessResult(BaseResult baseResult) {
					TextView boundMobile = ((TextView) findViewById(R.id.bund_mobile_tv));
					boundMobile.setText(getString(R.string.change_mobile_name));
				}

				@Override
				public void onResult(BaseResult baseResult) {
					TextView boundMobile = ((TextView) findViewById(R.id.bund_mobile_tv));
					boundMobile.setText(getString(R.string.bound_mobile_name));
				}
			});
		}
		};  
		handler.postDelayed(checkTask, 1000);//延时一秒取
	}

	/**
	 * The negative button carries the logout text and logic, and the positive button cancels;
	 * analytics tags logout with 1 and cancel with 2.
	 */
	private void showLogoutDialog() {
		MessageDialog messageDialog = new MessageDialog(this);
		messageDialog.setMessage(R.string.exit_confirm);
		messageDialog.setNegativeText(R.string.logout);
		messageDialog.setPositiveText(R.string.cancel_text);
		messageDialog.setPositiveClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Analytics.trackEvent("setting", "click", "setting-page", 2);
			}
		});
		messageDialog.setNegativeClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ApiRequest request = new ApiRequest();
				UserInfoResult resultUser = UserInfoHelper.getUserInfo();

				// The id is turned into text and parsed back to an int. Any exception here, for
				// example from an id that does not fit an int, is only printed, so logout still
				// goes ahead.
				try {
					request.sendUserAction(SettingsActivity.this, Integer.parseInt(String
							.valueOf(resultUser.getData().getId())), "logout", "");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// LoginUtils.logout returns before LOGOUT_COMPLETED is posted, so any listener
				// handling that event runs after logout has completed.
				LoginUtils.logout();
				finish();
				EventCenter.getInstance().post(EventType.LOGOUT_COMPLETED);
				Analytics.trackEvent("setting", "click", "setting-page", 1);
			}
		});
		messageDialog.show();
	}

	/**
	 * SINGLE_TOP with CLEAR_TOP makes an existing MainActivity in the task receive this intent and
	 * finishes the activities above it, this one included, instead of stacking a new copy.
	 */
	private void openMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("close_sliding_menu", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean isLogin = LoginUtils.isLoggedIn();
		findViewById(R.id.id_settings_login_layout).setVisibility(
				isLogin ? View.GONE : View.VISIBLE);

		findViewById(R.id.id_settings_modify_password_layout).setVisibility(
				isLogin ? View.VISIBLE : View.GONE);

		findViewById(R.id.id_settings_live_notify_layout).setVisibility(
				isLogin ? View.VISIBLE : View.GONE);

		findViewById(R.id.id_settings_logout_layout).setVisibility(
				isLogin ? View.VISIBLE : View.GONE);

		findViewById(R.id.id_settings_vip_hide_layout).setVisibility(
				isLogin ? View.VISIBLE : View.GONE);

		if (isLogin) {
			//第三方登录可能没有密码 false除去该项目
			boolean isLoginQQWeiXin = UserInfoHelper.getUserInfo().getData()
					 .getUserName().startsWith("QQ")|| UserInfoHelper.getUserInfo().getData()
					. getUserName().startsWith("WeiXin");
			boolean isLoginMobile = !isLoginQQWeiXin;
			
			// This overrides the password row's visibility set above: a logged-in user name
			// starting with QQ or WeiXin hides it again. The person row is set only here, so a
			// logged-out resume leaves it as it was.
			findViewById(R.id.id_settings_modify_password_layout).setVisibility(
			isLoginMobile ? View.VISIBLE : View.GONE);
			findViewById(R.id.id_person_no_layout).setVisibility(
			isLoginMobile ? View.VISIBLE : View.GONE);
		}
	
		
		// The server sync of the hiding switch runs on every resume, but only for super VIPs.
		if (isLogin && UserInfoHelper.getUserInfo().getData().getVipType() == VipType.SUPER_VIP) {
			loadVipHiding();
		}

		// Example: a tap on login sets loginPending; coming back logged in opens MainActivity,
		// while coming back still logged out resets the flag, so a later unrelated resume does not
		// navigate.
		if(loginPending && LoginUtils.isLoggedIn()){
			openMainActivity();
		}else{
			loginPending = false;
		}
	}

	/**
	 * False until the hiding state from the server is known. While it is false, a successful
	 * setVipHidden shows no toast, which keeps the sync from loadVipHiding silent; every
	 * successful setVipHidden on this screen then sets it true.
	 */
	private boolean vipStateLoaded = false;

	/**
	 * Trace: the server reports hiding on while the box is unchecked, so setChecked(true) fires
	 * onCheckedChanged and then setVipHidden(true), whose success finds vipStateLoaded false,
	 * skips the toast and sets the flag. If the server reports hiding off, the box is left as it
	 * is and the flag is set right away, so the user's next toggle shows a toast.
	 */
	private void loadVipHiding() {
		// Nothing is requested without an AccessToken entry in the image cache, and the empty
		// onResult leaves the box as it is.
		if (CacheManager.getImageCache().contains("AccessToken")) {
			ExchangeApi.fetchUserInfo(
					(String) CacheManager.getImageCache().get("AccessToken"))
					.execute(new ResultCallback<UserInfoResult>() {

						@Override
						public void onResult(UserInfoResult userInfoResult) {
						}

						@Override
						public void onSuccessResult(
								UserInfoResult userInfoResult) {

							// vip隐身项操作同是超级vip，且超级vip有权看到vip隐身项设置 所以 不需要在vip以下账号进
							if (userInfoResult.getData().isVipHiding()){
								vipHideCheckBox.setChecked(true);
							} else {
								vipStateLoaded = true;
							}
						}

					});
		}
	}

	/**
	 * Sends the new hiding value with the cached token. On success, and only while this screen is
	 * the current activity, it requests fresh user data and may show a toast. onResult sets the
	 * box back to the opposite of checked; the listener is still attached, so that runs
	 * onCheckedChanged again with the restored value.
	 */
	public void setVipHidden(final boolean checked) {
		if (CacheManager.getImageCache().contains("AccessToken")) {
			ExchangeApi.setVipHiding((String)CacheManager.getImageCache().get("AccessToken"), checked)
					.execute(new ResultCallback<BaseResult>() {

						@Override
						public void onSuccessResult(BaseResult baseResult) {
							if (ActivityManager.getInstance().getCurrentActivity() instanceof SettingsActivity) {
								DataRequestHelper.requestUserData(SettingsActivity.this, false, false,
										false, false, false, false);
								
								if (vipStateLoaded) {
									if (checked) {
										ToastUtils.show(R.string.extreme_vip_opened,Toast.LENGTH_SHORT);
									} else {
										ToastUtils.show(R.string.extreme_vip_closed,Toast.LENGTH_SHORT);
									}
								}
								vipStateLoaded = true;

							}
						}

						@Override
						public void onResult(BaseResult baseResult) {

							vipHideCheckBox.setChecked(!checked);
						}
					});
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Every switch change ends up here, whether the user taps the box or its row in onClick.
		switch (buttonView.getId()) {
		case R.id.id_settings_vip_hide_checkbox:
			// A user below super VIP gets the box forced off and the buy dialog, and no request is
			// sent.
			if (UserInfoHelper.getUserInfo().getData().getVipType() == VipType.SUPER_VIP) {
				setVipHidden(isChecked);
			} else {
				vipHideCheckBox.setChecked(false);
				showBuyVipDialog();
			}
			break;
		case R.id.id_settings_live_notify_checkbox:
			ToastUtils.show(isChecked ? R.string.favorite_stars_notify_opened : R.string.favorite_stars_notify_closed,Toast.LENGTH_SHORT);
			// apply writes the preference in the background; onCreate reads it back the next time
			// the screen opens.
			SharedPrefs.getPreferences().edit().putBoolean("favorite_star_online_hint", isChecked).apply();
			break;
		case R.id.settings_broadcast_checkbox:
			// RoomState gets the new value at once, and the preference keeps it for the next
			// onCreate.
			RoomState.setShowBroadcast(isChecked);
			ToastUtils.show(isChecked ? R.string.broadcast_opened : R.string.broadcast_closed, Toast.LENGTH_SHORT);
			SharedPrefs.getPreferences().edit().putBoolean("show_broadcast_marquee", isChecked).apply();
			break;
		case R.id.settings_gift_checkbox:
			RoomState.setShowGift(isChecked);
			ToastUtils.show(isChecked ? R.string.gift_opened : R.string.gift_closed, Toast.LENGTH_SHORT);
			SharedPrefs.getPreferences().edit().putBoolean("show_gift_marquee", isChecked).apply();
			break;
		case R.id.settings_enter_message_checkbox:
			RoomState.setShowGift(isChecked);
			ToastUtils.show(isChecked ? R.string.enter_message_opened : R.string.enter_message_closed, Toast.LENGTH_SHORT);
			SharedPrefs.getPreferences().edit().putBoolean("show_enter_message", isChecked).apply();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Switch rows only flip their checkbox here; the saving and toasts happen in
		// onCheckedChanged.
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.id_settings_login_layout:
			Analytics.trackEvent("user", "click", "setting_login", 0);
			loginPending = true;
			startActivity(new Intent(this,LoginActivity.class));
			break;
		case R.id.id_settings_modify_password_layout:
			startActivity(new Intent(this, SetPasswordActivity.class));
			com.umeng.a.c.b(this, "key_settings_page_item_click", SettingsItem.MODIFY_PASSWORD.getLabel());
			break;
		case R.id.id_phone_binding:
			Intent intent = new Intent(this, BoundMobileActivity.class);;
			// Uses the user info captured in onCreate, not a fresh read.
			intent.putExtra("userName",
					userInfo.getData().getUserName());
			startActivity(intent);
			break;
			
		case R.id.id_settings_vip_hide_layout:
			vipHideCheckBox.setChecked(!vipHideCheckBox.isChecked());
			break;
		case R.id.id_settings_push_notify_layout:
			startActivity(new Intent(this, MessagePushRemindActivity.class));
			break;
		case R.id.id_settings_live_notify_layout:
			liveNotifyCheckBox.setChecked(!liveNotifyCheckBox.isChecked());
			com.umeng.a.c.b(this, "key_settings_page_item_click", SettingsItem.STAR_NOTIFY.getLabel());
			break;
		case R.id.settings_broadcast_switcher_layout:
			broadcastCheckBox.setChecked(!broadcastCheckBox.isChecked());
			com.umeng.a.c.b(this, "key_settings_page_item_click", SettingsItem.BROADCAST_TRACK.getLabel());
			break;
		case R.id.settings_gift_switcher_layout:
			giftCheckBox.setChecked(!giftCheckBox.isChecked());
			com.umeng.a.c.b(this, "key_settings_page_item_click", SettingsItem.GIFT_TRACK.getLabel());
			break;
		case R.id.settings_enter_message_switcher_layout:
			enterMessageCheckBox.setChecked(!enterMessageCheckBox.isChecked());
			com.umeng.a.c.b(this, "key_settings_page_item_click", SettingsItem.ENTERY_MESSAGE.getLabel());
			break;
		case R.id.id_settings_set_theme_layout:
			// Cycles the saved theme ordinal and wraps to the start: with three Theme values,
			// ordinal 2 becomes (2 + 1) % 3 = 0. A missing key starts from NORMAL, and commit
			// writes at once, unlike the apply calls the switches use.
			int theme = SharedPrefs.getPreferences().getInt("theme", Theme.NORMAL.ordinal());
			theme = (theme + 1) % Theme.values().length;
			SharedPrefs.getPreferences().edit().putInt("theme", theme).commit();
			
			Set<Activity> activities = ActivityManager.getInstance().getActivities();
			if (activities != null) {
				Iterator<Activity> iterator = activities.iterator();
				while (iterator.hasNext())
				{
				    Activity activity = iterator.next();
					if (!(activity instanceof BaseActivity)) {
						continue;
					}
					int now = ((BaseActivity)activity).getThemeResID();
					if (now != -1) {
						for (Theme gt : Theme.values()) {
							if (gt.matchResId(now) != -1) {
								break;
							}
						}
					}
				}
			}
			break;
		case R.id.id_advice_about_layout:
			startActivity(new Intent(this, AdviceActivity.class));
			com.baidu.mobstat.d.a(this, "me_set_feedback", "pass", 1);
			com.umeng.a.c.b(this, "me_set_feedback");
			com.umeng.a.c.b(this, "key_settings_page_item_click", SettingsItem.ABOUT_TTXIU.getLabel());
			break;
		case R.id.id_clean_about_layout:
			ToastUtils.show("清理完成", Toast.LENGTH_SHORT);
			com.umeng.a.c.b(this, "key_settings_page_item_click", SettingsItem.ABOUT_TTXIU.getLabel());
			break;
		case R.id.id_settings_about_layout:
			// The hasNewVertion extra passes the flag read in onCreate on to AboutActivity.
			if(hasNewVersion){
				Intent intent1 = new Intent();
				intent1.putExtra("hasNewVertion", true);
				intent1.setClass(this, AboutActivity.class);
				startActivity(intent1);		
			}else {
				Intent intent2 = new Intent();
				intent2.putExtra("hasNewVertion", false);
				intent2.setClass(this, AboutActivity.class);
				startActivity(intent2);
				com.umeng.a.c.b(this, "key_settings_page_item_click", SettingsItem.ABOUT_TTXIU.getLabel());
			}
			break;
		case R.id.id_settings_logout_layout:
			showLogoutDialog();
			com.baidu.mobstat.d.a(this, "me_set_quit", "pass", 1);
			com.umeng.a.c.b(this, "me_set_quit");
			com.umeng.a.c.b(this, "key_settings_page_item_click", SettingsItem.LOGOUT.getLabel());
			com.umeng.a.c.b(this, "me_set_quit");
			break;
		}
	}

	/**
	 * Only a positive button is set, and it opens NewBuyVipActivity.
	 */
	private void showBuyVipDialog() {
		MessageDialog dialog = new MessageDialog(this);
		dialog.setPositiveText(R.string.buy_now);
		dialog.setMessage(R.string.super_vip_can_open);
		dialog.setPositiveClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingsActivity.this, NewBuyVipActivity.class));
			}
		});
		dialog.show();
	}

	@Override
	public void onDataChanged(EventType eventType, Object data) {
		if (EventType.SETTING_HAS_NEW_VERTION.equals(eventType)) {
		}
		
	}
}
