/*
 * Builds horizontal slide animations whose duration scales with distance at 4000 ms per screen
 * width, so 540 px on a 1080 px screen takes 2000 ms; fillAfter keeps the view at endX.
 */
package com.quaberia.weibo.activity.animation;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.lorrovio.lib.util.ScreenUtils;

public class TranslateAnimationFactory 
{
	public static Animation createTranslateAnimation(Context context,int startX,int endX)
	{
		Animation translateAnimation = new TranslateAnimation(startX, endX, 0, 0);
		translateAnimation.setDuration((long)(Math.abs(endX-startX)*1.0f/ScreenUtils.getScreenWidth()*4000));
		translateAnimation.setInterpolator(new TanInterpolator());
		translateAnimation.setFillAfter(true);
		return  translateAnimation;
	}

}
