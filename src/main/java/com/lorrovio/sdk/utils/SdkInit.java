/*
 * Collects device, network and app configuration at startup and keeps it in static fields for
 * building request parameters. init runs AppConfig (asset settings and version name), then
 * NetworkState (identifiers and the ConnectivityManager), then RequestParams.fillParams, which
 * reads what the first two stored, so the order matters. After that, RequestParams.getParams
 * refreshes the network state on each call, and CacheDirs picks a cache directory on its own. All
 * state is static and shared by the whole process.
 */
package com.lorrovio.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkInit {
    private static String packageName;
    /**
     * Both constants refer to the same NetworkState object; since every NetworkState member is
     * static, it carries no state of its own.
     */
    public static final NetworkState networkState = NetworkState.INSTANCE;
    public static final NetworkState instance = NetworkState.INSTANCE;

    /**
     * Delegates to NetworkState, which needs NetworkState.init to have set its ConnectivityManager
     * first.
     */
    public static boolean isNetworkConnected() {
        return NetworkState.isNetworkConnected();
    }

    public static class NetworkState {
        public static final NetworkState INSTANCE = new NetworkState();
        private static ConnectivityManager connectivityManager;
        private static String deviceId = "";
        private static String imsi = "";
        private static String macAddress = "";
        /**
         * Indexed by the raw telephony network type; with 16 entries, types 0 to 15 look up
         * directly, and getMappedNetworkType sends any other type to entry 0.
         */
        private static final int[] networkTypeMap = new int[]{0, 0, 0, 3, 0, 3, 3, 0, 3, 3, 3, 0, 3, 3, 3, 3};

        private static int defaultNetworkType;
        private static NetworkInfo activeNetworkInfo;


        /**
         * Returns the raw type clamped to a valid index, not the table value, and init does the
         * lookup; e.g. a type of 20 becomes 0.
         */
        private static int getMappedNetworkType(Context context) {
            int networkType = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
            if (networkType < 0 || networkType >= networkTypeMap.length) {
                networkType = 0;
            }
            return networkType;
        }

        public static String getImsi() {
            return imsi;
        }

        public static String getDeviceId() {
            return deviceId;
        }


        public static boolean isNetworkConnected() {
            // Queries the ConnectivityManager directly rather than the cached activeNetworkInfo,
            // so call it only after init.
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return isConnected(activeNetworkInfo);
        }


        /**
         * -1 代表无网络
         * 2 代表wifi
         * 1 代表移动网络且设置了代理
         * 其它情况为移动网络类型（0 或 3）
         */
        public static int getNetworkState() {
            // The starting value of 1 is also the result when init has not run and no
            // ConnectivityManager exists.
            int networkState = 1;
            int networkType = defaultNetworkType;
            if (connectivityManager != null) {
                // Refreshes the cached active network on each call, replacing what init stored.
                activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (!isConnected(activeNetworkInfo)) {
                    networkState = -1;
                } else if (isWifi(activeNetworkInfo)) {
                    networkState = 2;
                } else if (!isMobileProxied(activeNetworkInfo)) {
                    // Any connected network that is neither Wi-Fi nor proxied mobile, including
                    // non-mobile types, gets the table value computed once in init, so later radio
                    // changes are not reflected.
                    networkState = networkType;
                }
            }
            return networkState;
        }


        public static String getMacAddress() {
            return macAddress;
        }

        private static boolean isConnected(NetworkInfo networkInfo) {
            return networkInfo != null && networkInfo.isConnected();
        }

        private static boolean isMobileProxied(NetworkInfo networkInfo) {
            // A non-empty default proxy host is what counts as proxied.
            return isMobile(networkInfo) && !StringUtils.isEmpty(Proxy.getDefaultHost());
        }

        private static boolean isWifi(NetworkInfo networkInfo) {
            boolean isWifi = false;
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                isWifi = true;
            }
            return isWifi;
        }

        private static boolean isMobile(NetworkInfo networkInfo) {
            boolean isMobile = false;
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                isMobile = true;
            }
            return isMobile;
        }

        public static void init(Context context) {
            // Needs a Context that provides telephony, Wi-Fi and connectivity services; null
            // identifiers become empty strings, which fillParams relies on when it strips and
            // URL-encodes them.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
            if (deviceId == null) {
                deviceId = "";
            }
            imsi = tm.getSubscriberId();
            if (imsi == null) {
                imsi = "";
            }

            macAddress = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
            if (macAddress == null) {
                macAddress = "";
            }
            // The radio type is sampled once here and getNetworkState reuses it.
            defaultNetworkType = networkTypeMap[getMappedNetworkType(context)];
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }
    }

    public static class RequestParams {

        /**
         * Filled by fillParams; getParams and setTid act on this map, and setTid also needs
         * paramsJson, which exists only after fillParams has completed.
         */
        private static HashMap<String, Object> params = new HashMap<String, Object>();
        private static JSONObject paramsJson;


        public static String getChannel() {
            return (String) params.get("f");
        }


        public static HashMap<String, Object> getParams() {
            // Writes the current network state into the map on every call and returns the live
            // shared map, not a copy; the JSON copy is not updated here.
            params.put("net", NetworkState.getNetworkState());
            return params;
        }


        public static void setTid(long tid) {
            // Keeps the map and the JSON copy in step for this one key.
            params.put("tid", tid);
            try {
                paramsJson.put("tid", tid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public static void fillParams(Context context) {
            try {
                // Separators are stripped before hashing, so "aa:bb" and "aa-bb" produce the same
                // "hid".
                String macAddress = NetworkState.getMacAddress().replaceAll("[-:]", "");

                params.put("hid", HashUtils.Digest.hash(macAddress));

                String deviceId = NetworkState.getDeviceId();
                // Falls back to the stripped MAC when no device id is available.
                params.put("uid", StringUtils.isEmpty(deviceId) ? macAddress : deviceId);
                String mobileModel = Build.MODEL;
                // Text values are URL-encoded as UTF-8 before storing, while the numeric ones are
                // stored as they are.
                params.put("mid", URLEncoder.encode(mobileModel, "UTF-8"));

                String imsi = NetworkState.getImsi();
                params.put("imsi", URLEncoder.encode(imsi, "UTF-8"));


                params.put("s", "s" + 200);
                String systemVersion = Build.VERSION.RELEASE;
                int sdkInt = Build.VERSION.SDK_INT;
                params.put("splus", URLEncoder.encode(systemVersion + "/" + sdkInt, "UTF-8"));


                String brand = Build.BRAND;


                String rom = systemVersion + "/" + mobileModel + "/" + brand;
                params.put("rom", URLEncoder.encode(rom, "UTF-8"));

                params.put("v", "v" + AppConfig.getVersionName());

                // Every 'L' is removed from the channel before trimming, e.g. "L123" becomes
                // "123".
                params.put("f", getUmengChannel(context).replace("L", "").trim());
                params.put("active", ensureFlag(context) ? 1 : 0);
                // Placeholder until getParams writes the live state.
                params.put("net", 0);
                params.put("tid", new Long(0L));
                List<String> stubList = StringUtils.split(context.getPackageName(), ".");
                int count = stubList.size();
                if (count > 0) {
                    // Stores the last piece StringUtils.split returns for the package name and
                    // ".".
                    params.put("android", stubList.get(count - 1));
                }

                // A snapshot of the map at this point; later map changes other than those made
                // through setTid do not reach it.
                paramsJson = new JSONObject(params);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }


        //判断是否首次启动
        private static boolean ensureFlag(Context context) {

            // First-launch test through a private marker file: opening it fails when it is absent,
            // in which case the file is created and true is returned, and once it exists later
            // calls return false.
            boolean flag = false;
            try {
                readFlagFile(context, "flag");
            } catch (Exception e) {
                writeFlagFile(context, "flag");
                flag = true;
            }

            return flag;
        }

        private static void writeFlagFile(Context context, String filepath) {
            FileOutputStream fos = null;
            try {
                // Opening for output creates the empty file; nothing is written because only its
                // existence matters.
                fos = context.openFileOutput(filepath, Context.MODE_PRIVATE);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(fos);
            }
        }

        private static void readFlagFile(Context context, String filepath) throws FileNotFoundException {
            FileInputStream fis = context.openFileInput(filepath);
            closeQuietly(fis);
        }

        private static void closeQuietly(Closeable closeable) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Returns the literal default when the package lookup fails; a missing meta-data entry
         * comes back as the text "null" through String.valueOf.
         */
        private static String getUmengChannel(Context context) {
            String umengChannel = "defualt_umeng_channel";
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                appInfo.metaData.getString("UMENG_CHANNEL");
                umengChannel = String.valueOf(appInfo.metaData.get("UMENG_CHANNEL"));

            } catch (PackageManager.NameNotFoundException e) {
                Toast.makeText(context, "error" + e.getMessage(), 2000).show();
                e.printStackTrace();
            }
            return umengChannel;
        }
    }

    public static class AppConfig {

        /**
         * The boolean initializers match the defaults applyConfig passes, so a missing asset or
         * key leaves the same values.
         */
        private static String versionName = "";
        private static boolean verificationEnabled = false;
        private static String configVersionName = "";
        private static Map<String, String> config;
        private static boolean checkUpdateEnabled = true;
        private static boolean logEnabled = true;
        private static boolean urlPrintEnabled = false;
        private static boolean testMode = false;
        private static boolean adSdkEnabled = true;
        private static String channel = "";
        private static String buildNumber = "";

        public static String getVersionName() {
            return versionName;
        }

        private static boolean parseBoolean(String str, boolean defValue) {
            // Only "true" or "false", in any case, override the default; null or other text such
            // as "yes" returns defValue.
            if ("false".equalsIgnoreCase(str)) {
                defValue = false;
            } else if ("true".equalsIgnoreCase(str)) {
                defValue = true;
            }
            return defValue;
        }

        /**
         * Reads the version of the package named by the literal below, which need not be the
         * caller's own, and returns null when that package is not installed.
         */
        public static String readVersionName(Context context) {
            PackageManager manager = context.getPackageManager();
            String versionName = null;
            try {
                versionName = manager.getPackageInfo("com.quaberia.weibo", 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return versionName;
        }

        private static void applyConfig(Context context) {
            try {
                // versionName is set before any config key is read; if config is null, the
                // exception stops the remaining assignments and their earlier values stay.
                versionName = readVersionName(context);
                verificationEnabled = parseBoolean(config.get("verification_enable"), false);
                configVersionName = config.get("version_name");
                urlPrintEnabled = parseBoolean(config.get("url_print_enable"), false);
                testMode = parseBoolean(config.get("test_mode"), false);
                checkUpdateEnabled = parseBoolean(config.get("app_checkupdate_enable"), true);
                logEnabled = parseBoolean(config.get("log_enable"), true);
                adSdkEnabled = parseBoolean(config.get("ad_sdk_enable"), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static boolean isTestMode() {
            return testMode;
        }

        public static boolean isUrlPrintEnabled() {
            return urlPrintEnabled;
        }

        /**
         * applyConfig runs only when the asset opened and parsed; any failure leaves every setting
         * at its initializer.
         */
        private static void loadConfig(Context context) {
            InputStream configStream = null;
            try {
                configStream = context.getAssets().open("config");
                AppConfig.config = ConfigReader.read(configStream);
                applyConfig(context);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (configStream != null) {
                    try {
                        configStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        private static void readChannel(Context context) {
            String channelVal = "0";
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(context.getAssets().open("channel")));
                String str = reader.readLine();
                if (str != null) {
                    str = str.trim();
                    // Keeps the text after the last underscore, e.g. "store_42" gives "42"; with
                    // no underscore, or if the asset cannot be read, the channel is "0".
                    int start = str.lastIndexOf('_');
                    if (start > -1) {
                        channelVal = str.substring(start + 1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            channel = channelVal;
        }


        private static void readBuild(Context context) {
            String buildVal = "0";
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(context.getAssets().open("build")));
                String str = reader.readLine();
                if (str != null) {
                    str = str.trim();
                }
                // An empty asset gives null here; "0" stays only when reading throws.
                buildVal = str;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            buildNumber = buildVal;
        }

        public static void init(Context context) {
            // Config loads first; the build and channel reads do not depend on it.
            loadConfig(context);
            readBuild(context);
            readChannel(context);
        }

        /**
         * Size of a launcher icon, used for home screen shortcuts.
         */
        public static int getIconWidth() {
            return android.content.res.Resources.getSystem().getDimensionPixelSize(android.R.dimen.app_icon_size);
        }

        public static int getIconHeight() {
            // The single system icon-size dimension serves for both width and height.
            return getIconWidth();
        }
    }

    public static class CacheDirs {

        /**
         * Prefers the platform's external cache directory and builds the equivalent path by hand
         * when that is unavailable; it then creates the directory and returns null if it is still
         * not a directory.
         */
        public static File getDiskCacheDir(Context context) {
            File cachePath = null;
            if (VersionUtils.isExternalCacheDirSupported()) {
                cachePath = context.getExternalCacheDir();
            }
            // 取不到外存Cache目录时，手动拼出外存上的Cache路径
            if (cachePath == null) {
                String cachePathDir = "/Android/data/" + context.getPackageName() + "/cache/";
                cachePath = new File(Environment.getExternalStorageDirectory().getPath() + cachePathDir);
            }
            cachePath.mkdirs();
            if (!cachePath.isDirectory())
                return null;
            else
                return cachePath;
        }


        public static boolean isSdCardMounted() {
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

        }

        /**
         * Falls back to the internal cache directory when external storage is not mounted or gives
         * no usable directory.
         */
        public static String getCacheDirPath(Context context) {
            File cacheDir = null;
            if (isSdCardMounted()) {
                cacheDir = getDiskCacheDir(context);
            }
            if (cacheDir == null) {
                cacheDir = context.getCacheDir();
            }
            return cacheDir.getAbsolutePath();
        }
    }

    public static void init(Context context) {
        AppConfig.init(context);
        NetworkState.init(context);
        // Must follow both earlier calls, since it reads the version name and the identifiers they
        // store.
        RequestParams.fillParams(context);
        packageName = context.getPackageName();
    }

}
