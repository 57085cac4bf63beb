/*
 * A hint dialog whose positive button simply dismisses it.
 */
package com.quaberia.weibo.widget;

import android.content.Context;
import android.view.View;

import com.quaberia.weibo.R;
import com.lorrovio.lib.widget.dialog.BaseDialog;

public class HintDialog extends BaseDialog {

	public HintDialog(Context context) {
		super(context, R.layout.layout_hint);
		findViewById(R.id.id_positive_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
	}

}
