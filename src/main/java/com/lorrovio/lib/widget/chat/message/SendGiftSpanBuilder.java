/*
 * Builds the chat line for a gift. It shows the sender and recipient as clickable names, each with
 * rank badges in front, then the count and its unit, then either the gift name or the gift's icon,
 * and an optional coin-win suffix. Both users' levels come from their finance values. The
 * logged-in user's badge codes and the rank result given to the constructor feed buildRankText for
 * both badge prefixes. The icon is looked up by gift id and loaded from the cache; if none is
 * found, the gift name is written as text instead.
 */
package com.lorrovio.lib.widget.chat.message;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.lorrovio.lib.model.Badges;
import com.lorrovio.lib.model.ChatUserInfo;
import com.lorrovio.lib.model.GiftListResult;
import com.lorrovio.lib.model.Message;
import com.lorrovio.lib.model.RankSpendResult;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.GiftUtils;
import com.lorrovio.lib.util.LevelUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.widget.chat.clickable.UserNameSpan;

import java.io.UnsupportedEncodingException;

public class SendGiftSpanBuilder extends RankBadgeNotice {

    /**
     * The constructor assigns rankResult before calling buildGiftText. Swapping those two
     * statements would pass null to buildRankText.
     */
    private RankSpendResult rankResult;
    private SpannableStringBuilder sb;

	public SendGiftSpanBuilder(Message.SendGiftModel sendGiftModel, TextView textView, RankSpendResult rankSpendResult) {
		super(textView.getContext());
		rankResult = rankSpendResult;
		builtText = buildGiftText(sendGiftModel, textView);
	}

	private SpannableStringBuilder buildGiftText(Message.SendGiftModel sendGiftModel, TextView textView) {
		Message.From from = sendGiftModel.getData().getFrom();
		Message.To to = sendGiftModel.getData().getTo();
        long fromId = from.getId();
        String fromUserName = "";
        try {
            // The nickname's bytes in the platform default charset are read back as UTF-8. If that
            // charset were unsupported, the name would stay empty.
            fromUserName = new String(from.getNickName().getBytes(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        long toId = to.getId();
        String toUserName = "";
        try {
            toUserName = new String(to.getNickName().getBytes(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String giftName = sendGiftModel.getData().getGift().getName();
        String count = Long.toString(sendGiftModel.getData().getGift().getCount());

        ChatUserInfo fromUser = new ChatUserInfo(fromId, fromUserName,
        		from.getVipType(), from.getType(), LevelUtils.getLevelInfo(from.getFinance()).getLevel(), false);
        ChatUserInfo toUser = new ChatUserInfo(toId, toUserName,
        		to.getVipType(), to.getType(), LevelUtils.getLevelInfo(to.getFinance()).getLevel(), false);
        GiftListResult.Gift gift = GiftUtils.findGiftById(sendGiftModel.getData().getGift().getId());
        Bitmap giftIcon = null;
        if (gift != null && gift.getPicUrl() != null) {
        	giftIcon = CacheManager.getCache().loadBitmap(
        			gift.getPicUrl(), null, Integer.MAX_VALUE, Integer.MAX_VALUE);
        }
        // With an icon, the gift name is left out of the text, and the icon is appended later in
        // its place.
        if (giftIcon == null) {
            sb = new SpannableStringBuilder(fromUserName + sendVerb + toUserName + count + countUnit + giftName);
        } else {
            sb = new SpannableStringBuilder(fromUserName + sendVerb + toUserName + count + countUnit);
        }

        sb.setSpan(new UserNameSpan(context, nameColor, fromUser),
                0, fromUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(textColor),
                fromUserName.length(),
                fromUserName.length() + sendVerb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new UserNameSpan(context, nameColor, toUser),
                fromUserName.length() + sendVerb.length(),
                fromUserName.length() + sendVerb.length() + toUserName.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Emphasis starts after the recipient name and runs to the current end. It covers the
        // count and unit and, when there is no icon, the gift name.
        sb.setSpan(new ForegroundColorSpan(emphasisColor),
                fromUserName.length() + sendVerb.length() + toUserName.length(),
                sb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String selfBadgeCodes = null;
        if (UserInfoHelper.getUserInfo() != null
                && UserInfoHelper.getUserInfo().getData() != null) {
            selfBadgeCodes = badgeCodes(
                    UserInfoHelper.getUserInfo().getData().getBadges());
        }
        // The recipient's badges go in first, at the boundary after the verb. Doing the insert at
        // 0 first would shift that boundary by the sender prefix length. Exclusive spans on either
        // side do not take in the inserted badges.
        sb.insert(fromUserName.length() + sendVerb.length(),
                buildRankText(
                        rankResult,
                        selfBadgeCodes,
                        toUser.getLevel(),
                        toUser.getType(), toUser.getVipType(), toId,
                        textView, null, false));
        sb.insert(0, buildRankText(
                rankResult,
                selfBadgeCodes,
                fromUser.getLevel(),
                fromUser.getType(), fromUser.getVipType(), fromId,
                textView, null, false));
        if (giftIcon != null) {
            // Placeholder text that the scaled gift icon is drawn over
            int spanStart = sb.length();
            sb.append("more");
            int spanEnd = sb.length();
        	Matrix matrix = new Matrix();
            // Scaling by 0.65 turns a 100 by 100 icon into about 65 by 65, and the scaled copy is
            // made with filtering on.
            matrix.postScale(0.65f, 0.65f);
            Bitmap bitmap = Bitmap.createBitmap(
            		giftIcon, 
            		0,
            		0, 
            		giftIcon.getWidth(),
            		giftIcon.getHeight(), matrix, true);
        	sb.setSpan(new ImageSpan(context, bitmap, DynamicDrawableSpan.ALIGN_BOTTOM), 
                spanStart, spanEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The win suffix is added only when the win coin array has at least one element, and only
        // its first element is shown. The prefix is in text color; the amount and unit are in
        // emphasis.
        if (sendGiftModel.getData().getWinCoin().length > 0) {
            String winCoinInfo = String.format(winCoinFormat, sendGiftModel.getData().getWinCoin()[0]);
            SpannableStringBuilder win = new SpannableStringBuilder(
                    winPrefix + winCoinInfo + winSuffix);
            win.setSpan(new ForegroundColorSpan(textColor),
                    0,
                    winPrefix.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            win.setSpan(new ForegroundColorSpan(emphasisColor),
                    winPrefix.length(),
                    win.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // This is appended after any icon placeholder, so the win text follows the icon.
            sb.insert(sb.length(), win);
        }
        return sb;
	}
	
	// Comma-separated codes of the badges the user holds
	private String badgeCodes(Badges badges) {
		// Each badge that is present adds its code and a comma, in a fixed order, and the trailing
		// comma is then cut. If only the first and third are present, the result is "1,3". Null
		// badges, or none present, give an empty string.
		String code = "";
        if (badges != null) {
            if (badges.getRongyao() != null) {
            	code += "" + "1" + ",";
            }
            if (badges.getHuagui() != null) {
            	code += "2" + ",";
            }
            if (badges.getCuican() != null) {
            	code += "3" + ",";
            }
            if (badges.getChaofan() != null) {
            	code += "4" + ",";
            }
            if (badges.getZuiqiang() != null) {
            	code += "5" + ",";
            }
            if (!TextUtils.isEmpty(code)) {
            	code = code.substring(0, code.length() - 1);
            }
        }
		return code;
	}

	private final String sendVerb = " " + sendText + " ";
	private final String countUnit = "个";
	private final String winPrefix = "，喜中";
	private final String winCoinFormat = "%d";
	private final String winSuffix = "星币";
}
