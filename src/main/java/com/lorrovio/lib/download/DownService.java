/*
 * A bound service whose binder gives clients a small key-value store and a download-path lookup.
 * Clients may live in other processes. Every read and write goes to the private "down"
 * SharedPreferences file, and getDownloadPath hands off to the DownloadManager singleton.
 */
package com.lorrovio.lib.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class DownService extends Service {
	
	private Context context;

	@Override
	public IBinder onBind(Intent intent) {
		return downBinder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set here so the binder methods below have a context for reading preferences. The
		// platform calls onCreate before onBind hands out the binder.
		context = this;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	
	public IDownService.Stub  downBinder = new IDownService.Stub(){

		@Override
		public void putString(String key, String value) {
			// commit writes synchronously, so the value is on disk when a cross-process putString
			// returns.
			context.getSharedPreferences("down", Context.MODE_PRIVATE).edit().putString(key, value).commit();
		}

		@Override
		public void putLong(String key, long value) {
			context.getSharedPreferences("down", Context.MODE_PRIVATE).edit().putLong(key, value).commit();
		}

		@Override
		public String getString(String key) {
			// A missing key reads as the empty string here and as 0 in getLong, so a caller cannot
			// tell "absent" from a stored empty value or zero.
			return context.getSharedPreferences("down", Context.MODE_PRIVATE).getString(key, "");
		}

		@Override
		public long getLong(String key) {
			return context.getSharedPreferences("down", Context.MODE_PRIVATE).getLong(key, 0);
		}

		@Override
		public String getDownloadPath(long id, String type) {
			return DownloadManager.getInstance().getDownloadedPath(id, type);
		}
		
	};
}
