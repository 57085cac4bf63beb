/*
 * Cycles frames 1 to 6 at 0.8 scale while posX grows by 20 per tick, with the sprite's bottom at
 * half the screen height. draw calls nextFrame first so the rectangle uses the size of the frame
 * just loaded.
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

/**
 * 从右侧移动到左侧
 */
public class ScrollAnimation2 extends BaseFrameAnimation {

	public ScrollAnimation2(Context activity, Paint paint, View surfaceView, DrawThread drawThread) {
		super(activity, paint, surfaceView, drawThread);
		frameDelay = 50;
	}

	@Override
	public boolean prepare() {
		if (!super.prepare()) {
			return false;
		}
		frameTotal = 6;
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

			Rect destRect = scrollRect();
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
		// Each frame path is scaled once and then taken from bitmapCache; a frame that fails to
		// load returns null, and draw then returns false.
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
		return bmp;
	}

	private Rect scrollRect() {
		this.posX += 20;
		Rect destRect = null;
		// With viewWidth 1080 and frameWidth 200, a pass takes 64 ticks before posX reaches 1280
		// and goes back to 0; null is returned on that tick.
		if (this.posX >= this.viewWidth + this.frameWidth) {
			this.posX = 0;
			this.posY = startY;
		} else {
			// The horizontal position is measured from viewWidth here, not from the surface view's
			// current width.
			int drawLeft = viewWidth - posX;
			int drawRight = drawLeft + frameWidth;
			int drawBottom = ScreenUtils.getScreenHeight() / 2;
			int drawTop = drawBottom - frameHeight;
			destRect = new Rect(drawLeft, drawTop, drawRight, drawBottom);
		}
		return destRect;
	}
}
