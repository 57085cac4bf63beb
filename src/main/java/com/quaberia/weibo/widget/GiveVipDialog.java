/*
 * Lets the user look up an account by number and confirm that user. Pressing check validates the
 * entry and queries the user archive; on success the read-only name field shows the nickname and
 * selectedUser holds the result. Pressing OK hands selectedUser to the listener without closing
 * the dialog.
 */
package com.quaberia.weibo.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.lorrovio.lib.api.ExchangeApi;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.model.UserArchiveResult;
import com.lorrovio.lib.model.UserArchiveResult.Data;
import com.lorrovio.lib.widget.dialog.BaseDialog;

public class GiveVipDialog extends BaseDialog {

	public static interface OnUserConfirmListener {
		void onConfirm(Data selectedUser);
	}

	private OnUserConfirmListener listener;
	/**
	 * Filled by queryUser's success callback; null until a lookup returns data.
	 */
	private Data selectedUser;
	private EditText accountEdit;
	private EditText nameEdit;

	public GiveVipDialog(final Context context, OnUserConfirmListener listener) {
		super(context, R.layout.give_vip);
		this.listener = listener;

		accountEdit = (EditText) findViewById(R.id.ed_account);
		nameEdit = (EditText) findViewById(R.id.ed_name);
		// The name field is display-only and is filled from the lookup.
		nameEdit.setFocusable(false);
		nameEdit.setFocusableInTouchMode(false);
		findViewById(R.id.bt_ok).setClickable(false);
		
		findViewById(R.id.bt_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes whatever selectedUser holds, which is null if no lookup has
						// returned a user.
						if(GiveVipDialog.this.listener != null) {
							GiveVipDialog.this.listener.onConfirm(selectedUser);
						}
					}
				});
		
		findViewById(R.id.check_account).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Empty input shows a toast; any other text goes to queryUser for format
						// checks.
						if(!accountEdit.getText().toString().equals("")){
							queryUser(accountEdit.getText().toString(), context);
							
						} else {
							ToastUtils.showToast("请输入账号", Toast.LENGTH_SHORT);
						}
					}
				});;
	}

	protected void queryUser(String account, final Context context) {
		// Digits only, so signs, spaces and letters are rejected; "007" parses to 7, while a value
		// past Long.MAX_VALUE still matches and is caught below.
		if(account.matches("[0-9]+")){
			final long accountResult;
			try {
				accountResult = Long.parseLong(account);
			} catch (NumberFormatException e) {
				ToastUtils.showToast("请输入正确的格式", Toast.LENGTH_SHORT);
				return;
			}
			
			// Both callbacks dismiss this loading indicator before showing anything else.
			ToastUtils.showLoading(context, context.getString(R.string.requesting));
			ExchangeApi.getUserArchive(accountResult).execute(new ResultCallback<UserArchiveResult>() {

				@Override
				public void handleResult(UserArchiveResult result) {
					ToastUtils.dismissLoading();
					// A null result also overwrites any earlier selected user.
					selectedUser = result.getData();
					if(selectedUser != null){
						nameEdit.setText(selectedUser.getNickName());
						findViewById(R.id.bt_ok).setClickable(true);
					} else {
						ToastUtils.showToast("没有此用户", Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onResult(UserArchiveResult result) {
					ToastUtils.dismissLoading();
					ToastUtils.showToast("信息加载失败！", Toast.LENGTH_SHORT);
				}
			});
		}else{
			ToastUtils.showToast("请输入正确的格式", Toast.LENGTH_SHORT);
		}
	}

}
