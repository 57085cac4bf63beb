package com.lorrovio.lib.util;

import android.content.Context;

import com.lorrovio.lib.model.ChatUserInfo;
import com.lorrovio.lib.model.Message;

import java.util.List;

public class MessageTargets {

    /**
     * Makes the user a chat target; null for oneself (with a toast) or an empty user.
     */
    public static Message.To buildTarget(ChatUserInfo user, List<Message.To> targets) {
        return AudienceHelper.addAudienceUser(user, targets);
    }

    /**
     * Secret (private) speech needs the level that lifts the limits.
     */
    public static boolean checkSecretSpeak(boolean showToast, Context context) {
        return AudienceHelper.checkSpendLevel(showToast, context);
    }
}
