/*
 * A LinearLayout that hosts a ViewPager with exactly one GiftWeekView page and forwards refresh
 * calls, tab selections and rank-id events to it. onFinishInflate builds that page, attaches the
 * pager adapter and listener, registers for two EventCenter events and opens the "isOpenLeftMenu"
 * preferences before the first refresh; onDetachedFromWindow undoes the registration.
 * dispatchTouchEvent blocks parent interception at each single-finger down, then releases it at
 * most once per gesture: on a rightward drag of more than 5 px while on page 0, or a leftward one
 * when the stored "isOpen" flag is "1".
 */
package com.quaberia.weibo.widget.main.page;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.Refreshable;
import com.quaberia.weibo.adapter.RefreshListener;
import com.quaberia.weibo.widget.OnPositionSelectedListener;
import com.quaberia.weibo.widget.ScrollableTabGroup;
import com.quaberia.weibo.widget.main.GiftWeekView;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.ui.adapter.ListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class RankWeekStarPage extends LinearLayout implements ViewPager.OnPageChangeListener, Refreshable, RefreshListener, ScrollableTabGroup.OnTabSelectedListener, DataChangeListener {

    private GiftWeekView weekView;
    private ViewPager pager;
    /**
     * Target of refresh, onRefresh and rank-id events; weekView is the only value it is ever
     * given.
     */
    private View currentPage;
    private PageSelectListener pageListener;
    /**
     * X of the latest single-finger ACTION_DOWN, the origin for the drag thresholds in
     * dispatchTouchEvent.
     */
    private float touchStartX;
    private SharedPreferences prefs;
    /**
     * Reread from prefs on every single-finger move; only "1" lets a leftward drag go to the
     * parent.
     */
    private String isOpenValue;
    /**
     * True while parent interception is still blocked for this gesture; once cleared, later moves
     * skip both threshold checks until the next down.
     */
    private boolean allowIntercept = true;
    public RankWeekStarPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        weekView = new GiftWeekView(getContext(), "week");
        currentPage = weekView;


        List<GiftWeekView> pages = new ArrayList<>();
        pages.add(weekView);


        pager = (ViewPager) findViewById(R.id.id_main_page_pager);

        // The adapter gets a one-element list, so the pager has a single item at position 0.
        pager.setAdapter(new ListPagerAdapter<>(pages));
        pager.setOnPageChangeListener(this);


        // Both events arrive in onDataChanged; this registration must be matched by the unregister
        // in onDetachedFromWindow.
        EventCenter.getInstance().addListener(EventType.RANK_ID_CHANGED, this, DataCenter.getDefault());
        EventCenter.getInstance().addListener(EventType.RANK_REFRESH_STOP, this, DataCenter.getDefault());

        // prefs must be set before any touch move, because dispatchTouchEvent reads it without a
        // null check.
        prefs= getContext().getSharedPreferences("isOpenLeftMenu", Context.MODE_PRIVATE);
        // First load of the week page, done once the view tree is inflated.
        refresh();
    }



    @Override
    protected void onDetachedFromWindow() {
        // The page leaves the window only with its screen; the event center then lets it go.
        EventCenter.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onPageSelected(int position) {

        // With only one page, any selected position maps back to weekView before refreshing.
        currentPage = weekView;
        refresh();
        if (pageListener != null) {
            pageListener.onSelect(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onTabSelected(ScrollableTabGroup group, View view, int position) {
        // Moves the pager only when the tab differs from the current item; a real move comes back
        // through onPageSelected, which refreshes the page.
        if (pager.getCurrentItem() != position) {
            pager.setCurrentItem(position);
        }
    }


    @Override
    public void refresh() {
        // A page that is not Refreshable makes this a no-op.
        if (currentPage instanceof Refreshable) {
            ((Refreshable) currentPage).refresh();
        }
    }

    @Override
    public void onRefresh() {

        if (currentPage instanceof RefreshListener) {
            ((RefreshListener) currentPage).onRefresh();
        }
    }

    @Override
    public void onDataChanged(EventType event, Object data) {

        if (EventType.RANK_ID_CHANGED.equals(event)) {

            // For this event the data must be an Integer position, because it is unboxed for the
            // page.
            if (currentPage instanceof OnPositionSelectedListener) {
                ((OnPositionSelectedListener) currentPage).onPositionSelected((Integer) data);
            }
        } else if (EventType.RANK_REFRESH_STOP.equals(event)) {

        }
    }
    /**
     * 解决滑动冲突的问题---->
     * 释放掉父布局的拦截
     *
     * */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();

        // Only single-pointer events change interception; multi-touch events go straight to super.
        switch (ev.getPointerCount()) {
            case 1:
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        // Claims the gesture at once so the parent cannot take the first moves
                        // before the thresholds are checked.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        allowIntercept = true;
                        touchStartX = x;
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        //拿到isOpen的值

                        isOpenValue=prefs.getString("isOpen", "");

                        if (allowIntercept) {

                            // Example: down at x=100 and a move to x=106 gives 6 > 5 on page 0, so
                            // the parent may intercept from then on.
                            if (x - touchStartX > 5 && pager.getCurrentItem() == 0) {
                                getParent().requestDisallowInterceptTouchEvent(false);
                                allowIntercept = false;
                            }

                            // Example: down at x=100 and a move to x=94 gives -6 < -5, released
                            // only when isOpenValue equals "1".
                            if (x - touchStartX < -5 && "1".equals(isOpenValue)) {
                                getParent().requestDisallowInterceptTouchEvent(false);
                                allowIntercept = false;
                            }

                        }

                        break;
                    }

                }
                break;
            default:
                break;
        }
        // Children always get the event, whatever interception was decided above.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Called from onPageSelected with the pager position, only when a listener has been set.
     */
    public interface PageSelectListener {

        void onSelect(int position);
    }
}
