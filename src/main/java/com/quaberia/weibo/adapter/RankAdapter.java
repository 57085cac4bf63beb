/*
 * Lists contributor ranking entries from the fourth one on, binding rank, nickname, count, a level
 * badge and a round avatar into a recycled row. The first three entries are skipped by offsetting
 * positions by 3, so getCount, getItem and getView all assume the top three are shown elsewhere.
 * setData only replaces the list reference.
 */
package com.quaberia.weibo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.lorrovio.lib.model.ContributeRankResult.Data;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.util.LevelUtils;
import com.lorrovio.lib.util.ScreenUtils;
import com.lorrovio.lib.widget.RoundImageView;

import java.util.List;

public class RankAdapter extends BaseAdapter {

	private List<Data> data;
	private Context context;

	public RankAdapter(Context context, List<Data> data) {
		this.context = context;
		this.data = data;
	}

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// With 10 entries this gives 7 rows; with 3 or fewer it clamps to 0 instead of going
		// negative.
		return Math.max(0, data.size() - 3);
	}

	@Override
	public Object getItem(int position) {
		return data.get(position + 3);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankItemHolder holder;
		// Shifts the row position past the top three; e.g. with 10 entries, row 0 reads entry 3
		// and row 6 reads entry 9.
		if (data.size() - position > 3) {
			position = position + 3;
		}

		if (convertView == null) {
			holder = new RankItemHolder();
			convertView = View.inflate(context, R.layout.layout_star_fans_list_item,
					null);
			holder.rankTag = (TextView) convertView
					.findViewById(R.id.id_star_fans_ranking_tag);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.id_star_fans_ranking_name);
			holder.numText = (TextView) convertView
					.findViewById(R.id.id_star_fans_ranking_num);
			holder.picImage = (RoundImageView) convertView
					.findViewById(R.id.id_star_fans_ranking_pic);
			holder.levelIcon = (ImageView) convertView
					.findViewById(R.id.id_star_fans_ranking_level);
			convertView.setTag(holder);
		} else {
			holder = (RankItemHolder) convertView.getTag();
		}
		holder.rankTag.setText("" + data.get(position).getmRank());
		holder.nameText.setText(data.get(position).getmNickName());
		holder.numText.setText("" + data.get(position).getmNum());
		// The badge comes from the level computed from the user's total coin spend, not from the
		// rank.
		LevelUtils.VipLevelInfo levelinfo = LevelUtils.getLevelInfo(data
				.get(position).getmCoinSpendTotal());
		holder.levelIcon.setImageResource(LevelUtils
				.getLevelIcon((int) levelinfo.getLevel()));
		ImageUtils.loadImage(holder.picImage, data.get(position).getmPicUrl(),
				ScreenUtils.dpToPx(47),
				ScreenUtils.dpToPx(47), R.drawable.default_head);
		return convertView;
	}

	class RankItemHolder {
		TextView rankTag;
		TextView nameText;
		TextView numText;
		RoundImageView picImage;
		ImageView levelIcon;

	}
}
