/*
 * Bottom menu bar whose centre image opens a live room. Inflation loads the first room of
 * queryRoomList(1), shows its picture and keeps the result for clicks. Tapping the image opens
 * that default room while liveEnabled is true; an EXIT_LIVE_WITH_THUMB event clears the flag,
 * after which taps reopen the room held in RoomStateLegacy. The view listens for that event only
 * while attached to a window.
 */
package com.quaberia.weibo.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.LiveActivity;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.api.UploadRequest;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.RoomListResult;
import com.lorrovio.lib.model.StarRoomInfo;
import com.lorrovio.lib.model.VideoStreamUrlResult;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.lib.ui.RoomStateLegacy;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.ImageUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 底部菜单栏
 */
public class BottomMenuView extends FrameLayout implements OnClickListener, DataChangeListener, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnErrorListener {
	public BottomMenuView(Context context) {
		this(context, null, 0);
	}

	public BottomMenuView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BottomMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Set in onFinishInflate; image loads and events use it, so it must exist before either.
	 */
	private ImageView liveHeadImage;
	/**
	 * Filled only by a successful loadBottomImage; until then, tapping in default mode does
	 * nothing.
	 */
	private RoomListResult roomList;
	/**
	 * true means taps open the default room from roomList; false means they reopen the room last
	 * left, taken from RoomStateLegacy.
	 */
	private boolean liveEnabled = true;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.id_img_live_head: {

			if (liveEnabled) {
				openDefaultRoom();;
			} else {
				// With no stored cover, the default picture is reloaded and default mode restored
				// for later taps; this tap still opens the RoomStateLegacy room.
				if (TextUtils.isEmpty(RoomStateLegacy.getCoverUrl())) {
					loadBottomImage();
					liveEnabled = true;
				}
				// Clarity, type, city and fans count are passed as 0, 0, "" and 0L; live mode
				// comes from RoomState.
				StarRoomInfo starRoomInfo = new StarRoomInfo(
						RoomStateLegacy.getIsLive(),
						RoomStateLegacy.getRoomId(),
						RoomStateLegacy.getXyStarId(),
						RoomStateLegacy.getPicUrl(),
						RoomStateLegacy.getCoverUrl(),
						RoomStateLegacy
								.getNickName(),
						0,
						0,
						"",
						RoomStateLegacy.getVisitorCount(),
						RoomStateLegacy.getCommendCount(),
						RoomStateLegacy.getFollowers(), 0L, RoomState.getLiveMode());
				ActivityRouter.openStarRoom(getContext(), starRoomInfo,
						LiveActivity.class);
			}
			break;
		}
		default:
			break;
		}
	}
	
	private void openDefaultRoom() {
		if (null == roomList) {
			return;
		}
		RoomListResult.Data data;
		try {
			// A null list or an empty list (index 0 out of bounds) both land in the catch, and
			// nothing opens.
			data = roomList.getDataList().get(0);
		} catch (Exception e) {
			System.out.println("defaultBottomImageOnclick data null");
			return;
		}
		boolean isLiving = data.getIsLive();
		long roomId = data.getId();
		long xyId = data.getXyStarId();
		String coverUrl = data.getPicUrl();
		String liveHead = data.getCoverUrl();
		String liveName = data.getNickName();
		int videoClarity = 0;
		int videoType = 0;
		String recommendCity = "";
		int audienceNum = data.getVisitorCount();
		// The commend-count argument is filled from the room's level.
		int commendCount = data.getLevel();
		long attentionCount = data.getFollowers();
		// A room without finance data reports 0 fans.
		long fansCount = data.getFinance() == null ? 0L : data
				.getFinance().getBeanCountTotal();
		StarRoomInfo starRoomInfo = new StarRoomInfo(isLiving, roomId, xyId,
				coverUrl, liveHead, liveName, videoClarity, videoType,
				recommendCity, audienceNum, commendCount, attentionCount,
				fansCount, data.getLevelWeight());
		// The transition call casts the context to Activity, so this view must sit in an
		// Activity's layout.
		ActivityRouter.openStarRoom(getContext(), starRoomInfo,
				LiveActivity.class);
		((Activity)getContext()).overridePendingTransition(
				R.anim.my_scale_action,
				R.anim.my_alpha_action);
	}

	/**
	 * 加载底部图片
	 */
	public void loadBottomImage() {
		UploadRequest.queryRoomList(1).execute(
				new ResultCallback<RoomListResult>() {

					@Override
					public void onResult(RoomListResult data) {

					}

					@Override
					public void onSuccessResult(RoomListResult data) {
						// Stored before the list check, so an empty result also leaves
						// openDefaultRoom with nothing to open.
						roomList = data;
						RoomListResult.Data data0;
						try {
							data0 = data.getDataList().get(0);
						} catch (Exception e) {
							System.out
									.println("defaultBottomImage data null");
							return;
						}
						// Integer.MAX_VALUE is passed for both size arguments, and the app icon is
						// used as the placeholder image.
						ImageUtils.displayImage(liveHeadImage, data0.getPicUrl(),
								Integer.MAX_VALUE, Integer.MAX_VALUE,
								R.drawable.new_app_icon);
					}
				});
	}

	public void setLiveEnabled(boolean enabled) {
		this.liveEnabled = enabled;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// All menu items share this listener, but onClick only acts on id_img_live_head.
		liveHeadImage = (ImageView) findViewById(R.id.id_img_live_head);
		liveHeadImage.setOnClickListener(this);
		findViewById(R.id.menu_main).setOnClickListener(this);
		findViewById(R.id.menu_rank).setOnClickListener(this);
		findViewById(R.id.menu_center).setOnClickListener(this);
		findViewById(R.id.menu_discover).setOnClickListener(this);
		findViewById(R.id.menu_my).setOnClickListener(this);
		loadBottomImage();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Paired with removeListener in onDetachedFromWindow so a detached view receives no
		// events.
		EventCenter.getInstance().addListener(EventType.EXIT_LIVE_WITH_THUMB, this);
	}

	@Override
	protected void onDetachedFromWindow() {
		EventCenter.getInstance().removeListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onError(IMediaPlayer arg0, int arg1, int arg2) {
		// Returns false, so the player error is not reported as handled here.
		return false;
	}

	@Override
	public void onBufferingUpdate(IMediaPlayer arg0, int arg1) {
	}

	@Override
	public void onDataChanged(EventType eventType, Object data) {
		if (EventType.EXIT_LIVE_WITH_THUMB.equals(eventType)) {
			liveEnabled = false;
			// data is expected as "image|||roomId"; "a.jpg|||123" gives separatorIndex 5, image
			// "a.jpg" and roomId "123". Without the separator, indexOf returns -1 and substring
			// throws.
			int separatorIndex = data.toString().indexOf("|||");
			String liveHeadImageStr = data.toString().substring(0,
					separatorIndex);
			String roomId = data.toString().substring(separatorIndex + 3,
					data.toString().length());
			// The image shown is the cover from RoomStateLegacy, not the one parsed from the
			// event.
			ImageUtils.displayImage(liveHeadImage,
					RoomStateLegacy.getCoverUrl(), Integer.MAX_VALUE,
					Integer.MAX_VALUE, R.drawable.new_app_icon);
			// After a one-second delay the stream URL is queried; Long.valueOf throws
			// NumberFormatException if roomId isn't numeric.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					UploadRequest.queryVideoStreamUrl(Long.valueOf(roomId)).execute(
							new ResultCallback<VideoStreamUrlResult>() {

								@Override
								public void onResult(VideoStreamUrlResult data) {

								}

								@Override
								public void onSuccessResult(
										VideoStreamUrlResult data) {

								}
							});

				}
			}, 1000);
		}
	}
}
