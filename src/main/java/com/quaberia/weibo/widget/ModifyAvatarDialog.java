/*
 * A bottom-anchored, full-width dialog with three buttons: take photo, choose photo and cancel.
 * Every button reports the clicked view to the listener and then dismisses, so the caller tells
 * options apart by view id.
 */
package com.quaberia.weibo.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.quaberia.weibo.R;
import com.lorrovio.lib.widget.dialog.BaseDialog;

public class ModifyAvatarDialog extends BaseDialog {
	private OnAvatarOptionListener listener;

	private Button takePhotoButton;
	private Button choosePhotoButton;
	private Button cancelButton;

	/**
	 * Field initializers run before the constructor, so this exists when setupWindow wires it.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// listener must be non-null; it is called before dismiss.
			listener.onOptionSelected(v);
			dismiss();
		}
	};

	public static interface OnAvatarOptionListener {
		void onOptionSelected(View view);
	}

	public ModifyAvatarDialog(Context context, OnAvatarOptionListener listener) {
		super(context, R.layout.layout_modify_avatar);
		this.listener = listener;
		setupWindow();

	}

	private void setupWindow() {
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setWindowAnimations(android.R.style.Animation_Dialog);
		// A transparent window background leaves only the layout's own background drawn.
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		dialogWindow.setAttributes(lp);

		takePhotoButton = (Button) findViewById(R.id.id_modify_avatar_take_photo);
		choosePhotoButton = (Button) findViewById(R.id.id_modify_avatar_choose_photo);
		cancelButton = (Button) findViewById(R.id.id_modify_avatar_cancel);

		takePhotoButton.setOnClickListener(clickListener);
		choosePhotoButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
	}
}
