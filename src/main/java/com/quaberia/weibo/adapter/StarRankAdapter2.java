/*
 * Shows a ranked list of stars. Each row has a medal or number, avatar, name, spend-level badge
 * and live marker, and tapping it enters the star's room. getView binds each recycled row in two
 * steps, badge first and then item data, both through a StarRankViewHolder kept in the view's tag.
 * setData supplies the result and the rank type; until it is called the list reports no rows.
 */
package com.quaberia.weibo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.LiveActivity;
import com.quaberia.weibo.activity.StarZoneActivity;
import com.lorrovio.lib.config.rank.RankType;
import com.lorrovio.lib.model.RankStarResult;
import com.lorrovio.lib.model.StarRoomInfo;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.util.LevelUtils;

public class StarRankAdapter2 extends ListResultAdapter {
	private Context context;
	private RankStarResult rankData;
	private RankType rankType;

	public StarRankAdapter2(Context context, ListView listView) {
		super(listView);
		this.context = context;
	}

	/**
	 * 绑定排行图标
	 * **/
	private void bindRankBadge(int rank, StarRankViewHolder vh) {
		// Positions 0 to 2 get medal images and hide the number. Every other position clears the
		// image and shows its 1-based rank, so position 5 shows "6". Each branch sets both views
		// because rows are recycled.
		if (rank == 0) {
			vh.rankIcon.setVisibility(View.VISIBLE);
			vh.rankIcon.setImageResource(R.drawable.icon_first);
			vh.rankNumber.setVisibility(View.INVISIBLE);
		} else if (rank == 1) {
			vh.rankIcon.setVisibility(View.VISIBLE);
			vh.rankIcon.setImageResource(R.drawable.icon_second);
			vh.rankNumber.setVisibility(View.INVISIBLE);
		} else if (rank == 2) {
			vh.rankIcon.setVisibility(View.VISIBLE);
			vh.rankIcon.setImageResource(R.drawable.icon_third);
			vh.rankNumber.setVisibility(View.INVISIBLE);
		} else {
			vh.rankIcon.setImageDrawable(null);
			vh.rankIcon.setVisibility(View.INVISIBLE);
			vh.rankNumber.setVisibility(View.VISIBLE);
			vh.rankNumber.setText((rank + 1) + "");
		}
	}

	/**
	 * 绑定明星排行项
	 * */
	private void bindStarItem(int index, StarRankViewHolder vh) {
		// The index is the list position, so this must run after setData with a list at least as
		// long as getCount reports.
		final RankStarResult.Data item = rankData.getData().get(index);
		// The avatar size is passed as 48 by 48 without dp conversion.
		ImageUtils.loadImage(vh.headView, item.getPicUrl(), 48, 48,
				R.drawable.default_head);
		vh.nameView.setText(item.getNickName());
		// 绑定用户等级
		int level = (int) LevelUtils
				.getSpendLevelInfo(item.getFinance().getBeanCountTotal()).getLevel();
		vh.levelView.setImageResource(LevelUtils.getBadgeIcon(level));
		// The live marker is INVISIBLE rather than GONE, so the row layout stays the same for
		// offline stars.
		if (item.isLive()) {
			vh.liveIcon.setVisibility(View.VISIBLE);
		} else {
			vh.liveIcon.setVisibility(View.INVISIBLE);
		}
		vh.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The room id comes from the nested star record and the user id from the item;
				// other fields are blanks and zeros apart from the spend level.
				StarRoomInfo roomItem = new StarRoomInfo(item.isLive(), item
						.getStar().getRoomId(), item.getId(), item.getPicUrl(),
						"", item.getNickName(), 0, 0, "", 0,
						(int) LevelUtils.getSpendLevelInfo(
								item.getFinance().getBeanCountTotal())
								.getLevel(), 0);
				// The room is entered with both LiveActivity and StarZoneActivity as the targets.
				ActivityRouter.enterRoom(context, roomItem, LiveActivity.class,
						StarZoneActivity.class);
			}
		});
	}

	public void setData(RankStarResult rankData,
			RankType rankType) {
		this.rankData = rankData;
		this.rankType = rankType;
	}

	@Override
	public int getCount() {
		// A null result gives zero rows, which keeps getView from running before data arrives.
		return rankData != null ? rankData.getData().size() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.star_rank_list_item,
					null);
			convertView.setTag(new StarRankViewHolder(convertView));
		}
		StarRankViewHolder vh = (StarRankViewHolder) convertView.getTag();
		bindRankBadge(position, vh);
		bindStarItem(position, vh);
		return convertView;
	}

	/**
	 * Keeps the row view itself so bindStarItem can attach the click handler to the whole row.
	 */
	private class StarRankViewHolder {

		private View itemView;
		private ImageView rankIcon;
		private TextView rankNumber;
		private ImageView headView;
		private ImageView levelView;
		private TextView nameView;
		private ImageView liveIcon;

		public StarRankViewHolder(View convertView) {
			this.itemView = convertView;
			this.rankIcon = (ImageView) convertView.findViewById(R.id.first);
			this.rankNumber = (TextView) convertView.findViewById(R.id.order);
			this.headView = (ImageView) convertView
					.findViewById(R.id.star_rank_head);
			this.levelView = (ImageView) convertView
					.findViewById(R.id.star_rank_level);
			this.nameView = (TextView) convertView
					.findViewById(R.id.star_rank_name);
			this.liveIcon = (ImageView) convertView
					.findViewById(R.id.star_rank_live_icon);
		}
	}
}
