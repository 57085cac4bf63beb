/*
 * Shows a push message's title and text in a PushPromptDialog over this activity, and ties the
 * dialog's lifetime to the activity's. The activity has no content of its own, so it finishes
 * whenever the dialog is cancelled or its button is pressed.
 */
package com.quaberia.weibo.push;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.quaberia.weibo.R;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;

/**
 * 自定义弹出页面
 */
public class PushPopupActivity extends BaseSlideClosableActivity {
	private PushPromptDialog popupDialog;

	@Override
	protected void onCreate(Bundle arg) {
		super.onCreate(arg);
		
		Bundle bundle = getIntent().getExtras();
		String title = bundle.getString(JPushInterface.EXTRA_TITLE);
		String content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		// Title comes from EXTRA_TITLE and body from EXTRA_MESSAGE; setContent ignores an empty
		// message and keeps the layout's text.
		popupDialog = new PushPromptDialog(this);
		popupDialog.setTitle(title);
		popupDialog.setContent(content);
		// Outside taps are ignored. The button dismisses the dialog and finishes this activity
		// together; Back cancels the dialog and finishes it too.
		popupDialog.setCanceledOnTouchOutside(false);
		popupDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		popupDialog.setButtonText(getString(R.string.ok));
		// Replaces the dialog's default listener, which only dismisses, so that the button also
		// ends this activity.
		popupDialog.setOnButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupDialog.dismiss();
				finish();
			}
		});
		popupDialog.show();
	}
}
