/*
 * Brings a sprite in at the right edge and moves it left, glides it back right while it drops
 * faster, then sends it left until it leaves the surface. nextFrame picks 1.png, 2.png or 3.png
 * from the phase flags before computeRect updates them, so each phase's image appears one draw
 * after the phase begins. Frames are cached at 80% scale.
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

public class GlideAnimation extends BaseFrameAnimation {
    private boolean reachedMid;
    private boolean reversed;
    private boolean goingBack;
    private boolean initialized;

    public GlideAnimation(Context context, Paint paint, View view, DrawThread listener) {
        super(context, paint, view, listener);
        frameDelay = 90;
    }

    /**
     * With width 1080, reachedMid sets once posX reaches 470 (1080/2.3 ≈ 469.6) and goingBack at
     * 720. On the way back reachedMid clears below frameWidth*1.3 + 30, which is 238 for
     * frameWidth 160. The return ends below frameWidth + 30, after which reversed blocks both
     * checks and the sprite moves left until it exits.
     */
    private Rect computeRect() {
        // Logic to control glide
        if (posX >= surfaceView.getWidth() / 2.3 && reversed == false) reachedMid = true;
        if (posX >= surfaceView.getWidth() / 1.5 && reversed == false) goingBack = true;
        // Glide
        if (goingBack == true) {
            posX -= 100;
            posY += 30;
            if (posX < frameWidth * 1.3 + 30) reachedMid = false;
            if (posX < frameWidth + 30) {
                goingBack = false;
                reversed = true;
            }
        } else {
            posX += 100;
            posY += 20;
        }
        // If off-screen, return null
        if (posX >= viewWidth + frameWidth) {
            // Past the left edge: every phase flag is cleared and initialized is set, so the next
            // nextFrame places the sprite again using the size of the frame it loads.
            posX = frameWidth;
            posY = frameHeight;
            goingBack = false;
            reversed = false;
            reachedMid = false;
            initialized = true;
            return null;
        }
        // Calculate rectangle
        int left = surfaceView.getWidth() - posX;
        int right = left + frameWidth;
        int top = posY;
        int bottom = top + frameHeight;
        Rect rect = new Rect(left, top, right, bottom);
        return rect;
    }

    @Override
    public boolean prepare() {
        if (super.prepare() == false) return false;
        frameTotal = 3;
        // Defers placing the sprite until nextFrame knows frameWidth and frameHeight.
        initialized = true;
        return true;
    }

    @Override
    public boolean draw(Canvas canvas) {
        try {
            Bitmap frame = nextFrame();
            if (frame == null) return false;
            Rect rect = computeRect();
            if (rect == null) return false;
            canvas.drawBitmap(frame, null, rect, paint);
            scheduleFrame(frameDelay);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected Bitmap nextFrame() {
        // reachedMid is checked first, so 2.png shows whenever both it and reversed are set.
        if (reachedMid) {
            frameIndex = 2;
        } else if (reversed) {
            frameIndex = 3;
        } else {
            frameIndex = 1;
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
        if (initialized) {
            // posX = frameWidth gives left = width - frameWidth, flush with the right edge, one
            // frame height down.
            posX = frameWidth;
            posY = frameHeight;
            initialized = false;
        }
        return src;
    }
}
