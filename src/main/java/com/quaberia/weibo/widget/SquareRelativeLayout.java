/*
 * A RelativeLayout that always lays itself out as a square whose side equals the width it is
 * given, measuring its children inside that square.
 */
package com.quaberia.weibo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

	public SquareRelativeLayout(Context context) {
		super(context);
	}

	public SquareRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A first measured size is recorded so that getMeasuredWidth returns the width the parent
		// allows; with a size hint of 0, an unspecified spec gives 0.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));

		// Measure children with the width as both dimensions to keep the view square
		int largestMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		// For example, a 300px-wide spec measures the layout and its children at 300 by 300.
		super.onMeasure(largestMeasureSpec, largestMeasureSpec);
	}
}
