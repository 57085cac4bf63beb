package com.quaberia.weibo.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.quaberia.weibo.R;
import com.quaberia.weibo.widget.live.center.AudienceExpandableListView;
import com.quaberia.weibo.widget.live.center.QueryRoomGuardsListView;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.ui.adapter.ListPagerAdapter;
import com.lorrovio.lib.widget.NestedViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The live room's fans page: page 0 the audience list, page 1 the guards. CLICK_TO_SWITCH_FANS
 * turns the page, and each page change is told as FANS_PAGE_CHANGE with its index.
 */
public class FansListViewPager extends NestedViewPager implements DataChangeListener {

	private AudienceExpandableListView audienceView;
	private QueryRoomGuardsListView guardsView;

	public FansListViewPager(Context context) {
		super(context);
	}

	public FansListViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Call once. Both pages read the current room and star from RoomState, so roomId only names the
	 * room they open with; both load at once.
	 */
	public void initViews(long roomId) {
		audienceView = (AudienceExpandableListView) View.inflate(getContext(),
				R.layout.live_fans_audience_page, null);
		guardsView = (QueryRoomGuardsListView) View.inflate(getContext(),
				R.layout.live_fans_guards_page, null);

		List<View> pages = new ArrayList<View>(2);
		pages.add(audienceView);
		pages.add(guardsView);
		setAdapter(new ListPagerAdapter<View>(pages));
		setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				EventCenter.getInstance().post(EventType.FANS_PAGE_CHANGE, position);
			}
		});
		EventCenter.getInstance().register(EventType.CLICK_TO_SWITCH_FANS, this, DataCenter.getDefault());
		refresh();
	}

	/**
	 * Loads both lists again.
	 */
	public void refresh() {
		audienceView.reload(null);
		guardsView.refresh(null);
	}

	@Override
	public void onDataChanged(EventType eventType, Object data) {
		if (EventType.CLICK_TO_SWITCH_FANS.equals(eventType)) {
			int index = (Integer) data;
			if (index != getCurrentItem()) {
				setCurrentItem(index);
			}
		}
	}
}
