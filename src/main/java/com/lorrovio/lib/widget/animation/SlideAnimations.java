package com.lorrovio.lib.widget.animation;

import android.view.animation.Animation;

import com.lorrovio.lib.widget.anim.AnimationHelper;

public class SlideAnimations {

    /**
     * Slides by pixel deltas from (fromX, fromY) to (toX, toY).
     */
    public static Animation createSlideAnimation(int fromX, int toX, int fromY, int toY, int duration,
                                                 boolean fillAfter) {
        return AnimationHelper.createSlideAnimation(fromX, toX, fromY, toY, duration, fillAfter);
    }
}
