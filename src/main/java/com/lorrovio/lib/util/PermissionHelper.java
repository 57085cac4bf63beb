/*
 * Room role lookup and the private chat level check, each passed to AudienceHelper with its
 * arguments unchanged.
 */
package com.lorrovio.lib.util;

import android.content.Context;

import com.lorrovio.lib.model.AudienceResult;

public class PermissionHelper {

    /**
     * 3 for the room's star, 2 for a listed audience member, 1 otherwise.
     */
    public static int getRoomRole(long userId, long starId, AudienceResult audience) {
        return AudienceHelper.getAudienceRole(userId, starId, audience);
    }

    /**
     * showToast and context go on to AudienceHelper.checkSpendLevel, whose answer is returned as
     * is.
     */
    public static boolean checkPrivateChat(boolean showToast, Context context) {
        return AudienceHelper.checkSpendLevel(showToast, context);
    }
}
