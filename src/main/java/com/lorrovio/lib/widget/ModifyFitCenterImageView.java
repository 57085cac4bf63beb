package com.lorrovio.lib.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that scales its image to the view's width, keeping the aspect ratio, and centres it
 * vertically; a taller image is cropped at top and bottom, a wider one fills the width.
 */
public class ModifyFitCenterImageView extends ImageView {

    public ModifyFitCenterImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public ModifyFitCenterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        updateMatrix();
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    private void updateMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0 || drawable.getIntrinsicWidth() <= 0
                || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float scale = viewWidth / (float) drawable.getIntrinsicWidth();
        float dy = (viewHeight - drawable.getIntrinsicHeight() * scale) / 2f;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(0, dy);
        setImageMatrix(matrix);
    }
}
