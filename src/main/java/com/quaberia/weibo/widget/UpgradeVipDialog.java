/*
 * A confirm prompt for a VIP upgrade: cancel only dismisses, while sure dismisses and passes the
 * data given to the constructor back to the listener.
 */
package com.quaberia.weibo.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.lorrovio.lib.widget.dialog.BaseDialog;

/**
 * 升级VIP提示弹窗
 *
 */
public class UpgradeVipDialog extends BaseDialog {

	private UpgradeConfirmListener listener;

	public interface UpgradeConfirmListener {
		void onConfirm(Object data);
	}
	
	/**
	 * data is held by the click handler and returned unchanged in onConfirm.
	 */
	public UpgradeVipDialog(Context context, final Object data, UpgradeConfirmListener listener) {
		super(context, R.layout.layout_upgrade_vip_dialog);
		this.listener = listener;
		setCanceledOnTouchOutside(true);
		
		findViewById(R.id.id_cancel).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		
		findViewById(R.id.id_sure).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dismiss();
						if (UpgradeVipDialog.this.listener != null) {
							UpgradeVipDialog.this.listener.onConfirm(data);
						}
					}
				});
	}
	
	/**
	 * A null text is ignored, keeping the layout's current coin text.
	 */
	public void setCoinText(CharSequence text) {
		if (text != null) {
			TextView textView = (TextView) findViewById(R.id.id_pay_coin);
			textView.setText(text);			
		}
	}

}
