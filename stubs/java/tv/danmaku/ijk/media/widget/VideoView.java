// Stand-in for ijkplayer's VideoView: a FrameLayout holding the framework VideoView, handing the
// calls on to it and its MediaPlayer's events on to the ijk-style listeners.
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoView extends FrameLayout {

    public interface OnVideoAspectRatioChangedListener {
        void onVideoAspectRatioChanged(float aspectRatio);
    }

    private final android.widget.VideoView videoView;
    /**
     * Every listener receives this empty player, not the MediaPlayer that raised the event, so it
     * cannot read or drive playback through it as it could with ijkplayer's real player.
     */
    private final IMediaPlayer player = new IMediaPlayer() {
    };

    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnBufferingUpdateListener bufferingListener;
    private IMediaPlayer.OnErrorListener errorListener;
    private OnVideoAspectRatioChangedListener aspectRatioListener;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new android.widget.VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        if (bufferingListener != null) {
                            bufferingListener.onBufferingUpdate(player, percent);
                        }
                    }
                });
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        notifyAspectRatio(width, height);
                    }
                });
                notifyAspectRatio(mp.getVideoWidth(), mp.getVideoHeight());
                if (preparedListener != null) {
                    preparedListener.onPrepared(player);
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completionListener != null) {
                    completionListener.onCompletion(player);
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (errorListener != null) {
                    errorListener.onError(player, what, extra);
                }
                // Handled here, so the framework shows no error dialog of its own.
                return true;
            }
        });
    }

    private void notifyAspectRatio(int width, int height) {
        if (aspectRatioListener != null && width > 0 && height > 0) {
            aspectRatioListener.onVideoAspectRatioChanged((float) width / height);
        }
    }

    public void setVideoPath(String path) {
        videoView.setVideoPath(path);
    }

    public void start() {
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    public void stopPlayback() {
        videoView.stopPlayback();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public long getDuration() {
        return videoView.getDuration();
    }

    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public void seekTo(long msec) {
        // The framework VideoView seeks by int, so this cast wraps a position beyond
        // Integer.MAX_VALUE milliseconds, while ijkplayer's VideoView takes the long position as
        // given.
        videoView.seekTo((int) msec);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        bufferingListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnVideoAspectRatioChangedListener(OnVideoAspectRatioChangedListener listener) {
        aspectRatioListener = listener;
    }
}
