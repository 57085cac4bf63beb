/*
 * Runs a live-room screen. It loads the room from the launching intent into the RoomState holders,
 * wires up the video, title, center and bottom areas found in the layout, and handles taps, keys
 * and the events posted on EventCenter through the single onDataChanged dispatcher. Paid actions
 * (song requests and horn broadcasts) check the cached coin balance first, send the request, and
 * then deduct the price from the cached Finance so the shown balance keeps pace without a refetch.
 * A Handler carries delayed work: bringing the screen back after it stops while video plays,
 * ending a mute after its duration, and reopening the refresh gate closed by onVideoClick.
 * onCreate must run before the other callbacks because they use the views, receiver and observer
 * group it sets up. onResume attaches focus listeners that onPause clears, and onDestroy undoes
 * what onCreate and onResume registered.
 */
package com.quaberia.weibo.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.AppNavigator;
import com.quaberia.weibo.MenuHelper;
import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.animation.AnimationLayout;
import com.quaberia.weibo.guide.GuideCallbacks;
import com.quaberia.weibo.widget.GiftPackagePopup;
import com.quaberia.weibo.widget.dialog.GuideLiveDialog;
import com.quaberia.weibo.widget.dialog.GuideStateManager;
import com.quaberia.weibo.widget.live.GuideMissionDialog;
import com.quaberia.weibo.widget.live.SendGiftIcon;
import com.quaberia.weibo.widget.live.SofaView;
import com.quaberia.weibo.widget.live.bottom.LiveBottomArea;
import com.quaberia.weibo.widget.live.center.LiveCenterArea;
import com.quaberia.weibo.widget.live.title.LiveTitleView;
import com.quaberia.weibo.widget.live.top.UserFeatherView;
import com.quaberia.weibo.widget.live.top.VideoArea;
import com.lorrovio.lib.ActivityManager;
import com.lorrovio.lib.api.ExchangeApi;
import com.lorrovio.lib.api.MountApi;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.api.SongApi;
import com.lorrovio.lib.api.UploadRequest;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.ChatUserInfo;
import com.lorrovio.lib.model.Finance;
import com.lorrovio.lib.model.HornResult;
import com.lorrovio.lib.model.MyMountResult;
import com.lorrovio.lib.model.StarTaskExistResult;
import com.lorrovio.lib.model.StarTaskRankResult;
import com.lorrovio.lib.model.TaskListResult;
import com.lorrovio.lib.model.TaskListResult.Data.Task;
import com.lorrovio.lib.model.UserInfoResult;
import com.lorrovio.lib.net.ApiRequest;
import com.lorrovio.lib.telephony.PhoneCallMonitor;
import com.lorrovio.lib.ui.BaseActivity;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.lib.ui.RoomStateLegacy;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.Analytics;
import com.lorrovio.lib.util.AppUpdater;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.util.KeyboardUtils;
import com.lorrovio.lib.util.LiveRoomUtils;
import com.lorrovio.lib.util.LiveStateHelper;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.MessageBuilder;
import com.lorrovio.lib.util.PageStateHelper;
import com.lorrovio.lib.util.ScreenUtils;
import com.lorrovio.lib.util.SharedPrefs;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.util.WatchHistoryDatabase;
import com.lorrovio.lib.widget.FixedAspectRatioView;
import com.lorrovio.lib.widget.RelativeLayoutWithRelativeScreenRatio;
import com.lorrovio.lib.widget.animation.SlideAnimations;
import com.lorrovio.lib.widget.expression.ExpressionPanel;
import com.lorrovio.sdk.request.BaseResult;
import com.lorrovio.sdk.request.TaskCallback;
import com.lorrovio.sdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 直播页面
 * 
 */
@SuppressLint("NewApi")
public class LiveActivity extends BaseActivity implements View.OnClickListener, GuideCallbacks.GuideDismissCallback, GuideLiveDialog.OnGuideLiveListener, DataChangeListener, PhoneCallMonitor.CallStateCallback {

	/**
	 * Starting value of actionType. onGuideClick handles every value other than 12 and 13, this
	 * one included, in its fallback branch.
	 */
	private static final int ACTION_NONE = 0;

	/**
	 * Wait in milliseconds between retries of MESSAGE_OPEN_SHUTTER while ActivityRouter reports
	 * that returning is blocked.
	 */
	private final static long OPEN_SHUTTER_DELAY = 500;
	private final static int MESSAGE_OPEN_SHUTTER = 5;
	private final static int MESSAGE_REMOVE_SHUTUP_PROMPT = 6;
	/**
	 * This is only a message code. The six-second wait comes from the sleeping thread in
	 * onVideoClick, not from this value.
	 */
	private final static int MESSAGE_REFRESH_LIVEROOM = 2000;

	/**
	 * Passed with the access token and device id to modifyTaskStatusWithRetry once the watch
	 * history reports that it is full.
	 */
	private final String liveType = "45";

	private VideoArea videoArea;
	private LiveCenterArea liveCenterArea;
	private LiveBottomArea liveBottomArea;
	private LiveTitleView liveTitleView;
	private SofaView sofaView;
	private AnimationLayout animationLayout;
	
	private ImageView starTaskGiftImage;
	private TextView starTaskGiftText;
	private TextView starTaskLevelText;
	private TextView starTaskRankText;
	private ImageView starTaskGifImage;

	/**
	 * Set to true by bottomAreaListener when the bottom input gains focus, and cleared by
	 * onVideoClick. On large screens and on one device model it decides whether a tap on the video
	 * while the keyboard is up also resets the title layout.
	 */
	private boolean bottomAreaShown = false;
	/**
	 * Gate for the delayed refresh. onVideoClick sets it to false and starts one timer, and
	 * MESSAGE_REFRESH_LIVEROOM sets it to true again, so taps during the six seconds schedule
	 * nothing more.
	 */
	private boolean canRefresh = true;
	/** 新用户礼包 */
	private ImageView newUserGiftImage;
	private TextView newUserGiftText;
	private GiftPackagePopup newUserGiftPopup;

	private PageStateHelper pageStateHelper;

	/**
	 * 发送快捷键盘的布局
	 */
	private View expressionLayout;
	/**
	 * 输入框
	 */
	private EditText inputBox;
	/**
	 * 点歌输入框
	 */
	private EditText songInputBox;
	/**
	 * 删除所有文字按钮
	 */
	private ImageView deleteTextButton;

	/** 表情键盘 */
	private ExpressionPanel expressionPanel;
	/** 点歌价格 */
	private long songPrice;
	/** 小喇叭数量 */
	private long hornCount;

	/**
	 * Created with the no-argument constructor during activity construction, so it posts to the
	 * main looper. Every view change made from its messages therefore runs on the UI thread,
	 * including the refresh posted from the sleeping worker thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_OPEN_SHUTTER:
					// While returning is blocked, the message posts itself again every 500 ms.
					// onStart removes any pending copy, so the loop ends once the screen is
					// visible again.
					if (!ActivityRouter.isReturnBlocked()) {
						AppNavigator.bringToFront(LiveActivity.this, LiveActivity.class);
					} else {
						handler.sendEmptyMessageDelayed(MESSAGE_OPEN_SHUTTER, OPEN_SHUTTER_DELAY);
					}
					break;

				case MESSAGE_REMOVE_SHUTUP_PROMPT:
					// Runs duration*1000 ms after the latest SHUT_UP event. Each SHUT_UP removes
					// the pending copy first, so only the most recent duration counts.
					LiveRoomUtils.applyShutUp(RoomState.getRoomId(), true);
					break;
				 case MESSAGE_REFRESH_LIVEROOM:
					// Reopens the refresh gate six seconds after onVideoClick closed it on the
					// main thread.
					canRefresh = true;
					// The title is pulled back and the info panel updated only when the title is
					// top-aligned at the moment the timer fires. In every other case the message
					// just reopens the gate.
					if (liveTitleView.isTopAligned()) {
						if (liveTitleView != null && videoArea != null) {
							liveTitleView.applyNegativeMargin();
							videoArea.updateInfoPanel();
						}
					}
					break;
			}

		};
	};
	private int actionType = ACTION_NONE;
	WindowManager windowManager;
	public static int screenWidth;
	public static int screenHeight;
	private UserFeatherView userFeatherView;

	/**
	 * Added to liveBottomArea in onResume and dropped when onPause calls clearFocusListeners. It
	 * can only set bottomAreaShown to true; clearing it is left to onVideoClick.
	 */
	private LiveBottomArea.Listener bottomAreaListener = new LiveBottomArea.Listener (){
		
		@Override
		public void onFocusChanged(boolean focused) {
			if (focused) {
				bottomAreaShown = true;
			}
		}
	};

	/**
	 * Registered in onCreate for the action_close_live_from_notify action and unregistered in
	 * onDestroy. Receiving that action finishes the screen through the overridden finish.
	 */
	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action_close_live_from_notify")) {
				LiveActivity.this.finish();
			}
		}
	};

	/**
	 * Both room-state holders are reset before loading, so no field from the previous room
	 * survives when onNewIntent switches rooms. For logged-in users the watch record is written on
	 * a new background thread. When isHistoryFull then returns true, the task-status update is
	 * requested from that same thread.
	 */
	private void enterRoom(Intent intent) {
		RoomState.reset();
		RoomState.loadFromIntent(intent);
		RoomStateLegacy.reset();
		RoomStateLegacy.loadFromIntent(intent);
		LiveRoomUtils.addRecentlyViewedStar();
		if (LoginUtils.isLoggedIn()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					//将直播间id存进数据库中
					WatchHistoryDatabase.getInstance(LiveActivity.this).addWatchRecord(UserInfoHelper.getAccessToken(), RoomState.getStarId());
					if(WatchHistoryDatabase.getInstance(LiveActivity.this).isHistoryFull(UserInfoHelper.getAccessToken())) {
						DataRequestHelper.modifyTaskStatusWithRetry(UserInfoHelper.getAccessToken(), liveType, ApiRequest.getDeviceId(LiveActivity.this));
					}
				}
			}).start();
		}
	}

	/**
	 * @param songName 歌名
	 * @description 歌曲发送
	 */
	private void sendSongOrder(String songName) {
		// A song order needs a playing room and a logged-in user, and a logged-out user gets no
		// feedback. The balance test is strict: with a price of 1000, a balance of 800 shows the
		// toast and the recharge dialog, while a balance of exactly 1000 sends the request.
		if (RoomState.isRoomPlaying()) {
			if (LoginUtils.isLoggedIn()) {
				UserInfoResult result = UserInfoHelper.getUserInfo();
				long coinCount = result.getData().getFinance().getCoinCount();
				if (coinCount < songPrice) {
					ToastUtils.showToast(R.string.money_not_enough, Toast.LENGTH_SHORT);
					ActivityRouter.showRechargeDialog(LiveActivity.this);
				} else {
					requestSong(RoomState.getStarNumber(), songName);
				}
			}
		} else {
			ToastUtils.showToast(R.string.room_not_play, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * @param starNumber 星公主号
	 * @param songName 歌名
	 * @description 歌曲点歌
	 */
	private void requestSong(String starNumber, String songName) {
		// Login and a non-empty token are checked again because this is also reached through the
		// SONG_ORDER_REQUEST path. On success the cached Finance is debited: for example, 3000
		// coins and a price of 1000 leave 2000, and the spend total rises by 1000. The song input
		// is then cleared. onResult shows the failure toast.
		if (LoginUtils.isLoggedIn() && !StringUtils.isEmpty(UserInfoHelper.getAccessToken())) {
			SongApi.sendSong(UserInfoHelper.getAccessToken(), starNumber, songName).enqueue(new ResultCallback<BaseResult>() {

				@Override
				public void onSuccessResult(BaseResult result) {
					ToastUtils.showToast(R.string.query_song_succeed, Toast.LENGTH_SHORT);
					// 本地金币同步
					Finance finance = UserInfoHelper.getUserInfo().getData().getFinance();
					finance.setCoinCount(finance.getCoinCount() - songPrice);
					finance.setCoinSpendTotal(finance.getCoinSpendTotal() + songPrice, true);
					songInputBox.setText("");
				}

				@Override
				public void onResult(BaseResult result) {
					ToastUtils.showToast(R.string.query_song_failed, Toast.LENGTH_SHORT);
				}

			});
		}
	}

	/**
	 * 发送喇叭
	 * 
	 */
	private void sendBroadcastText(String inputText) {
		// No coins are deducted here. The caller deducts them when no horn is left, and on success
		// the user info is synced again from the server. Posting LIVE_ROOM_HIDE_BROADCAST makes
		// onDataChanged close the panel and clear the input. The analytics code is 1 on success
		// and 2 in onResult.
		UploadRequest.sendBroadcast(UserInfoHelper.getAccessToken(), RoomState.getRoomId(), inputText).enqueue(new ResultCallback<BaseResult>() {

			@Override
			public void onSuccessResult(BaseResult result) {
				DataRequestHelper.syncUserInfo(LiveActivity.this, true, false, false, false, false, false);
				ToastUtils.showToast("喇叭发送成功", Toast.LENGTH_LONG);
				DataRequestHelper.loadBagGiftList();// 更新背包礼物列表
				EventCenter.getInstance().post(EventType.LIVE_ROOM_HIDE_BROADCAST);
				EventCenter.getInstance().post(EventType.LIVE_ROOM_MORE_BROADCAST_SUCCESS);

				Analytics.logEvent("live", "issue", "broadcast", 1);
			}

			@Override
			public void onResult(BaseResult result) {
				Analytics.logEvent("live", "issue", "broadcast", 2);
			}
		});
	}

	/**
	 * The dialog's listener is this activity, so a tap inside it arrives at onGuideClick, which
	 * chooses its action from actionType.
	 */
	private void showDialog() {
		GuideLiveDialog guideDialog = new GuideLiveDialog(this);
		guideDialog.show();
		guideDialog.setListener(this);
	}

	private void setupInputWatcher() {
		inputBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty input gets the idle send background and no delete button. Any text
				// switches to the active background and shows the delete button.
				if (s.length() == 0) {
					findViewById(R.id.liveroom_more_send_message_button).setBackgroundResource(R.drawable.shape_send_btn);
					deleteTextButton.setVisibility(View.GONE);
				} else {
					findViewById(R.id.liveroom_more_send_message_button).setBackgroundResource(R.drawable.xml_send_bg);
					deleteTextButton.setVisibility(View.VISIBLE);
					deleteTextButton.setAlpha(30);
				}
			}
		});
	}

	// 明星任务进度
	private void loadStarTask() {
		ExchangeApi.getStarTaskRank(RoomState.getRoomId()).enqueue(new ResultCallback<StarTaskRankResult>() {

			@Override
			public void onResult(StarTaskRankResult result) {
			}

			@Override
			public void onSuccessResult(StarTaskRankResult result) {
				// Only the first value of each map is read. If parsing throws, a value keeps its
				// default of 0. For example, an experience of 120 against a goal of 500 shows the
				// star_task_left text followed by 380. The level text drops the first character of
				// the task level id. The gift image URL is a fixed host prefix plus the first gift
				// path.
				if (result.getCode() == BaseResult.CODE_SUCCESS && result.getData() != null) { // 明星任务存在
					findViewById(R.id.star_task_ReLayout).setVisibility(View.VISIBLE);
					int nowExp = 0;
					int goal = 0;
					try {
						nowExp = Integer.valueOf(result.getData().getUpLevelExp().getUpLevelEx().values().iterator().next());
						goal = Integer.valueOf(result.getData().getUpLevelConditions().getUpLevelCondition().values().iterator().next());
					} catch (Exception e) {
					}

					starTaskGiftText.setText(getResources().getString(R.string.star_task_left) + (goal - nowExp));
					starTaskLevelText.setText(result.getData().getTaskLevelId().substring(1));
					starTaskRankText.setText(result.getData().getRank());
					ImageUtils.loadImage(starTaskGiftImage, "http://static.media-host.example" + result.getData().getGiftsUrl().values().iterator().next(), 0, 0,
							R.drawable.img_room_def);
					starTaskGifImage.setImageResource(R.drawable.xml_star_task_gift);
					// The drawable set just above is cast to AnimationDrawable and started here.
					// The STAR_TASK_RANK_CHANGE branch updates the texts without touching this
					// animation.
					final AnimationDrawable animationDrawable = (AnimationDrawable) starTaskGifImage.getDrawable();
					animationDrawable.start();
				}
			}
		});
	}

	// 明星任务是否存在
	private void checkStarTask() {
		ExchangeApi.getStarTaskExist().enqueue(new ResultCallback<StarTaskExistResult>() {

			@Override
			public void onResult(StarTaskExistResult result) {

			}

			@Override
			public void onSuccessResult(StarTaskExistResult result) {
				if (result.getCode() == BaseResult.CODE_SUCCESS && result.getData() != null) { // 明星任务存在
					// Progress is loaded only when startTime <= now <= endTime, using
					// currentTimeMillis. For example, with start 1000 and end 2000, a now of 2000
					// loads and a now of 2001 does nothing.
					if (result.getData().getStartTime() > currentTimeMillis() || currentTimeMillis() > result.getData().getEndTime()) {
						// 非明星任务功能开放时间
					} else { // 明星任务功能开放时间
						loadStarTask();
					}
				}
			}
		});
	}

	/**
	 * Checks for an app update at most once per 86,400,000 ms (24 h), counted from the stored
	 * timestamp, which is written only when a check runs. The favourite-star list is loaded on
	 * every call, whatever the interval.
	 */
	private void checkAppUpdate() {
		long time = System.currentTimeMillis();
		long previousTime = SharedPrefs.getPrefs().getLong("previous_check_update_time", 0);
		if (time - previousTime > 86400000L) {
			AppUpdater.checkUpdate(LiveActivity.this, false);
			SharedPrefs.getPrefs().edit().putLong("previous_check_update_time", time).commit();
		}
		DataRequestHelper.loadFavStarList(this);
	}

	/**
	 * Runs on every onStop. The token is read from the image cache under AccessToken, unlike the
	 * other requests, which use UserInfoHelper.
	 */
	private void syncCarMounts() {
		String token = (String) CacheManager.getImageCache().get("AccessToken");
		MountApi.getMyMounts(token).enqueue(new ResultCallback<MyMountResult>() {

			@Override
			public void onResult(MyMountResult result) {
			}

			@Override
			public void onSuccessResult(MyMountResult result) {
				// The first id is whichever key the HashMap iteration yields first, since HashMap
				// has no defined order. Any key that is not all digits returns before wearMount is
				// called, even after a numeric first key was seen. Both outcomes of wearMount are
				// ignored.
				HashMap<String, Long> cars = result.getData().getCars();
				if (cars != null) {
					Iterator<String> iterator = cars.keySet().iterator();
					String firstMountId = null;
					while (iterator.hasNext()) {
						String key = iterator.next();
						if (firstMountId == null) {
							firstMountId = key;
						}
						// 存在非数字的坐骑id时不做处理
						if (!TextUtils.isDigitsOnly(key)) {
							return;
						}
					}
					if (firstMountId != null) {
						MountApi.wearMount(UserInfoHelper.getAccessToken(), Long.valueOf(firstMountId)).enqueue(new TaskCallback<BaseResult>() {

							@Override
							public void onSuccess(BaseResult result) {

							}
							
							@Override
							public void onFailure(BaseResult result) {
								
							}

						});
					}
				}
			}
		});
	}

	/**
	 * A task counts as unfinished unless both getTaskStatus() and getStatus() equal 1. For
	 * example, four cached tasks with two fully done give 2. With no cached MissionList the count
	 * is 6. A count of 0 hides the mission layout.
	 */
	private void refreshMissionCount() {
		int missionCount;
		/** 未完成任务数 */
		if (CacheManager.getImageCache().contains("MissionList")) {
			List<Task> missions = (List<Task>) CacheManager.getImageCache().get("MissionList");
			List<Task> unfinished = new ArrayList<TaskListResult.Data.Task>();
			for (int i = 0; i < missions.size(); i++) {
				Task mission = missions.get(i);
				if (!(mission.getTaskStatus() == 1 && mission.getStatus() == 1)) {
					unfinished.add(mission);
				}
			}
			missionCount = unfinished.size();
		} else {
			missionCount = 6; // 默认一开始未完成的任务数
		}

		if (missionCount == 0) {
			findViewById(R.id.mission_layout).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.mission_count)).setText("" + missionCount);
			findViewById(R.id.mission_layout).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The visibility is captured before animating, and the actual switch happens in
	 * onAnimationEnd, so the panel keeps its old state during the 200 ms slide. Showing hides the
	 * soft keyboard first and slides from the panel height to 0. Hiding slides from 0 down to the
	 * height.
	 */
	private void toggleExpressionPanel() {
		final int visibility = expressionPanel.getVisibility();
		if (visibility == View.GONE) {
			if (KeyboardUtils.isSoftInputShown()) {
				KeyboardUtils.hideSoftInput(inputBox);
			}
		}
		Animation animation;
		if (visibility == View.VISIBLE) {
			animation = SlideAnimations.createSlideAnimation(0, 0, 0, expressionPanel.getHeight(), 200, false);
		} else {
			animation = SlideAnimations.createSlideAnimation(0, 0, expressionPanel.getHeight(), 0, 200, false);
		}
		expressionPanel.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				expressionPanel.clearAnimation();
				if (visibility == View.GONE) {
					expressionPanel.setVisibility(View.VISIBLE);
				} else {
					expressionPanel.setVisibility(View.GONE);
				}
				expressionPanel.setVisibility(visibility == View.GONE ? View.VISIBLE : View.GONE);
			}
		});
	}

	/**
	 * Without a cached token nothing is requested and hornCount keeps its last value, which is 0
	 * at first. The count arrives asynchronously and replaces the field on success.
	 */
	private void loadHornCount() {
		String accessToken = (String) CacheManager.getImageCache().get("AccessToken");
		if (accessToken != null) {

			// The horn count arrives asynchronously. It is asked for when the horn panel opens, so
			// the check in onSendMessageClick has it by the time the text is typed and sent.
			ExchangeApi.getHorn(accessToken).enqueue(new ResultCallback<HornResult>() {

				@Override
				public void onResult(HornResult result) {
				}

				@Override
				public void onSuccessResult(HornResult result) {
					hornCount = result.getData().getHorn();
				}
			});
		}
	}

	/**
	 * Empty text shows a toast, and a logged-out user gets nothing. With horns left the text is
	 * sent and hornCount is not changed here. With no horns the balance must be strictly above
	 * 500: 501 sends the text and debits 500 locally, while 500 shows the recharge dialog.
	 */
	private void onSendMessageClick() {
		String inputText = inputBox.getText().toString();

		if (StringUtils.isEmpty(inputText)) {
			ToastUtils.showToast(R.string.pls_input_broadcast_content, Toast.LENGTH_SHORT);
		} else if (LoginUtils.isLoggedIn()) {
			if (hornCount > 0) {
				sendBroadcastText(inputText);
				KeyboardUtils.hideSoftInput(inputBox);
			} else {
				UserInfoResult result = UserInfoHelper.getUserInfo();
				Finance finance = result.getData().getFinance();
				long coinCount = finance.getCoinCount();
				if (coinCount > 500L) {
					sendBroadcastText(inputText);
					finance.setCoinCount(coinCount - 500L);
					finance.setCoinSpendTotal(finance.getCoinSpendTotal() + 500L, true);
					KeyboardUtils.hideSoftInput(inputBox);
				} else {
					ToastUtils.showToast(R.string.money_not_enough, Toast.LENGTH_SHORT);
					ActivityRouter.showRechargeDialog(LiveActivity.this);
				}
			}
		}
	}

	/**
	 * 记录视频区域被点击事件。
	 */
	private void onVideoClick() {
		// There are three branches. With the keyboard up, the keyboard is hidden, and the title is
		// reset only on large screens or on one device model matched by DEVICE and PRODUCT, and
		// only while bottomAreaShown is false. With the bottom expression panel open, that panel
		// is closed. Otherwise the title, the info panel and the local expression panel are all
		// reset.
		if (KeyboardUtils.isSoftInputShown()) {
			// 点击视频区域，收起输入键盘。
			KeyboardUtils.hideSoftInput(findViewById(R.id.input_box));
		
			Build build = new Build();
			if (ActivityRouter.isLargeScreen() && bottomAreaShown == false) {
				liveTitleView.applyNegativeMargin();
				videoArea.updateInfoPanel();
				resetLiveState();
			} else {
				if (build.DEVICE.equals("hwmt1-u06") && build.PRODUCT.equals("MT1-U06") && bottomAreaShown == false) {
					liveTitleView.applyNegativeMargin();
					videoArea.updateInfoPanel();
					resetLiveState();
				}
			}
		} else if (liveBottomArea.isExpressionPanelVisible()) {
			liveBottomArea.hideExpressionPanel();
			bottomAreaShown = false;
		} else {
			liveTitleView.applyNegativeMargin();
			videoArea.updateInfoPanel();
			resetLiveState();
			bottomAreaShown = false;
			expressionPanel.setVisibility(View.GONE);
		}
		// At most one refresh is scheduled per six-second window. The flag is cleared on the
		// main thread and set again on the main thread through MESSAGE_REFRESH_LIVEROOM.
		if(canRefresh){
			canRefresh = false;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(6000);
						handler.sendEmptyMessage(MESSAGE_REFRESH_LIVEROOM);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	private void resetLiveState() {
	} 

	/**
	 * Builds new WRAP_CONTENT params on each call. With the gift marquee hidden, the feather-count
	 * view gets an 8 dp left margin and a 35 dp top margin. With the marquee shown it gets zero
	 * margins.
	 */
	private void updateFeatherMargins() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		if (!RoomState.isGiftMarqueeVisible()) {
			params.setMargins(ScreenUtils.dpToPx(8), ScreenUtils.dpToPx(35), 0, 0);
			findViewById(R.id.startfeathercountview).setLayoutParams(params);
		} else {
			findViewById(R.id.startfeathercountview).setLayoutParams(params);
		}
	}

	/**
	 * Wall-clock time from Calendar, compared against the star-task start and end times in
	 * checkStarTask.
	 */
	public long currentTimeMillis() {
		return Calendar.getInstance().getTimeInMillis();
	}

	/**
	 * An idle call state restarts playback. Any other state, such as ringing or off-hook, stops
	 * the video.
	 */
	@Override
	public void onCallState(int state) {
		if (state == TelephonyManager.CALL_STATE_IDLE) {
			videoArea.restartPlayback();
		} else {
			videoArea.stopVideo();
		}
	}

	/**
	 * Stops the video and finishes first, then posts the close events. The thumb event's payload
	 * joins the picture URL and room id with "|||", for example "pic|||42".
	 */
	@Override
	public void onDismissed() {
		videoArea.stopVideo();
		finish();

		/** 关闭直播状态页面 */
		EventCenter.getInstance().post(EventType.CLOSE_LIVE_PAGE);
		EventCenter.getInstance().post(EventType.EXIT_LIVE_WITH_THUMB, RoomState.getRoomPicUrl() + "|||" + RoomState.getRoomId());
	}

	@Override
	public void onGuideClick() {
		// actionType comes from the From_MissionList_2_Integer event: 12 clicks the focus-star
		// view and 13 opens the menu with no target. Any other value shows the mission dialog to
		// logged-in users and opens LoginActivity for everyone else.
		if (actionType == 12) {
			findViewById(R.id.id_FocusStarView).performClick();
		} else if(actionType == 13){
			MenuHelper.openMenu(this, null);
		}else {
			boolean loggedIn = LoginUtils.isLoggedIn();
			if(loggedIn) {
				GuideMissionDialog missionDialog = new GuideMissionDialog(this);
				missionDialog.show();
			}else {
				Intent intent = new Intent(LiveActivity.this, LoginActivity.class);
				startActivity(intent);
			}	
		}
	}

	/**
	 * pageStateHelper is stopped before super.finish. When ActivityManager tracks one activity or
	 * none, MainActivity is started, so leaving the room lands on the main screen instead of
	 * closing the app.
	 */
	@Override
	public void finish() {
		pageStateHelper.stop();
		super.finish();
		if (ActivityManager.getInstance().getActivities().size() > 1) {

		} else {
			startActivity(new Intent(LiveActivity.this, MainActivity.class));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		liveTitleView.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Back closes one layer per press, in this order: the bottom expression panel, the top-aligned
	 * title, the local expression panel, the song panel, and the broadcast panel. The broadcast
	 * panel is closed through an event, which also clears the input. Only when nothing is open
	 * does back leave the room through onDismissed.
	 */
	@Override
	public void onBackPressed() {
		if (liveBottomArea.isExpressionPanelVisible()) {
			liveBottomArea.hideExpressionPanel();
		} else if (liveTitleView.isTopAligned()) {
			liveTitleView.applyNegativeMargin();
			videoArea.updateInfoPanel();
			resetLiveState();
		} else {
			if (expressionPanel.getVisibility() == View.VISIBLE) {
				expressionPanel.setVisibility(View.GONE);
			} else {
				if (findViewById(R.id.liveroom_more_song_relative).getVisibility() == View.VISIBLE) {
					findViewById(R.id.liveroom_more_song_relative).setVisibility(View.GONE);
					EventCenter.getInstance().post(EventType.LIVE_ROOM_HIDE_SONG_VIEWPAGER);
				} else if (findViewById(R.id.liveroom_more_broadcast_relative).getVisibility() == View.VISIBLE) {
					EventCenter.getInstance().post(EventType.LIVE_ROOM_HIDE_BROADCAST);
				} else {
					onDismissed();
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		// The delete-text case has no break and falls into default, which only breaks, so clearing
		// the input is its whole effect.
		switch (v.getId()) {
			case R.id.id_video_layout:
				onVideoClick();
				Analytics.logEvent("live", "click", "video", 0);
				break;
			case R.id.new_user_gift_img: //新手奖励
				// A new popup is made on each tap and kept in the field, so
				// NEW_USER_GIFT_ALIPAY_SUCCESS can dismiss the one currently showing.
				newUserGiftPopup = new GiftPackagePopup(this);
				newUserGiftPopup.showAsDropDown(videoArea, 40, 0);
				break;
			case R.id.liveroom_more_send_message_button:
				onSendMessageClick();
				break;
			case R.id.liveroom_more_input_box:
				expressionPanel.setVisibility(View.GONE);
				break;
			case R.id.liveroom_more_expression:
				// expressionLayout and expressionPanel are looked up from the same view id.
				// Opening therefore slides the panel in, while closing hides it at once without
				// animation.
				if (expressionLayout.getVisibility() != View.VISIBLE) {
					toggleExpressionPanel();
				} else {
					expressionLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.liveroom_more_song_button:
				sendSongOrder(songInputBox.getText().toString());
				break;
			case R.id.liveroom_more_ivDeleteText://删除按钮
				inputBox.setText("");
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/** 获取屏幕高宽 */
		windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		// The screen size is stored in public static fields, which each new instance of this
		// activity overwrites.
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		
		// mAutoRemoveGroup is set to false here, and onDestroy calls removeObserverGroup itself
		// after its other cleanup. The group has to exist before the register calls below use it.
		mObserverGroup = DataCenter.createObserverGroup();
		mAutoRemoveGroup = false;

		// The room is loaded from the intent before the layout is inflated and before getSongPrice
		// and getUserLevel are read further down.
		enterRoom(getIntent());
		setContentView(R.layout.layout_live);
		findViewById(R.id.id_video_layout).setOnClickListener(this);
		starTaskGiftText = (TextView) findViewById(R.id.star_task_gift);
		starTaskLevelText = (TextView) findViewById(R.id.star_task_lv_tv);
		starTaskRankText = (TextView) findViewById(R.id.star_task_rank_tv);
		starTaskGiftImage = (ImageView) findViewById(R.id.img_star_task_gift);
		starTaskGifImage = (ImageView) findViewById(R.id.img_star_task_gif);

		videoArea = (VideoArea) findViewById(R.id.video_area);
		// ENTER_LIVEROOM carries the video area as its payload and is posted as soon as that view
		// is found.
		EventCenter.getInstance().post(EventType.ENTER_LIVEROOM, videoArea);
		videoArea.registerConnectivityReceiver(this);
		liveCenterArea = (LiveCenterArea) findViewById(R.id.live_center_area);
		liveBottomArea = (LiveBottomArea) findViewById(R.id.live_bottom_area);
		liveTitleView = (LiveTitleView) findViewById(R.id.id_live_title);
		// The title view gets this activity as its callback, plus the video area and its video and
		// prompt views, so it can act on playback and on the state prompt.
		liveTitleView.setCallback(this);
		liveTitleView.setVideoArea(videoArea);
		liveTitleView.setVideoView(videoArea.getVideoView());
		liveTitleView.setStatePromptView(videoArea.getPromptView());
		sofaView = (SofaView) findViewById(R.id.id_live_sofa);

		animationLayout = (AnimationLayout) findViewById(R.id.animation_effect_id);

		pageStateHelper = new PageStateHelper(this);

		checkAppUpdate();

		expressionLayout = findViewById(R.id.liveroom_more_broadcast_expression_layout);

		inputBox = (EditText) findViewById(R.id.liveroom_more_input_box);
		inputBox.setOnClickListener(this);
		deleteTextButton = (ImageView) findViewById(R.id.liveroom_more_ivDeleteText);
		deleteTextButton.setOnClickListener(this);
		setupInputWatcher();
		findViewById(R.id.liveroom_more_expression).setOnClickListener(this);
		findViewById(R.id.liveroom_more_input_box).setOnClickListener(this);
		findViewById(R.id.liveroom_more_send_message_button).setOnClickListener(this);

		expressionPanel = (ExpressionPanel) findViewById(R.id.liveroom_more_broadcast_expression_layout);
		expressionPanel.bindEditText(inputBox, false);
		expressionPanel.setMaxLength(50);
		findViewById(R.id.liveroom_more_song_button).setOnClickListener(this);
		// The room's price wins when it is non-zero. At 0 the price comes from the local user
		// level: below 10 costs 500, 10 to 14 costs 1000, and 15 or higher costs 1500. For
		// example, level 12 pays 1000.
		songPrice = RoomState.getSongPrice();

		int userLevel = RoomState.getUserLevel(); //取本地的用户等级
		if (songPrice == 0) { //按用户等级计算点歌的价格
			if (userLevel < 10) {
				songPrice = 500L;
			} else if (userLevel < 15) {
				songPrice = 1000L;
			} else {
				songPrice = 1500L;
			}
		}
		((TextView) findViewById(R.id.bottom_song_price)).setText(String.valueOf(songPrice + "金币"));

		songInputBox = (EditText) findViewById(R.id.liveroom_more_songinput_box);

		newUserGiftImage = (ImageView) findViewById(R.id.new_user_gift_img);
		newUserGiftText = (TextView) findViewById(R.id.new_user_gift_tv);
		newUserGiftImage.setOnClickListener(this);

		IntentFilter closeFilter = new IntentFilter();
		// Matches the action checked by closeReceiver, which must be unregistered in onDestroy.
		closeFilter.addAction("action_close_live_from_notify");
		registerReceiver(closeReceiver, closeFilter);

		/** 注册 */
		EventCenter.getInstance().register(EventType.NOTIFY_LIVE_ACTIVITY_FINISH, this, mObserverGroup);
		// Every event registered in this block is delivered to onDataChanged and tied to
		// mObserverGroup, so removeObserverGroup in onDestroy drops them all together.
		EventCenter.getInstance().register(EventType.SELECT_SEND_GIFT, this, mObserverGroup);
		EventCenter.getInstance().register(EventType.SEND_GIFT_COMPLETED, this, mObserverGroup);
		EventCenter.getInstance().register(EventType.SHUT_UP, this, mObserverGroup);
		EventCenter.getInstance().register(EventType.LIVE_CENTER_CLICK, this, mObserverGroup);
		EventCenter.getInstance().register(EventType.DOWNLOAD_COMPLETED, this, mObserverGroup);
		EventCenter.getInstance().register(EventType.VIDEO_ASPECT_RATIO, this, mObserverGroup);
		EventCenter.getInstance().register(EventType.VIDEO_STREAM_REQUEST_FINISH, this, mObserverGroup);
		EventCenter.getInstance().register(EventType.STAR_TASK_RANK_CHANGE, this, mObserverGroup);
		EventCenter.getInstance().register(EventType.INVISIBLE_GIFT_MISSION, this, mObserverGroup);
		EventCenter.getInstance().register(EventType.VISIBLE_GIFT_MISSION, this, mObserverGroup);
		EventCenter.getInstance().register(EventType.From_MissionList_2_Integer, this, mObserverGroup);
		EventCenter.getInstance().register(EventType.LIVE_ROOM_MORE_BROADCAST, this, mObserverGroup);
		EventCenter.getInstance().register(EventType.LIVE_ROOM_HIDE_BROADCAST, this, mObserverGroup);
		EventCenter.getInstance().register(EventType.LIVE_ROOM_MORE_SONG, this, mObserverGroup);
		EventCenter.getInstance().register(EventType.LIVE_ROOM_HIDE_SONG, this, mObserverGroup);
		EventCenter.getInstance().register(EventType.MISSION_CHANGE, this, mObserverGroup);
		EventCenter.getInstance().register(EventType.SONG_ORDER_REQUEST, this, mObserverGroup);
		EventCenter.getInstance().register(EventType.NEW_USER_GIFT_ALIPAY_SUCCESS, this, mObserverGroup);
		EventCenter.getInstance().register(EventType.CLOSE_LIVE, this, mObserverGroup);

		// The star-task check runs here and again on each VIDEO_STREAM_REQUEST_FINISH, so the
		// widget follows the task window across stream reloads.
		checkStarTask();

		// 新手指引弹窗
		if (GuideStateManager.getInstance(this).shouldShowLiveGuide()) {
			// The listener is set inside showDialog after show(), and taps arrive at onGuideClick.
			showDialog();
			// The live guide flag is cleared as soon as the dialog has been shown, so it appears
			// on one entry only.
			GuideStateManager.getInstance(this).dismissLiveGuide(); // 弹窗出现过后，解除其对应的标记
		}

		// The main guide is dismissed on every entry into a live room.
		GuideStateManager.getInstance(this).dismissMainGuide();
	}

	@Override
	public void onDataChanged(EventType eventType, Object data) {

		if (EventType.NOTIFY_LIVE_ACTIVITY_FINISH.equals(eventType)) {
			onDismissed();
		} else if (EventType.SEND_GIFT_COMPLETED.equals(eventType)) {

		} else if (EventType.NEW_USER_GIFT_ALIPAY_SUCCESS.equals(eventType)) {
			if (newUserGiftPopup != null && newUserGiftPopup.isShowing()) {
				newUserGiftPopup.dismiss();
			}
		} else if (EventType.LIVE_ROOM_MORE_BROADCAST.equals(eventType)) {
			findViewById(R.id.liveroom_more_broadcast_relative).setVisibility(View.VISIBLE);
			// The horn count is requested each time the broadcast panel opens, so
			// onSendMessageClick can check it before sending. A top-aligned title is pulled back
			// instead of focusing the input.
			loadHornCount();
			if (liveTitleView.isTopAligned()) {
				liveTitleView.applyNegativeMargin();
				videoArea.updateInfoPanel();
			} else {
				expressionPanel.setVisibility(View.GONE);
				inputBox.requestFocus();
			}
		} else if (EventType.LIVE_ROOM_MORE_SONG.equals(eventType)) {
			findViewById(R.id.liveroom_more_song_relative).setVisibility(View.VISIBLE);
		} else if (EventType.SONG_ORDER_REQUEST.equals(eventType)) {
			sendSongOrder((String) data);
		} else if (EventType.LIVE_ROOM_HIDE_BROADCAST.equals(eventType)) {
			findViewById(R.id.liveroom_more_broadcast_relative).setVisibility(View.GONE);
			expressionPanel.setVisibility(View.GONE);
			inputBox.setText("");
		} else if (EventType.LIVE_ROOM_HIDE_SONG.equals(eventType)) {
			findViewById(R.id.liveroom_more_song_relative).setVisibility(View.GONE);
		} else if (EventType.STAR_TASK_RANK_CHANGE.equals(eventType)) { // 明星任务进度
			// The payload is a StarTaskRankResult.Data, and the remaining count is worked out as
			// in loadStarTask, with parseInt. This branch neither shows the star-task layout nor
			// starts the gift animation.
			int nowExp = 0;
			int goal = 0;
			try {
				nowExp = Integer.parseInt(((StarTaskRankResult.Data) data).getUpLevelExp().getUpLevelEx().values().iterator()
						.next());
				goal = Integer.parseInt(((StarTaskRankResult.Data) data).getUpLevelConditions().getUpLevelCondition().values()
						.iterator().next());

			} catch (Exception e) {
				// 防止变量未初始化,这里一般不会出现的
			}

			starTaskGiftText.setText(getResources().getString(R.string.star_task_left) + (goal - nowExp));
			starTaskLevelText.setText(((StarTaskRankResult.Data) data).getTaskLevelId().substring(1));
			starTaskRankText.setText(((StarTaskRankResult.Data) data).getRank());
			ImageUtils.loadImage(starTaskGiftImage,
					"http://static.media-host.example" + ((StarTaskRankResult.Data) data).getGiftsUrl().values().iterator().next(), 0, 0,
					R.drawable.img_room_def);
		} else if (EventType.SELECT_SEND_GIFT.equals(eventType)) {
			ChatUserInfo user = (ChatUserInfo) data;
			if (LoginUtils.isLoggedIn()) {// 已登录用户可以打开，未登录不可以
				com.lorrovio.lib.model.Message.To to = MessageBuilder.buildTo(user, RoomState.getGuardsResult());
				if (to != null) {
					//因为弹出礼物页面是异步发起，所以可能打开时，并不在当前页面上。必须加上此判断。
					if (ActivityManager.getInstance().isCurrentActivity(LiveActivity.this)) {
						MenuHelper.openMenu(this, to);
					}
				}
			} else {
				ActivityRouter.showLoginPrompt(LiveActivity.this);
			}
		} else if (EventType.SHUT_UP.equals(eventType)) {
			// The payload is a duration in seconds, cast to long. For example, 30 schedules the
			// end of the mute 30000 ms later, replacing any earlier pending one.
			handler.removeMessages(MESSAGE_REMOVE_SHUTUP_PROMPT);
			long duration = (long) data;
			handler.sendEmptyMessageDelayed(MESSAGE_REMOVE_SHUTUP_PROMPT, duration * 1000);
		} else if (EventType.LIVE_CENTER_CLICK.equals(eventType)) {

			// Each center tap closes one layer: the keyboard first, then the bottom expression
			// panel, then the top-aligned title.
			if (KeyboardUtils.isSoftInputShown()) {
				KeyboardUtils.hideSoftInput(findViewById(R.id.input_box));
			} else if (liveBottomArea.isExpressionPanelVisible()) {
				// 在表情面板处于打开状态时，用户点击任意区域，表情面板收起
				liveBottomArea.hideExpressionPanel();
			} else {
				if (liveTitleView.isTopAligned()) {
					liveTitleView.applyNegativeMargin();
					videoArea.updateInfoPanel();
					resetLiveState();
				}
			}
		} else if (EventType.DOWNLOAD_COMPLETED.equals(eventType)) {
			// The payload is an Object[] of key, local path and model. Only a SendGiftModel
			// forwards the path, for the gift animation to be parsed.
			Object[] objs = (Object[]) data;
			String key = (String) objs[0];
			String path = (String) objs[1];
			Object model = objs[2];
			if (model instanceof com.lorrovio.lib.model.Message.SendGiftModel) {
				EventCenter.getInstance().post(EventType.MESSAGE_PARSE_GIFT_ANIMATION_NOTIFY, path);
			}
		} else if (EventType.VIDEO_ASPECT_RATIO.equals(eventType)) {
			// The Float payload sets the ratio on both the video layout and the spacer view and
			// requests a layout pass for each. The week-star badge is hidden for audio-only
			// streams. The onVideoClick call that follows may also start the six-second refresh
			// timer.
			float aspectRatio = (Float) data;
			RelativeLayoutWithRelativeScreenRatio layout = (RelativeLayoutWithRelativeScreenRatio) findViewById(R.id.id_video_layout);
			layout.setRatio(aspectRatio);
			layout.getParent().requestLayout();
			FixedAspectRatioView view = (FixedAspectRatioView) findViewById(R.id.video_space_view);
			view.setRatio(aspectRatio);
			view.requestLayout();
			((ViewGroup) view.getParent()).forceLayout();

			boolean visibility = videoArea.isAudioOnly() ? false : true;
			liveTitleView.setWeekStarVisible(visibility);

			onVideoClick();

		} else if (EventType.VIDEO_STREAM_REQUEST_FINISH.equals(eventType)) {
			// Skipped while the activity is finishing. Otherwise the room is marked as loaded, and
			// the live-end, mute, sofa, mission and star-task state are refreshed for the new
			// stream.
			if (!isFinishing()) {
				LiveRoomUtils.refreshStarInfo();
				RoomState.setRoomLoading(false);
				LiveRoomUtils.checkLiveEnd(RoomState.getRoomId());
				LiveRoomUtils.applyShutUp(RoomState.getRoomId(), false);
				sofaView.requestSofaData();
				DataRequestHelper.loadMissionList(this);
				checkStarTask();
			}
		} else if (EventType.From_MissionList_2_Integer.equals(eventType)) {
			// The value is stored for onGuideClick. A value of 12 also triggers onVideoClick, and
			// 13 does nothing here.
			actionType = (int) data;
			if (actionType == 12) {
				onVideoClick();
			} else if (actionType == 13) {
				
			}
		} else if (EventType.MISSION_CHANGE.equals(eventType)) {
			refreshMissionCount();
		} else if (EventType.INVISIBLE_GIFT_MISSION.equals(eventType)) {
			// Hides the mission, send-gift and new-user gift views together. VISIBLE_GIFT_MISSION
			// below recomputes the mission count before showing them again.
			findViewById(R.id.id_request_mission_layout).setVisibility(View.GONE);
			findViewById(R.id.id_send_gift_icon).setVisibility(View.GONE);
			findViewById(R.id.new_user_gift_img).setVisibility(View.GONE);
			findViewById(R.id.new_user_gift_tv).setVisibility(View.GONE);
		} else if (EventType.VISIBLE_GIFT_MISSION.equals(eventType)) {
			refreshMissionCount();
			findViewById(R.id.id_send_gift_icon).setVisibility(View.VISIBLE);
			findViewById(R.id.id_request_mission_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.new_user_gift_img).setVisibility(View.VISIBLE);
			findViewById(R.id.new_user_gift_tv).setVisibility(View.VISIBLE);
		} else if (EventType.CLOSE_LIVE.equals(eventType)) {
			// Only a playing video is stopped. The activity itself stays open.
			if (videoArea != null && videoArea.isPlaying()) {
				videoArea.stopVideo();
			}
		} 
	}

	@Override
	protected void onDestroy() {
		// userFeatherView is assigned only in onResume, so this cleanup relies on a resume having
		// happened. Of the handler messages, only the pending shut-up message is removed here.
		// RoomState is reset after the observers are removed.
		super.onDestroy();
		if (animationLayout != null) {
			animationLayout.release();
		}

		EventCenter.getInstance().post(EventType.ON_LIVE_ACTIVITY_DESTROY);
		handler.removeMessages(MESSAGE_REMOVE_SHUTUP_PROMPT);
		unregisterReceiver(closeReceiver);
		videoArea.unregisterConnectivityReceiver(this);
		userFeatherView.cancelTimer();

		removeObserverGroup();
		RoomState.reset();
		AppNavigator.track(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key opens the gift menu with no target and consumes the event. All other keys
		// go to the default handling.
		boolean shouldCallbackPreEvent = false;
		if (KeyEvent.KEYCODE_MENU == keyCode) {
			MenuHelper.openMenu(this, null);
			shouldCallbackPreEvent = true;
		} else {
			// Back is left to the default key handling, which reaches onBackPressed.
			shouldCallbackPreEvent = super.onKeyDown(keyCode, event);
		}
		return shouldCallbackPreEvent;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The menu key's up event is consumed as well, matching onKeyDown.
		return (keyCode == KeyEvent.KEYCODE_MENU) || super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this latest intent. A close_from_notify extra finishes
		// the screen. Otherwise a star_id or room_id that differs from the current one, with 0 as
		// the default, re-enters the room. For example, the same star in a different room still
		// switches and posts SWITCH_STAR_IN_LIVE.
		setIntent(intent);
		liveTitleView.onNewIntent(intent);
		if ((intent.getBooleanExtra("close_from_notify", false))) {
			finish();
		} else {
			if (intent.getLongExtra("star_id", 0) != RoomState.getStarId() || intent.getLongExtra("room_id", 0) != RoomState.getRoomId()) { // 跳转新直播间
				enterRoom(intent);
				EventCenter.getInstance().post(EventType.SWITCH_STAR_IN_LIVE);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		getWindow().getDecorView().setKeepScreenOn(false);
		EventCenter.getInstance().post(EventType.LIVE_ACTIVITY_PAUSE);
		LiveStateHelper.pause();
		// Dropping every focus listener here is why onResume adds bottomAreaListener and the two
		// widget listeners back on each resume.
		liveBottomArea.clearFocusListeners();
		if (animationLayout != null) {
			animationLayout.reset();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The favourite list is reloaded so that follow state is up to date when the room comes
		// back from the background.
		DataRequestHelper.loadFavStarList(this);// 需要应用于直播间从后台切换出来时更新关注状态。
		getWindow().getDecorView().setKeepScreenOn(true);
		videoArea.resume();
		liveCenterArea.refresh();
		liveBottomArea.hideExpressionPanel();
		liveBottomArea.refreshSecretSpeak();
		DataRequestHelper.syncUserInfo(this, false, false, true, false, false, false);
		pageStateHelper.start();
		LiveStateHelper.resume(this);
		EventCenter.getInstance().post(EventType.LIVE_ACTIVITY_RESUME);
		AppNavigator.track(this);
		// The feather margins are recomputed on each resume, because marquee visibility in
		// RoomState may have changed while the screen was away.
		updateFeatherMargins();

		liveBottomArea.addFocusListener(bottomAreaListener);
		// This assignment is what onDestroy relies on for cancelTimer, and its listener is
		// re-added because onPause cleared it.
		userFeatherView = (UserFeatherView) this.findViewById(R.id.id_user_feather_layout);
		liveBottomArea.addFocusListener(userFeatherView.inputFocusListener);

		SendGiftIcon icon = (SendGiftIcon) this.findViewById(R.id.id_send_gift_icon);
		liveBottomArea.addFocusListener(icon.keyboardListener);

		refreshMissionCount();
		if (animationLayout != null) {
			animationLayout.showLayout();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Cancels the bring-to-front retry loop that onStop starts, since the screen is visible
		// again.
		handler.removeMessages(MESSAGE_OPEN_SHUTTER);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stopping while video plays queues MESSAGE_OPEN_SHUTTER, which brings this activity to
		// the front once returning is not blocked. The mount sync runs on every stop.
		if (videoArea.isPlaying()) {
			handler.sendEmptyMessage(MESSAGE_OPEN_SHUTTER);
		}
		syncCarMounts();
	}

}
