/*
 * Draws a horizontal progress bar turned on its side, so it fills from the bottom up over a
 * feather background image. The measure and size callbacks swap width and height, so the
 * superclass lays out a bar as long as the view is tall. onDraw rotates the canvas to match.
 * Progress is painted in one fixed parsed color.
 */
package com.quaberia.weibo.widget.live.bottom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.quaberia.weibo.R;

/**
 * 竖向的羽毛进度条
 */
public class UserFeatherProgressBar extends ProgressBar {

    public UserFeatherProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        this.setBackgroundResource(R.drawable.img_star_feather);
        Color bundleIconColor = new Color();
        int color = Color.parseColor("#FFD306");
        ColorDrawable progressColor = new ColorDrawable(color);
        this.setProgressDrawable(progressColor);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    protected synchronized void onMeasure(int width, int height) {
        super.onMeasure(height, width);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth,
                                 int oldHeight) {
        super.onSizeChanged(height, width, oldWidth, oldHeight);
    }
}
