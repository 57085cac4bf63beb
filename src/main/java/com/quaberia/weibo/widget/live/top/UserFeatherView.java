/*
 * Shows the user's feather count with an icon that fills in stages while a refill countdown runs,
 * and sends one feather to the current room on click. Event callbacks and the click path both lead
 * into refreshView. refreshView redraws the count and then stops, restarts or keeps the shared
 * CountDownTimer, depending on login state and whether the count has reached FeatherManager's
 * limit. Input-method, chat-page and input-focus events decide visibility through canShow and
 * suppressedByInput. onFinishInflate must run first, because it binds featherImage, which every
 * redraw uses, and registers this view for its events.
 */
package com.quaberia.weibo.widget.live.top;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.quaberia.weibo.widget.live.bottom.LiveBottomArea;
import com.umeng.a.c;
import com.lorrovio.lib.stat.label.PopMenuItem;
import com.lorrovio.lib.constant.type.VipType;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.UserInfoResult;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.Analytics;
import com.lorrovio.lib.util.FeatherManager;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.widget.strings.UiStrings;

public class UserFeatherView extends RelativeLayout implements View.OnClickListener, DataChangeListener {

	private TextView featherCountText;
	private ImageView featherImage, featherFlyImage;
	/**
	 * Single refill-countdown timer shared by refreshView, startCountdown and cancelTimer; null
	 * means no timer has been created yet or it was dropped at the limit or on logout.
	 */
	private CountDownTimer featherTimer;
	private boolean canShow = true;
	/**
	 * Set when the input field gains focus through inputFocusListener and cleared on
	 * INPUT_METHOD_CLOSED; while it is set, INPUT_METHOD_OPENED hides this view.
	 */
	private boolean suppressedByInput = false;

	public UserFeatherView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * isCountdown true keeps a running timer and its current icon, as after sending a feather;
	 * false resets the icon to the empty star and restarts the countdown from the full interval.
	 */
	private void refreshView(boolean isCountdown) {
		featherCountText = (TextView) findViewById(R.id.id_user_feather_num);
		featherCountText.setBackgroundResource(R.drawable.rose_number_bgk);
		featherCountText.setText(FeatherManager.getFeatherCount() + "");

		if (LoginUtils.isLoggedIn()) {
			if (FeatherManager.getFeatherCount() >= FeatherManager.getFeatherLimit()) {
				if (featherTimer != null) {
					featherTimer.cancel();
					featherTimer = null;
				}
				// At or above the limit no refill is pending, so the timer is dropped and the full
				// icon shown; a later drop below the limit creates a fresh timer.
				featherImage.setImageResource(R.drawable.img_star_feather_5);
			} else {
				if (!isCountdown) {
					featherImage.setImageResource(R.drawable.img_star_feather);
				}
				startCountdown(isCountdown);
			}
		} else {
			if (featherTimer != null) {
				featherTimer.cancel();
				featherTimer = null;
			}
			featherImage.setImageResource(R.drawable.img_star_feather);
		}
	}

	private void showIfAllowed() {
		if (canShow)
			setVisibility(View.VISIBLE);
	}
	
	private void startCountdown(boolean isCountdown) {
		if (featherTimer == null) {
			// Ticks once per second over FeatherManager.getInterval() milliseconds; onFinish does
			// nothing, so a finished timer stays assigned and runs again only after a call with
			// isCountdown false.
			featherTimer = new CountDownTimer(FeatherManager.getInterval(), 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Icon stages follow the whole seconds left, split into quarters of the
					// interval: with a 60000 ms interval a quarter is 15, so 1 second left shows
					// feather_5, 10 shows feather_4, 20 feather_3, 40 feather_2 and 50 the empty
					// feather.
					if (millisUntilFinished / 1000 > 0 && millisUntilFinished / 1000 < 2) {
						featherImage.setImageResource(R.drawable.img_star_feather_5);
						return;
					}

					if (millisUntilFinished / 1000 > 2 && millisUntilFinished / 1000 < FeatherManager.getInterval() / 1000 / 4) {
						featherImage.setImageResource(R.drawable.img_star_feather_4);
						return;
					}
					if (millisUntilFinished / 1000 > FeatherManager.getInterval() / 1000 / 4 && millisUntilFinished / 1000 < FeatherManager.getInterval()
							/ 1000 / 4 * 2) {
						featherImage.setImageResource(R.drawable.img_star_feather_3);
						return;
					}
					if (millisUntilFinished / 1000 > FeatherManager.getInterval() / 1000 / 4 * 2 && millisUntilFinished / 1000 < FeatherManager.getInterval()
							/ 1000 / 4 * 3) {
						featherImage.setImageResource(R.drawable.img_star_feather_2);
						return;
					}
					if (millisUntilFinished / 1000 > FeatherManager.getInterval() / 1000 / 4 * 3 && millisUntilFinished / 1000 <= FeatherManager.getInterval()
							/ 1000) {
						featherImage.setImageResource(R.drawable.img_star_feather);
						return;
					}
				}

				@Override
				public void onFinish() {
				}
			};
			featherTimer.start();
		} else {
			// An existing timer is restarted from the full interval only outside countdown mode;
			// CountDownTimer.start after cancel begins a new run.
			if (!isCountdown) {
				featherTimer.cancel();
				featherTimer.start();
			}
		}
	}
	
	/**
	 * Only VISIBLE becomes INVISIBLE; a GONE view is left GONE.
	 */
	private void hideIfVisible() {
		if (getVisibility()==VISIBLE)
			setVisibility(INVISIBLE);
	}

	private void sendFeather() {
		if (LoginUtils.isLoggedIn()) {
			// With zero feathers a click sends nothing here; onClick then shows its toast.
			if (FeatherManager.getFeatherCount() > 0) {
				FeatherManager.sendFeather(RoomState.getRoomId());
				// userinfo的feather数量减少一个

				UserInfoResult result = UserInfoHelper.getUserInfo();

				// The cached user info is adjusted locally right after the send request, so the
				// count and spend total change without waiting for a server refresh;
				// SEND_FEATHER_FAILURE later redraws from FeatherManager's count.
				int feather = result.getData().getFinance().getFeatherCount();
				feather = feather - 1;
				result.getData().getFinance().setFeatherCount(feather);
				long spendTotal = result.getData().getFinance().getCoinSpendTotal();
				spendTotal = spendTotal + 1;
				result.getData().getFinance().setCoinSpendTotal(spendTotal, true);
				// true keeps the running refill timer instead of restarting it on every send.
				refreshView(true);
				// A new ImageView is made for each send and carries the tier icon; it is passed
				// with featherImage and the player view to FeatherManager's animation.
				featherFlyImage = new ImageView(getContext());
				featherFlyImage.setImageResource(getFeatherIconResId());
				FeatherManager.playFeatherAnimation(featherFlyImage, featherImage, RoomState.getPlayerView());
				Analytics.trackEvent("live", "click", "plume", 0);

			}
		} else {
			ActivityRouter.showLoginDialog(getContext(), UiStrings.getRoomTitle(),UiStrings.getRankTitle(), UiStrings.getErrorText());
		}
	}

	/**
	 * Only cancels; the timer object stays assigned, so a later startCountdown with isCountdown
	 * true will not restart it.
	 */
	public void cancelTimer() {
		if (featherTimer != null) {
			featherTimer.cancel();
		}
	}

	/**
	 * Guard status takes precedence over VIP; logged-out users and users whose VIP type is NONE
	 * get the ordinary icon.
	 */
	private int getFeatherIconResId() {
		int iconResId = R.drawable.img_star_feather_ordinary;

		if (LoginUtils.isLoggedIn()) {
			if (RoomState.isGuard()) {
				iconResId = R.drawable.img_star_feather_guard;
			} else {
				if (!UserInfoHelper.getVipType().equals(VipType.NONE)) {
					iconResId = R.drawable.img_star_feather_vip;
				}
			}
		}

		return iconResId;
	}

	@Override
	public void onClick(View v) {
		sendFeather();
		// Checked after the send, so the toast appears both when the last feather was just sent
		// and when the count was already zero.
		if (FeatherManager.getFeatherCount() == 0) {
			ToastUtils.showToast("星星已送完,看看礼物包裹吧", Toast.LENGTH_SHORT);
		}

		com.baidu.mobstat.d.a(getContext(), "lv_flower", "pass", 1);
		c.b(getContext(), "lv_flower");
		c.b(getContext(), "key_liveroom_bottom_popmenu_item_click", PopMenuItem.SEND_FEATHER.getValue());
	}

	@Override
	public void onDataChanged(EventType event, Object object) {
		if (EventType.GET_FEATHER_SUCCESS.equals(event)) {
			refreshView(false);
		} else if (EventType.SEND_FEATHER_FAILURE.equals(event)) {
			refreshView(false);
		} else if (EventType.USER_INFO_UPDATE.equals(event)) {
			refreshView(false);
		} else if (EventType.INPUT_METHOD_OPENED.equals(event)) {
			// A suppressing input focus overrides shouldShowOnInput and keeps the view hidden
			// until the input method closes.
			if (ActivityRouter.shouldShowOnInput() && !suppressedByInput)
				showIfAllowed();
			else
				hideIfVisible();
		} else if (EventType.INPUT_METHOD_CLOSED.equals(event)) {
			showIfAllowed();
			suppressedByInput = false;
		} else if (EventType.CHAT_PAGE_CHANGE.equals(event)) {
			// The Integer payload is compared with 3: below 3 shows the view, otherwise it is
			// hidden; a payload of any other type throws ClassCastException.
			if (((Integer) object).intValue() < 3)
				showIfAllowed();
			else
				hideIfVisible();
		} else if (EventType.From_MissionList_2_Integer.equals(event)) {
			if (((Integer) object).intValue() == 10) {
			}
		} else if (EventType.LOGOUT_COMPLETED.equals(event)) {
			refreshView(false);
		}

	}

	/**
	 * Public so the owning layout can hand it to LiveBottomArea; only gaining focus sets
	 * suppression, and losing focus leaves it set until INPUT_METHOD_CLOSED.
	 */
	public LiveBottomArea.InputFocusListener inputFocusListener = new LiveBottomArea.InputFocusListener() {
		@Override
		public void onFocusChanged(boolean hasFocus) {
			if (hasFocus)
				suppressedByInput = true;
		}
	};

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		featherImage = (ImageView) findViewById(R.id.id_user_feather_img);
		setOnClickListener(this);
		// A logged-in user is drawn only when one of the registered events arrives; a logged-out
		// user is drawn at once, so the timer stays off and the empty icon shows.
		if(!LoginUtils.isLoggedIn()) {
			refreshView(false);
		}
		EventCenter.getInstance().register(EventType.GET_FEATHER_SUCCESS, this, DataCenter.getDefault());
		EventCenter.getInstance().register(EventType.SEND_FEATHER_FAILURE, this, DataCenter.getDefault());
		EventCenter.getInstance().register(EventType.USER_INFO_UPDATE, this, DataCenter.getDefault());
		EventCenter.getInstance().register(EventType.CHAT_PAGE_CHANGE, this, DataCenter.getDefault());
		EventCenter.getInstance().register(EventType.INPUT_METHOD_OPENED, this, DataCenter.getDefault());
		EventCenter.getInstance().register(EventType.INPUT_METHOD_CLOSED, this, DataCenter.getDefault());
		EventCenter.getInstance().register(EventType.From_MissionList_2_Integer, this, DataCenter.getDefault());
		EventCenter.getInstance().register(EventType.LOGOUT_COMPLETED, this, DataCenter.getDefault());
	}

}
