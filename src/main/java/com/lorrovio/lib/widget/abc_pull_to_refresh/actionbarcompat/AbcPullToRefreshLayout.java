package com.lorrovio.lib.widget.abc_pull_to_refresh.actionbarcompat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorrovio.lib.widget.abc_pull_to_refresh.LoadListView;
import com.lorrovio.lib.widget.abc_pull_to_refresh.checker.ScrollChecker;
import com.lorrovio.lib.widget.abc_pull_to_refresh.listener.PullListener;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Pull-to-refresh container. A downward drag that starts on a child scrolled to its top pulls the
 * content down under a header; released far enough, it starts a refresh. A content child that is a
 * PullListener is told when a refresh starts, and setRefreshing ends it.
 */
public class AbcPullToRefreshLayout extends FrameLayout {
    /**
     * The drag distance that arms a refresh, as a fraction of the layout's height.
     */
    private static final float REFRESH_DISTANCE_RATIO = 0.2f;
    /**
     * The content moves by half the finger's way.
     */
    private static final float PULL_RESISTANCE = 2f;

    private final Map<Class<?>, ScrollChecker> scrollCheckers = new LinkedHashMap<Class<?>, ScrollChecker>();
    private RefreshHeader refreshHeader;
    private int touchSlop;

    private float initialX;
    private float initialY;
    private boolean beingDragged;
    private boolean pullArmed;

    /**
     * A refresh runs, with or without the header.
     */
    private boolean refreshing;
    private boolean checkersAttached;

    public AbcPullToRefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public AbcPullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbcPullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshHeader = new RefreshHeader(context);
        refreshHeader.setVisibility(View.GONE);
        super.addView(refreshHeader, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    /**
     * Content children go below the header, so the header always draws on top.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (index < 0 || index > indexOfChild(refreshHeader)) {
            index = indexOfChild(refreshHeader);
        }
        super.addView(child, index, params);
    }

    /**
     * Sets which checker decides, for each kind of child, whether it is scrolled to its top. The
     * first registered class the touched child is an instance of wins.
     */
    public void setScrollCheckers(Map<Class<?>, ScrollChecker> checkers, int touchSlop) {
        scrollCheckers.clear();
        scrollCheckers.putAll(checkers);
        this.touchSlop = touchSlop;
        checkersAttached = true;
    }

    public RefreshHeader getRefreshHeader() {
        return refreshHeader;
    }

    /**
     * Puts the layout back to its starting state: no refresh running and the header hidden.
     */
    public void initLoadLayout() {
        refreshing = false;
        beingDragged = false;
        setContentOffset(0);
        refreshHeader.reset();
    }

    public boolean isRefreshEnabled() {
        return checkersAttached;
    }

    public boolean canRefresh() {
        return isRefreshEnabled() && !refreshing;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoading() {
        return refreshing;
    }

    public boolean isRefreshCompleted() {
        return !refreshing;
    }

    /**
     * Text the header shows while refreshing.
     */
    public void setMessageRes(int resId) {
        refreshHeader.setRefreshingMessage(getContext().getString(resId));
    }

    /**
     * Starts a refresh that shows the header.
     */
    public void refresh() {
        updateRefreshState(true);
    }

    /**
     * Starts this layout's own refresh, also where a subclass gives refresh() another meaning.
     */
    public void startRefresh() {
        startLoading();
        updateRefreshState(true);
        updateHint();
    }

    /**
     * Starts a refresh, showing the header or not. The content is told once per refresh; a call
     * while one runs only shows or hides the header.
     */
    public void updateRefreshState(boolean showHeader) {
        if (showHeader && isRefreshEnabled()) {
            refreshHeader.showRefreshing();
        } else {
            refreshHeader.reset();
        }
        if (refreshing) {
            return;
        }
        refreshing = true;
        View content = getContentView();
        if (content instanceof PullListener) {
            ((PullListener) content).onRefreshStarted(content);
        }
    }

    /**
     * Ends the running refresh; success tells whether the data came.
     */
    public void setRefreshing(boolean success) {
        refreshing = false;
        beingDragged = false;
        setContentOffset(0);
        refreshHeader.reset();
    }

    /**
     * Asks for the next page of the list. This layout has none, so paging stops; a layout that pages
     * overrides it.
     */
    public void loadMore(View view) {
        if (view instanceof LoadListView) {
            ((LoadListView) view).setLoadMoreEnabled(false);
        }
    }

    /**
     * Marks the start of a load. A layout with a loading state of its own overrides this; this one
     * has none besides the header.
     */
    protected void startLoading() {
    }

    /**
     * Shows the hint that matches the load. A layout with a hint view overrides this; this one has
     * none.
     */
    protected void updateHint() {
    }

    /**
     * The first child below the header, which holds the content.
     */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != refreshHeader) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isRefreshEnabled() || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = ev.getX();
                initialY = ev.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - initialY;
                float dx = Math.abs(ev.getX() - initialX);
                if (!beingDragged && dy > touchSlop && dy > dx && isTouchedViewAtTop(initialX, initialY)) {
                    beingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
            default:
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!beingDragged) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float pulled = Math.max(0, ev.getY() - initialY) / PULL_RESISTANCE;
                setContentOffset(pulled);
                pullArmed = pulled >= getHeight() * REFRESH_DISTANCE_RATIO;
                refreshHeader.showPull(pullArmed);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                setContentOffset(0);
                if (pullArmed && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    pullArmed = false;
                    startRefresh();
                } else {
                    pullArmed = false;
                    refreshHeader.reset();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Whether the topmost visible child under the point is scrolled to its top. A child with no
     * registered checker cannot be pulled.
     */
    private boolean isTouchedViewAtTop(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child == refreshHeader || child.getVisibility() != View.VISIBLE
                    || x < child.getLeft() || x > child.getRight() || y < child.getTop() || y > child.getBottom()) {
                continue;
            }
            for (Map.Entry<Class<?>, ScrollChecker> entry : scrollCheckers.entrySet()) {
                if (entry.getKey().isInstance(child)) {
                    return entry.getValue().isAtTop(child, x - child.getLeft(), y - child.getTop());
                }
            }
            return false;
        }
        return false;
    }

    private void setContentOffset(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != refreshHeader) {
                child.setTranslationY(offset);
            }
        }
    }
}
