/*
 * Renders star ranking rows the same way as StarRankAdapter, using the same row layout.
 * setRankResult stores a RankStarResult, getCount reports its size, and getView runs
 * applyRankStyle and then bindRow on a holder stored on each row view. Here applyRankStyle never
 * touches the head background, so its visibility comes only from bindRow's id comparison with the
 * first entry. bindRow reads index 0 directly, which relies on getView being called only for rows
 * below a non-zero getCount.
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

public class StarRankSimpleAdapter extends ListResultAdapter {

	private RankStarResult starResult;
	private Context context;

	public StarRankSimpleAdapter(Context context, ListView listView) {
		super(listView);
		this.context = context;
	}

	/**
	 * Keeps the reference only; the caller must notify the list for it to redraw.
	 */
	public void setRankResult(RankStarResult rankResult) {
		this.starResult = rankResult;
	}

	@Override
	public int getCount() {
		// No result yet means an empty list.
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
		// bindRow runs after applyRankStyle and sets the order colour again by id, so its value is
		// what shows.
		applyRankStyle(position,holder);
		bindRow(position,holder);
		return convertView;
	}

	private void applyRankStyle(int position, StarRankViewHolder holder) {
		// Position 0 shows the first-place image. Later positions show position + 1, so position 2
		// shows "3".
		if (position == 0) {
			holder.firstIcon.setVisibility(View.VISIBLE);
			holder.firstIcon.setImageResource(R.drawable.icon_first);
			holder.orderText.setVisibility(View.INVISIBLE);
		} else if (position == 1) {
			holder.firstIcon.setVisibility(View.INVISIBLE);
			holder.orderText.setVisibility(View.VISIBLE);
			holder.orderText.setTextColor(Color.parseColor("#787878"));
			holder.orderText.setText(position + 1 + "");
		} else if (position == 2) {
			holder.firstIcon.setVisibility(View.INVISIBLE);
			holder.orderText.setVisibility(View.VISIBLE);
			holder.orderText.setTextColor(Color.parseColor("#787878"));
			holder.orderText.setText(position + 1 + "");
		} else {
			// Rows past third clear the drawable so a recycled view cannot keep showing the
			// first-place image.
			holder.firstIcon.setImageDrawable(null);
			holder.firstIcon.setVisibility(View.INVISIBLE);
			holder.orderText.setVisibility(View.VISIBLE);
			holder.orderText.setText(position + 1 + "");
		}
	}

	private void bindRow(final int position, StarRankViewHolder holder) {
		// item and first are both read by index before any null or size check. A row exists only
		// when the list is non-empty, so index 0 is present.
		RankStarResult.Data item = starResult.getData().get(position);
		RankStarResult.Data first= starResult.getData().get(0);
		// second and third stay null when the list has fewer than two or three entries. The
		// comparisons below check for that.
		RankStarResult.Data second = null;
		RankStarResult.Data third = null;
		if (starResult != null) {
			if (starResult.getData().size() > 0) {
				first = starResult.getData().get(0);
			}
		}
		if (starResult != null) {
			if (starResult.getData().size() > 1) {
				second = starResult.getData().get(1);
			}
		}
		if (starResult != null) {
			if (starResult.getData().size() > 2) {
				third = starResult.getData().get(2);
			}
		}
		ImageUtils.loadImage(holder.headImage, item.getPicUrl(),
				ApiConfig.getHeadWidth(), ApiConfig.getHeadHeight(), R.drawable.icon_logo);
		// Only the row whose id equals the top entry's id gets the red name and id and the visible
		// head background. Others get these reset to grey and hidden.
		if (first != null && first.getId() == item.getId()) {
			holder.nameText.setTextColor(Color.parseColor("#FF003E"));
			holder.idText.setTextColor(Color.parseColor("#FF003E"));
			holder.headBgIcon.setVisibility(View.VISIBLE);
		} else {
			holder.nameText.setTextColor(Color.parseColor("#323232"));
			holder.idText.setTextColor(Color.parseColor("#323232"));
			holder.headBgIcon.setVisibility(View.INVISIBLE);
		}
		// Second and third place get the mid-grey order number, and every later row the lighter
		// grey.
		if (second != null && second.getId() == item.getId()) {
			holder.orderText.setTextColor(Color.parseColor("#787878"));
		} else if (third != null && third.getId() == item.getId()) {
			holder.orderText.setTextColor(Color.parseColor("#787878"));
		} else {
			holder.orderText.setTextColor(Color.parseColor("#b4b4b4"));
		}
		String name = item.getNickName();
		// Long names get a fixed 140 px width. Shorter names reset the minimum and maximum widths
		// so a recycled long-name width does not stick.
		if (name.length() > 8) {
			holder.nameText.setWidth(140);
		} else {
			holder.nameText.setMinWidth(0);
			holder.nameText.setMaxWidth(Integer.MAX_VALUE);
		}
		holder.nameText.setText(name);
		holder.idText.setText(" (" + item.getId() + ")");
		// The level is derived from the total bean count and narrowed to int before the icon
		// lookup.
		int level = (int) LevelUtils.getStarLevel(item.getFinance()
				.getBeanCountTotal()).getLevel();
		holder.levelIcon.setImageResource(LevelUtils
				.getStarLevelIcon(level));
		if (item.isLive()) {
		holder.liveIcon.setVisibility(View.VISIBLE);
	    } else {
		holder.liveIcon.setVisibility(View.INVISIBLE);
	    }
		// The listener is replaced on each bind, so it captures the row's current item.
		holder.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The room id comes from the nested star record. The cover, the counts and the
				// followers are fixed empty or zero values.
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
				// The animation override that follows casts the context to Activity, so this
				// adapter must be created with an Activity.
				ActivityRouter.openRoom(context, roomInfo, LiveActivity.class);
				((Activity) context).overridePendingTransition(
						R.anim.my_scale_action, R.anim.my_alpha_action);
			}
		});
	}

	/**
	 * Caches the row's child views once per inflated layout. root is kept for the click listener.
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
