/*
 * Plays a numbered PNG frame sequence from a folder, centred on the view, for a fixed number of
 * passes before stopping. prepare resets the counters and sets five frames per pass. Each draw
 * call asks nextFrame for a bitmap first, because that call updates frameWidth, frameHeight and
 * the finished flag that computeDrawRect reads next. Once finished is set, computeDrawRect resets
 * the state and returns null, so draw reports false and schedules no further frame.
 */
package com.quaberia.weibo.activity.animation.base.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.quaberia.weibo.activity.animation.DrawThread;
import com.quaberia.weibo.activity.animation.base.BaseFrameAnimation;

public class FrameAnimation extends BaseFrameAnimation
{
    /**
     * Counts completed passes through the frame sequence; nextFrame compares it with maxCycles.
     */
    private int cycleCount  = 0;
    private final int maxCycles = 5;
    private boolean finished;
    private float scaleX;
    private float scaleY;
    
    public FrameAnimation(Context context, Paint paint, View surface, DrawThread drawThread)
    {
        super(context, paint, surface, drawThread);
        frameDelay = 90;
    }

    /**
     * A finished animation resets itself here and yields null so draw stops. Otherwise the frame
     * is centred horizontally, and its vertical centre sits at one third of the view height: a
     * 1080x1920 view with a 300x200 frame gives left 390, right 690, top 540, bottom 740.
     */
    private Rect computeDrawRect()
    {
        Rect rect;
        if (finished)
        {
            frameIndex = 0;
            cycleCount = 0;
            finished = false;
            frameDelay = 90;
            rect = null;
        } else
        {
            int left = surfaceView.getWidth() / 2 - frameWidth / 2;
            int right = left + frameWidth;
            int top = surfaceView.getHeight() / 3 - frameHeight / 2;
            int bottom = top + frameHeight;
            rect = new Rect(left, top, right, bottom);
        }
        return rect;
    }

    @Override
    public boolean prepare()
    {
        // Without a surface view nothing is reset and false is returned.
        boolean result = false;
        if (surfaceView != null)
        {
            frameIndex = 0;
            cycleCount = 0;
            finished = false;
            // The view size is read here, so prepare needs a laid-out view with a non-zero size.
            startX = surfaceView.getWidth();
            startY = surfaceView.getHeight() / 5;
            
            minX = 0;
            maxY = surfaceView.getHeight();
            posX = 0;
            posY = startY;
            
            viewWidth = surfaceView.getWidth();
            viewHeight = surfaceView.getHeight();
            frameTotal = 5;
            scaleX = 1.0f;
            scaleY = 1.0f;
            result = true;
        }
        return result;
    }

    @Override
    public boolean draw(Canvas canvas)
    {
        try
        {
            Bitmap bm = nextFrame();
            if (bm==null){
                return false;
            }
            // The rect depends on the size of the bitmap just loaded, so it must be computed after
            // nextFrame.
            Rect rect = computeDrawRect();
            if (null==rect)
            {
                return false;
            }
            canvas.drawBitmap(bm, null, rect, paint);
            // The next frame is only scheduled after a successful draw, so a null bitmap or rect
            // ends the loop.
            scheduleFrame(frameDelay);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected Bitmap nextFrame()
    {
        // frameIndex runs from 1 to frameTotal. Going past the end wraps it to 1 and counts a
        // pass. After the fifth wrap finished is set, so frames 1 to 5 are drawn five times (25
        // frames), and the sixth frame 1 is loaded but never drawn.
        frameIndex++;
        if (frameIndex > frameTotal)
        {
            frameIndex = 1;
            cycleCount++;
            if (cycleCount >= maxCycles)
            {
                finished = true;
            }
        }
        // Builds a name such as folderPath + "/3.png" for frame 3.
        String path = folderPath + '/' + frameIndex + ".png";
        Bitmap bm = bitmapCache.get(path);
        if (bm == null)
        {
            // Only successful loads are cached, so a missing file is retried on every pass.
            bm = loadScaled(path, scaleX, scaleY);
            if (bm != null)
            {
                bitmapCache.put(path, bm);
            }
        }
        if (bm == null)
            return null;
        
        bm = scaleBitmap(bm, scaleX, scaleY);
        if (bm == null)
            return null;
        
        // Stores the bitmap's size for computeDrawRect to centre it.
        frameWidth = bm.getWidth();
        frameHeight = bm.getHeight();
        return bm;
    }
}
