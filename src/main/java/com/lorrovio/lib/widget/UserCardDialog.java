/*
 * Turns a tapped user into a titled list dialog of four actions and carries out the chosen one.
 * The AudienceResult overload converts its user into a ChatUserInfo, and both paths then pass the
 * same guards: no id, not logged in, or oneself ends without a dialog. Chat and gift choices are
 * posted on EventCenter with the user as payload, while the profile choice starts an activity
 * directly.
 */
package com.lorrovio.lib.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.constant.type.PrivType;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.AudienceResult;
import com.lorrovio.lib.model.ChatUserInfo;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.LevelUtils;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.PermissionHelper;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.UserInfoHelper;

/**
 * What can be done with a user tapped in the live room: talk to them in public or in private,
 * send them a gift, or open their page.
 */
public class UserCardDialog {

    /**
     * Item order matters: onAction maps index 0 to a public message, 1 to a private one, 2 to a
     * gift, and anything else to the profile.
     */
    private static final String[] ACTIONS = {"公开对TA说", "悄悄对TA说", "送TA礼物", "查看资料"};

    private final Context context;

    public UserCardDialog(Context context) {
        this.context = context;
    }

    public void show(AudienceResult.User user) {
        // The level comes from the user's total coin spend through LevelUtils; a user without
        // finance data gets level 0.
        ChatUserInfo info = new ChatUserInfo(user.getId(), user.getNickName(), user.getVipType(), user.getType(),
                user.getFinance() != null ? LevelUtils.getLevelInfo(user.getFinance().getCoinSpendTotal()).getLevel() : 0L,
                false);
        info.setUserPic(user.getPicUrl());
        show(info);
    }

    /**
     * Nothing shows for an empty user (a system line). Guests are asked to log in, and oneself
     * gets a toast.
     */
    public void show(final ChatUserInfo user) {
        if (user.getId() == 0) {
            return;
        }
        if (!LoginUtils.isLoggedIn()) {
            ActivityRouter.showLoginPrompt(context);
            return;
        }
        // Runs after the login check, since it reads the current user's own id.
        if (UserInfoHelper.getUserInfo().getData().getId() == user.getId()) {
            ToastUtils.showToast(AppResources.Strings.select_self_tip, Toast.LENGTH_SHORT);
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(user.getName())
                .setItems(ACTIONS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onAction(user, which);
                    }
                })
                .show();
    }

    private void onAction(ChatUserInfo user, int which) {
        switch (which) {
            case 0:
                EventCenter.getInstance().post(EventType.PUBLIC_MESSAGE, user);
                break;
            case 1:
                // The private message is posted only when PermissionHelper.checkPrivateChat allows
                // it; otherwise the choice does nothing here.
                if (PermissionHelper.checkPrivateChat(true, context)) {
                    EventCenter.getInstance().post(EventType.PRIVATE_MESSAGE, user);
                }
                break;
            case 2:
                EventCenter.getInstance().post(EventType.SELECT_SEND_GIFT, user);
                break;
            // Index 3, the last item, lands here.
            default:
                openProfile(user);
                break;
        }
    }

    /**
     * Stars (the room's own, or any user of STAR type) open the star zone, others the user zone.
     */
    private void openProfile(ChatUserInfo user) {
        Intent intent;
        // The room's current star counts as a star even if its type says otherwise.
        if (user.getId() == RoomState.getStarId() || user.getType() == PrivType.STAR.getValue()) {
            // Both targets are resolved by class name through ActivityRouter, and each reads a
            // different pair of extras.
            intent = new Intent(context, ActivityRouter.getActivityClass("com.quaberia.weibo.activity.StarZoneActivity",
                    "com.quaberia.weibo.activity.StarZoneActivity"));
            intent.putExtra("star_id", user.getId());
            intent.putExtra("is_from_live_room", true);
        } else {
            intent = new Intent(context, ActivityRouter.getActivityClass("com.quaberia.weibo.activity.NewOtherUserZoneActivity",
                    "com.quaberia.weibo.activity.NewOtherUserZoneActivity"));
            intent.putExtra("inlive", true);
            intent.putExtra("other_user_id", user.getId());
        }
        context.startActivity(intent);
    }
}
