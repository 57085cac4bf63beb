/*
 * Tangent easing that maps 0, 0.5 and 1 to themselves, moving fastest at both ends and slowest
 * midway.
 */
package com.quaberia.weibo.activity.animation;

import android.view.animation.Interpolator;

public class TanInterpolator implements Interpolator {
	@Override
	public float getInterpolation(float x)
	{ 
		return (float)Math.tan((2*x-1)/4*Math.PI)/2 + 0.5f;
	}
}
