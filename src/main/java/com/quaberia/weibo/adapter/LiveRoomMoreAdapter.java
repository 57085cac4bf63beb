/*
 * Turns parallel arrays of labels and icon resource ids into MoreItem entries once, in the
 * constructor, and shows each entry as a grid cell with its text and icon. getView inflates a cell
 * only when no recycled view is given; otherwise it reuses the holder kept in the view's tag.
 */
package com.quaberia.weibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaberia.weibo.R;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomMoreAdapter extends BaseAdapter {

	private List<MoreItem> items = new ArrayList<MoreItem>();
	private LayoutInflater inflater;

	public LiveRoomMoreAdapter(String[] texts, int[] icons, Context context) {
		inflater = LayoutInflater.from(context);
		// The loop length comes from icons, so texts needs at least as many entries or indexing it
		// throws. Any extra texts are ignored.
		for (int i = 0; i < icons.length; i++) {
			items.add(new MoreItem(texts[i], icons[i]));
		}
	}

	@Override
	public int getCount() {
		// items is created when the adapter is built, so this returns the number of label and icon
		// pairs.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MoreItemHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.live_room_more_gridview_item, null);
			holder = new MoreItemHolder();
			holder.text = (TextView) convertView.findViewById(R.id.more_item_tv);
			holder.icon = (ImageView) convertView.findViewById(R.id.more_item_img);
			convertView.setTag(holder);
		} else {
			holder = (MoreItemHolder) convertView.getTag();
		}
		holder.text.setText(items.get(position).getText());
		// The icon is set again on every bind, so a recycled cell does not keep the icon of the
		// entry it showed before.
		holder.icon.setImageResource(items.get(position).getIcon());
		return convertView;
	}

	class MoreItem {
		private String text;
		private int icon;

		public MoreItem(String text, int icon) {
			this.text = text;
			this.icon = icon;
		}

		public String getText() {
			return text;
		}

		public int getIcon() {
			return icon;
		}

	}

	class MoreItemHolder {
		public TextView text;
		public ImageView icon;
	}
}
