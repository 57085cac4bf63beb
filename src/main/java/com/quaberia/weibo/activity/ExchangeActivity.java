/*
 * Lets the user convert beans into coins. The typed amount is checked against the bean count on
 * screen, which comes from the "bean_count" extra; a valid amount opens an AuthCodeDialog, and the
 * confirmed code goes out with the amount through exchangeCoins. On success the on-screen bean
 * count and the cached user finance are lowered, the records are reloaded with loadRecords, and
 * user info is synced. Both network calls need an "AccessToken" in CacheManager's image cache and
 * do nothing without it.
 */
package com.quaberia.weibo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.quaberia.weibo.widget.AuthCodeDialog;
import com.lorrovio.lib.api.ExchangeApi;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.model.ExchangeRecordListResult;
import com.lorrovio.lib.model.Finance;
import com.lorrovio.lib.model.UserInfoResult;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;
import com.lorrovio.lib.util.Analytics;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.sdk.request.BaseResult;
import com.lorrovio.sdk.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description 兑换金币页面
 * 
 */
public class ExchangeActivity extends BaseSlideClosableActivity implements OnClickListener {

	private EditText inputNum;
	private TextView outputNum;
	/**
	 * Each row holds the shortened time and the coin amount twice; loadRecords clears and refills
	 * the list.
	 */
	private List<String[]> exchangeRecords = new ArrayList<String[]>();

	public void loadRecords(int offset, int count) {
		if (CacheManager.getImageCache().contains("AccessToken")) {
			ExchangeApi.getExchangeRecords((String) CacheManager.getImageCache().get("AccessToken"), offset, count).execute(new ResultCallback<ExchangeRecordListResult>() {

				@Override
				public void onSuccessResult(ExchangeRecordListResult result) {
					List<ExchangeRecordListResult.Data> dataList = result.getDataList();
					// An empty page shows the zero view and leaves any existing rows as they are.
					if (dataList.size() == 0) {
						findViewById(R.id.id_exchange_zero_view).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.id_exchange_zero_view).setVisibility(View.GONE);
						exchangeRecords.clear();
						for (ExchangeRecordListResult.Data data : dataList) {
							if (data.getTimestamp() != null) {
								// Timestamps are epoch-millisecond strings; the 16-character
								// "yyyy/MM/dd HH:mm" text is cut from index 5 to 16, dropping the
								// year and slash so "MM/dd HH:mm" remains, and is written back
								// into data.
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
								Date date = new Date(Long.parseLong(data.getTimestamp()));
								String sDateTime = sdf.format(date);// 格式化时间戳
								data.setTimestamp(sDateTime.substring(5, 16));
							}
							// A missing timestamp becomes an empty string in the row.
							String[] array = { data.getTimestamp() == null ? "" : data.getTimestamp(), String.valueOf(data.getmCoin()), String.valueOf(data.getmCoin()) };
							exchangeRecords.add(array);
						}
					}
				}

				@Override
				public void onResult(ExchangeRecordListResult result) {
				}
			});
		}
	}

	public void exchangeCoins(int coin, String authCode) {
		if (CacheManager.getImageCache().contains("AccessToken")) {
			ExchangeApi.exchange((String) CacheManager.getImageCache().get("AccessToken"), coin, authCode).execute(new ResultCallback<BaseResult>() {

				@Override
				public void onSuccessResult(BaseResult result) {
					ToastUtils.showToast(R.string.exchange_success, Toast.LENGTH_SHORT);
					TextView bean_count = (TextView) findViewById(R.id.bean_count);
					// The new balance is the on-screen count minus the amount still in the input
					// field: 500 shown with 120 typed leaves 380.
					bean_count.setText(String.valueOf(Integer.parseInt(((TextView) findViewById(R.id.bean_count)).getText().toString()) - Integer.parseInt(inputNum.getText().toString())));
					Finance finance;
					UserInfoResult userInfoResult = UserInfoHelper.getUserInfo();
					// Writes the new balance into the cached user info, creating a Finance when
					// the cached data has none.
					finance = userInfoResult.getData().getFinance();
					if (finance != null) {
						finance.setBeanCount(Integer.parseInt(((TextView) findViewById(R.id.bean_count)).getText().toString()));
					} else {
						finance = new Finance();
						finance.setBeanCount(Integer.parseInt(((TextView) findViewById(R.id.bean_count)).getText().toString()));
						userInfoResult.getData().setFinance(finance);
					}
					// Refreshes the first 50 records so the new exchange shows up.
					loadRecords(0, 50);
					DataRequestHelper.syncUserInfo(ExchangeActivity.this, false, false, false, false, false, false);
					// Analytics value 1 marks success; onResult sends 2 along with a failure
					// toast.
					Analytics.onEvent("right-menu", "click", "right-menu-exchange-page", 1L);
				}

				@Override
				public void onResult(BaseResult result) {
					Analytics.onEvent("right-menu", "click", "right-menu-exchange-page", 2L);
					ToastUtils.showToast(R.string.exchange_faile, Toast.LENGTH_SHORT);
				}
			});
		}
	}

	@Override
	public void onAuthCodeConfirmed(String authCode) {
		// Takes the amount from the input field as it stands when the code arrives.
		exchangeCoins(Integer.parseInt(inputNum.getText().toString()), authCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.bt_exchange:
			// Checks run in order: empty, zero, above the shown balance, and only an amount
			// passing all three opens the code dialog. With 500 shown, "0" is refused, "600" is
			// refused as too high, and "120" opens the dialog.
			if (StringUtils.isEmpty(inputNum.getText().toString())) {
				ToastUtils.showToast(R.string.exchange_input_null, Toast.LENGTH_SHORT);
			} else if (Integer.parseInt(inputNum.getText().toString()) == 0) {
				ToastUtils.showToast(R.string.exchange_coin_null, Toast.LENGTH_SHORT);
			} else if (Integer.parseInt(inputNum.getText().toString()) > Integer.parseInt(((TextView) findViewById(R.id.bean_count)).getText().toString())) {
				ToastUtils.showToast(R.string.exchange_coin_lack, Toast.LENGTH_SHORT);
			} else {
				new AuthCodeDialog(this, this, false).show();
			}
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_exchange_coin);
		findViewById(R.id.bt_exchange).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.bean_count)).setText(intent.getStringExtra("bean_count"));
		inputNum = (EditText) findViewById(R.id.id_input_num);
		// Digits only, so the parse below sees no signs or decimals.
		inputNum.setInputType(InputType.TYPE_CLASS_NUMBER);
		outputNum = (TextView) findViewById(R.id.id_output_num);
		inputNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Mirrors the click checks as the user types, showing zero coins for empty or
					// too-large input and otherwise the typed amount between two text resources.
					if (StringUtils.isEmpty(s.toString())) {
						ToastUtils.showToast(R.string.exchange_input_null, Toast.LENGTH_SHORT);
						outputNum.setText(getString(R.string.can_get_zero_coin));
					} else if (Integer.parseInt(inputNum.getText().toString()) > Integer.parseInt(((TextView) findViewById(R.id.bean_count)).getText().toString())) {
						ToastUtils.showToast(R.string.exchange_coin_lack, Toast.LENGTH_SHORT);
						outputNum.setText(getString(R.string.can_get_zero_coin));
					} else {
						outputNum.setText(getString(R.string.can_get_) + s + getString(R.string.gold_coin));
					}
				} catch (NumberFormatException e) {
					// Text that does not fit an int, such as "9999999999", lands here; clearing
					// the field fires this watcher again with empty text, which shows the
					// empty-input toast and zero coins.
					ToastUtils.showToast(R.string.exchange_coin_lack, Toast.LENGTH_SHORT);
					inputNum.setText("");
				}
			}
		});
	}
}
