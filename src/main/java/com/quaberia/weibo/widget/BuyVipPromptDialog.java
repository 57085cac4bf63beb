/*
 * A confirm prompt with a settable message and sure button; the sure button dismisses the dialog
 * and then notifies the optional listener.
 */
package com.quaberia.weibo.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.lorrovio.lib.widget.dialog.BaseDialog;
import com.lorrovio.sdk.utils.StringUtils;

/**
 * 购买VIP* 提示弹窗
 *
 */
public class BuyVipPromptDialog extends BaseDialog {

	/**
	 * May be null; the click handler checks before calling.
	 */
	private ConfirmListener listener;
	
	public static interface ConfirmListener {
		void onConfirm();
	}

	public BuyVipPromptDialog(Context context, ConfirmListener listener) {
		super(context, R.layout.layout_buy_vip_prompt_dialog);
		this.listener = listener;
		setCanceledOnTouchOutside(true);
		
		findViewById(R.id.id_sure_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Dismisses first, so the callback runs with the dialog already closed.
						dismiss();
						if (BuyVipPromptDialog.this.listener != null) {
							BuyVipPromptDialog.this.listener.onConfirm();
						}
					}
				});
	}

	/**
	 * A null text is ignored, keeping whatever the layout already shows.
	 */
	public void setPromptText(CharSequence text) {
		if (text != null) {
			TextView textView = (TextView) findViewById(R.id.id_buying_prompt);
			textView.setText(text);
		}
	}

	/**
	 * 设置确定按钮文案
	 */
	public void setSureButtonText(String text) {
		// Null or empty text keeps the button's current label.
		if (!StringUtils.isEmpty(text)) {
			Button button = (Button) findViewById(R.id.id_sure_btn);
			button.setText(text);
		}
	}

	/**
	 * GONE also frees the button's space in the layout, unlike INVISIBLE.
	 */
	public void setSureButtonVisible(boolean isVisible) {
		findViewById(R.id.id_sure_btn).setVisibility(
				isVisible ? View.VISIBLE : View.GONE);
	}

}
