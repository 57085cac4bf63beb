/*
 * Slides a view vertically with a 250 ms translate animation, then commits the move by changing
 * the view's top or bottom margin. Each call toggles the state: a zero margin means the view
 * slides out, and a non-zero margin means it slides back and the margin returns to 0. The view's
 * layout params must be MarginLayoutParams, or the cast fails.
 */
package com.lorrovio.lib.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.lorrovio.lib.widget.anim.AnimationFactory;

/**
 * 视图滑动动画。支持上下滑动。
 */
public class ViewSlideAnimator {
	/**
	 * Uses the current height, so a view that has not been laid out yet (height 0) does not move.
	 */
	public static void slideBottom(final View view) {
		slideBottomBy(view, view.getHeight());
	}

	public static void slideTopBy(final View view, int dY) {
		final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		final boolean topMarginVisible;
		// Only the magnitude of dY is used; the direction comes from the current margin.
		final int moveBy = Math.abs(dY);
		
		if(params == null || moveBy == 0){
			return;
		}
		
		// Example: with topMargin 0 and dY 100, the view animates up 100 and ends with topMargin
		// -100; the next call animates it down 100 and restores 0.
		topMarginVisible = params.topMargin != 0;
		TranslateAnimation translate = AnimationFactory.createTranslateAnimation(
				0, 0,
				0, topMarginVisible ? moveBy : -moveBy, 250, false);
		translate.setFillBefore(true);
		translate.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			// The animation is cleared before the margin changes, so the final position comes from
			// layout rather than from the translation.
			public void onAnimationEnd(Animation animation) {
				view.clearAnimation();
				params.setMargins(0, topMarginVisible ? 0
						: -moveBy, 0, 0);
				view.requestLayout();
			}
		});
		view.startAnimation(translate);
	}

	public static void slideBottomBy(final View view, int dY) {
		final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		final boolean bottomMarginVisible;
		final int moveBy = Math.abs(dY);
		
		if(params == null || moveBy == 0){
			return;
		}
		
		// Mirror of slideTopBy: with bottomMargin 0 the view animates down by moveBy and ends with
		// bottomMargin -moveBy; a non-zero margin animates it up and resets the margin to 0.
		bottomMarginVisible = params.bottomMargin != 0;
		TranslateAnimation translate = AnimationFactory.createTranslateAnimation(
				0, 0,
				0, bottomMarginVisible ? -moveBy : moveBy, 250, false);
		translate.setFillBefore(true);
		translate.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				view.clearAnimation();
				params.setMargins(0, 0, 0, bottomMarginVisible ? 0
						: -moveBy);
				view.requestLayout();
			}
		});
		view.startAnimation(translate);
	}
}
