/*
 * Builds the chat line for a room kick: the kicked user's clickable name, a separator, the
 * kicker's clickable name, then the kick phrase with the duration in minutes. A null model leaves
 * the ids at 0, the names empty and minute at 0, so a line is still produced. After the spans are
 * set on the plain text, a badge prefix is inserted before each name. Both users are passed at
 * level 0 with no VIP type.
 */
package com.lorrovio.lib.widget.chat.message;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.lorrovio.lib.constant.type.VipType;
import com.lorrovio.lib.model.ChatUserInfo;
import com.lorrovio.lib.model.Message;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.widget.chat.clickable.UserNameSpan;

public class KickSpanBuilder extends RankBadgeNotice {

	public KickSpanBuilder(Message.KickModel kickModel, TextView textView) {
		super(textView.getContext());
		builtText = buildKickText(kickModel, textView);
	}

	private SpannableStringBuilder buildKickText(Message.KickModel kickModel, TextView textView) {
		long kickerId = 0;
		String kickerName = "";
		long userId = 0;
		String nickName = "";
		long minute = 0;
	    if(kickModel != null){
			Message.KickModel.Data data = kickModel.getmData();
			kickerId = data.getfId();
	        kickerName = ActivityRouter.normalize(data.getfName());
	        userId = data.getXyUserId();
	        nickName = ActivityRouter.normalize(data.getNickName());
	        minute = data.getMinute();
	    }
        ChatUserInfo user = new ChatUserInfo(userId, nickName, VipType.NONE, 0, 0, false);

		ChatUserInfo kicker = new ChatUserInfo(kickerId, kickerName, VipType.NONE, 0, 0, false);
		// Example: nickName "A" and kickerName "B" give "A", " 被 ", "B", two spaces, the
		// four-character kick phrase, the minutes and the suffix. The minute digits then start at
		// 1 + 3 + 1 + 2 + 4 = 11.
		String full = nickName + separator + kickerName + "  " + kickPrefix + minute + durationSuffix;
		SpannableStringBuilder sb = new SpannableStringBuilder(full);
		sb.setSpan(new UserNameSpan(context, nameColor, user),
				0,
				nickName.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new ForegroundColorSpan(textColor), 
				nickName.length(), 
				nickName.length() + separator.length(), 
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new UserNameSpan(context, nameColor, kicker),
				nickName.length() + separator.length(),
				nickName.length() + separator.length() + kickerName.length(), 
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


		
		sb.setSpan(new ForegroundColorSpan(textColor), 
				nickName.length() + separator.length() + kickerName.length(), 
				nickName.length() + separator.length() + kickerName.length()
				+ "  ".length() + shutUpPrefix.length(), 
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// ("" + minute).length() is the digit count, so 15 gives 2 and the span covers exactly the
		// number.
		sb.setSpan(new ForegroundColorSpan(textColor), 
				nickName.length() + separator.length() + kickerName.length()
				+ "  ".length() + shutUpPrefix.length(), 
				nickName.length() + separator.length() + kickerName.length()
				+ "  ".length() + shutUpPrefix.length() + ("" + minute).length(), 
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new ForegroundColorSpan(textColor), 
				nickName.length() + separator.length() + kickerName.length()
				+ "  ".length() + shutUpPrefix.length() + ("" + minute).length(), 
				sb.length(), 
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		SpannableStringBuilder 
		prefix = buildRankText(null, 
				null, 
				0,
				0,
				VipType.NONE,
				userId,
				textView,
				null,
				false);
		sb.insert(0, prefix);
		
		SpannableStringBuilder 
		kickerPrefix = buildRankText(null, 
				null, 
				0,
				0,
				VipType.NONE, 
				kickerId,
				textView,
				null,
				false);
		// This runs after the insert at 0, so the offset adds prefix.length() to reach the
		// kicker's name. Concatenation uses only prefix's text, so only its length matters here.
		sb.insert((prefix + nickName + separator).length(), kickerPrefix);
		return sb;
	}

	private final String separator = " 被 ";
	private final String kickPrefix = "踢出房间";
	/**
	 * The span offsets above measure the kick text with this name.
	 */
	private final String shutUpPrefix = kickPrefix;
	private final String durationSuffix = "分钟";
}
