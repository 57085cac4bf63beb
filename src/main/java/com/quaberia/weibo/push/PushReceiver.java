/*
 * Receives JPush broadcasts, logs each one, and routes users to screens by action. A custom
 * message opens the popup screen directly. When a notification is opened, the receiver reads
 * "pushType" from the extra JSON, starts MainActivity, then opens the popup, web or live-room
 * screen on top for types "1", "2" and "3". The pushType field is shared between branches of this
 * receiver object.
 */
package com.quaberia.weibo.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.quaberia.weibo.activity.MainActivity;
import com.lorrovio.sdk.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class PushReceiver extends BroadcastReceiver {

	/**
	 * Keeps the last parsed value; when the JSON lacks "pushType" getString throws, so the field
	 * keeps its earlier value, starting at "0", which opens nothing beyond MainActivity.
	 */
	private String pushType = "0";
	/**无链接*/
	private final String typeNone = "0";
	/**弹出框*/
	private final String typePopup = "1";
	/**跳转url*/
	private final String typeWeb = "2";
	/**跳转直播间*/
    private final String typeLive = "3";

	@Override
	public void onReceive(Context context, Intent intent){
		Bundle bundle = intent.getExtras();
		// bundleToString lists every extra so the whole payload shows up in the log.
		Log.d("JPush","[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			Log.d("JPush","[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d("JPush","[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			//打开弹框消息
			Intent popupIntent = new Intent(context, PushPopupActivity.class);
			popupIntent.putExtras(bundle);
			// setFlags replaces rather than adds, so only the flags set on the next line take
			// effect; NEW_TASK is required when starting an activity from a receiver's context.
			popupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			popupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(popupIntent);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d("JPush","[MyReceiver] 接收到推送下来的通知");
			int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d("JPush","[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

			// On arrival the type is only parsed and logged; navigation happens in the opened
			// branch.
			String extraTypeStr = bundle.getString(JPushInterface.EXTRA_EXTRA);
			try {
				JSONObject object = new JSONObject(extraTypeStr);
				if (object != null && object.length() > 0) {
					pushType = object.getString("pushType");
					Log.d("JPush","[MyReceiver] 接收到推送下来的pushType: " + pushType);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d("JPush",
					"[MyReceiver] 用户点击打开了通知");
			// 解析推送类型
			String extraString = bundle.getString(JPushInterface.EXTRA_EXTRA);

			try {
				JSONObject object = new JSONObject(extraString);
				if (object != null && object.length() > 0) {
					pushType = object.getString("pushType");
					Log.d("JPush","[MyReceiver] 接收到推送下来的pushType: " + pushType);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			//跳转到首页
			Intent mainIntent = new Intent(context, MainActivity.class);
			// 把推送的Bundle 传递过去
			mainIntent.putExtras(bundle);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mainIntent);

			// Example: extra {"pushType":"2","pushUrl":"…"} opens PushWebViewActivity; type "0" or
			// any unknown value opens only MainActivity.
			if(typePopup.equals(pushType)){
				//如果是弹出页面，则打开弹出页面
				Intent popupIntent = new Intent(context, PushPopupActivity.class);
				popupIntent.putExtras(bundle);
				popupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(popupIntent);
			}else if(typeWeb.equals(pushType)){
				//跳转网页
				openWebPage(context, bundle);
			}else if(typeLive.equals(pushType)){
				//跳转到直播间
				openLivePage(context, bundle);
			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d("JPush","[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {

			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w("JPush","[MyReceiver]" + intent.getAction() + " connected state change to "+ connected);

		} else {
			Log.d("JPush","[MyReceiver] Unhandled intent - " + intent.getAction());
		}

	}

	// 打印所有的 intent extra 数据
	private static String bundleToString(Bundle bundle) {
		// Reads notification IDs as int and the connection flag as boolean, every other key as
		// string, one "\nkey:…, value:…" line per key.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
	
	/**
	 * 通知栏跳转到内置的WebView页面
	 * @param context
	 * @param bundle
	 */
	private void openWebPage(Context context, Bundle bundle){
		// Starting empty lets the catch below tell whether "pushUrl" was read before an exception.
		String urlStr = "";
		String title = "";
		String extraString = bundle.getString(JPushInterface.EXTRA_EXTRA);
		Intent intent = new Intent(context, PushWebViewActivity.class);
		
		try {
			JSONObject object = new JSONObject(extraString);
			if (object != null && object.length() > 0) {
				Log.i("url", urlStr + object.getString("pushUrl"));
				// If "pushUrl" is missing getString throws, urlStr stays empty and the catch
				// returns; if only "webTitle" is missing, urlStr is already set and the page still
				// opens with an empty title.
				urlStr = object.getString("pushUrl");
				title = object.getString("webTitle");
				if (StringUtils.isEmpty(urlStr)) {
					return;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (StringUtils.isEmpty(urlStr)) {
				return;
			}
		}
		
		intent.putExtra("url", urlStr);
		intent.putExtra("webTitle", title);
		// The full push bundle goes along with the url and title extras.
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private void openLivePage(Context context, Bundle bundle){
		// Passes the whole bundle so PushLiveActivity can read "roomId" from EXTRA_EXTRA.
		Intent intent = new Intent(context, PushLiveActivity.class);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
