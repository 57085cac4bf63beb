/*
 * Shows spending records in date groups: each row binds its time, and the date title with its red
 * spot appears only on the first row of a run of records with the same formatted date. Grouping
 * compares neighbouring records, so the list must already be ordered so that records sharing a
 * date sit together. setRecords must be called before the adapter is attached, as getCount reads
 * the list's size directly.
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
import com.lorrovio.lib.model.BroadcastRecordResult;
import com.lorrovio.lib.util.ActivityRouter;

import java.util.List;

public class SpendRecordAdapter2 extends BaseAdapter{
	private Context context;
	private List<BroadcastRecordResult.Data> records;
	
	public void setRecords(List<BroadcastRecordResult.Data> records) {
		this.records = records;
	}

	public SpendRecordAdapter2(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Row count is taken straight from records, with no null check.
		return records.size();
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
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}
	
	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	/**
	 * Recomputed for each row in getView, so its value never carries over between rows.
	 */
	private boolean showSpot = true;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpendRecordViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_spend_record_item, null);
			holder = new SpendRecordViewHolder();
			holder.topDivider = convertView.findViewById(R.id.view_1);
			holder.bottomDivider = convertView.findViewById(R.id.view_2);
			holder.redSpot =  ((ImageView) convertView.findViewById(R.id.id_spend_list_red_spot));
			holder.footer =  ((ImageView) convertView.findViewById(R.id.id_spend_list_foot));
			holder.titleLayout =  ((RelativeLayout) convertView.findViewById(R.id.id_spend_list_title));
			holder.titleText =  ((TextView) convertView.findViewById(R.id.id_spend_list_title_text));
			holder.infoOne =  ((TextView) convertView.findViewById(R.id.id_spend_list_info_one));
			holder.infoTwo =  ((TextView) convertView.findViewById(R.id.id_spend_list_info_two));
			holder.infoThree =  ((TextView) convertView.findViewById(R.id.id_spend_list_info_three));
			holder.infoFour =  ((TextView) convertView.findViewById(R.id.id_spend_list_info_four));
			holder.infoType =  ((TextView) convertView.findViewById(R.id.id_spend_list_info_type));
			holder.infoTime =  ((TextView) convertView.findViewById(R.id.id_spend_list_info_time));
			convertView.setTag(holder);
		} else {
			holder = (SpendRecordViewHolder) convertView.getTag();
		}
		// Only "broadcast" records hide the second info field and show their cost in the fourth;
		// other types leave those views unchanged.
		if (records.get(position).getType().equals("broadcast")) {
			holder.infoTwo.setVisibility(View.GONE);
			holder.infoFour.setText(context.getString(R.string.spend_info_coin, records.get(position).getCost()));
		}
		holder.infoTime.setText(ActivityRouter.formatTime(records.get(position).getTimeStamp()));
		
		holder.titleText.setText(ActivityRouter.formatDate(records.get(position).getTimeStamp()));
		holder.footer.setVisibility(View.VISIBLE);
		// The footer is hidden when the next record has the same date, so it shows only on a
		// group's last row; for dates A, A, B, rows 0 and 1 share a group and row 0 hides its
		// footer.
		if (position < records.size() - 1) {
			String currTitle = ActivityRouter.formatDate(records.get(position).getTimeStamp());
			String nextTitle = ActivityRouter.formatDate(records.get(position + 1).getTimeStamp());
			if (currTitle.equals(nextTitle)) {
				holder.footer.setVisibility(View.GONE);
			}
		}
		// A row starts a new group, and shows its title and red spot, when its date differs from
		// the previous row's date; in A, A, B that is rows 0 and 2. The top divider appears only
		// on row 0 and the bottom divider on every other row.
		if (position > 0) {
			String currTitle = ActivityRouter.formatDate(records.get(position).getTimeStamp());
			String preTitle = ActivityRouter.formatDate(records.get(position - 1).getTimeStamp());
			showSpot = !currTitle.equals(preTitle);
			holder.topDivider.setVisibility(View.GONE);
			holder.bottomDivider.setVisibility(View.VISIBLE);
		} else {
			showSpot = true;
			holder.topDivider.setVisibility(View.VISIBLE);
			holder.bottomDivider.setVisibility(View.GONE);
		}
		// When there is no spot, the spot becomes INVISIBLE and keeps its space, while the title
		// becomes GONE and frees its space.
		holder.redSpot.setVisibility(showSpot? View.VISIBLE : View.INVISIBLE);
		holder.titleText.setVisibility(showSpot? View.VISIBLE : View.GONE);
		return convertView;
	}
	
	private class SpendRecordViewHolder {
		View topDivider;
		View bottomDivider;
		ImageView redSpot;
		ImageView footer;
		RelativeLayout titleLayout;
		TextView titleText;
		TextView infoOne;
		TextView infoTwo;
		TextView infoThree;
		TextView infoFour;
		TextView infoType;
		TextView infoTime;
	}
	
}
