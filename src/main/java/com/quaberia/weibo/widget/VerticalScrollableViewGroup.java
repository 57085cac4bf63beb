/*
 * Shows its children as full-height pages stacked vertically and moves between them by animating
 * the group's own vertical scroll offset with a Scroller. onInterceptTouchEvent and onTouchEvent
 * drag the content, then a fling or snapToNearestPage picks a page and scrollToPage starts the
 * animation. computeScroll drives that animation frame by frame and, once it ends, settles
 * currentPage and notifies the listener. Moving past the first or last page wraps around:
 * scrollDirection tells dispatchDraw to paint a cached bitmap of the opposite end page beyond the
 * edge, and computeScroll then jumps to the real page. A Handler advances one page every two
 * seconds while no finger is down, and it is rescheduled after each touch ends.
 */
package com.quaberia.weibo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * Pages are indexed by child order; once settled, page n sits at scrollY n * getHeight().
 */
public class VerticalScrollableViewGroup extends FrameLayout {
    private Scroller scroller;
    /**
     * Index of the page shown at rest; after construction only computeScroll changes it, clamped
     * to 0..childCount-1.
     */
    private int currentPage;
    /**
     * Left at its default 0 here, so initView starts the group on the first child.
     */
    private int startPage;
    /**
     * Page an animation is heading to, already wrapped into range; -1 means no page change is
     * pending, which dispatchDraw and onRequestFocusInDescendants test.
     */
    private int targetPage = -1;
    private boolean scrollEnabled = true;
    private PageChangeListener pageChangeListener;
    /**
     * With -1, dispatchDraw paints the last page's cached bitmap one height above the top; with 1,
     * it paints the first page's bitmap just after the last page. disableChildrenCache resets it
     * to 0.
     */
    private int scrollDirection = 0; // 0 : 未复制首尾,-1 : 向上,1 : 向下

    /**
     * True while a finger is down; the auto-scroll handler skips its advance while it is set.
     */
    private boolean touching = false;
    /**
     * Decides only whether handleMessage reschedules the next two-second tick.
     */
    private boolean autoScrollEnabled = true; // 自动滚动

    public VerticalScrollableViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VerticalScrollableViewGroup(Context context, AttributeSet attrs,
                                       int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // DecelerateInterpolator makes page animations start fast and ease out.
        scroller = new Scroller(getContext(), new DecelerateInterpolator());
        currentPage = startPage;
        // Twice the system touch slop, so a gesture must travel further than usual before it
        // counts as a move.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() << 1;
    }

    /**
     * Picks the page that contains the view's vertical center and animates to it. A center above
     * the first page yields -1 and one below the last yields childCount, which scrollToPage wraps
     * to the last and first page. Example: height 100 and scrollY 160 give (160+50)/100 = 2; a
     * zero height gives page 0 instead of dividing by zero.
     */
    private void snapToNearestPage() {
        final int height = getHeight();
        final int halfHeight = height >> 1;
        final int center = halfHeight + getScrollY();
        final int childCount = getChildCount();
        int whichPage;
        if (center < 0) {
            // 第一页以上
            whichPage = -1;
        } else if (center > childCount * height) {
            // 最后页以下
            whichPage = childCount;
        } else {
            // 正常情况下计算获得
            whichPage = height > 0 ? (getScrollY() + (height / 2)) / height : 0;
        }
        scrollToPage(whichPage);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Accepts a page one step outside 0..childCount-1 to request wrap-around. The distance uses
     * the unwrapped index, so the animation reaches the copy drawn beyond the edge, while
     * targetPage gets the wrapped index that computeScroll settles on. Example: with three pages
     * of height 100 at scrollY 200, page 3 gives newY 100, direction 1 and targetPage 0; when it
     * finishes, computeScroll jumps to scrollY 0.
     */
    public void scrollToPage(int page) {
        // A new request replaces the animation in progress instead of queueing behind it.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }

        boolean pageChanged = page != currentPage;
        // Index of the last page, not a count.
        final int childCount = getChildCount() - 1;

        final int newY = page * getHeight() - getScrollY();

        // Resting exactly on the requested page starts nothing, and targetPage stays -1.
        if (pageChanged || newY != 0) {
            // Turns on child drawing caches, which the wrap-around drawing reads as bitmaps.
            enableChildrenCache();

            if (page < 0) { // 向下复制尾部
                scrollDirection = -1;
                page = childCount;
            } else if (page > childCount) { // 向上复制首部
                scrollDirection = 1;
                page = 0;
            } else {
                scrollDirection = 0;
            }

            targetPage = page;

            // Drops focus from the page being left, but only when the page actually changes.
            View focusedChild = getFocusedChild();
            if (focusedChild != null && pageChanged
                    && focusedChild == getChildAt(currentPage)) {
                focusedChild.clearFocus();
            }

            // 动画时间为滚动距离乘以 5
            scroller.startScroll(0, getScrollY(), 0, newY, 5 * Math.abs(newY));

            // The redraw makes computeScroll start pulling offsets from the scroller.
            invalidate();
        }
    }

    /**
     * Enables drawing caches on every child; dispatchDraw needs getDrawingCache() of the first or
     * last child to paint its wrap-around copy.
     */
    void enableChildrenCache() {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View layout = getChildAt(i);
            layout.setDrawingCacheEnabled(true);
            if (layout instanceof ViewGroup) {
                ((ViewGroup) layout).setAlwaysDrawnWithCacheEnabled(true);
            }
        }
    }

    /**
     * Runs when an animation settles. It resets scrollDirection so no edge copy is painted and
     * stops forcing ViewGroup children to draw from cache, while their drawing cache stays
     * enabled.
     */
    void disableChildrenCache() {
        scrollDirection = 0;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View layout = getChildAt(i);
            if (layout instanceof ViewGroup) {
                ((ViewGroup) layout).setAlwaysDrawnWithCacheEnabled(false);
            }
        }
    }

    @Override
    public void computeScroll() {
        // While the animation runs, the view moves to the scroller's current offset each frame.
        if (scroller.computeScrollOffset()) {
            final int oldX = getScrollX();
            final int oldY = getScrollY();
            final int x = scroller.getCurrX();
            final int y = scroller.getCurrY();
            // scrollTo with an unchanged position would not redraw, so invalidate keeps frames,
            // and with them further computeScroll calls, coming.
            if (x == oldX && y == oldY) {
                // 位置未变化时只重绘
                invalidate();
            } else {
                scrollTo(scroller.getCurrX(), scroller.getCurrY());
            }
        } else if (targetPage != -1) {
            // 滚动结束
            currentPage = Math.max(0,
                    Math.min(targetPage, getChildCount() - 1));
            // Clearing targetPage makes later computeScroll calls skip this branch until
            // scrollToPage sets it again; currentPage was just clamped into 0..childCount-1.
            targetPage = -1;
            disableChildrenCache();
            final int oldX = getScrollX();
            final int oldY = getScrollY();
            // 最终设置过
            final int newY = currentPage * getHeight();
            // Snaps to the exact page offset. After a wrap-around this is a jump, e.g. from
            // scrollY 300 (the first page's copy below the last of three) to 0, where the real
            // first page looks the same.
            if (oldY != newY) {
                scrollTo(oldX, newY);
            }
            // Fires after every settled animation, including one that only re-centred the same
            // page.
            if (pageChangeListener != null) {
                pageChangeListener.onPageChanged(this, currentPage);
            }
        }
    }

    /**
     * At rest only the current page is drawn, since it alone fills the view. While dragging or
     * animating toward an adjacent or wrapped target, only the current and target pages are drawn;
     * in any other moving case every child is drawn. When scrollDirection is set, the end page is
     * painted from its drawing cache at -height or at height * childCount, because the real child
     * sits at the other end of the stack.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 要渲染内容...
        if (getChildCount() == 0) {
            return;
        }
        // 绘制子类内容
        if (touchState != SCROLL_STATE_DRAGGING && targetPage == -1) {
            final View v = getChildAt(currentPage);
            drawChild(canvas, v, getDrawingTime());
        } else {
            final long drawingTime = getDrawingTime();
            if (targetPage >= 0 && targetPage < getChildCount()
                    && (Math.abs(currentPage - targetPage) == 1 || scrollDirection != 0)) {
                final View currentView = getChildAt(currentPage);
                final View toView = getChildAt(targetPage);
                drawChild(canvas, currentView, drawingTime);

                // --------------------------复制首尾
                if (scrollDirection == 0) {
                    drawChild(canvas, toView, drawingTime);
                } else {
                    final Paint paint = new Paint();
                    if (scrollDirection < 0) {
                        // 向上超过顶部，则绘制底部
                        if (toView.getDrawingCache() != null) {
                            canvas.drawBitmap(toView.getDrawingCache(),
                                    toView.getLeft(), -getHeight(), paint);
                        }
                    } else {
                        // 向下超过底部时,则绘制头部
                        if (toView.getDrawingCache() != null) {
                            canvas.drawBitmap(
                                    toView.getDrawingCache(),
                                    toView.getLeft(),
                                    getHeight() * getChildCount(), paint);
                        }
                    }
                }
                // --------------------------复制首尾
            } else {
                // 绘制子View
                final int N = getChildCount();
                for (int i = 0; i < N; i++) {
                    drawChild(canvas, getChildAt(i), drawingTime);
                }

                // --------------------------复制首尾
                if (scrollDirection != 0) {
                    final Paint paint = new Paint();
                    if (scrollDirection < 0) {
                        // 向上超过顶部，则绘制底部
                        final View v = getChildAt(getChildCount() - 1);
                        if (v.getDrawingCache() != null) {
                            canvas.drawBitmap(v.getDrawingCache(), v.getLeft(),
                                    -getHeight(), paint);
                        }
                    } else {
                        // 向下超过底部时,则绘制头部
                        final View v = getChildAt(0);
                        if (v.getDrawingCache() != null) {
                            canvas.drawBitmap(v.getDrawingCache(), v.getLeft(),
                                    getHeight() * getChildCount(), paint);
                        }
                    }
                }
                // --------------------------复制首尾
            }
        }
    }

    /**
     * Left and right focus moves that no child handled step to the previous or next page without
     * wrapping; at either end the move goes to the superclass.
     */
    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        boolean handled = false;
        if (direction == View.FOCUS_LEFT) {
            if (getCurrentPage() > 0) {
                handled = true;
                scrollToPage(getCurrentPage() - 1);
            }
        } else if (direction == View.FOCUS_RIGHT) {
            if (getCurrentPage() < getChildCount() - 1) {
                handled = true;
                scrollToPage(getCurrentPage() + 1);
            }
        }
        if (handled) {
            return true;
        } else {
            return super.dispatchUnhandledMove(focused, direction);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending auto-scroll tick so the handler does not scroll a detached view.
        autoScrollHandler.removeMessages(1);
    }

    /**
     * touchState values; DRAGGING makes both touch methods treat moves as page drags.
     */
    static final int SCROLL_STATE_IDLE = 0;
    static final int SCROLL_STATE_DRAGGING = 1;
    private int touchState;
    /**
     * Set at ACTION_DOWN by onInterceptTouchEvent; onTouchEvent also updates lastY on each drag
     * step.
     */
    private float lastX;
    private float lastY;
    private int touchSlop;
    private boolean pendingLongPress; // 是否长按

    /**
     * Intercepts once the gesture becomes a vertical drag, or at ACTION_DOWN while the scroller is
     * still animating, so a touch can catch a moving page. Up and cancel reset state, schedule the
     * next auto-advance two seconds later and return false so the child keeps the event.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        /*
         * This method JUST determines whether we want to intercept the motion.
		 * If we return true, onMotionEvent will be called and we do the actual
		 * scrolling there.
		 */
        // Shortcut the most recurring case: the user is in the dragging
        // state and he is moving his finger. We want to intercept this
        // motion.
        // 捕获移动
        final int action = ev.getAction();
        if ((action == MotionEvent.ACTION_MOVE)
                && (touchState != SCROLL_STATE_IDLE)) {
            return true; // 捕获到事件 将调用该 View的onTouchEvent
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                // 继续
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchState = SCROLL_STATE_IDLE;
                pendingLongPress = false;
                touching = false;

                /** 2秒后再开始滚动 **/
                autoScrollHandler.removeMessages(1);
                autoScrollHandler.sendEmptyMessageDelayed(1, 2000L);

                return false;
        }
        final float x = ev.getX();
        final float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                lastX = x;
                lastY = y;
                pendingLongPress = true;
                // A finger landing mid-animation counts as a drag at once, so the touch takes over
                // the moving content.
                touchState = scroller.isFinished() ? SCROLL_STATE_IDLE
                        : SCROLL_STATE_DRAGGING;
                // Pauses auto-advance until the finger lifts.
                touching = true;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Horizontal movement past the slop cancels the long press but never starts a
                // drag; only yMoved can.
                boolean xMoved = (int) Math.abs(x - lastX) > touchSlop;
                boolean yMoved = (int) Math.abs(y - lastY) > touchSlop;
                if (xMoved || yMoved) {
                    // Scroll if the user moved far enough along the Y axis
                    if (yMoved) {
                        // With scrolling disabled, a drag still starts once the finger has moved
                        // more than one eighth of the height, e.g. 51 px on a 400 px view.
                        if (scrollEnabled) {
                            touchState = SCROLL_STATE_DRAGGING;
                            enableChildrenCache();
                        } else {
                            // 当前页滑动到末尾
                            if ((int) Math.abs(y - lastY) > (getHeight() >> 3)) {
                                touchState = SCROLL_STATE_DRAGGING;
                            } else {
                                touchState = SCROLL_STATE_IDLE;
                            }
                        }
                    }
                    if (pendingLongPress) { // 取消长按
                        pendingLongPress = false;
                        // Movement past the slop on either axis cancels a pending long press on
                        // the visible page.
                        getChildAt(currentPage).cancelLongPress();
                    }
                }
                break;
            }
        }
        if (action == MotionEvent.ACTION_DOWN
                || action == MotionEvent.ACTION_MOVE) {
            // Keeps ancestors from taking over a gesture that started here.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // The only time we want to intercept motion events is if we are in the
        // drag mode.
        return touchState != SCROLL_STATE_IDLE;
    }

    /**
     * Stacks children top to bottom, each slot as tall as the tallest visible child; a GONE child
     * is skipped but keeps its index, leaving an empty slot. Example: heights 120 and 150 give
     * slots 0-150 and 150-300. Page offsets elsewhere use getHeight(), so they match these slots
     * when the group is as tall as its tallest child.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int heightSize = 0;
        final int N = getChildCount();
        for (int c = 0; c < N; c++) {
            final View child = getChildAt(c);
            if (child.getVisibility() == GONE) {
                continue;
            }
            final int h = child.getMeasuredHeight();
            heightSize = Math.max(heightSize, h);
        }
        for (int c = 0; c < N; c++) {
            final View child = getChildAt(c);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(0, heightSize * c, child.getMeasuredWidth(), heightSize
                    * (c + 1));
        }
    }

    /**
     * Returns false whether or not the chosen child accepted focus.
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction,
                                                  Rect previouslyFocusedRect) {
        // 焦点交给目标页，没有目标页时交给当前页
        final int focusDest = targetPage != -1 ? targetPage : currentPage;
        final View child = getChildAt(focusDest);
        if (child != null) {
            child.requestFocus(direction, previouslyFocusedRect);
        }
        return false;
    }

    /**
     * Message 1 is the auto-advance tick; the Handler runs on the looper of the thread that
     * created the view.
     */
    private Handler autoScrollHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            /**
             * 每隔2秒自动滑动
             */
            if (!touching && getChildCount() > 1) {
                // On the last page this requests childCount, which scrollToPage wraps to the first
                // page by way of the copy drawn below.
                scrollToPage(currentPage + 1);
            }
            // Reposts itself, so after a touch-up posts the first tick, the cycle continues every
            // two seconds.
            if (autoScrollEnabled) {
                autoScrollHandler.removeMessages(1);
                autoScrollHandler.sendEmptyMessageDelayed(1, 2000L);
            }
        }
    };

    /**
     * Fling threshold in pixels per second, the unit computeCurrentVelocity(1000) reports.
     */
    private final static int RUN_SCROLL_SNAP_VELOCITY = 200;
    /**
     * Created on the first event and recycled only when a drag ends.
     */
    private VelocityTracker velocityTracker;

    /**
     * Moves the content with the finger while dragging. On release it picks the previous or next
     * page by fling velocity, or snaps to the nearest page, and it consumes every event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0) {
            return super.onTouchEvent(ev);
        }

        if (velocityTracker == null) {
            // 获取滑动速度
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        final int action = ev.getAction();
        final float y = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // Stops the running page animation so the finger takes over.
                scroller.abortAnimation();
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrollEnabled && touchState == SCROLL_STATE_DRAGGING) {
                    // Positive when the finger moves up, which scrolls toward later pages.
                    int deltaY = (int) (lastY - y);
                    lastY = y;
                    // Upward drags are not clamped; at or above the top, scrollDirection -1 makes
                    // the last page's copy appear above the first.
                    if (deltaY < 0) {
                        // 向上超过顶部，则绘制底部
                        if (getScrollY() <= 0) {
                            scrollDirection = -1;
                        }
                        scrollBy(0, deltaY);
                    } else if (deltaY > 0) {
                        // 向下超过底部时,则绘制头部
                        int availableToScroll = getChildAt(
                                getChildCount() - 1).getBottom()
                                - getScrollY() - getHeight();
                        // With nothing left below the last page, up to two more screen heights of
                        // overscroll are allowed. Example: with height 100 and three pages at
                        // scrollY 250, available is -50 + 200 = 150, so scrolling stops at scrollY
                        // 400.
                        if (availableToScroll <= 0) {
                            scrollDirection = 1;
                            // 计算剩余的Y值,并加上当前屏幕能容纳的Y轴值
                            availableToScroll += getHeight() << 1;
                        }
                        if (availableToScroll > 0) {
                            scrollBy(0, Math.min(availableToScroll, deltaY));
                        }
                    }
                }
                // Any move, even one that scrolled nothing, leaves the state DRAGGING, so the next
                // move scrolls and a release snaps.
                touchState = SCROLL_STATE_DRAGGING; // 滚动完成也要默认一个

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == SCROLL_STATE_DRAGGING) {
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    // Velocity in pixels per second; positive means the finger moved down.
                    velocityTracker.computeCurrentVelocity(1000);

                    int velocityY = (int) velocityTracker.getYVelocity();

                    // A downward fling faster than 200 px/s goes back one page; at page 0 this
                    // requests -1, which wraps to the last page.
                    if (velocityY > RUN_SCROLL_SNAP_VELOCITY) {
                        // Fling hard enough to move to the previous page
                        // Don't fling across more than one screen at a time.
                        scrollToPage(currentPage - 1);
                    } else if (velocityY < -RUN_SCROLL_SNAP_VELOCITY) {
                        // Fling hard enough to move to the next page
                        // Don't fling across more than one screen at a time.
                        scrollToPage(currentPage + 1);
                    } else {
                        // A slow release snaps to whichever page holds the view's center.
                        snapToNearestPage();
                    }

                    if (this.velocityTracker != null) {
                        this.velocityTracker.recycle();
                        this.velocityTracker = null;
                    }
                }
                // Clearing touching lets auto-advance resume after the two-second delay posted
                // below.
                touchState = SCROLL_STATE_IDLE;
                touching = false;

                /** 2秒后再开始滚动 **/
                autoScrollHandler.removeMessages(1);
                autoScrollHandler.sendEmptyMessageDelayed(1, 2000L);

                break;

        }

        if (action == MotionEvent.ACTION_DOWN
                || action == MotionEvent.ACTION_MOVE) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        return true;
    }

    /**
     * Scrolls to the child's page when it is not the current one or an animation is still running,
     * and reports the request as handled; otherwise it returns false.
     */
    @Override
    public boolean requestChildRectangleOnScreen(View child,
                                                 Rect rectangle, boolean immediate) {
        int screen = indexOfChild(child);
        if (screen != currentPage
                || !scroller.isFinished()) {
            scrollToPage(screen);
            return true;
        }
        return false;
    }

    /**
     * Called by computeScroll with this group and the index of the page it settled on.
     */
    public interface PageChangeListener {
        void onPageChanged(View page, int index);
    }
}
