/*
 * Draws an animated progress line as a row of colored sections whose ends are placed by an
 * interpolator, so they stretch as they advance. start schedules a per-frame updater that moves a
 * shared offset and shifts the color index when the offset passes a section width; draw reads
 * those two fields to lay out the sections, and stop cancels the updater. The Builder checks each
 * setting and fixes them all at build time.
 */
package com.lorrovio.lib.widget.abc_pull_to_refresh.smoothprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Indeterminate progress line: sections of color run along it, spaced by the interpolator, each
 * section taking the next color when it leaves. Mirror mode runs them from the middle to both ends.
 */
public class SmoothProgressDrawable extends Drawable implements Animatable {
    /**
     * Integer division gives 16 ms per frame, close to 60 frames a second.
     */
    private static final long FRAME_DURATION = 1000 / 60;
    /**
     * Fraction of the line advanced per frame at speed 1; with the default 4 sections of width
     * 0.25, a section wraps every 25 frames, about 400 ms.
     */
    private static final float OFFSET_PER_FRAME = 0.01f;

    private final Paint paint;
    private Interpolator interpolator;
    private int[] colors;
    private int colorIndex;
    private float speed;
    private int sectionsCount;
    private int separatorLength;
    private boolean reversed;
    private boolean mirrorMode;

    private float currentOffset;
    private boolean running;

    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            currentOffset += OFFSET_PER_FRAME * speed;
            float sectionWidth = 1f / sectionsCount;
            if (currentOffset >= sectionWidth) {
                currentOffset -= sectionWidth;
                // Adding colors.length before the modulo keeps the index non-negative; with 3
                // colors, 0 becomes 2. As the offset drops by one section, each section moves to
                // the next slot, and the lower index keeps its color unchanged, so only slot 0
                // gets a new color.
                colorIndex = (colorIndex + colors.length - 1) % colors.length;
            }
            // The updater reschedules itself each frame until stop removes it.
            scheduleSelf(updater, SystemClock.uptimeMillis() + FRAME_DURATION);
            invalidateSelf();
        }
    };

    private SmoothProgressDrawable(Interpolator interpolator, int sectionsCount, int separatorLength, int[] colors,
                                   float strokeWidth, float speed, boolean reversed, boolean mirrorMode) {
        this.interpolator = interpolator;
        this.sectionsCount = sectionsCount;
        this.separatorLength = separatorLength;
        this.colors = colors;
        this.speed = speed;
        this.reversed = reversed;
        this.mirrorMode = mirrorMode;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setDither(false);
    }

    public void setInterpolator(Interpolator interpolator) {
        if (interpolator == null) {
            throw new IllegalArgumentException("Interpolator cannot be null");
        }
        this.interpolator = interpolator;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // In mirror mode each half of the line holds the whole pattern.
        float width = mirrorMode ? bounds.width() / 2f : bounds.width();
        float y = bounds.centerY();
        float sectionWidth = 1f / sectionsCount;
        float previous = 0;
        // Runs sectionsCount + 1 times because the offset pushes a partial section in at the
        // start. Example with 4 sections, offset 0.1 and the default AccelerateInterpolator (t
        // squared): positions 0.1, 0.35, 0.6, 0.85 and 1.0 give ends at 0.01, 0.1225, 0.36, 0.7225
        // and 1.0 of the width.
        for (int i = 0; i <= sectionsCount; i++) {
            float position = Math.min(1f, currentOffset + i * sectionWidth);
            float end = interpolator.getInterpolation(position) * width;
            // Each section after the first begins one separator past the previous end; clamping to
            // end makes a section shorter than the separator empty, and drawSection then skips it.
            float start = Math.min(end, previous + (i == 0 ? 0 : separatorLength));
            paint.setColor(colors[(colorIndex + i) % colors.length]);
            drawSection(canvas, bounds, width, y, start, end);
            previous = end;
        }
    }

    /**
     * Draws one section given as distances from the start of the line (or of each half).
     */
    private void drawSection(Canvas canvas, Rect bounds, float width, float y, float start, float end) {
        if (end <= start) {
            return;
        }
        if (reversed) {
            float oldStart = start;
            // Reversed flips the section within the width, so the line runs from the far end.
            start = width - end;
            end = width - oldStart;
        }
        if (mirrorMode) {
            // middle is the center of the bounds; the right half is drawn outward from it and the
            // left half as its mirror image.
            float middle = bounds.left + width;
            canvas.drawLine(middle + start, y, middle + end, y, paint);
            canvas.drawLine(middle - end, y, middle - start, y, paint);
        } else {
            canvas.drawLine(bounds.left + start, y, bounds.left + end, y, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public void start() {
        // The guard keeps a second updater from being scheduled, which would double the speed.
        if (running) {
            return;
        }
        running = true;
        scheduleSelf(updater, SystemClock.uptimeMillis() + FRAME_DURATION);
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        // currentOffset and colorIndex are kept, so a later start resumes where the line stopped.
        unscheduleSelf(updater);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public static class Builder {
        private Interpolator interpolator = new AccelerateInterpolator();
        private int sectionsCount = 4;
        private int[] colors = new int[]{0xff33b5e5};
        private float speed = 1f;
        private boolean reversed;
        private boolean mirrorMode;
        private int separatorLength;
        private float strokeWidth;

        public Builder(Context context) {
            float density = context.getResources().getDisplayMetrics().density;
            separatorLength = Math.round(4 * density);
            strokeWidth = 4 * density;
        }

        public SmoothProgressDrawable build() {
            return new SmoothProgressDrawable(interpolator, sectionsCount, separatorLength, colors, strokeWidth,
                    speed, reversed, mirrorMode);
        }

        public Builder interpolator(Interpolator interpolator) {
            if (interpolator == null) {
                throw new IllegalArgumentException("Interpolator can't be null");
            }
            this.interpolator = interpolator;
            return this;
        }

        public Builder sectionsCount(int sectionsCount) {
            // A positive count keeps the section width 1f / sectionsCount finite in draw and in
            // the updater.
            if (sectionsCount <= 0) {
                throw new IllegalArgumentException("SectionsCount must be > 0");
            }
            this.sectionsCount = sectionsCount;
            return this;
        }

        public Builder separatorLength(int separatorLength) {
            if (separatorLength < 0) {
                throw new IllegalArgumentException("SeparatorLength must be >= 0");
            }
            this.separatorLength = separatorLength;
            return this;
        }

        public Builder color(int color) {
            this.colors = new int[]{color};
            return this;
        }

        public Builder colors(int[] colors) {
            if (colors == null || colors.length == 0) {
                throw new IllegalArgumentException("Your color array must not be empty");
            }
            this.colors = colors;
            return this;
        }

        public Builder strokeWidth(float width) {
            if (width < 0) {
                throw new IllegalArgumentException("The width must be >= 0");
            }
            this.strokeWidth = width;
            return this;
        }

        public Builder speed(float speed) {
            // Speed 0 is allowed: the updater still runs every frame but the offset stays put.
            if (speed < 0) {
                throw new IllegalArgumentException("Speed must be >= 0");
            }
            this.speed = speed;
            return this;
        }

        public Builder reversed(boolean reversed) {
            this.reversed = reversed;
            return this;
        }

        public Builder mirrorMode(boolean mirrorMode) {
            this.mirrorMode = mirrorMode;
            return this;
        }
    }
}
