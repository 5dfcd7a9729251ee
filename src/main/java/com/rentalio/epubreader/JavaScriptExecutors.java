package com.rentalio.epubreader;

import android.webkit.WebView;

/** Executors that run page script in a web view, on its thread. */
public class JavaScriptExecutors {

    public static JavaScriptExecutor newExecutor(final WebView webView) {
        return new JavaScriptExecutor() {
            @Override
            public void run(final String script) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.evaluateJavascript(script, null);
                    }
                });
            }
        };
    }
}
