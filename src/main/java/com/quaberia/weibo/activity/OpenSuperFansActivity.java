/*
 * Lets the user buy a one-, two- or three-month super-fan membership for a room whose id comes
 * from the launching intent. Tapping a month button records the month count, disables that button
 * to mark it as chosen, re-enables the other two and rewrites the price label. The buy button runs
 * submitPurchase. It checks the month, the room id and the access token in that order, sends the
 * purchase request only if all three pass, and reports the result with a toast.
 */
package com.quaberia.weibo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.lorrovio.lib.api.SuperFansApi;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;
import com.lorrovio.sdk.request.BaseResult;
import com.lorrovio.sdk.request.TaskCallback;

import java.util.ArrayList;
import java.util.List;

public class OpenSuperFansActivity extends BaseSlideClosableActivity implements
		View.OnClickListener {

	private Button oneMonthBtn;
	private Button twoMonthBtn;
	private Button threeMonthBtn;
	private Button buyBtn;
	private TextView priceText;

	/**
	 * Holds the three month buttons so onClick can loop over them and enable every button except
	 * the one just picked.
	 */
	private List<Button> monthButtons = new ArrayList<Button>();

	/**
	 * Number of months chosen, 1 to 3. It stays 0 until a month button is tapped, and
	 * submitPurchase refuses to continue while it is 0.
	 */
	private int selectedMonth;

	private long roomId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_open_super_fans);
		initViews();

		// Falls back to 0 when the intent has no roomId extra, and submitPurchase treats 0 as a
		// failed room lookup.
		roomId = getIntent().getLongExtra("roomId", 0);
	}

	private void initViews() {
		((TextView) findViewById(R.id.title_tv))
				.setText(getResources().getString(R.string.open_super_fans));
		findViewById(R.id.back_btn).setOnClickListener(this);

		oneMonthBtn = (Button) findViewById(R.id.id_open_super_fans_one_month);
		twoMonthBtn = (Button) findViewById(R.id.id_open_super_fans_two_month);
		threeMonthBtn = (Button) findViewById(R.id.id_open_super_fans_three_month);
		buyBtn = (Button) findViewById(R.id.id_open_super_fans_buy_btn);
		priceText = (TextView) findViewById(R.id.id_open_super_fans_price);
		// Shows the one-month price as the starting text, although no month counts as chosen until
		// a button is tapped.
		priceText.setText("1个月=10000金币");

		oneMonthBtn.setOnClickListener(this);
		twoMonthBtn.setOnClickListener(this);
		threeMonthBtn.setOnClickListener(this);
		buyBtn.setOnClickListener(this);

		monthButtons.add(oneMonthBtn);
		monthButtons.add(twoMonthBtn);
		monthButtons.add(threeMonthBtn);
	}

	private void submitPurchase() {
		if (selectedMonth == 0) {
			ToastUtils.showToast(
					R.string.please_choose_open_super_fans_month,
					Toast.LENGTH_SHORT);
			return;
		}
		if (roomId == 0) {
			ToastUtils.showToast(
					R.string.get_room_id_failed,
					Toast.LENGTH_SHORT);
			return;
		}

		// With no token the request is skipped and only an error toast is shown.
		if (UserInfoHelper.getAccessToken() != null) {
			SuperFansApi.openSuperFans(UserInfoHelper.getAccessToken(), roomId, selectedMonth)
					.execute(new TaskCallback<BaseResult>() {

						@Override
						public void onSuccess(BaseResult result) {
							ToastUtils.showToast(
									R.string.open_super_fans_success,
									Toast.LENGTH_SHORT);
						}

						@Override
						public void onFailure(BaseResult result) {
							ToastUtils.showToast(result.getMessage(),
									Toast.LENGTH_SHORT);
						}

					});
		} else {
			ToastUtils.showToast(R.string.download_erroe,
					Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.id_open_super_fans_one_month:
			selectedMonth = 1;
			// For example, tapping the two-month button disables that button and leaves the one-
			// and three-month buttons enabled.
			for (Button btn : monthButtons) {
				if (btn == oneMonthBtn) {
					btn.setEnabled(false);
				}else {
					btn.setEnabled(true);
				}
			}
			priceText.setText("1个月=10000金币");

			break;
		case R.id.id_open_super_fans_two_month:
			selectedMonth = 2;
			for (Button btn : monthButtons) {
				if (btn == twoMonthBtn) {
					btn.setEnabled(false);
				}else {
					btn.setEnabled(true);
				}
			}
			priceText.setText("2个月=20000金币");

			break;
		case R.id.id_open_super_fans_three_month:
			selectedMonth = 3;
			for (Button btn : monthButtons) {
				if (btn == threeMonthBtn) {
					btn.setEnabled(false);
				}else {
					btn.setEnabled(true);
				}
			}
			priceText.setText("3个月=30000金币");

			break;
		case R.id.id_open_super_fans_buy_btn:
			submitPurchase();
			break;
		}
	}

}
