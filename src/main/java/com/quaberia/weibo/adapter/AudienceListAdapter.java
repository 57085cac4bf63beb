/*
 * Binds the room's guards list, read from RoomState, to an expandable list in which every guard is
 * one group row with exactly one child row of action buttons. getGroupView draws the guard's
 * badges, avatar and nickname. getChildView shows or hides the moderation controls by comparing
 * the signed-in user's role with the guard's role. Button clicks either go through onActionClick,
 * which posts an EventCenter event or starts an activity, or call UserModerationApi asynchronously
 * and report the outcome with a toast. RoomState's static getters are read again on each bind, so
 * rows reflect whatever RoomState holds at that moment.
 */
package com.quaberia.weibo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.NewBuyVipActivity;
import com.quaberia.weibo.activity.StarZoneActivity;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.api.UserModerationApi;
import com.lorrovio.lib.constant.type.PrivType;
import com.lorrovio.lib.constant.type.VipType;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.AudienceResult;
import com.lorrovio.lib.model.ChatUserInfo;
import com.lorrovio.lib.model.QueryRoomGuardsResult;
import com.lorrovio.lib.model.QueryRoomGuardsResult.Data;
import com.lorrovio.lib.model.UserInfoResult;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.util.LevelUtils;
import com.lorrovio.lib.util.PermissionHelper;
import com.lorrovio.lib.util.ScreenUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.widget.dialog.MuteUserDialog;
import com.lorrovio.lib.widget.strings.UiStrings;
import com.lorrovio.sdk.request.BaseResult;

import java.util.List;

/**
 * The framework asks getGroupCount for the number of rows, then calls getGroupView for each
 * visible guard and getChildView when a guard's row is expanded.
 */
public class AudienceListAdapter extends BaseExpandableListAdapter {

    /**
     * Used to inflate rows, load drawables and start activities; the intents are started without
     * FLAG_ACTIVITY_NEW_TASK, so this needs to be an Activity context.
     */
    private Context context;
    /**
     * Shared scratch field that is replaced with a new instance every time a badge is sized, so
     * each ImageView gets its own params object.
     */
    private LayoutParams layoutParams;
    /**
     * Set in the constructor and refreshed by each getGroupView call; onActionClick only checks it
     * for null to tell whether the admin data has arrived.
     */
    private AudienceResult audienceResult;

    public AudienceListAdapter(Context context) {
        this.context = context;
        audienceResult = RoomState.getAudienceResult();
    }

    /**
     * Child rows carry no data of their own; getChildView derives everything from groupPosition,
     * so this placeholder value is never used for binding.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return 1;
    }

    /**
     * Each group has one child, so a constant id is still unique within its group.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * Reuses a recycled row through its ChildViewHolder, then recomputes visibility and reattaches
     * every listener. A recycled row would otherwise keep the previous guard's state and targets.
     */
    @Override
    public View getChildView(final int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.audience_childen_expandable, null);
            viewHolder = new ChildViewHolder();
            viewHolder.publicChatButton = (Button) convertView
                    .findViewById(R.id.public_chat_bt);
            viewHolder.privateChatButton = (Button) convertView
                    .findViewById(R.id.private_chat_bt);
            viewHolder.browseDatumButton = (Button) convertView
                    .findViewById(R.id.browse_datum_bt);
            viewHolder.giftButton = (Button) convertView
                    .findViewById(R.id.gift_giving_bt);
            viewHolder.managerLayout = (TableRow) convertView
                    .findViewById(R.id.manager_layout);
            viewHolder.shutUpButton = (Button) convertView
                    .findViewById(R.id.shut_up_bt);
            viewHolder.kickOutButton = (Button) convertView
                    .findViewById(R.id.kicked_out_bt);
            viewHolder.canSpeakButton = (Button) convertView
                    .findViewById(R.id.can_speak_bt);
            viewHolder.kickOutLayout = (RelativeLayout) convertView
                    .findViewById(R.id.kicked_out_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        // If either the signed-in user info or the guard info is null, both visibility blocks are
        // skipped and the row keeps the visibility it was last given.
        UserInfoResult infoResult = UserInfoHelper.getUserInfo();
        final ChatUserInfo info = createChatUserInfo(groupPosition);

        if (infoResult != null && info != null) {
            // The management row (mute, unmute, kick) appears only when canOperateUser allows the
            // viewer to act on this guard.
            if (canOperateUser(info, infoResult))
                viewHolder.managerLayout.setVisibility(View.VISIBLE);
            else
                viewHolder.managerLayout.setVisibility(View.GONE);

            // Reads RoomState directly rather than the cached field, so the kick controls follow
            // the latest audience data.
            AudienceResult audienceResult = RoomState.getAudienceResult();
            if (audienceResult != null && audienceResult.getData() != null) {
                // Role of the signed-in viewer in this star's room, as computed by
                // PermissionHelper from the audience data.
                int viewerRole = PermissionHelper.getRoomRole(
                        infoResult.getData().getId(), RoomState.getStarId(),
                        audienceResult);
                // Kick controls show for STAR or OPERATER privileges, or for viewer role value 2.
                // INVISIBLE rather than GONE keeps their space in the layout.
                if (infoResult.getData().getPrivType() == PrivType.STAR
                        || infoResult.getData().getPrivType() == PrivType.OPERATER
                        || viewerRole == 2) {
                    viewHolder.kickOutLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.kickOutLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
        // The four basic actions share onActionClick, which tells them apart by view id.
        // groupPosition is captured per bind, so a recycled row acts on its current guard.
        viewHolder.publicChatButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onActionClick(groupPosition, view.getId());
            }
        });
        viewHolder.privateChatButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onActionClick(groupPosition, view.getId());
            }
        });
        viewHolder.browseDatumButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onActionClick(groupPosition, view.getId());
            }
        });
        viewHolder.giftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onActionClick(groupPosition, view.getId());
            }
        });
        // info is captured at bind time. An id of 0 is treated as no target, so no unmute request
        // is sent.
        viewHolder.canSpeakButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (info.getId() != 0)
                    unmuteUser(info);
            }
        });
        // The dialog receives the target user and takes care of the mute itself.
        viewHolder.shutUpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new MuteUserDialog(context, info).show();
            }
        });
        // Kicks with a fixed period of 10 and passes the nickname along for the success toast.
        viewHolder.kickOutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (info.getId() != 0)
                    kickOutUser(info.getId(),
                            10,
                            info.getName());
            }
        });
        return convertView;
    }

    /**
     * Copies the guard entry at position into a ChatUserInfo, deriving its level from the coin
     * spend total through LevelUtils. When there is no guards result it returns an empty
     * ChatUserInfo instead of null.
     */
    private ChatUserInfo createChatUserInfo(int position) {
        QueryRoomGuardsResult guardsResult = RoomState.getGuardsResult();
        ChatUserInfo chatUserInfo = new ChatUserInfo();
        if (guardsResult != null) {
            // position must be below the current guards list size, otherwise List.get throws.
            Data fanData = guardsResult.getDataList().get(position);
            chatUserInfo.setId(fanData.get_id());
            chatUserInfo.setName(fanData.getNickName());
            chatUserInfo.setVipType(fanData.getVip());
            chatUserInfo.setType(fanData.getPriv());
            chatUserInfo.setLevel(LevelUtils.getLevelInfo(fanData.getFinance().getCoinSpendTotal())
                    .getLevel());
            chatUserInfo.setUserPic(fanData.getPic());
        }
        return chatUserInfo;
    }

    /**
     * Rebuilds the target from the guards list and checks, in order: signed in, admin data loaded,
     * target is not the viewer. Only then does it dispatch on the clicked button's id.
     */
    private void onActionClick(int groupPosition, int viewId) {
        QueryRoomGuardsResult guardsResult = RoomState.getGuardsResult();
        if (guardsResult != null) {
            Data fanData = guardsResult.getDataList().get(groupPosition);
            ChatUserInfo info = new ChatUserInfo();
            info.setId(fanData.get_id());
            info.setName(fanData.getNickName());
            info.setVipType(fanData.getVip());
            info.setType(fanData.getPriv());
            info.setLevel(LevelUtils.getLevelInfo(fanData.getFinance().getCoinSpendTotal())
                    .getLevel());
            info.setUserPic(fanData.getPic());
            if (info.getId() != 0) {
                UserInfoResult infoResult = UserInfoHelper.getUserInfo();
                // The login check must come first, because the later branches call
                // infoResult.getData().
                if (infoResult == null) {
                    ActivityRouter.showLoginPrompt(context, UiStrings.getLoginTitle(),
                            UiStrings.getLoginMessage(), UiStrings.getLoginConfirmText());
                } else if (audienceResult == null) {
                    ToastUtils.showToastRes(R.string.get_admin_info, Toast.LENGTH_SHORT);
                } else if (infoResult.getData().getId() == info.getId()) {
                    ToastUtils.showToastRes(R.string.can_not_select_self,
                            Toast.LENGTH_SHORT);
                } else {
                    // The public-chat, private-chat and gift actions each post the same
                    // ChatUserInfo under a different EventType for whatever listens on
                    // EventCenter.
                    if (viewId == R.id.public_chat_bt)
                        EventCenter.getInstance().post(EventType.PUBLIC_MESSAGE, info);
                    else if (viewId == R.id.private_chat_bt) {
                        // Private chat is posted only when PermissionHelper.checkPrivateChat lets
                        // the viewer through.
                        if (PermissionHelper.checkPrivateChat(true, context))
                            EventCenter.getInstance().post(EventType.PRIVATE_MESSAGE, info);
                    } else if (viewId == R.id.gift_giving_bt) {
                        EventCenter.getInstance().post(EventType.SELECT_SEND_GIFT, info);
                    } else if (viewId == R.id.browse_datum_bt) {
                        // Profile has three cases. If the guard is this room's star,
                        // StarZoneActivity opens with the live flag and RoomState's star id. If
                        // the guard has STAR privilege, StarZoneActivity opens with that guard's
                        // id and no is_live extra. Anyone else goes to the user zone.
                        if (fanData.get_id() == RoomState.getStarId()) {
                            Intent intent = new Intent(context, StarZoneActivity.class);
                            intent.putExtra("is_live", RoomState.isLive());
                            intent.putExtra("star_id", RoomState.getStarId());
                            intent.putExtra("is_from_live_room", true);
                            context.startActivity(intent);
                        } else if (fanData.getPriv() == PrivType.STAR.getValue()) {
                            Intent intent = new Intent(context, StarZoneActivity.class);
                            intent.putExtra("star_id", fanData.get_id());
                            intent.putExtra("is_from_live_room", true);
                            context.startActivity(intent);
                        } else {
                            openUserZone(info);
                        }
                    }
                }
            }
        }

    }

    /**
     * Sends the kick request asynchronously. On success it posts PAGE_FANS_NOTIFLCHANGED so fan
     * pages can refresh, then toasts the kicked user's name; the onResult override shows the
     * failure toast.
     */
    private void kickOutUser(long targetId, int period, final String userName) {
        UserModerationApi.kickUser(UserInfoHelper.getAccessToken(), RoomState.getRoomId(), targetId, period).execute(new ResultCallback<BaseResult>() {

            @Override
            public void onSuccessResult(BaseResult result) {
                EventCenter.getInstance().postEvent(EventType.PAGE_FANS_NOTIFLCHANGED);
                ToastUtils.showToast("已经成功将用户" + userName + "成功踢出房间",
                        Toast.LENGTH_SHORT);
            }

            @Override
            public void onResult(BaseResult result) {
                ToastUtils.showToast("踢出房间失败", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Looks up the user-zone activity class by name through ActivityRouter. inlive marks that it
     * was opened from the live room, and other_user_id names the profile to show.
     */
    private void openUserZone(ChatUserInfo info) {
        Class<?> clazz = ActivityRouter.getActivityClass("com.quaberia.weibo.activity.NewOtherUserZoneActivity",
                "com.quaberia.weibo.activity.NewOtherUserZoneActivity");
        Intent intent = new Intent(context, clazz);
        intent.putExtra("inlive", true);
        intent.putExtra("other_user_id", info.getId());
        context.startActivity(intent);
    }

    /**
     * The rules run in order and later ones override earlier ones. Viewer role 2 may act on
     * targets whose role is neither 2 nor 3. A STAR viewer whose id equals the room id, or any
     * OPERATER viewer, may act on anyone. Acting on yourself is always refused. Example: an
     * operator viewing their own row gets true from the operator rule, then false from the self
     * rule.
     */
    private boolean canOperateUser(ChatUserInfo info, UserInfoResult infoResult) {
        AudienceResult audienceResult = RoomState.getAudienceResult();
        int viewerRole = PermissionHelper.getRoomRole(infoResult.getData()
                        .getId(), RoomState.getStarId(),
                audienceResult);
        int targetRole = PermissionHelper.getRoomRole(info
                .getId(), RoomState.getStarId(),
                audienceResult);
        boolean canOperate = false;
        if (viewerRole == 2
                && targetRole != 2
                && targetRole != 3) {
            canOperate = true;
        }
        // This rule compares the viewer's id with RoomState.getRoomId(), not with getStarId().
        if (infoResult.getData().getPrivType() == PrivType.STAR
                && infoResult.getData().getId() == RoomState
                .getRoomId())
            canOperate = true;// 只要是主播就能管理与操作
        if (infoResult.getData().getPrivType() == PrivType.OPERATER) {
            canOperate = true;// 运营人员管理与操作
        }
        // This check runs last, so no earlier grant can let a viewer manage their own row.
        if (info.getId() == infoResult.getData().getId()) {
            canOperate = false;// 自己对自己不能管理操作
        }
        return canOperate;
    }

    /**
     * Every guard has exactly one action row under it.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    /**
     * Returns 0 while RoomState has no guards result, which leaves the list empty.
     */
    @Override
    public int getGroupCount() {
        int result = 0;
        QueryRoomGuardsResult guardsResult = RoomState.getGuardsResult();
        if (guardsResult != null) {
            result = guardsResult.getDataList().size();
        }
        return result;
    }

    /**
     * Ids are the guards' user ids, so they follow an entry when the guards list is reordered.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return RoomState.getGuardsResult().getDataList().get(groupPosition).get_id();
    }

    /**
     * Binds one guard row. Every badge is first reset and then set from the guard's data, because
     * a recycled row still carries the previous guard's icons.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Read once per bind, then compared with this guard's id to decide the top-spender icon.
        long topSpenderId = RoomState.getTopSpenderId();
        GroupViewHolder groupViewHolder = null;

        if (convertView == null) {

            groupViewHolder = new GroupViewHolder();

            convertView = View.inflate(context,
                    R.layout.layout_fans_rank_list_item, null);
            groupViewHolder.vipIcon = (ImageView) convertView
                    .findViewById(R.id.id_vip);// VIP标识
            groupViewHolder.liveIcon = (ImageView) convertView
                    .findViewById(R.id.id_live_indicator_img);// 点击弹出下拉菜单
            groupViewHolder.managerIcon = (ImageView) convertView
                    .findViewById(R.id.id_manager);// 房管标识
            groupViewHolder.operationsIcon = (ImageView) convertView
                    .findViewById(R.id.id_operations_personnel);// 运营标识
            groupViewHolder.customerServiceIcon = (ImageView) convertView
                    .findViewById(R.id.id_customer_service);// 客服标识
            groupViewHolder.proxyIcon = (ImageView) convertView
                    .findViewById(R.id.id_proxy);// 代理标识
            groupViewHolder.starIcon = (ImageView) convertView
                    .findViewById(R.id.id_star);// 主播标识
            groupViewHolder.spendMostIcon = (ImageView) convertView
                    .findViewById(R.id.id_spend_most);// 财神标识
            groupViewHolder.rankIcon = (ImageView) convertView
                    .findViewById(R.id.id_rank_item_icon);// 用户头像
            groupViewHolder.rankLevelIcon = (ImageView) convertView
                    .findViewById(R.id.id_rank_user_level);// 用户等级
            groupViewHolder.speciesIcon = (ImageView) convertView
                    .findViewById(R.id.species_id);
            groupViewHolder.guardIcon = (ImageView) convertView
                    .findViewById(R.id.id_guard);
            groupViewHolder.rankNameText = (TextView) convertView
                    .findViewById(R.id.id_rank_user_name);// 用户昵称
            // This listener is attached only when the row is inflated, since opening the VIP
            // purchase screen does not depend on which guard the row shows.
            groupViewHolder.vipIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context,
                            NewBuyVipActivity.class));

                }
            });
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // Every bind shows the guard icon and hides the species icon before the guard's own state
        // is applied.
        groupViewHolder.guardIcon.setVisibility(View.VISIBLE);
        groupViewHolder.speciesIcon.setVisibility(View.GONE);
        if (RoomState.getGuardsResult() != null) {

            Data fandata = RoomState.getGuardsResult().getDataList().get(groupPosition);

            String userNickName = fandata.getNickName();

            long guardId = fandata.get_id();
            // The arrow is set to downward first and switched to pointing right when the group is
            // collapsed, so both states are written on every bind.
            groupViewHolder.liveIcon
                    .setImageResource(R.drawable.audience_downward);
            if (!isExpanded) {
                groupViewHolder.liveIcon
                        .setImageResource(R.drawable.audience_right);
            }
            // open_flag picks the online or offline guard image.
            if (fandata.isOpen_flag()) {
                groupViewHolder.guardIcon
                        .setImageResource(R.drawable.guard_online);
            } else {
                groupViewHolder.guardIcon
                        .setImageResource(R.drawable.guard_offline);
            }

            // The manager, operations, customer-service and proxy icons are hidden first. In this
            // method only the proxy icon (priv value 5) and the manager icon are switched back on.
            groupViewHolder.managerIcon.setVisibility(View.GONE);

            groupViewHolder.operationsIcon.setVisibility(View.GONE);
            groupViewHolder.customerServiceIcon.setVisibility(View.GONE);
            groupViewHolder.proxyIcon.setVisibility(View.GONE);
            switch (fandata.getPriv()) {
                case 5:
                    convertView.findViewById(R.id.id_proxy).setVisibility(
                            View.VISIBLE);
                    break;

                default:

                    break;

            }

            // The star badge appears only when this guard is the room's star. It uses RoomState's
            // star level and is 25dp above level 10, otherwise 20dp. Example: level 11 gives 25dp,
            // level 10 gives 20dp.
            long starId = RoomState.getStarId();
            groupViewHolder.starIcon.setVisibility(guardId == starId ? View.VISIBLE : View.GONE);

            if (groupViewHolder.starIcon.getVisibility() == View.VISIBLE) {
                int level = RoomState.getStarLevel();
                Drawable badgeIcon = context.getResources().getDrawable(LevelUtils.getBadgeIcon(level));

                if (level > 10)
                    layoutParams = new LayoutParams(
                            ScreenUtils.dpToPx(25),
                            ScreenUtils.dpToPx(25));
                else
                    layoutParams = new LayoutParams(
                            ScreenUtils.dpToPx(20),
                            ScreenUtils.dpToPx(20));
                groupViewHolder.starIcon.setLayoutParams(layoutParams);
                groupViewHolder.starIcon.setImageDrawable(badgeIcon);

            }

            // Shown by default, then hidden for VipType.NONE. Any VIP type other than common or
            // trial falls through to the extreme image.
            groupViewHolder.vipIcon.setVisibility(View.VISIBLE);
            if (fandata.getVip() == VipType.NONE) {
                groupViewHolder.vipIcon.setVisibility(View.GONE);
            } else if (fandata.getVip() == VipType.COMMON_VIP) {
                groupViewHolder.vipIcon
                        .setImageResource(R.drawable.img_vip_normal);
            } else if (fandata.getVip() == VipType.TRIAL_VIP) {
                groupViewHolder.vipIcon
                        .setImageResource(R.drawable.img_trial_vip);
            } else {
                groupViewHolder.vipIcon
                        .setImageResource(R.drawable.img_vip_extreme);
            }

            // Only the guard whose id matches RoomState's top spender gets this icon.
            groupViewHolder.spendMostIcon.setVisibility(topSpenderId == guardId ? View.VISIBLE : View.GONE);
            // The avatar is requested at 48dp square, with default_head as the fallback image.
            int imgW = ScreenUtils.dpToPx(48);
            int imgH = ScreenUtils.dpToPx(48);
            ImageUtils.loadImage(groupViewHolder.rankIcon,
                    fandata.getPic(), imgW, imgH, R.drawable.default_head);
            // Refreshes the cached field. This is how onActionClick later sees that audience data
            // is available.
            audienceResult = RoomState.getAudienceResult();
            // The manager icon shows when this guard's id appears among the audience users. The
            // loop stops at the first match.
            if (audienceResult != null
                    && audienceResult.getData() != null
                    && audienceResult.getData().getUsers() != null) {
                List<AudienceResult.User> users = audienceResult.getData().getUsers();
                for (int i = 0; i < users.size(); i++) {
                    if (users.get(i).getId() == fandata.get_id()) {
                        groupViewHolder.managerIcon.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
            // The bean-count level is used only for the badge of a STAR-privilege guard who is not
            // this room's star. Ordinary users are leveled by coin spend instead.
            LevelUtils.LevelInfo levelInfo = LevelUtils.getSpendLevelInfo(fandata
                    .getFinance().getBeanCountTotal());
            // The room's star hides the level icon because its star badge was already set above.
            // Other STAR-privilege guards show a star badge sized by bean level (25dp above 10,
            // otherwise 20dp). Everyone else gets the coin-spend level icon.
            if (guardId == starId)
                groupViewHolder.rankLevelIcon.setVisibility(View.GONE);
            else if (fandata.getPriv() == PrivType.STAR.getValue()) {
                // other hosts show their badge instead of a user level
                groupViewHolder.rankLevelIcon.setVisibility(View.GONE);
                groupViewHolder.starIcon.setVisibility(View.VISIBLE);
                Drawable badgeIcon = context.getResources().getDrawable(
                        LevelUtils.getBadgeIcon((int) levelInfo.getLevel()));
                if (levelInfo.getLevel() > 10)
                    layoutParams = new LayoutParams(
                            ScreenUtils.dpToPx(25),
                            ScreenUtils.dpToPx(25));
                else
                    layoutParams = new LayoutParams(
                            ScreenUtils.dpToPx(20),
                            ScreenUtils.dpToPx(20));
                groupViewHolder.starIcon.setLayoutParams(layoutParams);
                groupViewHolder.starIcon.setImageDrawable(badgeIcon);
            } else {
                int level = (int) LevelUtils.getLevelInfo(fandata.getFinance().getCoinSpendTotal()).getLevel();
                groupViewHolder.rankLevelIcon.setVisibility(View.VISIBLE);
                ((ImageView) convertView
                        .findViewById(R.id.id_rank_user_level))
                        .setImageResource(LevelUtils.getLevelIcon(level));

            }


            // Both spans cover the whole nickname: white text at 15dp. The two trailing spaces are
            // concatenated outside the spans, so they keep the TextView's default style.
            SpannableString spannableString = new SpannableString(userNickName);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                    Color.parseColor("#FFFFFF"));

            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(
                    ScreenUtils.dpToPx(15));

            spannableString.setSpan(foregroundColorSpan, 0,
                    userNickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(absoluteSizeSpan, 0, userNickName.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);



            groupViewHolder.rankNameText.setText(TextUtils.concat(spannableString, "  "));

        }
        return convertView;
    }

    /**
     * Backed by getGroupId returning guard user ids, so expanded state can follow a guard when the
     * list is reordered.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the child row's views, found once when the row is inflated and reused on every later
     * bind through the view tag.
     */
    class ChildViewHolder {
        /**
         * 公
         */
        public Button publicChatButton;
        /**
         * 私
         */
        public Button privateChatButton;
        /**
         * 资
         */
        public Button browseDatumButton;
        /**
         * 赠
         */
        public Button giftButton;
        /**
         * 管理员布局
         */
        private TableRow managerLayout;
        /**
         * 禁言按钮
         */
        public Button shutUpButton;
        /**
         * 踢出按钮
         */
        public Button kickOutButton;
        /**
         * 踢出按钮布局
         */
        private RelativeLayout kickOutLayout;
        /**
         * Triggers unmuteUser for the guard in this row.
         */
        public Button canSpeakButton;
    }

    /**
     * Holds the group row's views, found once when the row is inflated; getGroupView resets and
     * re-sets all of their visibility on each bind.
     */
    class GroupViewHolder {
        ImageView vipIcon, // VIP标识
                liveIcon,// 点击弹出下拉菜单
                managerIcon,// 房管标识
                operationsIcon,// 运营标识
                customerServiceIcon,// 客服标识
                proxyIcon,// 代理标识
                starIcon,// 主播标识
                spendMostIcon,// 财神标识
                rankIcon,// 用户头像
                rankLevelIcon, speciesIcon, guardIcon;// 用户等级
        TextView rankNameText;// 用户昵称

    }

    /**
     * Sends the unmute request for the user asynchronously. The success toast names the user, and
     * the onResult override shows the failure toast.
     */
    private void unmuteUser(final ChatUserInfo user) {
        UserModerationApi.recoverUser(
                UserInfoHelper.getAccessToken(), RoomState.getRoomId(), user.getId())
                .execute(new ResultCallback<BaseResult>() {

                    @Override
                    public void onSuccessResult(BaseResult result) {
                        ToastUtils.showToast("已经成功将用户" + user.getName() + "恢复禁言",
                                Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResult(BaseResult result) {
                        ToastUtils.showToast("恢复禁言失败", Toast.LENGTH_SHORT);
                    }
                });

    }

}
