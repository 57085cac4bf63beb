/*
 * Renders one animation step onto a given Canvas, reporting success.
 */
package com.quaberia.weibo.activity.animation.base;

import android.graphics.Canvas;

public interface FrameDrawer {
    boolean draw(Canvas canvas);
}
