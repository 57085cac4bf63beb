package com.lorrovio.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Linear layout that limits its measured size relative to the screen when its width is
 * measured AT_MOST. If the device is in portrait mode, this layout will be at most 90% wide
 * and 85% tall. If the device is in landscape mode, it will be at most 85% wide and 90% tall.
 */
public class WeightedLinearLayout extends LinearLayout {

    public WeightedLinearLayout(Context context) {
        super(context);
    }

    public WeightedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(final int origWidthMeasureSpec, int origHeightMeasureSpec) {
        final DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        final int screenWidth = metrics.widthPixels;
        final int screenHeight = metrics.heightPixels;
        // Portrait means the width is less than the height.
        final boolean portrait = screenWidth < screenHeight;
        final int origWidthMode = MeasureSpec.getMode(origWidthMeasureSpec);

        float widthWeight = 0.85f, heightWeight = 0.9f;
        if (portrait) {
            widthWeight = 0.9f;
            heightWeight = 0.85f;
        }

        // This does the real measurement work
        super.onMeasure(origWidthMeasureSpec, origHeightMeasureSpec);

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        int widthSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
        boolean remeasure = false;

        // Re-measure if we went beyond our weight
        if (origWidthMode == MeasureSpec.AT_MOST) {
            if (widthWeight > 0.0f) {
                final int newWidth = (int) (screenWidth * widthWeight);
                if (measuredWidth > newWidth) {
                    widthSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
                    remeasure = true;
                }
            }
            if (heightWeight > 0.0f) {
                final int newHeight = (int) (screenHeight * heightWeight);
                if (measuredHeight > newHeight) {
                    heightSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
                    remeasure = true;
                }
            }
        }

        if (remeasure) {
            // The second pass uses EXACTLY specs, keeping the measured size of any dimension that
            // was not capped.
            super.onMeasure(widthSpec, heightSpec);
        }
    }
}
