/*
 * Shows day, week and month ranking views in a ViewPager kept in step with a tab group. Selecting
 * a page swaps currentPage and refreshes it; refresh and onRefresh act only on that page. Rank
 * events from the event center send a new position to the current page. dispatchTouchEvent keeps
 * the parent from taking touches while a finger is down, except for two horizontal swipes that it
 * hands back to the parent.
 */
package com.quaberia.weibo.widget.main.page;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.Refreshable;
import com.quaberia.weibo.adapter.RefreshListener;
import com.quaberia.weibo.widget.OnPositionSelectedListener;
import com.quaberia.weibo.widget.ScrollableTabGroup;
import com.quaberia.weibo.widget.ScrollableTabGroup.OnTabSelectedListener;
import com.quaberia.weibo.widget.main.RankFeatherView;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.ui.adapter.ListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class RankCharmPage extends LinearLayout implements OnPageChangeListener, Refreshable, RefreshListener, OnTabSelectedListener, DataChangeListener {
	
	/**
	 * Called after each page selection with the new position.
	 */
	public interface PageSelectedListener {
		public void onPageSelected(int position);
	}

	private ViewPager pager;
	private ScrollableTabGroup tabGroup;
	private RankFeatherView dayView, weekView, monthView;
	
	private PageSelectedListener pageListener;
	private View currentPage;
  /**
   * X position of the last ACTION_DOWN; moves are measured from it.
   */
  private float lastTouchX;
  private SharedPreferences prefs;
  /**
   * Value read from the "isOpen" key on every move and compared with "1".
   */
  private String menuOpenFlag;
  /**
   * True from ACTION_DOWN until the gesture is handed to the parent; after that no more checks run
   * for that gesture.
   */
  private boolean swipeEnabled = true;
	public RankCharmPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onRefresh() {
		if (currentPage instanceof RefreshListener){
			((RefreshListener)currentPage).onRefresh();
		}
	}
	
	@Override
	public void onTabSelected(ScrollableTabGroup group, View button, int index) {
		if (pager.getCurrentItem() != index) {
			pager.setCurrentItem(index);
		}
	}

	@Override
	public void refresh() {
		if (currentPage instanceof Refreshable){
			((Refreshable)currentPage).refresh();
		}
	}
	
	// 第一页右滑或左侧菜单已打开时左滑，把事件交还给父视图
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
      // Only single-pointer events are checked. Each event always goes on to super. The threshold
      // is 5 px: a down at 100 and a move to 106 on page 0 gives 6 > 5, so the parent may
      // intercept.
      float curX = ev.getX();
      if (ev.getPointerCount() == 1) {
          switch (ev.getAction()) {
              case MotionEvent.ACTION_DOWN:
              	// Stops the parent from intercepting, so by default horizontal drags stay with
              	// this view's pager.
              	getParent().requestDisallowInterceptTouchEvent(true);
              	swipeEnabled = true;
              	lastTouchX = curX;
                  break;
              case MotionEvent.ACTION_MOVE:
              		// Read on each move, so a change to the stored menu state applies in the
              		// middle of a gesture.
              		menuOpenFlag = prefs.getString("isOpen","");
              		if(swipeEnabled){
	              		if(curX - lastTouchX > 5 && pager.getCurrentItem() == 0){
	              			getParent().requestDisallowInterceptTouchEvent(false);
	              			swipeEnabled = false;
	                  } 
	              		if(curX - lastTouchX < -5 && "1".equals(menuOpenFlag)){
	              			getParent().requestDisallowInterceptTouchEvent(false);
	              			swipeEnabled = false;
	                  }
              	}
                  break;
              case MotionEvent.ACTION_CANCEL:
              case MotionEvent.ACTION_UP:
                  break;
          }
      }
      return super.dispatchTouchEvent(ev);
  }
	
	@Override
	public void onDataChanged(EventType type, Object data) {
		if (EventType.RANK_ID_CHANGED.equals(type)){
			if (currentPage instanceof OnPositionSelectedListener){
				((OnPositionSelectedListener)currentPage).onPositionSelected((Integer) data);
			}
		}else if (EventType.RANK_REFRESH_STOP.equals(type)){
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Each view receives its period key as a string.
		dayView = new RankFeatherView(getContext(),"day");
		weekView = new RankFeatherView(getContext(),"week");
		monthView = new RankFeatherView(getContext(),"month");
		currentPage = dayView;
		
		List<View> pages = new ArrayList<View>();
		pages.add(dayView);
		pages.add(weekView);
		pages.add(monthView);

		pager = (ViewPager) findViewById(R.id.id_main_page_pager);
		pager.setAdapter(new ListPagerAdapter<View>(pages));
		pager.setOnPageChangeListener(this);
		tabGroup = (ScrollableTabGroup) findViewById(R.id.rank_navigation);
		tabGroup.setOnTabSelectedListener(this);
		
		// Both events are registered in the rank scope so onDataChanged receives them.
		EventCenter.getInstance().register(EventType.RANK_ID_CHANGED, this, DataCenter.rankScope());
		EventCenter.getInstance().register(EventType.RANK_REFRESH_STOP, this, DataCenter.rankScope());
		prefs = getContext().getSharedPreferences("isOpenLeftMenu", Context.MODE_PRIVATE);
		// The first refresh reaches the day view, which was made current above.
		this.refresh();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Positions 1 and 2 select week and month; every other position falls back to the day
		// view.
		switch(position){
		case 1:
			currentPage = weekView;
			break;
		case 2:
			currentPage = monthView;
			break;
		default:
			currentPage = dayView;
			break;
		}
		
		// Keeps the tab row on the page reached by a swipe.
		tabGroup.setSelectedIndex(position);
		this.refresh();
		if(pageListener != null){
			pageListener.onPageSelected(position);
		}
	}
	
}
