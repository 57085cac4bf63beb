/*
 * Turns vertical drags and flings into a pixel offset and hands the middle slot from item to item
 * as that offset passes half an item. onTouchEvent feeds finger movement into scrollBy, and on
 * release either starts a Scroller fling or calls settle. computeScroll replays the Scroller's
 * progress into scrollBy frame by frame and calls settle when it stops. settle glides the offset
 * back to zero and then reports the end of scrolling. Change listeners hear each item step, and
 * scroll listeners hear the start on touch down and the end in settle.
 */
package com.lorrovio.lib.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.lorrovio.lib.widget.wheelview.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: the adapter's items scroll by drag and fling, and the item between the
 * two lines in the middle is the current one. The wheel always settles on a whole item.
 */
public class WheelView extends View {
    /**
     * Length in milliseconds of the glide that settle() starts.
     */
    private static final int SETTLE_DURATION = 200;

    private ArrayWheelAdapter<?> adapter;
    private int currentItem;
    /**
     * Measured height is this many item heights, so it sets how many rows fit.
     */
    private int visibleItems = 5;
    /**
     * How far, in pixels, the items are moved up from where the current item sits centred.
     */
    private float scrollOffset;
    /**
     * Stays true from touch down until settle() reports the finish, so each gesture gets one start
     * and one finish report.
     */
    private boolean scrolling;
    /**
     * True while a finger is down, so computeScroll does not settle the wheel during a drag.
     */
    private boolean touching;
    private float lastTouchY;
    /**
     * Scroller y already fed to scrollBy, so each frame adds only the change since the last one.
     */
    private int lastScrollerY;

    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int minFlingVelocity;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        // Keeps the index inside the new items; with 3 items an index of 7 becomes 2, and with no
        // items min gives -1, which max raises to 0.
        currentItem = Math.max(0, Math.min(currentItem, getItemsCount() - 1));
        scrollOffset = 0;
        requestLayout();
        invalidate();
    }

    public ArrayWheelAdapter<?> getViewAdapter() {
        return adapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Selects the item at once; an index outside the items is clamped.
     */
    public void setCurrentItem(int index) {
        if (getItemsCount() == 0) {
            return;
        }
        // Stops any fling or glide so it cannot move the wheel away from the item chosen here.
        scroller.forceFinished(true);
        scrollOffset = 0;
        changeCurrentItem(Math.max(0, Math.min(index, getItemsCount() - 1)));
        invalidate();
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float getTextSizePx() {
        int sp = adapter == null ? 18 : adapter.getTextSize();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    private int getItemHeight() {
        // Twice the text height in pixels; 18sp at a scaled density of 2 is 36px, so each row is
        // 72px.
        return (int) (getTextSizePx() * 2);
    }

    private void changeCurrentItem(int index) {
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five rows of 72px ask for 360px plus padding, while the requested width is only the
        // minimum plus padding, so the width spec mostly decides it.
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        int width = getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;

        // These two lines lie half an item above and below the centre and mark the current item's
        // slot.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (count == 0) {
            return;
        }

        textPaint.setTextSize(getTextSizePx());
        int gravity = adapter.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
        Paint.Align align = gravity == Gravity.LEFT ? Paint.Align.LEFT
                : gravity == Gravity.RIGHT ? Paint.Align.RIGHT : Paint.Align.CENTER;
        textPaint.setTextAlign(align);
        float x = align == Paint.Align.LEFT ? getPaddingLeft()
                : align == Paint.Align.RIGHT ? getWidth() - getPaddingRight() : getWidth() / 2f;
        // Ascent is negative and descent positive, so this shift puts the middle of the text on y.
        float baseline = -(textPaint.descent() + textPaint.ascent()) / 2;

        // One extra row on each side draws the rows sliding in: with 5 visible, half is 3, giving
        // rows -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                continue;
            }
            // A positive offset moves every row up by that many pixels.
            float y = centerY + i * itemHeight - scrollOffset;
            // Items fade with their distance from the middle.
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (half + 0.5f)));
            // setColor also sets alpha, so it must come before setAlpha; alpha falls from 255 to
            // 51, and with half 3 the row one step away gets distance 1/3.5 and alpha 196.
            textPaint.setColor(i == 0 && Math.abs(scrollOffset) < itemHeight / 2f ? Color.BLACK : Color.GRAY);
            textPaint.setAlpha((int) (255 * (1 - distance * 0.8f)));
            canvas.drawText(adapter.getItemText(index).toString(), x, y + baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch unconsumed when the wheel is disabled or empty.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking the vertical drag away.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Stops a running fling so that the finger catches the wheel.
                scroller.forceFinished(true);
                touching = true;
                lastTouchY = event.getY();
                startScrolling();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up gives a positive dy, which brings later items to the
                // middle.
                scrollBy(lastTouchY - event.getY());
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // 1000 gives pixels per second, the unit the minimum fling velocity is compared
                // in.
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                // Set to null so the next touch down obtains a fresh tracker.
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    lastScrollerY = 0;
                    // Negating the velocity makes an upward swipe raise the Scroller's y, matching
                    // scrollBy's sign; the wide bounds leave stopping at the ends to scrollBy.
                    scroller.fling(0, 0, 0, -velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    invalidate();
                } else {
                    settle();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Moves the items by dy pixels, passing the current item on as they cross the middle. The
     * first and last items cannot be moved past the middle.
     */
    private void scrollBy(float dy) {
        int itemHeight = getItemHeight();
        scrollOffset += dy;
        // With 72px items, an offset of 40 is past 36, so it becomes -32 and the next item becomes
        // current; the loop covers several items in one step.
        while (scrollOffset > itemHeight / 2f && currentItem < getItemsCount() - 1) {
            scrollOffset -= itemHeight;
            changeCurrentItem(currentItem + 1);
        }
        while (scrollOffset < -itemHeight / 2f && currentItem > 0) {
            scrollOffset += itemHeight;
            changeCurrentItem(currentItem - 1);
        }
        // && binds tighter than ||, so this clamps at either end and ends a fling there.
        if (currentItem == getItemsCount() - 1 && scrollOffset > 0 || currentItem == 0 && scrollOffset < 0) {
            scrollOffset = 0;
            scroller.forceFinished(true);
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            scrollBy(y - lastScrollerY);
            lastScrollerY = y;
            // The last step of a fling or glide calls settle; after a glide the offset rounds to
            // 0, so settle reports the finish.
            if (scroller.isFinished()) {
                settle();
            } else {
                invalidate();
            }
        } else if (scrolling && !touching) {
            settle();
        }
    }

    /**
     * Glides to the nearest whole item, then reports the end of scrolling.
     */
    private void settle() {
        // Rounding treats sub-pixel remainders as settled: an offset of 30.4 glides by -30,
        // leaving 0.4, which the next call zeroes.
        if (Math.round(scrollOffset) != 0) {
            lastScrollerY = 0;
            scroller.startScroll(0, 0, 0, -Math.round(scrollOffset), SETTLE_DURATION);
            invalidate();
            return;
        }
        scrollOffset = 0;
        invalidate();
        // The check keeps the finish from being reported twice.
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    private void startScrolling() {
        // A touch during a fling or glide does not report a second start.
        if (!scrolling) {
            scrolling = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }
}
