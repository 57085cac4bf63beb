/*
 * Shows recently viewed stars from a cached result as a two-column grid, where each list row holds
 * a pair of room tiles. onRefresh runs once from the constructor and copies at most the first 20
 * cached users into users. getCount turns that length into a row count, and getView maps row n to
 * users 2n and 2n+1 before bindRoom fills each tile. bindRoom opens the star's room on a tap. A
 * long press follows or unfollows the star, and it needs a logged-in user.
 */
package com.quaberia.weibo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.LiveActivity;
import com.quaberia.weibo.activity.StarZoneActivity;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.RecentlyViewStarListResult;
import com.lorrovio.lib.model.RecentlyViewStarListResult.User;
import com.lorrovio.lib.model.StarRoomInfo;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.Analytics;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.FavoriteStarSync;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.ScreenUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.widget.UnfollowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RecentlyViewRoomAdapter extends ListResultAdapter implements
		RefreshListener {

	private Context context;
	/**
	 * Flat list of users in display order. Row n of the list view shows indices 2n and 2n+1, so
	 * this order decides how tiles are paired.
	 */
	private List<User> users = new ArrayList<>();

	public RecentlyViewRoomAdapter(Context context, ListView listView) {
		super(listView);
		this.context = context;
		// Loads the cache right away so getCount has data before the list view first asks for it.
		// onRefresh itself sends no data-change notice to the list.
		onRefresh();
	}

	private void bindRoom(RoomItemViewHolder holder, final User user,
			int position) {
		// Cover size requested from the image loader is half the screen width with a 4:3 shape. On
		// a 1080 px screen that is 540 by 3*540/4 = 405 px, and integer division truncates each
		// value.
		int width = ScreenUtils.getScreenWidth() / 2;
		int height = 3 * width / 4;
		ImageUtils.loadImage(holder.getCoverImage(), user.getCoverUrl(), width,
				height, R.drawable.img_room_def);
		ActivityRouter.setImage(holder.getWeekStarIcon(),
				R.drawable.img_week_star);
		// The week-star image is assigned and then hidden, so the icon is not visible on these
		// tiles.
		holder.getWeekStarIcon().setVisibility(View.GONE);
		holder.getRoot().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Room info is built from the cached user. Fixed zeros and an empty string fill
				// the middle arguments whatever the user holds.
				StarRoomInfo roomInfo = new StarRoomInfo(user.getIsLive(),
						user.getRoomId(), user.getStarId(),
						user.getPicUrl(), user.getCoverUrl(),
						user.getNickName(), 0, 0, "",
						user.getVisitorCount(), user.getLevel(),
						user.getFollowers());
				ActivityRouter.openRoomWithZone(context, roomInfo, LiveActivity.class,
						StarZoneActivity.class);
				//点击数目
				Analytics.trackEvent("plaza", "click", "anchor", 0);
			}
		});
		holder.getRoot().setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true below consumes the long press, so the tap listener does not also
				// fire. Without a login, a login-request event is dispatched instead.
				if (LoginUtils.isLoggedIn()) {
					// An already followed star gets the unfollow dialog. Any other star is
					// followed straight away, with a short toast shown before the request is sent.
					if (FavoriteStarSync.isFollowed(user.getStarId())) {
						UnfollowDialog.show(
								context, user.getNickName(),
								user.getStarId());
					} else {
						ToastUtils.show(R.string.follow_fav,
								Toast.LENGTH_SHORT);
						DataRequestHelper.followStar(user.getStarId(),
								user.getNickName(), user.getPicUrl(),
								user.getCoverUrl(), user.getIsLive(), context);
					}
				} else {
					EventCenter.getInstance().dispatch(EventType.PLEASE_LOGIN);
				}
				return true;
			}
		});
		// Live rooms show the audience count through the formatted string. Resting rooms show a
		// fixed label, so the visitor count is visible only while live.
		if (user.getIsLive()) {
			ActivityRouter.setImage(holder.getPlayingIcon(),
					R.drawable.icon_playing);
			holder.getUserCountText().setText(
					context.getString(R.string.audience_count,
							user.getVisitorCount()));

		} else {
			ActivityRouter.setImage(holder.getPlayingIcon(),
					R.drawable.icon_no_play);
			holder.getUserCountText().setText(context.getString(R.string.resting));
		}
		holder.getNameText().setText(user.getNickName());
		// Appending an empty string turns the count into text. An int passed directly would pick
		// the setText overload that takes a resource id.
		holder.getFansCountText().setText(user.getFollowers() + "");
		// The focus icon reads the followed-id set from ActivityRouter, while the long press
		// checks FavoriteStarSync instead.
		Set<Long> followedIds = ActivityRouter.getFollowedStarIds();
		if (followedIds.contains(user.getStarId())) {
			holder.getFocusIcon().setImageResource(R.drawable.icon_focus);
		} else {
			holder.getFocusIcon().setImageResource(R.drawable.icon_unfocus);
		}
	}

	@Override
	public int getCount() {
		// Rows needed is half the user count rounded up. For example, 7 users gives 3 + 1 = 4
		// rows, with the last row holding only a left tile, and 0 users gives 0 rows.
		return (users.size() >> 1) + ((users.size() & 0x01));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.layout_live_room_list_item, null);
			convertView.setTag(new StarPairHolder(convertView));
		}
		int padding = ScreenUtils.dpToPx(3);
		// Only the first row gets top padding, which places 3 dp above the grid without adding
		// gaps between later rows. Padding is set on every bind because row views are recycled.
		convertView.setPadding(padding, position == 0 ? padding : 0, padding, 0);
		User left = users.get(position * 2);
		User right = null;
		// A right tile exists only when index 2n+1 is in range. That check fails on the last row
		// of an odd-length list.
		if (users.size() > (position * 2 + 1)) {
			right = users.get(position * 2 + 1);
		}
		StarPairHolder holder = (StarPairHolder) convertView.getTag();
		bindRoom(holder.getLeft(), left, position);
		if (right != null) {
			holder.getRight().getRoot().setVisibility(View.VISIBLE);
			bindRoom(holder.getRight(), right, position);
		} else {
			// INVISIBLE rather than GONE keeps the empty slot's space in the row layout.
			holder.getRight().getRoot().setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	@Override
	public void onRefresh() {
		// Reads the cached result by key. A missing entry leaves the current users list as it is
		// rather than clearing it.
		RecentlyViewStarListResult cache = (RecentlyViewStarListResult) CacheManager
				.getInstance().get("RecentlyViewStarList");
		if (cache != null) {
			List<User> cacheList = cache.getUsers();
			this.users.clear();
			// Copies at most the first 20 entries. Later entries are skipped here but stay in the
			// cached result.
			for (int i = 0; i < cacheList.size(); i++) {
				if (i < 20) {
					this.users.add(cacheList.get(i));
				}

			}
		}

	}
}
