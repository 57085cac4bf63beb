/*
 * Runs the launch step that picks an API server, starts a background service and then moves to the
 * next screen. In test mode, a dialog that cannot be cancelled lets the user choose the official
 * or test server; otherwise the stored server type is checked. A change of server type clears the
 * caches and all preferences and logs out. One second after the service starts, the handler opens
 * the target activity and finishes the current one, unless cancelPending removed the message
 * first.
 */
package com.lorrovio.lib.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.config.ApiConfig;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.SharedPrefs;
import com.lorrovio.sdk.utils.SdkInit.AppConfig;

public class ServerConnector {
	
	private Activity activity;
	private Class<?> targetClass, serviceClass;
	
	/**
	 * Handler() binds to the calling thread's Looper, so the connector must be built on a thread
	 * that has one, such as the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			activity.startActivity(new Intent(activity, targetClass));
			activity.finish();
		}
		
	};
	
	public ServerConnector(Activity activity, Class<?> targetClass, Class<?> serviceClass) {
		this.activity = activity;
		this.targetClass = targetClass;
		this.serviceClass = serviceClass;
	}
    
    public void connect() {
    	boolean showDialog = false;
    	new AppConfig();
    	if (AppConfig.isTestMode()) {
    		showDialog = true;
    	}
    	if (showDialog) {
			showServerTypeDialog();
		} else {
			// The default is 1. Any other stored type clears state, and that clear removes this
			// key, so later launches read 1 again.
			int lastConnectServerType = SharedPrefs.getPreferences().getInt("last_connect_server_type_key", 1);
			if (lastConnectServerType != 1) {
				resetServerState();
				LoginUtils.logout();
			}
			// 开启我们的服务
	    	Intent sIntent = new Intent(activity, serviceClass);
	    	activity.startService(sIntent);
	    	handler.sendEmptyMessageDelayed(1, 1000L);
		}
    }
    
    private void resetServerState() {
    	CacheManager.getCache().trimToSize(0L);
    	CacheManager.getImageCache().clear();
		SharedPrefs.getPreferences().edit().clear().apply();
    }
    
    private void showServerTypeDialog() {
    	new AlertDialog.Builder(activity).
    		setTitle(activity.getResources().getString(AppResources.string.common_choose_server)).
    		setItems(new String[] { activity.getResources().getString(AppResources.string.common_official_server), activity.getResources().getString(AppResources.string.common_test_server) }, 
    				new DialogInterface.OnClickListener() {

	    		@Override
				public void onClick(DialogInterface dialog, int which) {
					// Item 0 is the official server and item 1 the test server. With no stored
					// type the last server counts as test, so picking official the first time
					// resets state.
					ApiConfig.setServerType(which);
					boolean nowIsTestServer = which == 1;
					int lastConnectServerType = SharedPrefs.getPreferences().getInt("last_connect_server_type_key", 1);
					boolean lastIsTestServer = lastConnectServerType == 1;
					if (lastIsTestServer != nowIsTestServer) {
						resetServerState();
						LoginUtils.logout();
					}
					SharedPrefs.getPreferences().edit().putInt("last_connect_server_type_key", which).commit();
	    	    	// 开启我们的服务
	    	    	Intent intent = new Intent(activity, serviceClass);
	    	    	activity.startService(intent);
	    	    	handler.sendEmptyMessageDelayed(1, 1000L);
	    	    	dialog.dismiss();
				}
	    		
	    		}).setCancelable(false).show();
    }
    
   public void cancelPending() {
	   handler.removeMessages(1);
   }

}
