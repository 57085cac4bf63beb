/*
 * Two-page registration container that pairs a ViewPager with a tab group, with the mobile page at
 * index 0 and the quick page at index 1. Tab taps move the pager, and page changes update the tab
 * selection and the tracked current page. Refresh requests are forwarded to whichever page is
 * current. Children are looked up in onFinishInflate, so it works only when inflated from a layout
 * that contains the pager and the tab group.
 */
package com.quaberia.weibo.widget.register.page;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quaberia.weibo.R;
import com.quaberia.weibo.adapter.RefreshListener;
import com.quaberia.weibo.widget.ScrollableTabGroup;
import com.quaberia.weibo.widget.register.RegisterMobileView;
import com.quaberia.weibo.widget.register.RegisterQuickView;
import com.lorrovio.lib.ui.adapter.ListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class RegisterPage extends LinearLayout implements ViewPager.OnPageChangeListener,
		RefreshListener, ScrollableTabGroup.OnTabSelectedListener {

	private ViewPager pager;

	private RegisterMobileView mobileView;

	private RegisterQuickView quickView;

	private ScrollableTabGroup tabGroup;

	private View currentView;

	public RegisterPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Optional callback told of each page selection; it stays null unless assigned, and
	 * onPageSelected checks for that.
	 */
	private PageSelectListener pageSelectListener;

	@Override
	public void onRefresh() {
		if (currentView instanceof RefreshListener) {
			((RefreshListener) currentView).onRefresh();
		}
	}

	@Override
	public void onTabSelected(ScrollableTabGroup group, View tab, int index) {
		// The guard stops a tab tap from reselecting the current page; onPageSelected sets the tab
		// index back, so the two listeners settle after one round.
		if (pager.getCurrentItem() != index) {
			pager.setCurrentItem(index);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mobileView = new RegisterMobileView(getContext());
		quickView = new RegisterQuickView(getContext());
		// Matches the pager's starting item 0 before any page-selected callback arrives.
		currentView = mobileView;
		List<View> pageList = new ArrayList<View>();
		pageList.add(mobileView);
		pageList.add(quickView);
		pager = (ViewPager) findViewById(R.id.id_register_page_pager);
		pager.setAdapter(new ListPagerAdapter<View>(pageList));
		pager.setOnPageChangeListener(this);
		tabGroup = (ScrollableTabGroup) findViewById(R.id.register_navigation);
		tabGroup.setOnTabSelectedListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int selectedIndex) {
		switch (selectedIndex) {
		// Any index other than 1 falls back to the mobile page.
		case 1:
			currentView = quickView;
			break;
		default:
			currentView = mobileView;
			break;
		}
		tabGroup.setSelectedIndex(selectedIndex);
		if (null != pageSelectListener) {
			pageSelectListener.onTabSelected(selectedIndex);
		}
	}

	public interface PageSelectListener {
		void onTabSelected(int selected);
	}

}
