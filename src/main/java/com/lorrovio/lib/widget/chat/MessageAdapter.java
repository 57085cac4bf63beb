/*
 * Turns each chat item into a row made of a time stamp, a bubble of styled text and one avatar
 * that opens a user card. getView picks a span builder by the item's runtime type and sets the
 * bubble style: left for other users and system rows, the own-message style for gifts, feathers
 * and the logged-in user's messages. The sender fields gathered on the way become a ChatUserInfo
 * that drives the avatar picture and the click card. ChatWindow supplies the shared list, the
 * auto-scroll flag and the latest spend ranking, which gift and received-message rows read.
 */
package com.lorrovio.lib.widget.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.a.c;
import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.constant.type.VipType;
import com.lorrovio.lib.model.AudienceResult;
import com.lorrovio.lib.model.ChatUserInfo;
import com.lorrovio.lib.model.Finance;
import com.lorrovio.lib.model.GodOfWealth;
import com.lorrovio.lib.model.Message;
import com.lorrovio.lib.model.RankSpendResult;
import com.lorrovio.lib.model.UserInfoResult;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.util.LevelUtils;
import com.lorrovio.lib.util.LiveRoomUtils;
import com.lorrovio.lib.util.RoomRoleUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.widget.BaseListAdapter;
import com.lorrovio.lib.widget.UserCardDialog;
import com.lorrovio.lib.widget.chat.message.AdminAddNotice;
import com.lorrovio.lib.widget.chat.message.AdminRemoveNotice;
import com.lorrovio.lib.widget.chat.message.AwardSpanBuilder;
import com.lorrovio.lib.widget.chat.message.ColoredTextSpanBuilder;
import com.lorrovio.lib.widget.chat.message.EnterRoomNotice;
import com.lorrovio.lib.widget.chat.message.FortuneSpanBuilder;
import com.lorrovio.lib.widget.chat.message.KickSpanBuilder;
import com.lorrovio.lib.widget.chat.message.PuzzleWinSpanBuilder;
import com.lorrovio.lib.widget.chat.message.ReceiveMessage;
import com.lorrovio.lib.widget.chat.message.RoomGuardNotice;
import com.lorrovio.lib.widget.chat.message.RoomSysSpanBuilder;
import com.lorrovio.lib.widget.chat.message.SendFeatherSpanBuilder;
import com.lorrovio.lib.widget.chat.message.SendGiftSpanBuilder;
import com.lorrovio.lib.widget.chat.message.ShutUpSpanBuilder;
import com.lorrovio.lib.widget.chat.message.SongAgreeSpanBuilder;
import com.lorrovio.lib.widget.chat.message.SongRefuseMessage;
import com.lorrovio.lib.widget.chat.message.SystemNoticeMessage;
import com.lorrovio.lib.widget.chat.message.TreasureNotifyMessage;
import com.lorrovio.lib.widget.chat.message.TreasureRoomMessage;
import com.lorrovio.lib.widget.chat.message.UserMessageSpanBuilder;

import java.util.List;
import java.util.WeakHashMap;

@SuppressLint({"NewApi", "SimpleDateFormat"})
public class MessageAdapter extends BaseListAdapter {
    // Passed to each ReceiveMessage built for a row; it is changed through setAutoScroll.
    private boolean autoScroll;
    // These view fields point at the row most recently bound and are reassigned at the start of
    // every getView call.
    private RelativeLayout rowLayout;
    private TextView timeView;
    // Weak keys let an entry go once its message is no longer held elsewhere, for example after
    // ChatWindow trims it off the list.
    private WeakHashMap<Object, String> timeCache;
    private UserInfoResult userInfo;
    private TextView contentView;
    private Context context;
    private long userLevel;
    private VipType userVipType;
    private String userNickName;
    private List<Object> messages;
    // Sender fields are carried between calls, and only userId and userLevel are reset for each
    // row. The other fields can still hold an earlier row's values, so they are read only when
    // userId is set.
    private Long userId;
    private int userType;
    private ImageView otherAvatar;
    private ImageView selfAvatar;
    private Message.ReceiveModel tempModel;
    private Finance userFinance;
    // Null until setRankResult runs; ChatWindow sets it from the shared holder on every add.
    private RankSpendResult rankResult;

    public MessageAdapter(Context context) {
        this.timeCache = new WeakHashMap<Object, String>();
        this.context = context;
    }

    public void setRankResult(RankSpendResult rankResult) {
        this.rankResult = rankResult;
    }

    public void setMessages(List<Object> messages) {
        this.messages = messages;
    }

    public void setAutoScroll(boolean enable) {
        this.autoScroll = enable;
    }

    public int getCount() {
        // A missing list counts as empty, so no rows are requested.
        return this.messages != null ? this.messages.size() : 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        SpannableStringBuilder contentBuilder = null;
        if (convertView == null) {
            // Recycled rows are reused as they are, so every style property below is set again for
            // each row, not only right after inflating.
            convertView = View.inflate(this.context, AppResources.Layouts.chatItem, null);
        }
        this.rowLayout = (RelativeLayout) convertView.findViewById(AppResources.ViewIds.chatItemRow);
        this.contentView = (TextView) convertView.findViewById(AppResources.ViewIds.chatItemContent);
        this.contentView.setVisibility(View.VISIBLE);
        Object item = this.messages.get(position);
        // userId and userLevel are cleared. The From built below copies the other user fields
        // only when userId is set, and userLevel is always used.
        this.userId = null;
        this.userLevel = 0;
        this.otherAvatar = (ImageView) convertView.findViewById(AppResources.ViewIds.chatItemAvatar);
        this.selfAvatar = (ImageView) convertView.findViewById(AppResources.ViewIds.chatItemSelfAvatar);
        this.timeView = (TextView) convertView.findViewById(AppResources.ViewIds.chatItemTime);
        // Times are cached by message: a message gets the clock time when first drawn and keeps
        // it wherever trimming moves it, and its entry goes with it.
        String time = timeCache.get(item);
        // An empty cached string counts as missing and is replaced. String items are keys too, and
        // because they compare by value, equal texts share one cached time.
        if (time == null || time.length() <= 0) {
            time = ActivityRouter.formatTime(System.currentTimeMillis(), "HH:mm");
            this.timeCache.put(item, time);
        }
        this.timeView.setText(time);
        // Defaults for rows not from the current user: left gravity, otherAvatar shown,
        // selfAvatar gone, 100 px right padding. Own-message branches flip all of
        // these.
        this.timeView.setGravity(Gravity.LEFT);
        this.contentView.setBackgroundResource(AppResources.DrawableIds.otherBubbleBackground);
        this.contentView.setTextColor(Color.parseColor("#666666"));
        this.otherAvatar.setVisibility(View.VISIBLE);
        this.rowLayout.setPadding(0, 0, 100, 0);
        this.selfAvatar.setVisibility(View.GONE);
        // 1 marks system rows whose avatar is a fixed image instead of a user picture
        int systemLevelTag = 1;
        if (item instanceof Message.EnterRoomModel) {
            contentBuilder = new EnterRoomNotice((Message.EnterRoomModel) item, this.contentView, this).getText();
            // Entry notices keep the fixed system avatar, so no user picture is loaded for them.
            this.otherAvatar.setImageResource(AppResources.DrawableIds.systemAvatar);
        } else if (item instanceof Message.ShutUpModel) {
            // Notice rows like this leave userId null, so the card and the picture come from an
            // empty From.
            systemLevelTag = 0;
            contentBuilder = new ShutUpSpanBuilder((Message.ShutUpModel) item, this.contentView).getText();
        } else if (item instanceof Message.SongAgreeModel) {
            systemLevelTag = 0;
            contentBuilder = new SongAgreeSpanBuilder(this.context, (Message.SongAgreeModel) item).getText();
        } else if (item instanceof Message.SongRefuseModel) {
            systemLevelTag = 0;
            contentBuilder = new SongRefuseMessage(this.context, (Message.SongRefuseModel) item).getText();
        } else if (item instanceof Message.SystemNoticeModel) {
            systemLevelTag = 0;
            contentBuilder = new SystemNoticeMessage((Message.SystemNoticeModel) item, this.contentView).getText();
        } else if (item instanceof Message.PuzzleWinModel) {
            systemLevelTag = 0;
            contentBuilder = new PuzzleWinSpanBuilder((Message.PuzzleWinModel) item, this.contentView).getText();
        } else if (item instanceof Message.FortuneModel) {
            systemLevelTag = 0;
            contentBuilder = new FortuneSpanBuilder((Message.FortuneModel) item, this.contentView).getText();
        } else if (item instanceof Message.TreasureNotifyModel) {
            systemLevelTag = 0;
            contentBuilder = new TreasureNotifyMessage((Message.TreasureNotifyModel) item, this.contentView).getText();
        } else if (item instanceof Message.TreasureRoomModel.Data) {
            systemLevelTag = 0;
            contentBuilder = new TreasureRoomMessage((Message.TreasureRoomModel.Data) item, this.contentView).getText();
        } else if (item instanceof ChatUserData) {
            systemLevelTag = 0;
            contentBuilder = new UserMessageSpanBuilder((ChatUserData) item, this.contentView).getText();
        } else if (item instanceof GodOfWealth.AwardUser) {
            systemLevelTag = 0;
            contentBuilder = new AwardSpanBuilder(this.context, (GodOfWealth.AwardUser) item).getText();
        } else if (item instanceof Message.RoomSysMessage.Data) {
            // Room system entries use the fixed avatar, like entry notices, and keep the tag at 1.
            this.otherAvatar.setImageResource(AppResources.DrawableIds.systemAvatar);
            this.contentView.setBackgroundResource(AppResources.DrawableIds.otherBubbleBackground);
            contentBuilder = new RoomSysSpanBuilder((Message.RoomSysMessage.Data) item, this.contentView).getText();
        } else if (item instanceof Message.SendGiftModel) {
            systemLevelTag = 0;
            // Sender fields feed the avatar and the user card. The level is recomputed only when
            // finance is present; otherwise it stays 0.
            this.userFinance = ((Message.SendGiftModel) item).getData().getFrom().getFinance();
            this.userId = ((Message.SendGiftModel) item).getData().getFrom().getId();
            this.userNickName = ((Message.SendGiftModel) item).getData().getFrom().getNickName();
            this.userType = ((Message.SendGiftModel) item).getData().getFrom().getType();
            this.userVipType = ((Message.SendGiftModel) item).getData().getFrom().getVipType();
            if (this.userFinance != null) {
                this.userLevel = LevelUtils.getLevelInfo(this.userFinance).getLevel();
            }
            // Gift rows always use the own-message layout: right gravity, selfAvatar shown,
            // 100 px left padding.
            this.timeView.setGravity(Gravity.RIGHT);
            this.otherAvatar.setVisibility(View.GONE);
            this.selfAvatar.setVisibility(View.VISIBLE);
            this.rowLayout.setPadding(100, 0, 0, 0);
            this.contentView.setBackgroundResource(AppResources.DrawableIds.selfBubbleBackground);
            this.contentView.setTextColor(Color.parseColor("#333333"));
            contentBuilder = new SendGiftSpanBuilder((Message.SendGiftModel) item, this.contentView, this.rankResult).getText();
        } else if (item instanceof Message.ReceiveModel) {
            systemLevelTag = 0;
            // Unlike gift rows, the level comes from the message itself rather than from finance
            // data.
            this.userFinance = ((Message.ReceiveModel) item).getFrom().getFinance();
            this.userId = ((Message.ReceiveModel) item).getFrom().getId();
            this.userNickName = ((Message.ReceiveModel) item).getFrom().getNickName();
            this.userType = ((Message.ReceiveModel) item).getFrom().getType();
            this.userVipType = ((Message.ReceiveModel) item).getFrom().getVipType();
            this.userLevel =((Message.ReceiveModel)item).getLevel();
            // The logged-in user is read again for each row. With no user info, every received
            // message gets the other-user style.
            this.userInfo = UserInfoHelper.getUserInfo();
            // Equal ids switch the row to the own-message style. For example, a message whose
            // sender id equals the logged-in id is drawn on the right with selfAvatar.
            if (this.userInfo != null && ((Message.ReceiveModel) item).getFrom().getId() == this.userInfo.getData().getId()) {
                this.contentView.setBackgroundResource(AppResources.DrawableIds.selfBubbleBackground);
                this.contentView.setTextColor(Color.parseColor("#333333"));
                this.timeView.setGravity(Gravity.RIGHT);
                this.otherAvatar.setVisibility(View.GONE);
                this.selfAvatar.setVisibility(View.VISIBLE);
                this.rowLayout.setPadding(100, 0, 0, 0);
            }
            contentBuilder = new ReceiveMessage((Message.ReceiveModel) item, this.contentView, this.autoScroll, this.rankResult).getText();
        } else if (item instanceof Message.SendFeatherModel) {
            systemLevelTag = 0;
            // Feather rows carry only an id and a nickname. The other sender fields are reset
            // here, otherwise an earlier row's type, VIP type and finance would reach the card.
            this.userId = ((Message.SendFeatherModel) item).getData().getId();
            this.userNickName = ((Message.SendFeatherModel) item).getData().getNickName();
            this.userType = 0;
            this.userVipType = null;
            this.userFinance = null;
            this.userLevel = 0;
            this.contentView.setBackgroundResource(AppResources.DrawableIds.selfBubbleBackground);
            this.contentView.setTextColor(Color.parseColor("#333333"));
            this.timeView.setGravity(Gravity.RIGHT);
            this.otherAvatar.setVisibility(View.GONE);
            this.selfAvatar.setVisibility(View.VISIBLE);
            this.rowLayout.setPadding(100, 0, 0, 0);
            contentBuilder = new SendFeatherSpanBuilder((Message.SendFeatherModel) item, this.contentView).getText();
        } else if (item instanceof String) {
            // Plain strings are shown as colored text next to the system avatar.
            contentBuilder = new ColoredTextSpanBuilder((String) item, this.contentView).getText();
            this.otherAvatar.setImageResource(AppResources.DrawableIds.systemAvatar);
        } else if (item instanceof Message.KickModel) {
            systemLevelTag = 0;
            contentBuilder = new KickSpanBuilder((Message.KickModel) item, this.contentView).getText();
        } else if (item instanceof Message.ManageAddAdmin) {
            systemLevelTag = 0;
            contentBuilder = new AdminAddNotice((Message.ManageAddAdmin) item, this.contentView).getText();
        } else if (item instanceof Message.RoomBuyGuard) {
            systemLevelTag = 0;
            contentBuilder = new RoomGuardNotice((Message.RoomBuyGuard) item, this.contentView).getText();
        } else if (item instanceof Message.ManageDelAdmin) {
            systemLevelTag = 0;
            contentBuilder = new AdminRemoveNotice((Message.ManageDelAdmin) item, this.contentView).getText();
        } else {
            // Unknown item types get no text: the builder stays null, so the content view is
            // hidden below.
            systemLevelTag = 0;
        }
        if (contentBuilder != null) {
            // Setting the text runs inside try. On an exception the row keeps its time and avatar,
            // and the built text is passed to c.a with a fixed key prefix.
            try {
                this.contentView.setText(contentBuilder, TextView.BufferType.SPANNABLE);
                // LinkMovementMethod makes clickable spans in the built text respond to taps.
                this.contentView.setMovementMethod(LinkMovementMethod.getInstance());
            } catch (Exception e) {
                c.a(this.context, "key_chatwindow_error_string" + contentBuilder.toString());
            }
        } else {
            // A row without text hides the bubble; the next bind of this recycled view makes it
            // visible again at the top of getView.
            this.contentView.setVisibility(View.GONE);
        }
        AudienceResult audience = RoomState.getAudience();
        // The card data pass through a throwaway ReceiveModel, so the From and the level travel
        // together into ChatUserInfo.
        this.tempModel = new Message.ReceiveModel();
        Message.From from = new Message.From();
        if (this.userId != null) {
            from.setId(this.userId);
            from.setNickName(this.userNickName);
            from.setType(this.userType);
            // A null VIP type is not set, which leaves the From's own value in place.
            if (this.userVipType != null) {
                from.setVipType(this.userVipType);
            }
            from.setFinance(this.userFinance);
        }
        this.tempModel.setFrom(from);
        this.tempModel.setLevel(this.userLevel);
        ChatUserInfo chatUserInfo = new ChatUserInfo(this.tempModel.getFrom().getId(), this.tempModel.getFrom().getNickName(), from.getVipType(), from.getType(), this.tempModel.getLevel(), false);
        // When the role lookup for this id against the room's star id and audience yields 3, the
        // star's picture is used; any other role gets the audience picture.
        if (RoomRoleUtils.getRole(chatUserInfo.getId(), RoomState.getStarId(), audience) == 3) {
            chatUserInfo.setUserPic(RoomState.getStarPic());
        } else {
            LiveRoomUtils.applyAudiencePic(chatUserInfo);
        }
        final ChatUserInfo finalChatUserInfo = chatUserInfo;
        // Own-message rows load into selfAvatar and other users' rows into otherAvatar. System
        // rows (tag 1) keep the fixed avatar set above.
        if (this.otherAvatar.getVisibility() == View.GONE) {
            // selfAvatar is shown exactly when otherAvatar is gone, so this test picks the
            // own-message rows.
            ImageUtils.loadImage(this.selfAvatar, chatUserInfo.getUserPic(), ActivityRouter.getViewWidth(this.selfAvatar), ActivityRouter.getViewHeight(this.selfAvatar), AppResources.DrawableIds.defaultAvatar);
        } else if (systemLevelTag == 0) {
            ImageUtils.loadImage(this.otherAvatar, chatUserInfo.getUserPic(), ActivityRouter.getViewWidth(this.otherAvatar), ActivityRouter.getViewHeight(this.otherAvatar), AppResources.DrawableIds.defaultAvatar);
        }
        // Both listeners are replaced on every bind, so a recycled row's avatar opens the card for
        // its current item and not an earlier one.
        this.otherAvatar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (finalChatUserInfo != null) {
                    new UserCardDialog(MessageAdapter.this.context).show(finalChatUserInfo);
                }
            }
        });
        this.selfAvatar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (finalChatUserInfo != null) {
                    new UserCardDialog(MessageAdapter.this.context).show(finalChatUserInfo);
                }
            }
        });
        return convertView;
    }
}
