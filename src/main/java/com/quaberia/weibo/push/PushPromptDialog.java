/*
 * Dialog with a content text and a single button, built from layout_prompt_dialog_view. The button
 * dismisses the dialog unless a caller supplies its own listener, and the text setters skip empty
 * values so the layout's defaults stay in place.
 */
package com.quaberia.weibo.push;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.lorrovio.lib.widget.dialog.BaseDialog;
import com.lorrovio.sdk.utils.StringUtils;

/**
 * 推送消息弹出框
 */
public class PushPromptDialog extends BaseDialog{
	/**
	 * Installed in the constructor; setOnButtonClickListener replaces it, and a replacement that
	 * doesn't call dismiss() leaves the dialog open.
	 */
	private View.OnClickListener defaultClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View view) {
			dismiss();
		}
	};
	
	public PushPromptDialog(Context context){
		super(context, R.layout.layout_prompt_dialog_view);
		
		findViewById(R.id.id_prompt_btn).setOnClickListener(defaultClickListener);
	}
	
	public void setOnButtonClickListener(View.OnClickListener clickListener){
		// A null listener is ignored, so the previous one stays attached.
		if (clickListener != null) {
			this.defaultClickListener = clickListener;
			findViewById(R.id.id_prompt_btn).setOnClickListener(defaultClickListener);
		}
	}
	
	public void setContent(String contentText){
		// Empty or missing text leaves whatever the layout already shows.
		if(!StringUtils.isEmpty(contentText)){
			((TextView)findViewById(R.id.id_prompt_content)).setText(contentText);
		}
	}
	
	public void setButtonText(String buttonText){
		if(!StringUtils.isEmpty(buttonText)){
			((TextView)findViewById(R.id.id_prompt_btn)).setText(buttonText);
		}
	}
}
