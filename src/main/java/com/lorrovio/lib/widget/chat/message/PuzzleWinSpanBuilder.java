/*
 * Builds the chat line for a puzzle win: the winner's name, resource strings around the cost and
 * the step count, and the winner's rank badges in front. A null model keeps the id, level, priv
 * and vip at 0 and the variable parts empty, while the resource strings are still loaded. The
 * numeric vip value is mapped to a VipType before buildRankText is called with the level and priv.
 */
package com.lorrovio.lib.widget.chat.message;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.constant.type.VipType;
import com.lorrovio.lib.model.Message;
import com.lorrovio.lib.util.ActivityRouter;

public class PuzzleWinSpanBuilder extends RankBadgeNotice {

    public PuzzleWinSpanBuilder(Message.PuzzleWinModel puzzleWinModel, TextView textView) {
		super(textView.getContext());
		builtText = buildPuzzleWinText(puzzleWinModel, textView);
	}

	private SpannableStringBuilder buildPuzzleWinText(Message.PuzzleWinModel puzzleWinModel, TextView textView) {
		long userId = 0, level = 0;
		int priv = 0, vip = 0;
		String userNickName = "";
		String win = context.getString(AppResources.Strings.puzzleWin);
		String cost = "";
		String winStep = context.getString(AppResources.Strings.puzzleWinStep);
		String winStepCount = "";
		String ending = context.getString(AppResources.Strings.puzzleWinEnd);
		if (puzzleWinModel != null) {
			Message.PuzzleWinModel.Data data = puzzleWinModel.getData();
			userId = data.getUserId();
			priv = data.getPriv();
			vip = data.getVip();
			level = data.getLevel();
			userNickName = ActivityRouter.normalize(data.getUserNickName());
			cost = data.getCost();
			winStepCount = data.getStep();
		}
		VipType type = VipType.NONE;
		// The loop has no break, so if several VipType values share the number, the last one wins.
		// A number with no match leaves NONE.
		for (VipType t : VipType.values()) {
			if (t.getValue() == vip) {
				type = t;
			}
		}
		String full = userNickName + win + cost + winStep + winStepCount + ending;
		SpannableStringBuilder sb = new SpannableStringBuilder(full);

		sb.setSpan(new ForegroundColorSpan(nameColor), 0, userNickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Each segment after the name gets its own textColor span. They all use one color, so the
		// boundaries only matter if one segment's color is changed.
		sb.setSpan(new ForegroundColorSpan(textColor), 
				userNickName.length(), 
				userNickName.length() + win.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new ForegroundColorSpan(textColor),
				userNickName.length() + win.length(),
				userNickName.length() + win.length() + cost.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		sb.setSpan(new ForegroundColorSpan(textColor),
				userNickName.length() + win.length() + cost.length(),
				userNickName.length() + win.length() + cost.length() + winStep.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new ForegroundColorSpan(textColor),
				userNickName.length() + win.length() + cost.length()
						+ winStep.length(),
				userNickName.length() + win.length() + cost.length()
						+ winStep.length()+ winStepCount.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new ForegroundColorSpan(textColor),
				userNickName.length() + win.length() + cost.length()
						+ winStep.length() + winStepCount.length(),
				sb.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Inserting at 0 shifts every span right. The name span is EXCLUSIVE_EXCLUSIVE, so the
		// badges stay outside it.
		SpannableStringBuilder sbPrefix = buildRankText(null, null, level, priv, type, userId, textView, null, false);
		sb.insert(0, sbPrefix);
		return sb;
	}
}
