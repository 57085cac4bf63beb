/*
 * Shows a remote mobile-card recharge page in a WebView with JavaScript enabled. The activity
 * itself is exposed to the page under four names, so page script can read the user id, name and
 * coin count that came in through the intent, and can call updataUserInfo after submitting. A
 * looping loading animation runs until a page finishes loading. Links to other hosts are handed to
 * an external activity, while same-host links stay in the WebView.
 */
package com.quaberia.weibo.pay;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.MainActivity;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.ToastUtils;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class HandsetCardPayActivity extends BaseSlideClosableActivity implements
		View.OnClickListener {
	private String userId;
	private String userName;
	private String coin;
	private String val;
	private WebView contentWebView = null;
	private ImageView webviewLoading;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		}

	}

	@Override
	@JavascriptInterface
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_recharge_handset_card_h);
        findViewById(R.id.back_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_tv)).setText(getString(R.string.handsetcard_pay));
        Bundle bundle = getIntent().getExtras();
		coin = bundle.getString("coin");
		// getLong returns 0 when "userId" is absent, so the page would then receive "0".
		userId = String.valueOf(bundle.getLong("userId"));
		userName = bundle.getString("userName");
		val=bundle.getString("val");
		webviewLoading = (ImageView) findViewById(R.id.handset_recharge_webview_loading_img);
		webviewLoading.setImageResource(R.drawable.xml_webview_loading);
		// This cast requires the drawable to be an AnimationDrawable, and the animation keeps
		// running until the image is hidden.
		AnimationDrawable drawable = (AnimationDrawable) webviewLoading.getDrawable();
		drawable.start();
		contentWebView = (WebView) findViewById(R.id.id_web_view);
		contentWebView.getSettings().setJavaScriptEnabled(true);
		contentWebView.loadUrl("https://www.pay.example/mobile/mobile_payn.html");
		// The same object is registered under four names, so page script reaches the same
		// annotated methods through any of them.
		contentWebView.addJavascriptInterface(this, "userName");
		contentWebView.addJavascriptInterface(this, "userId");
		contentWebView.addJavascriptInterface(this, "coin");
		contentWebView.addJavascriptInterface(this, "updata");
		contentWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				webviewLoading.setVisibility(View.GONE);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// If the URL has no host, getHost returns null, so it is treated as another host
				// and opened externally. If no app can handle it, the tap does nothing.
				if (!"www.pay.example".equals(Uri.parse(url).getHost())) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
					}
					return true;
				}
				view.loadUrl(url);
				return false;
			}
		});
	}

	@JavascriptInterface
	public String upDataId() {
		return userId;
	}

	@JavascriptInterface
	public String upDataName() {
		return userName;
	}

	@JavascriptInterface
	public String upDataCoin() {
		return coin;
	}

	@JavascriptInterface
	public void updataUserInfo() {
		ToastUtils.showToast("充值已提交成功，稍后更新查看金币",0);
		// Refreshes the cached user info, then opens MainActivity so the updated coin count can be
		// seen there.
		DataRequestHelper.refreshUserInfoPartial(getApplication());
		startActivity(new Intent(getApplicationContext(),MainActivity.class));
	}

}
