/*
 * Builds the treasure-win notice: a formatted congratulation carrying the winner's name, a
 * formatted count and a closing phrase, each coloured as its own segment, with the name made
 * clickable. The winner's rank text is inserted at the front last, after all spans are placed. A
 * null model returns null rather than an empty builder.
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
 * 宝藏中奖通知
 */
public class TreasureNotifyMessage extends RankBadgeNotice {

    public TreasureNotifyMessage(Message.TreasureNotifyModel treasureNotifyModel, TextView chatRoomView) {
        super(chatRoomView.getContext());
        this.builtText = buildTreasureNotifyText(treasureNotifyModel, chatRoomView);
    }

    private SpannableStringBuilder buildTreasureNotifyText(Message.TreasureNotifyModel treasureNotifyModel, TextView chatRoomView) {
        SpannableStringBuilder builtText = null;
        if (treasureNotifyModel != null) {
            Message.TreasureNotifyModel.Data data = treasureNotifyModel.getData();
            Message.From from = data.getFrom();

            String name = from.getNickName();
            long id = from.getId();
            int count = data.getCount();

            // 将当前用户昵称显示为自己
            if (LoginUtils.isLoggedIn()) {
                // A local id, separate from the static field in ReceiveMessage; it is read only
                // when logged in, so a guest always sees the raw nickname.
                long selfId = UserInfoHelper.getUserInfo().getData().getId();
                if (selfId == id) {
                    name = selfName;
                }
            }

            String congratulation = context.getString(AppResources.Strings.treasureCongratulation, name);
            String treasureCount = context.getString(AppResources.Strings.treasureCount, count);
            String treasureReceived = context.getString(AppResources.Strings.treasureReceived);
            builtText = new SpannableStringBuilder(congratulation + treasureCount + treasureReceived);

            // 昵称
            VipType vipType = from.getVipType();
            int userNameColor = vipType == VipType.SUPER_VIP ? colorSuperVip : colorNormal;
            int userType = from.getType();
            // The level is derived from the sender's finance value through LevelUtils, not taken
            // from the message.
            long level = LevelUtils.getLevelInfo(from.getFinance()).getLevel();
            ChatUserInfo treasureMember = new ChatUserInfo(id, name, vipType, userType, level, false);
            int segStart = 0;
            int segEnd = segStart + name.length();
            builtText.setSpan(
                    new UserNameSpan(context, userNameColor, treasureMember), segStart, segEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 祝贺词
            segStart = segEnd;
            // The name span assumes the congratulation begins with the name, and this step covers
            // the rest of it. With a 3-character name in a 10-character congratulation, the spans
            // are [0,3) and then [3,10), and the count starts at 10.
            segEnd += congratulation.length() - name.length();
            builtText.setSpan(
                    new ForegroundColorSpan(colorHighlight), segStart, segEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 宝藏个数
            segStart = segEnd;
            segEnd += treasureCount.length();
            builtText.setSpan(
                    new ForegroundColorSpan(colorCount), segStart, segEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 接收词
            segStart = segEnd;
            segEnd += treasureReceived.length();
            builtText.setSpan(
                    new ForegroundColorSpan(colorNormal), segStart, segEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 等级
            builtText.insert(0, buildRankText(
                    null, null, level, userType, vipType, id, chatRoomView, null, false));
        }
        return builtText;
    }

    /**
     * Initialised before the constructor body runs, so buildTreasureNotifyText can already use it.
     */
    private final String selfName = context.getString(AppResources.Strings.selfNickName);
}
