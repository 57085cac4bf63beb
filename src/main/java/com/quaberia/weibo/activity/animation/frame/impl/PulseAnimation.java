/*
 * Moves a sprite right to left with its bottom at half the screen height, cycling frames 1 to 3 at
 * 0.7 scale. It slows to 3 px per tick through a band just before the centre mark and moves 30 px
 * per tick elsewhere. nextFrame runs first in draw and sets frameWidth, which pulseRect uses both
 * for the band and for the rectangle.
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
import com.lorrovio.lib.util.ScreenUtils;

public class PulseAnimation extends BaseFrameAnimation {

	public PulseAnimation(Context activity, Paint paint, View surfaceView, DrawThread drawThread) {
		super(activity, paint, surfaceView, drawThread);
		frameDelay = 50;
	}

	@Override
	public boolean prepare() {
		if (!super.prepare()) {
			return false;
		}
		frameTotal = 3;
		return true;
	}

	@Override
	public boolean draw(Canvas canvas) {
		try {
			Bitmap bmp = nextFrame();
			if (bmp == null) {
				return false;
			}
			Rect destRect = pulseRect();
			if (destRect == null) {
				return false;
			}
			canvas.drawBitmap(bmp, null, destRect, paint);
			scheduleFrame(frameDelay);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	protected Bitmap nextFrame() {
		// Frames cycle 1 to frameTotal, which is 3 after prepare; each path is scaled once and
		// then taken from bitmapCache.
		frameIndex++;
		if (frameIndex > frameTotal) {
			frameIndex = 1;
		}

		String key = folderPath + "/" + frameIndex + ".png";
		Bitmap bmp = bitmapCache.get(key);
		if (bmp == null) {
			bmp = loadScaled(key, 0.7f, 0.7f);
			if (bmp != null) {
				bitmapCache.put(key, bmp);
			}
		}
		if (bmp == null) {
			return null;
		}

		this.frameWidth = bmp.getWidth();
		this.frameHeight = bmp.getHeight();
		return bmp;
	}

	private Rect pulseRect() {
		// slow down while passing the center
		if (this.posX > ((startX / 2 + frameWidth / 2)) * 0.9f
				&& this.posX < ((startX / 2 + frameWidth / 2)) * 1f) {
			// With startX 1080 and frameWidth 200, the band is 576 < posX < 640, which takes about
			// 21 slow ticks to cross.
			this.posX += 3;
		} else {
			this.posX += 30;
		}
		Rect destRect = null;
		// Past viewWidth + frameWidth, posX goes back to 0 and null is returned, so draw returns
		// false for that tick.
		if (this.posX >= this.viewWidth + this.frameWidth) {
			this.posX = 0;
		} else {

			int drawLeft = surfaceView.getWidth() - posX;
			int drawRight = drawLeft + frameWidth;
			int drawBottom = ScreenUtils.getScreenHeight() / 2;
			int drawTop = drawBottom - frameHeight;
			destRect = new Rect(drawLeft, drawTop, drawRight, drawBottom);
		}
		return destRect;
	}

}
