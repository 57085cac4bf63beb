/*
 * Forwards each onScrollChanged call, after the default handling, to a single optional listener.
 */
package com.quaberia.weibo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view that reports each change of its scroll position.
 */
public class ComputableHorizontalScrollView extends HorizontalScrollView {

	/**
	 * Receives the new and previous scroll offsets in pixels. Setting another listener replaces
	 * the old one; null stops the calls.
	 */
	public interface OnScrollListener {
		void onScrolled(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
	}

	private OnScrollListener onScrollListener;

	public ComputableHorizontalScrollView(Context context) {
		super(context);
	}

	public ComputableHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		onScrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			onScrollListener.onScrolled(l, t, oldl, oldt);
		}
	}
}
