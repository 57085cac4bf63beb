/*
 * Popup that shows a web page in a WebView with a loading animation and a close button. The
 * one-argument constructor opens the cached live-room banner page or a notice page, and adds the
 * access token for trusted URLs. It also sends links to other hosts outside the WebView, exposes
 * giftPackagePay and goRoom to page scripts as giftPackage, and closes on
 * NEW_USER_GIFT_ALIPAY_SUCCESS. The two-argument constructor loads a given URL with none of these
 * extras. show places the popup centred above an anchor view.
 */
package com.quaberia.weibo.widget;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.BannerActivity;
import com.quaberia.weibo.activity.LiveActivity;
import com.quaberia.weibo.activity.LoginActivity;
import com.quaberia.weibo.activity.NewOtherUserZoneActivity;
import com.quaberia.weibo.activity.NewPayActivity;
import com.quaberia.weibo.activity.StarZoneActivity;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.api.UploadRequest;
import com.lorrovio.lib.config.ApiConfig;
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
import com.lorrovio.sdk.request.BaseResult;
import com.lorrovio.sdk.utils.StringUtils;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class LiveRoomWebViewPopWindow extends PopupWindow implements
		DataChangeListener {
	private WebView myWebView;
	private ImageView myWebViewCloseImg;
	private Context mContext;
	private View mLayout;
	private ImageView webviewLoading;
	private LiveRoomBannerResult.Data myBannerR;
	private RoomListResult.Data roomdata;
	// Host of the URL first loaded; only links to this host, compared ignoring case, stay in the
	// WebView.
	private String mTrustedHost;

	public LiveRoomWebViewPopWindow(Context context) {
		super(context);
		mContext = context;
		mLayout = View.inflate(context,
				R.layout.liveroom_webview_dialog, null);
		setContentView(mLayout);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(false);
		myWebView = (WebView) mLayout.findViewById(R.id.liveroom_web_view);
		webviewLoading = (ImageView) mLayout
				.findViewById(R.id.webview_loading_img);
		webviewLoading.setImageResource(R.drawable.xml_webview_loading);
		((AnimationDrawable) webviewLoading.getDrawable()).start();
		myWebViewCloseImg = (ImageView) mLayout
				.findViewById(R.id.close_liveroom_webview_img);
		myWebViewCloseImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		myBannerR = new LiveRoomBannerResult.Data();
		// The cache must hold a LiveRoomBannerResult.Data under the key LiveRoomBannerInfo; the
		// cast and the getLivePicHref call below rely on it.
		myBannerR = (LiveRoomBannerResult.Data) CacheManager.getImageCache()
				.get("LiveRoomBannerInfo");
		String webviewUrl = myBannerR.getLivePicHref();
		if (StringUtils.isEmpty(webviewUrl)) {
			webviewUrl = ApiConfig.getBaseUrl()
					+ context.getString(R.string.notice_url, 0L);
		}
		// the token goes only to the app's own server
		if (LoginUtils.isLoggedIn() && UserInfoHelper.getAccessToken() != null && BannerActivity.isTrustedUrl(webviewUrl)) {//如果有token，拼在地址后面
			// Joins with & when the URL already has a query, otherwise with ?: page?a=1 becomes
			// page?a=1&access_token=T, and page becomes page?access_token=T.
			webviewUrl += (webviewUrl.indexOf("?") == -1 ? "?" : "&")
					+ "access_token=" + UserInfoHelper.getAccessToken();
		}
		myWebView.getSettings().setJavaScriptEnabled(true);// 可用JS
		mTrustedHost = Uri.parse(webviewUrl).getHost();
		myWebView.loadUrl(webviewUrl);
		// Page scripts can call giftPackage.giftPackagePay and giftPackage.goRoom; on current
		// Android versions only methods marked @JavascriptInterface are reachable.
		myWebView.addJavascriptInterface(this, "giftPackage");
		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				webviewLoading.setVisibility(View.GONE);
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String host = Uri.parse(url).getHost();
				// A link with no host or another host is handed to whatever app handles
				// ACTION_VIEW, and the WebView does not load it; if no app handles it, nothing
				// happens.
				if (host == null || !host.equalsIgnoreCase(mTrustedHost)) {
					try {
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
					}
					return true;
				}
				view.loadUrl(url);
				return false;
			}
		});
		// Only this constructor registers for the payment-success event, so popups built with a
		// given URL do not close on it.
		EventCenter.getInstance().register(EventType.NEW_USER_GIFT_ALIPAY_SUCCESS, this);
	}

	public LiveRoomWebViewPopWindow(Context context, String webviewUrl) {
		mContext = context;
		mLayout = View.inflate(context,
				R.layout.liveroom_webview_dialog, null);
		setContentView(mLayout);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(false);
		myWebView = (WebView) mLayout.findViewById(R.id.liveroom_web_view);
		webviewLoading = (ImageView) mLayout
				.findViewById(R.id.webview_loading_img);
		webviewLoading.setImageResource(R.drawable.xml_webview_loading);
		((AnimationDrawable) webviewLoading.getDrawable()).start();
		myWebViewCloseImg = (ImageView) mLayout
				.findViewById(R.id.close_liveroom_webview_img);
		myWebViewCloseImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		myWebView.getSettings().setJavaScriptEnabled(true);// 可用JS
		myWebView.loadUrl(webviewUrl);
		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				webviewLoading.setVisibility(View.GONE);
			}

			// Every link, on any host, loads inside this WebView.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}
		});
	}

	private void startLive(RoomListResult.Data data) {
		ActivityRouter.openRoom(mContext, data, LiveActivity.class, StarZoneActivity.class);
	}

	private void startZone(int roomid) {
		Intent intent = new Intent(mContext,
				NewOtherUserZoneActivity.class);
		intent.putExtra("roomid", roomid);
		mContext.startActivity(intent);
	}

	/**
	 * 礼包饼支付
	 */
	@JavascriptInterface
	public void giftPackagePay(final String key, final int money) {
		// Called from page script on a WebView thread, not the UI thread. When logged in, it opens
		// NewPayActivity with the extras key and Money; otherwise it opens LoginActivity and no
		// payment starts.
		if (LoginUtils.isLoggedIn()) {
			new Thread() {
				public void run() {
					Intent intent = new Intent(mContext,
							NewPayActivity.class);
					intent.putExtra("key", key);
					intent.putExtra("Money", money);
					mContext.startActivity(intent);
				}
			}.start();
		} else {
			mContext.startActivity(new Intent(mContext, LoginActivity.class));
		}
	}

	/**
	 * 礼包饼跳转
	 */
	@JavascriptInterface
	public void goRoom(final int id, int type) {
		// Type 0 opens the user zone for id. Type 1 looks the room up by id as text and opens the
		// first room found, doing nothing for an empty list and showing a network error toast on
		// failure. Any other type is ignored.
		final String roomid = String.valueOf(id);
		if (type == 0) {// 打开个人空间
			startZone(id);
		} else if (type == 1) {
			new Thread() {
				@Override
				public void run() {
					UploadRequest.queryRoomById(roomid).enqueue(new ResultCallback() {

						public void onRoomLoaded(RoomListResult baseResult) {
							if (baseResult.getDataList() == null || baseResult.getDataList().isEmpty())
								return;
							roomdata = baseResult.getDataList().get(0);
							startLive(roomdata);
						}

						@Override
						public void onSuccess(BaseResult result) {
							onRoomLoaded((RoomListResult) result);
						}

						public void onRoomFailed(RoomListResult baseResult) {
							ToastUtils.showToast("网络连接错误，请检查网络后重试",
									Toast.LENGTH_LONG);
						}

						@Override
						public void onFailure(BaseResult result) {
							onRoomFailed((RoomListResult) result);
						}
					});
				}
			}.start();
		}
	}

	@Override
	public void onDataChanged(EventType eventType, Object object) {
		if (EventType.NEW_USER_GIFT_ALIPAY_SUCCESS.equals(eventType)) {
			dismiss();
		}
	}

	/**
	 * @param v
	 *            为点击显示popupwindow的控件
	 */
	public void show(View v) {
		// Measures the layout against the screen size, so its width and height are known before
		// placement.
		mLayout.measure(View.MeasureSpec.makeMeasureSpec(
				ScreenUtils.getScreenWidth(), View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenHeight(),
						View.MeasureSpec.AT_MOST));
		int popupWidth = mLayout.getMeasuredWidth(); // 获取自定义布局文件的宽
		int popupHeight = mLayout.getMeasuredHeight();// 获取自定义布局文件的高
		int width = v.getMeasuredWidth(); // 获取锚点控件的宽
		int height = v.getMeasuredHeight();
		// showAsDropDown places the popup below the anchor's left edge; the x offset centres it,
		// and the y offset lifts it by its own height plus the anchor's. Example: an anchor of
		// 100×40 and a popup of 300×200 give offsets −100 and −240, so the popup's bottom meets
		// the anchor's top.
		showAsDropDown(v, (width - popupWidth) / 2, -(popupHeight + height));
	}
}
