package com.rentalio.epubreader;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.handmark.pulltorefresh.library.EpubWebView;
import com.handmark.pulltorefresh.library.OnPagination;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.EpubPageEvent;
import com.handmark.pulltorefresh.library.extras.PullToRefreshWebView2;
import com.rentalio.epubreader.BackgroundWorker.EpubPageHelper;
import com.rentalio.epubreader.ICallBacks.IStickyNoteListener;
import com.rentalio.epubreader.ICallBacks.IStickyNoteShareSettingListener;
import com.rentalio.epubreader.ICallBacks.ITouchCallBack;
import com.rentalio.epubreader.Utility.Constants;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Util;
import com.rentalio.epubreader.customview.ActionLayout;
import com.rentalio.epubreader.customview.HighLightPopUp;
import com.rentalio.epubreader.datamodel.HighlightVO;
import com.rentalio.epubreader.datamodel.PageVO;
import com.rentalio.epubreader.interfaces.NavigationAndRefreshListener;
import com.rentalio.epubreader.interfaces.OnTocItemClick;
import com.rentalio.kitaboocloud.controller.UserController;
import java.util.ArrayList;

/** Reader screen hosting the EPUB web view. */
public class PlayerActivity extends AppCompatActivity implements Constants,
        OnTocItemClick, HighLightPopUp.IHighlightPopUpCallBack,
        IStickyNoteListener, IStickyNoteShareSettingListener, EpubPageEvent,
        View.OnClickListener, NavigationAndRefreshListener, ITouchCallBack,
        SearchView.OnQueryTextListener,
        OnPagination, DialogInterface.OnDismissListener {

    /**
     * Static, so the value survives across instances of this activity in the same process. It is
     * set by the night switch and read by the next initUI.
     */
    static boolean isdaynight = false;

    //region Views
    private Button mBackBtn;
    private Button mPrevBtn;
    private Button mNextBtn;
    private SeekBar mSeekBar;
    private Button mAnalyticsBtn;
    private Button mSettingBtn;
    private Button mToCBtn;
    private Button mSyncBtn;
    private Button mSearchBtn;
    private RelativeLayout mMyDataBtn;
    private TextView txtKitaboo;
    private TextView powerdByLogo;
    private RelativeLayout mActionLayout;
    private EpubWebView webView;
    private PullToRefreshWebView2 pullRefreshWebView;
    private JavaScriptExecutor engine;
    private ActionLayout mAssetLayout;
    private TextView mDayMode;
    private TextView mNightMode;
    private TextView mFontDecrease;
    private TextView mFontIncrease;
    private TextView mFontPercent;
    private RelativeLayout mLayOver;
    private TextView mModeHeader;
    private TextView mResetLayout;
    private RelativeLayout mSettingLayout;
    private SwitchCompat mNightSwitchCompat;
    private SwitchCompat mPageSwitchCompact;
    private SeekBar mSetFontSize;
    private PopupWindow popupWindow;
    //endregion

    private boolean isday;
    private boolean isHrmode;
    private String fontsize;

    private Typeface ttf;
    /**
     * Ranges from 0 to _collPages.size(); the upper value means the last chapter was passed by a
     * pull-up.
     */
    private int mCurChapter = 0;
    private SharedPreferences pref;
    private ArrayList<PageVO> _collPages;
    private HighlightVO mCurrHighlightVO = null;
    private boolean noteClicked = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The task runs on the thread pool executor rather than the serial default, so it does not
        // wait behind other AsyncTasks. It receives the current chapter. super.onBackPressed is
        // not called here.
        new HighlightAsyncTask(true).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{mCurChapter});
        stopAudioVideo();
    }

    /**
     * pref and the toolbar buttons (mSettingBtn, mSearchBtn, mBackBtn and the others used here)
     * must already be assigned before this runs. This method only looks up the setting and overlay
     * views.
     */
    private void initUI() {
        ttf = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.kitaboo_font_file_name));

        mAssetLayout = (ActionLayout) findViewById(R.id.assetLayout);

        pullRefreshWebView = (PullToRefreshWebView2) findViewById(R.id.pull_refresh_webview2);
        pullRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
            @Override
            public void onRefresh(PullToRefreshBase<WebView> refreshView) {

                // The pull indicator is closed after 1000 ms; this listener changes no chapter.
                refreshView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                         pullRefreshWebView.onRefreshComplete();
                    }
                }, 1000);
                
            }
        });
        pullRefreshWebView.setJSCallBack(this);
        pullRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
                    try {
                        if (mCurChapter > 0) {
                            // mCurChapter equal to the page count means a pull-up went past the
                            // last chapter without loading anything, so the screen still shows the
                            // last chapter. Stepping back twice then loads the one before it. With
                            // 5 pages: 5 becomes 4, then 3, and chapter 3 loads.
                            if (mCurChapter == _collPages.size()) {
                                mCurChapter = mCurChapter - 1;

                            }
                            mCurChapter = mCurChapter - 1;
                            loadChapter(mCurChapter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<WebView> refreshView) {
                try {
                    // mCurChapter may grow to exactly _collPages.size(), one past the last index,
                    // but is only loaded below that. With 5 pages, a pull-up on chapter 4 sets it
                    // to 5 and loads nothing.
                    if (mCurChapter < _collPages.size()) {
                        mCurChapter = mCurChapter + 1;
                        if (mCurChapter != _collPages.size()) {
                            loadChapter(mCurChapter);
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        webView = (EpubWebView) pullRefreshWebView.getRefreshableView();
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollContainer(false);
        webView.setVerticleScrolling(false);



        // engine must exist before change() is called below, because change() runs script through
        // it.
        engine = JavaScriptExecutors.newExecutor(webView);


        try {
            // Fixed layout books force Day mode and write it to the preferences. This overrides
            // the static night flag and any stored night choice.
            if (GlobalDataHolder.getInstance().isEPubFixedLayout()) {

                // Fixed layout books are always shown in Day mode
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("day_night_mode", "Day");
                editor.commit();
                change("Day");
                isday = true;
                pullRefreshWebView.setBackgroundColor(Color.WHITE);

                mSettingBtn.setVisibility(View.GONE);
                RelativeLayout.LayoutParams searchParam = (RelativeLayout.LayoutParams) mSearchBtn.getLayoutParams();
                searchParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                // In landscape the web view is placed centred in a new RelativeLayout, and
                // vertical scrolling is turned on for fixed layout pages.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    RelativeLayout frame = new RelativeLayout(this);

                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params1.addRule(RelativeLayout.CENTER_IN_PARENT, 1);

                    frame.addView(webView, params1);

                    webView.setVerticalScrollBarEnabled(true);
                    webView.setVerticleScrolling(true);

                    webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }

            } else {
                if (isdaynight) {

                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("day_night_mode", "Night");
                    editor.commit();
                    change("Night");
                    isday = false;
                    pullRefreshWebView.setBackgroundColor(Color.BLACK);


                }
            }
        } catch (Exception E) {
            E.printStackTrace();
        }

        webView.setCallBackEvent(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new SampleWebViewClient());

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // NARROW_COLUMNS lets the web view fit text columns to the screen width.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);


        webView.getSettings().setBuiltInZoomControls(false);

        // Fixed layout pages allow pinch zoom without on-screen controls. With the wide viewport
        // and overview mode set above, an initial scale of 1 starts the page fully zoomed out.
        if (GlobalDataHolder.getInstance().isEPubFixedLayout()) {
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
            webView.getSettings().setSupportZoom(true);
            webView.setScrollContainer(true);

            webView.setVerticleScrolling(true);
            webView.setInitialScale(1);


        }

        // Hardware layers exist from API 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        webView.getSettings().setRenderPriority(
                WebSettings.RenderPriority.HIGH);

        // Local book files may be loaded, but script in a file URL may not read other file URLs or
        // other origins.
        webView.getSettings().setAllowFileAccess(true);

        webView.getSettings().setAllowFileAccessFromFileURLs(false);

        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        // Audio and video in the book start only after a user gesture.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(true);

        webView.getSettings().setSupportMultipleWindows(true);

        webView.setHapticFeedbackEnabled(false);

        setUpPopUp();

        //common icon or alphabet
        mSettingBtn.setTypeface(ttf);
        mBackBtn.setTypeface(ttf);
        mAnalyticsBtn.setTypeface(ttf);
        mToCBtn.setTypeface(ttf);
        mSyncBtn.setTypeface(ttf);
        mSearchBtn.setTypeface(ttf);

        //prev,next icon
        mPrevBtn.setTypeface(ttf);
        mNextBtn.setTypeface(ttf);
        //kitaboo icon
        txtKitaboo
                .setTextColor(Color.parseColor(UserController.getInstance(getApplicationContext()).getUserSettings().getmKitabooTextColor()));

        //kitaboo logo icon
        powerdByLogo.setTypeface(ttf);
        powerdByLogo.setTextColor(Color.parseColor(UserController.getInstance(getApplicationContext()).getUserSettings().getmKitabooLogoColor()));
        powerdByLogo.setTextSize(24);

        // setting action layout setting
        mModeHeader = (TextView) findViewById(R.id.modeTitle);
        mDayMode = (TextView) findViewById(R.id.dayMode);

        mDayMode.setOnClickListener(this);

        mNightMode = (TextView) findViewById(R.id.nightMode);
        mNightMode.setOnClickListener(this);

        // Font size buttons
        mFontIncrease = (TextView) findViewById(R.id.increaseFont);
        mFontIncrease.setOnClickListener(this);
        mFontDecrease = (TextView) findViewById(R.id.decreaseFont);
        mFontDecrease.setOnClickListener(this);

        mFontPercent = (TextView) findViewById(R.id.font);

        mResetLayout = (TextView) findViewById(R.id.resetLayout);
        mResetLayout.setOnClickListener(this);

        mActionLayout = (RelativeLayout) findViewById(R.id.actionLayout);
        mSettingLayout = (RelativeLayout) findViewById(R.id.settingLayout);

        /* Overlay view */
        mLayOver = (RelativeLayout) findViewById(R.id.layover);
        mLayOver.setOnClickListener(this);

        setUPSettingLayout();

        mSettingLayout.setVisibility(View.GONE);

        // Books whose type string is "FIXED" in any case also lose the settings button, separate
        // from the fixed layout check above.
        if (EpubPageHelper.getObject().getBookTyep().equalsIgnoreCase("FIXED")) {
            mSettingBtn.setVisibility(View.GONE);
        }

        mBackBtn.setOnClickListener(this);
        mSettingBtn.setOnClickListener(this);
        mMyDataBtn.setOnClickListener(this);
        mToCBtn.setOnClickListener(this);

        mSearchBtn.setOnClickListener(this);

        mSeekBar = (SeekBar) findViewById(R.id.seekepub);


        final TextSwitcher mSwitcher = (TextSwitcher) findViewById(R.id.txtpagecounts);
        mSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            public View makeView() {
                TextView myText = new TextView(PlayerActivity.this);
                myText.setGravity(Gravity.CENTER);
                myText.setTextSize(12);
                myText.setText("");
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                myText.setTextColor(Color.parseColor(getResources().getString(R.string.epub_bottom_banner_pageno_color)));
                myText.setLayoutParams(params);
                return myText;
            }
        });

        // Horizontal paging is used for fixed layout books or when the stored scroll type is
        // anything but "V_Scroll". When nothing is stored, a reflowable book scrolls vertically.
        // READER_ORIENTATION 0 means horizontal and 1 means vertical.
        if ((GlobalDataHolder.getInstance().isEPubFixedLayout()) ||
                (!pref.getString("vert_hori_type",
                        "V_Scroll").equalsIgnoreCase("V_Scroll"))) {
            // Horizontal paging
            Util.READER_ORIENTATION = 0;

            hideActionPanels();

        } else {
            // Vertical scrolling
            Util.READER_ORIENTATION = 1;

        }

        // The stored mode decides the final background. Night uses #131313 here and in change(),
        // while the switch handlers use Color.BLACK on the pull-to-refresh container.
        if (pref.getString("day_night_mode", "Day").equalsIgnoreCase("Day")) {
            pullRefreshWebView.setBackgroundColor(Color.WHITE);
            isday = true;
        } else {
            pullRefreshWebView.setBackgroundColor(Color.parseColor("#131313"));
            isday = false;

        }
    }

    /**
     * Any mode other than "Day" (case-insensitive) gets the dark background. The same string is
     * passed to the page's changeMode script.
     */
    public void change(String mode) {
        dismissHighlightPopUp();
        engine.run(JSUtils.buildMethodInvoke("changeMode", mode));
        if (mode.equalsIgnoreCase("Day")) {
            webView.setBackgroundColor(Color.WHITE);
        } else {
            webView.setBackgroundColor(Color.parseColor("#131313"));
        }
    }

    @SuppressLint("InflateParams")
    private void openSettingPopup(View v) {

        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);

        // Inflate the Layout
        View layout = layoutInflater.inflate(R.layout.setting_popup, null);


        popupWindow = new PopupWindow(layout,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Makes Popup focusable
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);


        // A non-null background drawable is set so that touches outside the popup can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), ""));
        mNightSwitchCompat = (SwitchCompat) layout.findViewById(R.id.nightTogglemode);
        mPageSwitchCompact = (SwitchCompat) layout.findViewById(R.id.pagetogglemode);


        // If vertical, switch will on
        if ((!GlobalDataHolder.getInstance().isEPubFixedLayout()) &&
                (pref.getString("vert_hori_type",
                        "V_Scroll").equalsIgnoreCase("V_Scroll"))) {
            mPageSwitchCompact.setChecked(true);
        } else {
            mPageSwitchCompact.setChecked(false);
        }

        // Check day or night mode switch on
        if ((!GlobalDataHolder.getInstance().isEPubFixedLayout()) &&
                (pref.getString("day_night_mode", "Day").equalsIgnoreCase("Night"))) {
            mNightSwitchCompat.setChecked(true);
        } else {
            mNightSwitchCompat.setChecked(false);
        }

        // Detects popup window is dismissed and change the color
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mSettingBtn.setSelected(false);
                // Restores the reader icon color
                mSettingBtn.setTextColor(Color.parseColor(
                        UserController.getInstance(getApplicationContext()).getUserSettings().get_reader_icon_color()));


            }
        });

        // Toggle (day/night)mode
        mNightSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {

                    // Updates the static flag as well as the preference, so a later initUI
                    // reapplies Night.
                    isdaynight = true;

                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("day_night_mode", "Night");
                    editor.commit();
                    change("Night");
                    isday = false;
                    pullRefreshWebView.setBackgroundColor(Color.BLACK);

                } else {

                    isdaynight = false;

                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("day_night_mode", "Day");
                    editor.commit();
                    change("Day");
                    isday = true;
                    pullRefreshWebView.setBackgroundColor(Color.WHITE);

                }
            }
        });

        // Toggle Horizontal or Vertical mode
        mPageSwitchCompact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The settings layout is hidden first, before the scroll type and orientation
                // change.
                hideSettingLayout();
                if (!isChecked) {
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("vert_hori_type", "H_Scroll");
                    editor.commit();

                    isHrmode = true;
                    webView.setVerticleScrolling(false);

                    Util.READER_ORIENTATION = 0;

                    // Horizontal mode disables pull-to-refresh, so chapter changes by pulling work
                    // only in vertical mode, where both directions are enabled.
                    pullRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);

                    if ((pref.getString("vert_hori_type",
                            "H_Scroll").equalsIgnoreCase("H_Scroll"))) {
                    }

                    if ((pref.getString("vert_hori_type",
                            "H_Scroll").equalsIgnoreCase("H_Scroll"))) {
                    }

                    hideActionPanels();
                    if (popupWindow != null) {
                        if (popupWindow.isShowing())
                            popupWindow.dismiss();
                    }

                } else {
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("vert_hori_type", "V_Scroll");
                    editor.commit();

                    isHrmode = false;
                    Util.READER_ORIENTATION = 1;

                    webView.setVerticleScrolling(true);
                    pullRefreshWebView.setMode(PullToRefreshBase.Mode.BOTH);

                    hideActionPanels();
                    if (popupWindow != null) {
                        if (popupWindow.isShowing())
                            popupWindow.dismiss();
                    }
                }
            }
        });

        mSetFontSize = (SeekBar) layout.findViewById(R.id.seekfontsize);
        // Four font steps, 0 to 3, matching the keys handled in getprogress and
        // onStopTrackingTouch.
        mSetFontSize.setMax(3);

        // Set progress for the seek bar according to the font
        mSetFontSize.setProgress(getprogress(pref.getString("font_size", "mediumFont")));

        mSetFontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Maps the seek bar step to the stored font key and a text zoom factor
                String fontsize = "mediumFont";
                int fontprogress = 1;
                // The seek bar's max of 3 keeps progress in 0 to 3. Values outside that would keep
                // the medium defaults set above.
                switch (seekBar.getProgress()) {
                    case 0:
                        fontsize = "smallFont";
                        fontprogress = 1;
                        break;
                    case 1:
                        fontsize = "mediumFont";
                        fontprogress = 2;
                        break;
                    case 2:
                        fontsize = "largeFont";
                        fontprogress = 3;
                        break;
                    case 3:
                        fontsize = "xlargeFont";
                        fontprogress = 4;
                        break;
                }

                // Four steps give text zooms of 150, 300, 450 and 600 percent. The default medium
                // step is 2 * 150 = 300.
                webView.getSettings().setTextZoom(fontprogress * 150);
                // Runs after the text zoom changes, so the script sees the new text size.
                engine.run(JSUtils.buildMethodInvoke("updatesticksVr"));
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("font_size", fontsize);
                editor.commit();

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

            }
        });

        // The showAsDropDown overload with a gravity argument exists only from API 19. On older
        // versions the popup is built but never shown.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            popupWindow.showAsDropDown(v, 0, 0, Gravity.RIGHT);
        }
    }

    /**
     * A highlight opened for a note keeps mCurrHighlightVO when the selection is cleared, so the
     * note still has its highlight.
     */
    public void clearHighlightSelection() {
        engine.run(JSUtils.buildMethodInvoke("clearSelection"));
        if (!noteClicked)
            mCurrHighlightVO = null;
    }

    /**
     * Matching ignores case, so the stored "xlargeFont" still maps to step 3. Any unknown or other
     * key falls back to step 1, the medium size.
     */
    private int getprogress(String fontsize) {

        int progress = 1;
        if (fontsize.equalsIgnoreCase("smallFont"))
            progress = 0;
        else if (fontsize.equalsIgnoreCase("mediumFont"))
            progress = 1;
        else if (fontsize.equalsIgnoreCase("largeFont"))
            progress = 2;
        else if (fontsize.equalsIgnoreCase("xLargeFont"))
            progress = 3;

        return progress;
    }
}
