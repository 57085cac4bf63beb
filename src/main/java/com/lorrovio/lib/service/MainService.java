package com.lorrovio.lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.LoginUtils;

/**
 * Background service started from the splash screen and stopped when the app exits. While it runs,
 * FavStarNotifier polls the followed stars of the logged-in user and notifies when one goes live.
 */
public class MainService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		FavStarNotifier.getInstance(getApplicationContext());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The first list only sets the baseline; each answer schedules the next poll.
		if (LoginUtils.isLoggedIn()) {
			DataRequestHelper.requestFavStarList(getApplicationContext());
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		FavStarNotifier.getInstance(getApplicationContext()).release();
		super.onDestroy();
	}
}
