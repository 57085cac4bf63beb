/*
 * Feeds a fixed list of ready-made page views to a ViewPager. Each page view is added to the pager
 * when needed, removed when it is destroyed, and serves as its own page key.
 */
package com.quaberia.weibo.activity.welcome;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {
	private List<View> pages = new ArrayList<View>();

	public GuidePagerAdapter(List<View> pages) {
		this.pages = pages;
	}

	/**
	 * Removes the view at that index from the pager, matching the addView done in instantiateItem.
	 */
	@Override
	public void destroyItem(View view, int index, Object arg2) {
		((ViewPager) view).removeView(pages.get(index));
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(View view, int index) {
		((ViewPager) view).addView(pages.get(index));
		// Returning the view itself as the key is what lets isViewFromObject match pages by
		// identity.
		return pages.get(index);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
