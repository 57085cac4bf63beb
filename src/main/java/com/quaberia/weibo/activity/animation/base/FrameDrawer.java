package com.quaberia.weibo.activity.animation.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Draws a shaped gift: count copies of the gift picture placed along a heart, one more copy per
 * frame, then the whole heart for HOLD_FRAMES frames.
 */
public class FrameDrawer {
    private static final int MAX_ICONS = 60;
    private static final int HOLD_FRAMES = 20;

    private Bitmap icon;
    private int firstFrame;
    private int iconCount;
    private int nextIndex;

    /**
     * firstFrame is the frame index the shape starts at; later indexes count from it.
     */
    public void init(Context context, int firstFrame, int count, Bitmap icon) {
        this.firstFrame = firstFrame;
        this.nextIndex = firstFrame;
        this.iconCount = Math.min(count, MAX_ICONS);
        this.icon = icon;
    }

    /**
     * Implementations return false when the frame is missing or off-screen.
     */
    public boolean draw(Canvas canvas) {
        return draw(canvas, nextIndex++);
    }

    public boolean draw(Canvas canvas, int frame) {
        int step = frame - firstFrame;
        if (icon == null || iconCount <= 0 || step < 0 || step >= iconCount + HOLD_FRAMES) {
            return false;
        }
        int shown = Math.min(step + 1, iconCount);
        float scale = Math.min(canvas.getWidth(), canvas.getHeight()) / 40f;
        float centerX = canvas.getWidth() / 2f;
        float centerY = canvas.getHeight() / 2f;
        for (int i = 0; i < shown; i++) {
            double t = 2 * Math.PI * i / iconCount;
            double x = 16 * Math.pow(Math.sin(t), 3);
            double y = 13 * Math.cos(t) - 5 * Math.cos(2 * t) - 2 * Math.cos(3 * t) - Math.cos(4 * t);
            float left = (float) (centerX + x * scale) - icon.getWidth() / 2f;
            float top = (float) (centerY - y * scale) - icon.getHeight() / 2f;
            canvas.drawBitmap(icon, left, top, null);
        }
        return true;
    }
}
