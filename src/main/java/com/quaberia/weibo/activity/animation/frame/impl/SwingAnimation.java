/*
 * Runs a sprite through a fixed cycle. It crosses from beyond the left edge to past the right
 * (1.png, 100 px per draw) and sweeps back past the left (2.png, 300 px per draw). It then drops
 * from above the top into the horizontal centre (3.png, 40 px per draw), holds at 40% of the
 * height (4.png), shakes there (5.png), and resets. nextFrame picks the image and runs the hold
 * and shake counters, while computeRect moves the sprite and hands over to the next phase. Frames
 * are cached at 80% scale.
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

public class SwingAnimation extends BaseFrameAnimation {
    private boolean swingOut = false;
    private boolean swingBack = false;
    private boolean dropping = false;
    private boolean holding = false;
    private boolean shaking = false;
    private boolean resetting = false;
    private boolean initialized = false;
    private boolean skipStep = false;
    private int holdCounter = 0;
    private int shakeCounter = 0;

    public SwingAnimation(Context context, Paint paint, View view, DrawThread listener) {
        super(context, paint, view, listener);
        frameDelay = 60;
    }

    /**
     * skipStep stops a phase that begins inside this call from also moving in it, so when swingOut
     * ends, swingBack leaves posX where it is for this draw.
     */
    private Rect computeRect() {
        // Swing out motion
        if (swingOut == true) {
            posX -= 100;
            // posX 0 or less puts the left edge at the surface width, fully past the right edge.
            if (posX <= 0) {
                swingOut = false;
                swingBack = true;
                skipStep = true;
            }
        }
        // Swing back motion
        if (swingBack == true) {
            if (skipStep == true) {
                skipStep = false;
            } else {
                posX += 300;
            }
            // At width + frameWidth the left edge is at -frameWidth, past the left edge; the drop
            // begins one frame height above the top.
            if (posX >= surfaceView.getWidth() + frameWidth) {
                posY = -frameHeight;
                swingBack = false;
                dropping = true;
                skipStep = true;
            }
        }
        // Drop motion
        if (dropping == true) {
            if (skipStep == true) {
                skipStep = false;
            } else {
                posX = (surfaceView.getWidth() / 2) + frameWidth / 2;
                posY += 40;
            }
            // On a 1920-high surface the drop ends once posY reaches 768 (1920/2.5).
            if (posY >= surfaceView.getHeight() / 2.5) {
                dropping = false;
                holding = true;
            }
        }
        if (holding == true || shaking == true) {
            // posX = width/2 + frameWidth/2 gives left = width/2 - frameWidth/2, centring the
            // sprite at the drop height.
            posX = (surfaceView.getWidth() / 2) + frameWidth / 2;
            posY = (int) (surfaceView.getHeight() / 2.5);
        }
        // Reset if resetting
        if (resetting == true) {
            // Set by nextFrame when shaking ends; this draw returns null so draw returns false,
            // and the sprite waits at the left start for the next pass.
            swingOut = true;
            resetting = false;
            posX = surfaceView.getWidth() + frameWidth;
            posY = startY;
            return null;
        }
        // Calculate rectangle from known values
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
        frameTotal = 5;
        swingOut = true;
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
            // Draw bitmap within rectangle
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
        if (swingOut) frameIndex = 1;
        if (swingBack) frameIndex = 2;
        if (dropping) frameIndex = 3;
        // 4.png is fetched for 11 draws, and the 11th also turns shaking on and starts
        // shakeCounter. When shakeCounter passes 10, the hold and shake state and both counters
        // are cleared and resetting is set.
        if (holding) {
            if (shaking) {
                frameIndex = 5;
            } else {
                frameIndex = 4;
                holdCounter++;
            }
        }
        if (holdCounter > 10) {
            shaking = true;
            shakeCounter++;
            if (shakeCounter > 10) {
                holding = false;
                shaking = false;
                resetting = true;
                holdCounter = 0;
                shakeCounter = 0;
            }
        }
        if (frameIndex > frameTotal) frameIndex = 1;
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
            // Placement waits for the first loaded frame, so the start, left = -frameWidth at
            // startY, uses that frame's width.
            posX = surfaceView.getWidth() + frameWidth;
            posY = startY;
            initialized = false;
        }
        return src;
    }
}
