package com.lorrovio.lib.util;

import android.content.Context;

import com.lorrovio.lib.model.AudienceResult;

/**
 * AudienceHelper under the names the audience list uses.
 */
public class UserRoleUtils extends AudienceHelper {

	/**
	 * 3 for the room owner, 2 for a user in the audience list (room admin), otherwise 1.
	 */
	public static int getUserRole(long userId, long ownerId, AudienceResult audienceList) {
		return getAudienceRole(userId, ownerId, audienceList);
	}

	/**
	 * Whether the user's level allows the action (private chat), with a toast when not.
	 */
	public static boolean checkPrivateChat(boolean showToast, Context context) {
		return checkSpendLevel(showToast, context);
	}
}
