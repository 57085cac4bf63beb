package com.lorrovio.lib.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * ShortcutHelper under the name the live room menu uses.
 */
public class ShortcutUtils extends ShortcutHelper {

	/**
	 * Adds a desktop shortcut that opens the current room, with the room picture as its icon.
	 */
	public static boolean addShortcut(Context context, Bitmap iconBitmap, Class<?> launcher) {
		return addLiveShortcut(context, iconBitmap, launcher);
	}
}
