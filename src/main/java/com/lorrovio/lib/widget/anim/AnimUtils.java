/*
 * Passes alpha fades on to AnimationHelper.createAlpha, which builds an AlphaAnimation with the
 * given duration.
 */
package com.lorrovio.lib.widget.anim;

import android.view.animation.Animation;

public class AnimUtils {

    public static Animation createAlphaAnimation(int fromAlpha, int toAlpha, int duration) {
        return AnimationHelper.createAlpha(fromAlpha, toAlpha, duration);
    }
}
