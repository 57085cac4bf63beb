package com.lorrovio.lib.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorrovio.lib.model.Message;
import com.lorrovio.lib.widget.SmoothBubbingLayout;
import com.lorrovio.lib.widget.chat.message.SendFeatherSpanBuilder;
import com.lorrovio.lib.widget.chat.message.SendGiftSpanBuilder;

/**
 * Builds the one-line bubbles of the gift notification and marquee layouts: a gift or feather
 * message is rendered with the chat span builders, plain text is shown as it is.
 */
public class BubbleViewFactory implements SmoothBubbingLayout.ChildViewFactory {

	private final Context mContext;

	public BubbleViewFactory(Context context) {
		mContext = context;
	}

	@Override
	public View buildChildView(Object data, View cachedView) {
		TextView textView;
		if (cachedView instanceof TextView) {
			textView = (TextView) cachedView;
		} else {
			textView = new TextView(mContext);
			textView.setSingleLine(true);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setTextColor(Color.WHITE);
		}
		CharSequence text = null;
		if (data instanceof Message.SendGiftModel) {
			text = new SendGiftSpanBuilder((Message.SendGiftModel) data, textView, null).getText();
		} else if (data instanceof Message.SendFeatherModel) {
			text = new SendFeatherSpanBuilder((Message.SendFeatherModel) data, textView).getText();
		} else if (data instanceof CharSequence) {
			text = (CharSequence) data;
		}
		textView.setText(text != null ? text : "");
		return textView;
	}
}
