/*
 * Sizes a RelativeLayout to a set aspect ratio while it is measured. It takes one side from the
 * parent's spec or from a fraction of the screen, then derives the other side from it. The mode,
 * ratio and screen fractions are read from styled attributes in the constructor, and setRatio can
 * change the ratio later. onMeasure swaps both incoming specs for EXACTLY specs before
 * RelativeLayout measures, so children are laid out inside the computed box.
 */
package com.lorrovio.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.util.ScreenUtils;

public class RelativeLayoutWithRelativeScreenRatio extends RelativeLayout {
	
	/**
	 * Width divided by height; the default 4/3 makes a 400-pixel-wide layout 300 pixels tall in
	 * width mode.
	 */
	private float ratio = 4/3f;
	private int mode = MODE_WIDTH;
	/**
	 * Fractions of the screen width and height; zero or below means the parent's spec size is used
	 * for that side instead.
	 */
	private float widthRatio;
	private float heightRatio;
	
	private static final int MODE_WIDTH = 0;
	private static final int MODE_HEIGHT = 1;
	private static final int MODE_MIN =2;

	public RelativeLayoutWithRelativeScreenRatio(Context context) {
		this(context, null);
	}
	
	public RelativeLayoutWithRelativeScreenRatio(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public RelativeLayoutWithRelativeScreenRatio(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Values are read by their position in the styleable array: mode, ratio, width fraction,
		// then height fraction.
		TypedArray arr = context.obtainStyledAttributes(attrs, AppResources.Styleable.RelativeLayoutWithRelativeScreenRatio);
		mode = arr.getInt(0, MODE_WIDTH);
		ratio = arr.getFloat(1, 4 / 3f);
		widthRatio = arr.getFloat(2, 0);
		heightRatio = arr.getFloat(3, 0);
		arr.recycle();
	}
	
	/**
	 * Takes effect at the next measure pass; a value of zero or below leaves the parent's specs
	 * unchanged.
	 */
	public void setRatio(float ratio) {
		this.ratio = ratio;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (ratio > 0) {
			int width, height;
			switch(mode) {
			case MODE_WIDTH:
				if (widthRatio > 0) {
					width = (int)(ScreenUtils.getScreenWidth() * widthRatio);
				} else {
					width = MeasureSpec.getSize(widthMeasureSpec);
				}
				height = (int) (width / ratio);
				break;
			case MODE_HEIGHT:
				if (heightRatio > 0) {
					height = (int)(ScreenUtils.getScreenHeight() * heightRatio);
				} else {
					height = MeasureSpec.getSize(heightMeasureSpec);
				}
				// Example: a height of 300 with ratio 4/3 gives a width of 400.
				width = (int) (height * ratio);
				break;
			case MODE_MIN:
				// square sized by the smaller of the two sides
				if (widthRatio > 0) {
					width = (int)(ScreenUtils.getScreenWidth() * widthRatio);
				} else {
					width = MeasureSpec.getSize(widthMeasureSpec);
				}
				if (heightRatio > 0) {
					height = (int)(ScreenUtils.getScreenHeight() * heightRatio);
				} else {
					height = MeasureSpec.getSize(heightMeasureSpec);
				}
				// The ratio is not used here; a width of 500 and a height of 300 both become 300.
				width = Math.min(width, height);
				height = Math.min(width, height);
				break;
			default:
				// An unknown mode measures the layout at zero by zero.
				height = width = 0;
			}
			int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
			widthMeasureSpec = widthSpec;
			heightMeasureSpec = heightSpec;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
}
