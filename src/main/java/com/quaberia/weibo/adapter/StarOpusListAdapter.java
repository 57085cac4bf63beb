/*
 * Binds a list of star video items to rows that show a cover, title, duration and like, comment
 * and share counts. The adapter reads the list it was given on each call and keeps no copy, so
 * that list must stay non-null. Row lookups are cached in a StarOpusViewHolder tag. The cover URL
 * is built from the author and item ids.
 */
package com.quaberia.weibo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaberia.weibo.DurationFormatter;
import com.quaberia.weibo.R;
import com.lorrovio.lib.model.IndividualListResult;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.util.ScreenUtils;

import java.util.List;

public class StarOpusListAdapter extends BaseAdapter {
	private List<IndividualListResult.IndividualItem> items;
	private Context context;
	
	public StarOpusListAdapter(List<IndividualListResult.IndividualItem> items,
			Context context) {
		this.items = items;
		this.context = context;
	}
	
	class StarOpusViewHolder{
		//封面图
		ImageView image;
		
		//视频名称
		TextView nameView;
		
		//播放时长
		TextView timeView;
		
		//点赞数量
		TextView likeNumView;
		
		//评论数量
		TextView commentNumView;
		
		//分享数量
		TextView shareNumView;
	}

	@Override
	public int getCount() {
		// Reads the list passed to the constructor, so later changes to that list show up once the
		// adapter is notified.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds the holder only when inflating a new row; a recycled row reuses its tag.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StarOpusViewHolder holder;
		if (convertView == null) {
			holder = new StarOpusViewHolder();
			convertView = View.inflate(context, R.layout.layout_star_opus_list_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.id_star_opus_list_item_img);
			holder.nameView = (TextView) convertView.findViewById(R.id.id_star_opus_list_item_name);
			holder.timeView = (TextView) convertView.findViewById(R.id.id_star_opus_list_item_time);
			holder.likeNumView = (TextView) convertView.findViewById(R.id.id_star_opus_list_item_like_num);
			holder.commentNumView = (TextView) convertView.findViewById(R.id.id_star_opus_list_item_comment_num);
			holder.shareNumView = (TextView) convertView.findViewById(R.id.id_star_opus_list_item_share_num);
			convertView.setTag(holder);
		} else {
			holder = (StarOpusViewHolder) convertView.getTag();
		}
		//重置图片大小
		RelativeLayout.LayoutParams imgRL = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
		// Sizes the cover to the screen width minus 10 dp, at a 2:1 ratio. For example, a 1080 px
		// screen at density 3.0 gives 1050 × 525.
		imgRL.width = ScreenUtils.getScreenWidth()-ScreenUtils.dpToPx(10);
		imgRL.height = imgRL.width/2;
		holder.image.setLayoutParams(imgRL);
		
		holder.nameView.setText(items.get(position).getMtitle());
		// The item's length is multiplied by 1000 before formatting.
		String duration = DurationFormatter.formatDuration(items.get(position).getmLength() * 1000);
		holder.timeView.setText(duration);
		holder.likeNumView.setText(items.get(position).getMextData().getMflowerCnt());
		holder.commentNumView.setText(items.get(position).getMextData().getMcommentCnt());
		holder.shareNumView.setText(items.get(position).getMextData().getMredirectCnt());
		//拼接url
		final String imgUrl = ActivityRouter.getOpusCoverUrl(items.get(position).getMauthorId() , items.get(position).getmId());
		// The load is requested at full screen width and 160 dp, which is separate from the view
		// size set above.
		ImageUtils.loadImage(holder.image, imgUrl, ScreenUtils.getScreenWidth(), ScreenUtils.dpToPx(160), R.drawable.img_star_opus_bg);
		return convertView;
	}
}
