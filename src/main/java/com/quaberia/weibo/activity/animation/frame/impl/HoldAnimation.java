/*
 * Moves a sprite right to left by 50 px per tick, with its bottom at half the screen height,
 * cycling frames 1 to 4 at 0.7 scale. When posX enters a 50 px window around startX/2 +
 * frameWidth/2, advanceRect sets holding. While holding, the sprite stops and nextFrame shows
 * frame 5 until the hold count runs out, then frames cycle and movement resumes. draw must call
 * nextFrame before advanceRect, because the window and the rectangle both use the frameWidth that
 * nextFrame sets.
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

public class HoldAnimation extends BaseFrameAnimation {

	/**
	 * Set by advanceRect and cleared by nextFrame after eight held ticks; while set, posX does not
	 * move.
	 */
	private boolean holding = false;
	private int holdCounter = 0;

	public HoldAnimation(Context activity, Paint paint, View surfaceView, DrawThread drawThread) {
		super(activity, paint, surfaceView, drawThread);
		this.frameDelay = 90;
	}

	@Override
	public boolean prepare() {
		if (!super.prepare()) {
			return false;
		}
		frameTotal = 5;
		return true;
	}

	@Override
	public boolean draw(Canvas canvas) {
		try {
			Bitmap bmp = nextFrame();
			if (bmp == null) {
				return false;
			}

			Rect destRect = advanceRect();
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
		if (frameIndex > 4) {
			frameIndex = 1;
		}
		if (holding) {
			frameIndex = 5;
			holdCounter++;
			// On the eighth held tick the frame index is still 5, so the inner branch always runs:
			// it goes back to frame 1 and clears the counter for the next hold.
			if (holdCounter > 7) {
				holding = false;
				if (frameIndex > 4) {
					frameIndex = 1;
					holdCounter = 0;
				}
			}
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

	public Rect advanceRect() {

		if (!holding) {
			// After the hold ends, one 50 px step from inside the window lands past its open upper
			// bound of c+25, so the hold does not fire again on that pass.
			this.posX += 50;
		}
		if (posX > (startX / 2 + frameWidth / 2 - 25) && posX < (startX / 2 + frameWidth / 2 + 25)) {
			holding = true;
		}

		Rect destRect = null;
		// When posX reaches viewWidth + frameWidth, posX goes back to 0 and null is returned, so
		// draw returns false for that tick.
		if (posX >= viewWidth + frameWidth) {
			posX = 0;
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
