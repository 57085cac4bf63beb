/*
 * Draws a centred sprite that first plays a squash, shrinking frame 2 and then growing frame 3,
 * and afterwards loops frames 4 to 6 at the scale the squash ended on. nextFrame sets the frame,
 * scale and frameDelay. After the third loop wrap it sets resetFlag, and centeredRect reads that
 * flag to restart the squash.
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

/**
 * 
 * Scaling and squish
 */
public class ScaleAnimation2 extends BaseFrameAnimation {
	
	/**
	 * Scale applied to every frame through scaleBitmap; after the squash it stays where the growth
	 * stopped, just over 0.8.
	 */
	private float scaleX;
	private float scaleY;
	/**
	 * Set by nextFrame after three loop wraps; centeredRect clears it, re-arms the intro and
	 * returns null.
	 */
	private boolean resetFlag;
	/**
	 * True during the squash intro, false while frames 4 to 6 loop.
	 */
	private boolean active;
	private int cycleCount;

	public ScaleAnimation2(Context activity, Paint paint, View surfaceView, DrawThread drawThread) {
		super(activity, paint, surfaceView, drawThread);
		this.frameDelay = 90;
	}

	@Override
	public boolean prepare() {
		if (!super.prepare()) {
			return false;
		}

		frameTotal = 6;

		scaleX = 1f;
		scaleY = 1f;
		this.active = true;
		return true;
	}

	@Override
	public boolean draw(Canvas canvas) {
		try {
			Bitmap bmp = nextFrame();
			if (bmp == null) {
				return false;
			}

			Rect srcRect = null;

			Rect destRect = centeredRect();
			if (destRect == null) {
				return false;
			}
			canvas.drawBitmap(bmp, srcRect, destRect, paint);
			scheduleFrame(frameDelay);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	protected Bitmap nextFrame() {
		if (active) {
			// Starting from index 0 or 1, the scale is set to 0.8 and the index moves to 2, so the
			// shrink branch below runs in the same call and the first shrunken frame is at 0.75.
			if (frameIndex == 1 || frameIndex == 0) {
				scaleX = 0.8f;
				scaleY = 0.8f;
				frameIndex++;
			}
			if (frameIndex == 2) {
				scaleX -= 0.05;
				scaleY -= 0.05;
				// The shrink goes 0.8, 0.75 ... 0.45; the switch to frame 3 also runs the growth
				// branch in this call, so the scale goes back to 0.5 right away.
				if (scaleX < 0.5) {
					frameIndex = 3;
				}
			}
			if (frameIndex == 3) {
				// The growth plays with a delay of 1, and that delay remains in force through the
				// loop until the first wrap sets it to 180.
				frameDelay = 1;
				scaleX += 0.05;
				scaleY += 0.05;
				if (scaleX > 0.8) {
					active = false;
				}
			}
		} else {
			frameIndex++;
			// The index runs 4, 5, 6 and wraps to 4; cycleCount reaches 3 on the third wrap, which
			// sets resetFlag and clears the count.
			if (frameIndex > frameTotal) {
				frameDelay = 180;
				frameIndex = 4;
				cycleCount++;
				if (cycleCount > 2) {
					resetFlag = true;
					cycleCount = 0;
				}
			}
		}

		// The key ignores scale, so each frame is cached unscaled.
		String key = folderPath + "/" + frameIndex + ".png";
		Bitmap bmp = bitmapCache.get(key);
		if (bmp == null) {
			bmp = loadScaled(key, 1f, 1f);
			if (bmp != null) {
				bitmapCache.put(key, bmp);
			}
		}
		// Each tick makes a new scaled copy from the unscaled cached frame, so the size in
		// frameWidth and frameHeight is the scaled size.
		bmp = scaleBitmap(bmp, scaleX, scaleY);
		if (bmp == null) {
			return null;
		}

		this.frameWidth = bmp.getWidth();
		this.frameHeight = bmp.getHeight();
		return bmp;
	}
	

	private Rect centeredRect() {
		Rect destRect = null;
		// A reset tick draws nothing; the intro then restarts from index 0 with delay 40 instead
		// of the constructor's 90.
		if (resetFlag == true) {
			resetFlag = false;
			active = true;
			frameIndex = 0;
			frameDelay = 40;
		} else {

			// Centred in the view using the scaled frame size, so the sprite shrinks and grows
			// around the same centre point.
			int drawLeft = surfaceView.getWidth() / 2 - frameWidth / 2;
			int drawRight = drawLeft + frameWidth;
			int drawTop = surfaceView.getHeight() / 2 - frameHeight / 2;
			int drawBottom = drawTop + frameHeight;
			destRect = new Rect(drawLeft, drawTop, drawRight, drawBottom);
		}
		return destRect;
	}
}
