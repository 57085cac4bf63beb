/*
 * Shows a star icon that reflects whether the current room's star is followed, and lets a
 * logged-in user follow or unfollow it by tapping. The icon is set once from FavoriteStarSync when
 * the view is built, then kept in step by events registered with EventCenter. Follow and cancel
 * success events set the icon directly, while user-info updates and star switches re-read the
 * followed state for RoomState's current star. A tap only starts the follow request or the cancel
 * dialog; the icon changes later, when the matching success event arrives.
 */
package com.quaberia.weibo.widget.live.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.quaberia.weibo.R;
import com.umeng.a.c;
import com.lorrovio.lib.stat.label.PopMenuItem;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.FavoriteStarSync;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.widget.FocusStarDialog;
import com.lorrovio.lib.widget.strings.UiStrings;

public class FocusStarView extends ImageView implements View.OnClickListener,DataChangeListener {
	
	public FocusStarView(Context context) {
		super(context);
		init();
	}

	public FocusStarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Both constructors call this, so every instance registers itself with DataCenter for the same
	 * four event types handled in onDataChanged.
	 */
	private void init() {
		setOnClickListener(this);
		updateFocusIcon(FavoriteStarSync.isStarFollowed(RoomState.getStarId()));
		EventCenter.getInstance().register(EventType.ADD_FOLLOWING_SUCCESS, this, DataCenter.getInstance());
		EventCenter.getInstance().register(EventType.CANCEL_FOCUS_STAR_SUCCESS, this, DataCenter.getInstance());
		EventCenter.getInstance().register(EventType.USER_INFO_UPDATE, this, DataCenter.getInstance());
		EventCenter.getInstance().register(EventType.SWITCH_STAR_IN_LIVE, this, DataCenter.getInstance());
	}

	/**
	 * True selects the selected-favorite drawable and false selects no_attente.
	 */
	private void updateFocusIcon(boolean isFocused) {
		setImageResource(isFocused ? R.drawable.img_favorite_selected : R.drawable.no_attente);
	}

	@Override
	public void onClick(View v) {
		if (LoginUtils.isLoggedIn()) {
			// Already followed: a confirmation dialog is shown instead of cancelling at once, and
			// the icon flips only when CANCEL_FOCUS_STAR_SUCCESS arrives.
			if (FavoriteStarSync.isStarFollowed(RoomState.getStarId())) { // 已关注, 取消关注
				FocusStarDialog.showCancelConfirm(getContext(), RoomState.getStarName(), RoomState.getStarId());
			} else { // 未关注，进行关注
				// Not followed: the follow request is sent with the star's id, name, head image,
				// room image and live flag.
				DataRequestHelper.addFocusStar(RoomState.getStarId(), RoomState.getStarName(),
						RoomState.getStarHeadUrl(), RoomState.getRoomPicUrl(), RoomState.isLiveOn(), getContext());
			}
			c.b(getContext(), "key_liveroom_top_popmenu_item_click", PopMenuItem.FOCUS_STAR.getValue());
		} else {
			// A logged-out tap shows the login prompt and leaves the follow state and icon
			// unchanged.
			ActivityRouter.showLoginTip(getContext(), UiStrings.getRoomTitle(),
					UiStrings.getLiveTitle(), UiStrings.getNoticeText());
		}
	}

	@Override
	public void onDataChanged(EventType eventType, Object data) {
		// Success events already carry the outcome, so the icon is set without a lookup.
		if (EventType.ADD_FOLLOWING_SUCCESS.equals(eventType)) {
			updateFocusIcon(true);
		}
		else if (EventType.CANCEL_FOCUS_STAR_SUCCESS.equals(eventType)) {
			updateFocusIcon(false);
		}
		else if (EventType.USER_INFO_UPDATE.equals(eventType)) {
			// These events may change the user or the star, so the followed state is looked up
			// again.
			updateFocusIcon(FavoriteStarSync.isStarFollowed(RoomState.getStarId()));
		}
		else if (EventType.SWITCH_STAR_IN_LIVE.equals(eventType)) {
			updateFocusIcon(FavoriteStarSync.isStarFollowed(RoomState.getStarId()));
		}
	}
	
}
