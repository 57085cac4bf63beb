/*
 * Plays the current room's live stream in a VideoView and keeps the prompt cover in step with live
 * state, buffering and network changes. A stream URL is prefetched in onFinishInflate. Playback
 * runs through playHandler message 3, tryResumePlayback, startPlayback and requestStream, which
 * either reuses the stored URL or fetches one before setting the video path. onBufferingUpdate
 * then starts the player once per path, and onPrepared hides the loading cover. Room open/close
 * events, star-info events, the connectivity receiver and the audio/video toggle all stop playback
 * and reschedule it through the same handler, and registerConnectivityReceiver must be called
 * before playback can resume.
 */
package com.quaberia.weibo.widget.live.top;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.quaberia.weibo.widget.live.center.LiveInfoPanel;
import com.lorrovio.lib.ActivityManager;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.api.UploadRequest;
import com.lorrovio.lib.constant.StatValues;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.VideoStreamUrlResult;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.lib.util.FavoriteStarSync;
import com.lorrovio.lib.util.SharedPrefs;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.sdk.utils.SdkInit;
import com.lorrovio.sdk.utils.StringUtils;
import com.umeng.a.c;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.VideoView;

public class VideoArea extends FrameLayout implements DataChangeListener,
        IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener,
        VideoView.OnVideoAspectRatioChangedListener {

    private Activity hostActivity;
    private VideoView videoView;
    private VideoStatePromptView promptView;
    private LiveInfoPanel infoPanel;

    private final int initialState = 1;
    /**
     * Time the video path was last set; nonzero marks a path whose first buffering update has not
     * arrived yet.
     */
    private long bufferStartTime;
    /**
     * False until the first connectivity broadcast, so the broadcast Android delivers right after
     * registration does not trigger a restart.
     */
    private boolean networkChanged = false;

    private boolean audioOnly;
    /**
     * While true, aspect-ratio callbacks post the mode's fixed ratio; set by toggleAudioVideo and
     * cleared whenever a new path is set.
     */
    private boolean ratioUpdatePending = false;

    private String streamUrl="";

    /**
     * Must be true for requestStream to reuse streamUrl; cleared on a star switch so the next
     * start fetches a URL again.
     */
    private boolean urlValid=false;

    /**
     * Message code 3 runs tryResumePlayback; callers post it with a 150 ms delay, and
     * startPlayback and restartPlayback remove pending ones first.
     */
    private Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    tryResumePlayback();
                    break;
            }
        }
    };

    /**
     * Ignores messages unless the hosting context is the current activity, then hides the loading
     * cover for initialState.
     */
    private Handler promptHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!ActivityManager.getInstance().isCurrentActivity((Activity) getContext()))
                return;

            switch (msg.what) {
                case initialState:
                    promptView.hideLoading(audioOnly);
                    break;
            }
        }
    };

    public VideoArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void requestStream(long roomId) {
    	// Reuses streamUrl only when it is non-empty and urlValid is set; otherwise the room's URL
    	// is fetched and stored before use.
    	if(streamUrl!=null&&!streamUrl.equals("") && streamUrl.length()>0 && urlValid){
    		videoView.setVideoPath(streamUrl);
            // A nonzero start time lets the first onBufferingUpdate start playback and measure the
            // buffering delay; clearing ratioUpdatePending stops a toggle's ratio post from
            // repeating for the new stream.
            bufferStartTime = System.currentTimeMillis();
            ratioUpdatePending = false;

            EventCenter.getInstance().post(EventType.VIDEO_STREAM_REQUEST_FINISH);
            System.out.println("streamUrl---"+streamUrl);
    	}else{
    		 // Both callbacks post VIDEO_STREAM_REQUEST_FINISH, so listeners learn the request
    		 // ended either way; the onResult path also shows the offline prompt when there is no
    		 // network.
    		 UploadRequest.requestStreamUrl(roomId).execute(new ResultCallback<VideoStreamUrlResult>() {
                 @Override
                 public void onSuccessResult(VideoStreamUrlResult result) {
                	 streamUrl=result.getStreamUrl();
                	 System.out.println("streamUrl---111111"+streamUrl);
                     videoView.setVideoPath(streamUrl);
                     bufferStartTime = System.currentTimeMillis();
                     ratioUpdatePending = false;

                     EventCenter.getInstance().post(EventType.VIDEO_STREAM_REQUEST_FINISH);
                 }

                 @Override
                 public void onResult(VideoStreamUrlResult result) {
                     if (!SdkInit.NetworkState.isNetworkConnected()) {
                         promptView.showWifiOffPrompt();
                     }
                     ToastUtils.showToast(R.string.load_video_failed, Toast.LENGTH_SHORT);
                     EventCenter.getInstance().post(EventType.VIDEO_STREAM_REQUEST_FINISH);
                 }
             });
    	}
    }

    private void tryResumePlayback() {
        try {
            // Playback starts only while the activity passed to registerConnectivityReceiver is in
            // front and the room is live; any throwable is printed and swallowed so a handler tick
            // does not crash.
            if (isHostActivityForeground() && RoomState.isLive())
                startPlayback();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private boolean isHostActivityForeground() {
        return ActivityManager.getInstance().getCurrentActivity() == hostActivity;
    }

    private void startPlayback() {
        if (videoView != null) {
            try {
                videoView.setOnBufferingUpdateListener(this);
                videoView.setOnErrorListener(this);
                requestStream(RoomState.getRoomId());
            } catch (Throwable e) {
                e.printStackTrace();
                playHandler.removeMessages(3);
                playHandler.sendEmptyMessageDelayed(3, 150);
            }
        }
    }

    private void onLiveClosed() {
        // The room is marked offline before stopping, so a queued retry reaching tryResumePlayback
        // sees isLive false and skips.
        RoomState.setLive(false);
        stopVideo();
        // An exception in these UI steps is printed, and the steps after the failing one,
        // including the favorite-star sync, are skipped.
        try {
            findViewById(R.id.video_switch).setVisibility(View.INVISIBLE);
            ToastUtils.showToast(getContext().getString(R.string.live_is_closed), Toast.LENGTH_SHORT);
            promptView.showRoomNotPlaying(false);
            FavoriteStarSync.updateLiveState(RoomState.getStarId(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onLiveOpened() {
        RoomState.setLive(true);
        // A start is scheduled only when nothing is playing, so a repeated open event does not
        // restart a running stream.
        if (!isPlaying()) {
            playHandler.sendEmptyMessageDelayed(3, 150);
            promptView.showLoadingOrAudio(audioOnly);
        }
        FavoriteStarSync.updateLiveState(RoomState.getStarId(), true);
    }

    public void resume() {
        // Starts playback directly and drops any queued retry; when the room is not live or is
        // already playing, it still posts VIDEO_STREAM_REQUEST_FINISH so listeners get the same
        // event as after a request.
        if (RoomState.isLive() && !isPlaying()) {
            promptView.showLoadingOrAudio(audioOnly);
            playHandler.removeMessages(3);
            tryResumePlayback();
        } else {
            EventCenter.getInstance().post(EventType.VIDEO_STREAM_REQUEST_FINISH);
        }

        // 到此只提示1次流量提示
        if (SharedPrefs.getPreferences().getBoolean("wifi_tip_done", false) == false) {
            // The tip is marked done only when it is actually shown, that is when connected with a
            // network state other than 2; otherwise it is tried again on the next resume.
            if (SdkInit.NetworkState.isNetworkConnected() && SdkInit.NetworkState.getNetworkState() != 2) {
                SharedPrefs.getPreferences().edit().putBoolean("wifi_tip_done", true).apply();
                ToastUtils.showToast(R.string.wifi_prompt, Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Pair with unregisterConnectivityReceiver on the same activity; this also records the
     * activity that tryResumePlayback requires to be current.
     */
    public void registerConnectivityReceiver(Activity activity) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(connectivityReceiver, filter);
        this.hostActivity = activity;
    }

    /**
     * Stops the player and drops queued retries so no playback starts after the activity
     * unregisters.
     */
    public void unregisterConnectivityReceiver(Activity activity) {
        activity.unregisterReceiver(connectivityReceiver);
        stopVideo();
        playHandler.removeMessages(3);
    }

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // From the second broadcast on, a reconnect restarts the stream and a disconnect
                // shows the offline prompt.
                if (networkChanged) {
                    if (SdkInit.NetworkState.isNetworkConnected())
                        restartPlayback();
                    else
                        promptView.showWifiOffPrompt();
                }
                networkChanged = true;
            }
        }
    };

    public boolean isAudioOnly() {
        return audioOnly;
    }

    public boolean isPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    public void restartPlayback() {
        // Does nothing when the room is not live; otherwise it stops the player, queues a single
        // retry 150 ms later and shows the loading or audio cover.
        if (RoomState.isLive()) {
            stopVideo();
            playHandler.removeMessages(3);
            playHandler.sendEmptyMessageDelayed(3, 150);
            promptView.showLoadingOrAudio(audioOnly);
        }
    }

    public void stopVideo() {
        if (videoView != null)
            videoView.stopPlayback();
    }


    public void updateInfoPanel() {
        infoPanel.registerObserver();
    }

    public VideoView getVideoView() {
        return videoView;
    }

    public VideoStatePromptView getPromptView() {
        return promptView;
    }

    public void toggleAudioVideo() {
        // Flips the mode, posts the mode's ratio at once (onVideoAspectRatioChanged ignores the
        // 2.0 argument) and restarts playback with the cover for the new mode.
        audioOnly = !audioOnly;
        ratioUpdatePending = true;
        onVideoAspectRatioChanged(2.0f);
        restartPlayback();

        c.b(getContext(), "key_switch_audio_video",
                audioOnly ? StatValues.PlayMode.AUDIO.getValue() : StatValues.PlayMode.VIDEO.getValue());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (RoomState.isLive()) {
            if (!isPlaying())
                promptView.showLoadingOrAudio(audioOnly);
        } else {
            promptView.showRoomNotPlaying(true);
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        // bufferStartTime is zeroed after the first update, so starting, retry removal and timing
        // happen once for each path that is set.
        if (videoView != null && bufferStartTime != 0) {
            videoView.start();
            playHandler.removeMessages(3);
            c.a(getContext(), "key_video_buff_time_consuming", System.currentTimeMillis() - bufferStartTime);
            bufferStartTime = 0;
        }
    }

    @Override
    public void onDataChanged(EventType event, Object object) {
        if (EventType.START_RECORD.equals(event)) {

        } else if (EventType.END_RECORD.equals(event)) {

        } else if (EventType.MESSAGE_PARSE_OPEN_ROOM_LIVE.equals(event)) {
            onLiveOpened();
        } else if (EventType.MESSAGE_PARSE_CLOSE_ROOM_LIVE.equals(event)) {
            onLiveClosed();
        } else if (EventType.REQUEST_LIVE_STAR_INFO_SUCCESS.equals(event)) {
            // Room state says live but the star info has an empty live id, so the room is treated
            // as closed, without the toast or switch change that onLiveClosed adds.
            if (RoomState.isLive() && StringUtils.isEmpty(RoomState.getStarInfo().getData().getRoom().getLiveId())) {
                RoomState.setLive(false);
                stopVideo();
                promptView.showRoomNotPlaying(false);
                FavoriteStarSync.updateLiveState(RoomState.getStarId(), false);
            }
            // This check also runs when the branch above has just cleared the live state.
            if(!RoomState.isLive()){
           	 promptView.showRoomMessage();
            }
        } else if (EventType.SWITCH_STAR_IN_LIVE.equals(event)) {
            // Stops the current stream and makes the next requestStream fetch a URL instead of
            // reusing the previous star's.
            stopVideo();
            urlValid=false;
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        c.b(getContext(), "key_play_video_error");
        // Returning false reports the error as not handled here.
        return false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        videoView = (VideoView) findViewById(R.id.id_video_view);
        videoView.setOnVideoAspectRatioChangedListener(this);
        promptView = (VideoStatePromptView) findViewById(R.id.id_video_cover);
        infoPanel = (LiveInfoPanel) findViewById(R.id.liveinfopanel);

        EventCenter.getInstance().register(EventType.START_RECORD, this, DataCenter.getDefault());
        EventCenter.getInstance().register(EventType.END_RECORD, this, DataCenter.getDefault());
        EventCenter.getInstance().register(EventType.MESSAGE_PARSE_OPEN_ROOM_LIVE, this, DataCenter.getDefault());
        EventCenter.getInstance().register(EventType.MESSAGE_PARSE_CLOSE_ROOM_LIVE, this, DataCenter.getDefault());
        EventCenter.getInstance().register(EventType.REQUEST_LIVE_STAR_INFO_SUCCESS, this, DataCenter.getDefault());
        EventCenter.getInstance().register(EventType.SWITCH_STAR_IN_LIVE, this, DataCenter.getDefault());

        // The prefetch stores the room's URL, or an empty string on failure, which requestStream
        // treats as absent.
        UploadRequest.requestStreamUrl(RoomState.getRoomId()).execute(new ResultCallback<VideoStreamUrlResult>() {
            @Override
            public void onSuccessResult(VideoStreamUrlResult result) {
                streamUrl=result.getStreamUrl();
            }

            @Override
            public void onResult(VideoStreamUrlResult result) {
            	streamUrl="";
            }
        });
        videoView.setOnPreparedListener(this);
    }

    @Override
    public void onPrepared(final IMediaPlayer mp) {
        // The cover is hidden 500 ms after preparation, on a Handler bound to the calling thread's
        // looper.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                promptView.hideLoading(audioOnly);
            }
        }, 500);
    }

    @Override
    public void onVideoAspectRatioChanged(float aspectRatio) {
        // The incoming ratio is ignored; while a toggle is pending, the posted ratio is 2.0 for
        // audio-only and 4/3 (about 1.33) for video.
        if (ratioUpdatePending) {
            float newRatio = audioOnly ? 2.0f : 4f / 3;
            EventCenter.getInstance().post(EventType.VIDEO_ASPECT_RATIO, newRatio);
        }
    }
}
