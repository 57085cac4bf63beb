/*
 * Shows a wealth ranking list. Each row has a medal or number, avatar, name and a level icon based
 * on coins spent, and tapping it opens that user's zone page. getView reuses each row's
 * WealthRankViewHolder from the tag, binds the badge and then the data, and reattaches the click
 * listener. setData must supply a non-null result for rows to appear.
 */
package com.quaberia.weibo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.NewOtherUserZoneActivity;
import com.lorrovio.lib.model.RankWealthResult;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.util.LevelUtils;
import com.lorrovio.lib.util.ScreenUtils;

public class WealthRankAdapter2 extends ListResultAdapter {

	private Context context;
	private RankWealthResult data;

	public WealthRankAdapter2(Context context, ListView listView) {
		super(listView);
		this.context = context;
	}

	/**
	 * Positions 0 to 2 show medals and hide the number; later ones clear the image and show
	 * position + 1, so position 9 reads "10".
	 */
	private void bindRankBadge(int pos, WealthRankViewHolder vh) {
		if (pos == 0) {
			vh.rankIcon.setVisibility(View.VISIBLE);
			vh.rankIcon.setImageResource(R.drawable.icon_first);
			vh.rankNumber.setVisibility(View.INVISIBLE);
		} else if (pos == 1) {
			vh.rankIcon.setVisibility(View.VISIBLE);
			vh.rankIcon.setImageResource(R.drawable.icon_second);
			vh.rankNumber.setVisibility(View.INVISIBLE);
		} else if (pos == 2) {
			vh.rankIcon.setVisibility(View.VISIBLE);
			vh.rankIcon.setImageResource(R.drawable.icon_third);
			vh.rankNumber.setVisibility(View.INVISIBLE);
		} else {
			vh.rankIcon.setImageDrawable(null);
			vh.rankIcon.setVisibility(View.INVISIBLE);
			vh.rankNumber.setVisibility(View.VISIBLE);
			vh.rankNumber.setText((pos + 1) + "");
		}
	}

	private void bindWealthItem(int index, WealthRankViewHolder vh) {
		RankWealthResult.Data item = data.getDataList().get(index);
		// The avatar is requested at 48 dp converted to pixels.
		ImageUtils.loadImage(vh.headView, item.getPicUrl(),
				ScreenUtils.dpToPx(48), ScreenUtils.dpToPx(48),
				R.drawable.default_head);
		vh.nameView.setText(item.getNickName());
		// 绑定用户等级
		long level = LevelUtils.getLevelInfo(item.getFinance()
				.getCoinSpendTotal()).getLevel();
		int levelId = LevelUtils.getLevelIcon((int) level);
		vh.levelView.setImageResource(levelId);
	}

	public void setData(RankWealthResult data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// No data means no rows.
		return this.data != null ? this.data.getDataList().size() : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View
					.inflate(context, R.layout.wealth_rank_list_item, null);
			convertView.setTag(new WealthRankViewHolder(convertView));
		}
		WealthRankViewHolder vh = (WealthRankViewHolder) convertView.getTag();
		bindRankBadge(position, vh);
		bindWealthItem(position, vh);
		// The handler looks up the user by position in the current data when clicked, so it opens
		// whichever user is at that position at tap time.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NewOtherUserZoneActivity.class);
				// The user id is passed under the "other_user_id" extra for the zone activity to
				// read.
				intent.putExtra("other_user_id", data.getDataList().get(position)
						.getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class WealthRankViewHolder {
		private ImageView rankIcon;
		private TextView rankNumber;
		private ImageView headView;
		private ImageView levelView;
		private TextView nameView;

		public WealthRankViewHolder(View convertView) {
			this.rankIcon = (ImageView) convertView.findViewById(R.id.first);
			this.rankNumber = (TextView) convertView.findViewById(R.id.order);
			this.headView = (ImageView) convertView
					.findViewById(R.id.user_rank_head);
			this.levelView = (ImageView) convertView
					.findViewById(R.id.user_rank_level);
			this.nameView = (TextView) convertView
					.findViewById(R.id.user_rank_name);
		}
	}
}
