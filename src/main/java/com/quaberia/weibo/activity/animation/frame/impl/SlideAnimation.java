/*
 * Moves a sprite from the left edge to the middle, 100 px right and 20 px down per draw, then back
 * left at 100 px and 30 px down per draw until it exits through the left edge. Frames 1.png to
 * 3.png cycle at 80% scale. Soon after entry they are drawn mirrored, from flipped copies kept in
 * flippedCache under the same path keys.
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

import java.util.HashMap;
import java.util.Map;

public class SlideAnimation extends BaseFrameAnimation {
    private boolean flipped;
    private boolean moveRight;
    private boolean started;
    protected Map<String, Bitmap> flippedCache = new HashMap<String, Bitmap>();

    public SlideAnimation(Context context, Paint paint, View view, DrawThread listener) {
        super(context, paint, view, listener);
        this.frameDelay = 90;
    }

    /**
     * With width 1080, mirroring starts once posX is at most 981 (1080/1.1 ≈ 981.8), and the turn
     * comes at 540, when the left edge reaches the middle. Both flags stay set until the sprite
     * exits. moveRight grows posX, which moves the sprite left.
     */
    private Rect computeRect() {
        // Logic for motion
        if (posX <= surfaceView.getWidth() / 1.1) flipped = true;
        if (posX <= surfaceView.getWidth() / 2) moveRight = true;
        // Move
        if (moveRight == true) {
            posX += 100;
            posY += 30;
            // If off-screen, return null
            if (posX >= viewWidth + frameWidth) {
                // The next pass starts at left = -frameWidth, a tenth of the height down,
                // unmirrored.
                posX = surfaceView.getWidth() + frameWidth;
                posY = surfaceView.getHeight() / 10;
                moveRight = false;
                flipped = false;
                return null;
            }
        } else {
            posX -= 100;
            posY += 20;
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
        // The first nextFrame places the sprite before it reads the new frame's width, so it uses
        // the previous frameWidth, 0 on a fresh instance.
        started = true;
        frameTotal = 3;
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
        if (frameIndex > frameTotal) frameIndex = 1;
        String path = folderPath + "/" + frameIndex + ".png";
        Bitmap frame = bitmapCache.get(path);
        if (frame == null) {
            frame = loadScaled(path, 0.8f, 0.8f);
            if (frame != null) bitmapCache.put(path, frame);
        }
        Bitmap src = frame;
        // Mirroring follows the flag that computeRect set in the previous draw.
        if (flipped && frame != null) {
            src = flippedCache.get(path);
            if (src == null) {
                src = flipHorizontal(frame);
                if (src != null) flippedCache.put(path, src);
            }
        }
        if (src == null) return null;
        if (started) {
            posX = surfaceView.getWidth() + frameWidth;
            posY = surfaceView.getHeight() / 10;
            started = false;
        }
        frameWidth = src.getWidth();
        frameHeight = src.getHeight();
        return src;
    }
}
