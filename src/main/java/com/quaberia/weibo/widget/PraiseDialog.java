/*
 * A dialog that only shows its layout, with no listeners or state.
 */
package com.quaberia.weibo.widget;

import android.content.Context;

import com.quaberia.weibo.R;
import com.lorrovio.lib.widget.dialog.BaseDialog;

public class PraiseDialog extends BaseDialog {

	public PraiseDialog(Context context) {
		super(context, R.layout.individual_priase);
	}

}
