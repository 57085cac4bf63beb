/*
 * Drives a shape animator frame by frame. A running shapeFrameIndex is passed on each draw, and a
 * successful frame is followed by a fixed pause. start must run first so that the animator is
 * initialised with the item's count and bitmap.
 */
package com.quaberia.weibo.activity.animation.base.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.quaberia.weibo.activity.animation.DrawThread;
import com.quaberia.weibo.activity.animation.base.BaseFrameAnimation;
import com.lorrovio.lib.widget.animation.GiftShapeAnimator;

/**
 * Hands drawing to a GiftShapeAnimator and keeps frames at least 50 ms apart.
 */
public class TimedAnimation extends BaseFrameAnimation {
    private long lastFrameTime = 0L;
    private GiftShapeAnimator drawer;

    /**
     * Starts at 0 and is given both to init in start and to every draw, then advanced once per
     * frame.
     */
    private int shapeFrameIndex;
    public TimedAnimation(Context context, Paint paint, View surface, DrawThread drawThread) {
        super(context, paint, surface, drawThread);
        drawer = new GiftShapeAnimator();
    }

    @Override
    public boolean draw(Canvas canvas) {
        try {
            // On success the thread sleeps another 50 ms. A false result from the animator, or an
            // interrupt, makes draw return false.
            boolean success = drawThrottled(canvas);
            if (success) {
                Thread.sleep(50L);
                return true;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean start(DrawThread.AnimationItem item) {
        // The item count is cast to int before it reaches the animator; start always reports true.
        drawer.init(context, shapeFrameIndex, (int) item.count,item.bitmap);
        return true;
    }

    public boolean drawThrottled(Canvas canvas) {
        long currTime = System.currentTimeMillis();
        // For example, if the last frame was at 1000 ms and now is 1030 ms, it sleeps 50 - 1030 +
        // 1000 = 20 ms. The sleep branch leaves lastFrameTime unchanged, so the next call still
        // measures from the last frame that passed the check.
        if (currTime - lastFrameTime >= 50L) {
            lastFrameTime = System.currentTimeMillis();
        } else {
            try {
                Thread.sleep(50L - System.currentTimeMillis() + lastFrameTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolean drawn = drawer.draw(canvas, shapeFrameIndex);
        shapeFrameIndex++;
        return drawn;
    }
}
