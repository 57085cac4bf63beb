/*
 * Shows a row of tappable banner images that scroll sideways, with a row of dots marking the
 * current page. loadBanners fetches the banner list and gets each image from the bitmap cache, or
 * loads it with a callback, then hands it to addBannerItem. The first addBannerItem call builds
 * the pager and the dot row, and each later call adds one page and one dot. A tap on a link ending
 * in eight digits looks up a room and opens it; any other link opens BannerActivity. currentPoint
 * and currentIndex, shared with the page listener, track which dot is showing.
 */
package com.quaberia.weibo.widget.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.BannerActivity;
import com.quaberia.weibo.activity.LiveActivity;
import com.quaberia.weibo.activity.StarZoneActivity;
import com.quaberia.weibo.widget.zoomview.HorizonScrollableViewGroup;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.api.UploadRequest;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.ActivityResult;
import com.lorrovio.lib.model.RoomListResult;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.ScreenUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.sdk.image.ImageLoadCallbacks;
import com.lorrovio.sdk.utils.StringUtils;

import java.util.regex.Pattern;

/**
 * 活动滚动图
 */
public class BannerView extends FrameLayout {

	private HorizonScrollableViewGroup bannerGroup;
	private LinearLayout pointContainer;
	/**
	 * Static, so it is computed once per process: one sixth of the screen height, e.g. 1920 px
	 * gives 320 px. It is both the requested bitmap height and the page height.
	 */
	private static int thumbHeight = ScreenUtils.getScreenHeight() / 6;
	private RoomListResult.Data selectedRoom;
	/**
	 * Set only by initViews; addBannerItem reads it to build the pager and dot row on its first
	 * call.
	 */
	private boolean pointsInitialized = false;
	/**
	 * Gates loadBanners; while false no banner request is made.
	 */
	private static boolean bannerEnabled = true;
	public static String TAG = "BannerView";
	private Context context;
	/**
	 * The dot currently shown, hidden again when another page is selected.
	 */
	private ImageView currentPoint;
	/**
	 * The last selected page position; before the first selection it keeps this start value.
	 */
	private int currentIndex = 10;

	public BannerView(Context context) {
		super(context);
		this.context = context;
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}


	/**
	 * Synchronized so that cache hits and image-load callbacks add pages one at a time. The image
	 * source doubles as the page tag, so a second banner with the same source adds neither a page
	 * nor a dot.
	 */
	private synchronized void addBannerItem(final ActivityResult.Data data, Bitmap thumb) {
		if (!pointsInitialized) {
			initViews();
		}
		if (bannerGroup.findViewWithTag(data.getmTagsrc()) != null)
			return;
		ImageView thumbImageView = new ImageView(getContext());
		thumbImageView.setTag(data.getmTagsrc());

		thumbImageView.setClickable(true);
		GestureDetector.SimpleOnGestureListener simpleGestureListener = new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(final MotionEvent e) {
				// The link is copied into a builder so that a token can be appended without
				// changing the banner data.
				StringBuilder urlBuilder=new StringBuilder(data.getmTagsrchref());
				// Takes the last eight characters, or the whole link if it is shorter.
				// "…/12345678" gives "12345678" and opens a room; "abc" gives "abc", fails the
				// length check and opens a web page.
				String rid=urlBuilder.substring(Math.max(0,urlBuilder.length()-8));
				// a link ending in eight digits opens a live room, anything else opens a web page
				if(rid.length()==8&&isNumeric(rid)){
					UploadRequest.getRoomInfo(rid).execute(new ResultCallback<RoomListResult>() {
						@Override
						public void handleResult(RoomListResult result) {
							if(result.getDataList()==null||result.getDataList().isEmpty())
								return;
							// Only the first room of the result is used; an empty or missing list
							// opens nothing.
							selectedRoom=result.getDataList().get(0);
							ActivityRouter.navigate(getContext(),selectedRoom, LiveActivity.class,StarZoneActivity.class);
						}

						@Override
						public void onResult(RoomListResult result) {
							ToastUtils.showToast("", Toast.LENGTH_LONG);
						}
					});
				}else{
					// the token goes only to the app's own server
					if (LoginUtils.isLoggedIn()&&UserInfoHelper.getAccessToken()!=null&&BannerActivity.isTrustedUrl(urlBuilder.toString())) {
						// Picks the separator from whether a query exists: "page" becomes
						// "page?access_token=T", while "page?a=1" becomes
						// "page?a=1&access_token=T".
						if (urlBuilder.indexOf("?")==-1){
							urlBuilder.append("?");
						}else {
							urlBuilder.append("&");
						}
						urlBuilder
								.append("access_token=")
								.append(UserInfoHelper.getAccessToken());
					}

					// Passes the possibly extended link and the banner name to the web page
					// screen.
					Intent intent=new Intent(getContext(),BannerActivity.class);
					intent.putExtra("click_url",urlBuilder.toString());
					intent.putExtra("title",data.getmName());
					getContext().startActivity(intent);
				}
				return super.onSingleTapUp(e);
			}
		};
		// One detector per page, so each page's tap reads its own banner data.
		final GestureDetector gestureDetector = new GestureDetector(getContext(), simpleGestureListener);

		View.OnTouchListener touchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View p1, MotionEvent event) {
				// Every touch on the page is forwarded so that the detector can recognise a single
				// tap.
				return gestureDetector.onTouchEvent(event);
			}

		};

		thumbImageView.setOnTouchListener(touchListener);

		thumbImageView.setImageBitmap(thumb);

		// Full width and thumbHeight tall; FIT_XY stretches the bitmap to exactly this box.
		ViewGroup.LayoutParams itemLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, thumbHeight);
		thumbImageView.setLayoutParams(itemLayoutParams);
		thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		thumbImageView.setBackgroundColor(getResources().getColor(R.color.transparent));
		bannerGroup.addView(thumbImageView);
		// Looping and the page listener are set again on every added page.
		bannerGroup.setLooping(true);
		bannerGroup.setOnPageSelectedListener(new HorizonScrollableViewGroup.OnPageSelectedListener() {
			@Override
			public void onPageSelected(View page, int position) {
				// Skips positions that have no dot yet. It hides the old dot only when the
				// position changed, then shows the new one.
				if (pointContainer != null && pointContainer.getChildCount() > position) {
					//1.恢复原样
					if(currentPoint!=null&&currentPoint.getVisibility()==View.VISIBLE&&currentIndex!=position){
						currentPoint.setVisibility(GONE);
					}
					//2.改变当前点
					ImageView point = (ImageView) pointContainer.getChildAt(position).findViewById(R.id.img_id);
					point.setVisibility(VISIBLE);
					currentPoint=point;
					currentIndex=position;
				}
			}
		});
		// Runs after the page was added, so it adds one dot per page and keeps the two counts
		// equal.
		if (pointContainer.getChildCount() < bannerGroup.getChildCount()) {
			View pointView = View.inflate(context,R.layout.layout_banner_view_point,null);
			pointView.setEnabled(false);
			FrameLayout.LayoutParams pointLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			pointLayoutParams.leftMargin = 100;
			pointContainer.addView(pointView, pointLayoutParams);
		}
		// With one page, scrolling is off and the dots are hidden; with two or more, both come
		// back.
		if (bannerGroup.getChildCount() == 1) {
			bannerGroup.setScrollEnabled(false);
			pointContainer.setVisibility(View.GONE);
		} else {
			pointContainer.setVisibility(View.VISIBLE);
			bannerGroup.setScrollEnabled(true);
		}
	}

	/**
	 * The pager is added before the dot row, so the FrameLayout draws the dots on top of the
	 * images, centred 20 px above the bottom.
	 */
	private void initViews() {
		bannerGroup = new HorizonScrollableViewGroup(getContext());
		FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		addView(bannerGroup, bannerLayoutParams);
		FrameLayout.LayoutParams pointContainerLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		pointContainerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		pointContainerLayoutParams.bottomMargin = 20;
		pointContainer = new LinearLayout(context);
		pointContainer.setOrientation(LinearLayout.HORIZONTAL);
		pointContainer.setGravity(Gravity.CENTER);
		addView(pointContainer, pointContainerLayoutParams);
		pointsInitialized = true;
	}


	/**
	 * Builds pages only while the pager is absent or empty, so a repeat call adds none. It still
	 * posts REFRASH_XUANFU whenever the list is non-empty.
	 */
	public void loadBanners() {
		if (bannerEnabled) {
			UploadRequest.getBanners().execute(new ResultCallback<ActivityResult>() {
				@Override
				public void handleResult(ActivityResult result) {
					if (result.getDataList().size() > 0) {
						if (bannerGroup == null || bannerGroup.getChildCount() == 0) {
							for (final ActivityResult.Data data : result.getDataList()) {
								// Banners with an empty image source get no page.
								if (!StringUtils.isEmpty(data.getmTagsrc())) {
									// A cache hit adds the page at once; a miss adds it from the
									// load callback once the bitmap arrives.
									Bitmap bm = CacheManager.getCache().getBitmap(data.getmTagsrc(), data.getmTagsrc(), ScreenUtils.getScreenWidth(), thumbHeight);
									if (bm == null) {
										CacheManager.getCache().loadBitmap(
												data.getmTagsrc(),
												ScreenUtils.getScreenWidth(),
												thumbHeight,
												new ImageLoadCallbacks.ImageLoadCallback() {
													@Override
													public void onImageLoaded(
															String id,
															int width,
															int height,
															final Bitmap bm) {
														addBannerItem(data, bm);
													}
												});
									} else {
										addBannerItem(data, bm);
									}
								}
							}
						}
						EventCenter.getInstance().post(EventType.REFRASH_XUANFU);
					}
				}

				@Override
				public void onResult(ActivityResult result) {
				}
			});
		}
	}

	/**
	 * "[0-9]*" also matches an empty string; the caller's length check rules that case out.
	 * "1234567a" returns false.
	 */
	public boolean isNumeric(String str){
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}
}
