/*
 * Acts as the hub screen for choosing a payment method. Each method button opens its screen only
 * for a logged-in user, and otherwise opens LoginActivity. The optional "key" and "Money" extras
 * are forwarded to the payment-app, bank-card and WeChat screens, and a present key hides the
 * handset-card option. The handset-card option instead passes the user's id, nickname and coin
 * count from cached user info. The award banner's text and link come from a cached properties map,
 * read once in onCreate.
 */
package com.quaberia.weibo.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.BannerActivity;
import com.quaberia.weibo.activity.LoginActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lorrovio.lib.model.Finance;
import com.lorrovio.lib.model.UserInfoResult;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.sdk.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

public class PayActivity extends BaseSlideClosableActivity implements
		View.OnClickListener {
	private String payKey;
	private int money;
	/**
	 * Static, so its value is shared by every instance. Only showRechargeAward sets it, and only
	 * when the tip entry exists.
	 */
	private static String awardLink;
	private IWXAPI wxApi;
	private String coinCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_pay);
		findViewById(R.id.pay_by_alipay).setOnClickListener(this);
		findViewById(R.id.pay_by_bank_card).setOnClickListener(this);
		findViewById(R.id.pay_by_handset_card).setOnClickListener(this);
		findViewById(R.id.pay_by_wechat).setOnClickListener(this);
		findViewById(R.id.id_recharge_award).setOnClickListener(this);
		showRechargeAward();
		findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.title_tv)).setText(R.string.recharge_star_coin);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			payKey = bundle.getString("key");
			// getInt gives 0 when "Money" is missing, and that 0 is forwarded as is.
			money = bundle.getInt("Money");
		}
		if (payKey != null) {
			findViewById(R.id.pay_by_handset_card).setVisibility(View.GONE);
		}
	}

	private void showRechargeAward() {
		if (CacheManager.getImageCache().contains("properties_list")) {
			HashMap<String, String> map = (HashMap<String, String>) CacheManager.getImageCache().get("properties_list");
			if (map.get("first_charge_Marquee_tip") != null) {
				// A tip containing "*" is split in two: the first piece is shown and the second
				// piece becomes the link. For example, "Bonus*page" shows "Bonus" and stores
				// "page". This assumes the split yields at least two pieces.
				if (map.get("first_charge_Marquee_tip").contains("*")) {
					List<String> list = StringUtils.split(map.get("first_charge_Marquee_tip"), "*");
					((TextView) findViewById(R.id.id_recharge_award)).setText(list.get(0));
					awardLink = list.get(1);
				} else {
					((TextView) findViewById(R.id.id_recharge_award)).setText(map.get("first_charge_Marquee_tip"));
					awardLink = "";
				}
				findViewById(R.id.id_recharge_award).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.id_recharge_award).setVisibility(View.GONE);
			}
		} else {
			findViewById(R.id.id_recharge_award).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.pay_by_alipay:
			if (LoginUtils.isLoggedIn()) {
				intent = new Intent(this, AlipayActivity.class);
				intent.putExtra("key", payKey);
				intent.putExtra("Money", money);
				startActivity(intent);
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.pay_by_bank_card:
			if (LoginUtils.isLoggedIn()) {
				intent = new Intent(this, UPPayActivity.class);
				intent.putExtra("key", payKey);
				intent.putExtra("Money", money);
				startActivity(intent);
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.pay_by_handset_card:
			if (LoginUtils.isLoggedIn()) {
				// The coin count falls back to "0" when the cached user has no finance data.
				UserInfoResult userInfo = UserInfoHelper.getUserInfo();
				Finance finance = userInfo.getData().getFinance();
				if (null != finance) {
					coinCount = String.valueOf(finance.getCoinCount());
				} else {
					coinCount = String.valueOf("0");
				}
				Long userId = userInfo.getData().getId();
				String userName = userInfo.getData().getNickName();
				intent = new Intent(this, HandsetCardPayActivity.class);
				intent.putExtra("coin", coinCount);
				// The id is read back with getLong by HandsetCardPayActivity, and the coin count
				// is sent as a string.
				intent.putExtra("userId", userId);
				intent.putExtra("userName", userName);
				startActivity(intent);
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.pay_by_wechat:
			// A new API handle is created on each tap. WeChatPayActivity opens only for a
			// logged-in user whose device has the app installed; otherwise a toast is shown.
			wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
			if (!LoginUtils.isLoggedIn()) {
				startActivity(new Intent(this, LoginActivity.class));
			} else if (wxApi.isWXAppInstalled()) {
				intent = new Intent(this, WeChatPayActivity.class);
				intent.putExtra("key", payKey);
				intent.putExtra("Money", money);
				startActivity(intent);
			} else {
				ToastUtils.showToast(getString(R.string.wx_has_abnormal), 0);
			}
			break;
		case R.id.id_recharge_award:
			// An empty link means the tip had no "*", so tapping the banner does nothing.
			if (!awardLink.equals("")) {
				intent = new Intent(this, BannerActivity.class);
				intent.putExtra("click_url", awardLink);
				intent.putExtra("title", getString(R.string.recharge_award_title));
				startActivity(intent);
			}
			break;
		case R.id.back_btn:
			finish();
			break;
		}

	}

}
