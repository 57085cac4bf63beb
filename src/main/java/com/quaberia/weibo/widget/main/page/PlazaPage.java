/*
 * Shows five pages in a ViewPager kept in step with a ScrollableTabGroup: two RoomListViews with
 * different categories, a room grid, a centers layout and the favorites and recent lists. Tapping
 * a tab moves the pager. Selecting a page updates the tab, makes that page current and calls
 * refresh. refresh forwards to the current page when it implements Refreshable or RefreshListener,
 * then reloads the banners. tabClicked and lastTabIndex record whether the move came from a tab
 * tap or a swipe.
 */
package com.quaberia.weibo.widget.main.page;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.Refreshable;
import com.quaberia.weibo.adapter.RefreshListener;
import com.quaberia.weibo.widget.ScrollableTabGroup;
import com.quaberia.weibo.widget.ScrollableTabGroup.OnTabSelectedListener;
import com.quaberia.weibo.widget.main.BannerView;
import com.quaberia.weibo.widget.main.MyFavStarListView;
import com.quaberia.weibo.widget.main.MyRecentlyStarListView;
import com.quaberia.weibo.widget.main.RoomListView;
import com.lorrovio.lib.constants.type.RoomCategory;
import com.lorrovio.lib.ui.adapter.ListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PlazaPage extends LinearLayout implements OnPageChangeListener,
		Refreshable, RefreshListener, OnTabSelectedListener {

	private ViewPager pager;
	private ScrollableTabGroup tabGroup;
	private List<View> pages;
	private View currentPage;
	private BannerView bannerView;
	/**
	 * Set when tab 0 is tapped; the next onPageSelected consumes it so lastTabIndex keeps its
	 * value.
	 */
	private boolean tabClicked = false;
	/**
	 * Selected tab before the latest swipe; a tap on tab 0 leaves it unchanged.
	 */
	private int lastTabIndex = 0;

	public PlazaPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onRefresh() {
		// Pages that do not implement RefreshListener are skipped, but the banners still reload.
		if (currentPage instanceof RefreshListener) {
			((RefreshListener) currentPage).onRefresh();
		}
		if (bannerView != null) {
			bannerView.loadBanners();
		}
	}

	@Override
	public void onTabSelected(ScrollableTabGroup group, View button, int index) {
		if (index == 0) {
			tabClicked = true;
		}
		if (pager.getCurrentItem() != index) {
			pager.setCurrentItem(index);
		}
	}

	@Override
	public void refresh() {
		// Forwards to the current page, then calls onRefresh, so a page that implements both
		// interfaces gets both calls.
		if (currentPage instanceof Refreshable) {
			((Refreshable) currentPage).refresh();
		}
		onRefresh();
		if (bannerView != null) {
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		 // The banner is built here instead of found in the layout, and is handed to the first
		 // room list.
		 bannerView = new BannerView(getContext());
		 RoomListView allView = new RoomListView(getContext(), bannerView);
		 allView.setCategory(RoomCategory.ALL);
		
		
		 // Set to the first page so a refresh before any page change reaches it.
		 currentPage = allView;
		View mulsGrid = View.inflate(getContext(), R.layout.room_grid_view,
				null);
		View mainCenters = View.inflate(getContext(), R.layout.main_ceters,null);
		
		 RoomListView rankStarsView = new RoomListView(getContext());
		 rankStarsView.setCategory(RoomCategory.ALL_RANK_STAR);
		

		MyFavStarListView favsView = new MyFavStarListView(getContext());
		MyRecentlyStarListView recentlyView = new MyRecentlyStarListView(
				getContext());


		pages = new ArrayList<View>();
		pages.add(allView);
		pages.add(mulsGrid);
		pages.add(mainCenters);
		pages.add(favsView);
		pages.add(recentlyView);

		pager = (ViewPager) findViewById(R.id.id_main_page_pager);
		pager.setAdapter(new ListPagerAdapter<View>(pages));
		pager.setOnPageChangeListener(this);
		tabGroup = (ScrollableTabGroup) findViewById(R.id.star_navigation);
		tabGroup.setOnTabSelectedListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

		// Whenever the pager changes scroll state while on page 0 and no tab tap is pending,
		// lastTabIndex goes back to 0.
		if ((pager.getCurrentItem() == 0) && (tabClicked == false)) {
			lastTabIndex = 0;
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int index) {
		if (tabClicked) {
			tabClicked = false;
		} else {
			lastTabIndex = tabGroup.getSelectedIndex();
		}
		// Updates the tab only when it differs, so a page change started by a tab does not set the
		// same tab again.
		if (tabGroup.getSelectedIndex() != index) {
			tabGroup.setSelectedIndex(index);
		}
		currentPage = pages.get(index);
		this.refresh();
		if (index == 3) {
			com.baidu.mobstat.d.a(getContext(), "attention", "pass", 1);
			com.umeng.a.c.b(getContext(), "attention");
		} else if (index == 1) {
			com.baidu.mobstat.d.a(getContext(), "lv_top", "pass", 1);
			com.umeng.a.c.b(getContext(), "lv_top");
		}
	}

}
