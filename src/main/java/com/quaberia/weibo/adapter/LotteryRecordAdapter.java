/*
 * Shows lottery records as rows grouped by date. Each row gets the gift name, power, coin amount
 * and time, and a date title appears only where the date differs from the previous row's. The
 * grouping compares each record only with the one before it, so records of one date must be next
 * to each other in the list to get a single title per date. setItems must run before the list asks
 * for getCount.
 */
package com.quaberia.weibo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.lorrovio.lib.model.LotteryRecordInfo;
import com.lorrovio.lib.util.ActivityRouter;

import java.util.List;

public class LotteryRecordAdapter extends BaseAdapter{
	private Context context;
	private List<LotteryRecordInfo.Data> items;
	/**
	 * getView recomputes this for every row before reading it, so its value never carries over
	 * from one row to the next.
	 */
	private boolean showTitle = true;
	
	public LotteryRecordAdapter(Context context){
		this.context = context;
	}
	
	public void setItems(List<LotteryRecordInfo.Data> items){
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		LotteryRecordViewHolder holder = null;
		if(convertView == null){
			holder = new LotteryRecordViewHolder();
			convertView = View.inflate(context, R.layout.layout_lottery_record_item, null);
			holder.topDivider = convertView.findViewById(R.id.view_1);
			holder.bottomDivider = convertView.findViewById(R.id.view_2);
			holder.redSpot = (ImageView) convertView.findViewById(R.id.id_lottery_list_red_spot);
			holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.id_lottery_list_title);
			holder.titleText = (TextView) convertView.findViewById(R.id.id_lottery_list_title_text);
			holder.giftText = (TextView) convertView.findViewById(R.id.id_lottery_list_info_gift);
			holder.powerText = (TextView) convertView.findViewById(R.id.id_lottery_list_info_power);
			holder.coinText = (TextView) convertView.findViewById(R.id.id_lottery_list_info_coin);
			holder.timeText = (TextView) convertView.findViewById(R.id.id_lottery_list_info_time);
			convertView.setTag(holder);
		} else {
			holder = (LotteryRecordViewHolder) convertView.getTag();
		}
		holder.giftText.setText(items.get(position).getSession().getSessionData().getName());
		holder.powerText.setText(items.get(position).getPower() + "");
		holder.coinText.setText(items.get(position).getGot() + "");
		holder.timeText.setText(ActivityRouter.formatTime(items.get(position).getTimestamp()));
		holder.titleText.setText(ActivityRouter.formatDate(items.get(position).getTimestamp()));
		// the title is only shown for the first record of each group
		if(position > 0){
			// For example, if rows 3 and 4 format to the same date, row 4 hides its title. Row 5
			// then shows a title only if its date differs from row 4's.
			if(ActivityRouter.formatDate(items.get(position).getTimestamp()).equals(ActivityRouter.formatDate(items.get(position - 1).getTimestamp()))){
				showTitle = false;
			} else {
				showTitle = true;
			}
			// Every row after the first shows only its bottom divider, and the first row shows
			// only its top one. Both dividers are set on each bind because rows are recycled.
			holder.topDivider.setVisibility(View.GONE);
			holder.bottomDivider.setVisibility(View.VISIBLE);
		} else {
			showTitle = true;
			holder.topDivider.setVisibility(View.VISIBLE);
			holder.bottomDivider.setVisibility(View.GONE);
		}
		// INVISIBLE keeps the spot's space in the layout, while GONE on the title text removes its
		// space.
		holder.redSpot.setVisibility(showTitle ? View.VISIBLE : View.INVISIBLE);
		holder.titleText.setVisibility(showTitle ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class LotteryRecordViewHolder {
		View topDivider;
		View bottomDivider;
		ImageView redSpot;
		RelativeLayout titleLayout;
		TextView titleText;
		TextView giftText;
		TextView powerText;
		TextView coinText;
		TextView timeText;
	}
	
}
