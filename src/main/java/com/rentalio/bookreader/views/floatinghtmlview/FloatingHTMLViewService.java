package com.rentalio.bookreader.views.floatinghtmlview;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The floating web view that an HTML link of a page opens over the reader (extra "url"), in a window of its own
 * at the bottom of the screen; the reader shows, hides or moves it up (above the keyboard or its bars) and stops
 * the service when it leaves. With no floating view open these calls change nothing.
 */
public class FloatingHTMLViewService extends Service {
    private static View sFloatingView;
    private WindowManager.LayoutParams mParams;

    /** Moves the floating view up by the given pixels, above the keyboard or bars. */
    public static void forceMinimize(int pixels) {
        if (sFloatingView != null) {
            sFloatingView.setTranslationY(-pixels);
        }
    }

    public static void setVisibility(int visibility) {
        if (sFloatingView != null) {
            sFloatingView.setVisibility(visibility);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent == null ? null : intent.getStringExtra("url");
        if (url != null) {
            if (sFloatingView == null) {
                WebView web = new WebView(this);
                web.getSettings().setJavaScriptEnabled(true);
                web.setWebViewClient(new WebViewClient());
                mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        getResources().getDisplayMetrics().heightPixels / 2,
                        Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
                mParams.gravity = Gravity.BOTTOM;
                ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(web, mParams);
                sFloatingView = web;
            }
            ((WebView) sFloatingView).loadUrl(url);
        }
        return START_NOT_STICKY;
    }

    /** The open floating view, or null. */
    public static View getFloatingView() {
        return sFloatingView;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (sFloatingView != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(sFloatingView);
            sFloatingView = null;
        }
        super.onDestroy();
    }
}
