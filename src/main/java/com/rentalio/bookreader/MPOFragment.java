package com.rentalio.bookreader;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentalio.bookreader.interfaces.MPOLayoutSizeChangeCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows an MPO page in a WebView and passes the page's message events to the host activity through
 * MPOLayoutSizeChangeCallback.
 */
public class MPOFragment extends Fragment {

    private MPOLayoutSizeChangeCallback mLayoutSizeListener;
    private WebView mWebView;
    private Context mContext;
    private String mWEbUrl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the "mpo_url" argument is missing, mWEbUrl stays null when the page is loaded.
        if (getArguments() != null) {
            mWEbUrl = getArguments().getString("mpo_url");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mpo_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWebView = (WebView) view.findViewById(R.id.web);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        initWebsettings();
        mWebView.setWebViewClient(new CustomWEbClient());
        mWebView.loadUrl(mWEbUrl);
    }

    private void initWebsettings() {
        // Registered as "android" because the injected listener calls android.mpogetmessage.
        mWebView.addJavascriptInterface(new CustomJSInterface(), "android");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        // Used together with overview mode and a wide viewport, the page starts zoomed out to fit
        // its width.
        mWebView.setInitialScale(1);
        // File URLs may not read other files or other origins, but file and content URLs can still
        // be loaded.
        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both overloads store the host. The host must implement MPOLayoutSizeChangeCallback, or
        // the cast throws ClassCastException.
        mContext = context;
        mLayoutSizeListener = (MPOLayoutSizeChangeCallback) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity.getBaseContext();
        mLayoutSizeListener = (MPOLayoutSizeChangeCallback) activity;
    }

    public void closeWebview() {
        // Posted so loadUrl runs on the WebView's thread, whichever thread calls this.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("");
            }
        });

    }

    private class CustomWEbClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every page finish. It first defines injectscript and then calls it. The
            // script adds a message listener on window.top that sends event.data as JSON text to
            // mpogetmessage.
            mWebView.evaluateJavascript("injectscript = function(){\n" +
                    "var dochead = document.head;\n" +
                    "var stringdata = \"window.top.addEventListener('message', function(event){android.mpogetmessage(JSON.stringify(event.data)); });\";\n" +
                    "var scripttag = document.createElement('script');\n" +
                    "var textdata = document.createTextNode(stringdata);\n" +
                    "scripttag.appendChild(textdata);\n" +
                    "dochead.appendChild(scripttag);\n" +
                    "\n" +
                    "return document}", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Log.i("on recive", value);
                }
            });
            mWebView.evaluateJavascript("injectscript()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Log.i("on recive", value);
                }
            });
        }
    }

    private class CustomJSInterface {
        @JavascriptInterface
        public void mpogetmessage(String data) {
            String width = "";
            String height = "";
            String pageage="";
            Log.i("on interface", data);

            try{
                // Every key is optional. A missing width or height stays an empty string.
                JSONObject jsData = new JSONObject(data);
                if (jsData.has("width"))
                    width = jsData.getString("width");
                if (jsData.has("height"))
                    height = jsData.getString("height");

                // "prev" and "next" are matched case-insensitively against "true". Both can fire
                // for one message.
                if(jsData.has("prev") && jsData.getString("prev").equalsIgnoreCase("true"))
                {
                    if(mLayoutSizeListener != null)
                    {
                        mLayoutSizeListener.onPrevNextCall("prev");
                    }
                }

                if(jsData.has("next") && jsData.getString("next").equalsIgnoreCase("true"))
                {
                    if(mLayoutSizeListener != null)
                    {
                        mLayoutSizeListener.onPrevNextCall("next");
                    }
                }

                if(jsData.has("jumpTo"))
                {
                    if(mLayoutSizeListener != null)
                    {
                        pageage= jsData.getString("jumpTo");
                    }
                    mLayoutSizeListener.onJumpToPage(pageage);
                }

                // Only the exact pairs 100%/100% and 100%/84px resize the layout, and other sizes
                // are ignored. "close" is honoured only when neither width nor height was sent.
                if (width.equals("100%") && height.equals("100%")) {
                    if (mLayoutSizeListener != null) {
                        mLayoutSizeListener.onLayoutSizeIncrease();
                    }

                } else if (width.equals("100%") && height.equals("84px")) {
                    if (mLayoutSizeListener != null) {
                        mLayoutSizeListener.onLayoutSizeDecrease();
                    }
                } else if(width.equals("") && height.equals("")) {
                    if(jsData.has("close") && jsData.getString("close").equalsIgnoreCase("true"))
                    {
                        if (mLayoutSizeListener != null)
                        {
                            // The page is cleared on the UI thread, and the listener is told at
                            // once without waiting for that.
                            mWebView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.loadUrl("");
                                }
                            });
                            mLayoutSizeListener.onMPOClose();
                        }
                    }
                }
            }catch (JSONException e)
            {
                // A malformed message is logged and dropped.
                e.printStackTrace();
            }



        }
    }
}
