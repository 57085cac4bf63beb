/*
 * Lays out rooms two per row, building on RoomListAdapter2's roomResult, context and bindItem. Row
 * n shows rooms 2n and 2n+1. When the list has an odd size, the last row's right tile is made
 * invisible, so it still takes up its space.
 */
package com.quaberia.weibo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quaberia.weibo.R;
import com.lorrovio.lib.model.RoomListResult.Data;

import java.util.List;

public class RoomPairAdapter extends RoomListAdapter2 {

	public RoomPairAdapter(Context context, ListView listView) {
		super(context, listView);
	}

	@Override
	public int getCount() {
		if (roomResult != null) {
			int count = roomResult.getDataList().size();
			// Rounds half the room count up: 7 rooms give 3 + 1 = 4 rows, and 6 rooms give 3.
			return (count >> 1) + (0x01 & count);
		}
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.layout_live_room_list_item, null);
			convertView.setTag(new StarPairHolder(convertView));
		}
		int padding = context.getResources().getDimensionPixelSize(R.dimen.small_margin);
		// Only the first row gets top padding; every row gets side and bottom padding.
		convertView.setPadding(padding, position == 0 ? padding : 0, padding, padding);
		List<Data> list = roomResult.getDataList();
		Data leftRoom = list.get(position * 2);
		Data rightRoom = null;
		if (list.size() > position * 2 + 1) {
			rightRoom = list.get(position * 2 + 1);
		}

		StarPairHolder holder = (StarPairHolder) convertView.getTag();
		bindItem(holder.getLeft(), leftRoom, position, 2);

		if (rightRoom != null) {
			holder.getRight().getRoot().setVisibility(View.VISIBLE);
			bindItem(holder.getRight(), rightRoom, position, 2);
		} else {
			holder.getRight().getRoot().setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
	
}
