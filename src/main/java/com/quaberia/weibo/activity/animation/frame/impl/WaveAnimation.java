/*
 * Moves a sprite left to right by 50 px per tick, cycling frames 1 to 4 at 0.8 scale. It rises 15
 * px per tick until its left side passes the centred position and falls 15 px per tick after that,
 * so it travels in an arc. On the first pass through the centre window, waveRect stops the sprite
 * for three up-and-down bounces and changes frameDelay to pace them. Each wrap at the right edge
 * resets posX, posY and the bounce count.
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

public class WaveAnimation extends BaseFrameAnimation {

	/**
	 * While true, horizontal motion stops and waveRect plays bounces instead.
	 */
	private boolean reachedCenter;
	/**
	 * Alternates between 0, 30 and -30 to make each bounce: up 30 px on one tick, down 30 px on
	 * the next.
	 */
	private int bounceVelocity;
	/**
	 * Counts finished bounces; only a zero count lets the centre window start a pause, so there is
	 * one pause per pass until the wrap resets it.
	 */
	private int bounceCount;

	public WaveAnimation(Context activity, Paint paint, View surfaceView, DrawThread drawThread) {
		super(activity, paint, surfaceView, drawThread);
		frameDelay = 70;
	}

	@Override
	public boolean prepare() {
		if (!super.prepare()) {
			return false;
		}
		frameTotal = 4;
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

			Rect destRect = waveRect();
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

		// This runs before frameWidth is refreshed below, so the start position uses the previous
		// frame's width.
		if (this.posX <= 0) {
			this.posX = surfaceView.getWidth() + this.frameWidth;
			this.posY = startY;
		}

		this.frameWidth = bmp.getWidth();
		this.frameHeight = bmp.getHeight();

		return bmp;
	}

	private Rect waveRect() {

		// The window is measured from the centred left position width/2 - frameWidth/2, plus or
		// minus 25 px, inclusive.
		if (surfaceView.getWidth() - posX >= surfaceView.getWidth() / 2 - frameWidth / 2 - 25
				&& surfaceView.getWidth() - posX <= surfaceView.getWidth() / 2 - frameWidth / 2 + 25) {
			if (bounceCount == 0) {
				reachedCenter = true;
			}
		}

		if (reachedCenter) {
			// The upward tick waits 300 and the downward tick 80; nothing here puts the delay back
			// to the constructor's 70.
			frameDelay = 300;
			if (bounceVelocity >= 0) {
				bounceVelocity += 30;
				posY -= bounceVelocity;
				if (bounceVelocity == 30) {
					bounceVelocity -= 60;
				}
			} else {
				frameDelay = 80;
				posY -= bounceVelocity;
				bounceVelocity = 0;
				bounceCount++;
				// The third bounce brings the count to 3, which ends the pause; horizontal motion
				// resumes on the next tick.
				if (bounceCount > 2) {
					reachedCenter = false;
				}
			}
		} else {
			if (surfaceView.getWidth() - posX > surfaceView.getWidth() / 2 - frameWidth / 2) {
				posX += -50;
				posY += -15;
			} else {
				posX += -50;
				posY += 15;
			}

		}

		Rect destRect = null;

		// Once posX reaches 0 the sprite is past the right edge; state resets for the next pass
		// and null makes draw return false for this tick.
		if (this.posX <= 0) {
			this.posX = surfaceView.getWidth() + this.frameWidth;
			this.posY = startY;
			bounceCount = 0;
		} else {
			int drawLeft = surfaceView.getWidth() - posX;
			int drawRight = drawLeft + frameWidth;

			int drawTop = posY;
			int drawBottom = drawTop + frameHeight;

			destRect = new Rect(drawLeft, drawTop, drawRight, drawBottom);
		}
		return destRect;
	}

}
