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

/**
 * Mute notice: muted user, separator, the user who issued it, then the duration. Each name gets
 * its own rank prefix.
 */
public class ShutUpSpanBuilder extends RankBadgeNotice {

	public ShutUpSpanBuilder(Message.ShutUpModel shutUpModel, TextView textView) {
		super(textView.getContext());
		builtText = buildShutUpText(shutUpModel, textView);
	}

	private SpannableStringBuilder buildShutUpText(Message.ShutUpModel shutUpModel, TextView textView) {
		long shutId = 0;
		String shutName = "";
		long shutUpId = 0;
		String shutUpName = "";
		long time = 0;
	    // A null model still gives a line, with zero ids and empty names.
	    if(shutUpModel != null){
			Message.ShutUpModel.Data data = shutUpModel.getData();
			shutId = data.getFromId();
			shutName = ActivityRouter.normalize(data.getFromName());
			shutUpId = data.getToId();
			shutUpName = ActivityRouter.normalize(data.getToName());
			time = data.getTime();
	    }
        ChatUserInfo shutUpUser = new ChatUserInfo(shutUpId, shutUpName, VipType.NONE, 0, 0, false);

		ChatUserInfo shutUser = new ChatUserInfo(shutId, shutName, VipType.NONE, 0, 0, false);
		// The muted user's name comes first and the issuer's second. All span offsets below follow
		// this order.
		String full = shutUpName + separator + shutName + "  " + shutUpPrefix + time + durationSuffix;
		SpannableStringBuilder sb = new SpannableStringBuilder(full);
		sb.setSpan(new UserNameSpan(context, nameColor, shutUpUser), 
				0, 
				shutUpName.length(), 
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new ForegroundColorSpan(textColor), 
				shutUpName.length(), 
				shutUpName.length() + separator.length(), 
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new UserNameSpan(context, nameColor, shutUser),
				shutUpName.length() + separator.length(),
				shutUpName.length() + separator.length() + shutName.length(), 
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


		
		sb.setSpan(new ForegroundColorSpan(textColor), 
				shutUpName.length() + separator.length() + shutName.length(), 
				shutUpName.length() + separator.length() + shutName.length()
				+ "  ".length() + shutUpPrefix.length(), 
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// ("" + time).length() is the decimal digit count, so 120 gives 3.
		sb.setSpan(new ForegroundColorSpan(textColor), 
				shutUpName.length() + separator.length() + shutName.length()
				+ "  ".length() + shutUpPrefix.length(),
				shutUpName.length() + separator.length() + shutName.length()
				+ "  ".length() + shutUpPrefix.length() + ("" + time).length(), 
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new ForegroundColorSpan(textColor), 
				shutUpName.length() + separator.length() + shutName.length()
				+ "  ".length() + shutUpPrefix.length() + ("" + time).length(), 
				sb.length(), 
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		SpannableStringBuilder 
		prefix = buildRankText(null, 
				null, 
				0,
				0,
				VipType.NONE,
				shutUpId,
				textView,
				null,
				false);
		// Inserting at 0 shifts every span already set. EXCLUSIVE_EXCLUSIVE keeps the inserted
		// text out of the name span that starts there.
		sb.insert(0, prefix);
		
		SpannableStringBuilder 
		shutPrefix = buildRankText(null, 
				null, 
				0,
				0,
				VipType.NONE,
				shutId,
				textView,
				null,
				false);
		// The issuer's name now starts after prefix, shutUpName and separator. This insert must
		// follow the one at 0, or the offset would be short by prefix.length().
		sb.insert((prefix + shutUpName + separator).length(), shutPrefix);
		return sb;
	}

	private final String separator = " 被 ";
	private final String shutUpPrefix = "禁言";
	private final String durationSuffix = "分钟";
}
