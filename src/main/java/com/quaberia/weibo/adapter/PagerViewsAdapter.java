/*
 * Serves a fixed list of prebuilt views to a ViewPager. Each page is added to the pager when it is
 * instantiated and removed when it is destroyed. The view itself is the page key, so
 * isViewFromObject is a plain identity check.
 */
package com.quaberia.weibo.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * 
 * viewpager翻页适配器
 * 
 */

public class PagerViewsAdapter extends PagerAdapter {

	private List<View> pages;

	public PagerViewsAdapter(List<View> pages) {
		this.pages = pages;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pages.get(position));
		
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(pages.get(position), 0);
		return pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
