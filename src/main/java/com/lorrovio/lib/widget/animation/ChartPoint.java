package com.lorrovio.lib.widget.animation;

/**
 * A point of a drawn shape, in pixels.
 */
public class ChartPoint {
    public final float x;
    public final float y;

    public ChartPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
