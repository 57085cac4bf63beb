/*
 * Lays its children out side by side, each as wide as the group, and moves between them by
 * scrolling its own content. onInterceptTouchEvent claims a horizontal drag past the touch slop.
 * onTouchEvent follows the finger and, on release, picks a page from the fling velocity or the
 * nearest position. Swipes and the auto-scroll runnable both pass through nextPage and showPage,
 * which start a Scroller animation that computeScroll plays out. currentPage is the state that
 * layout, swipes and the timer all read.
 */
package com.quaberia.weibo.widget.zoomview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Shows its children as pages side by side, each as wide as the group, and swipes between them.
 * With looping, the page after the last is the first; with auto scroll, the pages turn by
 * themselves every few seconds while nobody touches them.
 */
public class HorizonScrollableViewGroup extends ViewGroup {

	public interface OnPageSelectedListener {
		void onPageSelected(View page, int position);
	}

	/**
	 * Both values are milliseconds: the time between automatic turns, and the length of each snap
	 * animation.
	 */
	private static final long AUTO_SCROLL_INTERVAL = 4000;
	private static final int SNAP_DURATION = 400;

	private final Scroller scroller;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final int touchSlop;
	private final int minFlingVelocity;
	private VelocityTracker velocityTracker;

	private int currentPage;
	private boolean scrollEnabled = true;
	private boolean looping;
	private boolean autoScroll;
	private boolean dragging;
	private boolean touching;
	private float downX;
	private float lastX;
	private OnPageSelectedListener pageSelectedListener;

	/**
	 * Reposts itself on every run, so once posted it ticks every four seconds until it is removed.
	 * The checks only skip a turn, for example while a finger is down or when there is one page.
	 */
	private final Runnable autoScroller = new Runnable() {
		@Override
		public void run() {
			if (autoScroll && scrollEnabled && !touching && getChildCount() > 1) {
				showPage(nextPage(currentPage + 1));
			}
			handler.postDelayed(this, AUTO_SCROLL_INTERVAL);
		}
	};

	public HorizonScrollableViewGroup(Context context) {
		this(context, null);
	}

	public HorizonScrollableViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	public void setScrollEnabled(boolean enabled) {
		scrollEnabled = enabled;
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	public void setAutoScroll(boolean autoScroll) {
		this.autoScroll = autoScroll;
		// Removing before posting keeps at most one tick pending, so repeated calls do not speed
		// up the timer.
		handler.removeCallbacks(autoScroller);
		if (autoScroll) {
			handler.postDelayed(autoScroller, AUTO_SCROLL_INTERVAL);
		}
	}

	public void setOnPageSelectedListener(OnPageSelectedListener listener) {
		pageSelectedListener = listener;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the ticks while detached; onAttachedToWindow restarts them from the saved flag.
		handler.removeCallbacks(autoScroller);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setAutoScroll(autoScroll);
	}

	@Override
	public void removeAllViews() {
		super.removeAllViews();
		// Stops any running snap, so computeScroll does not keep scrolling toward a page that no
		// longer exists.
		scroller.forceFinished(true);
		currentPage = 0;
		scrollTo(0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// Every child gets exactly the group's width. Each height follows the child's own
			// layout params, and the group takes the tallest.
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height);
			child.measure(childWidthSpec, childHeightSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i starts at i times the width. At 1080 px, page 2 spans 2160 to 3240, so
			// scrollTo(2160) shows it.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// Only when no animation runs, so a relayout does not cut a snap short.
		if (scroller.isFinished()) {
			scrollTo(currentPage * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!scrollEnabled || getChildCount() < 2) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = ev.getX();
				dragging = false;
				touching = true;
				break;
			case MotionEvent.ACTION_MOVE:
				// Counts as a drag once the finger is more than the touch slop away horizontally
				// from where it went down. From then on the parent may not take the gesture.
				if (Math.abs(ev.getX() - downX) > touchSlop) {
					dragging = true;
					lastX = ev.getX();
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touching = false;
				dragging = false;
				break;
			default:
				break;
		}
		// Returning true takes the rest of the gesture away from the child and hands it to
		// onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!scrollEnabled || getChildCount() < 2) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				scroller.forceFinished(true);
				downX = lastX = ev.getX();
				touching = true;
				break;
			case MotionEvent.ACTION_MOVE:
				// Moving the finger left gives a positive dx, which scrolls toward later pages.
				// The clamp to 0 .. (count-1)*width stops dragging at both ends, even with
				// looping.
				int dx = (int) (lastX - ev.getX());
				lastX = ev.getX();
				int max = (getChildCount() - 1) * getWidth();
				scrollTo(Math.max(0, Math.min(max, getScrollX() + dx)), 0);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				velocityTracker.computeCurrentVelocity(1000);
				float velocity = velocityTracker.getXVelocity();
				velocityTracker.recycle();
				velocityTracker = null;
				touching = false;
				dragging = false;
				int target;
				// A positive x velocity is a rightward swipe, back one page, but only above four
				// times the system's minimum fling speed. Otherwise the page is rounded to the
				// nearest one: scrollX 1700 at width 1080 gives 1.57, which becomes page 2.
				if (velocity > minFlingVelocity * 4) {
					target = currentPage - 1;
				} else if (velocity < -minFlingVelocity * 4) {
					target = currentPage + 1;
				} else {
					target = Math.round(getScrollX() / (float) Math.max(1, getWidth()));
				}
				showPage(nextPage(target));
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * The page index for target: wrapped around with looping, otherwise held to the first and last.
	 */
	private int nextPage(int target) {
		int count = getChildCount();
		if (looping) {
			// Adding count before the second modulo keeps negative targets in range. With 4 pages,
			// -1 becomes 3 and 4 becomes 0.
			return (target % count + count) % count;
		}
		return Math.max(0, Math.min(count - 1, target));
	}

	private void showPage(int page) {
		// Animates from the current offset to the page's left edge; invalidate leads to
		// computeScroll frames. The listener is only told when the page actually changes.
		int dx = page * getWidth() - getScrollX();
		scroller.startScroll(getScrollX(), 0, dx, 0, SNAP_DURATION);
		invalidate();
		if (page != currentPage) {
			currentPage = page;
			if (pageSelectedListener != null) {
				pageSelectedListener.onPageSelected(getChildAt(page), page);
			}
		}
	}

	@Override
	public void computeScroll() {
		// Each frame jumps to the scroller's current x and asks for another frame until the
		// animation ends.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}
}
