package com.lorrovio.lib.widget.anim;

import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Builds the rotate and translate animations the views play.
 */
public class AnimationFactory {

    /**
     * Pivot types are the Animation.ABSOLUTE / RELATIVE_TO_SELF / RELATIVE_TO_PARENT constants.
     */
    public static Animation createRotateAnimation(int fromDegrees, int toDegrees, int pivotXType, float pivotXValue,
                                                  int pivotYType, float pivotYValue, int duration, boolean fillAfter,
                                                  Interpolator interpolator) {
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType,
                pivotYValue);
        animation.setDuration(duration);
        animation.setFillAfter(fillAfter);
        animation.setInterpolator(interpolator);
        return animation;
    }

    /**
     * Moves by pixel deltas from (fromX, fromY) to (toX, toY).
     */
    public static TranslateAnimation createTranslateAnimation(int fromX, int toX, int fromY, int toY, int duration,
                                                              boolean fillAfter) {
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
        animation.setDuration(duration);
        animation.setFillAfter(fillAfter);
        return animation;
    }

    public static Animation createTranslate(int fromX, int toX, int fromY, int toY, int duration, boolean fillAfter) {
        return createTranslateAnimation(fromX, toX, fromY, toY, duration, fillAfter);
    }
}
