/*
 * Builds the chat line for a summon event: a clickable sender name, a fixed phrase and the
 * formatted count, with the sender's rank badges in front. The sender's level comes from their
 * finance value through LevelUtils before the ChatUserInfo is built. Spans are set on the plain
 * text first. The badge prefix is then inserted at 0, which shifts every span right by its length.
 */
package com.lorrovio.lib.widget.chat.message;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.model.ChatUserInfo;
import com.lorrovio.lib.model.Message;
import com.lorrovio.lib.util.LevelUtils;
import com.lorrovio.lib.widget.chat.clickable.UserNameSpan;

public class FortuneSpanBuilder extends RankBadgeNotice {

    private SpannableStringBuilder sb;

	public FortuneSpanBuilder(Message.FortuneModel fortuneModel, TextView textView) {
		super(textView.getContext());
		builtText = buildFortuneText(fortuneModel, textView);
	}

	private SpannableStringBuilder buildFortuneText(Message.FortuneModel fortuneModel, TextView textView) {
        Message.From from = fortuneModel.getData().getFrom();
        long userId = from.getId();
        String userName = from.getNickName();
        ChatUserInfo user = new ChatUserInfo(userId, userName,
        		from.getVipType(), from.getType(), LevelUtils.getLevelInfo(from.getFinance()).getLevel(), false);

        int count = fortuneModel.getData().getCount();
        String number = context.getString(AppResources.Strings.fortuneCountFormat, count);
        String full = userName + fortuneSeparator + fortuneText + number;
        sb = new SpannableStringBuilder(full);

        sb.setSpan(new UserNameSpan(context, nameColor, user), 
        		0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new ForegroundColorSpan(textColor), 
				userName.length(), 
				userName.length() + fortuneSeparator.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Emphasis starts after the fixed phrase, so it covers only the formatted count.
		sb.setSpan(new ForegroundColorSpan(emphasisColor),
				userName.length() + fortuneSeparator.length() + fortuneText.length(),
				sb.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableStringBuilder 
		prefix = buildRankText(null, 
				null, 
				user.getLevel(), 
				user.getType(), 
				user.getVipType(),
				userId,
				textView,
				null,
				false);
		// With SPAN_EXCLUSIVE_EXCLUSIVE, the name span does not grow over text inserted at its
		// start, so the badges stay outside the clickable name.
		sb.insert(0, prefix);
        return sb;
	}

	private final String fortuneSeparator = " 召唤了";
	private final String fortuneText = "财神 ";
}
