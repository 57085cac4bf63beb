/*
 * Builds the in-room high-value treasure notice from one formatted string resource that holds the
 * winner's name and coin amount. It makes the name clickable, colours everything after the name
 * with the count colour, then inserts rank text at the front.
 */
package com.lorrovio.lib.widget.chat.message;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.constant.type.VipType;
import com.lorrovio.lib.model.ChatUserInfo;
import com.lorrovio.lib.model.Message;
import com.lorrovio.lib.util.LevelUtils;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.widget.chat.clickable.UserNameSpan;

/**
 * 高额财宝中奖(房间中)
 */
public class TreasureRoomMessage extends RankBadgeNotice {

    public TreasureRoomMessage(Message.TreasureRoomModel.Data data, TextView chatRoomView) {
        super(chatRoomView.getContext());
        builtText = buildTreasureRoomText(data, chatRoomView);
    }

    private SpannableStringBuilder buildTreasureRoomText(Message.TreasureRoomModel.Data data, TextView chatRoomView) {
        SpannableStringBuilder builtText = null;
        if (data != null) {
            Message.TreasureRoomModel.AwardUser awardUser = data.getCurrentAwardUser();

            // 将当前用户昵称显示为自己
            String userName = selfName;
            // Without an award user, the line keeps selfName, the other-coin amount, level 0, and
            // the viewer's id, or 0 when logged out.
            long userId = 0;
            if (LoginUtils.isLoggedIn()) {
                userId = UserInfoHelper.getUserInfo().getData().getId();
            }

            int coin = data.getOtherCoin();
            long level = 0;
            if (awardUser != null) {
                // This comparison must run before userId is overwritten on the following lines,
                // since until then userId holds the viewer's id.
                userName = awardUser.getUserId() == userId ? userName : awardUser.getNickName();
                coin = data.getObtainCoin();
                userId = awardUser.getUserId();

                level = LevelUtils.getLevelInfo(awardUser.getFinance()).getLevel();
            }

            // The spans below assume the formatted text begins with userName; everything from the
            // end of the name to the end of the text gets colorCount.
            String treasureRoom = context.getString(AppResources.Strings.treasureRoomAward, userName, coin);
            builtText = new SpannableStringBuilder(treasureRoom);

            // 昵称
            ChatUserInfo treasureMember = new ChatUserInfo(userId, userName, VipType.NONE, 0, level, false);
            int segStart = 0;
            int segEnd = segStart + userName.length();
            builtText.setSpan(
                    new UserNameSpan(context, colorNormal, treasureMember), segStart, segEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 宝藏数量
            segStart = segEnd;
            segEnd = builtText.length();
            builtText.setSpan(
                    new ForegroundColorSpan(colorCount), segStart, segEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 等级
            builtText.insert(0, buildRankText(
                    null, null, level, 0, VipType.NONE, userId, chatRoomView, null, false));
        }
        return builtText;
    }

    private final String selfName = context.getString(AppResources.Strings.selfNickName);
}
