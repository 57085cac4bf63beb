/*
 * Shows the recently watched rooms from the cached result stored under the "RecentlyViewStarList"
 * key, as tiles with cover, name, room id, level badge and a live marker. The constructor calls
 * onRefresh once, and later refreshes re-read the cache into the same list. A click builds a
 * StarRoomInfo from the row's user, opens the live room with a custom transition, then logs an
 * analytics event.
 */
package com.quaberia.weibo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.LiveActivity;
import com.lorrovio.lib.model.RecentlyViewStarListResult;
import com.lorrovio.lib.model.RecentlyViewStarListResult.User;
import com.lorrovio.lib.model.StarRoomInfo;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.Analytics;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.util.LevelUtils;
import com.lorrovio.lib.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 我的界面最近观看的房间列表 适配器
 * 
 */

public class RecentlyViewStarAdapter extends BaseAdapter implements
		RefreshListener {

	/**
	 * Kept as one list instance that onRefresh clears and refills, so the adapter never holds a
	 * null list.
	 */
	private List<User> recentStars = new ArrayList<RecentlyViewStarListResult.User>();
	private Context context;

	public RecentlyViewStarAdapter(Context context) {
		this.context = context;
		onRefresh();
	}

	@Override
	public void onRefresh() {
		RecentlyViewStarListResult myResult = (RecentlyViewStarListResult) CacheManager
				.getImageCache().get("RecentlyViewStarList");
		// A missing cache entry leaves the current rows unchanged rather than clearing them.
		if (myResult != null) {
			List<User> users = myResult.getUsers();
			recentStars.clear();
			recentStars.addAll(users);
		}
	}

	@Override
	public int getCount() {
		return recentStars.size();
	}

	@Override
	public Object getItem(int position) {
		return recentStars.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		StarItemHolder tag;
		if (null == convertView) {
			tag = new StarItemHolder();
			convertView = View.inflate(context,
					R.layout.layout_my_recently_star_item, null);
			tag.headImage = (ImageView) convertView
					.findViewById(R.id.id_img_recently_star_head);
			tag.nameText = (TextView) convertView
					.findViewById(R.id.id_text_recently_star_name);
			tag.idText = (TextView) convertView
					.findViewById(R.id.id_text_recently_star_id);
			tag.levelImage = (ImageView) convertView
					.findViewById(R.id.id_img_recently_star_level);
			tag.liveIcon = (ImageView) convertView
					.findViewById(R.id.id_img_recently_star_isplay);
			convertView.setTag(tag);
		} else {
			tag = (StarItemHolder) convertView.getTag();
		}
		int padding = ScreenUtils.dpToPx(3);
		// Only the first row gets top padding, so the list starts with a 3dp gap but rows stack
		// without doubled spacing between them.
		convertView.setPadding(padding, position == 0 ? padding : 0, padding,
				0);
		final User user = recentStars.get(position);

		// The cover is requested at half the screen width with a 4:3 ratio; on a 1080-pixel-wide
		// screen that is 540 by 405.
		int width = ScreenUtils.getScreenWidth() / 2;
		int height = width * 3 / 4;
		ImageUtils.loadImage(tag.headImage, user.getCoverUrl(), width, height,
				R.drawable.img_show_bg_square);

		tag.nameText.setText(user.getNickName());
		tag.idText.setText("" + user.getRoomId());

		tag.levelImage.setImageResource(LevelUtils.getBadgeIcon(user.getLevel()));

		if (user.getIsLive()) {
			tag.liveIcon.setVisibility(View.VISIBLE);
		} else {
			tag.liveIcon.setVisibility(View.GONE);
		}
		// The listener is replaced on each bind, so a recycled row opens the room of the user it
		// now shows, not the one it held before.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				StarRoomInfo starInfo = new StarRoomInfo(user.getIsLive(),
						user.getRoomId(), user.getStarId(), user.getPicUrl(),
						user.getCoverUrl(), user.getNickName(), 0, 0, "",
						user.getVisitorCount(), user.getLevel(), user.getFollowers());
				// After the live room is started, the context is cast to Activity to apply the
				// transition, so this adapter must be built with an Activity context.
				ActivityRouter.start(context, starInfo, LiveActivity.class);
				((Activity) context).overridePendingTransition(
						R.anim.my_scale_action, R.anim.my_alpha_action);

				Analytics.track("plaza", "click", "anchor", 0L);
			}
		});

		return convertView;
	}

	class StarItemHolder {
		ImageView headImage;
		TextView nameText;
		TextView idText;
		ImageView levelImage;
		ImageView liveIcon;

	}

}
