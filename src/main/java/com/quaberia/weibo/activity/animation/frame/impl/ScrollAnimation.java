/*
 * Carries a sprite from just beyond the left edge to the right, 60 px across and 10 px down per
 * draw. It pauses once near the centre, showing 7.png while it rises, then continues until it
 * passes the right edge. Frames 1.png to 6.png cycle while moving, all cached at 80% scale.
 * nextFrame places the sprite at the start whenever posX is 0 or less, which covers the first draw
 * after prepare.
 */
package com.quaberia.weibo.activity.animation.frame.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.quaberia.weibo.activity.animation.DrawThread;
import com.quaberia.weibo.activity.animation.base.BaseFrameAnimation;

public class ScrollAnimation extends BaseFrameAnimation {
    private boolean paused;
    private int pauseCounter;

    public ScrollAnimation(Context context, Paint paint, View view, DrawThread listener) {
        super(context, paint, view, listener);
        frameDelay = 120;
    }

    private Rect computeRect() {
        // Logic to control scroll
        if (paused == false) {
            // Lowering posX moves the sprite right, since left = width - posX.
            posX -= 60;
            posY += 10;
        }
        if (paused == true) {
            // While paused, x stays fixed and the sprite rises 10 px per draw.
            posY -= 10;
        }
        // If off screen just return null
        if (posX <= 0) {
            // posX 0 or less puts the left edge at the surface's right edge; the sprite returns to
            // the left start and draw returns false.
            posX = surfaceView.getWidth() + frameWidth;
            posY = startY;
            return null;
        }
        // Calculate rectangle from known values
        int left = surfaceView.getWidth() - posX;
        // Pauses when the left edge is within half a 60 px step of centred; 1080 wide with frameWidth 200
        // gives left 410 to 469.
        if (left >= surfaceView.getWidth() / 2 - frameWidth / 2 - 30 && left < surfaceView.getWidth() / 2 - frameWidth / 2 + 30 && paused == false)
            paused = true;
        int right = left + frameWidth;
        int top = posY;
        int bottom = top + frameHeight;
        Rect rect = new Rect(left, top, right, bottom);
        return rect;
    }

    @Override
    public boolean prepare() {
        if (super.prepare() == false) return false;
        // 7.png is only the pause image; nextFrame wraps the moving frames after 6.
        frameTotal = 7;
        return true;
    }

    @Override
    public boolean draw(Canvas canvas) {
        try {
            Bitmap frame = nextFrame();
            if (frame == null) return false;
            Rect rect = computeRect();
            if (rect == null) return false;
            // Draw bitmap within the rectangle
            canvas.drawBitmap(frame, null, rect, paint);
            scheduleFrame(frameDelay);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected Bitmap nextFrame() {
        frameIndex++;
        if (frameIndex > 6) frameIndex = 1;
        // paused is set by computeRect in the previous draw, so 7.png appears one draw later and
        // is fetched for nine draws. The ninth fetch clears paused, so computeRect moves again in
        // that same draw. A 60 px step then leaves the 60 px pause window, so with an unchanged
        // frameWidth a pass pauses only once.
        if (paused == true) {
            frameIndex = 7;
            pauseCounter++;
            if (pauseCounter > 8) {
                paused = false;
                pauseCounter = 0;
            }
        }
        String path = folderPath + "/" + frameIndex + ".png";
        Bitmap src = bitmapCache.get(path);
        if (src == null) {
            src = loadScaled(path, 0.8f, 0.8f);
            if (src != null) bitmapCache.put(path, src);
        }
        if (src == null) return null;
        frameWidth = src.getWidth();
        frameHeight = src.getHeight();
        if (posX <= 0) {
            posX = surfaceView.getWidth() + frameWidth;
            posY = startY;
        }
        return src;
    }
}
