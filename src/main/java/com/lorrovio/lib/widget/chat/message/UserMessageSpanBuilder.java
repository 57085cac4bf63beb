/*
 * Builds a user-list line from a format string resource. Online users show their level and offline
 * users their coins. The name is clickable and uses the VIP name color for super VIPs. The rank
 * badge prefix is then inserted right before the name.
 */
package com.lorrovio.lib.widget.chat.message;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.TextView;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.constant.type.VipType;
import com.lorrovio.lib.model.ChatUserInfo;
import com.lorrovio.lib.widget.chat.ChatUserData;
import com.lorrovio.lib.widget.chat.clickable.UserNameSpan;

public class UserMessageSpanBuilder extends RankBadgeNotice {

	public UserMessageSpanBuilder(ChatUserData chatUserData, TextView textView) {
		super(textView.getContext());
		builtText = buildUserMessage(chatUserData, textView);
	}

	private SpannableStringBuilder buildUserMessage(ChatUserData chatUserData, TextView textView) {
        String nickName = chatUserData.getNickName();
        VipType vipType = chatUserData.getVipType();
        long coins = chatUserData.getCoins();
        long level = chatUserData.getLevel();
        long userId = chatUserData.getId();
        boolean isGuard = chatUserData.isGuard();
        boolean isOnline = chatUserData.isOnline();
        String text = context.getString(isOnline ? 
        		AppResources.Strings.onlineUserFormat : AppResources.Strings.offlineUserFormat
        		, nickName, 
        		isOnline ? level : coins);
        SpannableStringBuilder sb = new SpannableStringBuilder(text);

        // Length of the fixed text that precedes the nick name in the format
        int rankLen = 4;
		if (isOnline) {
			rankLen = 5;
		}
        // Both the name span and the badge insert depend on rankLen matching the fixed text in
        // whichever format resource was used. If a resource changes, these numbers must change
        // with it.
        sb.setSpan(new UserNameSpan(context,
                vipType == VipType.SUPER_VIP ? vipNameColor
                        : nameColor, new ChatUserInfo(userId, nickName,
                vipType, 0, level, isGuard)), rankLen,
                rankLen + nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder prefix = buildRankText(null, null, level, 0, vipType, userId, textView, null, false);
        // The name span is EXCLUSIVE_EXCLUSIVE, so inserting at its start moves it right and the
        // badges land just before the name.
        sb.insert(rankLen, prefix);
        return sb;
	}
}
