/*
 * Shows the same gift-row ranking as the other gift adapter, with different type keys and a fixed
 * top-three style. A type of "gift_week_pre" reads last-week data and anything else reads the
 * current list; the live icon appears only for "gift_week". setData and setType must be called
 * before the list asks for count or views. The holder stored in each row's tag styles the three
 * slots once. getView then binds at most three ranks per gift and routes taps on a star into
 * LiveActivity.
 */
package com.quaberia.weibo.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.LiveActivity;
import com.lorrovio.lib.model.RankGiftStarResult;
import com.lorrovio.lib.model.StarRoomInfo;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.util.LevelUtils;

import java.util.List;

public class GiftStarRankPreAdapter extends ListResultAdapter {

	private Context context;
	private RankGiftStarResult data;
	/**
	 * Compared with equals in getCount and getView, so it must be non-null whenever data is set.
	 */
	private String type;

	public GiftStarRankPreAdapter(Context context, ListView listView) {
		super(listView);
		this.context = context;
	}

	public void setData(RankGiftStarResult rankData) {
		this.data = rankData;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Limits the list to 10 gifts: 12 entries in the chosen list give 10 rows, 3 give 3, and no
	 * data gives none.
	 */
	@Override
	public int getCount() {
		if (this.data != null) {
			return Math
					.min((type.equals("gift_week_pre") ? data
							.getLastWeekData().size() : data.getData().size()),
							10);
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.gift_star_rank, null);
			convertView.setTag(new GiftStarRankHolder(convertView));
		}
		// Reads from the same list that getCount measured, so position stays inside it.
		final RankGiftStarResult.Data giftData = type
				.equals("gift_week_pre") ? data
				.getLastWeekData().get(position) : data.getData().get(position);
		GiftStarRankHolder holder = (GiftStarRankHolder) convertView.getTag();
		// Only the first row drops its top padding divider; every row sets the flag explicitly
		// because views are recycled.
		if (position == 0) {
			convertView.findViewById(R.id.id_divider_padding).setVisibility(
					View.GONE);
		} else {
			convertView.findViewById(R.id.id_divider_padding).setVisibility(
					View.VISIBLE);
		}
		// The gift icon is requested at 60 dp in pixels, for example 180 at density 3.0, with the
		// app logo as placeholder.
		int size = (int) (60.0F * context.getResources().getDisplayMetrics().density);
		ImageUtils.loadImage(holder.giftIcon, giftData.getGiftPicUrl(), size,
				size, R.drawable.icon_logo);
		holder.giftName.setText(giftData.getName()
				+ context.getString(R.string.in_star));
		holder.giftLimit.setText(context.getString(R.string.star_limit,
				giftData.getStarLimit()));
		List<RankGiftStarResult.Rank> rankList = giftData.getRankList();
		// Three fixed slots: a gift with one rank shows slot 0 and hides the line and row of slots
		// 1 and 2.
		for (int i = 0; i < 3; i++) {
			if (i < rankList.size()) {
				holder.rankLines[i].line.setVisibility(View.VISIBLE);
				holder.rankLines[i].rankView.setVisibility(View.VISIBLE);
				final RankGiftStarResult.Rank rank = rankList.get(i);

				holder.rankLines[i].item.nameView.setText(rank.getNickName());
				ImageUtils.loadImage(holder.rankLines[i].item.headView,
						rank.getStarPicUrl(), Integer.MAX_VALUE,
						Integer.MAX_VALUE, R.drawable.default_head);

				// Under "gift_week_pre" the live icon stays INVISIBLE even for a live star.
				if (rank.isLive()
						&& type.equals("gift_week")) {
					holder.rankLines[i].item.liveIcon
							.setVisibility(View.VISIBLE);
				} else {
					holder.rankLines[i].item.liveIcon
							.setVisibility(View.INVISIBLE);
				}
				// A star without finance data is treated as having spent zero beans when choosing
				// the level badge.
				long beanCountTotal = rank.getFinance() != null ? rank
						.getFinance().getBeanCountTotal() : 0;
				int level = (int) LevelUtils.getSpendLevelInfo(beanCountTotal)
						.getLevel();
				holder.rankLines[i].item.levelView
						.setImageResource(LevelUtils.getBadgeIcon(level));
				holder.rankLines[i].item.giftCount.setText(rank.getCount()
						+ context.getString(R.string.unit));
				// Replaced on every bind so a reused slot always opens the star currently in it.
				holder.rankLines[i].rankView
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Only live state, ids, picture, nickname and spend level come
								// from the rank; the remaining fields are empty strings and zeros.
								StarRoomInfo itemRoom = new StarRoomInfo(rank
										.isLive(), rank.getId(), rank.getUserId(),
										rank.getStarPicUrl(), "",
										rank.getNickName(),
										0,
										0,
										"",
										0,
										(int) LevelUtils
												.getSpendLevelInfo(
														rank.getFinance() != null ? rank
																.getFinance()
																.getBeanCountTotal()
																: 0).getLevel(),
										0);
								ActivityRouter.enterRoom(context, itemRoom,
										LiveActivity.class);
								((Activity) context).overridePendingTransition(
										R.anim.my_scale_action,
										R.anim.my_alpha_action);
							}
						});
			} else {
				holder.rankLines[i].line.setVisibility(View.GONE);
				holder.rankLines[i].rankView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Styling set here is never changed by getView: slot 0 keeps its first-place icon and coloured
	 * name, and slots 1 and 2 keep their numbers.
	 */
	private final class GiftStarRankHolder {

		private ImageView giftIcon;
		private TextView giftName;
		private TextView giftLimit;
		private GiftRankLineHolder[] rankLines;

		private GiftStarRankHolder(View convertView) {
			this.giftIcon = (ImageView) convertView
					.findViewById(R.id.rank_gift_icon);
			this.giftName = (TextView) convertView
					.findViewById(R.id.rank_gift_name);
			this.giftLimit = (TextView) convertView
					.findViewById(R.id.rank_gift_limit);
			this.rankLines = new GiftRankLineHolder[3];
			rankLines[0] = new GiftRankLineHolder();
			rankLines[1] = new GiftRankLineHolder();
			rankLines[2] = new GiftRankLineHolder();

			// 头部divider_line
			rankLines[0].line = convertView.findViewById(R.id.id_line_1);
			// 第一名
			rankLines[0].rankView = convertView.findViewById(R.id.id_rank_1);
			rankLines[0].item = new GiftStarRankItemHolder(
					rankLines[0].rankView);
			// The first slot swaps its number for the first-place image.
			rankLines[0].item.order.setVisibility(View.INVISIBLE);
			rankLines[0].item.icon.setVisibility(View.VISIBLE);
			rankLines[0].item.icon.setImageResource(R.drawable.icon_first);
			rankLines[0].item.nameView.setTextColor(Color.parseColor("#FF003E"));

			rankLines[1].line = convertView.findViewById(R.id.id_line_2);
			rankLines[1].rankView = convertView.findViewById(R.id.id_rank_2);
			rankLines[1].item = new GiftStarRankItemHolder(
					rankLines[1].rankView);
			// The second and third slots show a number instead of an icon and hide the head
			// background.
			rankLines[1].item.icon.setVisibility(View.INVISIBLE);
			rankLines[1].item.order.setVisibility(View.VISIBLE);
			rankLines[1].item.headBg.setVisibility(View.INVISIBLE);
			rankLines[1].item.order.setText("2");

			rankLines[2].line = convertView.findViewById(R.id.id_line_3);
			rankLines[2].rankView = convertView.findViewById(R.id.id_rank_3);
			rankLines[2].item = new GiftStarRankItemHolder(
					rankLines[2].rankView);
			rankLines[2].item.icon.setVisibility(View.INVISIBLE);
			rankLines[2].item.order.setVisibility(View.VISIBLE);
			rankLines[2].item.headBg.setVisibility(View.INVISIBLE);
			rankLines[2].item.order.setText("3");
		}
	}

	/**
	 * View lookups for one ranked-star slot, including the head background that only slots 1 and 2
	 * hide.
	 */
	private final class GiftStarRankItemHolder {
		private ImageView icon;
		private TextView order;
		private ImageView headView;
		private ImageView levelView;
		private TextView nameView;
		private TextView giftCount;
		private ImageView liveIcon;
		private ImageView headBg;

		private GiftStarRankItemHolder(View convertView) {
			this.icon = (ImageView) convertView.findViewById(R.id.first);
			this.order = (TextView) convertView.findViewById(R.id.order);
			this.headView = (ImageView) convertView
					.findViewById(R.id.star_rank_head);
			this.levelView = (ImageView) convertView
					.findViewById(R.id.star_rank_level);
			this.nameView = (TextView) convertView
					.findViewById(R.id.star_rank_name);
			this.giftCount = (TextView) convertView
					.findViewById(R.id.gift_count);
			this.liveIcon = (ImageView) convertView
					.findViewById(R.id.star_rank_live_icon);
			this.headBg = (ImageView) convertView
					.findViewById(R.id.star_rank_head_bg);
		}
	}

	/**
	 * Bundles one slot's separator, row view and item holder so the slot can be hidden as a unit.
	 */
	private class GiftRankLineHolder {
		private View line;
		private View rankView;
		private GiftStarRankItemHolder item;
	}
}
