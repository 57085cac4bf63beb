/*
 * Draws a rounded grey track with barDrawable stretched over its filled part. Every setter funnels
 * into setProgressRatio, which clamps the ratio and redraws.
 */
package com.lorrovio.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Level progress bar: a grey track with the bar drawable filling the done part from the left.
 * Progress is a ratio from 0 to 1; values outside are clamped.
 */
public class CustomProgressBar extends View {
    private Drawable barDrawable;
    private float ratio;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomProgressBar(Context context) {
        this(context, null);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Translucent black, with alpha 0x33 out of 0xFF.
        trackPaint.setColor(Color.argb(0x33, 0, 0, 0));
    }

    public void setBarDrawable(Drawable drawable) {
        barDrawable = drawable;
        invalidate();
    }

    public void setProgressRatio(float ratio) {
        // Clamped to 0..1, e.g. 1.4 becomes 1 and -0.2 becomes 0.
        this.ratio = Math.max(0f, Math.min(1f, ratio));
        invalidate();
    }

    /**
     * setPercent, setRatio, updateProgress and the float setBarProgress all take a ratio, not a
     * percent.
     */
    public void setPercent(float ratio) {
        setProgressRatio(ratio);
    }

    public void setRatio(float ratio) {
        setProgressRatio(ratio);
    }

    public void updateProgress(float ratio) {
        setProgressRatio(ratio);
    }

    public void setBarProgress(float ratio) {
        setProgressRatio(ratio);
    }

    /**
     * Progress in percent, e.g. 100 for a full bar.
     */
    public void setBarProgress(int percent) {
        // For example, 45 gives 0.45, and 150 gives 1.5, which is clamped to 1.
        setProgressRatio(percent / 100f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        // Padding leaves no room to draw, so nothing is drawn.
        if (right <= left || bottom <= top) {
            return;
        }
        // A radius of half the height gives round ends.
        float radius = (bottom - top) / 2f;
        canvas.drawRoundRect(left, top, right, bottom, radius, radius, trackPaint);
        // For example, a width of 200 at ratio 0.333 rounds 66.6 to 67 pixels of fill.
        int filled = left + Math.round((right - left) * ratio);
        // With no fill or no drawable, only the track shows; the drawable is stretched to the
        // filled part, not clipped.
        if (barDrawable != null && filled > left) {
            barDrawable.setBounds(left, top, filled, bottom);
            barDrawable.draw(canvas);
        }
    }
}
