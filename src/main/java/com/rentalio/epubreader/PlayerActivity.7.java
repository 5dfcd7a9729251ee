package com.rentalio.epubreader;

import android.animation.Animator;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.OnPagination;
import com.handmark.pulltorefresh.library.extras.EpubPageEvent;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.ICallBacks.IStickyNoteListener;
import com.rentalio.epubreader.ICallBacks.IStickyNoteShareSettingListener;
import com.rentalio.epubreader.ICallBacks.ITouchCallBack;
import com.rentalio.epubreader.Utility.Constants;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Util;
import com.rentalio.epubreader.customview.HighLightPopUp;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.HighlightVO;
import com.rentalio.epubreader.datamodel.PageVO;
import com.rentalio.epubreader.datamodel.UserVO;
import com.rentalio.epubreader.interfaces.FetchSyncAdapterFinishListener;
import com.rentalio.epubreader.interfaces.NavigationAndRefreshListener;
import com.rentalio.epubreader.interfaces.OnTocItemClick;
import com.rentalio.epubreader.service.ServiceException;
import com.rentalio.epubreader.service.handler.BookBackgroundFetchUGCHandler;
import com.rentalio.epubreader.service.interfaces.IServiceResponse;
import com.rentalio.epubreader.service.request.FetchUGCRequest;
import com.rentalio.epubreader.service.request.SaveUGCRequest;
import com.rentalio.epubreader.service.response.FetchTeacherAnnotationsResponse;
import com.rentalio.epubreader.service.response.UGCSyncResponse;
import com.rentalio.epubreader.views.KitabooSearchView;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.services.handler.FetchTeacherAnnotationHandler;
import java.io.File;
import org.apache.commons.io.FilenameUtils;

public class PlayerActivity extends AppCompatActivity implements
        Constants, OnTocItemClick, HighLightPopUp.IHighlightPopUpCallBack,
        IStickyNoteListener, IStickyNoteShareSettingListener,
        EpubPageEvent, View.OnClickListener,
        NavigationAndRefreshListener, ITouchCallBack, SearchView.OnQueryTextListener, OnPagination, DialogInterface.OnDismissListener {


    /**
     * Static, so this listener and isSynching are shared by every PlayerActivity instance.
     */
    private static FetchSyncAdapterFinishListener mSyncAdapterFinishListener;
    private Button mSettingBtn;
    private TextView mResetLayout;
    private TextView mFontPercent;
    private TextView mFontDecrease;
    private TextView mFontIncrease;
    private TextView mDayMode;
    private TextView mNightMode;
    private Toolbar mTopBar;
    private TextView mModeHeader;
    private RelativeLayout mLayOver;
    private SharedPreferences pref;
    /**
     * Starts at level 3; setUPSettingLayout and setTabSettingLayout replace it with the level read
     * from the stored "font_size".
     */
    private int mFontSizeState = 3;
    private RelativeLayout mSettingLayout;
    private RelativeLayout mActionLayout;
    private RelativeLayout mTabSettingLayout;
    private RelativeLayout mTabActionLayout;
    private TextView mTabModeHeader;
    private TextView mTabResetLayout;
    private TextView mTabFontPercent;
    private TextView mTabFontDecrease;
    private TextView mTabFontIncrease;
    private TextView mTabDayMode;
    private TextView mTabNightMode;
    private boolean mSettingVisible = false;
    private KitabooSearchView mSearchView;
    private HighlightVO mCurrHighlightVO = null;
    public String mData;
    private HighLightPopUp mHighlightPopUp;

    BookVO bookVO;
    UserVO userVO;

    static boolean isSynching = false;
    Handler mHandler; 

       boolean isRequestSuccessful;

    String lastSyncedOn;

    // Puts each "_encrypt" copy back in place of its decrypted file
         private void removeEncryptedFiles() {
        for (String path : GlobalDataHolder.getInstance().getmPathEncrypts()) {
            File removeFile = new File(path);
            File freshFile = new File(path);
            // For a path such as "OEBPS/ch1.xhtml" the copy looked for is
            // "OEBPS/ch1_encrypt.xhtml"; a path with no such "_encrypt" twin is left as it is.
            File renameFile = new File(FilenameUtils.removeExtension(path) + "_encrypt." + FilenameUtils.getExtension(path));
            if (renameFile.exists()) {
                // The file at the original path is deleted before the rename so the "_encrypt"
                // copy can take its name.
                removeFile.delete();
                renameFile.renameTo(freshFile);
            }
        }
    }


     public void prefinish() {
        new PlayerActivity.FetchAndSaveUGCAsync().execute(false);

    }

    /**
     * The fetch request and, on success, the save request are executed and read back one after the
     * other on the calling thread.
     */
    public void fetchUGCService() {
        FetchUGCRequest fetchUGCRequest = new FetchUGCRequest(getApplicationContext(), bookVO, userVO, lastSyncedOn);
        try {
            fetchUGCRequest.getClient().execute(fetchUGCRequest.getRequestMethod());
            // mData holds the latest raw response; fetchUGCRequestCompleted overwrites it with the
            // save response.
            mData = fetchUGCRequest.getClient().getResponse();
             isRequestSuccessful = fetchUGCRequest.isRequestSuccessful(mData);
            if (isRequestSuccessful) {
                fetchUGCRequest.fillData(mData);
                UGCSyncResponse reponseObj = (UGCSyncResponse) fetchUGCRequest.getData();
                fetchUGCRequestCompleted(reponseObj, bookVO, userVO, lastSyncedOn);
            } else {
                fetchUGCRequest.fillError(mData);
                UGCSyncResponse reponseObj = (UGCSyncResponse) fetchUGCRequest.getData();
                fetchUGCRequestError(reponseObj.getErrorMessage());
            }
            // The listener runs after either the success or the error branch, and isSynching is
            // reset only when a listener is registered; if any earlier step throws, neither
            // happens.
            if (mSyncAdapterFinishListener != null) {
                mSyncAdapterFinishListener.onFetchSyncFinished();
                isSynching = false;
            }
        } catch (ServiceException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callSavePageTrackingData() {
        if (GlobalDataHolder.getInstance().getCurrentPageVO() != null
                && GlobalDataHolder.getInstance().getPageCollection() != null) {
            // Only null is checked, so the page collection must hold at least one page, because
            // its first page supplies the open timestamp; the global user and book must also be
            // set.
            DatabaseManager.getInstance(PlayerActivity.this).addUpdatePageTrackingData(
                    GlobalDataHolder.getInstance().getUserVO().getUserID(), 0L, GlobalDataHolder.getInstance().getCurrentPageVO(),
                    GlobalDataHolder.getInstance().getBookVO().getBookId(), ((PageVO) GlobalDataHolder.getInstance().getPageCollection().get(0)).getOpenTimeStamp());
        }
    }



     @Override
    public void onActionModeStarted(ActionMode mode) {
        // Clearing the menu and title removes the stock text-selection actions from the mode, and
        // the top bar is made unclickable while selection is active.
        mode.getMenu().clear();
        mode.setTitle("");
        mTopBar.setClickable(false);
        super.onActionModeStarted(mode);
    }

      private void setUPSettingLayout() {

        mDayMode.setTextColor(getResources().getColor(R.color.font_color));
        mFontIncrease.setTextColor(getResources().getColor(R.color.font_color));
        mFontDecrease.setTextColor(getResources().getColor(R.color.font_color));
        mFontDecrease.setBackgroundDrawable(Util.getRectAngleDrawable(getResources().getColor(R.color.font_background),
                new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, getResources().getColor(R.color.font_border)));
        mFontIncrease.setBackgroundDrawable(Util.getRectAngleDrawable(getResources().getColor(R.color.font_background),
                new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, getResources().getColor(R.color.font_border)));
        mNightMode.setTextColor(getResources().getColor(R.color.night_font_text));
        pref.edit();
        String mode = pref.getString("day_night_mode", "Day");
        String fontSize = pref.getString("font_size", "mediumFont");
        mFontSizeState = getprogress(fontSize);
        // Only the button at the reached end is disabled; nothing in this method re-enables a
        // button that was disabled earlier.
        if (mFontSizeState == 1) {
            mFontDecrease.setEnabled(false);
            mFontDecrease.setAlpha(0.5f);
            mFontDecrease.setTextColor(getResources().getColor(R.color.disabled_font_text));
        } else if (mFontSizeState == 4) {
            mFontIncrease.setEnabled(false);
            mFontIncrease.setAlpha(0.5f);
            mFontIncrease.setTextColor(getResources().getColor(R.color.disabled_font_text));
        }

        // The level is shown as a percentage in steps of 50: level 1 is 50%, 3 is 150% and 4 is
        // 200%.
        mFontPercent.setText(mFontSizeState * 50 + "%");

        // Any stored mode other than "Day", ignoring case, gets the night styling.
        if (mode.equalsIgnoreCase("Day")) {
            mActionLayout.setBackgroundColor(getResources().getColor(R.color.actionlayout_background));
            mFontPercent.setTextColor(getResources().getColor(R.color.font_color));
            mModeHeader.setTextColor(getResources().getColor(R.color.font_color));
            // Color.parseColor throws IllegalArgumentException if the user setting is not a valid
            // color string.
            mResetLayout.setTextColor(Color.parseColor(UserController.getInstance(getApplicationContext()).getUserSettings().get_reader_icon_color()));
            mResetLayout.setBackgroundColor(getResources().getColor(R.color.resetLayout_background));
            // The active mode's button gets a border in the reader icon color and the other button
            // a transparent border.
            mDayMode.setBackgroundDrawable(Util.getRectAngleDrawable(getResources().getColor(R.color.white),
                    new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, Color.parseColor(UserController.getInstance(getApplicationContext()).getUserSettings().get_reader_icon_color())));
            mNightMode.setBackgroundDrawable(Util.getRectAngleDrawable(getResources().getColor(R.color.black),
                    new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, Color.TRANSPARENT));

        } else {
            mActionLayout.setBackgroundColor(getResources().getColor(R.color.night_actionlayout_background));
            mFontPercent.setTextColor(getResources().getColor(R.color.night_font_text));
            mModeHeader.setTextColor(getResources().getColor(R.color.night_font_text));
            mResetLayout.setTextColor(Color.parseColor(UserController.getInstance(getApplicationContext()).getUserSettings().get_reader_icon_color()));
            mResetLayout.setBackgroundColor(getResources().getColor(R.color.night_resetLayout_background));
            mDayMode.setBackgroundDrawable(Util.getRectAngleDrawable(getResources().getColor(R.color.white),
                    new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, Color.TRANSPARENT));
            mNightMode.setBackgroundDrawable(Util.getRectAngleDrawable(getResources().getColor(R.color.black),
                    new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, Color.parseColor(UserController.getInstance(getApplicationContext()).getUserSettings().get_reader_icon_color())));
        }

    }

    /**
     * Applies the same styling as setUPSettingLayout to the mTab* views and also clears the
     * mTabSettingLayout background.
     */
    private void setTabSettingLayout() {

        mTabDayMode.setTextColor(getResources().getColor(R.color.font_color));
        mTabFontIncrease.setTextColor(getResources().getColor(R.color.font_color));
        mTabFontDecrease.setTextColor(getResources().getColor(R.color.font_color));
        mTabFontDecrease.setBackgroundDrawable(Util.getRectAngleDrawable(getResources().getColor(R.color.font_background),
                new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, getResources().getColor(R.color.font_border)));
        mTabFontIncrease.setBackgroundDrawable(Util.getRectAngleDrawable(getResources().getColor(R.color.font_background),
                new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, getResources().getColor(R.color.font_border)));
        mTabNightMode.setTextColor(getResources().getColor(R.color.night_font_text));
        pref.edit();
        String mode = pref.getString("day_night_mode", "Day");
        String fontSize = pref.getString("font_size", "mediumFont");
        mFontSizeState = getprogress(fontSize);
        if (mFontSizeState == 1) {
            mTabFontDecrease.setEnabled(false);
            mTabFontDecrease.setAlpha(0.5f);
            mTabFontDecrease.setTextColor(getResources().getColor(R.color.disabled_font_text));
        } else if (mFontSizeState == 4) {
            mTabFontIncrease.setEnabled(false);
            mTabFontIncrease.setAlpha(0.5f);
            mTabFontIncrease.setTextColor(getResources().getColor(R.color.disabled_font_text));
        }

        mTabFontPercent.setText(mFontSizeState * 50 + "%");

        if (mode.equalsIgnoreCase("Day")) {
            mTabActionLayout.setBackgroundColor(getResources().getColor(R.color.actionlayout_background));
            mTabFontPercent.setTextColor(getResources().getColor(R.color.font_color));
            mTabModeHeader.setTextColor(getResources().getColor(R.color.font_color));
            mTabResetLayout.setTextColor(Color.parseColor(UserController.getInstance(getApplicationContext()).getUserSettings().get_reader_icon_color()));
            mTabResetLayout.setBackgroundColor(getResources().getColor(R.color.resetLayout_background));
            mTabDayMode.setBackgroundDrawable(Util.getRectAngleDrawable(getResources().getColor(R.color.white),
                    new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, Color.parseColor(UserController.getInstance(getApplicationContext()).getUserSettings().get_reader_icon_color())));
            mTabNightMode.setBackgroundDrawable(Util.getRectAngleDrawable(getResources().getColor(R.color.black),
                    new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, Color.TRANSPARENT));

        } else {
            mTabActionLayout.setBackgroundColor(getResources().getColor(R.color.night_actionlayout_background));
            mTabFontPercent.setTextColor(getResources().getColor(R.color.night_font_text));
            mTabModeHeader.setTextColor(getResources().getColor(R.color.night_font_text));
            mTabResetLayout.setTextColor(Color.parseColor(UserController.getInstance(getApplicationContext()).getUserSettings().get_reader_icon_color()));
            mTabResetLayout.setBackgroundColor(getResources().getColor(R.color.night_resetLayout_background));
            mTabDayMode.setBackgroundDrawable(Util.getRectAngleDrawable(getResources().getColor(R.color.white),
                    new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, Color.TRANSPARENT));
            mTabNightMode.setBackgroundDrawable(Util.getRectAngleDrawable(getResources().getColor(R.color.black),
                    new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, Color.parseColor(UserController.getInstance(getApplicationContext()).getUserSettings().get_reader_icon_color())));
        }

        mTabSettingLayout.setBackgroundColor(Color.TRANSPARENT);

    }


    // Maps the font size level (1-4) to its CSS font class
    private String getFontClass(int progress) {
        // Levels outside 1 to 4 fall back to "mediumFont".
        String fontSize = "mediumFont";

        if (progress == 1) {
            fontSize = "smallFont";
        } else if (progress == 2) {
            fontSize = "mediumFont";
        } else if (progress == 3) {
            fontSize = "largeFont";
        } else if (progress == 4) {
            fontSize = "xLargeFont";
        }

        return fontSize;
    }

    public void showSettingLayout() {
        try {
            mSettingVisible = true;
            mSettingLayout.setVisibility(View.VISIBLE);
            mLayOver.setVisibility(View.VISIBLE);
            // The panel starts one full height above its resting place so it slides down into
            // view; if it has not been laid out yet its height is 0 and it appears without
            // sliding.
            mSettingLayout.setTranslationY(-mSettingLayout.getHeight());
            mSettingLayout.animate()
                    .translationY(0).setDuration(500)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            // The settings button is blocked while the panel moves so a second tap
                            // cannot start the opposite animation midway.
                            mSettingBtn.setClickable(false);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            mSettingBtn.setClickable(true);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideSettingLayout() {
        try {
            mSettingBtn.setSelected(false);
            mSettingBtn.setTextColor(Color.parseColor(UserController.getInstance(getApplicationContext()).getUserSettings().get_reader_icon_color()));
            // The flag turns false at once, while the panel still takes 500 ms to slide out.
            mSettingVisible = false;
            mSettingLayout.animate().translationY(-mSettingLayout.getHeight()).setDuration(500)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            mSettingBtn.setClickable(false);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            mSettingLayout.setVisibility(View.GONE);
                            // The view's animator keeps its listener for later animate() calls, so
                            // it is cleared here to keep this end action off later animations of
                            // the panel.
                            mSettingLayout.animate().setListener(null);
                            mLayOver.setVisibility(View.GONE);
                            mSettingBtn.setClickable(true);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mSearchView != null && mSearchView.getVisibility() == View.VISIBLE) {
                mSearchView.invalidate();
            }
        } catch (Exception e) {
            if (mSearchView == null) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns "" when the global user or book is missing; the IDs are narrowed to int for the
     * lookup.
     */
    private String getLastVisitedPageID() {

        String pageID = "";
        if (GlobalDataHolder.getInstance().getUserVO() != null && GlobalDataHolder.getInstance().getBookVO() != null) {
            pageID = DBController.getInstance(this).getManager().getLastVisitedPageIDForEpub((int) GlobalDataHolder.getInstance().getUserVO().getUserID(), (int) GlobalDataHolder.getInstance().getBookVO().getBookId());
        }
        return pageID;
    }

    /**
     * Writes nothing and returns false when the user or book is missing or pageID is empty; pageID
     * must be non-null once both are set.
     */
    private boolean setLastVisitedPageID(String pageID) {

        boolean wasPageUpdated = false;
        if (GlobalDataHolder.getInstance().getUserVO() != null && GlobalDataHolder.getInstance().getBookVO() != null && !pageID.isEmpty()) {
            wasPageUpdated = DBController.getInstance(this).getManager().setLastVisitedPageIDForEpub(pageID, (int) GlobalDataHolder.getInstance().getUserVO().getUserID(),
                    (int) GlobalDataHolder.getInstance().getBookVO().getBookId());
        }
        return wasPageUpdated;
    }


    private void fetchUGCTeacherRequestCompleted(FetchTeacherAnnotationsResponse response, BookVO bookVO, UserVO userVO, String lastSyncedOn) throws Exception {

        // A null response is ignored; otherwise the teacher annotations are stored for this book
        // and user.
        if (response != null) {
            FetchTeacherAnnotationsResponse responseObj = (FetchTeacherAnnotationsResponse) response;

            FetchTeacherAnnotationHandler fetchTeacherAnnotationHandler = new FetchTeacherAnnotationHandler(getApplicationContext());
            fetchTeacherAnnotationHandler.handleResponse(bookVO.getBookId(), userVO.getUserID(), responseObj.getListOfAnnotataion());

        }
    }

   /**
    * The fetched items are stored first and only then is the local upload payload built; a null
    * response does nothing.
    */
   public void fetchUGCRequestCompleted(IServiceResponse response, BookVO bookVO, UserVO userVO, String lastSyncedOn) throws Exception {
        if (response != null) {
            UGCSyncResponse responseObj = (UGCSyncResponse) response;

            new BookBackgroundFetchUGCHandler(getApplicationContext()).handleResponse(bookVO.getBookId(), userVO, responseObj.getListOfData());
            SaveUGCRequest saveUGCRequest = new SaveUGCRequest(getApplicationContext(), bookVO, userVO, false, lastSyncedOn);
            String strJson = saveUGCRequest.getJSONUGCSyncString(bookVO, userVO.getUserID(), false, lastSyncedOn);
            // An empty upload payload skips the save round trip and goes straight to
            // fetchCollabData.
            if (!TextUtils.isEmpty(strJson)) {
                saveUGCRequest.getClient().execute(saveUGCRequest.getRequestMethod());

                mData = saveUGCRequest.getClient().getResponse();

                isRequestSuccessful = saveUGCRequest.isRequestSuccessful(mData);

                if (isRequestSuccessful) {
                    saveUGCRequest.fillData(mData);
                    UGCSyncResponse reponseObj = (UGCSyncResponse) saveUGCRequest.getData();
                    saveUGCRequestCompleted(reponseObj);
                } else {
                    saveUGCRequest.fillError(mData);
                    UGCSyncResponse data = (UGCSyncResponse) saveUGCRequest.getData();
                    saveUGCRequestError();
                }

            } else {
                fetchCollabData();
            }
        }
    }



    @Override
    public void textHighlighted(String text) {
        // The trimmed text reaches the popup and the current highlight only while a highlight is
        // in progress, but the handler message is sent either way, so mHandler must be set.
        if (mCurrHighlightVO != null) {
            if (mHighlightPopUp != null) {
                mHighlightPopUp.setHighlightedText(text.trim());
            }
            mCurrHighlightVO.setHighlightedText(text.trim());
        }
        mHandler.sendEmptyMessage(403);
    }
     }
