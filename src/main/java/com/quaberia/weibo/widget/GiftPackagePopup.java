/*
 * A full-width popup hosting a WebView that loads the gift page, adding the access token when the
 * user is logged in. The page calls back through the "giftPackage" JavaScript bridge:
 * giftPackagePay opens payment or login, and goRoom opens a user zone or looks up a room and
 * enters it. A spinning loading image is shown until the first page finishes. refreshWebView
 * reloads the page without the token and swaps in a simpler client.
 */
package com.quaberia.weibo.widget;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.LiveActivity;
import com.quaberia.weibo.activity.NewOtherUserZoneActivity;
import com.quaberia.weibo.activity.NewPayActivity;
import com.quaberia.weibo.activity.StarZoneActivity;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.api.UploadRequest;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.model.RoomListResult;
import com.lorrovio.lib.widget.strings.UiStrings;
import com.lorrovio.sdk.utils.StringUtils;

/**
 *	礼包弹窗
 *
 */
@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class GiftPackagePopup extends PopupWindow {
	
	private Context context;
	private View contentView;
	private WebView webView;
	private ImageView closeButton, loadingImage;
	// Set from the first entry of a room lookup in goRoom, then used to enter that room.
	private RoomListResult.Data selectedRoom;
	
	// Built once in the constructor; refreshWebView loads the plain URL instead.
	private String url;
	
	@SuppressWarnings("deprecation")
	public GiftPackagePopup(Context context) {
		super(context);
		this.context = context;
		
		contentView = View.inflate(context,
				R.layout.liveroom_webview_dialog, null);
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(this.context.getResources().getDrawable(
				R.drawable.white));
		// Together with setFocusable(true), touches outside do not dismiss the popup; the close
		// button does.
		setOutsideTouchable(false);
		
		webView = (WebView) contentView
				.findViewById(R.id.liveroom_web_view);
		loadingImage = (ImageView) contentView
				.findViewById(R.id.webview_loading_img);
		loadingImage
				.setImageResource(R.drawable.xml_webview_loading);
		// The drawable set just above is cast as an AnimationDrawable and started here;
		// onPageFinished hides the image.
		AnimationDrawable loadingAnimation = (AnimationDrawable) loadingImage
				.getDrawable();
		loadingAnimation.start();
		
		// 获取关闭弹窗按钮
		closeButton = (ImageView) contentView
				.findViewById(R.id.close_liveroom_webview_img);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// The token is appended only when logged in with a non-null token; otherwise the URL ends
		// at "?" with no parameters.
		if (LoginUtils.isLoggedIn()
				&& UserInfoHelper.getAccessToken() != null) {
			url = "http://www.livestream.example/mobile/gift_android.xhtml?"
					+ "access_token=" + UserInfoHelper.getAccessToken();
		} else {
			url = "http://www.livestream.example/mobile/gift_android.xhtml?";
		}
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		// Exposes this object's @JavascriptInterface methods, giftPackagePay and goRoom, to page
		// script as giftPackage.
		webView.addJavascriptInterface(this, "giftPackage");
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A link to another host opens through ACTION_VIEW in an outside app; if none can
				// handle it the exception is swallowed and nothing happens.
				if (!"www.livestream.example".equals(Uri.parse(url).getHost())) {
					try {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
					}
					return true;
				}
				// Same-host links load in this WebView; returning true stops the WebView's own
				// handling.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
				loadingImage
						.setVisibility(View.GONE);
			}
		});
	}
	
	// The user id travels under the "roomid" extra.
	private void openUserZone(int id) {
		Intent roomintent = new Intent(context,
				NewOtherUserZoneActivity.class);
		roomintent.putExtra("roomid", id);
		context.startActivity(roomintent);
	}

	private void openRoom(RoomListResult.Data room) {
		ActivityRouter.enterRoom(context, room, LiveActivity.class,
				StarZoneActivity.class);
	}
	
	// Replaces the constructor's client, so after this every link loads in the WebView and the
	// loading image is no longer hidden by onPageFinished.
	public void refreshWebView() {
		if (StringUtils
				.isEmpty("http://www.livestream.example/mobile/gift_android.xhtml?")) {
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("http://www.livestream.example/mobile/gift_android.xhtml?");
		webView.addJavascriptInterface(this, "giftPackage");
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}
		});
	}

	/**
	 * 支付
	 */
	@JavascriptInterface
	public void giftPackagePay(final String key,final int money) { // 支付
		// Logged in: a new thread starts the payment screen with "key" and "Money" extras; not
		// logged in: the login screen opens instead.
		if(LoginUtils.isLoggedIn()) {
			new Thread() {
				@Override
				public void run() {
					Intent payIntent = new Intent(context,NewPayActivity.class);
					payIntent.putExtra("key", key);
					payIntent.putExtra("Money", money);
					context.startActivity(payIntent);
				};
			}.start();
			
		} else {
			ActivityRouter.startLogin(context, UiStrings.getRoomTitle(), UiStrings.getAudienceTitle(), UiStrings.getRetryText());
		}
	}
	
	@JavascriptInterface
	public void goRoom(int showId, int type) {
		final String id = String.valueOf(showId);
		if(type == 0) { // 用户
			openUserZone(showId);
		} else if (type == 1) { // 房间
			new Thread() {
				@Override
				public void run() {
					UploadRequest.queryRoom(id).execute(
							new ResultCallback<RoomListResult>() {

								@Override
								public void handleResult(RoomListResult result) {
									// A null or empty list ends silently without opening anything.
									if (result.getDataList() == null
											|| result.getDataList().isEmpty()) {
										return;
									}
									selectedRoom = result.getDataList().get(0);
									openRoom(selectedRoom);
								}

								@Override
								public void onResult(RoomListResult result) {
									ToastUtils.showToast(
											"网络连接错误，请检查网络后重试",
											Toast.LENGTH_LONG);
								}
							});
				};
			}.start();
		}
	}

}
