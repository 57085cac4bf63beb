/*
 * Lets the user buy, renew or gift a one- or twelve-month VIP membership paid in coins. onCreate
 * reads the cached user info to show either the buy panel or the renew panel with its days left,
 * and wires the buttons. Each purchase route sets the shared period field first and then goes
 * through purchaseVip. purchaseVip checks login and coin balance, then calls buyVip for the
 * current user or giveVip for another user id. Success resyncs user info and shows a confirmation;
 * a self-purchase also reloads the expiry text.
 */
package com.quaberia.weibo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.quaberia.weibo.widget.BuyVipPromptDialog;
import com.quaberia.weibo.widget.GiveVipDialog;
import com.quaberia.weibo.widget.RenewVipDialog;
import com.lorrovio.lib.widget.dialog.LoadingDialog;
import com.lorrovio.lib.ActivityManager;
import com.lorrovio.lib.api.ExchangeApi;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.api.VipApi;
import com.lorrovio.lib.constant.VipModel.Period;
import com.lorrovio.lib.constant.type.VipType;
import com.lorrovio.lib.model.UserArchiveResult;
import com.lorrovio.lib.model.UserInfoResult;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.sdk.request.BaseResult;

public class NewBuyVipActivity extends BaseSlideClosableActivity implements View.OnClickListener{
	private UserInfoResult userInfo;//用户信息
	/**
	 * Shared by the click handlers, the renew dialog callbacks and purchaseVip; each entry point
	 * sets it before a purchase is attempted.
	 */
	private Period period = Period.ONE;        //默认订单期限为一个月

	private TextView renew_msg;
	private GiveVipDialog give_dialog;

	private boolean isUpgradeExtremeVip;

	private LoadingDialog loadingDialog;

	/**
	 * The prompt is built only while this activity is current, so calls from network callbacks
	 * after the user leaves show nothing. content and confirm are string resource ids.
	 */
	private void showConfirmDialog(int content,int confirm,BuyVipPromptDialog.ConfirmListener confirmListener) {
		if (ActivityManager.getInstance().isCurrentActivity(this)) {
			BuyVipPromptDialog customDialog = new BuyVipPromptDialog(NewBuyVipActivity.this, confirmListener);
			customDialog.setSureButtonVisible(true);
			customDialog.setPromptText(getResources().getString(content));
			customDialog.setSureButtonText(getResources().getString(confirm));
			customDialog.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_new_buy_vip);
		isUpgradeExtremeVip = getIntent().getBooleanExtra("is_upgrade_extreme_vip",false);
		initTitle();
		initVipLimits();
		initVipState();
		findViewById(R.id.btn_yue_give).setOnClickListener(this);
		findViewById(R.id.btn_yue_buy).setOnClickListener(this);
		findViewById(R.id.btn_nian_give).setOnClickListener(this);
		findViewById(R.id.btn_nian_buy).setOnClickListener(this);
		findViewById(R.id.renew_but).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);

		loadingDialog = LoadingDialog.create(this);
	}

	/**
	 * Set once by initVipState: NONE for non-members and COMMON_VIP for any other type. buyVip's
	 * success message is chosen from it.
	 */
	private VipType originalVipType;

	private void initVipState() {
		userInfo = UserInfoHelper.getUserInfo();
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_renew_vip);
		LinearLayout viplayout = (LinearLayout) findViewById(R.id.ll_buy_vip);
		renew_msg=(TextView)findViewById(R.id.tv_renew_message);
		if(userInfo.getData().getVipType()==VipType.NONE){
			layout.setVisibility(View.GONE);
			viplayout.setVisibility(View.VISIBLE);
			originalVipType = VipType.NONE;
		} else {
			layout.setVisibility(View.VISIBLE);
			viplayout.setVisibility(View.GONE);
			// Integer division truncates and one is added. Example: an expiry 36 hours away gives
			// 129600000 / 86400000 = 1, plus 1, so "2" is shown.
			long d=(userInfo.getData().getVipExpires()-System.currentTimeMillis())/(24*3600*1000)+1;//转成天数
			String day="" + d;//从系统毫秒转换成天数
			renew_msg.setText(day + getBaseContext().getString(R.string.vip_deadline));
			originalVipType = VipType.COMMON_VIP;
		}

	}

	private void initTitle() {
		((TextView) findViewById(R.id.title_tv)).setText(getResources()
				.getString(R.string.vip_center));
	}

	private void initVipLimits(){
		// The array must hold at least four entries, read in order into the four limit labels.
		String[] text = getResources().getStringArray(R.array.normal_vip_limits);
		((TextView)findViewById(R.id.tv_vip_message)).setText(text[0]);
		((TextView)findViewById(R.id.tv_room_messsage)).setText(text[1]);
		((TextView)findViewById(R.id.tv_free_message)).setText(text[2]);
		((TextView)findViewById(R.id.tv_rank_message)).setText(text[3]);
	}

	/**
	 * period must already be set by the caller. A confirm with null data is ignored and leaves the
	 * dialog open.
	 */
	private void showGiveDialog(){
		give_dialog = new GiveVipDialog(this,new GiveVipDialog.OnUserConfirmListener() {
			@Override
			public void onConfirm(UserArchiveResult.Data data) {
				if(data!=null) {
					purchaseVip(data.getId());
					give_dialog.dismiss();
				}
			}
		});
		give_dialog.show();
	}

	public void showRenewDialog(){
		// Each opening starts at one month. The dialog's choices then overwrite period until onBuy
		// passes -1 to buy for the current user.
		period = Period.ONE;
		RenewVipDialog dialog = new RenewVipDialog(this, new RenewVipDialog.RenewVipListener() {
			@Override
			public void onOneMonthSelected() {
				period = Period.ONE;
			}

			@Override
			public void onTenMonthSelected() {
				period = Period.TWELVE;
			}

			@Override
			public void onBuy() {
				purchaseVip(-1);
			}

			@Override
			public void onRecharge() {
				Intent intent = new Intent(NewBuyVipActivity.this,NewPayActivity.class);
				startActivity(intent);
			}
		});
		dialog.show();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.renew_but://续费或开通vip
				showRenewDialog();
				break;
			case R.id.btn_yue_give:
				// Gift buttons set the period before opening the dialog because its confirm later
				// reads the field through purchaseVip.
				period = Period.ONE;
				showGiveDialog();
				break;
			case R.id.btn_yue_buy://一个月
				period = Period.ONE;
				purchaseVip(-1);
				break;
			case R.id.btn_nian_give:
				period = Period.TWELVE;
				showGiveDialog();
				break;
			case R.id.btn_nian_buy://一年
				period = Period.TWELVE;
				purchaseVip(-1);
				break;
			case R.id.back_btn:
				finish();
				break;
		}
	}

	/**
	 * One month needs 1000 coins, twelve months 10000, and any other period 0. The balance must be
	 * strictly greater, so exactly 1000 coins cannot buy one month.
	 */
	private boolean hasEnoughCoins(Period period){
		int need_coin_count = 0;
		if(Period.ONE.equals(period)){
			need_coin_count = 1000;
		} else if(Period.TWELVE.equals(period)){
			need_coin_count = 10000;
		}

		// The balance comes from UserInfoHelper at call time, not from the userInfo field captured
		// in initVipState.
		long now_coin_count = UserInfoHelper.getUserInfo().getData().getFinance().getCoinCount();
		return now_coin_count >need_coin_count;
	}

	/**
	 * A user_id of -1 means buy or renew for the logged-in user; any other value is the gift
	 * recipient. Logged-out users are sent to login, and too few coins opens a prompt whose
	 * confirm leads to NewPayActivity.
	 */
	private void purchaseVip(long user_id){
		if(LoginUtils.isLoggedIn()){
			if(hasEnoughCoins(period)){
				if(user_id == -1){
					buyVip(period);
				} else {
					giveVip(period,user_id);
				}
			} else {
				showConfirmDialog(R.string.money_not_enough, R.string.send_gift_recharge, new BuyVipPromptDialog.ConfirmListener() {
					@Override
					public void onConfirm() {
						Intent intent = new Intent(NewBuyVipActivity.this,NewPayActivity.class);
						startActivity(intent);
					}
				});
			}
		} else {
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
		}
	}

	private void buyVip(Period period) {
		loadingDialog.show();
		String[] args;
		// The action is chosen from the user info at purchase time: "buy" for a non-member,
		// "renew" otherwise.
		if(UserInfoHelper.getUserInfo().getData().getVipType() == VipType.NONE) {
			args = new String[]{"buy", "vip"};
		} else {
			args = new String[]{"renew", "vip"};
		}

		int goods_id = 0;
		// The cached "UserInfo" entry is marked COMMON_VIP for either period and written back
		// before the request is sent. goods_id is 0 for one month and 1 for twelve.
		UserInfoResult userInfoResult = (UserInfoResult) CacheManager.getImageCache().get("UserInfo");
		if(Period.ONE.equals(period)){
			goods_id = 0;
			userInfoResult.getData().setVipType(VipType.COMMON_VIP);
		} else {
			if(Period.TWELVE.equals(period)){
				goods_id = 1;
				userInfoResult.getData().setVipType(VipType.COMMON_VIP);
			}
		}
		CacheManager.getImageCache().put("UserInfo",userInfoResult);

		VipApi.buyVip(UserInfoHelper.getAccessToken(),args,goods_id).enqueue(new ResultCallback<BaseResult>() {
			@Override
			public void onSuccessResult(BaseResult result) {
				DataRequestHelper.syncUserInfo(NewBuyVipActivity.this,true,false,true,false,true,false);
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// The message follows the membership state recorded when the screen opened, not
				// the args chosen above.
				if(VipType.NONE == originalVipType){
					showConfirmDialog(R.string.buy_vip_success,R.string.confirm,null);
				} else {
					showConfirmDialog(R.string.renew_vip_success,R.string.confirm,null);
				}
				// Only this self-purchase path reloads the expiry text; giveVip does not, as its
				// goods go to another user id.
				refreshVipExpiry();
			}
			@Override
			public void onResult(BaseResult result) {
				// The dialog is always dismissed, but a toast appears only for a connection
				// failure while this activity is current; other failed results show nothing.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (ActivityManager.getInstance().isCurrentActivity(NewBuyVipActivity.this)) {
					if(result.isUnableConnectServer()) {
						ToastUtils.showToast(R.string.internet_error, Toast.LENGTH_LONG);
					}
				}
			}
		});
	}
	/**
	 * Fetches fresh user info and rewrites the days-left text with the same formula as
	 * initVipState. Its failure handler is empty, so the text stays unchanged.
	 */
	protected void refreshVipExpiry() {
		ExchangeApi.loadUserInfo(UserInfoHelper.getAccessToken()).enqueue(new ResultCallback() {
			public void handleResult(UserInfoResult result) {
				long d=(result.getData().getVipExpires()-System.currentTimeMillis())/(24*3600*1000)+1;//转成天数
				String day="" + d;//从系统毫秒转换成天数
				renew_msg.setText(day+getBaseContext().getString(R.string.vip_deadline));
			}

			public void onResult(UserInfoResult result) {

			}

			@Override
			public void onSuccessResult(BaseResult result) {
				handleResult((UserInfoResult) result);
			}

			@Override
			public void onResult(BaseResult result) {
				onResult((UserInfoResult) result);
			}
		});

	}





	private void giveVip(Period period,long user_id) {
		loadingDialog.show();
		int goods_id = 0;
		// Uses the same mapping as buyVip: goods id 0 for one month and 1 for twelve.
		// "new_buy_vip" is sent as a fixed string.
		if(!Period.ONE.equals(period)){
			if(Period.TWELVE.equals(period)){
				goods_id = 1;
			}
		}

		VipApi.giveVip(UserInfoHelper.getAccessToken(), "new_buy_vip", goods_id, user_id).enqueue(new ResultCallback<BaseResult>() {
			@Override
			public void onSuccessResult(BaseResult result) {
				DataRequestHelper.syncUserInfo(NewBuyVipActivity.this, true, false, true, false, true, false);
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				showConfirmDialog(R.string.give_vip_success, R.string.confirm, null);
			}

			@Override
			public void onResult(BaseResult result) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (ActivityManager.getInstance().isCurrentActivity(NewBuyVipActivity.this)) {
					if(result.isUnableConnectServer()) {
						ToastUtils.showToast(R.string.internet_error, Toast.LENGTH_LONG);
					}
				}
			}
		});
	}
}
