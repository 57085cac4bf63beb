package com.lorrovio.lib.widget.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a sent gift as a heart of gift icons: the icons fly from the bottom middle to their places,
 * stay, then fade. Frames are counted from the frame index given to prepare.
 */
public class GiftShapeAnimator {
    private static final int FLY_FRAMES = 20;
    private static final int HOLD_FRAMES = 30;
    private static final int FADE_FRAMES = 10;
    private static final int TOTAL_FRAMES = FLY_FRAMES + HOLD_FRAMES + FADE_FRAMES;
    /**
     * More gifts than this still draw this many icons.
     */
    private static final int MAX_ICONS = 99;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF iconRect = new RectF();
    /**
     * Icon places relative to the middle of the canvas.
     */
    private List<ChartPoint> points = new ArrayList<ChartPoint>();
    private Bitmap bitmap;
    private int startFrame;
    private int width;
    private float iconSize;

    public void setWidth(int width) {
        this.width = width;
    }

    public synchronized void prepare(Context context, int startFrame, int count, Bitmap bitmap) {
        this.startFrame = startFrame;
        this.bitmap = bitmap;
        iconSize = 24 * context.getResources().getDisplayMetrics().density;
        points = createHeart(Math.max(1, Math.min(count, MAX_ICONS)), width * 0.8f);
    }

    /**
     * Prepares a heart as wide as the screen, under the name TimedAnimation calls.
     */
    public void init(Context context, int startFrame, int count, Bitmap bitmap) {
        setWidth(context.getResources().getDisplayMetrics().widthPixels);
        prepare(context, startFrame, count, bitmap);
    }

    /**
     * Places count points evenly along a heart curve that is shapeWidth wide.
     */
    private static List<ChartPoint> createHeart(int count, float shapeWidth) {
        List<ChartPoint> heart = new ArrayList<ChartPoint>(count);
        // The curve spans x in [-16, 16].
        float scale = shapeWidth / 32f;
        for (int i = 0; i < count; i++) {
            double t = 2 * Math.PI * i / count;
            double x = 16 * Math.pow(Math.sin(t), 3);
            double y = 13 * Math.cos(t) - 5 * Math.cos(2 * t) - 2 * Math.cos(3 * t) - Math.cos(4 * t);
            heart.add(new ChartPoint((float) (x * scale), (float) (-y * scale)));
        }
        return heart;
    }

    /**
     * Draws the frame; returns false once the animation is over.
     */
    public synchronized boolean drawFrame(Canvas canvas, int frameIndex) {
        int frame = frameIndex - startFrame;
        if (bitmap == null || frame < 0 || frame >= TOTAL_FRAMES) {
            return false;
        }
        float progress = Math.min(1f, frame / (float) FLY_FRAMES);
        int alpha = frame < FLY_FRAMES + HOLD_FRAMES ? 255 : 255 * (TOTAL_FRAMES - frame) / FADE_FRAMES;
        paint.setAlpha(alpha);

        float centerX = canvas.getWidth() / 2f;
        float centerY = canvas.getHeight() / 2f;
        float startY = canvas.getHeight();
        float half = iconSize / 2;
        for (ChartPoint point : points) {
            float x = centerX + point.x * progress;
            float y = startY + (centerY + point.y - startY) * progress;
            iconRect.set(x - half, y - half, x + half, y + half);
            canvas.drawBitmap(bitmap, null, iconRect, paint);
        }
        return frame < TOTAL_FRAMES - 1;
    }

    public boolean draw(Canvas canvas, int frameIndex) {
        return drawFrame(canvas, frameIndex);
    }
}
