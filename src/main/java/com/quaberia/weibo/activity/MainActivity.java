/*
 * The main screen hosts four bottom-menu tabs whose fragments share one container. onClick swaps
 * them by showing one and hiding the rest inside a fresh fragment transaction. Only the plaza
 * fragment is added in onCreate; the other three are built lazily on the first tab click. onCreate
 * also wires the header search and sign buttons, registers for EventCenter events and records
 * screen size and launch time. onDataChanged turns those events into red-spot changes and guide
 * dialogs gated by GuideStateManager. While resumed, a Handler message refreshes the bottom menu
 * every minute; onPause and onStop cancel it.
 */
package com.quaberia.weibo.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quaberia.weibo.R;
import com.quaberia.weibo.adapter.RefreshListener;
import com.quaberia.weibo.fragment.DiscoverFragment;
import com.quaberia.weibo.fragment.MainFragment;
import com.quaberia.weibo.fragment.RankFragment;
import com.quaberia.weibo.fragment.UserZoneFragment;
import com.quaberia.weibo.guide.GuideManager;
import com.quaberia.weibo.widget.BottomMenuView;
import com.quaberia.weibo.widget.HintDialog;
import com.quaberia.weibo.widget.RemindImageView;
import com.quaberia.weibo.widget.dialog.GuideDiscoverDialog;
import com.quaberia.weibo.widget.dialog.GuideMainDialog;
import com.quaberia.weibo.widget.dialog.GuideSignedNoticeDialog;
import com.quaberia.weibo.widget.dialog.GuideStateManager;
import com.quaberia.weibo.widget.main.page.PageActions;
import com.quaberia.weibo.widget.main.page.SignDialog2;
import com.umeng.analytics.MobclickAgent;
import com.lorrovio.lib.BaseApplication;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.net.ApiRequest;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.Analytics;
import com.lorrovio.lib.util.AppUpdater;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.SharedPrefs;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.model.SignListResult;
import com.lorrovio.lib.model.UserInfoResult;
import com.lorrovio.lib.ui.BaseActivity;
import com.lorrovio.lib.ui.RegisterListener;
import com.lorrovio.lib.widget.dialog.MessageDialog;
import com.lorrovio.sdk.request.BaseResult;

import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Serves as click listener for the tabs and header buttons, receiver of EventCenter events through
 * onDataChanged, target of the login callbacks, and host for the page actions onShow, onHide and
 * onRefresh.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
		GuideManager.GuideListener, PageActions, DataChangeListener,
		RegisterListener {

	/**
	 * Built in onCreate with this activity as its listener.
	 */
	private GuideManager guideManager;
	private RemindImageView remindImage;
	private View currentView;
	private int titleRes = R.string.play_plaza;

	private TextView titleText;
	/**
	 * The red spot sits over the sign button and marks a daily sign that is still pending.
	 */
	private ImageView searchIcon, signIcon, redspotIcon;

	private LinearLayout menuMain, menuRank, menuDiscover, menuMy;

	private RelativeLayout mainHead;
	private BottomMenuView bottomMenu;
	private SignDialog2 signDialog;
	private GuideDiscoverDialog discoverGuide;
	/**
	 * Screen coordinates of the search icon, public and static so other classes can read them;
	 * they stay 0 until the posted runnable in onCreate runs after layout.
	 */
	public static int searchLocX, searchLocY;

	/**
	 * Can be created by a HAS_NEW_VERTION event before any tab click, so onClick and onResume
	 * check it for null instead of assuming a click built it.
	 */
	private UserZoneFragment myFragment;
	private DiscoverFragment discoverFragment;
	private RankFragment rankFragment;
	private MainFragment mainFragment;
	private FragmentManager fragmentManager;
	/**
	 * A new transaction is begun on every tab switch, because a committed transaction cannot be
	 * committed again.
	 */
	private FragmentTransaction fragmentTransaction;
	private final int defaultTab = 1;
	private boolean justCreated = false;
	/**
	 * True only while the plaza tab is selected; onRestart reads it to decide whether to reload
	 * the plaza.
	 */
	private boolean mainTabSelected = false;
	/**
	 * Index of the selected tab in the order main, rank, discover, my (0 to 3); onClick uses it to
	 * index the menu items, and 3 hides the header.
	 */
	private int selectedTab = 0;
	private GuideMainDialog guideDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Points the inherited observer group at the DataCenter singleton before any view or
		// listener is set up.
		mObserverGroup = DataCenter.getInstance();
		// Cleared by the first onRestart after creation.
		justCreated = true;
		mainTabSelected = true;
		// The layout must be set before any findViewById call below, or every lookup returns null.
		setContentView(R.layout.main_panel);
		bottomMenu = (BottomMenuView) findViewById(R.id.bottom_menu);
		searchIcon = (ImageView) findViewById(R.id.search_iv);
		// Clicks go to the second search and sign views; the first ones are kept for the screen
		// location and visibility checks.
		findViewById(R.id.search_iv2).setOnClickListener(this);
		signIcon = (ImageView) findViewById(R.id.sign_iv);
		findViewById(R.id.sign_iv2).setOnClickListener(this);
		redspotIcon = (ImageView) findViewById(R.id.redspot_iv);

		menuMain = (LinearLayout) findViewById(R.id.menu_main);
		menuMain.setOnClickListener(this);
		// The main tab starts highlighted, matching mainTabSelected true and selectedTab 0.
		menuMain.setSelected(true);
		menuRank = (LinearLayout) findViewById(R.id.menu_rank);
		menuRank.setOnClickListener(this);
		menuDiscover = (LinearLayout) findViewById(R.id.menu_discover);
		menuDiscover.setOnClickListener(this);
		menuMy = (LinearLayout) findViewById(R.id.menu_my);
		menuMy.setOnClickListener(this);

		mainHead = (RelativeLayout) findViewById(R.id.main_head);
		titleText = (TextView) findViewById(R.id.main_title_tv);
		titleText.setText(R.string.bottom_menu_main);

		// One sign dialog is built here and reused by onResume, the sign button, the login
		// callbacks, onShow and onHide.
		signDialog = new SignDialog2(MainActivity.this, R.layout.sign_dialog2);

		// Every registration routes to onDataChanged; onDestroy removes them all at once with
		// unregister(this).
		EventCenter.getInstance().register(EventType.SIGN_SUCCESS, this);
		EventCenter.getInstance().register(EventType.LOGOUT_COMPLETED, this);
		EventCenter.getInstance().register(EventType.POPWINDOW_HINT_IN_MAIN, this);
		EventCenter.getInstance().register(EventType.POPWINDOW_HINT_IN_MAIN2, this);
		EventCenter.getInstance().register(EventType.CLOSE_LIVE_PAGE, this);

		Intent intent = new Intent();
		// Sent through LocalBroadcastManager, so only receivers registered inside this app's
		// process get the action.
		intent.setAction("EntryLoginActivity.BroadcastReceiver");

		// 发送广播
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

		guideManager = new GuideManager(this);
		guideManager.setListener(this);

		// Posting defers the read until the view is attached and laid out; read during onCreate,
		// getLocationOnScreen would give zeros.
		searchIcon.post(new Runnable() {

			@Override
			public void run() {
				int[] location = new int[2];
				searchIcon.getLocationOnScreen(location);
				searchLocX = location[0];
				searchLocY = location[1];
				Log.i("MainActivity", "searchLocX= " + searchLocX
						+ " ,searchLocY= " + searchLocY);
			}
		});

		// A launching intent with a positive room_id extra opens the live screen straight away.
		openLiveRoom(getIntent());

		EventCenter.getInstance().register(EventType.DAILY_SIGN_LIST_RESULT, this);

		// The "count" preference tells a first run (0) from later ones.
		SharedPreferences share = getSharedPreferences("count", Activity.MODE_WORLD_READABLE);

		int count = share.getInt("count", 0);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		// Screen size is stored as strings, e.g. a 1080 by 1920 display is saved as "1080" and
		// "1920".
		SharedPreferences.Editor sizeEditor = getSharedPreferences(
				"timeforlogin", Activity.MODE_PRIVATE).edit();
		sizeEditor.putString("widthPixels", widthPixels + "");
		sizeEditor.putString("heightPixels", heightPixels + "");
		sizeEditor.commit();
		// Here count is only raised from 0 to 1, so the first launch takes this branch and later
		// ones take the else branch. The later-launch branch also fetches user info and reports a
		// "dau" action for users who are not logged in.
		if (count == 0) {
			// Launch time is formatted as year/month/day, then four spaces, then 24-hour time.
			String logintime = new SimpleDateFormat("yyyy/MM/dd    HH:mm:ss")
					.format(new Date());
			SharedPreferences.Editor editor = this.getApplication()
					.getSharedPreferences("timeforlogin", Activity.MODE_PRIVATE)
					.edit();
			editor.putString("logintime", logintime);
			editor.commit();
			try {
				SharedPreferences.Editor editors = share.edit();
				editors.putInt("count", ++count);// 存入数据，就是程序第几次运行
				editors.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			String logintime = new SimpleDateFormat("yyyy/MM/dd    HH:mm:ss")
					.format(new Date());
			SharedPreferences.Editor editor = MainActivity.this
					.getSharedPreferences("timeforlogin", Activity.MODE_PRIVATE)
					.edit();
			editor.putString("logintime", logintime);
			editor.commit();
			ApiRequest request = new ApiRequest();
			UserInfoHelper.getUserInfo();
			try {
				if (!LoginUtils.isLoggedIn()) {
					// User id 0 is sent because no one is logged in on this path.
					request.sendAction(this, 0, "dau", "");
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}
		// 检查软件更新
		AppUpdater.checkUpdate(this, false);
		// The update check can answer with this event, which onDataChanged turns into a
		// new-version flag on the user-zone fragment.
		EventCenter.getInstance().register(EventType.HAS_NEW_VERTION, this);

		LoginActivity.init(this);
		RegisterActivity.init(this);

		ImageView imgSoundEffect = (ImageView) findViewById(R.id.id_img_song_effect);
		AnimationDrawable animation = (AnimationDrawable) imgSoundEffect
				.getBackground();
		// start does nothing on an AnimationDrawable that is already running, so stopping it first
		// makes the sound-effect animation restart from its first frame.
		animation.stop();
		animation.start();

		// The same pair of calls repeats every minute from refreshHandler while the activity is
		// resumed.
		bottomMenu.loadBottomImage();
		bottomMenu.setLiveEnabled(true);

		fragmentManager = getFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		mainFragment = new MainFragment();
		// Only the plaza fragment is added at start; onClick adds the others the first time their
		// tab is chosen.
		fragmentTransaction.add(R.id.layout_id, mainFragment);
		fragmentTransaction.commit();

		if (LoginUtils.isLoggedIn()) {
			// Logged-in users also send a request carrying their access token and this device's
			// client id.
			DataRequestHelper.sendRequest(UserInfoHelper.getAccessToken(), "51",
					ApiRequest.getClientId(this));
		}
	}

	private void openLiveRoom(Intent intent) {
		// A missing room_id extra reads as 0, so only a positive id leads the router to open the
		// live screen with the whole intent; an analytics event is then logged.
		final long roomId = intent.getLongExtra("room_id", 0);
		if (roomId > 0) {
			ActivityRouter.startLive(this, intent, LiveActivity.class,
					StarZoneActivity.class);
			Analytics.onEvent("live", "show", "recommend", 0L,
					getString(R.string.live_show_origin_from_ktv));
		}
	}

	private void showGuide() {
		// Builds a new guide dialog on each call, using the Flyme layout when ActivityRouter
		// reports that system; callers mark the enter-live guide dismissed in GuideStateManager
		// right after.
		if (ActivityRouter.isFlyme()) {
			guideDialog = new GuideMainDialog(this,
					R.layout.layout_guide_main_flyme);
		} else {
			guideDialog = new GuideMainDialog(this,
					R.layout.layout_guide_main);
		}
		guideDialog.show();
	}

	// 取得状态高度
	private int getStatusBarHeight() {
		// The visible display frame excludes the status bar, so its top edge is the bar's height;
		// a frame starting at y=63 returns 63.
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = false;

		int id = item.getItemId();

		// Only the search action is handled here and returns true to mark it consumed; any other
		// id is passed to the superclass.
		switch (id) {
		case R.id.action_search:
			Intent intent = new Intent(this, SearchActivity.class);
			startActivity(intent);

			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// LOAD_IMAGE counters the CLEAR_IMAGE posted in onStop, so listeners reload the images
		// they dropped while hidden.
		EventCenter.getInstance().post(EventType.LOAD_IMAGE);

		// Reloads the plaza only when coming back to an already shown main tab.
		if (mainTabSelected) {
			mainFragment.refreshPlaza();
		}

		justCreated = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes every EventCenter registration made in onCreate in one call.
		EventCenter.getInstance().unregister(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// While hidden, listeners are asked to drop their images and a garbage collection is
		// requested; the minute refresh is cancelled here as well as in onPause.
		EventCenter.getInstance().post(EventType.CLEAR_IMAGE);
		System.gc();
		refreshHandler.removeMessages(MSG_REFRESH_MAIN);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Logged in with a cached sign list: sign 1 hides the spot, and otherwise it follows the
		// sign icon's visibility. Logged in without a cached list leaves the spot as it was.
		// Logged out, it follows the sign icon.
		if (LoginUtils.isLoggedIn()) {
			SignListResult signlist = (SignListResult) CacheManager.getInstance()
					.get("day_signed_list_key");
			if (signlist != null && signlist.getData() != null) {
				if (signlist.getData().getSign() == 1) {
					redspotIcon.setVisibility(View.INVISIBLE);
				} else {
					if (signIcon.getVisibility() == View.VISIBLE) {
						redspotIcon.setVisibility(View.VISIBLE);
					} else {
						redspotIcon.setVisibility(View.INVISIBLE);
					}
				}
			}
		} else if (!LoginUtils.isLoggedIn()) {
			if (signIcon.getVisibility() == View.VISIBLE) {
				redspotIcon.setVisibility(View.VISIBLE);
			} else {
				redspotIcon.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * The what value of the repeating bottom-menu refresh message.
	 */
	private final int MSG_REFRESH_MAIN = 1;
	/**
	 * Each handled message reloads the bottom images, re-enables live and queues the next run 60 *
	 * 1000 = 60000 ms later. The chain continues until onPause or onStop removes the pending
	 * message. The Handler binds to the looper of the thread that builds the activity.
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_REFRESH_MAIN: {
				bottomMenu.loadBottomImage();
				bottomMenu.setLiveEnabled(true);
				refreshHandler.sendEmptyMessageDelayed(MSG_REFRESH_MAIN, 60 * 1000);
				break;
			}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// currentView and remindImage are refreshed only when set.
		if (currentView instanceof RefreshListener) {
			((RefreshListener) currentView).onRefresh();
		}
		if (remindImage != null) {
			remindImage.refresh();
		}
		if (myFragment != null) {
			// Tells the user-zone fragment the status-bar height and whether its tab (index 3) is
			// the selected one.
			myFragment.updateStatus(getStatusBarHeight(), selectedTab == 3);
		}

		// Removing first keeps repeated resumes from stacking several one-minute chains.
		refreshHandler.removeMessages(MSG_REFRESH_MAIN);
		refreshHandler.sendEmptyMessageDelayed(MSG_REFRESH_MAIN, 60 * 1000);
		// The sign dialog opens when the yy-MM-dd date of the stored time differs from today's.
		// Last stored at 23:50 and resumed at 00:10 the next day gives different strings, so it
		// opens; two resumes on one day show it only once. The default 0 maps to a date long past,
		// so the first resume opens it.
		long lastShowTime = SharedPrefs.getPreferences().getLong("last_sign_time", 0);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd");
		String oldDate = dateFormat.format(new Date(lastShowTime));
		String newDate = dateFormat.format(new Date(System
				.currentTimeMillis()));
		if (!oldDate.equals(newDate)) {
			signDialog.showDialog();
		}
		// The time is rewritten on every resume, not only when the dialog opened, so the key holds
		// the last resume time.
		SharedPrefs.getPreferences().edit()
				.putLong("last_sign_time", System.currentTimeMillis())
				.commit();
	}

	@Override
	protected void onPause() {
		super.onPause();
		refreshHandler.removeMessages(MSG_REFRESH_MAIN);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the hardware menu key, so the default menu handling never runs.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {

		// Back does not finish the activity directly; it opens an exit confirmation.
		final MessageDialog messageDialog = new MessageDialog(this);
		String message = getString(R.string.exit_app_confirm1);
		String message2 = getString(R.string.exit_app_confirm2);
		SpannableString ss = new SpannableString(message + message2);
		// The second string is bolded from the first one's length to the end; with a 10-character
		// first part, characters 10 onward are bold. The relative size of 1.0 keeps the text size
		// unchanged.
		ss.setSpan(new StyleSpan(Typeface.BOLD), message.length(), ss.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		ss.setSpan(new RelativeSizeSpan(1.0F), message.length(), ss.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		messageDialog.setMessage(ss);
		// Only the right button gets a listener here; the left button has only its text set.
		messageDialog.setLeftButtonText(getString(R.string.friend));
		messageDialog.setRightButtonText(getString(R.string.logout_app));
		messageDialog.setRightButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both branches reset isOnceBackstage to "0" and send a logout action, with the
				// user's id when logged in and 0 otherwise; the app exits even if the request
				// throws.
				if (LoginUtils.isLoggedIn()) {
					ApiRequest request = new ApiRequest();
					UserInfoResult result = UserInfoHelper.getUserInfo();
					try {
						SharedPreferences.Editor editor = MainActivity.this
								.getSharedPreferences("timeforlogin",
										Activity.MODE_PRIVATE).edit();
						editor.putString("isOnceBackstage", "0");
						editor.commit();
						// The id goes through its string form into an int, so a value outside the
						// int range throws NumberFormatException. That is caught, so the action is
						// skipped but the exit still runs.
						request.sendAction(MainActivity.this, Integer.parseInt(String
								.valueOf(result.getData().getId())), "logout",
								"");
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (SocketException e) {
						e.printStackTrace();
					}
				} else {
					ApiRequest request = new ApiRequest();
					try {
						SharedPreferences.Editor editor = MainActivity.this
								.getSharedPreferences("timeforlogin",
										Activity.MODE_PRIVATE).edit();
						editor.putString("isOnceBackstage", "0");
						editor.commit();
						request.sendAction(MainActivity.this, 0, "logout", "");
					} catch (SocketException e) {
						e.printStackTrace();
					}
				}
				BaseApplication.getInstance().exitApp();
			}
		});
		messageDialog.show();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs each time the window regains focus, for example after a dialog closes, so the plaza
		// can show its anchor popup again.
		if (hasFocus && mainFragment != null) {
			mainFragment.showAnchorPopup();
		}

	}

	@Override
	public void onDataChanged(EventType event, Object obj) {
		if (EventType.SIGN_SUCCESS.equals(event)) {
			redspotIcon.setVisibility(View.INVISIBLE);
			SignListResult signInResult = (SignListResult) CacheManager.getInstance()
					.get("day_signed_list_key");
			// After a sign-in, a pending signed guide whose cached list still reads sign 0 shows
			// the signed notice first. The main guide follows when the notice is dismissed.
			// Otherwise the main guide shows at once if the enter-live guide is still pending.
			if (GuideStateManager.getInstance(this).shouldShowSignedGuide()
					&& signInResult != null && signInResult.getData() != null
					&& signInResult.getData().getSign() == 0) {
				final GuideSignedNoticeDialog signedNotice = new GuideSignedNoticeDialog(
						this);
				signedNotice.show();
				// The signed guide is marked done as soon as the notice opens, so it does not
				// return even if the notice is closed early.
				GuideStateManager.getInstance(this).dismissSignedGuide();
				signedNotice
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								showGuide();
								GuideStateManager.getInstance(
										MainActivity.this)
										.dismissEnterLiveGuide();
							}
						});
			} else if (GuideStateManager.getInstance(this)
					.shouldShowEnterLiveGuide()) {
				showGuide();
				GuideStateManager.getInstance(this).dismissEnterLiveGuide();
			}
		} else if (EventType.DAILY_SIGN_LIST_RESULT.equals(event)) {
			// A fresh daily sign list and a finished logout both bring the red spot back.
			redspotIcon.setVisibility(View.VISIBLE);
		} else if (EventType.LOGOUT_COMPLETED.equals(event)) {
			redspotIcon.setVisibility(View.VISIBLE);
		} else if (EventType.POPWINDOW_HINT_IN_MAIN.equals(event)) {
			// Both hint events share this handling; GuideStateManager lets the main guide show at
			// most once until its state is reset.
			if (GuideStateManager.getInstance(this).shouldShowEnterLiveGuide()) {
				showGuide();
				GuideStateManager.getInstance(this).dismissEnterLiveGuide();
			}
		} else if (EventType.POPWINDOW_HINT_IN_MAIN2.equals(event)) {
			if (GuideStateManager.getInstance(this).shouldShowEnterLiveGuide()) {
				showGuide();
				GuideStateManager.getInstance(this).dismissEnterLiveGuide();
			}
		} else if (EventType.HAS_NEW_VERTION.equals(event)) {
			// Creating the fragment here keeps the new-version flag until the user tab is first
			// added.
			if (myFragment == null) {
				myFragment = new UserZoneFragment();
				myFragment.setHasNewVersion(true);
			} else {
				myFragment.setHasNewVersion(true);
			}
		} else if (EventType.CLOSE_LIVE_PAGE.equals(event)) {
			// Live stays disabled only until the next minute refresh, which calls
			// setLiveEnabled(true) again.
			bottomMenu.setLiveEnabled(false);
		}

	}

	@Override
	public void onLoginStart() {
		LoginUtils.startLogin();
	}

	@Override
	public void onLoginFailed(BaseResult result) {
		// A null result shows no error.
		if (result != null) {
			LoginUtils.showLoginError(result, this, false);
		}
	}

	@Override
	public void onLoginSuccess() {
		if (LoginUtils.isLoggedIn()) {

			// Signs in through the dialog, then closes it if it is open.
			signDialog.signIn();
			if (signDialog != null && signDialog.isShowing()) {
				signDialog.dismiss();
			}
		}
	}

	@Override
	public void onLoginCancel() {

	}

	@Override
	public void onLogout() {

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// A new intent flagged intent_send_gift shows the hint dialog and skips the room check.
		if (intent.getBooleanExtra("intent_send_gift", false)) {
			new HintDialog(this).show();
		} else {
			openLiveRoom(intent);
		}
	}

	@Override
	public void onClick(View v) {
		// Array order matches the selectedTab indices 0 to 3.
		LinearLayout[] menuItems = { menuMain, menuRank, menuDiscover, menuMy };
		fragmentManager = getFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		// Missing fragments are created first so every case below can call isAdded on all four
		// without null checks.
		if (rankFragment == null) {
			rankFragment = new RankFragment();
		}
		if (discoverFragment == null) {
			discoverFragment = new DiscoverFragment();
		}
		if (myFragment == null) {
			myFragment = new UserZoneFragment();
		}

		// Each tab case sets the title, selectedTab and mainTabSelected. It shows its fragment,
		// adding it the first time, and hides only the others already added.
		switch (v.getId()) {
		case R.id.menu_main:
			mainTabSelected = true;
			titleText.setText(R.string.bottom_menu_main);
			selectedTab = 0;
			if (mainFragment.isAdded()) {
				fragmentTransaction.show(mainFragment);
			} else {
				fragmentTransaction.add(R.id.layout_id, mainFragment);
			}

			if (rankFragment.isAdded()) {
				fragmentTransaction.hide(rankFragment);
			}
			if (discoverFragment.isAdded()) {
				fragmentTransaction.hide(discoverFragment);
			}
			if (myFragment.isAdded()) {
				fragmentTransaction.hide(myFragment);
			}
			fragmentTransaction.commit();
			break;

		case R.id.menu_rank:
			mainTabSelected = false;
			titleText.setText(R.string.bottom_menu_rank);
			selectedTab = 1;
			if (rankFragment.isAdded()) {
				fragmentTransaction.show(rankFragment);
			} else {
				fragmentTransaction.add(R.id.layout_id, rankFragment);
			}

			if (mainFragment.isAdded()) {
				fragmentTransaction.hide(mainFragment);
			}
			if (discoverFragment.isAdded()) {
				fragmentTransaction.hide(discoverFragment);
			}
			if (myFragment.isAdded()) {
				fragmentTransaction.hide(myFragment);
			}
			fragmentTransaction.commit();
			break;

		case R.id.menu_discover:
			mainTabSelected = false;
			titleText.setText(R.string.bottom_menu_discover);
			selectedTab = 2;
			if (discoverFragment.isAdded()) {
				// Discover is asked to refresh only when it is already added; a newly added
				// fragment loads by itself.
				discoverFragment.refreshIfEmpty();
				fragmentTransaction.show(discoverFragment);
			} else {
				fragmentTransaction.add(R.id.layout_id, discoverFragment);
			}

			if (mainFragment.isAdded()) {
				fragmentTransaction.hide(mainFragment);
			}
			if (rankFragment.isAdded()) {
				fragmentTransaction.hide(rankFragment);
			}

			if (myFragment.isAdded()) {
				fragmentTransaction.hide(myFragment);
			}
			fragmentTransaction.commit();
			break;

		case R.id.menu_my:
			mainTabSelected = false;
			titleText.setText(R.string.bottom_menu_my);
			selectedTab = 3;
			if (myFragment.isAdded()) {
				fragmentTransaction.show(myFragment);
			} else {
				fragmentTransaction.add(R.id.layout_id, myFragment);
			}

			if (mainFragment.isAdded()) {
				fragmentTransaction.hide(mainFragment);
			}
			if (rankFragment.isAdded()) {
				fragmentTransaction.hide(rankFragment);
			}
			if (discoverFragment.isAdded()) {
				fragmentTransaction.hide(discoverFragment);
			}
			fragmentTransaction.commit();
			break;
		// Search and sign return early, so tab highlight, header and guides stay unchanged.
		case R.id.search_iv2:
			Intent intent = new Intent(this, SearchActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.tran_next_enter,
					R.anim.tran_next_exit);
			StatService.onEvent(this, "search", "pass", 1);
			MobclickAgent.onEvent(this, "search");
			return;
		case R.id.sign_iv2:
			signDialog.showDialog();
			StatService.onEvent(this, "report", "pass", 1);
			MobclickAgent.onEvent(this, "report");
			return;
		// An unmatched id falls through and re-applies the current tab's highlight and header
		// state.
		default:
			break;
		}

		// Highlights the chosen tab and clears the other three.
		menuItems[selectedTab].setSelected(true);
		for (int i = 0; i < 4; ++i) {
			if (selectedTab != i) {
				menuItems[i].setSelected(false);
			}
		}

		// The header is hidden only on the user tab.
		if (selectedTab == 3) {
			mainHead.setVisibility(View.GONE);
		} else {
			mainHead.setVisibility(View.VISIBLE);
		}

		if (selectedTab == 2
				&& GuideStateManager.getInstance(this).shouldSmartShow()) {
			// The 200 ms delay lets the committed transaction attach the discover layout, whose
			// first item the guide measures to place its images.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					discoverGuide = new GuideDiscoverDialog(MainActivity.this);
					LinearLayout findFirst = (LinearLayout) findViewById(R.id.id_layout_discover_first);
					int[] location = new int[2];
					findFirst.getLocationOnScreen(location);
					int left = findFirst.getLeft();
					int top = findFirst.getTop();
					int right = findFirst.getRight();
					int bottom = findFirst.getBottom();

					discoverGuide.layoutImages(left, top, right, bottom,
							getStatusBarHeight(), location);
					discoverGuide.show();
					GuideStateManager.getInstance(MainActivity.this)
							.clearSmartShow();
				}
			}, 200);

		}
		// Leaving the discover tab closes its guide and drops the reference, so the next discover
		// visit can build a new one.
		if (discoverGuide != null && discoverGuide.isShowing()
				&& selectedTab != 2) {
			discoverGuide.dismiss();
			discoverGuide = null;
		}
		// Each visit to the user tab lets the fragment decide whether to show its own guide.
		if (selectedTab == 3 && myFragment != null) {
			myFragment.showGuide();
		}
	}

	/**
	 * Back from a login started by the sign dialog: it opens again with the user's sign list.
	 */
	@Override
	public void onShow() {
		signDialog.showDialog();
	}

	/**
	 * The login started by the sign dialog was left: the dialog closes.
	 */
	@Override
	public void onHide() {
		if (signDialog.isShowing()) {
			signDialog.dismiss();
		}
	}

	@Override
	public void onRefresh() {
		// Forwards a page refresh to currentView only when it implements RefreshListener.
		if (currentView instanceof RefreshListener) {
			((RefreshListener) currentView).onRefresh();
		}
	}
}
