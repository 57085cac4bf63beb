/*
 * Shows a timeline of spending records, one row per record, filling up to four info lines by
 * record type and grouping rows by date. The date title and red dot appear only on the first
 * record of each day, and the foot line is hidden between two records of the same day. getView
 * therefore reads the neighbouring records, so records of one day group only when they are
 * adjacent. setData must be called before the list is shown, because getCount reads the list
 * directly.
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
import com.lorrovio.lib.model.SpendRecordInfo.Data;
import com.lorrovio.lib.util.ActivityRouter;

import java.util.List;

public class SpendRecordAdapter extends BaseAdapter {
	private List<Data> data;
	/**
	 * Set again for every row from the previous record in both branches below, so it carries
	 * nothing from one row to the next.
	 */
	private boolean showDate = true;
	private Context context;

	public SpendRecordAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		SpendRecordHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.layout_spend_record_item, null);
			holder = new SpendRecordHolder();
			holder.topDivider = convertView.findViewById(R.id.view_1);
			holder.bottomDivider = convertView.findViewById(R.id.view_2);
			
			holder.redSpot = (ImageView) convertView
					.findViewById(R.id.id_spend_list_red_spot);
			holder.footLine = (ImageView) convertView
					.findViewById(R.id.id_spend_list_foot);
			holder.titleLayout = (RelativeLayout) convertView
					.findViewById(R.id.id_spend_list_title);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.id_spend_list_title_text);
			holder.infoOne = (TextView) convertView
					.findViewById(R.id.id_spend_list_info_one);

			holder.infoTwo = (TextView) convertView
					.findViewById(R.id.id_spend_list_info_two);

			holder.infoThree = (TextView) convertView
					.findViewById(R.id.id_spend_list_info_three);

			holder.infoFour = (TextView) convertView
					.findViewById(R.id.id_spend_list_info_four);

			holder.infoType = (TextView) convertView
					.findViewById(R.id.id_spend_list_info_type);

			holder.infoTime = (TextView) convertView
					.findViewById(R.id.id_spend_list_info_time);

			convertView.setTag(holder);
		} else {
			holder = (SpendRecordHolder) convertView.getTag();
		}
		
		// Which info lines are filled depends on the record type; "broadcast" and types not tested
		// here leave all info lines empty.
		holder.infoOne.setText("");
		holder.infoTwo.setText("");
		holder.infoThree.setText("");
		holder.infoFour.setText("");
		// A gift record shows the recipient's nickname, gift name, count and coin cost, all read
		// from the record's session data.
		if (data.get(position).getType().equals("send_gift")) {
			System.out.println("");
			holder.infoOne.setText(context.getString(R.string.spend_info_for_toname,
					data.get(position).getSession().getSessiondata()
							.getXyNick()));
			holder.infoTwo.setText(context.getString(R.string.spend_info_for_gift_name,
					data.get(position).getSession().getSessiondata()
							.getName()));
			holder.infoThree.setText(context.getString(R.string.spend_info_num, 
					data.get(position).getSession().getSessiondata()
							.getCount()));
			holder.infoFour.setText(context.getString(R.string.spend_info_coin, 
					data.get(position).getCost()));
		}
		// A song record shows the room, song name and cost, leaving the third line empty.
		if (data.get(position).getType().equals("song")) {
			System.out.println("-------" + data.get(position).getRoom()
					+ data.get(position).getSession().getSessiondata()
							.getSongName());
			holder.infoOne.setText(context.getString(R.string.song_star_id, data.get(position)
					.getRoom()));
			holder.infoTwo.setText(context.getString(R.string.song_name_record, 
					data.get(position).getSession().getSessiondata()
							.getSongName()));
			holder.infoFour.setText(context.getString(R.string.spend_info_coin, data
					.get(position).getCost()));
		}
		
		// A guard purchase shows the room and star name with the cost; the third line stays empty.
		if (data.get(position).getType().equals("buy_guard")) {
			holder.infoOne.setText(context.getString(R.string.protect_id_record, 
					data.get(position).getRoom()));
			holder.infoTwo.setText(context.getString(R.string.protect_name_record,
					data.get(position).getStarName()));
			holder.infoFour.setText(context.getString(R.string.spend_info_coin, 
					data.get(position).getCost()));
		}
		
		if (data.get(position).getType().equals("broadcast")) {

		}

		
		if (data.get(position).getType().equals("buy_vip")) {
			holder.infoOne.setText(context.getString(R.string.vip_type));
			holder.infoTwo.setText(context.getString(R.string.vip_conting, 
					data.get(position).getLive()));
			// A VIP purchase without a session type is shown as bought for oneself; "renew" and
			// "donate" get their own text, and any other type leaves the third line blank.
			if (data.get(position).getSession().getType() != null) {
				if (data.get(position).getSession().getType()
						.equals("renew")) {
					holder.infoThree.setText(context.getString(R.string.vip_renew));
				} else if (data.get(position).getSession().getType()
						.equals("donate")) {
					holder.infoThree.setText(context.getString(R.string.vip_donate));
				}
			}else{
				holder.infoThree.setText(context.getString(R.string.vip_buy_self));
			}
			
			holder.infoFour.setText(context.getString(R.string.spend_info_coin, data
					.get(position).getCost()));
		}
		
		// The formatted date string is also what rows compare below to decide grouping.
		holder.infoTime.setText(ActivityRouter.formatTime(
				data.get(position).getTimestamp()));
		holder.titleText.setText(ActivityRouter.formatDate(
				data.get(position).getTimestamp()));

		holder.footLine.setVisibility(View.VISIBLE);
		// Hidden when the next record has the same date; e.g. records at 10:00 and 18:00 on one
		// day hide the first row's foot line, while the last row always shows it.
		if (position < data.size() - 1) {
			if (ActivityRouter.formatDate(
					data.get(position).getTimestamp()).equals(
					ActivityRouter.formatDate(
							data.get(position + 1).getTimestamp()))) {
				holder.footLine.setVisibility(View.GONE);
			}
		}

		// The first row always shows the date and the top divider; later rows show the date only
		// when their day differs from the previous record's, and use the bottom divider instead.
		if (position > 0) {
			if (ActivityRouter.formatDate(
					data.get(position).getTimestamp()).equals(
					ActivityRouter.formatDate(
							data.get(position - 1).getTimestamp()))) {
				showDate = false;
			} else {
				showDate = true;
			}
			
			holder.topDivider.setVisibility(View.GONE);
			holder.bottomDivider.setVisibility(View.VISIBLE);
		} else {
			showDate = true;
			holder.topDivider.setVisibility(View.VISIBLE);
			holder.bottomDivider.setVisibility(View.GONE);
		}

		// The dot is made INVISIBLE so the row keeps its space, while the title is GONE and takes
		// none.
		holder.redSpot
				.setVisibility(showDate ? View.VISIBLE : View.INVISIBLE);
		holder.titleText.setVisibility(showDate ? View.VISIBLE : View.GONE);

		return convertView;
	}

	private class SpendRecordHolder {
		// 时间分隔线
		View topDivider,bottomDivider;
		
		// 时间标志小红点
		ImageView redSpot;
		// 底部线
		ImageView footLine;
		// 时间轴
		RelativeLayout titleLayout;
		// 标题
		TextView titleText;
		// 第一行info
		TextView infoOne;
		// 第二行info
		TextView infoTwo;
		// 第三行info
		TextView infoThree;
		// 第四行info
		TextView infoFour;
		// 记录类型type
		TextView infoType;
		// 记录时间
		TextView infoTime;
	}
}
