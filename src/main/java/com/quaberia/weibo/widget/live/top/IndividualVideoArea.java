/*
 * Hosts a single video player in the live screen: a VideoView under a loading/prompt cover, an
 * info panel with elapsed/total time, a play/pause button and a tanmu layer that can be switched
 * on or off. VIDEO_URL and CHANGE_VIDEO events from the video group supply a URL, and
 * startPlayerSafely resolves it through UploadRequest into a stream path for the VideoView. The
 * first buffering update after a new path starts playback if the host activity is in front,
 * enables the button and starts a 500 ms progress loop on progressHandler. registerNetworkReceiver
 * must be called with the host activity for that check to pass, and unregisterNetworkReceiver
 * stops playback and clears pending handler messages.
 */
package com.quaberia.weibo.widget.live.top;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.quaberia.weibo.DurationFormatter;
import com.quaberia.weibo.R;
import com.quaberia.weibo.widget.TanmuRelativeLayout;
import com.quaberia.weibo.widget.live.center.IndividualInfoPanel;
import com.quaberia.weibo.widget.live.center.IndividualStopRedio;
import com.lorrovio.lib.ActivityManager;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.api.UploadRequest;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.IndividualVideoStreamUrlResult;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.sdk.utils.SdkInit.NetworkState;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.VideoView;

public class IndividualVideoArea extends FrameLayout implements View.OnClickListener, DataChangeListener, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnPreparedListener, VideoView.OnVideoAspectRatioChangedListener {
    /**
     * Nonzero only between handing a new path to the VideoView and the first buffering update,
     * which resets it to 0 so later updates neither restart playback nor recount the wait.
     */
    private long bufferStartTime;
    private VideoStatePromptView promptView;
    private IndividualInfoPanel infoPanel;
    private ImageView onOffImage;
    private TanmuRelativeLayout tanmuContainer;
    private boolean networkChecked = false;
    /**
     * Set by registerNetworkReceiver; isForeground compares the current activity against it.
     */
    private Activity hostActivity;
    private IndividualStopRedio stopRadio;
    private boolean isLoading = false;
    private VideoView videoView;
    private boolean tanmuEnabled = true;
    /**
     * Message 2 refreshes the elapsed/total text and reschedules itself; message 3 retries player
     * setup. The no-argument Handler binds to the looper of the thread that builds the view.
     */
    private Handler progressHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 2: {
                    updateProgress();
                    break;
                }
                case 3: {
                    startPlayerSafely();
                    break;
                }
            }
        }
    };
    private String videoUrl;
    private boolean promptFlag;

    /**
     * Set by RESET_PLAY and cleared by every other video event; while true, the stop button stops
     * the video and posts PLAY_ONE instead of toggling pause.
     */
    boolean resetPending = false;

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // the first broadcast after registering only reports the current state
                if (networkChecked) {

                    // onWifiAvailable has an empty body here, so on reconnect only GIVE_WIFI goes
                    // out; on disconnect the cover shows the Wi-Fi-off prompt and NO_WIFI is
                    // posted.
                    if (NetworkState.INSTANCE.isNetworkConnected()) {
                        onWifiAvailable();
                        EventCenter.getInstance().notifyDataChanged(EventType.GIVE_WIFI);
                    } else {
                        promptView.showWifiOffPrompt();
                        EventCenter.getInstance().notifyDataChanged(EventType.NO_WIFI);
                    }

                }
                networkChecked = true;
            }
        }
    };

    public IndividualVideoArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void startPlayerSafely() {
        // Catches every Throwable so a failure during setup cannot escape into the handler or
        // event callback that called it.
        try {
            setupPlayer();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 初始化VideoView
     */
    private void setupPlayer() {
        // Before onFinishInflate has found the VideoView this does nothing.
        if (videoView != null) {
            try {
                videoView.setOnBufferingUpdateListener(this);
                videoView.setOnErrorListener(this);
                requestVideoUrl();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                // Removing any queued message 3 first keeps at most one retry pending, 150 ms
                // after the failure.
                progressHandler.removeMessages(3);
                progressHandler.sendEmptyMessageDelayed(3, 150);

            }
        }
    }

    boolean autoPlayFlag = false;

    private void requestVideoUrl() {
        EventCenter.getInstance().notifyDataChanged(EventType.CLOSE_LIVE);
        // The button stays disabled until the first buffering update of the new stream re-enables
        // it; with an empty videoUrl no request is sent and it stays disabled.
        stopRadio.setFocusable(false);
        stopRadio.setClickable(false);
        if (!TextUtils.isEmpty(videoUrl)) {
            UploadRequest.getVideoStreamUrl(videoUrl).execute(new ResultCallback<IndividualVideoStreamUrlResult>() {
                @Override
                public void onResult(IndividualVideoStreamUrlResult t) {
                    if (!NetworkState.INSTANCE.isNetworkConnected()) {
                        promptView.showWifiOffPrompt();
                        EventCenter.getInstance().notifyDataChanged(EventType.NO_WIFI);
                    }
                    ToastUtils.showToast(R.string.load_video_failed, Toast.LENGTH_SHORT);
                    EventCenter.getInstance().notifyDataChanged(EventType.CLOSE_LIVE);
                }

                @Override
                public void handleResult(IndividualVideoStreamUrlResult result) {
                    EventCenter.getInstance().notifyDataChanged(EventType.GIVE_WIFI);
                    videoView.setVideoPath(result.getVideourl());
                    // Arms the one-time start in onBufferingUpdate and marks when the wait for
                    // buffered data began.
                    bufferStartTime = System.currentTimeMillis();
                    isLoading = false;
                    EventCenter.getInstance().notifyDataChanged(EventType.CLOSE_LIVE);
                }

            });
        }
    }

    private void updateProgress() {
        // Keeps the shown elapsed time within 0..duration: with duration 60000, a position of -1
        // shows 0/60000's text and 61000 shows 60000/60000's text.
        if (videoView.getCurrentPosition() <= 0) {
            infoPanel.setDuration(DurationFormatter.format(0) + "/" + DurationFormatter.format(videoView.getDuration()));
        } else if (videoView.getCurrentPosition() >= videoView.getDuration()) {
            infoPanel.setDuration(DurationFormatter.format(videoView.getDuration()) + "/" + DurationFormatter.format(videoView.getDuration()));
        } else {
            infoPanel.setDuration(DurationFormatter.format(videoView.getCurrentPosition()) + "/" + DurationFormatter.format(videoView.getDuration()));
        }
        // The loop runs until message 2 is removed, which happens in onCompletion and
        // unregisterNetworkReceiver.
        progressHandler.sendEmptyMessageDelayed(2, 500);
    }

    public void registerNetworkReceiver(Activity hostActivity) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        hostActivity.registerReceiver(networkReceiver, filter);
        this.hostActivity = hostActivity;
    }

    public void setStopState(boolean isVisible) {
        stopRadio.setStopVisible(isVisible);
    }

    public boolean isPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    public void onWifiAvailable() {
    }

    /**
     * Needs a prior registerNetworkReceiver with the same activity, since Android's
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     */
    public void unregisterNetworkReceiver(Activity hostActivity) {
        hostActivity.unregisterReceiver(networkReceiver);
        stopVideo();
        progressHandler.removeMessages(3);
        progressHandler.removeMessages(2);
        tanmuContainer.pause();
    }

    public void setInfoPanelVisible(boolean isVisible) {
        infoPanel.setPanelMarginTop(isVisible);
    }

    public void stopVideo() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    public void resetInfoPanel() {
        infoPanel.resetPosition();
    }

    public VideoView getVideoView() {
        return videoView;
    }

    public void pauseTanmu() {
        tanmuContainer.pause();
    }

    public void resumeTanmu() {
        tanmuContainer.resume();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // promptView is found in onFinishInflate, which for an inflated layout runs before the
        // view is attached.
        if (!isPlaying()) {
            promptView.showLoadingOrAudio(promptFlag);
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        EventCenter.getInstance().notifyDataChanged(EventType.CLOSE_LIVE);
        // Only the first buffering update after setVideoPath passes this check; later ones just
        // post CLOSE_LIVE.
        if (videoView != null && (bufferStartTime != 0)) {
            // If another activity is in front, playback is stopped rather than started so the
            // video does not play behind it.
            if (isForeground()) {
                videoView.start();
                stopRadio.setFocusable(true);
                stopRadio.setClickable(true);
                progressHandler.removeMessages(3);
                updateProgress();
                com.umeng.a.c.a(getContext(), "key_video_buff_time_consuming", System.currentTimeMillis() - bufferStartTime);
                bufferStartTime = 0;
            } else {
                videoView.stopPlayback();
                progressHandler.removeMessages(3);
            }
        }
    }

    private boolean isForeground() {
        return ActivityManager.getInstance().getCurrentActivity() == hostActivity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stopButton: {
                // After RESET_PLAY, a tap stops the current video and asks for playback through
                // PLAY_ONE instead of resuming it.
                if (resetPending) {
                    promptView.showLoadingOrAudio(promptFlag);
                    tanmuContainer.pause();
                    stopVideo();
                    EventCenter.getInstance().notifyDataChanged(EventType.PLAY_ONE);
                } else {
                    // The button icon follows the new state: play while paused, pause while
                    // playing.
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        findViewById(R.id.stop_img).setBackgroundResource(R.drawable.selector_btn_play);
                    } else {
                        videoView.start();
                        findViewById(R.id.stop_img).setBackgroundResource(R.drawable.selector_btn_pause);
                    }
                }
                break;
            }
            case R.id.img_on_off: {
                // tanmuEnabled also decides whether CHANGE_VIDEO restarts or stops the tanmu
                // layer.
                if (tanmuEnabled) {
                    onOffImage.setImageResource(R.drawable.img_off);
                    tanmuContainer.stop();
                    tanmuEnabled = false;
                } else {
                    onOffImage.setImageResource(R.drawable.img_on);
                    tanmuContainer.start();
                    tanmuEnabled = true;
                }
                break;
            }
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // Stops the progress loop and posts the URL that just finished, so a listener can choose
        // what plays next.
        progressHandler.removeMessages(2);
        EventCenter.getInstance().notifyDataChanged(EventType.VIDEO_CONTINUE_NEXT, videoUrl);
    }

    @Override
    public void onDataChanged(EventType eventType, Object data) {
        // Every video event resets the button to its pause icon; RESET_PLAY then switches it back
        // to play and sets resetPending.
        resetPending = false;
        findViewById(R.id.stop_img).setBackgroundResource(R.drawable.selector_btn_pause);
        if (EventType.VIDEO_URL.equals(eventType)) {
            // A VIDEO_URL arriving while a video is playing only hides the cover and ignores the
            // new URL.
            if (videoView != null && videoView.isPlaying()) {
                promptView.hideLoading(promptFlag);
            } else {
                promptView.showLoadingOrAudio(promptFlag);
                videoUrl = (String) data;
                startPlayerSafely();
            }
        } else if (EventType.CHANGE_VIDEO.equals(eventType)) {
            // CHANGE_VIDEO always stops the current video and loads the new URL, even while
            // playing.
            promptView.showLoadingOrAudio(promptFlag);
            tanmuContainer.pause();
            stopVideo();
            videoUrl = (String) data;
            startPlayerSafely();
            if (tanmuEnabled) {
                tanmuContainer.start();
            } else {
                tanmuContainer.stop();
            }
        } else if (EventType.RESET_PLAY.equals(eventType)) {
            findViewById(R.id.stop_img).setBackgroundResource(R.drawable.selector_btn_play);
            resetPending = true;
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        com.umeng.a.c.b(getContext(), "key_play_video_error");
        return false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout has to contain every id looked up here, or the casts and calls below
        // fail.
        videoView = (VideoView) findViewById(R.id.id_video_view);
        videoView.setOnVideoAspectRatioChangedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        promptView = (VideoStatePromptView) findViewById(R.id.id_video_cover);
        infoPanel = (IndividualInfoPanel) findViewById(R.id.liveinfopanel);
        stopRadio = (IndividualStopRedio) findViewById(R.id.stopButton);
        tanmuContainer = (TanmuRelativeLayout) findViewById(R.id.tanmu_container);
        onOffImage = (ImageView) findViewById(R.id.img_on_off);
        onOffImage.setOnClickListener(this);
        onOffImage.setImageResource(R.drawable.img_on);
        stopRadio.setOnClickListener(this);
        // Disabled until the first buffering update, so pause/play cannot be pressed before a
        // stream exists.
        stopRadio.setFocusable(false);
        stopRadio.setClickable(false);
        promptView.findViewById(R.id.room_tv).setVisibility(View.GONE);
        promptView.findViewById(R.id.img_star_head_loading).setVisibility(View.GONE);
        EventCenter.getInstance().addListener(EventType.VIDEO_URL, this, DataCenter.videoGroup());
        EventCenter.getInstance().addListener(EventType.CHANGE_VIDEO, this, DataCenter.videoGroup());
        EventCenter.getInstance().addListener(EventType.RESET_PLAY, this, DataCenter.videoGroup());
        EventCenter.getInstance().notifyDataChanged(EventType.CLOSE_LIVE);
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        EventCenter.getInstance().notifyDataChanged(EventType.VIDEO_PRIASE);
        // The cover is hidden 3000 ms after preparation, not at once.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                promptView.hideLoading(promptFlag);
            }
        }, 3000);
    }

    @Override
    public void onVideoAspectRatioChanged(float arg0) {
    }
}
