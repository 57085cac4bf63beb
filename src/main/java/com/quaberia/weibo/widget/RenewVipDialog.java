/*
 * A VIP renewal dialog with two plan buttons, a price text and buy and recharge actions. Clicking
 * a plan swaps the two buttons' backgrounds and text colors, sets the price text from that plan's
 * string and tells the listener. Buy and recharge dismiss the dialog before calling the listener;
 * the dialog keeps no record of which plan is chosen.
 */
package com.quaberia.weibo.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.widget.dialog.BaseDialog;

/**
 * 普通VIP续费组件
 *
 */
public class RenewVipDialog extends BaseDialog {

	public static interface RenewVipListener {
		void onOneMonthSelected();

		void onTenMonthSelected();

		void onBuy();

		void onRecharge();
	}

	private Button oneMonthButton;
	private Button tenMonthButton;
	private RenewVipListener listener;
	private TextView goldText;

	public RenewVipDialog(final Context context,
			RenewVipListener onSelectedListener) {
		super(context, R.layout.renew_vip);
		this.listener = onSelectedListener;

		// The ten-month button is the view with id id_item_four_view.
		oneMonthButton = (Button) findViewById(R.id.id_item_one_view);
		tenMonthButton = (Button) findViewById(R.id.id_item_four_view);

		// The starting look matches the one-month selection, so the one-month plan is shown as
		// selected on open.
		oneMonthButton
				.setBackgroundResource(R.drawable.shape_renew_vip_bg_press_up);
		oneMonthButton.setTextColor(Color.parseColor("#F80D11"));
		tenMonthButton
				.setBackgroundResource(R.drawable.shape_renew_vip_bg_press_down);

		goldText = (TextView) findViewById(R.id.tv_gold);
		goldText.setText(context.getString(R.string.buy_normal_vip_select_month_1));
		
		findViewById(R.id.tv_recharge).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
						if (RenewVipDialog.this.listener != null) {
							RenewVipDialog.this.listener.onRecharge();
							// Runs only when a listener is set, right after onRecharge.
							UserInfoHelper.getUserInfo();
						}
					}
				});

		findViewById(R.id.id_item_one_view).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						oneMonthButton
								.setBackgroundResource(R.drawable.shape_renew_vip_bg_press_up);
						tenMonthButton
								.setBackgroundResource(R.drawable.shape_renew_vip_bg_press_down);
						oneMonthButton.setTextColor(Color.RED);
						tenMonthButton.setTextColor(Color.GRAY);
						// The price text follows the selected plan: month_1 here, month_10 for the
						// other button.
						goldText.setText(
								context.getString(R.string.buy_normal_vip_select_month_1));
						if (RenewVipDialog.this.listener != null) {
							RenewVipDialog.this.listener.onOneMonthSelected();
						}
					}
				});

		findViewById(R.id.id_item_four_view).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						oneMonthButton
								.setBackgroundResource(R.drawable.shape_renew_vip_bg_press_down);
						tenMonthButton
								.setBackgroundResource(R.drawable.shape_renew_vip_bg_press_up);
						tenMonthButton.setTextColor(Color.RED);
						oneMonthButton.setTextColor(Color.GRAY);
						goldText.setText(
								context.getString(R.string.buy_normal_vip_select_month_10));
						if (RenewVipDialog.this.listener != null) {
							RenewVipDialog.this.listener.onTenMonthSelected();
						}
					}
				});

		findViewById(R.id.id_buy_vip_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Closes before notifying, as the recharge action does.
						dismiss();
						if (RenewVipDialog.this.listener != null) {
							RenewVipDialog.this.listener.onBuy();
						}
					}
				});
	}

}
