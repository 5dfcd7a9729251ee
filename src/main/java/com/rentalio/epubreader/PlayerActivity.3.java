package com.rentalio.epubreader;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.EpubWebView;
import com.handmark.pulltorefresh.library.OnPagination;
import com.handmark.pulltorefresh.library.extras.EpubPageEvent;
import com.rentalio.epubreader.ICallBacks.IStickyNoteListener;
import com.rentalio.epubreader.ICallBacks.IStickyNoteShareSettingListener;
import com.rentalio.epubreader.ICallBacks.ITouchCallBack;
import com.rentalio.epubreader.Utility.Constants;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Util;
import com.rentalio.epubreader.customview.ActionLayout;
import com.rentalio.epubreader.customview.HighLightPopUp;
import com.rentalio.epubreader.customview.StickyNoteFactory;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.HighlightVO;
import com.rentalio.epubreader.datamodel.PageVO;
import com.rentalio.epubreader.datamodel.UserClassVO;
import com.rentalio.epubreader.interfaces.NavigationAndRefreshListener;
import com.rentalio.epubreader.interfaces.OnTocItemClick;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.controller.UserController;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reader screen. It hosts the EPUB web view and handles highlight, sticky-note and sharing
 * callbacks. It also keeps the per-page created, shared and deleted counters in the current
 * PageVO.
 */
public class PlayerActivity extends AppCompatActivity implements Constants, OnTocItemClick, HighLightPopUp.IHighlightPopUpCallBack, IStickyNoteListener
, IStickyNoteShareSettingListener , EpubPageEvent, View.OnClickListener, NavigationAndRefreshListener, ITouchCallBack,  SearchView.OnQueryTextListener , OnPagination, DialogInterface.OnDismissListener {
    //Datamembers for Highlight..
    private EpubWebView webView;
    private ActionLayout mAssetLayout;
    private Toolbar mTopBar;
    private ProgressBar mPageLoader;
    private HighlightVO mCurrHighlightVO = null;;
    private HighLightPopUp mHighlightPopUp;
    private PopupWindow mHighlightPopUpWindow;
    String highlightedText;
    private boolean noteClicked = false;
    Handler mHandler;
    private String mRangeObj;
    private int mStartWordId = -1;
    private int mEndWordId = -1;
    private Dialog notedealog;
    private boolean PrevChapter;
    private float scale;
    private boolean isfixedlayout;
    private Dialog mDialog;
    private DialogFragment mDialogForMydata;
    private DialogFragment mDialogForToc;
    private SharedPreferences pref;
    private int mTappedX, mTappedY;
    private boolean webViewZoomed,isday,isHrmode;
    private JSONObject lastvisitedData;
    private JavaScriptExecutor engine;

    @Override
    public void onStickyNoteShareSettingShareClick() {

        // Sharing marks the highlight unsynced. Mode "M" is used when it already has a UGC id
        // (greater than 0), otherwise "N".
        if (mCurrHighlightVO!=null) {
            mCurrHighlightVO.setSyncStatus(false);
            mCurrHighlightVO.setSharedDataChanged(true);

            if(mCurrHighlightVO.getUGCID()>0)
            {

                mCurrHighlightVO.setMode("M");
            }
            else
            {
                mCurrHighlightVO.setMode("N");
            }
            // A start word id of -1 with id 0 means the note was never stored, so it is inserted
            // and counted as added. Every other case updates the existing row and counts it as
            // shared.
            if (mCurrHighlightVO.getStartWordId()==-1)
            {
                if(mCurrHighlightVO.getId() == 0) {
                    setNoteCreatedSharedCount("add",mCurrHighlightVO);
                    DatabaseManager.getInstance(this).insertHighlight(mCurrHighlightVO, GlobalDataHolder.getInstance().getBookVO().getBookId(), GlobalDataHolder.getInstance().getUserVO().getUserID());
                }
            }
            else{
                setNoteCreatedSharedCount("shared",mCurrHighlightVO);
                DatabaseManager.getInstance(this).updateHighlight(mCurrHighlightVO, GlobalDataHolder.getInstance().getUserVO().getUserID());

            }

            GlobalDataHolder.getInstance().broadcastRefresh();
            // Must run before mCurrHighlightVO is cleared, because it reads the note data and
            // importance flag from it.
            onStickyNoteDialogSaveClick(mCurrHighlightVO.getNoteData(),mCurrHighlightVO.getIsImportant());
            mCurrHighlightVO = null;
            mDialog=null;
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {


    }

    private PageVO _currentPageVO;

    public void setUpPopUp() {
        mHighlightPopUp = new HighLightPopUp(this, this);
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Creating a pop up window
        mHighlightPopUpWindow = new PopupWindow(mHighlightPopUp, width, height);
        // Touching outside dismisses the popup. The transparent background drawable is what lets
        // PopupWindow react to outside touches on older platform versions.
        mHighlightPopUpWindow.setOutsideTouchable(true);
        mHighlightPopUpWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mHighlightPopUpWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                // Any dismissal, including an outside touch, also clears the text selection in the
                // page.
                clearHighlightSelection();

            }
        });

    }
    public void cleareSelection() {
        engine.run(JSUtils.buildMethodInvoke("cleareSearch"));
        // While a note is being opened, the current highlight is kept so the note dialog can still
        // use it.
        if(!noteClicked)
            mCurrHighlightVO = null;
    }

    /**
     * The popup is shown only for highlights created by the logged-in user. Anything thrown here,
     * such as a missing current highlight, is caught and logged.
     */
    @SuppressWarnings("ResourceType")
    public void showHighlightDialogWithRect() {
        try {
            mHighlightPopUpWindow.dismiss();

            mHighlightPopUp.setMode(isday, false);
            mHighlightPopUp.setOnEditMode(true);
            if(mCurrHighlightVO.getCreatedByUserVO() != null&&mCurrHighlightVO.getCreatedByUserVO().getUserID() == UserController.getInstance(getApplicationContext()).getUserVO().getUserID())
            {
                if (!mHighlightPopUpWindow.isShowing()) {

                    // The tap point is divided by the scale truncated to an int. For example, a
                    // scale of 2.75 divides by 2.
                    mHighlightPopUpWindow.showAtLocation(mAssetLayout,
                            Gravity.NO_GRAVITY, mTappedX/((int) scale), mTappedY/((int) scale));
                    mHighlightPopUp.setPenUISelection(mCurrHighlightVO.getIsImportant());

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called from the page script. The work is posted to the web view so fields and views are
     * touched on the UI thread.
     */
    @Override
    public void selectionRange(final String rangeObj) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                mRangeObj = rangeObj;
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(rangeObj);
                    // The script sends "start" and "end" as strings, so they are parsed to ints
                    // here.
                    mStartWordId = Integer.parseInt(jsonObject.getString("start"));
                    mEndWordId = Integer.parseInt(jsonObject.getString("end"));
                    mCurrHighlightVO.setStartWordId(mStartWordId);
                    mCurrHighlightVO.setEndWordId(mEndWordId);
                    mHandler.sendEmptyMessage(400);
                    // Runs after the word range is set, because the stored highlight needs both
                    // word ids.
                    saveHighlight();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void showNoteDialog() {
        try {


            if (mHighlightPopUp != null) {
                dismissHighlightPopUp();
            }
            if (notedealog != null && notedealog.isShowing()) {
                notedealog.dismiss();
            }

            if (!isFinishing()) {
                notedealog = new StickyNoteFactory().getStickyNoteDialog(this, R.style.DialogThemeTransparent, this, mCurrHighlightVO, false,true);
                if (notedealog != null) {
                    if (!isFinishing()) {
                        notedealog.show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void selectionRangeForNote(final String rangeObj,final String highlightedtxt) {

        webView.post(new Runnable() {

            @Override
            public void run() {
                mRangeObj = rangeObj;
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(rangeObj);
                    mStartWordId = Integer.parseInt(jsonObject.getString("start"));
                    mEndWordId = Integer.parseInt(jsonObject.getString("end"));
                    mCurrHighlightVO.setStartWordId(mStartWordId);
                    mCurrHighlightVO.setEndWordId(mEndWordId);
                    mCurrHighlightVO.setHighlightedText(highlightedtxt);
                    showNoteDialog();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void highlightedText(String highlightText) {
        if (mCurrHighlightVO != null) {
            mHighlightPopUp.setHighlightedText(highlightText);
            mCurrHighlightVO.setHighlightedText(highlightText.trim());
        }

        mHandler.sendEmptyMessage(403);
    }


    @Override
    public void highlightTextForNote(String highlightText) {
        mCurrHighlightVO.setHighlightedText(highlightText.trim());
        webView.post(new Runnable() {

            @Override
            public void run() {
                showNoteDialog();
            }
        });
    }

    /**
     * An id of -1 marks a highlight not yet in the database. It is inserted, and the returned row
     * id is kept so later saves take the update path.
     */
    public void saveHighlight() {
        //here 1st check  that does highlight previously exists or new one
        if (mCurrHighlightVO != null && mCurrHighlightVO.getId() == -1) {
            long highLightID = DatabaseManager.getInstance(this).insertHighlight(mCurrHighlightVO, GlobalDataHolder.getInstance().getBookVO().getBookId(), GlobalDataHolder.getInstance().getUserVO().getUserID());
            mCurrHighlightVO.setId((int) highLightID);
            PageVO pageVO = _currentPageVO;
            // A plain highlight is counted as important or normal. It is also counted as shared
            // when the first class has a non-empty share list. Highlights with note text go
            // through the note counters instead.
            if (mCurrHighlightVO.getNoteData().isEmpty()) {
                if (mCurrHighlightVO.getIsImportant()) {
                    pageVO.setTotalImpHightlightCreated(pageVO.getTotalImpHightlightCreated() + 1);
                } else {
                    pageVO.setTotalNormalHightlightCreated(pageVO.getTotalNormalHightlightCreated() + 1);
                }

                if (GlobalDataHolder.getInstance().getClassList() != null && GlobalDataHolder.getInstance().getClassList().size() > 0) {
                    if (!((UserClassVO) GlobalDataHolder.getInstance().getClassList().get(0)).getShareUserList().isEmpty()) {
                        if (mCurrHighlightVO.getIsImportant()) {
                            pageVO.setTotalImpHighlightsShared(pageVO.getTotalImpHighlightsShared() + 1);
                        } else {
                            pageVO.setTotalHighlightsShared(pageVO.getTotalHighlightsShared() + 1);
                        }
                    }
                }

            }
            else
            {
                setNoteCreatedSharedCount("add",mCurrHighlightVO);
            }

        }
        else {
            // An existing highlight gets a fresh timestamp and is marked unsynced. Its mode
            // becomes "M" only if it has a UGC id; otherwise the mode is left as it was.
            mCurrHighlightVO.setDateTime(Util.getDateTime());
            mCurrHighlightVO.setSyncStatus(false);
            if(mCurrHighlightVO.getUGCID()>0)
            {

                mCurrHighlightVO.setMode("M");
            }
            if (!mCurrHighlightVO.getNoteData().isEmpty()) {
                setNoteCreatedSharedCount("shared", mCurrHighlightVO);
            }

            DatabaseManager.getInstance(this).updateHighlight(mCurrHighlightVO, GlobalDataHolder.getInstance().getUserVO().getUserID());

        }
    }
    /**
     * Updates note counters on the current page. "add" counts a new note. "shared" counts a share,
     * plus a creation the first time a highlight gets a note. "deleted" counts a deletion. Any
     * other type changes nothing.
     */
    public void setNoteCreatedSharedCount(String type,HighlightVO data)
    {
        PageVO pageVO = this._currentPageVO;
        int currentNoteCount = pageVO.getTotalNotesCreated();
        int _totalNotesDeletedcount = pageVO.getTotalNotesDeleted();

        int currentNoteShareCount = pageVO.getTotalNotesShared();
        if(type.equals("add")){
            pageVO.setTotalNotesCreated(currentNoteCount+1);
            // A share is counted only when the note was not shared before and has at least one
            // recipient.
            if(!data.isNoteShared() && data.getUserShareColl().size()>0)
                pageVO.setTotalNotesShared(currentNoteShareCount+1);
        }
        else if(type.equals("shared")){
            if(!data.isNoteShared() && data.getUserShareColl().size()>0)
                pageVO.setTotalNotesShared(currentNoteShareCount+1);
            // The first-note flag is cleared once counted, so saving the same note again does not
            // add to the created count.
            if(data.isFirstHighlightNote()){
                pageVO.setTotalNotesCreated(currentNoteCount+1);
                data.setFirstHighlightNote(false);
            }
        }else if(type.equals("deleted")){
            if(currentNoteCount>=0) {

                currentNoteShareCount = currentNoteShareCount - 1;
                pageVO.setTotalNotesDeleted(_totalNotesDeletedcount+1);
                // The lowered share count is written back only while it stays above zero. For
                // example, 3 becomes 2, but 1 is left unchanged.
                if (currentNoteShareCount>0)
                {
                    pageVO.setTotalNotesShared(currentNoteShareCount);
                }

            }
        }
    }

    @Override
    public void noteloaded() {
       // These posts run in order on the UI thread: hide the loader, show the page, restore
       // position and bookmarks, then force a layout.
       webView.post(new Runnable() {
			
			@Override
			public void run() {
                mPageLoader.setVisibility(View.GONE);
			}
		});
        mPageLoader.post(new Runnable() {
            @Override
            public void run() {
                webView.setVisibility(View.VISIBLE);

            }
        });
        webView.post(new Runnable() {

            @Override
            public void run() {
                    try {
                        boolean ishr;
                        // Horizontal mode is passed to the script only when READER_ORIENTATION is
                        // 0.
                        if(Util.READER_ORIENTATION!=0)
                            ishr=false;
                        else
                         ishr=true;
                        if (isfixedlayout) {
                            webView.setSelected(true);
                        }

                        // With a saved "page", the reader jumps there. With no saved data at all,
                        // the first-open view is shown. Saved data without "page" triggers
                        // neither.
                        if (lastvisitedData != null && lastvisitedData.has("page")) {

                            engine.run(JSUtils.buildMethodInvoke("jumptolastVisitedPage", lastvisitedData.get("page").toString(),ishr));

                        } else if (lastvisitedData == null) {

                                webView.post(new Runnable() {

                                    @Override
                                    public void run() {

                                        engine.run(JSUtils.buildMethodInvoke("Visibilityforfirstbook"));

                                    }
                                });

                        }
                        addBookMarkAnchor();
                        getEpubBookMarkDataFromDB();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }



                try {
                    if (GlobalDataHolder.getInstance().isEPubFixedLayout()==false) {

                        // Only reflowable books scroll to the end of the previous chapter. The
                        // flag is reset so this applies to a single chapter load.
                        engine.run(JSUtils.buildMethodInvoke("PrevPageScroll", PrevChapter));
                        PrevChapter=false;
                    }
                    webView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.setVisibility(View.VISIBLE);
                webView.requestLayout();
            }
        });
    }



    @Override
    public void selectionText(final String serachtext) {
        webView.post(new Runnable() {

            @Override
            public void run() {
                onSerach(serachtext);
            }
        });
    }

    @Override
    public void onPageLoaded() {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                webViewZoomed = false;
                webView.post(new Runnable() {

                    @Override
                    public void run() {

                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(PlayerActivity.this);
                        String fontSize = pref.getString("font_size", "mediumFont");
                        String dayNightMode = pref.getString("day_night_mode", "Day");
                        // The day or night mode from preferences is applied on every page load.
                        engine.run(JSUtils.buildMethodInvoke("changeMode", dayNightMode));

                        // Fixed-layout books always use the script's large font. Reflowable books
                        // map the font preference to a text zoom percentage: small 150, medium
                        // 300, large 450, x-large 600. An unknown value leaves the zoom unchanged.
                        if (isfixedlayout){
                            engine.run(JSUtils.buildMethodInvoke("setReaderFont", "largeFont", ""));
                        }else {if (!fontSize.equalsIgnoreCase("")) {
                            if (fontSize.equalsIgnoreCase("smallFont")) {
                                webView.getSettings().setTextZoom(150);
                            } else if (fontSize.equalsIgnoreCase("mediumFont")) {
                                webView.getSettings().setTextZoom(300);
                            } else if (fontSize.equalsIgnoreCase("largeFont")) {
                                webView.getSettings().setTextZoom(450);
                            } else if (fontSize.equalsIgnoreCase("xlargeFont")) {
                                webView.getSettings().setTextZoom(600);
                            }
                        }}

                        // The page count is always requested. The last-visited anchor is added
                        // after it only when a saved page exists.
                        if (lastvisitedData != null && lastvisitedData.has("page")) {
                            try {
                                engine.run(JSUtils.buildMethodInvoke("getPageCount"));
                                engine.run(JSUtils.buildMethodInvoke("addlastVisitedAnchor", lastvisitedData.get("page").toString()));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else
                            engine.run(JSUtils.buildMethodInvoke("getPageCount"));
                    }

                });
            }

        });


    }
    @Override
    protected void onDestroy() {
        // Temporary decrypted files are removed before the activity is torn down.
        removeEncryptedFiles();
        super.onDestroy();
    }


    @Override
    protected void onStop() {

        Log.d("destroy", "destroy");


        super.onStop();
    }
    @Override
    protected void onPause() {
        Log.d("onpause", "onpause");
        // The engine exists only after the book is set up. Until then, media and the script are
        // left alone on pause.
        if (engine != null) {
            stopAudioVideo();

            engine.run(JSUtils.buildMethodInvoke("stringRet", isHrmode));
            webView.setVisibility(View.VISIBLE);

        }

        super.onPause();
    }

    private void settingActivity() {
        // requestWindowFeature must be called before setContentView, so this has to run before any
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


    }
    @Override
    protected void onResume() {
        try {
                    webView.setVisibility(View.VISIBLE);
           }
        catch (Exception e){
            e.printStackTrace();
        }
        // If the storage permission was refused earlier, the user is told and the reader closes.
        // super.onResume is still called, as the framework requires.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, getResources().getString(R.string.permission_never_ask_msg), Toast.LENGTH_LONG).show();
            finish();
        }
        super.onResume();
    }

    private void hideActionPanels() {
        // This toggles the top bar and moves the bottom bar by 90 pixels. The bottom bar always
        // ends up invisible either way.
        if (mTopBar.isShown()) {

            unselectIcons();
             mTopBar.animate().translationY(-90.f).setInterpolator(
                     new AccelerateInterpolator()).start();
             ((LinearLayout) findViewById(R.id.bottomholder)).animate().translationY(90.f).setInterpolator(
                     new AccelerateInterpolator()).start();
            mTopBar.setVisibility(View.INVISIBLE);

        }else{
            mTopBar.animate().translationY(0.f).setInterpolator(
                    new AccelerateInterpolator()).start();
            ((LinearLayout) findViewById(R.id.bottomholder)).animate().translationY(-90.f).setInterpolator(
                    new AccelerateInterpolator()).start();
        }
        ((LinearLayout) findViewById(R.id.bottomholder)).setVisibility(View.INVISIBLE);
    }

    /**
     * Toolbar child views that are put back when the settings panel in the toolbar is closed.
     */
    private ArrayList<View> views;
    @Override
    public void onTapConfirm() {

     if (mTopBar.isShown())
        {
         // dismissAllowingStateLoss is used because a tap can arrive after the state has already
         // been saved.
         if (mDialogForMydata != null && mDialogForMydata.isVisible()) {
             mDialogForMydata.dismissAllowingStateLoss();

         }
         if(mDialogForToc != null && mDialogForToc.isVisible()){
            mDialogForToc.dismissAllowingStateLoss();

        }
         hideActionPanels();

        }
        else if (mTopBar.getChildAt(0).findViewById(R.id.settingdividerID) != null) {
            mTopBar.removeAllViews();
            RelativeLayout relative = new RelativeLayout(this.getApplicationContext());

            for (int i = 0; i < views.size(); i++) {
                if (views.get(i) != null) {
                    // Each view is first detached from its current parent, since adding a view
                    // that still has a parent throws IllegalStateException.
                    ViewGroup parent = ((ViewGroup) views.get(i).getParent());
                    if (parent != null) {
                        parent.removeView(views.get(i));
                    }
                }

                relative.addView(views.get(i));
            }
            Utils.hideKeyboard(this);
            mTopBar.addView(relative);
        }
        else {
            showToolbars();
        }
    }

    private void showToolbars() {
        mTopBar.animate().translationY(0.f)
                .setInterpolator(new DecelerateInterpolator()).start();
        mTopBar.setVisibility(View.VISIBLE);
                ((RelativeLayout) findViewById(R.id.kitaboologo)).setVisibility(View.VISIBLE);

        ((LinearLayout) findViewById(R.id.bottomholder)).animate().translationY(0.f)
                .setInterpolator(new DecelerateInterpolator()).start();
        ((LinearLayout) findViewById(R.id.bottomholder)).setVisibility(View.VISIBLE);

    }
}
