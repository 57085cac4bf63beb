/*
 * A live-room title bar that also drives stream playback: it gets the room's stream URL, hands it
 * to the VideoView, and waits for the first buffering update to start playing. onFinishInflate
 * wires the back and audio/video buttons and prefetches the URL into streamUrl; requestStreamUrl
 * reuses that cached URL when it is non-empty and otherwise requests it again. startPlayback
 * registers this view as buffering and error listener before requesting the URL, and if that
 * throws it schedules a retry through handler message 3 after 150 ms. statePromptView must be set
 * before the view is attached and videoArea before the switch button is tapped, because neither is
 * null-checked.
 */
package com.quaberia.weibo.widget.live.title;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.quaberia.weibo.guide.GuideCallbacks;
import com.quaberia.weibo.widget.live.top.VideoArea;
import com.quaberia.weibo.widget.live.top.VideoStatePromptView;
import com.umeng.a.c;
import com.lorrovio.lib.ActivityManager;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.api.UploadRequest;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.VideoStreamUrlResult;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.lib.util.LayoutUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.sdk.utils.SdkInit;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.VideoView;

public class LiveTitleView extends LinearLayout implements View.OnClickListener,
		IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnErrorListener, VideoView.OnVideoAspectRatioChangedListener {

	/**
	 * Assigned in onFinishInflate from the layout's id_FocusStarView.
	 */
	public View focusStarView;

	private Context context;
	private VideoView videoView;

	private VideoStatePromptView statePromptView;
	private VideoArea videoArea;
	private ImageView videoSwitch;

	/**
	 * Gates onVideoAspectRatioChanged; reset to false each time a stream path is set.
	 */
	private boolean aspectRatioEnabled = false;
	/**
	 * Toggled by the switch button; chooses the prompt style and the aspect ratio that gets
	 * posted.
	 */
	private boolean audioMode;

	private GuideCallbacks.GuideDismissCallback callback;

	/**
	 * Starts empty; filled by the prefetch in onFinishInflate or by requestStreamUrl, and reset to
	 * "" when the prefetch callback reports no URL.
	 */
	private String streamUrl = "";

	/**
	 * Time of the latest setVideoPath; 0 means the first buffering update was already handled, so
	 * later updates are ignored.
	 */
	private long bufferStartTime;

	public LiveTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setCallback(GuideCallbacks.GuideDismissCallback callback) {
		this.callback = callback;
	}

	public void setVideoArea(VideoArea videoArea) {
		this.videoArea = videoArea;
	}

	public void setStatePromptView(VideoStatePromptView statePromptView) {
		this.statePromptView = statePromptView;
	}

	public void setVideoView(VideoView videoView) {
		this.videoView = videoView;
	}

	public void setWeekStarVisible(boolean show) {
		findViewById(R.id.id_week_star_view).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	public boolean isPlaying() {
		return videoView != null && videoView.isPlaying();
	}

	public boolean isTopAligned() {
		// Throws if the parent does not supply MarginLayoutParams.
		MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
		// Only a margin of exactly 0 counts, so after applyNegativeMargin this returns false.
		return params.topMargin == 0;
	}

	public void applyNegativeMargin() {
		LayoutUtils.setTopMargin(this, getResources().getDimensionPixelSize(R.dimen.live_title_height_negative));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		super.onAttachedToWindow();

		// Live with nothing playing yet shows the loading or audio prompt for the current mode;
		// not live shows the not-playing prompt.
		if (RoomState.isLiveOn()) {
			if (!isPlaying()) {
				statePromptView.showLoadingOrAudio(audioMode);
			}
		} else {
			statePromptView.showRoomNotPlaying(true);
		}
	}

	private void requestStreamUrl(long roomId) {
		//判断全局变量是否为缓存
		if (streamUrl != null && !streamUrl.equals("") && streamUrl.length() > 0) {
			// A non-empty cached URL skips the network request; both branches then set the path,
			// stamp the buffer start, disable aspect events and post VIDEO_STREAM_REQUEST_FINISH.
			videoView.setVideoPath(streamUrl);
			//埋点bufferStartTime时间
			bufferStartTime = System.currentTimeMillis();
			aspectRatioEnabled = false;
			EventCenter.getInstance().post(EventType.VIDEO_STREAM_REQUEST_FINISH);
			return;
		}

		UploadRequest.getStreamUrl(roomId).execute(new ResultCallback<VideoStreamUrlResult>() {
			@Override
			public void handleResult(VideoStreamUrlResult result) {
				// Caching the URL lets later calls take the fast path above.
				streamUrl = result.getStreamUrl();
				videoView.setVideoPath(streamUrl);
				bufferStartTime = System.currentTimeMillis();
				aspectRatioEnabled = false;
				EventCenter.getInstance().post(EventType.VIDEO_STREAM_REQUEST_FINISH);
			}

			@Override
			public void onResult(VideoStreamUrlResult result) {
				// The offline prompt appears only without a network, but the toast and the finish
				// event happen in both cases, so listeners learn the request ended.
				if (!SdkInit.NetworkState.isNetworkConnected()) {
					statePromptView.showWifiOffPrompt();
				}
				ToastUtils.showToast(R.string.load_video_failed, Toast.LENGTH_SHORT);
				EventCenter.getInstance().post(EventType.VIDEO_STREAM_REQUEST_FINISH);
			}
		});
	}

	public void onNewIntent(Intent intent) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Plays only when this view's activity is in front and the room is live; throwables are
	 * printed and swallowed so a handler retry cannot crash.
	 */
	private void tryStartPlayback() {
		try {
			if (isCurrentRoom() && RoomState.isLiveOn()) {
				startPlayback();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private boolean isCurrentRoom() {
		// Identity check against the Context passed to the constructor.
		return ActivityManager.getInstance().getCurrentActivity() == context;
	}

	private void startPlayback() {
		if (videoView != null) {
			try {
				videoView.setOnBufferingUpdateListener(this);
				videoView.setOnErrorListener(this);
				requestStreamUrl(RoomState.getRoomId());
			} catch (Throwable t) {
				t.printStackTrace();
				// 稍后重新尝试播放
				handler.removeMessages(3);
				handler.sendEmptyMessageDelayed(3, 150);
			}
		}
	}

	/**
	 * Created with the no-argument constructor, so it binds to the looper of the thread building
	 * the view.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 3: 重新尝试播放
			case 3:
				tryStartPlayback();
				break;
			}
		}
	};

	/**
	 * bufferStartTime 置 0 后不再处理，防止多次回调产生重复状态与数据
	 */
	@Override
	public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
		// Example: path set at 1000 ms and first update at 1800 ms starts playback, hides loading,
		// enables the switch, cancels any retry, passes 800 to c.a and zeroes bufferStartTime.
		if (videoView != null && bufferStartTime != 0) {
			if (isCurrentRoom()) {
				videoView.start();
				statePromptView.hideLoading(audioMode);
				videoSwitch.setClickable(true);
				// 删除重新尝试播放
				handler.removeMessages(3);
				c.a(getContext(),
						"key_video_buff_time_consuming",
						System.currentTimeMillis() - bufferStartTime);
				bufferStartTime = 0;
			} else {
				// Another activity is in front, so playback stops; bufferStartTime stays non-zero,
				// so later updates repeat this branch.
				videoView.stopPlayback();
				handler.removeMessages(3);
			}
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.id_live_back :
				// CLOSE_LIVE_PAGE is posted after either branch.
				if (callback != null) {
					callback.onDismissed();
				} else {
					EventCenter.getInstance().post(EventType.NOTIFY_LIVE_ACTIVITY_FINISH);
				}
				EventCenter.getInstance().post(EventType.CLOSE_LIVE_PAGE);
			break;

		}
	}

	@Override
	public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
		c.b(getContext(), "key_play_video_error");
		// False reports the error to the player as not handled.
		return false;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		videoSwitch = (ImageView) findViewById(R.id.video_switch);
		focusStarView = findViewById(R.id.id_FocusStarView);
		findViewById(R.id.id_live_back).setOnClickListener(this);

		videoSwitch.setImageResource(R.drawable.xml_video_state);

		videoSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flipping the mode also swaps the icon and asks videoArea to switch output.
				audioMode = !audioMode;
				videoSwitch.setImageResource(audioMode ? R.drawable.xml_audio_state : R.drawable.xml_video_state);
				videoArea.toggleAudioVideo();
			}
		});

		long roomId = RoomState.getRoomId();

		Log.e("chao", "chao onFinishInflate streamUrl = " + streamUrl + "  roomId = " + roomId);

		// Prefetch: a URL is cached on success, while the other callback resets it to "" so
		// requestStreamUrl requests again.
		UploadRequest.getStreamUrl(roomId).execute(new ResultCallback<VideoStreamUrlResult>() {
			@Override
			public void handleResult(VideoStreamUrlResult result) {
				streamUrl = result.getStreamUrl();
				Log.e("chao", "chao onFinishInflate onRequestSucceed streamUrl = " + streamUrl);
			}

			@Override
			public void onResult(VideoStreamUrlResult result) {
				streamUrl = "";
				Log.e("chao", "chao onFinishInflate onRequestFailed streamUrl = " + streamUrl);
			}
		});
	}

	@Override
	public void onVideoAspectRatioChanged(float aspectRatio) {

		if (aspectRatioEnabled) {
			// The reported aspectRatio is ignored; a fixed 2 is posted for audio and 4/3 (about
			// 1.333) for video.
			float actualRatio = audioMode ? 2 : (float) 4 / 3;
			EventCenter.getInstance().post(EventType.VIDEO_ASPECT_RATIO, actualRatio);
		}
	}
}
