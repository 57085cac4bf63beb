package com.quaberia.weibo.widget.main.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Scroll view of the rank overview. It tells its listener about touches and every scroll step,
 * split into scrolling down the content (onScrollAt) and back up (onScrolledUp).
 */
public class RankScrollView extends ScrollView {

	public interface ScrollListener {
		/**
		 * A finger went down on the view.
		 */
		void onTouchActive();

		/**
		 * The finger left the view; moved tells whether the touch scrolled it.
		 */
		void onTouchReleased(boolean moved);

		void onScrollYChanged(int scrollY);

		/**
		 * The content moved further down to scrollY; height is the view's height.
		 */
		void onScrollAt(int height, int scrollY);

		/**
		 * The content moved back up to scrollY; height is the view's height.
		 */
		default void onScrolledUp(int height, int scrollY) {
		}

		default void onScrollChanged(int scrollX, int scrollY) {
		}
	}

	private ScrollListener scrollListener;
	private boolean movedByTouch;

	public RankScrollView(Context context) {
		super(context);
	}

	public RankScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollListener(ScrollListener listener) {
		scrollListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (scrollListener != null) {
			switch (ev.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					movedByTouch = false;
					scrollListener.onTouchActive();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					boolean result = super.onTouchEvent(ev);
					scrollListener.onTouchReleased(movedByTouch);
					return result;
				default:
					break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		movedByTouch = true;
		if (scrollListener == null) {
			return;
		}
		scrollListener.onScrollChanged(l, t);
		scrollListener.onScrollYChanged(t);
		if (t > oldt) {
			scrollListener.onScrollAt(getHeight(), t);
		} else if (t < oldt) {
			scrollListener.onScrolledUp(getHeight(), t);
		}
	}
}
