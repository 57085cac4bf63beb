/*
 * Fills list rows from the IndividualItem records handed over by setItems. getView inflates the
 * row layout only when no recycled view is passed, keeps the child views in a holder stored as the
 * view's tag, and then writes each row's data. That data is the title, the formatted duration,
 * three counters, the play count and a cover image. setItems has to be called before the list
 * first asks for getCount, since the list field starts out null.
 */
package com.quaberia.weibo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaberia.weibo.DurationFormatter;
import com.quaberia.weibo.R;
import com.lorrovio.lib.model.IndividualListResult.IndividualItem;
import com.lorrovio.lib.util.ImageUtils;

import java.text.DecimalFormat;
import java.util.List;

public class IndividualListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The adapter reads the caller's list directly rather than a copy, so changes to it reach the
	 * rows the next time they are bound.
	 */
	private List<IndividualItem> items;

	public IndividualListAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List<IndividualItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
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
		IndividualViewHolder holder = null;
		// A null convertView means there is no row to recycle. The findViewById lookups then run
		// once for the new row, and later binds reuse the holder taken from the tag.
		if (convertView == null) {
			holder = new IndividualViewHolder();
			convertView = View.inflate(context, R.layout.individual_item, null);
			holder.coverImage = (ImageView) convertView.findViewById(R.id.individual_img);
			holder.titleText = (TextView) convertView.findViewById(R.id.title_tv);
			holder.timeText = (TextView) convertView.findViewById(R.id.time_long_tv);
			holder.heartText = (TextView) convertView.findViewById(R.id.heart_tv);
			holder.moreText = (TextView) convertView.findViewById(R.id.more_tv);
			holder.shareText = (TextView) convertView.findViewById(R.id.shere_tv);
			holder.playText = (TextView) convertView.findViewById(R.id.tv_play);
			convertView.setTag(holder);
		} else {
			holder = (IndividualViewHolder) convertView.getTag();
		}
		holder.titleText.setText(items.get(position).getMtitle());
		holder.timeText.setText(DurationFormatter.format(items.get(position).getMsize()));
		// A missing counter is shown as 0 rather than left blank. The extra-data object itself
		// must be non-null here and on the next lines.
		holder.heartText.setText(items.get(position).getMextData().getMflowerCnt() != null ? items.get(position).getMextData().getMflowerCnt() : "0");
		holder.moreText.setText(items.get(position).getMextData().getMcommentCnt() != null ? items.get(position).getMextData().getMcommentCnt() : "0");
		holder.shareText.setText(items.get(position).getMextData().getMredirectCnt() != null ? items.get(position).getMextData().getMredirectCnt() : "0");
		// The cover image URL is built from the item's author id and its own id.
		ImageUtils.loadImage(holder.coverImage, "http://cache.videoshow.example/app/show/images/videos/" + items.get(position).getMauthorId() + "/" + items.get(position).getmId() + "_w.jpg", 0, 0, R.drawable.img_show_bg);
		// A null play count counts as 0. A value that is not a plain int makes parseInt throw
		// NumberFormatException.
		long playCount = Integer.parseInt(items.get(position).getMextData().getMplayCnt() != null ? items.get(position).getMextData().getMplayCnt() : "0");
		// Counts up to 9999 are shown in full. Up to 999999 they are divided by 10000 and shown
		// with one decimal plus 万, so 123456 shows 12.3万. From 1000000 they are divided by
		// 1000000, so 2500000 shows 2.5百万.
		if (playCount <= 9999) {
			holder.playText.setText(playCount + "");
		} else if (playCount > 9999 && playCount <= 999999) {
			String playCountStr = new DecimalFormat("########.0").format((double) playCount / 10000);
			holder.playText.setText(playCountStr + "万");
		} else if (playCount >= 1000000) {
			String playCountStr = new DecimalFormat("########.0").format((double) playCount / 1000000);
			holder.playText.setText(playCountStr + "百万");
		}
		return convertView;
	}

	class IndividualViewHolder {
		private ImageView coverImage;
		private TextView titleText;
		private TextView timeText;
		private TextView heartText;
		private TextView moreText;
		private TextView shareText;
		private TextView playText;
	}
}
