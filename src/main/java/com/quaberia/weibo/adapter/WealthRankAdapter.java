/*
 * Shows a ranked list of users by wealth, one row each, from a RankWealthResult passed in through
 * setRankResult. getView reuses a holder stored on each row view, applies position-based badge
 * styling, and fills the row in bindRow. It then sets a tap that opens the other user's zone page,
 * with the row's id passed as the extra "other_user_id". Level icons here come from total coins
 * spent. Unlike the star rankings, rows have no live icon and the tap is attached in getView.
 */
package com.quaberia.weibo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

public class WealthRankAdapter extends ListResultAdapter {

	private RankWealthResult wealthResult;
	private Context context;

	public WealthRankAdapter(Context context, ListView listView) {
		super(listView);
		this.context = context;
	}

	/**
	 * Keeps the reference only; nothing here tells the list to redraw.
	 */
	public void setRankResult(RankWealthResult rankResult) {
		this.wealthResult = rankResult;
	}

	@Override
	public int getCount() {
		// No result yet means an empty list.
		return wealthResult != null ? wealthResult.getDataList().size() : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.wealth_rank_list_item,
					null);
			convertView.setTag(new WealthRankViewHolder(convertView));
		}
		WealthRankViewHolder holder = (WealthRankViewHolder) convertView
				.getTag();
		applyRankStyle(position,holder);
		bindRow(position, holder);
		// The listener captures the position and reads the list at tap time, so it uses whatever
		// result is stored then.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,NewOtherUserZoneActivity.class);
				intent.putExtra("other_user_id", wealthResult.getDataList().get(position).getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Position 0 also turns the name red here. bindRow then sets the name colour again.
	 */
	private void applyRankStyle(int position, WealthRankViewHolder holder) {
		// Position 0 shows the first-place image and the head background. Other positions show
		// position + 1, so position 3 shows "4".
		if (position == 0) {
			holder.firstIcon.setVisibility(View.VISIBLE);
			holder.firstIcon.setImageResource(R.drawable.icon_first);
			holder.orderText.setVisibility(View.INVISIBLE);
			holder.headBgIcon.setVisibility(View.VISIBLE);
			holder.nameText.setTextColor(Color.parseColor("#FF003E"));
		}else if (position == 1) {
			holder.firstIcon.setVisibility(View.INVISIBLE);
			holder.orderText.setVisibility(View.VISIBLE);
			holder.orderText.setTextColor(Color.parseColor("#787878"));
			holder.orderText.setText(position + 1 + "");
		}else if(position == 2) {
			holder.firstIcon.setVisibility(View.INVISIBLE);
			holder.orderText.setVisibility(View.VISIBLE);
			holder.orderText.setTextColor(Color.parseColor("#787878"));
			holder.orderText.setText(position + 1 + "");
		}else {
			// Rows past third clear the drawable because a recycled view may still hold the
			// first-place image.
			holder.firstIcon.setImageDrawable(null);
			holder.firstIcon.setVisibility(View.INVISIBLE);
			holder.orderText.setVisibility(View.VISIBLE);
			holder.orderText.setText(position + 1 + "");
		}
	}

	private void bindRow(final int position, WealthRankViewHolder holder) {
		// The item is fetched before the null check. getView asks only for rows below getCount, so
		// the index is in range.
		RankWealthResult.Data item = wealthResult.getDataList().get(position);
		// Avatar, name, id and level are filled for every row.
		if (wealthResult != null) {
			int size = wealthResult.getDataList().size();
			// Index 0 is read without a size check. It exists whenever any row is being bound.
			RankWealthResult.Data first = wealthResult.getDataList().get(0);
			RankWealthResult.Data second = size > 1 ? wealthResult.getDataList().get(1) : null;
			RankWealthResult.Data third = size > 2 ? wealthResult.getDataList().get(2) : null;
			// The avatar is requested at 48 dp converted to pixels, for example 144 px at a
			// density of 3.
			ImageUtils.loadImage(holder.headImage, item.getPicUrl(),
					ScreenUtils.dpToPx(48), ScreenUtils.dpToPx(48), R.drawable.icon_logo);
			// The top entry's row gets a red name and id and the head background. Every other row
			// resets these to dark grey and hidden, which also overrides what applyRankStyle set.
			if(first.getId() == item.getId()){
				holder.nameText.setTextColor(Color.parseColor("#FF003E"));
				holder.idText.setTextColor(Color.parseColor("#FF003E"));
				holder.headBgIcon.setVisibility(View.VISIBLE);
			}else{
				holder.nameText.setTextColor(Color.parseColor("#323232"));
				holder.idText.setTextColor(Color.parseColor("#323232"));
				holder.headBgIcon.setVisibility(View.INVISIBLE);
			}
			// Second and third place get the mid-grey order number, and every later row the
			// lighter grey. The null checks cover lists with fewer than three entries.
			if (second != null && second.getId() == item.getId()) {
				holder.orderText.setTextColor(Color.parseColor("#787878"));
			} else if (third != null && third.getId() == item.getId()) {
				holder.orderText.setTextColor(Color.parseColor("#787878"));
			}else {
				holder.orderText.setTextColor(Color.parseColor("#b4b4b4"));
			}
			String name = item.getNickName();
			// Long names get a fixed 140 px width. Shorter names reset the minimum and maximum
			// widths so a recycled fixed width does not remain.
			if (name.length() > 8) {
				holder.nameText.setWidth(140);
			} else {
				holder.nameText.setMinWidth(0);
				holder.nameText.setMaxWidth(Integer.MAX_VALUE);
			}
			holder.nameText.setText(name);
			holder.idText.setText(" (" + item.getId() + ")");
			// The wealth level comes from total coins spent. It is returned as a long and narrowed
			// to int for the icon lookup.
			long level = LevelUtils.getWealthLevel(item
					.getFinance().getCoinSpendTotal()).getLevel();
			holder.levelIcon.setImageResource(LevelUtils
					.getWealthLevelIcon((int)level));
		}
	}

	/**
	 * Looks up the row's child views once per inflated layout. headBgIcon is found by the
	 * star_rank_head_bg id inside the wealth row layout.
	 */
	private class WealthRankViewHolder {
		private ImageView firstIcon;
		private TextView orderText;
		private ImageView headImage;
		private ImageView levelIcon;
		private TextView nameText;
		private TextView idText;
		private ImageView headBgIcon;

		public WealthRankViewHolder(View convertView) {
			firstIcon = (ImageView) convertView.findViewById(R.id.first);
			orderText = (TextView) convertView.findViewById(R.id.order);
			headImage = (ImageView) convertView
					.findViewById(R.id.user_rank_head);
			levelIcon = (ImageView) convertView
					.findViewById(R.id.user_rank_level);
			nameText = (TextView) convertView.findViewById(R.id.user_rank_name);
			idText = (TextView) convertView
					.findViewById(R.id.user_id_rank_name);
			headBgIcon= (ImageView) convertView.findViewById(R.id.star_rank_head_bg);
		}
	}

}
