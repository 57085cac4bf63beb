/*
 * Keeps one GradientDrawable as background; colours go into it and its radius follows the height.
 */
package com.quaberia.weibo.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view whose background colour is drawn as a rounded rectangle with half-height corners.
 */
public class RoundTextView extends TextView {
	private final GradientDrawable background = new GradientDrawable();

	public RoundTextView(Context context) {
		this(context, null);
	}

	public RoundTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackground(background);
	}

	/**
	 * Colouring the drawable instead keeps the rounded shape, which a plain colour background
	 * would replace.
	 */
	@Override
	public void setBackgroundColor(int color) {
		background.setColor(color);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Height 40 gives radius 20, making both ends semicircles.
		background.setCornerRadius(h / 2f);
	}
}
