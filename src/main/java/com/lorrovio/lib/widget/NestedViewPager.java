package com.lorrovio.lib.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that can sit inside another pager: while a drag can still turn its own pages, the
 * outer pager is kept from taking the touch; on its first or last page, a drag outwards goes to
 * the outer pager.
 */
public class NestedViewPager extends ViewPager {
    private float downX;

    public NestedViewPager(Context context) {
        super(context);
    }

    public NestedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                int last = getAdapter() == null ? 0 : getAdapter().getCount() - 1;
                boolean atStartDraggingRight = getCurrentItem() == 0 && dx > 0;
                boolean atEndDraggingLeft = getCurrentItem() >= last && dx < 0;
                getParent().requestDisallowInterceptTouchEvent(!(atStartDraggingRight || atEndDraggingLeft));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
