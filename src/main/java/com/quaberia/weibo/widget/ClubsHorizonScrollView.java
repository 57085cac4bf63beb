package com.quaberia.weibo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.quaberia.weibo.R;
import com.quaberia.weibo.adapter.IndividualPlayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip of a club's videos. The adapter's item views are laid out in one row, each
 * tagged under R.id.refresh_line_layout with its position, which the adapter reads to centre a
 * picked item.
 */
public class ClubsHorizonScrollView extends HorizontalScrollView {
	private LinearLayout container;
	private List<View> childViews;
	private long clubId;

	public ClubsHorizonScrollView(Context context) {
		super(context);
	}

	public ClubsHorizonScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Rebuilds the row from the adapter.
	 */
	public void setAdapter(IndividualPlayAdapter adapter) {
		if (container == null) {
			container = new LinearLayout(getContext());
			container.setOrientation(LinearLayout.HORIZONTAL);
			removeAllViews();
			addView(container, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		container.removeAllViews();
		childViews = new ArrayList<View>(adapter.getCount());
		adapter.setItemContainer(container, this);
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, container);
			item.setTag(R.id.refresh_line_layout, i);
			container.addView(item);
			childViews.add(item);
		}
	}

	/**
	 * The item views of the row, or null before setAdapter.
	 */
	public List<View> getChildViews() {
		return childViews;
	}

	/**
	 * Another club's videos start from the beginning of the strip.
	 */
	public void setClubId(long clubId) {
		if (this.clubId != clubId) {
			this.clubId = clubId;
			scrollTo(0, 0);
		}
	}
}
