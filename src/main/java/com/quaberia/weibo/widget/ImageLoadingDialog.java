/*
 * A plain styled dialog whose layout is set in onCreate, so the view is built when the dialog is
 * first created.
 */
package com.quaberia.weibo.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.quaberia.weibo.R;

/**
 * 图片载入对话框
 */

public class ImageLoadingDialog extends Dialog {

	public ImageLoadingDialog(Context context) {
		super(context, R.style.ImageloadingDialogStyle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_imageloading);
	}

}
