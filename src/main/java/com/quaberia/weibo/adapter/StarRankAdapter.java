/*
 * Shows a ranked list of stars, one per row, from a RankStarResult handed in through
 * setRankResult. getCount is 0 until a result is set. getView reuses a holder stored on each row
 * view, then applyRankStyle sets the badge by position and bindRow fills the avatar, name, id,
 * level and live icon. bindRow also attaches a tap that opens the star's live room. Highlight
 * colours come from both the position and a comparison of the row's id with the first three
 * entries. Because setRankResult only stores the reference, the list redraws only when the caller
 * notifies it.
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
import com.lorrovio.lib.config.ApiConfig;
import com.lorrovio.lib.model.RankStarResult;
import com.lorrovio.lib.model.StarRoomInfo;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.util.LevelUtils;

public class StarRankAdapter extends ListResultAdapter {

	private RankStarResult starResult;
	private Context context;

	public StarRankAdapter(Context context, ListView listView) {
		super(listView);
		this.context = context;
	}

	/**
	 * Keeps the reference only; no change notice is sent to the list.
	 */
	public void setRankResult(RankStarResult rankResult) {
		this.starResult = rankResult;
	}

	@Override
	public int getCount() {
		return starResult != null ? starResult.getData().size() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.star_rank_list_item,
					null);
			convertView.setTag(new StarRankViewHolder(convertView));
		}
		StarRankViewHolder holder = (StarRankViewHolder) convertView.getTag();
		// The call order matters here. bindRow runs after applyRankStyle and sets the order colour
		// and head background again by id, so bindRow's choice is what shows.
		applyRankStyle(position,holder);
		bindRow(position,holder);
		return convertView;
	}

	private void applyRankStyle(int position, StarRankViewHolder holder) {
		// Position 0 shows the first-place image instead of a number. Every other position hides
		// that image and shows position + 1, so position 4 shows "5".
		if (position == 0) {
			holder.firstIcon.setVisibility(View.VISIBLE);
			holder.firstIcon.setImageResource(R.drawable.icon_first);
			holder.orderText.setVisibility(View.INVISIBLE);
			holder.headBgIcon.setVisibility(View.VISIBLE);
		} else if (position == 1) {
			holder.firstIcon.setVisibility(View.INVISIBLE);
			holder.orderText.setVisibility(View.VISIBLE);
			holder.orderText.setText(position + 1 + "");
		} else if (position == 2) {
			holder.firstIcon.setVisibility(View.INVISIBLE);
			holder.orderText.setVisibility(View.VISIBLE);
			holder.orderText.setText(position + 1 + "");
			holder.orderText.setTextColor(Color.parseColor("#787878"));
		} else {
			// Rows past third clear the drawable because a recycled view may still carry the
			// first-place image.
			holder.firstIcon.setImageDrawable(null);
			holder.firstIcon.setVisibility(View.INVISIBLE);
			holder.orderText.setVisibility(View.VISIBLE);
			holder.orderText.setText(position + 1 + "");
		}
	}

	private void bindRow(final int position, StarRankViewHolder holder) {
		// first, second and third hold the top three entries in list order. Each stays null when
		// the list is shorter than its place.
		RankStarResult.Data first= null;
		RankStarResult.Data second = null;
		RankStarResult.Data third = null;
		int size = starResult.getData().size();
		final RankStarResult.Data item = starResult.getData().get(position);
		if (starResult != null) {
			if (size > 0) {
				first = starResult.getData().get(0);
			}
			if(size>1){
				second = starResult.getData().get(1);
			}
			if(size>2){
				third = starResult.getData().get(2);
			}
			ImageUtils.loadImage(holder.headImage, item.getPicUrl(),
					ApiConfig.getHeadWidth(), ApiConfig.getHeadHeight(), R.drawable.icon_logo);
			// The top entry's row gets a red name and id and a visible head background. Every
			// other row gets dark grey text and a hidden background, which resets values left on
			// recycled views.
			if (first!= null) {
				if (first.getId() == item.getId()) {
					holder.nameText.setTextColor(Color.parseColor("#FF003E"));
					holder.idText.setTextColor(Color.parseColor("#FF003E"));
					holder.headBgIcon.setVisibility(View.VISIBLE);
				} else {
					holder.nameText.setTextColor(Color.parseColor("#323232"));
					holder.idText.setTextColor(Color.parseColor("#323232"));
					holder.headBgIcon.setVisibility(View.INVISIBLE);
				}
			}
			// This branch runs only when at least three entries exist. The id checks after the
			// outer block set the order colour again for any list size.
			if(third!=null&&second!=null){
				if (second.getId() == item.getId()) {
					holder.orderText.setTextColor(Color.parseColor("#787878"));
				} else if (third.getId() == item.getId()) {
					holder.orderText.setTextColor(Color.parseColor("#787878"));
				} else {
					holder.orderText.setTextColor(Color.parseColor("#b4b4b4"));
				}
			}
			String name = item.getNickName();
			// setWidth takes pixels, so 140 is not scaled by screen density.
			if (name.length() > 8) {
				holder.nameText.setWidth(140);
			}
			holder.nameText.setText(name);
			holder.idText.setText(" (" + item.getId() + ")");
			int level = (int) LevelUtils.getStarLevel(item.getFinance()
					.getBeanCountTotal()).getLevel();
			holder.levelIcon.setImageResource(LevelUtils
					.getStarLevelIcon(level));
			if (item.isLive()) {
				holder.liveIcon.setVisibility(View.VISIBLE);
			} else {
				holder.liveIcon.setVisibility(View.INVISIBLE);
			}
		}
		// Second and third place get the mid-grey order number, and every later row gets the
		// lighter grey. The null checks let this work with fewer than three entries.
		if (second != null && second.getId() == item.getId()) {
			holder.orderText.setTextColor(Color.parseColor("#787878"));
		} else if (third != null && third.getId() == item.getId()) {
			holder.orderText.setTextColor(Color.parseColor("#787878"));
		} else {
			holder.orderText.setTextColor(Color.parseColor("#b4b4b4"));
		}
		String name = item.getNickName();
		// Names longer than 8 characters get a fixed 140 px width. Shorter names reset the minimum
		// and maximum widths, which undoes a fixed width left by a recycled long-name row.
		if (name.length() > 8) {
			holder.nameText.setWidth(140);
		} else {
			holder.nameText.setMinWidth(0);
			holder.nameText.setMaxWidth(Integer.MAX_VALUE);
		}
		holder.nameText.setText(name);
		holder.idText.setText(" (" + item.getId() + ")");
		// The star level comes from the total bean count. It is cast to int to pick the level
		// icon, and the click listener computes it the same way.
		int level = (int) LevelUtils.getStarLevel(item.getFinance()
				.getBeanCountTotal()).getLevel();
		holder.levelIcon.setImageResource(LevelUtils
				.getStarLevelIcon(level));
		if (item.isLive()) {
			holder.liveIcon.setVisibility(View.VISIBLE);
		} else {
			holder.liveIcon.setVisibility(View.INVISIBLE);
		}
		// The listener is replaced on every bind, so a recycled row opens the star it now shows.
		holder.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The room id comes from the nested star record. The cover URL and the counts are
				// passed as fixed empty or zero values.
				StarRoomInfo roomInfo = new StarRoomInfo(
						item.isLive(),
						item.getStar().getRoomId(),
						item.getId(),
						item.getPicUrl(),
						"",
						item.getNickName(),
						0,
						0,
						"",
						0,
						(int) LevelUtils.getStarLevel(item.getFinance()
								.getBeanCountTotal()).getLevel(), 0);
				// Opens the live room and then swaps the transition animation. The cast on the
				// next line requires the adapter's context to be an Activity.
				ActivityRouter.openRoom(context, roomInfo, LiveActivity.class);
				((Activity)context).overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
			}
		});
	}

	/**
	 * Looks up the row's child views once per inflated layout so that each bind skips
	 * findViewById. root is kept so the click listener can be attached to the whole row.
	 */
	private class StarRankViewHolder {
		private ImageView firstIcon;
		private TextView orderText;
		private ImageView headImage;
		private ImageView levelIcon;
		private TextView nameText;
		private TextView idText;
		private ImageView liveIcon;
		private View root;
		private ImageView headBgIcon;

		public StarRankViewHolder(View convertView) {
			this.root = convertView;
			firstIcon = (ImageView) convertView.findViewById(R.id.first);
			orderText = (TextView) convertView.findViewById(R.id.order);
			headImage = (ImageView) convertView
					.findViewById(R.id.star_rank_head);
			levelIcon = (ImageView) convertView
					.findViewById(R.id.star_rank_level);
			nameText = (TextView) convertView.findViewById(R.id.star_rank_name);
			liveIcon = (ImageView) convertView
					.findViewById(R.id.star_rank_live_icon);
			idText = (TextView) convertView
					.findViewById(R.id.user_id_rank_name);
			headBgIcon = (ImageView) convertView.findViewById(R.id.star_rank_head_bg);
		}
	}

}
