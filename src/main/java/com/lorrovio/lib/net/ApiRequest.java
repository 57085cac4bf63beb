package com.lorrovio.lib.net;

import android.content.Context;
import android.provider.Settings;

import com.lorrovio.lib.api.ApiRequests;
import com.lorrovio.sdk.request.BaseResult;
import com.lorrovio.sdk.request.TaskCallback;
import com.lorrovio.sdk.utils.SdkInit;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Client identity and user action reports (dau, logout ...).
 */
public class ApiRequest {

    /**
     * The device id, or the Android id when the device has none. Sent as the client mark of task
     * reports and action reports.
     */
    public static String getClientId(Context context) {
        String id = SdkInit.NetworkState.getDeviceId();
        if ((id == null || id.length() == 0) && context != null) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    public static String getClientInfo(Context context) {
        return getClientId(context);
    }

    public static String getCommonParams(Context context) {
        return getClientId(context);
    }

    public static String getDeviceId(Context context) {
        return getClientId(context);
    }

    public static String getDeviceInfo(Context context) {
        return getClientId(context);
    }

    /**
     * Reports one action of a user (0 when logged out) with the device's first non-loopback IPv4
     * address. The reply is not used.
     */
    public void sendAction(Context context, int userId, String action, String extra) throws SocketException {
        ApiRequests.reportAction(String.valueOf(userId), action, extra, getClientId(context), getLocalIp())
                .execute((TaskCallback<BaseResult>) null);
    }

    public void sendUserAction(Context context, int userId, String action, String extra) throws SocketException {
        sendAction(context, userId, action, extra);
    }

    private static String getLocalIp() throws SocketException {
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        while (interfaces != null && interfaces.hasMoreElements()) {
            Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
            while (addresses.hasMoreElements()) {
                InetAddress address = addresses.nextElement();
                if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                    return address.getHostAddress();
                }
            }
        }
        return "";
    }
}
