package com.lorrovio.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.lorrovio.lib.ActivityManager;
import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.BaseApplication;
import com.lorrovio.lib.api.UploadRequest;
import com.lorrovio.lib.config.ApiConfig;
import com.lorrovio.lib.constants.type.RoomCategory;
import com.lorrovio.lib.model.FavStarListResult;
import com.lorrovio.lib.model.RoomListResult;
import com.lorrovio.lib.model.StarRoomInfo;
import com.lorrovio.lib.widget.dialog.MessageDialog;
import com.lorrovio.lib.widget.strings.UiStrings;
import com.lorrovio.sdk.request.ApiRequest;
import com.lorrovio.sdk.utils.DateFormatter;
import com.lorrovio.sdk.utils.JsonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Navigation between screens and the small formatting helpers the screens share. The library
 * names the app's screens by class name, or gets their classes from the caller.
 *
 * A room is opened with the extras {@link RoomLaunchParams} writes and LiveActivity reads. When
 * the caller also passes the star zone class and the star is not live, the star's zone opens
 * instead (extra "star_id"). All the room-opening names share that one behaviour.
 */
public class ActivityRouter {

	private static final String PACKAGE = "com.quaberia.weibo.activity.";
	private static final String LIVE_ACTIVITY = PACKAGE + "LiveActivity";
	private static final String LOGIN_ACTIVITY = PACKAGE + "LoginActivity";
	private static final String RECHARGE_ACTIVITY = PACKAGE + "NewPayActivity";
	private static final String PROFILE_ACTIVITY = PACKAGE + "RedactUserInfoActivity";

	/** Server code of an expired access token. */
	private static final int CODE_TOKEN_EXPIRED = 30405;
	/** Server code of a balance too low for the purchase. */
	private static final int CODE_COIN_NOT_ENOUGH = 30412;

	/** Cover images of the video works; the same address the profile pages build. */
	private static final String OPUS_COVER_URL = "http://cache.video-cdn.example/app/showcase/images/videos/";

	private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
			"巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
	/** Day of each month on which the next sign starts. */
	private static final int[] CONSTELLATION_START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

	private static Set<Long> sFollowedStarIds;

	// ------------------------------------------------------------------ rooms

	private static void open(Context context, boolean isLive, long roomId, long starId, String nickName,
			int starLevel, String picUrl, String coverUrl, int visitorCount, int followers, int levelWeight,
			Class<?> liveClass, Class<?> zoneClass) {
		Intent intent;
		if (zoneClass != null && !isLive) {
			intent = new Intent(context, zoneClass);
			intent.putExtra("star_id", starId);
		} else {
			Class<?> target = liveClass != null ? liveClass : findActivityClass(LIVE_ACTIVITY, null);
			if (target == null) {
				return;
			}
			intent = new Intent(context, target);
			new RoomLaunchParams(intent).fill(isLive, roomId, starId, nickName, starLevel, picUrl, coverUrl,
					visitorCount, followers, levelWeight);
		}
		startActivity(context, intent);
	}

	private static void open(Context context, StarRoomInfo room, Class<?> liveClass, Class<?> zoneClass) {
		open(context, room.isLive(), room.getRoomId(), room.getStarId(), room.getNickName(), room.getStarLevel(),
				room.getStarPicUrl(), room.getRoomPicUrl(), room.getVisitorCount(), room.getFollowers(),
				room.getLevelWeight(),
				liveClass, zoneClass);
	}

	private static void open(Context context, RoomListResult.Data room, Class<?> liveClass, Class<?> zoneClass) {
		open(context, room.getIsLive(), room.getId(), room.getId(), room.getNickName(), room.getLevel(),
				room.getPicUrl(), room.getCoverUrl(), room.getVisitorCount(), room.getFollowers(), room.getLevelWeight(),
				liveClass, zoneClass);
	}

	public static void openRoom(Context context, StarRoomInfo room) {
		open(context, room, null, null);
	}

	public static void openRoom(Context context, StarRoomInfo room, Class<?> liveClass) {
		open(context, room, liveClass, null);
	}

	public static void openRoom(Context context, RoomListResult.Data room, Class<?> liveClass, Class<?> zoneClass) {
		open(context, room, liveClass, zoneClass);
	}

	public static void enterRoom(Context context, StarRoomInfo room) {
		open(context, room, null, null);
	}

	public static void enterRoom(Context context, StarRoomInfo room, Class<?> liveClass) {
		open(context, room, liveClass, null);
	}

	public static void enterRoom(Context context, StarRoomInfo room, Class<?> liveClass, Class<?> zoneClass) {
		open(context, room, liveClass, zoneClass);
	}

	public static void enterRoom(Context context, RoomListResult.Data room, Class<?> liveClass, Class<?> zoneClass) {
		open(context, room, liveClass, zoneClass);
	}

	public static void openStarRoom(Context context, StarRoomInfo room) {
		open(context, room, null, null);
	}

	public static void openStarRoom(Context context, StarRoomInfo room, Class<?> liveClass) {
		open(context, room, liveClass, null);
	}

	public static void openRoomWithZone(Context context, StarRoomInfo room, Class<?> liveClass, Class<?> zoneClass) {
		open(context, room, liveClass, zoneClass);
	}

	public static void start(Context context, StarRoomInfo room, Class<?> liveClass) {
		open(context, room, liveClass, null);
	}

	public static void navigate(Context context, StarRoomInfo room, Class<?> liveClass) {
		open(context, room, liveClass, null);
	}

	public static void navigate(Context context, RoomListResult.Data room, Class<?> liveClass, Class<?> zoneClass) {
		open(context, room, liveClass, zoneClass);
	}

	public static void route(Context context, RoomListResult.Data room, Class<?> liveClass, Class<?> zoneClass) {
		open(context, room, liveClass, zoneClass);
	}

	/**
	 * Opens the room an intent describes (a push or a shortcut), passing all its extras on. The
	 * room opens unless the intent says the star is not live.
	 */
	public static void startLive(Context context, Intent source, Class<?> liveClass, Class<?> zoneClass) {
		boolean isLive = !source.hasExtra("is_live") || source.getBooleanExtra("is_live", false);
		Intent intent;
		if (zoneClass != null && !isLive) {
			intent = new Intent(context, zoneClass);
			intent.putExtra("star_id", source.getLongExtra("star_id", source.getLongExtra("room_id", 0)));
		} else {
			intent = new Intent(context, liveClass);
			if (source.getExtras() != null) {
				intent.putExtras(source.getExtras());
			}
			intent.setData(source.getData());
		}
		startActivity(context, intent);
	}

	// ------------------------------------------------------------------ other screens

	private static void startActivity(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private static void startActivity(Context context, String className) {
		Class<?> cls = findActivityClass(className, null);
		if (cls != null) {
			startActivity(context, new Intent(context, cls));
		}
	}

	public static void launch(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
	}

	public static void navigate(Activity activity, Class<?> cls) {
		launch(activity, cls);
	}

	public static void openProfile(Context context) {
		startActivity(context, PROFILE_ACTIVITY);
	}

	/**
	 * The class of the first name that exists, or null.
	 */
	public static Class<?> findActivityClass(String className, String fallbackClassName) {
		for (String name : new String[]{className, fallbackClassName}) {
			if (name == null) {
				continue;
			}
			try {
				return Class.forName(name);
			} catch (ClassNotFoundException e) {
				// try the next name
			}
		}
		return null;
	}

	public static Class<?> findClass(String className, String fallbackClassName) {
		return findActivityClass(className, fallbackClassName);
	}

	public static Class<?> getActivityClass(String className, String fallbackClassName) {
		return findActivityClass(className, fallbackClassName);
	}

	public static Class resolveClass(String className, String fallbackClassName) {
		return findActivityClass(className, fallbackClassName);
	}

	// ------------------------------------------------------------------ login

	public static void startLogin(Context context) {
		startActivity(context, LOGIN_ACTIVITY);
	}

	public static void openLogin(Context context) {
		startLogin(context);
	}

	public static void goToLogin(Context context) {
		startLogin(context);
	}

	public static void gotoLogin(Context context) {
		startLogin(context);
	}

	/**
	 * Tells a guest that the action needs an account; the confirm button opens the login screen.
	 */
	public static void showLoginDialog(final Context context, String title, String message, String confirmText) {
		MessageDialog dialog = new MessageDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setPositiveText(confirmText);
		dialog.setPositiveClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLogin(context);
			}
		});
		dialog.show();
	}

	public static void startLogin(Context context, String title, String message, String confirmText) {
		showLoginDialog(context, title, message, confirmText);
	}

	public static void showLoginPrompt(Context context, String title, String message, String confirmText) {
		showLoginDialog(context, title, message, confirmText);
	}

	public static void showLoginPrompt(Context context) {
		showLoginDialog(context, UiStrings.getLoginTitle(), UiStrings.getLoginMessage(), UiStrings.getLoginConfirmText());
	}

	public static void showLoginTip(Context context, String title, String message, String confirmText) {
		showLoginDialog(context, title, message, confirmText);
	}

	public static void openLoginWithTitles(Context context, String title, String message, String confirmText) {
		showLoginDialog(context, title, message, confirmText);
	}

	public static void showTipDialog(Context context, String title, String message, String confirmText) {
		showLoginDialog(context, title, message, confirmText);
	}

	public static void showConfirmDialog(Context context, String title, String message, String confirmText) {
		showLoginDialog(context, title, message, confirmText);
	}

	public static void showAlert(Context context, String title, String message, String confirmText) {
		showLoginDialog(context, title, message, confirmText);
	}

	// ------------------------------------------------------------------ recharge

	/**
	 * Opens the recharge screen, or the login screen for a guest.
	 */
	public static void startRecharge(Context context) {
		if (!LoginUtils.isLoggedIn()) {
			startLogin(context);
			return;
		}
		startActivity(context, RECHARGE_ACTIVITY);
	}

	public static void toRecharge(Context context) {
		startRecharge(context);
	}

	public static void openRecharge(Context context) {
		startRecharge(context);
	}

	public static void openRechargePage(Context context) {
		startRecharge(context);
	}

	/**
	 * Tells the user the coins are not enough and offers the recharge screen.
	 */
	public static void showRechargeDialog(final Context context) {
		MessageDialog dialog = new MessageDialog(context);
		dialog.setMessage(AppResources.string.coin_not_enough);
		dialog.setPositiveText(AppResources.string.recharge);
		dialog.setNegativeText(AppResources.string.cancel);
		dialog.setPositiveClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startRecharge(context);
			}
		});
		dialog.show();
	}

	// ------------------------------------------------------------------ server codes

	/**
	 * Handles the codes every request can answer with: an expired token logs the user out (the
	 * request callback already asked to log in again), too few coins offers the recharge screen.
	 * Returns whether the code was one of those.
	 */
	public static boolean handleErrorCode(Context context, int code) {
		switch (code) {
			case CODE_TOKEN_EXPIRED:
				LoginUtils.logout();
				return true;
			case CODE_COIN_NOT_ENOUGH:
				showRechargeDialog(context);
				return true;
			default:
				return false;
		}
	}

	public static void handleResultCode(Context context, int code) {
		handleErrorCode(context, code);
	}

	// ------------------------------------------------------------------ room lists and follows

	/**
	 * First page of a category: 50 rooms. The server's list type is the category's position in
	 * RoomCategory, 0 being all rooms.
	 */
	public static ApiRequest<RoomListResult> requestRoomList(RoomCategory category) {
		return requestRoomPage(category, 1, 50);
	}

	public static ApiRequest<RoomListResult> requestRoomPage(RoomCategory category, int page, int size) {
		return UploadRequest.roomListRequest(page, size, category.ordinal(), 0);
	}

	/**
	 * Carries the live state of the listed rooms over to the cached favourite and recently
	 * viewed stars.
	 */
	public static void updateRoomStatus(RoomListResult result) {
		if (result == null || result.getDataList() == null) {
			return;
		}
		for (RoomListResult.Data room : result.getDataList()) {
			FavoriteStarSync.updateLiveState(room.getId(), room.getIsLive());
		}
	}

	public static void processRoomList(RoomListResult result) {
		updateRoomStatus(result);
	}

	/**
	 * Keeps the ids of the followed stars for quick lookups.
	 */
	public static synchronized void saveFavStarList(FavStarListResult result) {
		Set<Long> ids = new HashSet<Long>();
		if (result != null && result.getData() != null && result.getData().getStarInfoList() != null) {
			for (FavStarListResult.StarInfo star : result.getData().getStarInfoList()) {
				if (star.getUser() != null) {
					ids.add(star.getUser().getId());
				}
			}
		}
		sFollowedStarIds = ids;
	}

	/**
	 * Ids of the followed stars; read from the cached favourite list until one is saved.
	 */
	public static synchronized Set<Long> getFollowedStarIds() {
		if (sFollowedStarIds == null) {
			Object cached = CacheManager.getImageCache() != null
					? CacheManager.getImageCache().get("FavStarList") : null;
			saveFavStarList(cached instanceof FavStarListResult ? (FavStarListResult) cached : null);
		}
		return sFollowedStarIds;
	}

	// ------------------------------------------------------------------ device and state

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}

	public static boolean isFlyme() {
		return Build.DISPLAY != null && Build.DISPLAY.toLowerCase(Locale.US).contains("flyme");
	}

	/**
	 * On a large screen the soft keyboard leaves room for the live room's bars and buttons.
	 */
	public static boolean isLargeScreen() {
		return ApiConfig.isLargeScreen();
	}

	public static boolean isGiftAllowed() {
		return isLargeScreen();
	}

	public static boolean isSendLocked() {
		return isLargeScreen();
	}

	public static boolean shouldShowOnInput() {
		return isLargeScreen();
	}

	/**
	 * A screen may not pull itself back to the front while the user is on another screen of the
	 * app or in a phone call.
	 */
	public static boolean isReturnBlocked() {
		if (ActivityManager.getInstance().getCurrentActivity() != null) {
			return true;
		}
		try {
			TelephonyManager manager = (TelephonyManager) BaseApplication.getInstance()
					.getSystemService(Context.TELEPHONY_SERVICE);
			return manager != null && manager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
		} catch (SecurityException e) {
			return false;
		}
	}

	// ------------------------------------------------------------------ views

	public static void setImage(ImageView view, int resId) {
		if (resId != 0) {
			view.setImageResource(resId);
		} else {
			view.setImageDrawable(null);
		}
	}

	public static void setIcon(ImageView view, int resId) {
		setImage(view, resId);
	}

	public static void setDefaultImage(ImageView view, int resId) {
		setImage(view, resId);
	}

	/**
	 * The laid out width, or the width the layout asks for; 0 when neither is known.
	 */
	public static int getViewWidth(ImageView view) {
		if (view.getWidth() > 0) {
			return view.getWidth();
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		return params != null && params.width > 0 ? params.width : 0;
	}

	public static int getViewHeight(ImageView view) {
		if (view.getHeight() > 0) {
			return view.getHeight();
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		return params != null && params.height > 0 ? params.height : 0;
	}

	public static boolean isHeaderClick(ListView listView, int position) {
		return position < listView.getHeaderViewsCount();
	}

	/**
	 * Redraws the rows of a list whose adapter already reported the change.
	 */
	public static void refreshListView(ListView listView) {
		listView.invalidateViews();
	}

	public static String getOpusCoverUrl(String authorId, long opusId) {
		return OPUS_COVER_URL + authorId + "/" + opusId + "_w.jpg";
	}

	// ------------------------------------------------------------------ text

	/**
	 * Text from the server made ready for display: null becomes "", HTML entities are decoded.
	 */
	public static String safeString(String text) {
		if (text == null) {
			return "";
		}
		if (text.indexOf('&') < 0) {
			return text;
		}
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
	}

	public static String normalize(String text) {
		return safeString(text);
	}

	public static String toDisplayText(String text) {
		return safeString(text);
	}

	public static String formatNickName(String text) {
		return safeString(text);
	}

	public static String formatText(String text) {
		return safeString(text);
	}

	/**
	 * A JSON object as a map; an empty map for anything else.
	 */
	public static Map toMap(String json) {
		Map map = null;
		try {
			map = JsonUtils.getGson().fromJson(json, new TypeToken<Map<String, Object>>() {
			}.getType());
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return map != null ? map : new java.util.HashMap<String, Object>();
	}

	// ------------------------------------------------------------------ dates

	/**
	 * Day of a time in milliseconds, "yyyy-MM-dd".
	 */
	public static String formatDate(long time) {
		return DateFormatter.format2(time, 0, "-");
	}

	/**
	 * Time of day, "HH:mm".
	 */
	public static String formatTime(long time) {
		return formatTime(time, "HH:mm");
	}

	public static String formatTime(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(time);
	}

	/**
	 * A span of milliseconds: "3天5小时" from a day up, "2小时10分" from an hour up, else "mm:ss".
	 */
	public static String formatDuration(long millis) {
		long seconds = Math.max(0, millis / 1000);
		long days = seconds / 86400;
		long hours = seconds % 86400 / 3600;
		long minutes = seconds % 3600 / 60;
		if (days > 0) {
			return days + "天" + hours + "小时";
		}
		if (hours > 0) {
			return hours + "小时" + minutes + "分";
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds % 60);
	}

	public static boolean isToday(long time) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
	}

	public static boolean isThisMonth(long time) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
				&& now.get(Calendar.MONTH) == then.get(Calendar.MONTH);
	}

	public static boolean isSameTimestamp(long first, long second) {
		return first == second;
	}

	/**
	 * month is 1 to 12.
	 */
	public static int daysInMonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * A date written "year-month-day" (e.g. "1990-5-20"); null when it can't be read.
	 */
	public static Calendar parseCalendar(String date) {
		if (date == null) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.US);
		format.setLenient(false);
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(format.parse(date.trim()));
			return calendar;
		} catch (ParseException e) {
			return null;
		}
	}

	public static Calendar parseDate(String date) {
		return parseCalendar(date);
	}

	/**
	 * Sign of the zodiac for a month (0 to 11, as in Calendar) and day.
	 */
	public static String getConstellation(int month, int day) {
		if (month < 0 || month > 11) {
			return "";
		}
		return CONSTELLATIONS[day < CONSTELLATION_START_DAYS[month] ? month : month + 1];
	}
}
