/*
 * Shows a web page, given as click_url or built from a notice id, in a WebView with JavaScript on.
 * When the first URL shares the host and scheme of ApiConfig's base URL, the activity itself is
 * exposed to page scripts as giftPackage, offering giftPackagePay and goRoom, and links to other
 * hosts go to outside apps. A gift-payment success event from EventCenter closes the screen, and
 * finish starts the entry screen when no other tracked activity remains.
 */
package com.quaberia.weibo.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.lorrovio.lib.ActivityManager;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.api.UploadRequest;
import com.lorrovio.lib.config.ApiConfig;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.RoomListResult;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.sdk.utils.StringUtils;

@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public class BannerActivity extends BaseSlideClosableActivity implements  DataChangeListener{
    private WebView contentWebView = null;
    private ImageView webviewLoading;

    // Written by goRoom and read later inside its Runnable, because the method parameter is not
    // final and cannot be captured there.
    private String roomid;
    private RoomListResult.Data roomdata;
   
	@Override
	@JavascriptInterface
	@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_banner);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_tv)).setText(getIntent().getStringExtra("title"));
        initTitle();
        contentWebView = (WebView) findViewById(R.id.id_web_view);
        webviewLoading = (ImageView) findViewById(R.id.banner_webview_loading_img);
        webviewLoading.setImageResource(R.drawable.xml_webview_loading);
        ((AnimationDrawable) webviewLoading.getDrawable()).start();
        String url = getIntent().getStringExtra("click_url");
        if (StringUtils.isBlank(url))
            url = ApiConfig.getBaseUrl() + getString(R.string.notice_url, getIntent().getLongExtra("id", 0L));
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.loadUrl(url);
        // Trust is decided once, from the starting URL; the bridge is attached only then, and the
        // same flag switches on the link filtering below.
        final boolean bridged = isTrustedUrl(url);
        if (bridged)
		contentWebView.addJavascriptInterface(this, "giftPackage");
        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the link itself: always on unbridged
                // pages, and on bridged ones only for trusted URLs. Any other link goes to an
                // outside app, and if none can open it the link is dropped.
                if (!bridged || isTrustedUrl(url)) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // no handler for this link
                }
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webviewLoading.setVisibility(View.GONE);
            }
        });
        EventCenter.getInstance().register(EventType.NEW_USER_GIFT_ALIPAY_SUCCESS, this);

    }

    private void initTitle() {

    }

    // Compares only host and scheme, ignoring case, port and path; a null URL, a base without host
    // or scheme, or an https base against an http target all give false.
    public static boolean isTrustedUrl(String url) {
        if (url == null) return false;
        Uri base = Uri.parse(ApiConfig.getBaseUrl());
        Uri target = Uri.parse(url);
        return base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme());
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish(); when this was the last activity ActivityManager tracks, the
        // entry activity is looked up by class name and started, and a null lookup opens nothing.
        if (ActivityManager.getInstance().getActivities().size() <= 1) {
            Class<?> entry = ActivityRouter.findClass("com.quaberia.weibo.activity.EntryActivity","com.quaberia.weibo.activity.EntryActivity");
            if (entry != null) {
                startActivity(new Intent(this, entry));
            }
        }
    }


	@JavascriptInterface
	public void giftPackagePay(final String key, final int money) {

		// Script calls reach this method off the UI thread, so the pay screen is started through
		// runOnUiThread with the key and amount from the page; signed-out users are sent to login
		// instead.
		if (LoginUtils.isLoggedIn()) {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(getApplicationContext(), NewPayActivity.class);
					intent.putExtra("key", key);
					intent.putExtra("Money", money);
					startActivity(intent);
				}
			});
		
		}else{
			startActivity(new Intent(getApplication(), LoginActivity.class));
		}
	}
	@Override
    public void onDataChanged(EventType type, Object data) {
        if (EventType.NEW_USER_GIFT_ALIPAY_SUCCESS.equals(type)) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history and only leaves the activity when there is no
        // earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK && contentWebView.canGoBack()) {
            contentWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void startLive(RoomListResult.Data roomListDetail) {
		ActivityRouter.route(this, roomListDetail, LiveActivity.class, StarZoneActivity.class);

	}

	/**
	 * 
	 * @方法说明 [进入用户个人主页]
	 * @方法名称 [startZone]
	 * @返回值 void
	 * @param roomid
	 *            房间号
	 */
	private void startZone(int roomid) {
		
		Intent intent = new Intent(this,NewOtherUserZoneActivity.class);
		intent.putExtra("roomid", roomid);
		startActivity(intent);
	}
	@JavascriptInterface
	public void goRoom(int roomId,int privtype) {
		roomid = String.valueOf(roomId);
		// privtype 0 opens the user's zone screen, 1 fetches room info and routes to the first
		// returned room, and any other value does nothing.
		if(privtype==0)//为普通用户
			startZone(roomId);
		else if(privtype==1)//为主播
		{
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UploadRequest.requestRoomInfo(roomid).send(new ResultCallback<RoomListResult>() {


						@Override
						public void onSuccessResult(RoomListResult t) {
							// An empty or missing room list ends silently, with no toast.
							if (t.getDataList() == null || t.getDataList().isEmpty())
								return;
							roomdata = t.getDataList().get(0);
							startLive(roomdata);

						}

						@Override
						public void onResult(RoomListResult t) {

							ToastUtils.showToast("网络连接错误，请检查网络后重试",
									Toast.LENGTH_LONG);

						}
					});
				}
			});
		}
	}
}
