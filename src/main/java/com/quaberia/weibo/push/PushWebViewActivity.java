/*
 * Shows a web page from the intent's extras in a WebView with JavaScript on, keeping every
 * followed link inside it. The back key walks the page history first and leaves the screen only
 * when no page is left; leaving starts EntryActivity when ActivityManager's list holds at most one
 * activity.
 */
package com.quaberia.weibo.push;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.EntryActivity;
import com.lorrovio.lib.ActivityManager;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;

/**
 * Web page opened from a push notification: the "url" extra, titled with "webTitle".
 */
@SuppressLint("SetJavaScriptEnabled")
public class PushWebViewActivity extends BaseSlideClosableActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_push_webview);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title_tv)).setText(getIntent().getStringExtra("webTitle"));
		webView = (WebView) findViewById(R.id.id_push_web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		// Loading the link in this same view and returning true keeps navigation here instead of
		// handing it to an outside browser.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With history the key goes one page back and is consumed; otherwise the default handling
		// runs and finishes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		super.finish();
		// Opened from the notification bar with no app screen under it: the app starts normally.
		if (ActivityManager.getInstance().getActivities().size() <= 1) {
			startActivity(new Intent(this, EntryActivity.class));
		}
	}
}
