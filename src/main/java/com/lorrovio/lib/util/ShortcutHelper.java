/*
 * Creates, removes and looks up home-screen shortcuts through the launcher's install and uninstall
 * broadcasts and its favorites content provider. addLaunchShortcut and addLiveShortcut build the
 * target intent and pass it through addShortcutWithResId or addShortcutWithIcon to
 * installShortcut, which attaches either a bitmap or a resource icon. hasShortcut and
 * isShortcutMissing query the favorites table by title and choose the provider authority by SDK
 * level.
 */
package com.lorrovio.lib.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.ui.RoomState;

/**
 * 桌面快捷方式工具类。
 */
public class ShortcutHelper {
	/**
	 * 添加快捷方式。
	 */
	public static void addLaunchShortcut(Context context, Class<?> launcher) {
		// The shortcut opens the given class as a MAIN/LAUNCHER entry, with the shortcut_name
		// string as its title and the shortcut_icon resource as its icon.
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);

		shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent.setClass(context.getApplicationContext(), launcher);
		
		addShortcutWithResId(context, context.getString(AppResources.Strings.shortcut_name), AppResources.DrawableIds.shortcut_icon, shortcutIntent);
	}
	
	/**
	 * 删除桌面快捷方式。
	 */
	public static void removeShortcut(Context context, Class<?> launcher, String name) {
		// The removal intent carries the name plus a MAIN/LAUNCHER intent for the given class,
		// mirroring the intent that addLaunchShortcut installs apart from its flags.
		Intent removeIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
		removeIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		
	    Intent launchIntent = new Intent(Intent.ACTION_MAIN);
	    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	    launchIntent.setClass(context, launcher);
	    removeIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);

	    context.sendBroadcast(removeIntent);
	}
	
	/**
	 * 添加快捷方式。
	 */
	public static void addShortcutWithResId(Context context, String name, int iconResId, Intent intent) {
	    installShortcut(context, name, null, iconResId, intent);
	}

	private static void installShortcut(Context context, String name,
			Bitmap iconBitmap, int iconResId, Intent shortcutIntent) {
		Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		
		// A bitmap takes precedence: addShortcutWithIcon passes resource id 0 alongside its
		// bitmap, and addShortcutWithResId passes a null bitmap.
		if(iconBitmap != null){
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBitmap);
		}else{
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(context, iconResId));
		}
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		// Asks the launcher not to add a second shortcut with the same name.
		addIntent.putExtra("duplicate", false);
		context.sendBroadcast(addIntent);
	}
	
	
	/**
	 * 添加快捷方式。
	 */
	public static void addShortcutWithIcon(Context context, String name, Bitmap bitmap, Intent intent) {
		installShortcut(context, name, bitmap, 0, intent);
	}
	

	public static boolean hasShortcut(Context context) {
		boolean result = false;

		// Below FROYO the older launcher authority is queried; from FROYO on, the launcher2
		// authority is used.
		String uriStr = (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO ? "content://com.android.launcher.settings/favorites?notify=true"
				: "content://com.android.launcher2.settings/favorites?notify=true");

		String selection = "title=?";
		String[] selectionArgs = { context.getString(AppResources.Strings.shortcut_name) };

		Cursor c = context.getContentResolver().query(Uri.parse(uriStr), null,
				selection, selectionArgs, null);

		// True only when a cursor comes back with at least one row titled shortcut_name; the
		// cursor is closed in every case.
		if (null != c && c.moveToFirst()) {
			result = true;
		}
		if (null != c) {
			c.close();
		}

		return result;
	}

	/**
	 * 添加直播间快捷方式到桌面。
	 */
	public static boolean addLiveShortcut(Context context, Bitmap iconBitmap, Class<?> launcher) {
		boolean success = true;

		// Crops to a square 48 dp on a side, for example 96 pixels at density 2.0. If the crop
		// returns null, no broadcast is sent and the method returns false.
		final Bitmap cropBitmap = ImageUtils.cropCenterSquare(iconBitmap,
				(int) (48 * ScreenUtils.getDensity()));

		if (null == cropBitmap) {
			success = false;
		} else {
			// Create live shortcut
			Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
			shortcutIntent.setClass(context.getApplicationContext(), launcher);

			// Both star_id and room_id carry RoomState.getStarId(); the remaining extras copy the
			// current room state.
			shortcutIntent.putExtra("star_id", RoomState.getStarId()); // 主播id
			shortcutIntent.putExtra("room_id", RoomState.getStarId());
			shortcutIntent.putExtra("is_live", true);
			shortcutIntent.putExtra("star_nick_name", RoomState.getStarName());
			shortcutIntent.putExtra("star_pic", RoomState.getStarPic());
			shortcutIntent.putExtra("room_cover", RoomState.getRoomCover());
			shortcutIntent.putExtra("star_level", RoomState.getStarLevel());
			shortcutIntent.putExtra("visitor_count_key", RoomState.getVisitorCount());
			shortcutIntent.putExtra("is_from_uc", RoomState.isFromUc());

			addShortcutWithIcon(context, RoomState.getStarName(),
					cropBitmap, shortcutIntent);
		}

		return success;
	}
	
	/**
	 * Runs the same query as hasShortcut, but with the check_shortcut_name title and the opposite
	 * meaning of the result.
	 */
	public static boolean isShortcutMissing(Context context) {
		boolean missing;

		String uriStr = (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO ? "content://com.android.launcher.settings/favorites?notify=true"
				: "content://com.android.launcher2.settings/favorites?notify=true");

		String selection = "title=?";
		String[] selectionArgs = { context.getString(AppResources.Strings.check_shortcut_name) };

		Cursor c = context.getContentResolver().query(Uri.parse(uriStr), null,
				selection, selectionArgs, null);

		// Returns true when the query yields a null cursor or finds no row titled
		// check_shortcut_name. It returns false only when such a row exists.
		if (null == c || !c.moveToFirst()) {
			missing = true;
		} else {
			missing = false;
		}
		
		if (null != c) {
			c.close();
		}
		return missing;
	}
}
