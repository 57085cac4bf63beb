/*
 * Fills a tab row with one centered TextView per name, icon above text, and ties it to a
 * ViewPager. addTabs sizes every tab from the screen width, adds the tabs in array order, then
 * sets a selection listener that moves the pager to the tapped index.
 */
package com.quaberia.weibo.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab row built from icons and names, tied to a pager: tapping tab i shows page i.
 */
public class ScrollableTabGroups extends ScrollableTabGroup {
	/**
	 * At most this many tabs share the screen width; more scroll.
	 */
	private static final int MAX_VISIBLE_TABS = 5;

	public ScrollableTabGroups(Context context) {
		super(context);
	}

	public ScrollableTabGroups(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * icons and names are parallel: tab i shows icons[i] above names[i].
	 */
	public void addTabs(int[] icons, String[] names, final ViewPager pager) {
		// Divides the screen width by the tab count, capped at five. For example, 1080 px with 8
		// names gives 216 px per tab, and the other three tabs scroll. The max with 1 keeps an
		// empty names array from dividing by zero.
		int tabWidth = getResources().getDisplayMetrics().widthPixels / Math.max(1, Math.min(names.length, MAX_VISIBLE_TABS));
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
				getResources().getDisplayMetrics());
		// The selected-state entry must come first: the first matching state set wins, and the
		// empty set matches every state. So selected tabs get orange text and all others dark
		// gray.
		ColorStateList textColors = new ColorStateList(
				new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
				new int[]{Color.rgb(0xff, 0x66, 0x00), Color.DKGRAY});
		for (int i = 0; i < names.length; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(names[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setTextColor(textColors);
			// icons needs at least names.length entries, since it is indexed by the same i.
			tab.setCompoundDrawablesWithIntrinsicBounds(0, icons[i], 0, 0);
			tab.setCompoundDrawablePadding(padding / 2);
			tab.setPadding(0, padding, 0, padding);
			addView(tab, new LinearLayout.LayoutParams(tabWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		setOnTabSelectedListener(new OnTabSelectedListener() {
			@Override
			public void onTabSelected(ScrollableTabGroup group, View tab, int index) {
				// Leaves the pager alone when it already shows that page.
				if (pager.getCurrentItem() != index) {
					pager.setCurrentItem(index);
				}
			}
		});
	}

	public void selectTab(int index) {
		setSelectedIndex(index);
	}
}
