/*
 * Hosts a web-based login inside a custom WebView and returns the outcome to the calling activity.
 * onCreate builds the view and a LoginAuthorizer from the intent's type and exposes that
 * authorizer to page JavaScript as UserSystem. onStart begins authorization, which loads a URL
 * through the callback. The authorizer's result is sent back with setResult and the activity
 * finishes. A progress dialog is shown in onResume and dismissed on the first draw after any page
 * has finished loading.
 */
package com.lorrovio.sdk.usersystem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Parcelable;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AuthorizeActivity extends Activity {
    private LoginAuthorizer authorizer;
    private ListenableWebView webView;
    private boolean pageLoaded;
    private ProgressDialog progressDialog;

    /**
     * Bridges the authorizer to this activity: URLs go into the WebView, and the result ends the
     * activity.
     */
    private LoginAuthorizer.AuthorizeCallback authorizeCallback = new LoginAuthorizer.AuthorizeCallback() {
        public void onLoadUrl(String url) {
            AuthorizeActivity.this.webView.loadUrl(url);
        }

        public void onAuthorizeResult(UserResult result) {
            // The result is cast to Parcelable so it can travel in the intent under
            // "Authorize_Result_Key".
            AuthorizeActivity.this.setResult(Activity.RESULT_OK, new Intent().putExtra("Authorize_Result_Key", (Parcelable) result));
            AuthorizeActivity.this.finish();
        }
    };

    // Dismisses the loading dialog on the first draw after the page has finished loading.
    private ListenableWebView.DrawListener webViewListener = new ListenableWebView.DrawListener() {
        public void onDrawn() {
            // Draws happen before loading ends too, so dismissal waits for onPageFinished to set
            // the flag. Later redraws call dismiss again.
            if (AuthorizeActivity.this.pageLoaded)
                AuthorizeActivity.this.progressDialog.dismiss();
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.webView = new ListenableWebView(this, this.webViewListener);
        setContentView(this.webView);
        // A missing "Authorize_Key" extra gives 0, which the LoginAuthorizer constructor rejects
        // with IllegalArgumentException, so callers must pass 1, 2 or 3.
        this.authorizer = new LoginAuthorizer(getIntent().getIntExtra("Authorize_Key", 0), this.authorizeCallback);
        this.webView.setInitialScale(100);
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setSavePassword(false);
        this.webView.addJavascriptInterface(this.authorizer, "UserSystem");
        this.webView.setWebChromeClient(new WebChromeClient() {
            public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
                // Grants twice the estimated size, e.g. an estimate of 5 MB yields a 10 MB quota.
                quotaUpdater.updateQuota(2L * estimatedDatabaseSize);
            }

            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                // A confirm dialog sends the page back to the login step, e.g.
                // "...?which=ConfirmPage" becomes "...?which=Login".
                url = url.replaceAll("which=ConfirmPage", "which=Login");
                view.loadUrl(url);
                return super.onJsConfirm(view, url, message, result);
            }

            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        this.webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                AuthorizeActivity.this.pageLoaded = true;
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this same WebView, and returning true stops the
                // system from handling the URL itself.
                view.loadUrl(url);
                return true;
            }
        });
        this.progressDialog = new ProgressDialog(this);
    }

    protected void onResume() {
        super.onResume();
        this.progressDialog.setMessage("loading...");
        this.progressDialog.show();
    }

    protected void onStart() {
        super.onStart();
        // Runs on every start. It works again after a stop only because onStop clears the
        // authorizer's busy flag; otherwise it would throw IllegalStateException.
        this.authorizer.startAuthorize();
    }

    protected void onStop() {
        super.onStop();
        this.authorizer.onStop();
    }

    private static class ListenableWebView extends WebView {
        private AuthorizeActivity.ListenableWebView.DrawListener drawListener;

        public ListenableWebView(Context context, AuthorizeActivity.ListenableWebView.DrawListener listener) {
            super(context);
            if (listener == null)
                throw new IllegalArgumentException("listener must not be null");
            this.drawListener = listener;
        }

        /**
         * Notifies the listener after each frame is drawn, which lets the activity react to the
         * first visible render.
         */
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            this.drawListener.onDrawn();
        }

        interface DrawListener {
            public abstract void onDrawn();
        }
    }
}
