package com.rentalio.epubreader;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.rentalio.epubreader.customview.EnterpriseStickyNoteShareDialog;
import com.rentalio.epubreader.customview.HighLightPopUp;
import com.rentalio.epubreader.customview.MobileStickyNoteShareLayout;
import com.rentalio.epubreader.customview.StickyNoteFactory;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.HighlightVO;
import com.rentalio.epubreader.datamodel.PageVO;
import com.rentalio.epubreader.interfaces.NavigationAndRefreshListener;
import com.rentalio.epubreader.interfaces.OnTocItemClick;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reader screen that joins the page web view, the highlight pop-up, sticky-note dialogs and the
 * note-sharing panel. mCurrHighlightVO is the highlight being acted on. It is set when a highlight
 * is tapped or created, and cleared after delete, save or cancel.
 */
public class PlayerActivity extends AppCompatActivity implements Constants, OnTocItemClick, HighLightPopUp.IHighlightPopUpCallBack, IStickyNoteListener, IStickyNoteShareSettingListener, EpubPageEvent, View.OnClickListener, NavigationAndRefreshListener, ITouchCallBack, SearchView.OnQueryTextListener, OnPagination, DialogInterface.OnDismissListener {


    private View mShareSettingView;
    private HighlightVO mCurrHighlightVO = null;

    private HighLightPopUp mHighlightPopUp;

    private PageVO _currentPageVO;

    private JavaScriptExecutor engine;

    //dialogs
    private Dialog notedealog;

    private String highlightName;

    //editable highlight
    private boolean noteClicked = false;
    private int mStartWordId = -1;
    private int mEndWordId = -1;
    private String mNoteData;
    private String mRangeObj;
    private boolean mIsImportant;
    private Timer timer;
    private String textforpopupopen;

    private EpubWebView webView;
    private int posLeft;
    private int posTop;

    private boolean highlightbool;
    private int mTappedX;

    Handler mHandler;

    @Override
    public void highlightTaped(String text, String startIdValue, String endIdValue, int left, int top) {
        final String startId = startIdValue;
        final String endId = endIdValue;
        final int x = left;
        final int y = top;
        // Web view callbacks may arrive off the main thread, so all state changes and pop-up
        // updates are posted to the web view's thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                highlightedText = text;
                textforpopupopen = text;
                mHighlightPopUp.setOnEditMode(true);
                mHighlightPopUp.setHighlightedText(highlightedText);
                mHandler.sendEmptyMessage(402);
                // A non-numeric start or end id throws NumberFormatException here, inside the
                // posted runnable.
                int _highLightCount =  DatabaseManager.getInstance(PlayerActivity.this).getHighlightByID(Integer.parseInt(startId), Integer.parseInt(endId),
                        GlobalDataHolder.getInstance().getBookVO().getBookId(),
                        GlobalDataHolder.getInstance().getUserVO().getUserID(),
                        _currentPageVO.getChapterindex()).size();

                // When more than one stored highlight matches the same word range, the second one
                // is used; otherwise the only one is used. With no match, the previous
                // mCurrHighlightVO is left as it was.
                if (_highLightCount > 0){
                    if (_highLightCount > 1){
                        mCurrHighlightVO = DatabaseManager.getInstance(PlayerActivity.this).
                                getHighlightByID(Integer.parseInt(startId),
                                        Integer.parseInt(endId),
                                        GlobalDataHolder.getInstance().getBookVO().getBookId(),
                                        GlobalDataHolder.getInstance().getUserVO().getUserID(),
                                        _currentPageVO.getChapterindex()).get(1);                    }
                    else {
                        mCurrHighlightVO = DatabaseManager.getInstance(PlayerActivity.this).
                                getHighlightByID(Integer.parseInt(startId),
                                        Integer.parseInt(endId),
                                        GlobalDataHolder.getInstance().getBookVO().getBookId(),
                                        GlobalDataHolder.getInstance().getUserVO().getUserID(),
                                        _currentPageVO.getChapterindex()).get(0);
                    }
                }

                // On mobile the tap point is used as reported. Otherwise it is scaled by screen
                // density and raised 100 px, e.g. density 2 with x=150, y=200 gives 300, 300.
                if (Utils.isMobile(PlayerActivity.this)) {
                    mTappedX = x;
                    mTappedY = y;
                } else {
                    mTappedX =  (int) (x * (getResources().getDisplayMetrics().density));
                    mTappedY =  (int) (y * (getResources().getDisplayMetrics().density))- 100;
                }
            }
        });

    }

    private int mTappedY;

    @Override
    public void noteTaped(String startIdValue,String endIdValue) {
        final String startId = startIdValue;
        final String endId = endIdValue;

        webView.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<HighlightVO> highlightVOs = DatabaseManager.getInstance(PlayerActivity.this).
                        getHighlightByID(
                                Integer.parseInt(startId),
                                Integer.parseInt(endId),
                                GlobalDataHolder.getInstance().getBookVO().getBookId(),
                                GlobalDataHolder.getInstance().getUserVO().getUserID(),
                                _currentPageVO.getChapterindex());

                // Same pick rule as highlightTaped: the second match when there are several. The
                // note dialog opens only when a stored highlight matches.
                if (highlightVOs.size() > 0){
                    mCurrHighlightVO = highlightVOs.get(0);
                    if (highlightVOs.size() > 1){
                        mCurrHighlightVO = highlightVOs.get(1);
                    }
                    showNoteDialog();
                }
            }
        });


    }

    String highlightedText;
    @Override
    public void selectionRect(String text, float left, float top, float right, float bottom, float width, float height) {
        Log.i("on selection",left + " " + top + " " +  right + " "  + bottom);
        final float finalLeft = left;
        final float finalTop = top;
        final float finalHeight = height;
        final String finalText = text;
        webView.post(new Runnable() {
            @Override
            public void run() {
                highlightbool = true;
                highlightedText = finalText;
                mHighlightPopUp.setHighlightedText(highlightedText);
                DisplayMetrics metrics = PlayerActivity.this.getResources().getDisplayMetrics();
                int devWidth = metrics.widthPixels;
                int devHeight = metrics.heightPixels;
                // selection taller than the screen: center the menu
                if (devHeight < (int) (finalHeight * (getResources().getDisplayMetrics().density))) {
                    posLeft = devWidth/2;
                    posTop = devHeight/2;
                }
                else {
                    if (Utils.isMobile(PlayerActivity.this)) {
                        posLeft = (int) finalLeft;
                        posTop = (int) finalTop;
                    } else {
                        posLeft =  (int) (finalLeft * (getResources().getDisplayMetrics().density));
                        posTop =  (int) (finalTop * (getResources().getDisplayMetrics().density)) - 100;
                    }
                }
                // Restarts a 200 ms delay so that only the last of several quick selection
                // callbacks sends message 409. A cancelled Timer cannot schedule again, so a new
                // one is created. timer must already exist on the first call.
                timer.cancel();
                timer = new Timer();
                MyTimerTask task1TimerTask = new MyTimerTask();
                timer.schedule(task1TimerTask, 200);

            }
        });

    }


    @Override
    public void penClicked(boolean isImportant) {
        noteClicked = false;
        // With no current highlight, a new unsynced one in mode "N" is built from the current
        // chapter and selection and not saved yet. An existing one only has its importance changed
        // and is saved at once.
        if (mCurrHighlightVO == null) {
            mCurrHighlightVO = new HighlightVO();
            mIsImportant = isImportant;
            mCurrHighlightVO.setImportant(isImportant);
            mCurrHighlightVO.setChapterId( _currentPageVO.getChapterindex());
            mCurrHighlightVO.setChapterName(_currentPageVO.getChaptertittle());
            mCurrHighlightVO.setDateTime(Util.getDateTime());
            mCurrHighlightVO.setFolioID("" + _currentPageVO.getChapterindex());
            mCurrHighlightVO.setMode("N");
            mCurrHighlightVO.setSyncStatus(false);
            mCurrHighlightVO.setCreatedByUserVO(GlobalDataHolder.getInstance().getUserVO());
            mCurrHighlightVO.setCommentVos(new ArrayList<>());
            mCurrHighlightVO.setActionTakenStatus("Y");
            mCurrHighlightVO.setSharedDataChanged(false);
            mCurrHighlightVO.setHighlightedText(highlightedText);
            mHandler.sendEmptyMessage(408);
        } else {
            mStartWordId = mCurrHighlightVO.getStartWordId();
            mEndWordId = mCurrHighlightVO.getEndWordId();
            mCurrHighlightVO.setImportant(isImportant);
            mIsImportant = isImportant;
            mNoteData = mCurrHighlightVO.getNoteData();
            saveHighlight();
            mHandler.sendEmptyMessage(403);
        }
        // mCurrHighlightVO is always set by this point, so the pop-up always switches to edit
        // mode.
        if (mCurrHighlightVO != null) {
            mHighlightPopUp.setOnEditMode(true);
        }
    }

    @Override
    public void noteClicked() {
        noteClicked = true;
        // A new note starts as an unsaved highlight. For an existing one, its word range is packed
        // for the handler as strings, e.g. {"start":"12","end":"40"}.
        if (mCurrHighlightVO == null) {
            mCurrHighlightVO = new HighlightVO();
            mCurrHighlightVO.setChapterId( _currentPageVO.getChapterindex());
            mCurrHighlightVO.setChapterName(_currentPageVO.getChaptertittle());
            mCurrHighlightVO.setDateTime(Util.getDateTime());
            mCurrHighlightVO.setFolioID("" + _currentPageVO.getChapterindex());
            mCurrHighlightVO.setMode("N");
            mCurrHighlightVO.setSyncStatus(false);
            mCurrHighlightVO.setCreatedByUserVO(GlobalDataHolder.getInstance().getUserVO());
            mCurrHighlightVO.setCommentVos(new ArrayList<>());
            mCurrHighlightVO.setActionTakenStatus("Y");
            mCurrHighlightVO.setSharedDataChanged(false);
            mHandler.sendEmptyMessage(407);
        } else {
            mStartWordId = mCurrHighlightVO.getStartWordId();
            mEndWordId = mCurrHighlightVO.getEndWordId();
            mIsImportant = mCurrHighlightVO.getIsImportant();
            mNoteData = mCurrHighlightVO.getNoteData();
            JSONObject rangeObj = new JSONObject();
            try {
                rangeObj.put("start", "" + mStartWordId);
                rangeObj.put("end", "" + mEndWordId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mRangeObj = rangeObj.toString();
            mHandler.sendEmptyMessage(405);
        }
        // Applies to both new and existing highlights; the cancel path resets it.
        mCurrHighlightVO.setFirstHighlightNote(true);

    }

    @Override
    public void deleteCicked() {
        DialogUtils.showYesNoAlert(mCurrHighlightVO,this,
                getResources().getString(R.string.delete_note_title),
                getResources().getString(R.string.alert_highlight_delete_message),
                new OnDialogYesNoActionListner() {
                    @Override
                    public void onPostiveClick(Object params) {
                        if (mCurrHighlightVO != null) {
                            mStartWordId = mCurrHighlightVO.getStartWordId();
                            mEndWordId = mCurrHighlightVO.getEndWordId();
                            // An id of -1 means nothing is stored, so only the drawn mark is
                            // removed. The clear call gets the range as "start_end", e.g. "12_40".
                            if (mCurrHighlightVO.getId() != -1) {
                                deleteHighlight();
                            }
                            String start_end = mStartWordId + "_" + mEndWordId;
                            String job = JSUtils.buildMethodInvoke("clearHighlight", start_end);
                            engine.run(job);
                            mCurrHighlightVO = null;
                            // Reset so later actions do not reuse the deleted range.
                            mStartWordId = -1;
                            mEndWordId = -1;
                        }
                        dismissHighlightPopUp();
                    }

                    @Override
                    public void onNegativeClick(Object params) {

                    }
                });
    }


    @Override
    public void searchClick(String word) {
        // Prefers the text of the tapped highlight. Otherwise the current selection is searched
        // and then cleared so it is not searched again.
        if (mCurrHighlightVO != null && !mCurrHighlightVO.getHighlightedText().isEmpty()){
            onSerach(mCurrHighlightVO.getHighlightedText());
        }else {
            onSerach(highlightedText);
            highlightedText = "";
        }
    }
    @Override
    public void searchOnHighlightClicked(String highlightedText) {
        onSerach(highlightedText);
    }

    @Override
    public void onStickyNoteDialogDeleteClick() {
        DialogUtils.showYesNoAlert(mCurrHighlightVO,this,
                getResources().getString(R.string.delete_note_title),
                getResources().getString(R.string.delete_note_message),
                new OnDialogYesNoActionListner() {

                    @Override
                    public void onPostiveClick(Object object) {
                        // Assumes mCurrHighlightVO is still set when the user confirms.
                        if (mCurrHighlightVO.getId() != -1) {
                            deleteHighlight();
                        }
                        mStartWordId = mCurrHighlightVO.getStartWordId();
                        mEndWordId = mCurrHighlightVO.getEndWordId();
                        // highlightName is set before message 404 is sent, so the name is in place
                        // when the handler reads it, after mCurrHighlightVO has been cleared.
                        highlightName = mStartWordId + "_" + mEndWordId;
                        mHandler.sendEmptyMessage(404);
                        mCurrHighlightVO = null;
                        dismissNoteDialog();
                    }

                    @Override
                    public void onNegativeClick(Object object) {

                    }
                });

    }

    /******
     * Delete Highlight from Database
     */
    public void deleteHighlight() {
        // Records with a UGCID above zero are kept, marked "D", unsynced and re-stamped instead of
        // removed; all others are deleted from the database. getNoteData() must not be null.
        if (mCurrHighlightVO.getUGCID() > 0) {
            mCurrHighlightVO.setDateTime(Util.getDateTime());
            mCurrHighlightVO.setSyncStatus(false);
            mCurrHighlightVO.setMode("D");
            DatabaseManager.getInstance(PlayerActivity.this).updateHighlight(mCurrHighlightVO, GlobalDataHolder.getInstance().getUserVO().getUserID());
            // Page counters change only for plain highlights without note text. Shared counts are
            // lowered but never below zero.
            if (mCurrHighlightVO.getNoteData().isEmpty())
            {
                if (mCurrHighlightVO.getIsImportant()) {
                    _currentPageVO.setTotalImpHightlightDeleted(_currentPageVO.getTotalImpHightlightDeleted() + 1);
                } else {
                    _currentPageVO.setTotalNormalHightlightDeleted(_currentPageVO.getTotalNormalHightlightDeleted() + 1);
                }
                if (mCurrHighlightVO.getIsImportant()) {
                    if (_currentPageVO.getTotalImpHighlightsShared() > 0) {
                        _currentPageVO.setTotalImpHighlightsShared(_currentPageVO.getTotalImpHighlightsShared() - 1);
                    }
                } else {
                    if (_currentPageVO.getTotalHighlightsShared() > 0) {
                        _currentPageVO.setTotalHighlightsShared(_currentPageVO.getTotalHighlightsShared() - 1);
                    }
                }
            }
        } else {
            DatabaseManager.getInstance(PlayerActivity.this).deleteHighlight(mCurrHighlightVO);
        }
    }

    @Override
    public void onStickyNoteDialogCancelClick() {
        // Clears the first-note flag set by noteClicked before the reference is dropped.
        mCurrHighlightVO.setFirstHighlightNote(false);
        dismissNoteDialog();
        mCurrHighlightVO = null;
    }

    @Override
    public void onStickyNoteDialogShareClick(String noteData, RelativeLayout containerLayout) {
        // A note of only whitespace is rejected and nothing is changed.
        if (!TextUtils.isEmpty(noteData.trim())) {
            mCurrHighlightVO.setNoteData(noteData);

            // Non-important notes are given the first highlight colour, with a "#" prefix added to
            // the resource value.
            if (!mCurrHighlightVO.getIsImportant()) {
                mCurrHighlightVO.setColor("#" + getResources().getString(R.string.highlight_color_1));
            }
            // An empty class list shows the token-expired message and the sharing panel is not
            // opened.
            if (GlobalDataHolder.getInstance().getClassList().isEmpty()) {
                com.rentalio.epubreader.Utility.DialogUtils.displayToast(this, getResources().getString(R.string.server_token_expired_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
            } else {
                mSharingLayoutContainer = containerLayout;
                openSharingScreen();
            }
        } else {
            com.rentalio.epubreader.Utility.DialogUtils.displayToast(this, getResources().getString(R.string.note_empty_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }


    @Override
    public void onStickyNoteDialogSaveClick(String noteData, boolean isImportant) {
        // The word range is copied before saving and drawing because drawHighlight reads
        // mStartWordId and mEndWordId. mCurrHighlightVO is cleared only after both.
        mStartWordId = mCurrHighlightVO.getStartWordId();
        mEndWordId = mCurrHighlightVO.getEndWordId();

        mCurrHighlightVO.setNoteData(noteData.trim());
        mNoteData = mCurrHighlightVO.getNoteData();
        mCurrHighlightVO.setImportant(isImportant);
        mIsImportant = isImportant;

        saveHighlight();
        drawHighlight();
        dismissNoteDialog();
        mCurrHighlightVO = null;
    }

    public void dismissNoteDialog() {
        // Setting the field to null makes a second call do nothing. The highlight pop-up is
        // dismissed only when a note dialog was open.
        if (notedealog != null) {
            notedealog.dismiss();
            notedealog = null;
            dismissHighlightPopUp();
        }
    }

    /**
     * Runs on the Timer's own thread, so it only sends a message to mHandler and does not touch
     * views.
     */
    private class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            mHandler.sendEmptyMessage(409);
        }
    }

    public void drawHighlight() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("start", "" + mStartWordId);
            jsonObj.put("end", "" + mEndWordId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stores the range for the handler of message 400, e.g. {"start":"12","end":"40"}.
        mRangeObj = jsonObj.toString();
        mHandler.sendEmptyMessage(400);
    }

    private RelativeLayout mSharingLayoutContainer;
    public void openSharingScreen() {
        Animation inFromRight = AnimationUtils.loadAnimation(PlayerActivity.this, R.anim.in_from_right);
        inFromRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

        // The settings view is built once per container and reused on later openings.
        if (mSharingLayoutContainer.getChildCount() == 0) {
            mShareSettingView = new StickyNoteFactory().getStickyNoteShareSettingsScreen(PlayerActivity.this, PlayerActivity.this, mCurrHighlightVO);
            mSharingLayoutContainer.addView(mShareSettingView);
        }
        String strPlayerType = Util.getSharedPreferenceStringValue(this, "myPrefs", "player_type", "");

        // Only the "mobile" and "tabenterprise" player types reset the reused view. Any other
        // value skips the reset.
        if (strPlayerType.equalsIgnoreCase("mobile")) {
            ((MobileStickyNoteShareLayout) mShareSettingView).resetEnable();
        } else if (strPlayerType.equalsIgnoreCase("tabenterprise")) {
            ((EnterpriseStickyNoteShareDialog) mShareSettingView).resetEnable();
        }
        mShareSettingView.startAnimation(inFromRight);
        mSharingLayoutContainer.setVisibility(View.VISIBLE);
    }

    public void closeSharingScreen() {
        Animation outToRight = AnimationUtils.loadAnimation(PlayerActivity.this, R.anim.out_to_right);
        // Does nothing if the sharing view was never created.
        if (mShareSettingView != null) {

            outToRight.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The container is hidden only when the slide-out ends, so the animation stays
                    // visible.
                    mSharingLayoutContainer.setVisibility(View.GONE);
                }
            });
            mShareSettingView.startAnimation(outToRight);
        }
    }

    @Override
    public void onStickyNoteShareSettingCancelClick() {
        closeSharingScreen();
    }

}
