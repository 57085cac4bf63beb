/*
 * Builds the chat line for a mute: the muted user's clickable name, a separator, the issuer's
 * clickable name, then the mute phrase with the duration. A null model leaves the ids and time at
 * 0 and the names empty. Spans are set on the plain text first. Rank badge prefixes are then
 * inserted before the muted name and before the issuer name, with both users at level 0 and no VIP
 * type.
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

public class ShutUpSpanBuilder extends RankBadgeNotice {

	public ShutUpSpanBuilder(Message.ShutUpModel shutUpModel, TextView textView) {
		super(textView.getContext());
		builtText = buildShutUpText(shutUpModel, textView);
	}

	private SpannableStringBuilder buildShutUpText(Message.ShutUpModel shutUpModel, TextView textView) {
		long issuerId = 0;
		String issuerName = "";
		long mutedId = 0;
		String mutedName = "";
		long time = 0;
	    if(shutUpModel != null){
			Message.ShutUpModel.Data data = shutUpModel.getData();
			issuerId = data.getFromId();
			issuerName = ActivityRouter.normalize(data.getFromName());
			mutedId = data.getToId();
			mutedName = ActivityRouter.normalize(data.getToName());
			time = data.getTime();
	    }
        ChatUserInfo mutedUser = new ChatUserInfo(mutedId, mutedName, VipType.NONE, 0, 0, false);

		ChatUserInfo issuer = new ChatUserInfo(issuerId, issuerName, VipType.NONE, 0, 0, false);
		// Example: mutedName "A" and issuerName "BC" put the separator at 1, the issuer at 4, the
		// two spaces at 6 and the mute phrase at 8. The time digits then start at 10.
		String full = mutedName + separator + issuerName + "  " + shutUpPrefix + time + durationSuffix;
		SpannableStringBuilder sb = new SpannableStringBuilder(full);
		sb.setSpan(new UserNameSpan(context, nameColor, mutedUser), 
				0, 
				mutedName.length(), 
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new ForegroundColorSpan(textColor), 
				mutedName.length(), 
				mutedName.length() + separator.length(), 
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new UserNameSpan(context, nameColor, issuer),
				mutedName.length() + separator.length(),
				mutedName.length() + separator.length() + issuerName.length(), 
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


		
		sb.setSpan(new ForegroundColorSpan(textColor), 
				mutedName.length() + separator.length() + issuerName.length(), 
				mutedName.length() + separator.length() + issuerName.length()
				+ "  ".length() + shutUpPrefix.length(), 
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The digit count of time sets this span's length; in the example above, 30 minutes covers
		// 10 to 12.
		sb.setSpan(new ForegroundColorSpan(textColor), 
				mutedName.length() + separator.length() + issuerName.length()
				+ "  ".length() + shutUpPrefix.length(),
				mutedName.length() + separator.length() + issuerName.length()
				+ "  ".length() + shutUpPrefix.length() + ("" + time).length(), 
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new ForegroundColorSpan(textColor), 
				mutedName.length() + separator.length() + issuerName.length()
				+ "  ".length() + shutUpPrefix.length() + ("" + time).length(), 
				sb.length(), 
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		SpannableStringBuilder 
		prefix = buildRankText(null, 
				null, 
				0,
				0,
				VipType.NONE,
				mutedId,
				textView,
				null,
				false);
		// Inserting at 0 moves every span right by the prefix length. The muted name span is
		// EXCLUSIVE_EXCLUSIVE, so the badges sit before it, not inside it.
		sb.insert(0, prefix);
		
		SpannableStringBuilder 
		issuerPrefix = buildRankText(null, 
				null, 
				0,
				0,
				VipType.NONE,
				issuerId,
				textView,
				null,
				false);
		// The issuer's name now starts after prefix, mutedName and separator. This insert must
		// follow the one at 0, or the offset would be short by prefix.length().
		sb.insert((prefix + mutedName + separator).length(), issuerPrefix);
		return sb;
	}

	private final String separator = " 被 ";
	private final String shutUpPrefix = "禁言";
	private final String durationSuffix = "分钟";
}
