/*
 * A user's room role, from the star's id and the audience list, via
 * AudienceHelper.getAudienceRole.
 */
package com.lorrovio.lib.util;

import com.lorrovio.lib.model.AudienceResult;

public class RoomRoleUtils {

    public static int getRole(long userId, long starId, AudienceResult audience) {
        return AudienceHelper.getAudienceRole(userId, starId, audience);
    }
}
