/*
 * Shows recharge records as a list grouped by month. Each row holds an order id, money, coins and
 * a time, and a month title with a red spot appears only on the first row of a group. The caller
 * supplies the list through setRecords before any row is drawn. getView decides whether a row
 * starts a group by comparing its record with the one at the previous position, and stores the
 * answer in the showHeader field before reading it. The grouping comes out right only when records
 * of the same month sit next to each other.
 */
package com.quaberia.weibo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.lorrovio.lib.model.PayRecordInfo;
import com.lorrovio.lib.util.ActivityRouter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RechargeRecordAdapter extends BaseAdapter {

	private Context context;
	private List<PayRecordInfo.Data> records;
	/**
	 * Written on every getView call before it is read, so the value from the previous row never
	 * decides the current one.
	 */
	private boolean showHeader;
	/**
	 * Set from the title text on each bind; nothing in this class reads it.
	 */
	private String lastTitle;

	public RechargeRecordAdapter(Context context) {
		this.context = context;
	}

	public void setRecords(List<PayRecordInfo.Data> records) {
		this.records = records;
	}

	@Override
	public int getCount() {
		// Returns the list size, which is 0 for an empty list.
		return records.size() > 0 ? records.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		RechargeViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_recharge_list_item, null);

			viewHolder = new RechargeViewHolder();
			
			viewHolder.topDivider = convertView.findViewById(R.id.view_1);
			viewHolder.bottomDivider = convertView.findViewById(R.id.view_2);

			viewHolder.redSpot = (ImageView) convertView.findViewById(R.id.id_recharge_list_red_spot);
			
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.id_recharge_list_title_text);
			viewHolder.orderText = (TextView) convertView.findViewById(R.id.id_recharge_list_info_order);
			viewHolder.moneyText = (TextView) convertView.findViewById(R.id.id_recharge_list_info_money);
			viewHolder.coinText = (TextView) convertView.findViewById(R.id.id_recharge_list_info_coin);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.id_recharge_list_info_time);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RechargeViewHolder) convertView.getTag();
		}

		viewHolder.orderText.setText(records.get(position).getRid());
		viewHolder.moneyText.setText(context.getString(R.string.recharg_info_money, records.get(position).getCny()));
		viewHolder.coinText.setText(context.getString(R.string.recharg_info_coin, records.get(position).getCoin()));
		
		// The "HH" pattern is a 24-hour clock, so 15:04:05 shows as 15:04:05.
		if (ActivityRouter.isToday(records.get(position).getTimestamp())) {
			// Today's records show "今天" followed by the time; older records show only the date.
			String time = new SimpleDateFormat("HH:mm:ss").format(new Date(records.get(position).getTimestamp()));
			viewHolder.timeText.setText("今天" + time);
		} else {
			String time = new SimpleDateFormat("yyyy-MM-dd").format(new Date(records.get(position).getTimestamp()));
			viewHolder.timeText.setText(time);
		}

		// The month title is shown only on the first record of each month
		if (ActivityRouter.isThisMonth(records.get(position).getTimestamp())) {
			// Records from the current month share the title "本月". A row starts the group when the
			// record before it falls in another month.
			viewHolder.titleText.setText("本月");

			if (position > 0) {
				if (ActivityRouter.isThisMonth(records.get(position - 1).getTimestamp())) {
					showHeader = false;
				} else {
					showHeader = true;
				}
			}
		} else {
			// Other months compare the year and month with the previous position. Months with the same
			// number in different years compare unequal.
			SimpleDateFormat sdf = new SimpleDateFormat("MM月");
			// Grouping compares year and month together, while the title shows only the month,
			// such as "03月".
			SimpleDateFormat yearMonth = new SimpleDateFormat("yyyy-MM");
			String month = sdf.format(new Date(records.get(position).getTimestamp()));

			if (position > 0) {
				if (yearMonth.format(new Date(records.get(position).getTimestamp())).equals(yearMonth.format(new Date(records.get(position - 1).getTimestamp())))) {
					showHeader = false;
				} else {
					showHeader = true;
				}
			} else {
				showHeader = true;
			}

			viewHolder.titleText.setText(month);
		}

		lastTitle = viewHolder.titleText.getText().toString();

		// Position 0 always starts a group and shows the top divider. Every later row shows the
		// bottom divider instead.
		if (position == 0) {
			showHeader = true;
			viewHolder.topDivider.setVisibility(View.VISIBLE);
			viewHolder.bottomDivider.setVisibility(View.GONE);
		} else {
			viewHolder.topDivider.setVisibility(View.GONE);
			viewHolder.bottomDivider.setVisibility(View.VISIBLE);
		}

		// The title and the red spot are shown or hidden together.
		viewHolder.titleText.setVisibility(showHeader ? View.VISIBLE : View.GONE);
		viewHolder.redSpot.setVisibility(showHeader ? View.VISIBLE : View.GONE);

		return convertView;
	}

	private class RechargeViewHolder {
		
		View topDivider;
		View bottomDivider;
		
		ImageView redSpot;
		
		TextView titleText;
		TextView orderText;
		TextView moneyText;
		TextView coinText;
		TextView timeText;
		
	}
	
}
