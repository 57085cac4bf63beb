package com.lorrovio.lib.widget.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image view that plays an animated GIF. A play runs the GIF once plus the given number of
 * repeats, or without end for playGif; the listener hears when it starts and when it ends.
 */
public class GifView extends ImageView {

    public interface PlayListener {
        void onPlayStart();

        void onPlayEnd();
    }

    private static final int LOOP_FOREVER = -1;
    /**
     * Used for GIFs that report no duration.
     */
    private static final int DEFAULT_DURATION = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Movie movie;
    private long startTime;
    /**
     * How many times the GIF runs in all, or LOOP_FOREVER.
     */
    private int totalRuns;
    private boolean playing;
    private PlayListener playListener;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayListener(PlayListener listener) {
        playListener = listener;
    }

    /**
     * Plays the GIF read from the stream once plus repeat more times. The stream is closed.
     */
    public void play(InputStream inputStream, int repeat) {
        Movie decoded = decode(inputStream);
        if (decoded == null) {
            return;
        }
        movie = decoded;
        start(repeat + 1);
    }

    /**
     * Plays a GIF resource without end.
     */
    public void playGif(int resId) {
        Movie decoded = decode(getResources().openRawResource(resId));
        if (decoded == null) {
            return;
        }
        movie = decoded;
        start(LOOP_FOREVER);
    }

    /**
     * Adds runs to the play going on.
     */
    public void continuePlay(int runs) {
        if (!playing) {
            restartPlay(runs - 1);
        } else if (totalRuns != LOOP_FOREVER) {
            totalRuns += runs;
        }
    }

    /**
     * Plays the last GIF again from its start, once plus repeat more times.
     */
    public void restartPlay(int repeat) {
        if (movie != null) {
            start(repeat + 1);
        }
    }

    private static Movie decode(InputStream inputStream) {
        InputStream in = new BufferedInputStream(inputStream, 16 * 1024);
        try {
            in.mark(Integer.MAX_VALUE);
            return Movie.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void start(int runs) {
        totalRuns = runs;
        startTime = SystemClock.uptimeMillis();
        playing = true;
        // Told after the caller's play call has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playListener != null) {
                    playListener.onPlayStart();
                }
            }
        });
        invalidate();
    }

    private void end() {
        playing = false;
        if (playListener != null) {
            playListener.onPlayEnd();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!playing || movie == null) {
            super.onDraw(canvas);
            return;
        }
        int duration = movie.duration() > 0 ? movie.duration() : DEFAULT_DURATION;
        long elapsed = SystemClock.uptimeMillis() - startTime;
        if (totalRuns != LOOP_FOREVER && elapsed >= (long) duration * totalRuns) {
            end();
            return;
        }
        movie.setTime((int) (elapsed % duration));

        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float scale = movie.width() > 0 && movie.height() > 0
                ? Math.min(width / (float) movie.width(), height / (float) movie.height()) : 1f;
        canvas.save();
        canvas.translate(getPaddingLeft() + (width - movie.width() * scale) / 2,
                getPaddingTop() + (height - movie.height() * scale) / 2);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        postInvalidateOnAnimation();
    }
}
