/*
 * Moves a sprite from just beyond the left edge toward the right, 50 px and 10 px down per tick,
 * cycling frames 1 to 3 at 0.8 scale. nextFrame sets the frame size and, whenever posX is 0 or
 * below, moves the sprite back to its start. slideRect then moves it and builds the rectangle, or
 * returns null on the tick that it wraps.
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

public class SlideAnimation2 extends BaseFrameAnimation {

	public SlideAnimation2(Context activity, Paint paint, View surfaceView, DrawThread drawThread) {
		super(activity, paint, surfaceView, drawThread);
		this.frameDelay = 90;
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

			Rect destRect = slideRect();
			if (destRect == null) {
				return false;
			}
			canvas.drawBitmap(bmp, null, destRect, paint);

			scheduleFrame(this.frameDelay);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public Bitmap nextFrame() {
		frameIndex++;
		if (frameIndex > frameTotal) {
			frameIndex = 1;
		}

		String key = folderPath + "/" + frameIndex + ".png";
		Bitmap bmp = bitmapCache.get(key);
		if (bmp == null) {
			bmp = loadScaled(key, 0.8f, 0.8f);
			if (bmp != null) {
				bitmapCache.put(key, bmp);
			}
		}
		if (bmp == null) {
			return null;
		}

		this.frameWidth = bmp.getWidth();
		this.frameHeight = bmp.getHeight();

		// This runs after frameWidth is refreshed, so the start posX = width + frameWidth puts the
		// left side at exactly -frameWidth.
		if (this.posX <= 0) {
			this.posX = surfaceView.getWidth() + this.frameWidth;
			this.posY = startY;
		}
		return bmp;
	}

	private Rect slideRect() {
		this.posX += -50;
		posY += 10;
		Rect destRect = null;

		// With width 1080 and frameWidth 200, posX starts at 1280 and reaches 0 or below on the
		// 26th tick, about 250 px below startY; that tick returns null, so draw returns false.
		if (this.posX <= 0) {
			this.posX = surfaceView.getWidth() + this.frameWidth;
			this.posY = startY;
		} else {
			int drawLeft = surfaceView.getWidth() - posX;
			int drawRight = drawLeft + this.frameWidth;
			int drawTop = posY;
			int drawBottom = drawTop + frameHeight;
			destRect = new Rect(drawLeft, drawTop, drawRight, drawBottom);
		}
		return destRect;
	}
}
