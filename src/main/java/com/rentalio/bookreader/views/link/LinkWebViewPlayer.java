/*
 * Shows a web page full screen in a WebView built in code, lets JavaScript run, keeps link taps
 * inside the view through a plain WebViewClient, and steps back through the view's history before
 * the Back key leaves the screen.
 */
package com.rentalio.bookreader.views.link;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web page screen: opens the URL of the extra "path"; "isOriantationLocked" keeps the current
 * orientation.
 */
public class LinkWebViewPlayer extends Activity {

    protected WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("isOriantationLocked", false)) {
            // SCREEN_ORIENTATION_LOCKED fixes whatever orientation the screen has at this moment,
            // so a page opened in landscape stays landscape; without the extra the screen turns
            // freely.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        mWebView.loadUrl(getIntent().getStringExtra("path"));
    }

    @Override
    public void onBackPressed() {
        // Back first walks through pages visited inside this view, and the activity closes only
        // when no history is left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
