/*
 * Pages between two fans rankings: month at index 0 and total at index 1, each a FansRankView
 * inflated from the same layout and bound to one user id. Each page selection reloads that page's
 * ranking before the selection is passed on. A CLICK_TO_SWITCH_FANS event can move the pager to a
 * given index. A listener set from outside is kept in a field and called by an internal forwarder
 * rather than installed directly.
 */
package com.quaberia.weibo.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.quaberia.weibo.R;
import com.lorrovio.lib.config.rank.RankType;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.ui.adapter.ListPagerAdapter;
import com.lorrovio.lib.widget.NestedViewPager;

import java.util.ArrayList;
import java.util.List;

public class FansRankViewPager extends NestedViewPager implements
		DataChangeListener {

	private FansRankView monthRank;
	private FansRankView totalRank;
	private ViewPager.OnPageChangeListener pageChangeListener;
	private View totalView;
	private View monthView;

	public FansRankViewPager(Context context) {
		super(context);
	}

	public FansRankViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must run before any page is selected, since the forwarder uses monthRank and totalRank; bind
	 * already starts each page's first load.
	 */
	public void initPages(long uid) {
		monthView = View.inflate(getContext(), R.layout.fans_rank_listview, null);
		monthRank = (FansRankView) monthView.findViewById(R.id.fans_rank_layout);
		monthRank.bind(RankType.MONTH, uid);
		monthRank.loadRank();

		totalView =  View.inflate(getContext(), R.layout.fans_rank_listview, null);
		totalRank = (FansRankView) totalView.findViewById(R.id.fans_rank_layout);
		totalRank.bind(RankType.TOTAL, uid);
		totalRank.loadRank();
		
		List<View> viewList = new ArrayList<View>();
		viewList.add(monthView);
		viewList.add(totalView);
		setAdapter(new ListPagerAdapter<View>(viewList));
		super.setOnPageChangeListener(new PageChangeForwarder());
	}

	@Override
	public void onDataChanged(EventType eventType, Object object) {
		if (EventType.CLICK_TO_SWITCH_FANS.equals(eventType)) {
			// The event object must be an Integer page index; switching through setCurrentItem
			// fires onPageSelected, which reloads that page.
			int index = (Integer) object;
			if (index != getCurrentItem()) {
				setCurrentItem(index);
			}
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	private class PageChangeForwarder implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			if (pageChangeListener != null) {
				pageChangeListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			if (pageChangeListener != null) {
				pageChangeListener.onPageScrolled(position, positionOffset,
						positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			if (position == 0) {
				monthRank.loadRank();
			} else if (position == 1) {
				totalRank.loadRank();
			}
			if (pageChangeListener != null) {
				pageChangeListener.onPageSelected(position);
			}
		}

	}
}
