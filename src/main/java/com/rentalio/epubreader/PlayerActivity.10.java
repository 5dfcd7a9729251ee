package com.rentalio.epubreader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.SearchView;
import android.widget.TextSwitcher;

import com.handmark.pulltorefresh.library.EpubWebView;
import com.handmark.pulltorefresh.library.OnPagination;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.EpubPageEvent;
import com.handmark.pulltorefresh.library.extras.PullToRefreshWebView2;
import com.rentalio.epubreader.BackgroundWorker.EpubEngine;
import com.rentalio.epubreader.BackgroundWorker.EpubPageHelper;
import com.rentalio.epubreader.ICallBacks.IStickyNoteListener;
import com.rentalio.epubreader.ICallBacks.IStickyNoteShareSettingListener;
import com.rentalio.epubreader.ICallBacks.ITouchCallBack;
import com.rentalio.epubreader.Utility.Constants;
import com.rentalio.epubreader.Utility.ConversionUtils;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Util;
import com.rentalio.epubreader.customview.HighLightPopUp;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.BookInfo;
import com.rentalio.epubreader.datamodel.PageVO;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.interfaces.NavigationAndRefreshListener;
import com.rentalio.epubreader.interfaces.OnTocItemClick;
import com.rentalio.epubreader.managers.EpubManager;
import com.rentalio.kitaboo.constants.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerActivity extends AppCompatActivity implements Constants, OnTocItemClick, HighLightPopUp.IHighlightPopUpCallBack, IStickyNoteListener,IStickyNoteShareSettingListener, EpubPageEvent, View.OnClickListener, NavigationAndRefreshListener,ITouchCallBack,SearchView.OnQueryTextListener,OnPagination,DialogInterface.OnDismissListener {
    private BookInfo              mBook        = new BookInfo();
    private TableOfContent mToc = new TableOfContent();
    private int mCurChapter = 0;
    private boolean  isHrmode;
    private PullToRefreshWebView2 pullRefreshWebView;
    private JavaScriptExecutor engine;
    private EpubWebView webView;
    private SharedPreferences pref;
    private EpubManager mEpubManager;

    private ArrayList<PageVO> _collPages;
    private PageVO _currentPageVO;
    private boolean webViewZoomed;
    private boolean firstRun;
    private float initScale;

    private String mBookmarkPath;
    private String[] ancher;
    private String anchor;


    private JSONObject lastvisitedData;

    /**
     * Custom WebView client for intercepting the Url's for encrypt book
     */
    private class SampleWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true at the end means the WebView never navigates for any link itself;
            // every callback here also forces the view visible so no outcome leaves it hidden.
            webView.setVisibility(View.VISIBLE);
            if (url.startsWith("http:") || url.startsWith("https:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }

            return true;
        }


        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            super.onReceivedClientCertRequest(view, request);
            Log.i(PlayerActivity.class.getName(), "onLoadResource " + request.getKeyTypes());
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            Log.i(PlayerActivity.class.getName(), "onLoadResource " + url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.i(PlayerActivity.class.getName(), "onPageStarted" + url);
            webView.setVisibility(View.VISIBLE);


        }


        /**
         * Landscape and portrait decide webViewZoomed differently, but both end by sending the
         * display size to the page script.
         */
        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {

            if (PlayerActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {


                // Only the first landscape scale event records initScale and clears firstRun, so
                // later events are compared against that baseline.
                if (PlayerActivity.this.firstRun) {
                    // First scale event: remember the initial scale
                    initScale = newScale;
                    // Avoid us running again
                    PlayerActivity.this.firstRun = false;
                    PlayerActivity.this.webViewZoomed = false;
                } else {

                    // Counts as zooming in only when the scale rises by at least 0.11 over the
                    // previous one: 1.00 to 1.12 sets zoomed, 1.00 to 1.05 does not.
                    if ((newScale - .11) >= oldScale) {
                        // We're zooming in
                        PlayerActivity.this.webViewZoomed = true;

                    } else if (newScale <= initScale) {
                        // we're at the lowest or less
                        PlayerActivity.this.webViewZoomed = false;
                    } else {
                        // we're mid-zoom in some area
                        PlayerActivity.this.webViewZoomed = false;
                    }
                }

                // Any scale under 3 resets the initial scale to 1.
                if (newScale < 3) {

                    webView.setInitialScale(1);

                }
                super.onScaleChanged(view, oldScale, newScale);

            } else {

                String deviceName = Build.MODEL;

                Log.e("deviceName", "deviceName value" + deviceName);

                int scaleHeight = 10;

                // Bottom-of-content tolerance is 1100 px on models whose name contains "Nexus 9",
                // otherwise 10 px.
                if (deviceName.contains("Nexus 9")) {
                    scaleHeight = 1100;
                }

                float contentHeight = PlayerActivity.this.webView.getContentHeight();
                // The first run uses the raw content height; after that it is multiplied by the
                // current scale, e.g. 2000 * 1.5 = 3000.
                int scaledHeight = (int) Math.floor(contentHeight *
                        (PlayerActivity.this.firstRun ? 1.0F : PlayerActivity.this.webView.getScale()));
                firstRun = false;
                int totHeight = PlayerActivity.this.webView.getMeasuredHeight();
                // Treated as not zoomed when the visible bottom reaches the tolerance band: 1000 +
                // 1995 = 2995 >= 3000 - 10.
                if (totHeight + PlayerActivity.this.webView.getScrollY() >= scaledHeight - scaleHeight) {

                    // Scrolled to the bottom of the content
                    PlayerActivity.this.webViewZoomed = false;
                } else {
                    PlayerActivity.this.webViewZoomed = true;
                }

                if (newScale < 3) {

                    webView.setInitialScale(1);

                }
                super.onScaleChanged(view, oldScale, newScale);
            }

            DisplayMetrics dMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
            final float density = dMetrics.density;

            Log.e("density", "density value" + density);
            // Height goes first, then width, both in physical pixels.
            engine.run(JSUtils.buildMethodInvoke("setContentToContainerSize",
                    dMetrics.heightPixels, dMetrics.widthPixels));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            webView.setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);
            Log.i(PlayerActivity.class.getName(), "onPageFinished" + url);
            if ("about:blank".equals(url) && view.getTag() != null) {
                Log.i(PlayerActivity.class.getName(), "about:blank " + view.getTag());
            } else {
                if (url.contains("#")) {
                    url.split("#");
                }

            }

            // The anchor is cleared after one jump so later page loads in this view do not jump
            // again.
            if (anchor != null && !anchor.isEmpty()) {
                jumpToAnchor(anchor);
                anchor = "";
            }

            if (!GlobalDataHolder.getInstance().isEPubFixedLayout()){

                // Reflowable books only; the bookmark jump waits 1000 ms after the page finishes
                // and clears the path so it runs once.
                if (mBookmarkPath != null && !mBookmarkPath.isEmpty()) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            engine.run(JSUtils.buildMethodInvoke("jumptobookmark",
                                    mBookmarkPath));


                            mBookmarkPath = "";
                        }
                    }, 1000);

                }

            }

            // Needs at least two parts; the second is the in-page target, and the array is dropped
            // after use.
            if (ancher != null) {
                if (ancher.length > 1) {
                    jumpFromPageTOC(webView, ancher[1]);
                    ancher = null;
                }
            }
        }


        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Invalid URLs get null so the WebView handles them; for encrypted books every valid
            // URL goes through getResource.
            return URLUtil.isValidUrl(request.getUrl().toString()) ?
                    GlobalDataHolder.getInstance().getBookVO().isEncrypt() ? getResource(request.getUrl().toString()) :
                            super.shouldInterceptRequest(view, request) : null;
        }

        /**
         * Same rule as the request-based overload above.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return URLUtil.isValidUrl(url) ? GlobalDataHolder.getInstance().getBookVO().isEncrypt() ?
                    getResource(url) :
                    super.shouldInterceptRequest(view, url) : null;
        }


        /**
         * Returns null when the extension has no known MIME type.
         */
        public String getMimeType(String url) {
            String type = null;
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            if (extension != null) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
            return type;
        }

        /**
         * Extensions are matched case-insensitively; anything not listed, or any failure while
         * reading, returns null and the WebView loads the URL normally.
         */
        public WebResourceResponse getResource(String url) {
            WebResourceResponse res = null;
            if (url.toLowerCase(Locale.getDefault()).endsWith(".png") ||
                    url.toLowerCase(Locale.getDefault()).endsWith(".jpg") ||
                    url.toLowerCase(Locale.getDefault()).endsWith(".jpeg") ||
                    url.toLowerCase(Locale.getDefault()).endsWith(".bmp") ||
                    url.toLowerCase(Locale.getDefault()).endsWith(".gif")) {
                try {
                    URL fileurl = new URL(url);
                    File file = new File(fileurl.getFile());
                    // Here the helper's result is a File; for audio and video it is a path string,
                    // as the casts show.
                    File newfile = (File) ConversionUtils.getAssetFromPath(PlayerActivity.this, file.getAbsolutePath(), 4, file.getName());
                    // Images are read fully into memory before being served.
                    ByteArrayInputStream bis = new ByteArrayInputStream(FileUtils.readFileToByteArray(newfile));
                    res = new WebResourceResponse(getMimeType(url), "UTF-8", bis);
                } catch (Exception e) {
                    Log.e("e", "" + e);
                }
            } else if (url.toLowerCase(Locale.getDefault()).endsWith(".mp3") ||
                    url.toLowerCase(Locale.getDefault()).endsWith(".mpeg") ||
                    url.toLowerCase(Locale.getDefault()).endsWith(".aac") ||
                    url.toLowerCase(Locale.getDefault()).endsWith(".ogg")) {
                try {
                    File file = new File(new URL(url).getFile());
                    String data = (String) ConversionUtils.getAssetFromPath(PlayerActivity.this, file.getAbsolutePath(), 0, file.getName());
                    // Audio is streamed straight from the file rather than buffered.
                    InputStream in = new FileInputStream(new File(data));
                    res = new WebResourceResponse(getMimeType(url), "UTF-8", in);
                } catch (Exception e) {
                    Log.e("e", "" + e);
                }
            } else if (url.toLowerCase(Locale.getDefault()).endsWith(".mp4") ||
                    url.toLowerCase(Locale.getDefault()).endsWith(".wmv") ||
                    url.toLowerCase(Locale.getDefault()).endsWith(".webm") ||
                    url.toLowerCase(Locale.getDefault()).endsWith(".avi") ||
                    url.toLowerCase(Locale.getDefault()).endsWith(".mov")) {
                try {
                    File file = new File(new URL(url).getFile());
                    String data = (String) ConversionUtils.getAssetFromPath(PlayerActivity.this, file.getAbsolutePath(), 1, file.getName());
                    // Video, like images, is read fully into memory.
                    ByteArrayInputStream bis = new ByteArrayInputStream(FileUtils.readFileToByteArray(new File(data)));
                    res = new WebResourceResponse(getMimeType(url), "UTF-8", bis);
                } catch (Exception e) {
                    Log.e("e", "" + e);
                }
            }

            return res;
        }
    }

    /**
     * AsyncTask used to pre-process the html file for the current chapter
     */
    private class BookOpenTask extends AsyncTask<Void, Void, String> {
        File maindata;
        /**
         * Runs on the calling thread, so the page collection is reset before the background work
         * starts.
         */
        public BookOpenTask() {
            PlayerActivity.this._collPages = new ArrayList<>();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... param) {
            try {
                PlayerActivity.this.mEpubManager = new EpubManager(PlayerActivity.this);
                PlayerActivity.this.mEpubManager.initEpub(PlayerActivity.this.mBook);

                // One PageVO per spine entry; chapter index and page index both equal the spine
                // position, and the bookmark lookup uses that index as a string.
                for (int i = 0; i < PlayerActivity.this.mToc.getSpines().size(); i++) {
                    PageVO page = new PageVO();
                    page.setChapterindex(i);
                    page.setChaptertittle(getChapterTittle(PlayerActivity.this.mToc.getSpines().get(i)));
                    page.setPageindex(i);
                    page.setChaptername(PlayerActivity.this.mToc.getSpines().get(i));
                    page.setOpenTimeStamp(Utils.getDateTime());
                    page.setBookmarkVo(DatabaseManager.getInstance(PlayerActivity.this).getBookMarkOnPage(GlobalDataHolder.getInstance().getUserVO().getUserID(), "" + i, GlobalDataHolder.getInstance().getBookVO().getBookId()));
                    PlayerActivity.this._collPages.add(page);
                }
                // The collection is published before the current page is chosen.
                GlobalDataHolder.getInstance().setPageCollection(PlayerActivity.this._collPages);

                GlobalDataHolder.getInstance().setSearchText("");
                String lastvisitedjsonstring = getLastVisitedPageID();

                // An empty saved value, "0" or text that is neither a JSON object nor array skips
                // restoring and starts at chapter 0.
                if (!lastvisitedjsonstring.isEmpty() && !lastvisitedjsonstring.equalsIgnoreCase("0") && isJSONValid(lastvisitedjsonstring)) {

                    PlayerActivity.this.lastvisitedData = new JSONObject(lastvisitedjsonstring);
                    PlayerActivity.this.mCurChapter = Integer.parseInt(PlayerActivity.this.lastvisitedData.getString("chapterid"));

                    // A saved chapter outside the collection, or a single-chapter book, falls back
                    // to 0: with 5 pages, chapterid "7" opens chapter 0.
                    if (PlayerActivity.this._collPages.size() == 1 || PlayerActivity.this._collPages.size() <= mCurChapter) {
                        PlayerActivity.this.mCurChapter = 0;
                    }

                } else {
                    PlayerActivity.this._currentPageVO = PlayerActivity.this._collPages.get(0);
                }
                // Set from mCurChapter in both branches; an empty spine throws here and the task
                // returns "".
                PlayerActivity.this._currentPageVO = PlayerActivity.this._collPages.get(mCurChapter);
                String chapterPath = EpubPageHelper.getObject().getEpubEngine().getBaseUrl() + PlayerActivity.this._currentPageVO.getChaptername();
                GlobalDataHolder.getInstance().setCurrentPageVO(PlayerActivity.this._currentPageVO);
                maindata = EpubEngine.preProcess(chapterPath, PlayerActivity.this);
                return maindata.getAbsolutePath();
            } catch (Exception ex) {
                ex.printStackTrace();
                // The empty string is the failure signal that onPostExecute turns into the error
                // alert.
                return "";
            }
        }


        /**
         * Accepts either a JSON object or a JSON array.
         */
        public boolean isJSONValid(String test) {
            try {
                JSONObject jsonObject = new JSONObject(test);
            } catch (JSONException ex) {
                try {
                    JSONArray jsonArray = new JSONArray(test);
                } catch (JSONException ex1) {
                    return false;
                }
            }
            return true;
        }


        @Override
        protected void onPostExecute(String htmlPath) {
            if (!htmlPath.isEmpty()) {
                PlayerActivity.this.webView.loadUrl("file:///" + htmlPath);
                // Layout flag is 1 for fixed layout and 0 for reflowable.
                PlayerActivity.this.webView.setLayout(GlobalDataHolder.getInstance().isEPubFixedLayout() ? 1 : 0);

                if (GlobalDataHolder.getInstance().isEPubFixedLayout()) {
                    webView.getSettings().setLoadWithOverviewMode(true);
                    webView.setInitialScale(1);
                }

                // In this mode chapters change by pulling: the first chapter pulls only from the
                // end, the last only from the start, a single chapter not at all, others both
                // ways. With 5 chapters, index 4 gets PULL_FROM_START.
                if (Util.READER_ORIENTATION == 1) {
                    PlayerActivity.this.pullRefreshWebView.setMode(PullToRefreshBase.Mode.BOTH);
                    if (PlayerActivity.this.mCurChapter == 0) {
                        PlayerActivity.this.pullRefreshWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        if (PlayerActivity.this._collPages.size() - 1 == 0) {
                            PlayerActivity.this.pullRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    } else if (PlayerActivity.this.mCurChapter == (PlayerActivity.this._collPages.size() - 1)) {
                        PlayerActivity.this.pullRefreshWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }

                    // The end-pull labels show the next chapter's title and the start-pull labels
                    // the previous one, each only when that index passes
                    // ishaveNextOrPreviousChapter.
                    int nextchapterIndext = PlayerActivity.this.mCurChapter + 1;
                    if (PlayerActivity.this.ishaveNextOrPreviousChapter(nextchapterIndext)) {
                        PlayerActivity.this.pullRefreshWebView.setPullLabel(PlayerActivity.this._collPages.get(nextchapterIndext).getChaptertittle(), PullToRefreshBase.Mode.PULL_FROM_END);
                        PlayerActivity.this.pullRefreshWebView.setRefreshingLabel(PlayerActivity.this._collPages.get(nextchapterIndext).getChaptertittle(), PullToRefreshBase.Mode.PULL_FROM_END);
                        PlayerActivity.this.pullRefreshWebView.setReleaseLabel(PlayerActivity.this._collPages.get(nextchapterIndext).getChaptertittle(), PullToRefreshBase.Mode.PULL_FROM_END);
                    }

                    int previouschapterIndext = PlayerActivity.this.mCurChapter - 1;
                    if (PlayerActivity.this.ishaveNextOrPreviousChapter(previouschapterIndext)) {
                        PlayerActivity.this.pullRefreshWebView.setPullLabel(PlayerActivity.this._collPages.get(previouschapterIndext).getChaptertittle(), PullToRefreshBase.Mode.PULL_FROM_START);
                        PlayerActivity.this.pullRefreshWebView.setRefreshingLabel(PlayerActivity.this._collPages.get(previouschapterIndext).getChaptertittle(), PullToRefreshBase.Mode.PULL_FROM_START);
                        PlayerActivity.this.pullRefreshWebView.setReleaseLabel(PlayerActivity.this._collPages.get(previouschapterIndext).getChaptertittle(), PullToRefreshBase.Mode.PULL_FROM_START);
                    }


                    PlayerActivity.this.webView.setVerticleScrolling(true);
                } else {
                    // Otherwise pulling is off and the scroll width comes from the book width.
                    PlayerActivity.this.webView.setVerticleScrolling(false);
                    PlayerActivity.this.pullRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
                    PlayerActivity.this.webView.setSrollWidth(EpubPageHelper.getObject().getmBookWidth());
                }

                // A missing preference defaults to "H_Scroll", so horizontal mode applies unless
                // another value was stored.
                if (PlayerActivity.this.pref.getString("vert_hori_type", "H_Scroll").equalsIgnoreCase("H_Scroll")) {
                    PlayerActivity.this.isHrmode = true;
                } else {
                    PlayerActivity.this.isHrmode = false;
                }

                if (GlobalDataHolder.getInstance().isEPubFixedLayout()) {
                    // The counter is 1-based: mCurChapter 0 in a 12-chapter book formats as 1 and
                    // 12.
                    String counts = String.format(getResources().getString(R.string.bottom_page_no_fixed), +(PlayerActivity.this.mCurChapter + 1),
                            PlayerActivity.this._collPages.size());

                    TextSwitcher txtPageCounts = (TextSwitcher) findViewById(R.id.txtpagecounts);
                    txtPageCounts.setText(counts);

                } else {
                    String counts = String.format(getResources().getString(R.string.bottom_page_no), +(PlayerActivity.this.mCurChapter + 1),
                            PlayerActivity.this._collPages.size());
                    TextSwitcher txtPageCounts = (TextSwitcher) findViewById(R.id.txtpagecounts);
                    txtPageCounts.setText(counts);
                }
            } else {
                showBookErrorAlert();
            }

        }
    }

}
