/*
 * Binds activity-ranking rows from the held ActiveRankResult: setData stores the result, getCount
 * reports how many entries it has, and getView fills one row per entry. getView reuses the row
 * view it is given, or inflates a new one when it gets none. The adapter keeps only a reference to
 * the result and holds no copy of the list, so a caller changes the rows by calling setData and
 * then notifying the list.
 */
package com.quaberia.weibo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.lorrovio.lib.model.ActiveRankResult;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.util.LevelUtils;
import com.lorrovio.lib.util.ScreenUtils;

/**
 * 活动排行列表的填充
 */
public class ActiveRankAdapter extends ListResultAdapter {

	private Context context;
	private ActiveRankResult data;

	public ActiveRankAdapter(Context context, ListView listView) {
		super(listView);
		this.context = context;
	}

	public ActiveRankResult getData() {
		return data;
	}

	public void setData(ActiveRankResult data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null result means nothing has been set yet, so the list shows zero rows and never
		// reads from it.
		if (data == null) {
			return 0;
		} else {
			return data.getData().size();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.layout_user_rank_list_item, null);
		}
		
		// position is zero-based, so the shown rank is position + 1 and positions 0 to 2 (ranks 1
		// to 3) get the highlight colour. When an entry has no finance record, the level icon is
		// looked up as if zero coins had been spent.
		ActiveRankResult.Data item = data.getData().get(position);

		// 显示名次
		((TextView) convertView.findViewById(R.id.id_top_label))
				.setText(position + 1 + "");

		// 显示名次颜色(前3名使用不同颜色)
		((TextView) convertView.findViewById(R.id.id_top_label))
				.setTextColor(context
						.getResources()
						.getColor(
								position < 3 ? R.color.chat_official
										: R.color.chat_enter_room));

		// 显示头像
		ImageUtils.loadImage(
				(ImageView) convertView
						.findViewById(R.id.id_gift_rank_user_icon),
				item.getPic(), ScreenUtils.dpToPx(48),
				ScreenUtils.dpToPx(48), R.drawable.default_head);

        // 显示等级
        int level = (int) LevelUtils.getLevelInfo(item.getFinance() != null ? item.getFinance().getCoinSpendTotal() : 0).getLevel();
        ((ImageView) convertView
                .findViewById(R.id.id_gift_rank_user_level)).setImageResource(LevelUtils.getLevelIcon(level));

		// 显示昵称
		((TextView) convertView.findViewById(R.id.id_gift_rank_user_name))
				.setText(item.getNickname());

		// 显示活动值
		((TextView) convertView.findViewById(R.id.id_gift_rank_count))
				.setText(item.getValue() + context.getString(R.string.active_value));

		return convertView;
	}

}
