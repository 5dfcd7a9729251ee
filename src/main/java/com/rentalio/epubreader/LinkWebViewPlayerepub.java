package com.rentalio.epubreader;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web page of the book (extra "path") shown full screen with a close button; the orientation is
 * kept as it is when "isOriantationLocked" is set.
 */
public class LinkWebViewPlayerepub extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.epub_link_webview);
        Bundle extras = getIntent().getExtras();
        if (extras.getBoolean("isOriantationLocked")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
        WebView webView = (WebView) findViewById(R.id.linkWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(extras.getString("path"));
        findViewById(R.id.linkWebViewClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
