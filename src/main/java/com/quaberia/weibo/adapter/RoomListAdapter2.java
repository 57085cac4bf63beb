/*
 * Base for room list adapters that bind one anchor's room card through bindItem and report
 * analytics when a card is opened. The room category, set by setRoomType, decides both the special
 * wonder badge and the analytics labels sent by reportShow. Subclasses build the rows and hold the
 * RoomListResult set through setRoomResult.
 */
package com.quaberia.weibo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.LiveActivity;
import com.quaberia.weibo.activity.StarZoneActivity;
import com.lorrovio.lib.config.ApiConfig;
import com.lorrovio.lib.constants.type.RoomCategory;
import com.lorrovio.lib.model.RoomListResult;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.Analytics;
import com.lorrovio.lib.util.ImageUtils;

import java.util.Set;

public abstract class RoomListAdapter2  extends ListResultAdapter  {
	protected Context context;
	protected RoomCategory roomType = RoomCategory.ALL;
	protected RoomListResult roomResult;
	
	public RoomListAdapter2(Context context, ListView listView) {
		super(listView);
		this.context = context;
	}
	
	public RoomListResult getRoomResult() {
		return roomResult;
	}

	/**
	 * Resets all three badges to hidden before choosing one, because holders are reused between
	 * rows; at most one of wonder, week star or new star ends up visible.
	 */
	protected void bindItem(RoomItemViewHolder holder, final RoomListResult.Data data,
			final int section, final int row) {

		ImageUtils.loadImage(holder.getCoverImage(), data.getCoverUrl(),
				ApiConfig.getCoverWidth(), ApiConfig.getCoverHeight(),
				R.drawable.img_room_def);

		ActivityRouter.setImage(holder.getWeekStarIcon(), R.drawable.img_week_star);
		ActivityRouter.setImage(holder.getNewStarIcon(), R.drawable.icon_new_star);
		ActivityRouter.setImage(holder.getWonderStarIcon(), R.drawable.img_wonder_tag);
		
		holder.getNewStarIcon().setVisibility(View.GONE);
		holder.getWeekStarIcon().setVisibility(View.GONE);
		holder.getWonderStarIcon().setVisibility(View.GONE);
		
		// The wonder badge marks a row in section 0 whose id is −1, and only in the ALL category;
		// all other rows fall through to the week star and new star checks.
		if (section == 0 && -1 == data.getId() && roomType == RoomCategory.ALL) {
			holder.getWonderStarIcon().setVisibility(View.VISIBLE);
		} else {
			if (data.getStar().getGiftWeek() != null) {
				// 本周之星
				holder.getWeekStarIcon().setVisibility(View.VISIBLE);
			} else {
				// 新星
				long interval = System.currentTimeMillis()
						- data.getFoundTime();
				// A room counts as new when it was founded less than 604,800,000 ms (7 days) ago;
				// a found time in the future gives a negative interval and no badge.
				if (interval > 0 && interval < 1000L * 60 * 60 * 24 * 7) {
					holder.getNewStarIcon().setVisibility(View.VISIBLE);
				}
			}
		}
		
		// A tap opens the room through ActivityRouter, then records a plaza click and the
		// category-specific show event.
		holder.getRoot().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityRouter.openRoom(context, data, LiveActivity.class, StarZoneActivity.class);
                Analytics.trackEvent("plaza", "click", "anchor", 0L);
                reportShow();
			}
		});

		// Live rooms show the playing icon and the visitor count, and others show the resting icon
		// and text.
		if (data.getIsLive()) {
			ActivityRouter.setImage(holder.getPlayingIcon(), R.drawable.icon_playing);
			holder.getUserCountText().setText(
					context.getString(R.string.audience_count,
							data.getVisitorCount()));
		} else {
			ActivityRouter.setImage(holder.getPlayingIcon(), R.drawable.icon_no_play);
			holder.getUserCountText().setText(context.getString(R.string.resting));
		}

		holder.getNameText().setText(data.getNickName());
		// The focus icon shows whether this room's id is in the set of followed star ids.
		Set<Long> focusIds = ActivityRouter.getFollowedStarIds();
		holder.getFocusIcon().setImageResource(
				focusIds.contains(data.getId()) ? R.drawable.icon_focus
						: R.drawable.icon_unfocus);

		holder.getFansCountText().setText("" + data.getFollowers());

	}
	
	public void setRoomType(RoomCategory roomType) {
		this.roomType = roomType;
	}

	public void setRoomResult(RoomListResult roomResult) {
		this.roomResult = roomResult;
	}

	/**
	 * Maps the room category to an analytics category and label: ALL, NEW, LATEST and any unlisted
	 * category go under "plaza", and the star rank categories go under "left_menu".
	 */
	protected void reportShow() {
        String eventCategory;
        String defaultEvent;
        switch (roomType) {
            case ALL:
                eventCategory = "plaza";
                defaultEvent = context.getString(R.string.all_star_recommend);
                break;
            case NEW:
                eventCategory = "plaza";
                defaultEvent = context.getString(R.string.new_star_recommend);
                break;
            case LATEST:
                eventCategory = "plaza";
                defaultEvent = context.getString(R.string.latest_play_star);
                break;
            case ALL_RANK_STAR:
                eventCategory = "left_menu";
                defaultEvent = context.getString(R.string.all_rank_star_live);
                break;
            case SUPER_STAR:
                eventCategory = "left_menu";
                defaultEvent = context.getString(R.string.super_star_live);
                break;
            case GIANT_STAR:
                eventCategory = "left_menu";
                defaultEvent = context.getString(R.string.large_star_live);
                break;
            case BRIGHT_STAR:
                eventCategory = "left_menu";
                defaultEvent = context.getString(R.string.bright_star_live);
			break;
            case RED_STAR:
                eventCategory = "left_menu";
                defaultEvent = context.getString(R.string.bright_star_live);
            break;

		default:
			eventCategory = "plaza";
			defaultEvent = context.getString(R.string.star_recommend);
			break;
		}

        Analytics.trackEvent("live", "show",
                eventCategory, 0L, defaultEvent);
	}
}
