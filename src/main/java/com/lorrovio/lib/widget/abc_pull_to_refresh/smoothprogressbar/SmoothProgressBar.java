/*
 * Builds a SmoothProgressDrawable from styled attributes and installs it as the indeterminate
 * drawable. Each attribute falls back to a resource default when it is absent. setInterpolator
 * keeps the ProgressBar and that drawable using the same interpolator.
 */
package com.lorrovio.lib.widget.abc_pull_to_refresh.smoothprogressbar;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BaseInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import com.lorrovio.lib.AppResources;

public class SmoothProgressBar extends ProgressBar {

    public SmoothProgressBar(Context context) {
        this(context, null);
    }

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        // The theme's smoothProgressBarStyle attribute is the default style, so views inflated
        // from XML pick up themed values before the resource defaults apply.
        this(context, attrs, AppResources.Attrs.smoothProgressBarStyle);
    }

    public SmoothProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Resources res = context.getResources();
        // Attributes are read by their index in the smoothProgressBar styleable, and each has a
        // resource fallback. The array is recycled once colorsId has been read, and it must not be
        // read after that.
        TypedArray array = context.obtainStyledAttributes(attrs, AppResources.Styleable.smoothProgressBar, defStyleAttr, 0);
        int color = array.getColor(1, res
                .getColor(AppResources.Colors.spbDefaultColor));
        int sectionsCount = array.getInteger(4, res
                .getInteger(AppResources.Integers.spbDefaultSectionsCount));
        int separatorLength = array.getDimensionPixelSize(3, res
                .getDimensionPixelSize(AppResources.Dimens.spbDefaultSeparatorLength));
        float strokeWidth = array.getDimension(2, res
                .getDimension(AppResources.Dimens.spbDefaultStrokeWidth));
        // The default speed is stored as a string resource and parsed here. A value that is not a
        // number makes Float.parseFloat throw NumberFormatException.
        float speed = array.getFloat(5, Float.parseFloat(res
                .getString(AppResources.Strings.spbDefaultSpeed)));

        int interpolatorId = array.getInteger(6, res
                .getInteger(AppResources.Integers.spbDefaultInterpolator));
        BaseInterpolator interpolator;

        // Ids 1, 2 and 3 select linear, accelerate-decelerate and decelerate. Any other value, 0
        // included, falls to accelerate. For example, 2 gives AccelerateDecelerateInterpolator.
        switch (interpolatorId) {
            case 1:
                interpolator = new LinearInterpolator();
                break;
            case 2:
                interpolator = new AccelerateDecelerateInterpolator();
                break;
            case 3:
                interpolator = new DecelerateInterpolator();
                break;
            default:
                interpolator = new AccelerateInterpolator();
                break;
        }

        boolean reversed = array.getBoolean(7, res
                .getBoolean(AppResources.Bools.spbDefaultReversed));
        boolean mirrorMode = array.getBoolean(8, res
                .getBoolean(AppResources.Bools.spbDefaultMirrorMode));

        // 0 is the fallback here and is not a valid resource id, so 0 means no color array was
        // given.
        int colorsId = array.getResourceId(9, 0);
        array.recycle();

        int[] colors = null;

        if (colorsId != 0) {
            colors = res.getIntArray(colorsId);
        }

        SmoothProgressDrawable.Builder builder = new SmoothProgressDrawable
                .Builder(context)
                .speed(speed)
                .interpolator(interpolator)
                .sectionsCount(sectionsCount)
                .separatorLength(separatorLength)
                .strokeWidth(strokeWidth)
                .reversed(reversed)
                .mirrorMode(mirrorMode);

        // A non-empty color array takes priority. A missing or empty array falls back to the
        // single color read above.
        if (colors != null && colors.length > 0) {
            builder.colors(colors);
        } else {
            builder.color(color);
        }

        // This replaces whatever indeterminate drawable the base style supplied.
        setIndeterminateDrawable(builder.build());
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        // The ProgressBar's own interpolator is set first. It is forwarded to the drawable only
        // while the indeterminate drawable is still a SmoothProgressDrawable; any other drawable
        // is left alone.
        super.setInterpolator(interpolator);

        Drawable ind = getIndeterminateDrawable();

        if (ind == null) {
            return;
        }

        if (!(ind instanceof SmoothProgressDrawable)) {
            return;
        }

        ((SmoothProgressDrawable) ind).setInterpolator(interpolator);
    }

}
