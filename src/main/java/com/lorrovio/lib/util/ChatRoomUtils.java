package com.lorrovio.lib.util;

import android.content.Context;

import com.lorrovio.lib.model.Message;

import java.util.List;

public class ChatRoomUtils {

    /**
     * Whether the user's level lifts the send interval; with showToast a refusal is explained.
     */
    public static boolean canSendWithoutLimit(boolean showToast, Context context) {
        return AudienceHelper.checkSpendLevel(showToast, context);
    }

    /**
     * The chat target with the member's id, or null when the member is not a target.
     */
    public static Message.To findReceiver(List<Message.To> targets, long memberId) {
        return AudienceHelper.findUserById(targets, memberId);
    }
}
