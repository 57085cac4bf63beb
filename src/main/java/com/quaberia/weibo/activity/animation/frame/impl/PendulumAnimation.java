/*
 * Swings a sprite across the view. On the way out, posX grows by 50 per tick, so the sprite moves
 * left and drops 15 px. Near the centre it pauses on frame 3. Once posX reaches viewWidth, it
 * turns back: the frames are mirrored, it moves right by 50, and it drops 20 px per tick.
 * swingRect sets the reachedCenter and reversing flags that nextFrame reads on the next tick, and
 * nextFrame sets the frame size that swingRect uses on the same tick. When posX falls below 0, the
 * flags and posY are reset and null is returned for that tick.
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

public class PendulumAnimation extends BaseFrameAnimation {

	/**
	 * True on the way back; it selects the mirrored frames and the rightward, steeper motion.
	 */
	private boolean reversing;
	private boolean reachedCenter;
	/**
	 * Counts paused ticks; once it passes 10, the pause ends, so frame 3 is held for 11 ticks.
	 */
	private int pauseCounter;

	protected Map<String, Bitmap> mirroredFrames = new HashMap<String, Bitmap>();

	public PendulumAnimation(Context activity, Paint paint, View surfaceView, DrawThread drawThread) {
		super(activity, paint, surfaceView, drawThread);
		this.frameDelay = 40;
	}

	@Override
	public boolean prepare() {
		// reversing and posY are reset even if super.prepare fails, but frameTotal is set only
		// when it succeeds.
		boolean ok = super.prepare();
		this.reversing = false;
		this.posY = 0;
		if (ok) {
			frameTotal = 3;
		}
		return ok;
	}

	@Override
	public boolean draw(Canvas canvas) {
		try {
			Bitmap bmp = nextFrame();
			if (bmp == null) {
				return false;
			}

			Rect srcRect = null;

			Rect destRect = swingRect();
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
		frameIndex++;
		// Frames 1 and 2 alternate while moving; frame 3 is used only during the centre pause.
		if (frameIndex > 2) {
			frameIndex = 1;
		}
		if (reachedCenter) {
			frameIndex = 3;
			pauseCounter++;
			if (pauseCounter > 10) {
				pauseCounter = 0;
				reachedCenter = false;
			}
		}

		String key = folderPath + "/" + frameIndex + ".png";
		Bitmap bmp = bitmapCache.get(key);
		if (bmp == null) {
			bmp = loadScaled(key, 0.8f, 0.8f);
			if (bmp != null) {
				bitmapCache.put(key, bmp);
			}
		}
		// Mirrored frames are cached per path in mirroredFrames, so each frame is flipped once; a
		// failed flip yields null and ends the run.
		if (reversing && bmp != null) {
			Bitmap newBmp = mirroredFrames.get(key);
			if (newBmp == null) {
				newBmp = flipHorizontal(bmp);
				if (newBmp != null) {
					mirroredFrames.put(key, newBmp);
				}
			}
			bmp = newBmp;
		}
		if (bmp == null) {
			return null;
		}

		this.frameWidth = bmp.getWidth();
		this.frameHeight = bmp.getHeight();
		return bmp;
	}

	private Rect swingRect() {
		if (reversing) {
			this.posX += -50;
			this.posY += 20;
		} else {
			// While paused at the centre, the sprite does not move forward; the way back never
			// pauses.
			if (!reachedCenter) {
				if (this.posX < this.viewWidth / 2 + this.frameWidth / 2) {
					posX += 50;
					this.posY += 15;
				} else {
					posX += 50;
					this.posY += 15;
				}
			}
		}
		Rect destRect = null;
		// The way back has gone past the right edge; the sprite starts forward again from the top,
		// and null is returned for this tick.
		if (this.posX < 0) {
			reversing = false;
			this.posY = 0;
		} else {
			// The window is inclusive, 51 px wide around viewWidth/2 + frameWidth/2; a sprite with
			// frameWidth 200 in a view 1080 wide pauses for posX from 615 to 665.
			if (this.posX <= this.viewWidth / 2 + this.frameWidth / 2 + 25
					&& this.posX >= this.viewWidth / 2 + this.frameWidth / 2 - 25) {
				if (!reversing) {
					reachedCenter = true;
				}
			}
			// The sprite turns once its left side reaches the view's left edge; this frame is
			// still drawn at that position.
			if (this.posX >= this.viewWidth) {
				reversing = true;
			}
			int drawLeft = viewWidth - posX;
			int drawRight = drawLeft + frameWidth;
			int drawTop = posY;
			int drawBottom = drawTop + frameHeight;
			destRect = new Rect(drawLeft, drawTop, drawRight, drawBottom);
		}
		return destRect;
	}
}
