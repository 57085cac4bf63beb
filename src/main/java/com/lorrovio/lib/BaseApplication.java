/*
 * Sets up the app's shared helpers and push messaging at startup, and binds the download service
 * whose interface is kept in a static field. Shutdown runs in this order: finish every tracked
 * activity, stop MainService, release preferences, then after 200 ms prune cache entries older
 * than seven days, clear caches and kill the process. The static instance is what lets that
 * shutdown path and other code reach the application from outside.
 */
package com.lorrovio.lib;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import cn.jpush.android.api.JPushInterface;

import com.umeng.a.c;
import com.lorrovio.lib.config.ApiConfig;
import com.lorrovio.lib.download.DownService;
import com.lorrovio.lib.download.IDownService;
import com.lorrovio.lib.util.ActionTimer;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.Initializer;
import com.lorrovio.lib.util.ScreenUtils;
import com.lorrovio.lib.util.SharedPrefs;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.service.MainService;
import com.lorrovio.lib.widget.strings.UiStrings;
import com.lorrovio.sdk.utils.SdkInit;

public class BaseApplication extends Application {
	protected static BaseApplication instance;
	public static IDownService downService;
	
	public static void exitAppDelayed(long delayMillis) {
		// A plain Handler uses the calling thread's Looper, so this must be called from a thread
		// that has one, such as the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				BaseApplication.getInstance().exitApp();
			}
		}, delayMillis);
	}
	
	public static BaseApplication getInstance() {
		return instance;
	}
	
	public void exitApp() {
		ActivityManager.getInstance().finishAll();
		killAppProcess();
	}
	
	public void killAppProcess() {
		// Relies on onCreate having set instance; before that this would use a null context.
		Intent intent = new Intent(instance, MainService.class);
		instance.stopService(intent);
		SharedPrefs.release();
		// The cache work and the process kill run 200 ms later on this thread's looper, not at
		// once.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 604800000 ms = 7 days
				CacheManager.getCache().removeOlderThan(604800000L);
				CacheManager.clearCaches();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}, 200);
	}
	
	@Override
	public void onCreate() {
		// Assigned first so getInstance returns this application for everything after it.
		instance = this;
		SdkInit.init(this);
		
		ScreenUtils.init(this);
		ToastUtils.init(this);
		ApiConfig.init(this);
		CacheManager.init(this);
		c.b(this);
		
		UiStrings.initialize(this);
		
		Initializer.init();
		
		SharedPrefs.init(this);
		// The wifi tip flag is cleared on each launch, so that state starts fresh every run.
		SharedPrefs.getPreferences().edit().remove("wifi_tip_done").apply();
		ActionTimer.recordTime();
		
		// With no saved value the gift marquee defaults to enabled.
		ApiConfig.setGiftMarqueeEnabled(SharedPrefs.getPreferences().getBoolean("send_gift_marquee", true));
		
		// 极光推送
		JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
		JPushInterface.init(this);     		// 初始化 JPush
		 
		// Binding is asynchronous, so downService stays null until onServiceConnected runs.
		bindService(new Intent(this, DownService.class), serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			downService = IDownService.Stub.asInterface(binder);
		}
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// After a disconnect the field is null again, so users of downService must check for
			// null.
			downService = null;
		}
	};
}
