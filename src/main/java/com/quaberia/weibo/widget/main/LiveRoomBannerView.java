/*
 * Fetches a list of banners from the server and shows each picture in a horizontally scrolling
 * container, with a close button on the right, and taps either open a room or a web popup. The
 * container and close button are built on the first banner added, not in the constructor. Each
 * constructor subscribes to events in the live-room scope: ENTER_LIVEROOM supplies the anchor view
 * that popups drop below, a Boolean broadcast event shows or hides the view, and
 * ROOM_SYS_POP_WINDOW opens a popup with a string. The one-argument constructor skips the
 * broadcast event, so only a view built with attributes reacts to it. Once autoShow is cleared, by
 * the close button or a failed or empty response, loadBanners sends no more requests.
 */
package com.quaberia.weibo.widget.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.BannerActivity;
import com.quaberia.weibo.activity.LiveActivity;
import com.quaberia.weibo.activity.StarZoneActivity;
import com.quaberia.weibo.widget.LiveRoomWebViewPopWindow;
import com.quaberia.weibo.widget.zoomview.HorizonScrollableViewGroup;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.api.UploadRequest;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.LiveRoomBannerResult;
import com.lorrovio.lib.model.RoomListResult;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.ScreenUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.util.ImageLoader;
import com.lorrovio.sdk.request.BaseResult;
import com.lorrovio.sdk.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LiveRoomBannerView extends RelativeLayout implements DataChangeListener {
	public static String TAG = "LiveRoomBannerView";
	// nine percent of the screen height, in dp
	private static final int bannerHeight = ScreenUtils.pxToDp(ScreenUtils.getScreenHeight()) / 100 * 9;
	private ImageView closeButton;
	private View anchorView;
	/**
	 * Public; set true by initContainer and overwritten by the Boolean carried on the broadcast
	 * event.
	 */
	public boolean visible = false;
	/**
	 * Cleared by the close button or by a response with no banners; while false, loadBanners does
	 * nothing and the broadcast event cannot bring the view back.
	 */
	private boolean autoShow = true;
	private HorizonScrollableViewGroup horizonContainer;
	private OnCloseListener closeListener;
	/**
	 * Guards initContainer so that the container and close button are added only once.
	 */
	private boolean containerReady = false;
	private RoomListResult.Data selectedRoom;

	/**
	 * Registers for all three events handled in onDataChanged.
	 */
	public LiveRoomBannerView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		EventCenter.getInstance().register(EventType.ENTER_LIVEROOM, this, DataCenter.getLiveRoomScope()); // 进入直播间
		EventCenter.getInstance().register(EventType.MESSAGE_PARSE_LIVE_BROADCAST_NOTIFY_ROOMACTIVITIES, this, DataCenter.getLiveRoomScope());
		EventCenter.getInstance().register(EventType.ROOM_SYS_POP_WINDOW, this, DataCenter.getLiveRoomScope());
	}

	/**
	 * Registers for two events; the broadcast visibility event is not subscribed here.
	 */
	public LiveRoomBannerView(final Context context) {
		super(context);
		EventCenter.getInstance().register(EventType.ENTER_LIVEROOM, this, DataCenter.getLiveRoomScope()); // 进入直播间
		EventCenter.getInstance().register(EventType.ROOM_SYS_POP_WINDOW, this, DataCenter.getLiveRoomScope());
	}

	/**
	 * The container goes in first and the button second, so the button is drawn on top at the
	 * right edge of the banners. visible is set true just before the check, so the button is
	 * always created.
	 */
	private void initContainer() {
		horizonContainer = new HorizonScrollableViewGroup(getContext());
		LayoutParams lp = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 0;
		lp.rightMargin = 0;
		lp.topMargin = 0;
		addView(horizonContainer, lp);
		containerReady = true;
		visible = true;

		if (visible) {

			closeButton = new ImageView(getContext());

			closeButton.setImageResource(R.drawable.liveroom_close_img);

			closeButton.setScaleType(ImageView.ScaleType.CENTER);

			LayoutParams buttonParams = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

			buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			buttonParams.rightMargin = 0;
			buttonParams.topMargin = 0;
			addView(closeButton, buttonParams);

			closeButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (closeListener != null) {
						closeListener.onClosed(LiveRoomBannerView.this);
					}

					// Besides hiding the view, clearing autoShow blocks later loads and any
					// re-show from the broadcast event.
					autoShow = false;
					LiveRoomBannerView.this.setVisibility(View.GONE);
				}
			});
		}
	}

	public void loadBanners() {
		if (autoShow) {
			UploadRequest.getLiveRoomBanners().execute(new ResultCallback() {

				@Override
				public void onSuccessResult(BaseResult result) {
					handleResult((LiveRoomBannerResult) result);
				}

				@Override
				public void onResult(BaseResult result) {
					onResult((LiveRoomBannerResult) result);
				}

				public void onResult(LiveRoomBannerResult result) {
				}

				public void handleResult(LiveRoomBannerResult result) {
					// A code other than 1, or an empty list, hides the view only once a container
					// exists; before the first banner, nothing changes and autoShow stays true, so
					// a later loadBanners call will try again.
					if (result.getCode() != 1 || result.getDataList().size() <= 0) {
						if (horizonContainer != null) {
							LiveRoomBannerView.this.setVisibility(View.GONE);
							autoShow = false;
						}
						return;
					}
					// Banners are only added while no container exists or it is empty, so a second
					// successful load with banners already showing adds nothing.
					if (horizonContainer == null || horizonContainer.getChildCount() == 0) {
						for (final LiveRoomBannerResult.Data data : result.getDataList()) {
							// Every entry is written under the same key, so after the loop it
							// holds the last banner in the list.
							CacheManager.getImageCache().put("LiveRoomBannerInfo", data);
							if (StringUtils.isEmpty(data.getLivePic()))
								continue;
							// A cache hit is added at once; a miss is loaded asynchronously at
							// screen width by banner height in px, so banners can land in the
							// container out of list order.
							Bitmap bitmap = CacheManager.getCache().getBitmap(data.getLivePic(), data.getLivePic(), ScreenUtils.getScreenWidth(),
									ScreenUtils.dpToPx(bannerHeight));
							if (bitmap == null) {
								CacheManager.getCache().loadBitmap(data.getLivePic(), ScreenUtils.getScreenWidth(), ScreenUtils.dpToPx(bannerHeight), new ImageLoader.ImageLoadCallback() {

									@Override
									public void onLoaded(String url, int width, int height, Bitmap bitmap) {
										addBannerView(data, bitmap, horizonContainer);
									}
								});
							} else {
								addBannerView(data, bitmap, horizonContainer);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * The picture URL serves as the view tag, so two entries with the same picture, or a cached
	 * and a loaded copy of it, give one banner view.
	 */
	private void addBannerView(final LiveRoomBannerResult.Data data, Bitmap bitmap, View anchor) {

		if (!containerReady) {
			initContainer();
		}
		if (horizonContainer.findViewWithTag(data.getLivePic()) != null)
			return;
		ImageView bannerView = new ImageView(getContext());
		bannerView.setTag(data.getLivePic());
		// Being clickable lets the view consume the down event and keep receiving the gesture,
		// since the touch listener returns the detector's result, which can be false.
		bannerView.setClickable(true);
		GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				StringBuilder url = new StringBuilder(data.getLivePicHref());
				// a link ending in eight digits points to a room
				if (url.length() >= 8 && isAllDigits(url.substring(url.length() - 8))) {
					// For a href ending in "12345678", the room with that id is requested; a
					// response with no rooms does nothing, otherwise the first one is stored in
					// selectedRoom and entered.
					UploadRequest.getRoomInfo(url.substring(url.length() - 8)).execute(new ResultCallback() {
						public void onResult(RoomListResult result) {
							ToastUtils.show("\u7f51\u7edc\u8fde\u63a5\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5", Toast.LENGTH_LONG);
						}

						@Override
						public void onResult(BaseResult result) {
							onResult((RoomListResult) result);
						}

						public void handleResult(RoomListResult result) {
							if (result.getDataList() == null || result.getDataList().size() <= 0)
								return;
							selectedRoom = result.getDataList().get(0);
							ActivityRouter.enterRoom(getContext(), selectedRoom, LiveActivity.class, StarZoneActivity.class);
						}

						@Override
						public void onSuccessResult(BaseResult result) {
							handleResult((RoomListResult) result);
						}
					});
				} else {

					// The token is joined with "?" or "&", depending on whether the link already
					// has a query: "a.html" becomes "a.html?access_token=T", and "a.html?x=1"
					// becomes "a.html?x=1&access_token=T". Only a link to the app's own server gets it.
					if (LoginUtils.isLoggedIn() && UserInfoHelper.getAccessToken() != null && BannerActivity.isTrustedUrl(url.toString()))
						url.append((url.indexOf("?") == -1 ? "?" : "&")).append("access_token=").append(UserInfoHelper.getAccessToken());
					// anchorView comes from the ENTER_LIVEROOM event; the popup drops below it,
					// shifted 40 px to the right. It shows the banner kept under "LiveRoomBannerInfo",
					// so that is the tapped one.
					CacheManager.getImageCache().put("LiveRoomBannerInfo", data);
					new LiveRoomWebViewPopWindow(getContext()).showAsDropDown(anchorView, 40, 0);

				}
				// The superclass returns false, so the tap is not reported as consumed by the
				// detector.
				return super.onSingleTapUp(e);
			}
		};
		final GestureDetector detector = new GestureDetector(getContext(), listener);

		bannerView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});
		bannerView.setImageBitmap(bitmap);
		// Full width by bannerHeight converted to px, matching the size requested from the bitmap
		// cache.
		bannerView.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(bannerHeight)));
		bannerView.setScaleType(ImageView.ScaleType.FIT_XY);
		bannerView.setBackgroundColor(getResources().getColor(R.color.transparent));
		horizonContainer.addView(bannerView);
		horizonContainer.setAutoScroll(true);
		// Auto scroll is turned on at each add, but manual scrolling only once there are two or
		// more banners.
		if (horizonContainer.getChildCount() == 1) {
			horizonContainer.setScrollEnabled(false);
		} else {
			horizonContainer.setScrollEnabled(true);
		}
	}


	/**
	 * matches() must cover the whole string, so "1234567a" fails; an empty string would pass, but
	 * the caller always passes eight characters.
	 */
	public boolean isAllDigits(String s) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher matcher = pattern.matcher(s);
		return matcher.matches();
	}

	@Override
	public void onDataChanged(EventType eventType, Object data) {
		if (EventType.ENTER_LIVEROOM.equals(eventType)) {
			this.anchorView = (View) data;
		} else if (EventType.MESSAGE_PARSE_LIVE_BROADCAST_NOTIFY_ROOMACTIVITIES.equals(eventType)) {
			visible = (Boolean) data;
			if (visible) {
				// A true value re-shows the view only if the user has not closed it and at least
				// one banner has been added.
				if (autoShow && horizonContainer != null && (this.getVisibility() == View.GONE || this.getVisibility() == View.INVISIBLE))
					LiveRoomBannerView.this.setVisibility(View.VISIBLE);
			} else {
				if (horizonContainer != null && this.getVisibility() == View.VISIBLE)
					LiveRoomBannerView.this.setVisibility(View.GONE);
			}
		} else if (EventType.ROOM_SYS_POP_WINDOW.equals(eventType)) {
			// The string carried by the event goes to the popup, which drops below the stored
			// anchor view like the banner tap popup.
			new LiveRoomWebViewPopWindow(getContext(), (String) data).showAsDropDown(anchorView, 40, 0);
		}
	}

	/**
	 * Called from the close button before the view hides itself.
	 */
	public static interface OnCloseListener {
		void onClosed(LiveRoomBannerView view);
	}
}
