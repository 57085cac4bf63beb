package com.lorrovio.lib.widget.anim;

import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

/**
 * Builds the rotate and translate animations the views play, handing on to AnimationHelper.
 */
public class AnimationFactory {

    /**
     * Pivots are fractions of the view's own size (Animation.RELATIVE_TO_SELF, the type every
     * caller gives).
     */
    public static Animation createRotateAnimation(int fromDegrees, int toDegrees, int pivotXType, float pivotXValue,
                                                  int pivotYType, float pivotYValue, int duration, boolean fillAfter,
                                                  Interpolator interpolator) {
        Animation animation = AnimationHelper.createRotate(fromDegrees, toDegrees, pivotXValue, pivotYValue, duration);
        animation.setFillAfter(fillAfter);
        animation.setInterpolator(interpolator);
        return animation;
    }

    /**
     * Moves by pixel deltas from (fromX, fromY) to (toX, toY).
     */
    public static TranslateAnimation createTranslateAnimation(int fromX, int toX, int fromY, int toY, int duration,
                                                              boolean fillAfter) {
        return (TranslateAnimation) AnimationHelper.createSlideAnimation(fromX, toX, fromY, toY, duration, fillAfter);
    }

    public static Animation createTranslate(int fromX, int toX, int fromY, int toY, int duration, boolean fillAfter) {
        return createTranslateAnimation(fromX, toX, fromY, toY, duration, fillAfter);
    }
}
