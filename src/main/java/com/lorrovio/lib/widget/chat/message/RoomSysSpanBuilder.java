/*
 * Turns a room system message into one clickable line: its title, in the color the message
 * supplies. Tapping it posts ROOM_SYS_POP_WINDOW with the message's click URL through EventCenter.
 */
package com.lorrovio.lib.widget.chat.message;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.Message;

public class RoomSysSpanBuilder extends RankBadgeNotice {

	public RoomSysSpanBuilder(Message.RoomSysMessage.Data data, TextView textView) {
		super(textView.getContext());
		builtText = buildClickableText(data, textView); 
	}

	private SpannableStringBuilder buildClickableText(Message.RoomSysMessage.Data data, TextView textView) {
		// With null data, the constructor stores null in builtText, not an empty builder.
		if (data == null) {
			return null;
		}

		final String title = data.getTitle();
		final String clickUrl = data.getClick_url();
		SpannableStringBuilder sb = new SpannableStringBuilder(title);
		sb.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				EventCenter.getInstance().post(EventType.ROOM_SYS_POP_WINDOW,
						clickUrl);
			}
		}, 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Color.parseColor throws IllegalArgumentException when the color string cannot be parsed.
		sb.setSpan(new ForegroundColorSpan(Color.parseColor(data.getColor())),
				0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sb;
	}
}
