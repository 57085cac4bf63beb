/*
 * Watches the user's followed streamers and posts a notification when one of them starts
 * broadcasting. A fetched list passed to updateFavStarList is checked in StarOnlineCheckTask
 * against the previously saved list. A streamer who is newly live goes through onProgressUpdate to
 * showLiveNotification. The task then stores the new list as the baseline and calls scheduleHint,
 * which posts handler message 3 after 60 seconds to request the list again. The
 * "favorite_star_online_hint" preference gates each step through the onlineHintEnabled flag, which
 * the preference listener keeps in sync.
 */
package com.lorrovio.lib.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.config.ApiConfig;
import com.lorrovio.lib.model.FavStarListResult;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.LevelUtils;
import com.lorrovio.lib.util.SharedPrefs;
import com.lorrovio.sdk.image.ImageLoadCallbacks;

import java.util.List;

/**
 * 关注星播提示功能。
 */
public final class FavStarNotifier implements SharedPreferences.OnSharedPreferenceChangeListener {
	private Context context;
	private boolean onlineHintEnabled;
	private FavStarListResult favStarList;
	/**
	 * Only message 3 is handled. The flag is checked again when the delay ends, so turning hints
	 * off during the wait drops the pending request.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 3 && onlineHintEnabled) {
				DataRequestHelper.requestFavStarList(context);
			}
		}
	};

	private static FavStarNotifier instance;
	private Class liveActivityClass;

	/**
	 * Creates one shared instance on first use. The context passed on later calls is ignored, and
	 * the first caller's context is kept.
	 */
	public static FavStarNotifier getInstance(Context context) {
		if (instance == null) {
			instance = new FavStarNotifier(context);
		}
		return instance;
	}

	private FavStarNotifier(Context context) {
		this.context = context;
		// If neither class resolves, this stays null and showLiveNotification posts nothing.
		liveActivityClass = ActivityRouter.resolveClass("com.quaberia.weibo.activity.LiveActivity", "com.quaberia.weibo.activity_hd.ui.LiveActivityHD");
		// 加载通知设置
		onlineHintEnabled = SharedPrefs.getPrefs().getBoolean("favorite_star_online_hint", true);
		// Keeps onlineHintEnabled in step with the setting; release undoes this registration.
		SharedPrefs.getPrefs().registerOnSharedPreferenceChangeListener(this);
	}

	public void release() {
		SharedPrefs.getPrefs().unregisterOnSharedPreferenceChangeListener(this);
		// With the flag false, updateFavStarList, scheduleHint and any queued message 3 all do
		// nothing.
		onlineHintEnabled = false;
	}

	/**
	 * 检查有无关注的星播上线
	 */
	public void updateFavStarList(Context context, FavStarListResult result) {
		if (onlineHintEnabled) {
			if (result != null) {
				new StarOnlineCheckTask(context).execute(result);
			} else {
				// A null result still schedules a retry, so polling continues after a failed
				// fetch.
				scheduleHint();
			}
		}
	}

	public void scheduleHint() {
		if (onlineHintEnabled) {
			// Removing the queued message first keeps at most one request pending; repeated calls
			// restart the 60-second countdown instead of stacking.
			handler.removeMessages(3);
			handler.sendEmptyMessageDelayed(3, 60L * 1000);
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if ("favorite_star_online_hint".equals(key)) {
			boolean enabled = sharedPreferences.getBoolean(key, true);
			// Only a change from off to on triggers an immediate fetch. Turning the setting off
			// just clears the flag.
			if (enabled && !onlineHintEnabled) {
				DataRequestHelper.requestFavStarList(context);
			}
			onlineHintEnabled = enabled;
		}
	}

	/**
	 * 显示直播通知
	 */
	private void showLiveNotification(final Context context, FavStarListResult.StarInfo starInfo) {
		if (liveActivityClass != null) {
			// 跳转到直播间
			Intent intent = new Intent(this.context, liveActivityClass);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			intent.putExtra("room_id", starInfo.getRoom().getId());
			intent.putExtra("star_id", starInfo.getRoom().getXyStarId());
			intent.putExtra("star_level", (int) LevelUtils.getStarLevel(starInfo.getUser().getFinance().getBeanCountTotal()).getLevel());
			intent.putExtra("is_live", true);
			intent.putExtra("star_nick_name", starInfo.getUser().getNickName());
			intent.putExtra("is_from_notification", true);
			intent.putExtra("room_cover", starInfo.getUser().getPicUrl());

			long when = System.currentTimeMillis();
			// The request code comes from the current time cast to int, so each notification gets
			// its own PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras if a code repeats.
			PendingIntent contentIntent = PendingIntent.getActivity(context, (int) when, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			String nickname = starInfo.getUser().getNickName();
			String title = this.context.getString(AppResources.Strings.favStarOnlineTitle, nickname);
			String text = this.context.getString(AppResources.Strings.favStarOnlineText);

			final Notification notification = new Notification(AppResources.DrawableIds.notificationIcon, title, when);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.setLatestEventInfo(context, title, text, contentIntent);

			// 启用自定义布局
			final RemoteViews views = new RemoteViews(context.getPackageName(), AppResources.Layouts.favStarNotification);
			final String roomCoverPath = starInfo.getRoom().getPicUrl();
			Bitmap cover = CacheManager.getCache().loadBitmap(roomCoverPath, null, ApiConfig.getImageWidth(), ApiConfig.getImageHeight());
			// On a cache miss, the app icon is shown as a placeholder and the cover loads
			// asynchronously. The callback sets the bitmap and re-posts under the same ID 18, so
			// the notification updates in place.
			if (null == cover) {
				views.setImageViewResource(AppResources.ViewIds.notificationImage, AppResources.DrawableIds.notificationIcon);
				CacheManager.getCache().loadBitmap(roomCoverPath, ApiConfig.getImageWidth(), ApiConfig.getImageHeight(), new ImageLoadCallbacks.ImageLoadCallback() {
					@Override
					public void onImageLoaded(String path, int reqWidth, int reqHeight, Bitmap bitmap) {

						views.setImageViewBitmap(AppResources.ViewIds.notificationImage, bitmap);
						((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(18, notification);
					}
				});
			} else {
				views.setImageViewBitmap(AppResources.ViewIds.notificationImage, cover);
			}
			views.setTextViewText(AppResources.ViewIds.notificationTitle, title);
			views.setTextViewText(AppResources.ViewIds.notificationText, text);

			notification.contentView = views;

			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The fixed ID 18 means a newer streamer's notification replaces the earlier one.
			notificationManager.cancel(18);
			// 开始显示
			notificationManager.notify(18, notification);
		}
	}

	/**
	 * 检查新上线的关注星播
	 */
	class StarOnlineCheckTask extends AsyncTask<FavStarListResult, FavStarListResult.StarInfo, FavStarListResult> {
		private Context context;

		public StarOnlineCheckTask(Context context) {
			this.context = context;
		}

		@Override
		protected FavStarListResult doInBackground(FavStarListResult... params) {
			// On the first run there is no saved list, so nothing is notified and the result only
			// becomes the baseline.
			if (favStarList != null) {
				List<FavStarListResult.StarInfo> starInfoList = params[0].getData().getStarInfoList();
				for (FavStarListResult.StarInfo siNew : starInfoList) {
					if (siNew == null || siNew.getRoom() == null || !siNew.getRoom().isLive()) {
						continue;
					}
					// 旧列表中没有该星播，或其原先未在直播时才通知
					boolean isNotify = true;
					for (FavStarListResult.StarInfo siOld : favStarList.getData().getStarInfoList()) {
						// Streamers are matched by star ID. For example, star 5 not live before
						// and live now gives isNotify true, and star 7 missing from the old list
						// also keeps it true.
						if (siNew.getRoom().getXyStarId() == siOld.getRoom().getXyStarId()) {
							isNotify = !siOld.getRoom().isLive();
							break;
						}
					}
					if (isNotify) {
						// 通知星播上线
						publishProgress(siNew);
						// Stopping at the first match limits each check to one notification.
						break;
					}
				}
			}
			return params[0];
		}

		/**
		 * Runs on the main thread after the background check and saves the result as the baseline
		 * whether or not a notification was shown.
		 */
		@Override
		protected void onPostExecute(FavStarListResult result) {
			// 保存取回的关注星播列表
			favStarList = result;
			// 触发下次通知任务
			scheduleHint();
		}

		@Override
		protected void onProgressUpdate(FavStarListResult.StarInfo... values) {
			// Runs on the main thread with the context the task was created with.
			showLiveNotification(context, values[0]);
		}
	}

}
