/*
 * Each builder makes one Android view animation, sets its duration and any start offset or fill,
 * and returns it for the caller to start; createSet groups several into one AnimationSet.
 * playMoveAnimation is the only method that starts an animation itself: it turns two screen
 * positions into deltas from the view's own place, shows the view for the flight and hides it when
 * the set ends.
 */
package com.lorrovio.lib.widget.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * Small builders for alpha, scale, rotate and slide animations, and a move of a view between two
 * screen positions.
 */
public class AnimationHelper {

    public static Animation createAlpha(float fromAlpha, float toAlpha, int duration) {
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(duration);
        return animation;
    }

    /**
     * The pivot is given as fractions of the view's own size.
     */
    public static Animation createRotate(float fromDegrees, float toDegrees, float pivotX, float pivotY, int duration) {
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, pivotX,
                Animation.RELATIVE_TO_SELF, pivotY);
        animation.setDuration(duration);
        return animation;
    }

    public static Animation createScale(float fromX, float toX, float fromY, float toY, int pivotXType,
                                        float pivotXValue, int pivotYType, float pivotYValue, int duration,
                                        int startOffset) {
        // Unlike createRotate, the pivot types come from the caller, so the pivot values are
        // fractions or pixels depending on those types.
        ScaleAnimation animation = new ScaleAnimation(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType,
                pivotYValue);
        animation.setDuration(duration);
        // The offset delays the start by that many milliseconds after startAnimation is called.
        animation.setStartOffset(startOffset);
        return animation;
    }

    public static Animation createSet(boolean shareInterpolator, Animation... animations) {
        AnimationSet set = new AnimationSet(shareInterpolator);
        // Added children play together, each with its own duration and offset; no arguments give
        // an empty set.
        for (Animation animation : animations) {
            set.addAnimation(animation);
        }
        return set;
    }

    /**
     * Slides by pixel deltas, as for a panel moving in or out.
     */
    public static Animation createSlideAnimation(float fromX, float toX, float fromY, float toY, int duration,
                                                 boolean fillAfter) {
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
        animation.setDuration(duration);
        // With fillAfter true the view stays drawn at the end delta after the animation, though
        // its laid-out position does not move.
        animation.setFillAfter(fillAfter);
        return animation;
    }

    /**
     * Flies the view from one screen position to another, playing the extra animation along, then
     * hides it. Positions are screen coordinates as getLocationOnScreen fills them.
     */
    public static void playMoveAnimation(final ImageView view, int[] from, int[] to, int duration, Animation extra) {
        // A TranslateAnimation moves relative to the view's laid-out place, so both screen points
        // are made relative to the view's own screen position: a view at (100, 500) flying from
        // (300, 900) to (300, 200) gets x 200 to 200 and y 400 to -300.
        int[] own = {0, 0};
        view.getLocationOnScreen(own);
        // false lets the move and the extra animation each keep their own interpolator.
        AnimationSet set = new AnimationSet(false);
        TranslateAnimation move = new TranslateAnimation(from[0] - own[0], to[0] - own[0], from[1] - own[1],
                to[1] - own[1]);
        move.setDuration(duration);
        set.addAnimation(move);
        if (extra != null) {
            set.addAnimation(extra);
        }
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the view again at the end of the set, so it is seen only during the
                // flight.
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.setVisibility(View.VISIBLE);
        view.startAnimation(set);
    }
}
