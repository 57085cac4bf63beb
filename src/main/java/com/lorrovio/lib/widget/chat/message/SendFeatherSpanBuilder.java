/*
 * Builds the line saying a user sent a feather to the current host: the sender name, the verb, the
 * host name from RoomState and a fixed suffix. The sender shows as the self label when logged in
 * and the ids match. The model must not be null, because its data is read without a check.
 */
package com.lorrovio.lib.widget.chat.message;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.model.Message;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.UserInfoHelper;

public class SendFeatherSpanBuilder extends RankBadgeNotice {

	public SendFeatherSpanBuilder(Message.SendFeatherModel sendFeatherModel, TextView textView) {
		super(textView.getContext());
		builtText = buildSendFeatherText(sendFeatherModel, textView);
	}

	private SpannableStringBuilder buildSendFeatherText(Message.SendFeatherModel sendFeatherModel, TextView textView) {
		String userName  = sendFeatherModel.getData().getNickName();
		long userId = sendFeatherModel.getData().getId();
		if (LoginUtils.isLoggedIn() 
				&& UserInfoHelper.getUserInfo().getData().getId() == userId) {
			userName = selfNickName;
		}
		
		String verb = sendVerb;
		String host = RoomState.getStarName();
		String unit = featherSuffix;
		String full = userName + verb + host + unit;
		SpannableStringBuilder sb = new SpannableStringBuilder(full);
		sb.setSpan(new ForegroundColorSpan(nameColor), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new ForegroundColorSpan(textColor), 
				userName.length(), 
				userName.length() + verb.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new ForegroundColorSpan(nameColor),
				userName.length() + verb.length(),
				userName.length() + verb.length() + host.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Name and host use nameColor. Emphasis runs from the end of the host name to the end of
		// the line, covering the suffix.
		sb.setSpan(new ForegroundColorSpan(emphasisColor),
				userName.length() + verb.length() + host.length(),
				full.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sb;
	}

	/**
	 * These initializers run after super(context), so context is ready for getString. They also
	 * run before the constructor body builds the text.
	 */
	private final String selfNickName = context.getString(AppResources.Strings.selfNickName);
	private final String sendVerb = " " + sendText + " ";
	private final String featherSuffix = " 一根羽毛";
}
