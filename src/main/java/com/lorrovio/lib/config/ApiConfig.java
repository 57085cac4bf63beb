package com.lorrovio.lib.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.lorrovio.sdk.utils.ConfigReader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Server addresses, local storage paths and image decode sizes. The addresses come from the
 * assets file "config": base_url, api_url and room_server (host:port) for the official server,
 * the same keys with a "test_" prefix for the test server. The test server can only be chosen
 * when the file sets test_mode=true; the choice is kept in its own preferences file, so it
 * survives a restart and the clearing of the app preferences.
 */
public class ApiConfig {

	public static final int SERVER_OFFICIAL = 0;
	public static final int SERVER_TEST = 1;

	private static final String PREFS_NAME = "api_config";
	private static final String KEY_SERVER_TYPE = "server_type";

	private static Context sContext;
	private static Map<String, String> sConfig = new HashMap<String, String>();
	private static boolean sTestMode;
	private static int sServerType = SERVER_OFFICIAL;

	private static boolean sGiftMarqueeEnabled = true;
	private static boolean sLargeScreen;

	private static int sImageWidth;
	private static int sImageHeight;
	private static int sCoverWidth;
	private static int sCoverHeight;
	private static int sHeadSize;

	private static String sStorageDir = "";
	private static String sDataCachePath = "";
	private static String sImageCachePath = "";

	public static void init(Context context) {
		sContext = context.getApplicationContext();
		InputStream in = null;
		try {
			in = sContext.getAssets().open("config");
			sConfig = ConfigReader.read(in);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		sTestMode = "true".equalsIgnoreCase(sConfig.get("test_mode"));
		sServerType = sTestMode ? getPrefs().getInt(KEY_SERVER_TYPE, SERVER_OFFICIAL) : SERVER_OFFICIAL;

		// Rooms are shown two per row with a 4:3 cover; list covers take the whole width.
		DisplayMetrics metrics = sContext.getResources().getDisplayMetrics();
		sImageWidth = metrics.widthPixels / 2;
		sImageHeight = sImageWidth * 3 / 4;
		sCoverWidth = metrics.widthPixels;
		sCoverHeight = sCoverWidth * 3 / 4;
		sHeadSize = (int) (64 * metrics.density + 0.5f);

		File files = sContext.getExternalFilesDir(null);
		if (files == null) {
			files = sContext.getFilesDir();
		}
		sStorageDir = new File(files, "download").getAbsolutePath();
		sDataCachePath = new File(sContext.getCacheDir(), "data").getAbsolutePath();
		sImageCachePath = new File(sContext.getCacheDir(), "images").getAbsolutePath();
	}

	private static SharedPreferences getPrefs() {
		return sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 0 official server, 1 test server. The choice is read back at start only in test mode.
	 */
	public static void setServerType(int serverType) {
		sServerType = serverType == SERVER_TEST ? SERVER_TEST : SERVER_OFFICIAL;
		if (sContext != null) {
			getPrefs().edit().putInt(KEY_SERVER_TYPE, sServerType).commit();
		}
	}

	public static boolean isTestServer() {
		return sServerType == SERVER_TEST;
	}

	/**
	 * The value of key for the current server type, without a trailing slash; "" when missing.
	 */
	private static String getUrl(String key) {
		String value = sConfig.get(sServerType == SERVER_TEST ? "test_" + key : key);
		if (value == null) {
			return "";
		}
		while (value.endsWith("/")) {
			value = value.substring(0, value.length() - 1);
		}
		return value;
	}

	public static String getBaseUrl() {
		return getUrl("base_url");
	}

	public static String getApiUrl() {
		return getUrl("api_url");
	}

	/**
	 * host:port of the live room socket server.
	 */
	public static String getRoomServerUrl() {
		return getUrl("room_server");
	}

	/**
	 * Address of the auth code image; the caller appends the access token.
	 */
	public static String getAuthCodeUrl() {
		return getApiUrl() + "/exchange/auth_code/";
	}

	public static void setGiftMarqueeEnabled(boolean enabled) {
		sGiftMarqueeEnabled = enabled;
	}

	public static boolean isGiftMarqueeEnabled() {
		return sGiftMarqueeEnabled;
	}

	public static void setLargeScreen(boolean largeScreen) {
		sLargeScreen = largeScreen;
	}

	public static boolean isLargeScreen() {
		return sLargeScreen;
	}

	/** Decode size of a room cover in a two-column grid. */
	public static int getImageWidth() {
		return sImageWidth;
	}

	public static int getImageHeight() {
		return sImageHeight;
	}

	public static int imageWidth() {
		return sImageWidth;
	}

	public static int imageHeight() {
		return sImageHeight;
	}

	/** Decode size of a cover shown across the whole width. */
	public static int getCoverWidth() {
		return sCoverWidth;
	}

	public static int getCoverHeight() {
		return sCoverHeight;
	}

	/** Decode size of an avatar. */
	public static int getHeadWidth() {
		return sHeadSize;
	}

	public static int getHeadHeight() {
		return sHeadSize;
	}

	public static int getHeadImageWidth() {
		return sHeadSize;
	}

	public static int getHeadImageHeight() {
		return sHeadSize;
	}

	/**
	 * With an empty path, the download root followed by a separator, ready to append
	 * "dir/file". Otherwise the directory that holds the file at path.
	 */
	public static String getStorageDir(String path) {
		if (path == null || path.length() == 0) {
			return sStorageDir + File.separator;
		}
		int end = path.lastIndexOf(File.separatorChar);
		return end > 0 ? path.substring(0, end) : sStorageDir;
	}

	/**
	 * Name of the directory that holds the file at path, e.g. "gift" for ".../download/gift/12".
	 */
	public static String getDirName(String path) {
		return new File(getStorageDir(path)).getName();
	}

	public static String getRecordDir() {
		File dir = new File(sStorageDir, "record");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static String getDataCachePath() {
		return sDataCachePath;
	}

	public static String getImageCachePath() {
		return sImageCachePath;
	}
}
