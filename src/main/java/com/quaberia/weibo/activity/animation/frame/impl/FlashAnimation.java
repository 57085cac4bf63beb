/*
 * Moves a sprite from the right edge toward the left, cycling 1.png to 4.png scaled to 80%, and
 * halts it at the centre while 5.png, enlarged by 20%, is drawn beneath it as a flash. draw
 * fetches the frame first, so nextFrame's flash countdown runs before computeRect moves the sprite
 * and decides whether to flash. After the draw that starts the flash, the sprite stays still for
 * the next 24 draws.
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

public class FlashAnimation extends BaseFrameAnimation {
    private boolean flashing;
    /**
     * Sprite bottom edge recorded while flashing; layoutFlash places the flash from it.
     */
    private int savedY;
    private int flashWidth;
    private int flashHeight;
    /**
     * Counts frames fetched while flashing; the 25th fetch clears flashing.
     */
    private int flashCounter;

    public FlashAnimation(Context context, Paint paint, View view, DrawThread listener) {
        super(context, paint, view, listener);
    }

    /**
     * Centres the flash on the surface and puts its bottom 20 px below savedY. viewWidth 1080, a
     * 240x240 flash and savedY 900 give Rect(420, 680, 660, 920).
     */
    private Rect layoutFlash(int left, int top) {
        int flashLeft = (viewWidth / 2) - (flashWidth / 2);
        int flashRight = flashLeft + flashWidth;
        int flashTop = savedY - flashHeight + 20;
        int flashBottom = savedY + 20;
        Rect flashRect = new Rect(flashLeft, flashTop, flashRight, flashBottom);
        return flashRect;
    }

    /**
     * While not flashing, the sprite steps 20 px until posX passes viewWidth/2 + frameWidth/2,
     * then 15 px, and 7 px down each time. The flash starts when posX is within 10 of that target,
     * where left = viewWidth - posX centres the sprite. With viewWidth 1080 and frameWidth 160 the
     * target is 620, which 20 px steps from 0 hit exactly.
     */
    private Rect computeRect() {
        // Logic to control flash
        if (flashing == false) {
            if (posX < (viewWidth / 2) + (frameWidth / 2)) {
                posX += 20;
                posY += 7;
            } else {
                posX += 15;
                posY += 7;
            }
        }
        if (posX <= viewWidth / 2 + frameWidth / 2 + 10 && posX >= viewWidth / 2 + frameWidth / 2 - 10) {
            flashing = true;
        }
        // If off-screen, return null
        if (posX >= viewWidth + frameWidth) {
            // The right edge is now at x 0 or less; the sprite returns to the top start just
            // beyond the right edge and draw returns false.
            posX = 0;
            posY = 0;
            return null;
        }
        // Calculate rectangle
        int left = viewWidth - posX;
        int right = left + frameWidth;
        int top = posY;
        int bottom = top + frameHeight;
        // Set before draw calls layoutFlash, so the flash hangs from this frame's bottom.
        if (flashing == true) savedY = bottom;
        Rect rect = new Rect(left, top, right, bottom);
        return rect;
    }

    @Override
    public boolean prepare() {
        boolean result = super.prepare();
        // Zeroed even when super.prepare fails, so the sprite enters along the top edge rather
        // than at startY.
        posY = 0;
        if (result == false) return false;
        // Counts four sprite frames plus the flash image; nextFrame itself wraps after 4.
        frameTotal = 5;
        return true;
    }

    @Override
    public boolean draw(Canvas canvas) {
        try {
            Bitmap frame = nextFrame();
            if (frame == null) return false;
            Rect rect = computeRect();
            if (rect == null) return false;
            if (flashing == true) {
                Paint flashPaint = new Paint();
                flashPaint.setAlpha(255);
                String flashPath = folderPath + "/5.png";
                Bitmap flashBitmap = bitmapCache.get(flashPath);
                if (flashBitmap == null) {
                    flashBitmap = loadBitmap(flashPath);
                    if (flashBitmap != null) bitmapCache.put(flashPath, flashBitmap);
                }
                // bitmapCache keeps 5.png unscaled, and the 1.2 copy is made on each draw. If
                // 5.png cannot be loaded, scaleBitmap throws, and the catch returns true without
                // drawing the sprite.
                flashBitmap = scaleBitmap(flashBitmap, 1.2f, 1.2f);
                flashWidth = flashBitmap.getWidth();
                flashHeight = flashBitmap.getHeight();
                canvas.drawBitmap(flashBitmap, null, layoutFlash(posX, posY), flashPaint);
            }
            Paint paint = new Paint();
            paint.setAlpha(255);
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
        if (frameIndex > 4) frameIndex = 1;
        if (flashing == true) {
            flashCounter++;
            if (flashCounter > 24) {
                flashCounter = 0;
                flashing = false;
            }
        }
        String path = folderPath + "/" + frameIndex + ".png";
        Bitmap src = bitmapCache.get(path);
        if (src == null) {
            src = loadBitmap(path);
            if (src != null) bitmapCache.put(path, src);
        }
        if (src == null) return null;
        // Scaled after the cache lookup, so the cache holds full-size frames and frameWidth is 80%
        // of their width.
        src = scaleBitmap(src, 0.8f, 0.8f);
        frameWidth = src.getWidth();
        frameHeight = src.getHeight();
        return src;
    }
}
