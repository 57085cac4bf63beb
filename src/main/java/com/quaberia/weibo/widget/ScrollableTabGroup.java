package com.quaberia.weibo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A row of tabs that scrolls sideways when it is wider than the screen. Every child added, from
 * XML or code, becomes a tab; one tab at a time is selected. A tap selects the tab and tells the
 * listener, setSelectedIndex selects without telling.
 */
public class ScrollableTabGroup extends HorizontalScrollView implements View.OnClickListener {

	public interface OnTabSelectedListener {
		void onTabSelected(ScrollableTabGroup group, View tab, int index);
	}

	private final LinearLayout tabContainer;
	private OnTabSelectedListener tabSelectedListener;
	private int selectedIndex = -1;

	public ScrollableTabGroup(Context context) {
		this(context, null);
	}

	public ScrollableTabGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		tabContainer = new LinearLayout(context);
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		super.addView(tabContainer, -1, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void addView(View child) {
		addView(child, -1, child.getLayoutParams());
	}

	@Override
	public void addView(View child, int index) {
		addView(child, index, child.getLayoutParams());
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		addView(child, -1, params);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (params == null) {
			params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		tabContainer.addView(child, index, params);
		child.setOnClickListener(this);
		if (selectedIndex < 0) {
			setSelectedIndex(0);
		}
	}

	public void setOnTabSelectedListener(OnTabSelectedListener listener) {
		tabSelectedListener = listener;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Selects the tab and scrolls it into view; an index with no tab is ignored.
	 */
	public void setSelectedIndex(int index) {
		if (index < 0 || index >= tabContainer.getChildCount()) {
			return;
		}
		selectedIndex = index;
		for (int i = 0; i < tabContainer.getChildCount(); i++) {
			tabContainer.getChildAt(i).setSelected(i == index);
		}
		final View tab = tabContainer.getChildAt(index);
		post(new Runnable() {
			@Override
			public void run() {
				int left = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
				smoothScrollTo(Math.max(0, left), 0);
			}
		});
	}

	@Override
	public void onClick(View tab) {
		int index = tabContainer.indexOfChild(tab);
		if (index < 0) {
			return;
		}
		setSelectedIndex(index);
		if (tabSelectedListener != null) {
			tabSelectedListener.onTabSelected(this, tab, index);
		}
	}
}
