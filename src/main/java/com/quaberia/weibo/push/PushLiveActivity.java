/*
 * Opens a live room from a tapped push notification, using the "roomId" field of the JPush extra
 * JSON. onCreate parses the extra and either starts an asynchronous room query or finishes at
 * once. The query callbacks open the first returned room through ActivityRouter and always finish
 * this activity, so it never stays on screen.
 */
package com.quaberia.weibo.push;

import android.os.Bundle;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.quaberia.weibo.activity.EntryActivity;
import com.quaberia.weibo.activity.LiveActivity;
import com.quaberia.weibo.activity.StarZoneActivity;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.api.UploadRequest;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;
import com.lorrovio.lib.model.RoomListResult;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.sdk.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：推送跳转直播间页面
 */
public class PushLiveActivity extends BaseSlideClosableActivity {
	
	private RoomListResult.Data room = null;

	@Override
	protected void onCreate(Bundle arg) {
		super.onCreate(arg);

		Bundle bundle = getIntent().getExtras();
		String roomInfoString = bundle.getString(JPushInterface.EXTRA_EXTRA);
		// A blank extra, a JSON parse error or an empty "roomId" all fall through to finish()
		// below.
		if (!EntryActivity.isBlank(roomInfoString)) {
			try {
				JSONObject object = new JSONObject(roomInfoString);
				if (object != null && object.length() > 0) {
					// getString throws JSONException when "roomId" is absent, which lands in the
					// catch and then finish().
					String roomId = object.getString("roomId");
					if (!StringUtils.isEmpty(roomId)) {
						loadRoomAndOpen(roomId);
						// Returning here skips finish() because the query callbacks close this
						// activity once the room request completes.
						return;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		finish();
	}
	
	private void loadRoomAndOpen(String roomId) {
		UploadRequest.queryRoomById(roomId).execute(
				new ResultCallback<RoomListResult>() {
					@Override
					public void onResult(RoomListResult result) {
						ToastUtils.showToast("网络连接错误，请检查网络后重试", Toast.LENGTH_LONG);
						PushLiveActivity.this.finish();
					}

					@Override
					public void onSuccessResult(RoomListResult result) {
						// Only the first room of the result is opened; an empty or null list just
						// closes this screen.
						if (result.getDataList() != null && result.getDataList().size() > 0) {
							room = result.getDataList().get(0);
							ActivityRouter.openRoom(PushLiveActivity.this, room,
									LiveActivity.class, StarZoneActivity.class);
						}
						PushLiveActivity.this.finish();
					}
				});
	}
}
