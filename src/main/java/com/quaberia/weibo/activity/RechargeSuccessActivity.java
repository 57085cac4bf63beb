/*
 * Shows the result of a finished recharge: the order id, amount, account and balance extras are
 * each formatted into a string resource template and shown in their own text view. The back button
 * closes the screen.
 */
package com.quaberia.weibo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.lorrovio.lib.ui.BaseActivity;

public class RechargeSuccessActivity extends BaseActivity {
	private TextView  orderIdView;
	private TextView  moneyView;
	private TextView  accountView;
	private TextView  balanceView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_recharge_success);
		
		final TextView titleView = (TextView) findViewById(R.id.title_tv);
		titleView.setText(R.string.recharge_tip_success);
		
		final View leftButton = findViewById(R.id.back_btn);
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();	
			}
		});
		
		// All four values are read with getStringExtra, so a caller must put them as String
		// values; an extra of another type or a missing one reads as null.
		Intent intent = getIntent();
		String orderid = intent.getStringExtra("orderid");
		String money = intent.getStringExtra("money");
		String account = intent.getStringExtra("account");
		String balance = intent.getStringExtra("balance");
		orderIdView = (TextView)findViewById(R.id.id_recharg_success_order_id);
		orderIdView.setText(getString(R.string.recharg_success_order_id_text,orderid));
		moneyView = (TextView)findViewById(R.id.id_recharg_success_money_num);
		moneyView.setText(getString(R.string.recharg_success_money_num_text,money));
		accountView = (TextView)findViewById(R.id.id_recharg_success_account);
		accountView.setText(getString(R.string.recharg_success_account_text,account));
		balanceView = (TextView)findViewById(R.id.id_recharg_success_balance);
		balanceView.setText(getString(R.string.recharg_success_balance_text,balance));
	}
}
