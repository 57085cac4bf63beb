/*
 * Decides whether a list-type view is scrolled to its top for a touch at (x, y). isAtTop first
 * checks the list position. Only when the list is at its top, fast scroll is enabled and the bar
 * is always visible does it also require the touch to fall outside that bar. The helper classes
 * choose the bar side and visibility flag by platform level, so methods added in API 11 are only
 * called where they exist.
 */
package com.lorrovio.lib.widget.abc_pull_to_refresh.checker;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.widget.AbsListView;

public class AbsListViewChecker implements ScrollChecker {
    public static final Class[] supportedClasses = new Class[]{AbsListView.class};

    int getScrollbarPosition(AbsListView view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return Api11Helper.getVerticalScrollbarPosition(view);
        }
        return LegacyHelper.getScrollbarPosition(view);
    }

    @Override
    public boolean isAtTop(View view, float x, float y) {
        boolean outsideScrollbar = true;
        AbsListView adapterView = (AbsListView) view;
        // An empty list counts as at its top. Otherwise the first item must be position 0 and its
        // laid-out view's top must not sit above the list's top edge. A partly scrolled first row,
        // or no child view yet, gives false.
        boolean isAtTop = adapterView.getCount() == 0;
        if (!isAtTop) {
            if (adapterView.getFirstVisiblePosition() != 0) {
                isAtTop = false;
            } else {
                View firstVisiblePositionView = adapterView.getChildAt(0);
                if (firstVisiblePositionView != null && firstVisiblePositionView.getTop() >= 0) {
                    isAtTop = true;
                } else {
                    isAtTop = false;
                }
            }
        }
        // A touch on an always-visible fast scroll bar does not count as being at the top.
        if (isAtTop && adapterView.isFastScrollEnabled() && isFastScrollAlwaysVisible(adapterView)) {
            // With a bar 20 wide on the left, x = 15 gives false and x = 25 gives true. On the
            // right with getRight() = 480 the cutoff is 460, so x = 470 gives false and x = 400
            // gives true. Any other side falls through to the plain result.
            switch (getScrollbarPosition(adapterView)) {
                // scrollbar on the left
                case View.SCROLLBAR_POSITION_LEFT:
                    if (x > ((float) adapterView.getVerticalScrollbarWidth())) {
                    } else {
                        outsideScrollbar = false;
                    }
                    return outsideScrollbar;
                // scrollbar on the right
                case View.SCROLLBAR_POSITION_RIGHT:
                    if (!(x < ((float) (adapterView.getRight() - adapterView.getVerticalScrollbarWidth())))) {
                        outsideScrollbar = false;
                    }
                    return outsideScrollbar;
                default:
            }
        }
        return isAtTop;
    }

    boolean isFastScrollAlwaysVisible(AbsListView view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return Api11Helper.isFastScrollAlwaysVisible(view);
        }
        return LegacyHelper.isFastScrollAlwaysVisible(view);
    }

    /**
     * Below API 11 the bar is taken as right-side and never always-visible, so the fast-scroll
     * check in isAtTop never runs there.
     */
    static class LegacyHelper {
        static int getScrollbarPosition(AbsListView view) {
            return View.SCROLLBAR_POSITION_RIGHT;
        }

        static boolean isFastScrollAlwaysVisible(AbsListView view) {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    static class Api11Helper {
        static int getVerticalScrollbarPosition(AbsListView view) {
            return view.getVerticalScrollbarPosition();
        }

        static boolean isFastScrollAlwaysVisible(AbsListView view) {
            return view.isFastScrollAlwaysVisible();
        }
    }
}
