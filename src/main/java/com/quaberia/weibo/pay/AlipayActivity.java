/*
 * Lets a user recharge coins through the payment app by picking a listed amount, typing one, or
 * paying a preset amount passed in the intent. It then requests an order string from the server
 * and hands it to AlipayPayer, whose reply arrives on resultHandler. The text field and the price
 * options share amount and selectedOption: tapping an option writes its tag into the field, and
 * onTextChanged parses the field into amount and clears the highlight. startPay runs from the
 * recharge button or from packageReceiver after a package install. The receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.quaberia.weibo.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.pay.alipay.AlipayInstallChecker;
import com.quaberia.weibo.pay.alipay.AlipayPayer;
import com.quaberia.weibo.pay.alipay.PayResultParser;
import com.lorrovio.lib.ActivityManager;
import com.lorrovio.lib.api.OrderApi;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.AlipayOrderNumberResult;
import com.lorrovio.lib.model.Finance;
import com.lorrovio.lib.model.FirstRechargeAwardResult;
import com.lorrovio.lib.model.UserInfoResult;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.KeyboardUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.UserInfoHelper;

public class AlipayActivity extends BaseSlideClosableActivity implements View.OnClickListener, TextWatcher {
	/**
	 * Amount to pay, parsed from the text field, and 0 when the field is empty. When there is a
	 * preset, this value is replaced by presetMoney only at the moment recharge is tapped.
	 */
	private long amount;
	private EditText amountInput;
	/**
	 * The currently highlighted price option. Its selected state tells onClick whether the amount
	 * came from a listed option or was typed by hand.
	 */
	private View selectedOption;
	
	private String payKey;
	/**
	 * Preset amount from the "Money" extra. It is 0 when the extra is absent, and 0 turns on the
	 * typed-amount checks in onClick.
	 */
	private int presetMoney;
	private LinearLayout priceListLayout;
	private LinearLayout newGiftLayout;
	private TextView payDescription;
	private TextView newGiftPayText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_recharge_alipay);
		findViewById(R.id.recharge).setOnClickListener(this);
		findViewById(R.id.select_other_recharge).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.title_tv)).setText(R.string.alipay);
		priceListLayout = (LinearLayout) findViewById(R.id.layout_price_list);
		newGiftLayout = (LinearLayout) findViewById(R.id.layout_new_gift);
		payDescription = (TextView) findViewById(R.id.pay_description);
		newGiftPayText = (TextView) findViewById(R.id.new_gift_pay_tv);
		findViewById(R.id.select_money1).setOnClickListener(this);
		findViewById(R.id.select_money2).setOnClickListener(this);
		findViewById(R.id.select_money3).setOnClickListener(this);
		findViewById(R.id.select_money4).setOnClickListener(this);
		findViewById(R.id.select_money5).setOnClickListener(this);
		amountInput = (EditText) findViewById(R.id.select_money6);
		
		Bundle bundle = getIntent().getExtras();
		presetMoney = bundle.getInt("Money");
		// Only a positive preset fills the field and reads "key". A key sent without Money is
		// ignored, so the normal price list is shown.
		if (presetMoney > 0) {
			payKey = bundle.getString("key");
			Integer money = presetMoney;
			amountInput.setText(money.toString());
			newGiftPayText.setText(money.toString() + getString(R.string.pay_yuan));
			amountInput.setSelection(amountInput.length());
		}
		
		//获取用户最新信息
        UserInfoResult userInfo = UserInfoHelper.getUserInfo();
        Finance finance = userInfo.getData().getFinance();
        if (null != finance) {
        	((TextView) findViewById(R.id.id_coin_count_textview)).setText(String.valueOf(finance.getCoinCount()));
        } else {
        	((TextView) findViewById(R.id.id_coin_count_textview)).setText("0");
        }
        ((TextView) findViewById(R.id.user_id)).setText(String.valueOf(userInfo.getData().getId()));
		
		// The listener is attached only after the preset text is set. Attached earlier, that
		// setText would run onTextChanged while selectedOption is still null, because it is
		// assigned only further down.
		amountInput.addTextChangedListener(this);
		
		if (payKey != null) {
			priceListLayout.setVisibility(View.GONE);
			newGiftLayout.setVisibility(View.VISIBLE);
			newGiftPayText.setVisibility(View.VISIBLE);
			payDescription.setText(R.string.new_gift_pay_description);
		} else {
			priceListLayout.setVisibility(View.VISIBLE);
			newGiftLayout.setVisibility(View.GONE);
			newGiftPayText.setVisibility(View.GONE);
			payDescription.setText(R.string.select_recharge_money);
		}
		
		// Watches for package installs so that startPay can run again once the package named in
		// packageReceiver is added.
		IntentFilter packageIntentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		packageIntentFilter.addDataScheme("package");
		registerReceiver(packageReceiver, packageIntentFilter);
		
		// Gives selectedOption a non-null starting value, so isSelected and setSelected have a
		// target before any option has been tapped.
		selectedOption = getWindow().getDecorView();
		
		loadFirstRechargeAward();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recharge:
			// The checks apply only to a typed amount with no preset: it must be a multiple of 100
			// and at most 50000. For example, 150 and 50100 are rejected and 200 passes. An amount
			// of 0 passes here and is stopped in startPay.
			if (presetMoney == 0) {
				if (selectedOption.isSelected() == false) {
					if (amount % 100 != 0) {
						ToastUtils.showToast(R.string.money_put_error, 0);
						return;
					}
					if (amount > 50000) {
						ToastUtils.showToast(R.string.money_put_max, 0);
						return;
					}
				}
			} else {
				// A preset always overrides whatever is in the text field.
				amount = presetMoney;
			}
			startPay();
			break;
		case R.id.select_other_recharge:
			finish();
			break;
		case R.id.back_btn:
			finish();
			break;
		default:
			Object tag = v.getTag();
			if (tag != null) {
				// Order matters here. setText fires onTextChanged, which clears the old highlight,
				// and only then is the tapped view selected and remembered.
				amountInput.setText(tag.toString());
				amountInput.setSelection(amountInput.length());
				selectedOption.setSelected(false);
				v.setSelected(true);
				selectedOption = v;
			}
			break;
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(packageReceiver);
	}


	private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Payment starts only when the added package's data string equals this exact value;
			// any other install is ignored.
			if (TextUtils.equals(intent.getDataString(), "package:com.alipay.android.app")) {
				startPay();
			}
		}
	};

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// An empty field means 0. Any other text is parsed as a whole number.
		if (s.length() == 0) {
			amount = 0;
		} else {
			amount = Long.parseLong(s.toString());
			amount = Long.parseLong(s.toString());
		}
		// Every edit clears the highlight, including the edit made by tapping an option, so a
		// hand-typed amount is always subject to the checks in onClick.
		selectedOption.setSelected(false);
	}
	
	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	/**
	 * Returns the text between the first leftLabel and the next rightLabel after it. For example,
	 * text "a={x};b" with labels "a={" and "}" gives "x". It returns null if any argument is empty
	 * or either label is not found.
	 */
	private String extractValue(String text, String leftLabel, String rightLabel) {
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(leftLabel) || TextUtils.isEmpty(rightLabel)) {
			return null;
		}
		
		int startIndex = text.indexOf(leftLabel);
		if (startIndex >= 0) {
			startIndex += leftLabel.length();
			int endIndex = text.indexOf(rightLabel, startIndex);
			if (endIndex >= 0) {
				return text.substring(startIndex, endIndex);
	        } else {
	        	return null;
	        }
		} else {
			return null;
		}
	}
	

	private Handler resultHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String resultString = (String) msg.obj;
			// Success requires all three: resultStatus is "9000", success is "true", and the
			// parser returns 2. A missing label makes its value null, which counts as failure.
			String resultStatus = extractValue(resultString, "resultStatus={", "}");
			String success = extractValue(resultString, "success=\"", "\"");
			int result = PayResultParser.parseResultCode(resultString);
			if ("9000".equals(resultStatus) && "true".equals(success) && result == 2) {
				EventCenter.getInstance().postEvent(EventType.NEW_USER_GIFT_ALIPAY_SUCCESS);
				ToastUtils.showToast(R.string.recharge_tip_success, 0);
				DataRequestHelper.refreshUserInfoPartial(AlipayActivity.this);
			} else {
				ToastUtils.showToast(R.string.recharge_tip_failure, 0);
			}
		}
	};
	
	private void startPay() {
		// Stops a zero amount, which the recharge checks let through, and also covers calls that
		// come from packageReceiver.
		if (amount == 0) {
			ToastUtils.showToast(R.string.select_amount, 0);
			return;
		}
		
		// An order is requested only when the checker reports the app installed; otherwise an
		// install is requested instead.
		if (AlipayInstallChecker.isAlipayInstalled(this)) {
			requestOrder();
		} else {
			AlipayInstallChecker.requestInstall(this);
		}
	}
	
	private void requestOrder() {
		UserInfoResult userInfo = UserInfoHelper.getUserInfo();
        if (userInfo!=null){
        	long sellerId = userInfo.getData().getId();
        	long buyerId = userInfo.getData().getId();
        	// The current user's id goes into both id slots, together with amount and payKey.
        	// payKey is null outside the preset flow.
        	OrderApi.requestAlipayOrderNumber(sellerId, amount, buyerId, payKey).execute(new ResultCallback<AlipayOrderNumberResult>() {
        		@Override
        		public void handleResult(AlipayOrderNumberResult result) {
        			// The order string is handed to the payer only while this activity is still
        			// the current one; otherwise the response is dropped.
        			if(ActivityManager.getInstance().isCurrentActivity(AlipayActivity.this)) {
        				ToastUtils.dismissLoading();
        				String orderString = result.getData().getOrderInfo();
        				new AlipayPayer().pay(orderString, resultHandler, 0,AlipayActivity.this);
        			}
        		}

        		@Override
        		public void onResult(AlipayOrderNumberResult result) {
        			ToastUtils.dismissLoading();
        			ToastUtils.showToast(R.string.request_order_number_fail, 0);
        		}
        	});
        	ToastUtils.showLoading(this, getString(R.string.requesting_order_number));
		} else {
			ActivityRouter.gotoLogin(this);
		}
	}
	
	@Override
	protected void hideInputSoft() {
		KeyboardUtils.hideSoftInput(getCurrentFocus());
	}
	
	/**
     * 加载首冲奖励文案信息
     */
    private void loadFirstRechargeAward() {
        // The access token used for this request is read from the image cache under the key
        // "AccessToken".
        OrderApi.requestFirstRechargeAward((String)CacheManager.getImageCache().get("AccessToken")).execute(new ResultCallback<FirstRechargeAwardResult>() {
            @Override
            public void handleResult(FirstRechargeAwardResult result) {
                if (result.getData().ismFlag() && result.getData().getmInfo().length > 0) {
                    // The info pieces are joined in order with no separator, so {"a","b"} becomes
                    // "ab".
                    String lastResult = "";
                    String[] array = result.getData().getmInfo();
                    for (String s : array) {
                        lastResult += s;
                    }
                    ((TextView)findViewById(R.id.first_recharge_award)).setText(lastResult);
                    findViewById(R.id.first_recharge_award).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.first_recharge_award).setVisibility(View.GONE);
                }
            }

            @Override
            public void onResult(FirstRechargeAwardResult result) {
                findViewById(R.id.first_recharge_award).setVisibility(View.GONE);
            }
        });
    }
}
