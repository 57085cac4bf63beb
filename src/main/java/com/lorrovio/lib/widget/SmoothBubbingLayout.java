/*
 * Appends children built from data one after another along one axis and animates a linear scroll
 * so that each new child crosses the whole viewport. Children run downward, or horizontally to the
 * right, or to the left when reversed. addBubble lays a child out at once, or queues the data
 * while the newest child still lies wholly past the viewport. computeScroll moves the content on
 * each frame and calls advanceQueue, which places the next queued item once the newest child has
 * started to enter. Children that are fully scrolled past at the front are removed and handed back
 * to the factory for reuse.
 */
package com.lorrovio.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.lorrovio.lib.util.ScreenUtils;

import java.util.LinkedList;
import java.util.List;

public class SmoothBubbingLayout extends ViewGroup {

	private Scroller scroller;
	private final float density;
	private int durationUnit;
	private boolean reversed;
	private boolean horizontal;
	/**
	 * Set while the scroller runs, so computeScroll calls scrollFinishListener once, on the first
	 * frame after a run ends.
	 */
	private boolean scrolling;
	private int maxPendingItems;
	/**
	 * FIFO of data waiting for the newest child to enter the viewport.
	 */
	private List<PendingItem> pendingItems;
	private ChildViewFactory childFactory;
	/**
	 * Children removed by recycleHiddenChildren are given back one at a time as the factory's
	 * cachedView, which is null when this list is empty.
	 */
	private List<View> recycledViews = new LinkedList<View>();
	private ScrollFinishListener scrollFinishListener;

	public interface ChildViewFactory {
		/**
		 * The returned view's own layout params, if it has any, take precedence over
		 * defaultLayoutParams.
		 */
		public View buildChildView(Object data, View cachedView);
	}

	public interface ScrollFinishListener {
		public void onScrollFinished();
	}

	public SmoothBubbingLayout(Context context) {
		this(context, null);
	}

	public SmoothBubbingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.scroller = new Scroller(context, new LinearInterpolator());
		this.density = context.getResources().getDisplayMetrics().density;
		// Scroll speed in pixels per second, which is 60 dp per second. At density 2 this is 120,
		// so a 600 px scroll takes 600*1000/120 = 5000 ms.
		this.durationUnit = (int) (60 * density + 0.5f);
		this.pendingItems = new LinkedList<PendingItem>();
		this.maxPendingItems = Integer.MAX_VALUE;
	}

	private ViewGroup.LayoutParams defaultLayoutParams() {
		if (this.horizontal) {
			return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		} else {
			return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * Before the first measure the measured width is 0, so a fixed positive layout width is used,
	 * or else the screen width. MATCH_PARENT and WRAP_CONTENT are negative, so they fall through
	 * to the screen width.
	 */
	private int viewportWidth() {
		int width = getMeasuredWidth();
		if (width == 0) {
			LayoutParams layout = getLayoutParams();
			if (layout != null && layout.width > 0) {
				width = layout.width;
			} else {
				width = ScreenUtils.getScreenWidth();
			}
		}

		return width;
	}

	/**
	 * Uses the same fallback as viewportWidth, ending at ScreenUtils.dpToPx(40) when no fixed
	 * height is set.
	 */
	private int viewportHeight() {
		int height = getMeasuredHeight();
		if (height == 0) {
			LayoutParams layout = getLayoutParams();
			if (layout != null && layout.height > 0) {
				height = layout.height;
			} else {
				height = ScreenUtils.dpToPx(40);
			}
		}

		return height;
	}

	/**
	 * A child without a fixed pixel width fills the viewport width exactly in vertical mode. In
	 * horizontal mode it is unconstrained and takes its natural width.
	 */
	private int childWidthSpec(int parentWidth, View child) {
		LayoutParams layout = child.getLayoutParams();
		if (layout == null || layout.width <= 0) {
			return MeasureSpec.makeMeasureSpec(parentWidth, this.horizontal ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY);
		} else {
			return MeasureSpec.makeMeasureSpec(layout.width, MeasureSpec.EXACTLY);
		}
	}

	/**
	 * A horizontal child fills the viewport height, and a vertical child may be at most that tall.
	 * A fixed positive height is always applied exactly.
	 */
	private int childHeightSpec(int parentHeight, View child) {
		LayoutParams layout = child.getLayoutParams();
		if (layout == null || layout.height <= 0) {
			return MeasureSpec.makeMeasureSpec(parentHeight, this.horizontal ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
		} else {
			return MeasureSpec.makeMeasureSpec(layout.height, MeasureSpec.EXACTLY);
		}
	}

	/**
	 * A child counts as hidden once it lies wholly before the viewport in scroll direction: above
	 * it, left of it, or right of it when reversed.
	 */
	private boolean isChildHidden(int index) {
		if (this.horizontal) {
			return reversed ? isLeftHidden(index) : isRightHidden(index);
		} else {
			return isTopHidden(index);
		}
	}

	private boolean isTopHidden(int index) {
		return getChildAt(index).getBottom() < getScrollY();
	}

	private boolean isLeftHidden(int index) {
		return getChildAt(index).getLeft() > getScrollX() + viewportWidth();
	}

	private boolean isRightHidden(int index) {
		return getChildAt(index).getRight() < getScrollX();
	}

	/**
	 * Counts hidden children from index 0 and stops at the first visible one, then removes that
	 * many from the front. Children stay in the order they were added, so the oldest leave first.
	 */
	private void recycleHiddenChildren() {
		int childCount = getChildCount();
		int i = 0;
		while (i < childCount) {
			if (isChildHidden(i)) {
				i++;
			} else {
				break;
			}
		}

		while (i > 0) {
			View child = getChildAt(0);
			removeViewInLayout(child);
			recycledViews.add(child);
			i--;
		}
	}

	private void addChildView(Object data) {
		if (this.childFactory != null) {
			View child, cachedView = recycledViews.size() > 0 ? recycledViews.remove(0) : null;
			LayoutParams layout = (child = childFactory.buildChildView(data, cachedView)).getLayoutParams();
			if (layout == null) {
				layout = defaultLayoutParams();
			}
			// The child must be added before it is placed, because the edge helpers take the last
			// child as this new one and measure from the previous child at childCount - 2.
			addViewInLayout(child, getChildCount(), layout);
			// Measured here against the viewport because onMeasure never measures children.
			child.measure(childWidthSpec(viewportWidth(), child), childHeightSpec(viewportHeight(), child));
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			if (this.horizontal) {
				if (reversed) {
					layoutBeforeStartEdge(child, childWidth, childHeight);
				} else {
					layoutAfterEndEdge(child, childWidth, childHeight);
				}
			} else {
				layoutBelowEdge(child, childWidth, childHeight);
			}
		} else {
			throw new IllegalArgumentException("need a listener of BuildChildViewListener");
		}
	}

	private int startEdge() {
		int childCount = getChildCount();
		int ret = getScrollX();
		if (childCount > 1) {
			ret = Math.min(ret, getChildAt(childCount - 2).getLeft());
		}
		return ret;
	}

	/**
	 * Returns the larger of the viewport's far side and the previous child's right, so the new
	 * child starts off-screen without overlap. For example, with scrollX 100, width 720 and a
	 * previous right of 900 the edge is 900. With no previous child it is 820.
	 */
	private int endEdge() {
		int childCount = getChildCount();
		int ret = getScrollX() + viewportWidth();
		if (childCount > 1) {
			ret = Math.max(ret, getChildAt(childCount - 2).getRight());
		}
		return ret;
	}

	/**
	 * Vertical counterpart of endEdge, using the previous child's bottom.
	 */
	private int bottomEdge() {
		int childCount = getChildCount();
		int ret = viewportHeight() + getScrollY();
		if (childCount > 1) {
			ret = Math.max(ret, getChildAt(childCount - 2).getBottom());
		}
		return ret;
	}

	/**
	 * 从左向前排列View
	 */
	private void layoutBeforeStartEdge(View child, int childWidth, int childHeight) {
		int startEdge = startEdge();
		child.layout(startEdge - childWidth, 0, startEdge, 0 + childHeight);
	}

	/**
	 * 从右向后布局
	 */
	private void layoutAfterEndEdge(View child, int childWidth, int childHeight) {
		int endEdge = endEdge();
		child.layout(endEdge, 0, endEdge + childWidth, 0 + childHeight);
	}

	/**
	 * 从下往上布局
	 */
	private void layoutBelowEdge(View child, int childWidth, int childHeight) {
		int bottomEdge = bottomEdge();
		child.layout(0, bottomEdge, 0 + childWidth, bottomEdge + childHeight);
	}

	/**
	 * The duration is distance times 1000 over durationUnit. While a run is active, the target
	 * moves and extendDuration adds time beyond what has passed, so the run keeps the same pixel
	 * rate from startX to the new target.
	 */
	private void scrollToPosition(int newPosition) {
		if (scroller.isFinished()) {
			int position = scroller.getFinalX();
			int delta = newPosition - position;
			int duration = Math.abs((delta * 1000) / durationUnit);
			scroller.startScroll(scroller.getFinalX(), 0, delta, 0, duration);
		} else {
			scroller.setFinalX(newPosition);
			int duration = Math.abs(((newPosition - scroller.getStartX()) * 1000) / durationUnit);
			int timePassed = scroller.timePassed();
			scroller.extendDuration(duration - timePassed);
		}
	}

	/**
	 * Does what scrollToPosition does, on the y axis, with the newest child's bottom as the
	 * target.
	 */
	private void scrollVerticallyToNewest() {
		int newPosition = getChildAt(getChildCount() - 1).getBottom();
		if (scroller.isFinished()) {
			int position = scroller.getFinalY();
			int delta = newPosition - position;
			int duration = (delta * 1000) / durationUnit;
			scroller.startScroll(0, scroller.getFinalY(), 0, delta, duration);
		} else {
			scroller.setFinalY(newPosition);
			int duration = ((newPosition - scroller.getStartY()) * 1000) / durationUnit;
			int timePassed = scroller.timePassed();
			scroller.extendDuration(duration - timePassed);
		}
	}

	/**
	 * Each target leaves the newest child just past the viewport's start, so every child crosses
	 * it fully. invalidate triggers the frames that call computeScroll.
	 */
	private void scrollToNewest() {
		if (this.horizontal) {
			if (reversed) {
				scrollToPosition(getChildAt(getChildCount() - 1).getLeft() - viewportWidth());
			} else {
				scrollToPosition(getChildAt(getChildCount() - 1).getRight());
			}
		} else {
			scrollVerticallyToNewest();
		}
		invalidate();
	}

	/**
	 * True once the newest child has begun to enter the viewport, which allows the next queued
	 * item to be laid out behind it.
	 */
	private boolean needsMoreContent() {
		if (this.horizontal) {
			if (reversed) {
				return getChildAt(getChildCount() - 1).getRight() > getScrollX();
			} else {
				return getChildAt(getChildCount() - 1).getLeft() < getScrollX() + viewportWidth();
			}
		} else {
			return getChildAt(getChildCount() - 1).getTop() < (getScrollY() + viewportHeight());
		}
	}

	private void advanceQueue() {
		if (pendingItems.size() > 0 && needsMoreContent()) {
			recycleHiddenChildren();
			addChildView(pendingItems.remove(0).data);
			scrollToNewest();
		}
	}

	/**
	 * Queues only when at least two children exist and the newest one lies wholly beyond the far
	 * edge. Otherwise the caller adds the child immediately.
	 */
	private boolean queueData(Object data) {
		boolean queue = getChildCount() > 1;
		if (queue) {
			if (this.horizontal) {
				if (reversed) {
					queue = getChildAt(getChildCount() - 1).getRight() < getScrollX();
				} else {
					queue = getChildAt(getChildCount() - 1).getLeft() > getScrollX() + viewportWidth();
				}
			} else {
				queue = getChildAt(getChildCount() - 1).getTop() > (getScrollY() + viewportHeight());
			}
		}

		if (queue) {
			pendingItems.add(new PendingItem(data));

			// When the queue is over the cap, the oldest pending data is dropped.
			if (pendingItems.size() > maxPendingItems) {
				pendingItems.remove(0);
			}
		}

		return queue;
	}

	public void setHorizontal() {
		this.horizontal = true;
	}

	public void setChildFactory(ChildViewFactory childFactory) {
		this.childFactory = childFactory;
	}

	public void setScrollFinishListener(ScrollFinishListener listener) {
		this.scrollFinishListener = listener;
	}

	public void addBubble(Object data) {
		// A factory must be set first, or addChildView throws.
		if (!queueData(data)) {
			recycleHiddenChildren();
			addChildView(data);
			scrollToNewest();
		}
	}

	@Override
	public void computeScroll() {
		// Each animated frame scrolls, may place a queued child, and requests the next frame.
		if (scroller.computeScrollOffset()) {
			scrolling = true;
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			advanceQueue();
			postInvalidate();
		} else if (scrolling) {
			scrolling = false;
			if (scrollFinishListener != null) {
				scrollFinishListener.onScrollFinished();
			}
		}

		super.computeScroll();
	}

	/**
	 * Children are positioned once in addChildView and move only by scrolling, so a layout pass
	 * leaves them in place.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes whatever sizes the specs carry, whatever their mode.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	private final class PendingItem {

		private Object data;

		private PendingItem(Object data) {
			this.data = data;
		}
	}
}
