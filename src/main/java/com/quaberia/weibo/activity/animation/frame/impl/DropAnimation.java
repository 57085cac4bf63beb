/*
 * Plays frames 1 to 3 at 0.8 scale while the sprite moves right to left by 60 px per tick at a
 * fixed height. draw calls nextFrame before dropRect, so the rectangle is sized from the frame
 * that was just loaded.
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

public class DropAnimation extends BaseFrameAnimation {

	public DropAnimation(Context activity, Paint paint, View surfaceView, DrawThread drawThread) {
		super(activity, paint, surfaceView, drawThread);
		frameDelay = 95;
	}

	@Override
	public boolean prepare() {
		if (!super.prepare()) {
			return false;
		}
		frameTotal = 3;
		posY = 3;
		return true;
	}

	@Override
	public boolean draw(Canvas canvas) {
		try {
			Bitmap bmp = nextFrame();
			if (bmp == null) {
				return false;
			}
			Rect destRect = dropRect();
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
		// Frames cycle 1, 2, 3, 1; each is loaded and scaled once, then taken from bitmapCache
		// under its path.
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
		// These sizes are read by dropRect on the same tick, so the rectangle always matches the
		// bitmap being drawn.
		this.frameWidth = bmp.getWidth();
		this.frameHeight = bmp.getHeight();
		return bmp;
	}

	private Rect dropRect() {
		// posX grows, so drawLeft (width - posX) shrinks and the sprite moves left.
		this.posX += 60;
		Rect destRect = null;
		// Once posX passes viewWidth + frameWidth the pass is over: posX goes back to 0, posY to
		// startY, and null is returned, so draw reports false and schedules nothing.
		if (this.posX >= this.viewWidth + this.frameWidth) {
			this.posX = 0;
			this.posY = startY;
		} else {
			int drawLeft = surfaceView.getWidth() - posX;
			int drawRight = drawLeft + frameWidth;
			int drawTop = surfaceView.getWidth() / 2;
			int drawBottom = drawTop + frameHeight;
			destRect = new Rect(drawLeft, drawTop, drawRight, drawBottom);
		}
		return destRect;
	}
}
