/*
 * Draws a sprite that enters just past the left edge, glides right while slowing down, halts
 * centred on frame 4 with the 5.png overlay drawn over it, then speeds up off the right edge and
 * starts again. draw calls nextFrame first, which picks the frame from the flags and sizes it, and
 * then centerRect, which moves posX and sets the hitCenter, hitLanded and returning flags that
 * nextFrame reads on the following tick. start must load 5.png from the item's folder before
 * drawing, because overlayRect takes its size from the dimensions recorded there. posX counts from
 * the right edge: the sprite's left side is drawn at view width minus posX.
 */
package com.quaberia.weibo.activity.animation.frame.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.quaberia.weibo.activity.animation.DrawThread;
import com.quaberia.weibo.activity.animation.DrawThread.AnimationItem;
import com.quaberia.weibo.activity.animation.base.BaseFrameAnimation;
import com.lorrovio.lib.util.ScreenUtils;

public class CenterLoopAnimation extends BaseFrameAnimation {

	/**
	 * Set when the sprite reaches the centre window; while it holds, centerRect stops moving the
	 * sprite and nextFrame shows frame 4 and counts eight ticks before switching to hitLanded.
	 */
	private boolean hitCenter = false;
	/**
	 * After the pause the sprite keeps frame 4, step grows by 2 each tick so it speeds up, and the
	 * centre check is blocked until the wrap clears this flag.
	 */
	private boolean hitLanded = false;
	/**
	 * While set, step shrinks by 1 each tick, so the approach slows: 50, 49, 48 px.
	 */
	private boolean returning = false;

	private boolean pendingStart = false;
	/**
	 * Pixels taken off posX per tick; it is 0 during the pause and is reset to 50 on each wrap.
	 */
	private int step = 50;
	private int pauseCounter = 0;

	private int overlayWidth;
	private int overlayHeight;

	public CenterLoopAnimation(Context activity, Paint paint, View surfaceView, DrawThread drawThread) {
		super(activity, paint, surfaceView, drawThread);
		frameDelay = 50;
	}

	@Override
	public boolean prepare() {
		if (!super.prepare()) {
			return false;
		}
		frameTotal = 5;
		// The start position depends on frameWidth, so nextFrame places the sprite once the first
		// frame has been loaded.
		pendingStart = true;
		returning = true;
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

			Rect destRect = centerRect();
			if (destRect == null) {
				return false;
			}

			canvas.drawBitmap(bmp, srcRect, destRect, paint);
			// The overlay is drawn only during the pause and the exit, on top of the sprite drawn
			// just above.
			if (hitCenter || hitLanded) {
				Paint overlayPaint = new Paint();
				overlayPaint.setAlpha(255);

				String key = folderPath + "/5.png";
				Bitmap overlayBmp = bitmapCache.get(key);
				if (overlayBmp == null) {
					overlayBmp = loadScaled(key, 0.8f, 0.8f);
					if (overlayBmp != null) {
						bitmapCache.put(key, overlayBmp);
					}
				}
				if (overlayBmp == null) {
					// A missing overlay ends this tick without scheduling another frame, the same
					// as a missing sprite frame.
					return false;
				}
				canvas.drawBitmap(overlayBmp, null, overlayRect(), overlayPaint);
			}
			// Reached only after a full draw; an exception skips this line, so no next frame is
			// scheduled even though true is returned.
			scheduleFrame(frameDelay);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public boolean start(AnimationItem item) {
		boolean ok = super.start(item);
		if (ok) {
			// The overlay dimensions are taken from the bitmap returned by loadBitmap, and that
			// bitmap is cached under this key; if it cannot be loaded, start reports failure even
			// when super.start succeeded.
			String key = item.key + "/5.png";
			Bitmap bmp = bitmapCache.get(key);
			if (bmp == null) {
				bmp = loadBitmap(key);
				if (bmp != null) {
					bitmapCache.put(key, bmp);
				}
			}
			if (bmp == null) {
				ok = false;
			} else {
				overlayWidth = bmp.getWidth();
				overlayHeight = bmp.getHeight();
			}
		}
		return ok;
	}

	@Override
	protected Bitmap nextFrame() {
		// Frames 1 to 3 cycle while the sprite moves; frame 4 replaces them during the pause and
		// the exit.
		frameIndex++;
		if (frameIndex > 3) {
			frameIndex = 1;
		}

		if (hitCenter) {
			frameIndex = 4;
			pauseCounter++;
			// pauseCounter reaches 8 on the eighth held tick, which ends the pause and starts the
			// exit.
			if (pauseCounter > 7) {
				hitCenter = false;
				hitLanded = true;
				pauseCounter = 0;
			}
		}
		if (hitLanded) {
			frameIndex = 4;
		}
		// Since prepare sets frameTotal to 5 and the index is at most 4 at this point, this only
		// matters if frameTotal is set lower.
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

		if (pendingStart) {
			// posX = width + frameWidth puts the left side at -frameWidth, so the sprite starts
			// fully hidden past the left edge.
			this.posX = surfaceView.getWidth() + this.frameWidth;
			this.posY = (int) ((surfaceView.getHeight() / 5) * 1.5f);
			pendingStart = false;
		}
		return bmp;
	}

	private Rect centerRect() {

		if (!hitCenter) {
			posX += -step;
			if (hitLanded) {
				step = step + 2;
			}
			if (returning) {
				step -= 1;
			}
		}
		// The left side of the sprite (width - posX) must be within 25 px of startX/2 -
		// frameWidth/2; hitLanded keeps the exit pass from catching here again.
		if (surfaceView.getWidth() - posX > (startX / 2 - frameWidth / 2 - 25)
				&& surfaceView.getWidth() - posX < (startX / 2 - frameWidth / 2 + 25) && !hitLanded) {
			hitCenter = true;
			// The sprite is snapped to the exact centre: with width 1080 and frameWidth 200, posX
			// = 640, so it spans 440 to 640, centred on 540.
			posX = surfaceView.getWidth() / 2 + frameWidth / 2;
			returning = false;
			step = 0;
		}
		Rect destRect = null;
		// Once posX reaches 0 the sprite has gone past the right edge; the state is reset for the
		// next pass and null is returned, so draw returns false for this tick.
		if (posX <= 0) {
			returning = true;
			hitLanded = false;
			posX = surfaceView.getWidth() + this.frameWidth;
			step = 50;
		} else {
			int drawLeft = surfaceView.getWidth() - posX;
			int drawRight = drawLeft + frameWidth;
			// The sprite's bottom edge sits at half the screen height, the same line overlayRect
			// uses.
			int drawBottom = ScreenUtils.getScreenHeight() / 2;
			int drawTop = drawBottom - frameHeight;
			destRect = new Rect(drawLeft, drawTop, drawRight, drawBottom);
		}
		return destRect;
	}

	private Rect overlayRect() {
		// Width minus half the width, minus half the overlay, centres the overlay horizontally;
		// for an odd width the centre rounds up.
		int drawLeft = surfaceView.getWidth() - surfaceView.getWidth() / 2 - overlayWidth / 2;
		int drawRight = drawLeft + overlayWidth;
		int drawBottom = ScreenUtils.getScreenHeight() / 2;
		int drawTop = drawBottom - overlayHeight;
		return new Rect(drawLeft, drawTop, drawRight, drawBottom);
	}

}
