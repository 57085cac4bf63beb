package com.lorrovio.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Empty view that takes the width offered and a height of width / ratio, keeping room for content
 * of that aspect ratio. A ratio of zero or less leaves the normal measuring in place.
 */
public class FixedAspectRatioView extends View {
    private float ratio = 4 / 3f;

    public FixedAspectRatioView(Context context) {
        super(context);
    }

    public FixedAspectRatioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, (int) (width / ratio));
    }
}
