/*
 * Builds the styled chat line for a received message: the sender's name, an optional separator and
 * recipient name, each wrapped in a clickable UserNameSpan, then the message content with
 * emoticons and a login-prompt keyword. buildReceiveText picks either a sender-to-recipient layout
 * or a sender-only layout. It then inserts rank text from the inherited buildRankText in front of
 * the names, so each insert offset is worked out from the text already placed before it. The
 * logged-in user's id is kept in a static field shared by all instances, and a name whose id
 * matches it is shown as the self nickname.
 */
package com.lorrovio.lib.widget.chat.message;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.constant.type.VipType;
import com.lorrovio.lib.model.Badges;
import com.lorrovio.lib.model.ChatUserInfo;
import com.lorrovio.lib.model.Message;
import com.lorrovio.lib.model.RankSpendResult;
import com.lorrovio.lib.util.EmoticonSpanner;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.widget.chat.clickable.LoginPromptSpan;
import com.lorrovio.lib.widget.chat.clickable.UserNameSpan;

/**
 * 这个类，专门用来创建“收到消息”.
 */
public class ReceiveMessage extends RankBadgeNotice {

    /**
     * Rank data handed unchanged to each buildRankText call in this class.
     */
    private RankSpendResult rankResult;

    /**
     * 构造函数.
     *
     * @param receiveModel 数据结构体
     * @param privateMode  是否为私聊模式
     */
    public ReceiveMessage(Message.ReceiveModel receiveModel, TextView chatRoomView, boolean privateMode, RankSpendResult rankResult) {
        super(chatRoomView.getContext());
        // Assigned before the build because buildReceiveText reads this field; swapping the two
        // lines would hand the field's default null to buildRankText.
        this.rankResult = rankResult;
        builtText = buildReceiveText(receiveModel, chatRoomView, privateMode);
    }

    /**
     * Returns an empty builder when the message has no sender. Otherwise the plain text is
     * assembled first and rank segments are inserted afterwards, and each insert shifts the spans
     * already set behind it.
     */
    private SpannableStringBuilder buildReceiveText(Message.ReceiveModel receiveModel, TextView chatRoomView, boolean privateMode) {
        SpannableStringBuilder builtText;
        Message.From from = receiveModel.getFrom();
        if (from != null) {
            long id = from.getId();
            String fromUser = from.getNickName();

            VipType vipType = from.getVipType();
            int userType = from.getType();

            //获取财富级别
            long level = receiveModel.getLevel();

            //是否为守护
            boolean isGuard = from.isGuard();
            // The sender info holds the raw nickname, taken before it may be replaced with the
            // self name below.
            ChatUserInfo sender = new ChatUserInfo(id, fromUser, vipType, userType, level, false);

            // 发言人的颜色
            int fromUserColor = from.getVipType() == VipType.SUPER_VIP ? colorSuperVip : colorNormal;

            Message.To to = receiveModel.getTo();
            if (to != null) {
                // Only this path with a recipient refreshes the shared static value; the
                // sender-only path reads nothing from it and leaves it as is.
                if (LoginUtils.isLoggedIn()) {
                    // selfId is refreshed when logged in; otherwise it is cleared.
                    selfId = UserInfoHelper.getUserInfo().getData().getId();
                } else {
                    selfId = 0;
                }

                if (selfId == id) {
                    fromUser = selfName;
                }

                // 收信人的颜色
                int toUserColor = to.getVipType() == VipType.SUPER_VIP ? colorSuperVip : colorNormal;

                long toId = to.getId();
                String toUser = receiveModel.getTo().getNickName();
                if (selfId == to.getId()) {
                    toUser = selfName;
                }

                VipType toUserVipType = to.getVipType();
                int toUserType = to.getType();
                long toLevel = to.getLevel();

                ChatUserInfo toMember = new ChatUserInfo(toId, toUser, toUserVipType, toUserType, toLevel, false);

                // 分隔符
                String messageSeparator = (receiveModel.getTo().getPrivate() & privateMode) ? privateSeparator : publicSeparator;
                builtText = new SpannableStringBuilder(fromUser + messageSeparator + toUser + contentSeparator);

                // 发信人
                int segStart = 0;
                // Offsets run left to right: with a 3-character sender and a 4-character
                // separator, the sender span is [0,3), the separator [3,7), and the recipient name
                // starts at 7.
                int segEnd = segStart + fromUser.length();
                builtText.setSpan(new UserNameSpan(context, fromUserColor, sender), segStart, segEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // 分隔符
                segStart = segEnd;
                segEnd = segStart + messageSeparator.length();
                builtText.setSpan(new ForegroundColorSpan(colorHighlight), segStart, segEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // 收信人
                segStart = segEnd;
                segEnd = segStart + toUser.length();
                builtText.setSpan(new UserNameSpan(context, toUserColor, toMember), segStart, segEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                String rankText = null;

                // rankText comes from the badges of the user that UserInfoHelper returns and is
                // used only in the public-mode branch; it stays null when there is no user info or
                // data.
                if (UserInfoHelper.getUserInfo() != null) {
                    if (UserInfoHelper.getUserInfo().getData() != null) {
                        rankText = buildBadgesString(UserInfoHelper.getUserInfo().getData().getBadges());
                    }
                }

                // In private mode at most one rank segment is added, built with no badges and
                // VipType.NONE; if the viewer is neither sender nor recipient, none is added.
                if (receiveModel.getTo().getPrivate() & privateMode) {
                    //私聊模式：当自己是发言人时，只显示收信人等级
                    if (selfId == id || fromUser.equals(selfName)) {
                        // 自己是发信人
                        SpannableStringBuilder toRankText = buildRankText(
                                rankResult, null, toLevel, toUserType, VipType.NONE, toId, chatRoomView, to.getFinance(), false);
                        // Inserted right after the separator, before the recipient name; no sender
                        // rank precedes it in this branch, so the offset is just sender plus
                        // separator.
                        builtText.insert((fromUser + messageSeparator).length(), toRankText);
                    } else if (selfId == to.getId() || toUser.equals(selfName)) {
                        // 自己是收信人
                        SpannableStringBuilder fromRankText = buildRankText(
                                rankResult, null, level, userType, VipType.NONE, id, chatRoomView, from.getFinance(), isGuard);
                        builtText.insert(0, fromRankText);
                    }
                } else {
                    // 公聊模式：显示发信人、收信人等级
                    SpannableStringBuilder fromRankText = buildRankText(rankResult, rankText, level, userType, vipType, id, chatRoomView, from.getFinance(), isGuard);
                    builtText.insert(0, fromRankText);

                    SpannableStringBuilder toRankText = buildRankText(rankResult, rankText, toLevel, toUserType, toUserVipType, toId, chatRoomView, to.getFinance(), false);
                    // The recipient rank's offset adds the sender rank's length, since that text
                    // now sits before the name; concatenating fromRankText uses its plain string,
                    // whose length is the same.
                    builtText.insert((fromRankText + fromUser + messageSeparator).length(), toRankText);
                }

                //消息内容
                SpannableStringBuilder content = buildHighlightedText(receiveModel.getContent(), chatRoomView);
                builtText.insert(builtText.length(), content);

                // 全站VIP整句变色
                if (from.getVipType() == VipType.SUPER_VIP) {
                    int endPosition = builtText.length();
                    // The whole-sentence colour covers the last content-length characters, counted
                    // back from the end of the built text.
                    int startPosition = endPosition - receiveModel.getContent().length();
                    builtText.setSpan(new UserNameSpan(context, fromUserColor, sender), startPosition, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            } else {  // 无收信人时显示
                // Sender-only layout: there is no separator or recipient, and emoticons are
                // processed from the end of the name, so the content separator is scanned too.
                builtText = new SpannableStringBuilder(fromUser + contentSeparator + receiveModel.getContent());

                int segStart = 0;
                int segEnd = segStart + fromUser.length();
                builtText.setSpan(new UserNameSpan(context, fromUserColor, sender), segStart, segEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // 表情
                EmoticonSpanner.loadEmoticon(context, chatRoomView, builtText, segEnd, builtText.length(),
                        colorText, AppResources.Emoticons.chat, false);

                // 全站VIP整句变色
                if (from.getVipType() == VipType.SUPER_VIP) {
                    int endPosition = builtText.length();
                    int startPosition = endPosition - receiveModel.getContent().length();
                    builtText.setSpan(new UserNameSpan(context, fromUserColor, sender), startPosition, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                //增加等级
                long fromLevel = receiveModel.getLevel();
                int fromUserType = from.getType();
                VipType fromType = from.getVipType();
                long fromId = from.getId();

                // Unlike the recipient path, badges here come from the message's own badge data,
                // and the rank is inserted at 0 only after all spans are set, shifting them along.
                SpannableStringBuilder fromRankText = buildRankText(rankResult,
                        buildBadgesString(receiveModel.getMbadges()), fromLevel, fromUserType, fromType, fromId, chatRoomView, from.getFinance(), from.isGuard());
                builtText.insert(0, fromRankText);
            }
        } else {
            // A message without a sender yields an empty line rather than null.
            builtText = new SpannableStringBuilder("");
        }
        return builtText;
    }

    /**
     * Colours the whole message, converts emoticons over its full length, then marks only the
     * first occurrence of keyword with a LoginPromptSpan; later occurrences stay plain.
     */
    private SpannableStringBuilder buildHighlightedText(String messageText, TextView chatRoomView) {
        int segStart;
        int segEnd;
        SpannableStringBuilder contentText = new SpannableStringBuilder(messageText);
        contentText.setSpan(new ForegroundColorSpan(colorText), 0, messageText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 表情
        EmoticonSpanner.loadEmoticon(context, chatRoomView, contentText, 0, contentText.length(),
                colorText, AppResources.Emoticons.chat, false);

        // 查找关键词
        if (messageText.contains(keyword)) {
            int keywordIndex = messageText.indexOf(keyword);
            segStart = keywordIndex;
            segEnd = segStart + keyword.length();
            // INCLUSIVE_INCLUSIVE lets this span grow with text inserted at its edges, unlike the
            // other spans in this class.
            contentText.setSpan(
                    new LoginPromptSpan(context, context.getResources().getColor(AppResources.Colors.chatKeyword)),
                    segStart, segEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return contentText;
    }

    /**
     * Maps each non-null badge to a fixed code, in order 1 to 5, and joins the codes with commas:
     * if only the second and fourth badges are present, the result is "2,4". A null Badges, or one
     * with no badges, gives an empty string.
     */
    private String buildBadgesString(Badges badges) {
        String badgesString = "";
        if (badges != null) {
            if (badges.getRongyao() != null) {
                badgesString = badgesString + "1,";
            }
            if (badges.getHuagui() != null) {
                badgesString = badgesString + "2,";
            }
            if (badges.getCuican() != null) {
                badgesString = badgesString + "3,";
            }
            if (badges.getChaofan() != null) {
                badgesString = badgesString + "4,";
            }
            if (badges.getZuiqiang() != null) {
                badgesString = badgesString + "5,";
            }
            if (!TextUtils.isEmpty(badgesString)) {
                // Drops the trailing comma left after the last code.
                badgesString = badgesString.substring(0, badgesString.length() - 1);
            }
        }
        return badgesString;
    }

    /**
     * The logged-in user's id, set by the last message built; 0 when logged out.
     */
    private static long selfId;

    /**
     * Field initializers run after super(...) returns and before the constructor body, so these
     * values are ready when buildReceiveText reads them.
     */
    private final String selfName = context.getString(AppResources.Strings.selfNickName);
    private final String publicSeparator = " " + toText + " ";
    private final String privateSeparator = " 悄悄" + toText + " ";
    private final String contentSeparator = " " + speakText + "：";
    /**
     * A guest tapping this word in a message is asked to log in.
     */
    private final String keyword = "登录";
}
