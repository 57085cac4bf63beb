/*
 * Shows up to two sections of cached rooms, recommended first and hot second, each as a title row
 * followed by a grid row. getCount rebuilds the results list from the room cache every time it is
 * called, including the two calls inside getView, so rows reflect the cache at the moment they are
 * bound. getView sets the title's icon, label and click target. bindGridView then hides either the
 * title or the grid and fills the grid with its section's rooms and height, and every grid view it
 * binds is collected in gridViews.
 */
package com.quaberia.weibo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.IndexActivity;
import com.lorrovio.lib.constants.type.RoomCategory;
import com.lorrovio.lib.model.RoomListResult;
import com.lorrovio.lib.util.RoomVisitorUtils;

import java.util.ArrayList;
import java.util.List;

public class RoomMainIndexAdapter extends BaseAdapter {

	private List<RoomListResult> results = new ArrayList<RoomListResult>();
	private Context context;
	private LayoutInflater inflater;
	private boolean hasData = false;
	/**
	 * Each grid view passed to bindGridView is added once; entries are compared by reference.
	 */
	private ArrayList<RoomMainIndexGridView> gridViews = new ArrayList<RoomMainIndexGridView>();

	public RoomMainIndexAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	// even positions show a title row, odd positions show the grid of the matching list
	public void bindGridView(int position, RelativeLayout title, RoomMainIndexGridView gridView) {
		boolean isBind = false;
		if (position % 2 == 0 || position == 0) {
			title.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
		} else {
			title.setVisibility(View.GONE);
			RoomListResult result = null;
			// Position 1 is the first section's grid. Position 3 reads the second section only
			// when that section exists.
			if (position == 1) {
				result = results.get(0);
			} else {
				if (results.size() > 1) {
					result = results.get(1);
				}
			}
			if (result == null || result.getDataList().size() <= 0) {
				return;
			}
			gridView.setVisibility(View.VISIBLE);
			// Grids are compared by identity. A grid view is rebound with the current data and
			// height on every bind, and is recorded once.
			if (gridViews != null && gridViews.size() > 0) {
				for (RoomMainIndexGridView tempGridView : gridViews) {
					if (tempGridView == gridView) {
						isBind = true;
					}
				}
			}
			{
				// Two rooms fit per grid row, so rows is half the room count rounded up. For example,
				// 5 rooms give 3 rows, and a height of 3 * (125 + 37) = 486.
				int rows = 0;
				if (result.getDataList().size() % 2 == 0) {
					rows = result.getDataList().size() / 2;
				} else {
					rows = (result.getDataList().size() + 1) / 2;
				}
				int height = 125 * rows + 37 * (rows);
				gridView.setGridHeight(height);
				gridView.setData(result);
				if (!isBind) {
					gridViews.add(gridView);
				}
			}
		}
	}

	@Override
	public int getCount() {
		// Clearing first keeps repeated calls from adding the same section twice. The recommend
		// list is added before the hot list, so whenever it is present it is results.get(0).
		results.clear();

		RoomListResult hotResult = RoomVisitorUtils.getCachedRoomList(RoomCategory.INDEX_HOTSTART);
		RoomListResult recommendResult = RoomVisitorUtils.getCachedRoomList(RoomCategory.INDEX_RECOMMEND);
		if (recommendResult != null && recommendResult.getDataList() != null && recommendResult.getDataList().size() > 0) {
			results.add(recommendResult);
		}
		if (hotResult != null && hotResult.getDataList() != null && hotResult.getDataList().size() > 0) {
			results.add(hotResult);
		}

		// Each section takes two rows: 4 means both sections are cached, 2 means one, and 0 means
		// the cache holds no rooms.
		return (results == null || results.size() <= 0) ? 0 : results.size() * 2;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RoomMainViewHolder holder = null;
		// The row layout is inflated once per new view, and recycled rows reuse the holder stored
		// in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.room_main_item, null);
			holder = new RoomMainViewHolder();
			holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.layout_title);
			holder.gridView = (RoomMainIndexGridView) convertView.findViewById(R.id.room_gridview);
			holder.leftButton = (ImageView) convertView.findViewById(R.id.index_left_bt);
			holder.rightButton = (ImageView) convertView.findViewById(R.id.index_right_bt);
			holder.starText = (TextView) convertView.findViewById(R.id.recommend_star_tv);
			convertView.setTag(holder);
		} else {
			holder = (RoomMainViewHolder) convertView.getTag();
		}
		// A count of 4 means both sections exist. Position 0 is then the recommend title, and
		// every other position, including the hot title at position 2, gets the hot icon and
		// label.
		if (getCount() == 4) {
			if (position == 0) {
				holder.leftButton.setBackgroundResource(R.drawable.index_recommend);
				holder.starText.setText(R.string.recommend_star);
			} else {
				holder.leftButton.setBackgroundResource(R.drawable.index_hot);
				holder.starText.setText(R.string.hot_star);
			}
		} else {
			// With one section, the data type of its first room decides the label. getCount only
			// keeps lists with at least one room, so get(0) has an entry. A null or non-matching
			// type falls back to hot.
			String dataType = results.get(0).getDataList().get(0).getDataType();
			if (dataType == null || !dataType.equals("Recommend")) {
				holder.leftButton.setBackgroundResource(R.drawable.index_hot);
				holder.starText.setText(R.string.hot_star);
			} else {
				holder.leftButton.setBackgroundResource(R.drawable.index_recommend);
				holder.starText.setText(R.string.recommend_star);
			}
		}
		// The listener is set again on every bind so a recycled row opens the list for its current
		// position. Only the recommend title passes listType 0.
		final boolean showRecommend = getCount() == 4 ? position == 0
				: "Recommend".equals(results.get(0).getDataList().get(0).getDataType());
		holder.rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, IndexActivity.class);
				if(showRecommend){
					intent.putExtra("args", "推荐主播");
					intent.putExtra("listType", 0);
				} else {
					intent.putExtra("args", "热门主播");
					intent.putExtra("listType", 1);
				}
				context.startActivity(intent);
			}
		});
		// bindGridView reads results by index, and the getCount calls above have just refreshed
		// that list from the cache.
		bindGridView(position, holder.titleLayout, holder.gridView);
		return convertView;
	}

	static class RoomMainViewHolder {
		private RelativeLayout titleLayout;
		private RoomMainIndexGridView gridView;
		private ImageView leftButton;
		private TextView starText;
		private ImageView rightButton;
	}
}
