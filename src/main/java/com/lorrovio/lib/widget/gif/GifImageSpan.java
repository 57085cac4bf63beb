/*
 * Builds one fixed-size drawable for an ImageSpan. With animate set it decodes the raw resource as
 * a Movie and uses MovieDrawable if the movie has a positive duration; otherwise it decodes the
 * resource as a bitmap, and falls back to a transparent ColorDrawable when that fails.
 * MovieDrawable picks its frame from the uptime clock on each draw and asks the parent view to
 * redraw after FRAME_DELAY, so the GIF keeps moving for as long as the parent keeps drawing the
 * span.
 */
package com.lorrovio.lib.widget.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.style.ImageSpan;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Image span showing an emoticon from a drawable or raw GIF resource at a fixed size. Animated, it
 * plays the GIF and redraws the parent view showing the text. A resource id of 0 draws nothing.
 */
public class GifImageSpan extends ImageSpan {
    /**
     * Milliseconds between redraw requests to the parent, about ten redraws a second.
     */
    private static final long FRAME_DELAY = 100;

    public GifImageSpan(Context context, int resId, View parent, int verticalAlignment, boolean animate, int width,
                        int height) {
        super(createDrawable(context, resId, parent, animate, width, height), verticalAlignment);
    }

    private static Drawable createDrawable(Context context, int resId, View parent, boolean animate, int width,
                                           int height) {
        Drawable drawable = null;
        if (animate && resId != 0) {
            InputStream in = context.getResources().openRawResource(resId);
            Movie movie;
            try {
                movie = Movie.decodeStream(in);
            } finally {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            // A null movie, or one with duration 0 that the modulo in draw could not divide by,
            // drops to the bitmap path below.
            if (movie != null && movie.duration() > 0) {
                drawable = new MovieDrawable(movie, parent);
            }
        }
        if (drawable == null) {
            // decodeResource returns null when the resource cannot be decoded as an image, which
            // leads to the transparent drawable.
            Bitmap bitmap = resId != 0 ? BitmapFactory.decodeResource(context.getResources(), resId) : null;
            drawable = bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : new ColorDrawable(Color.TRANSPARENT);
        }
        // ImageSpan sizes the span from these bounds, so every result, movie, bitmap or blank,
        // takes width by height.
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    /**
     * Draws the movie frame for the current time, scaled to its bounds.
     */
    private static class MovieDrawable extends Drawable {
        private final Movie movie;
        private final View parent;

        MovieDrawable(Movie movie, View parent) {
            this.movie = movie;
            this.parent = parent;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // The frame comes from the clock modulo the duration: for a 1500 ms GIF, uptime 10,200
            // ms shows the frame at 1,200 ms.
            movie.setTime((int) (SystemClock.uptimeMillis() % movie.duration()));
            canvas.save();
            canvas.translate(bounds.left, bounds.top);
            // Each axis is scaled on its own from the movie's natural size to the bounds, so the
            // aspect ratio can change.
            canvas.scale(bounds.width() / (float) movie.width(), bounds.height() / (float) movie.height());
            movie.draw(canvas, 0, 0);
            canvas.restore();
            // Each draw schedules the next redraw of the view holding the text, which draws this
            // span again and keeps the loop going.
            parent.postInvalidateDelayed(FRAME_DELAY);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
