/*
 * Builds the colored chat line that announces a coin award. The line holds the winner's name, or
 * the self label when the winner is the logged-in user, then a fixed separator, the current user
 * string, a verb and the formatted coin amount. The constructor stores the result in builtText
 * from the base notice, and a null award gives an empty builder.
 */
package com.lorrovio.lib.widget.chat.message;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.model.GodOfWealth;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.UserInfoHelper;

public class AwardSpanBuilder extends BaseNotice {

	public AwardSpanBuilder(Context context, GodOfWealth.AwardUser awardUser) {
		super(context);
		builtText = buildAwardText(awardUser);
	}

	private SpannableStringBuilder buildAwardText(GodOfWealth.AwardUser awardUser) {
		if (awardUser == null) {
			return new SpannableStringBuilder();
		}

		String userName = awardUser.getUser().getNickName();
		// The user info lookup only runs for a logged-in session. A match swaps in the localized
		// self label, and every later offset uses that label's length.
		if (LoginUtils.isLoggedIn() && awardUser.getUser().getId() == UserInfoHelper.getUserInfo().getData().getId()) {
			userName = context.getString(AppResources.Strings.selfNickName);
		}

		String currentUser = awardUser.getCurrentUser();
		String verb = context.getString(AppResources.Strings.awardVerb);
		String awardContent = context.getString(AppResources.Strings.awardCoinFormat, 
				awardUser.getObtainCoin());
		String full = userName + separator + currentUser + verb + awardContent;
		SpannableStringBuilder sb = new SpannableStringBuilder(full);
		sb.setSpan(new ForegroundColorSpan(nameColor), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new ForegroundColorSpan(textColor), 
				userName.length(), 
				userName.length() + separator.length(), 
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new ForegroundColorSpan(nameColor), 
				userName.length() + separator.length(), 
				userName.length() + separator.length() + currentUser.length(), 
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new ForegroundColorSpan(textColor), 
				userName.length() + separator.length() + currentUser.length(), 
				userName.length() + separator.length() + currentUser.length() + verb.length(), 
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// The award text is split three characters from the end into two spans of the same
		// emphasis color. This needs the formatted award text to be at least three characters
		// long, or the first span would end before it starts.
		sb.setSpan(new ForegroundColorSpan(emphasisColor), 
				userName.length() + separator.length() + currentUser.length() + verb.length(), 
				sb.length() - 3, 
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		sb.setSpan(new ForegroundColorSpan(emphasisColor), 
				sb.length() - 3, 
				sb.length(), 
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sb;
	}

	/**
	 * Field initializers run after super(context) and before the constructor body, so separator is
	 * already set when buildAwardText uses it.
	 */
	private final String separator = " 从 ";
}
