/*
 * Forwards phone call-state changes to every open activity that implements CallStateCallback. One
 * static PhoneStateListener is shared by the whole app. register subscribes it to call-state
 * events, and unregister detaches it by listening with LISTEN_NONE.
 */
package com.lorrovio.lib.telephony;

import android.app.Activity;
import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lorrovio.lib.ActivityManager;

/**
 * 电话状态监听器
 *
 */
public class PhoneCallMonitor {

    /**
     *  电话状态的回调接口
     */
    public interface CallStateCallback {

        /**
         * 电话状态发生改变时的回调
         * @param state {@link android.telephony.TelephonyManager#CALL_STATE_IDLE}
         *              {@link android.telephony.TelephonyManager#CALL_STATE_RINGING}
         *              {@link android.telephony.TelephonyManager#CALL_STATE_OFFHOOK}
         */
        void onCallState(int state);
    }
    /**
     * 电话监听
     */
    private static PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // Walks all tracked activities, not only the one in front, so activities in the
            // background receive the state too.
            for (Activity activity : ActivityManager.getInstance().getActivities()) {
                if(activity instanceof CallStateCallback) {
                    ((CallStateCallback)activity).onCallState(state);
                }
            }
        }
    };

    /**
     * 向系统{@link TelephonyManager}注册电话状态监听
     *
     * @param context The context which can get the TelephonyManager instance.
     */
    public static void register(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Because the listener is static, this subscription is app-wide and not tied to the given
        // context's lifetime.
        manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * 取消电话状态监听
     */
    public static void unregister(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // LISTEN_NONE drops every event this listener was subscribed to.
        manager.listen(listener, PhoneStateListener.LISTEN_NONE);
    }

}
