package com.rentalio.bookreader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import com.rentalio.bookreader.abstracts.BaseBookReader;
import com.rentalio.bookreader.adapter.ToolsAdapter;
import com.rentalio.bookreader.datamodel.LocalBookVO;
import com.rentalio.bookreader.factory.ToolsFactory;
import com.rentalio.bookreader.helper.InlineVideoHelper;
import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.bookreader.views.floatinghtmlview.FloatingHTMLViewService;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.bookreader.views.readaloud.ReadAloudOptionDialog;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.kitaboo.constants.PlayerUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.iconify.IconDrawable;
import com.rentalio.kitaboo.iconify.IconTextView;
import com.rentalio.kitaboo.views.KitabooSearchView;
import com.rentalio.kitaboocloud.controller.UserController;
import java.util.ArrayList;

public class KitabooEnterpriseReader extends BaseBookReader implements
        OnDialogYesNoActionListner, OnDialogOkActionListner,
        DialogInterface.OnShowListener, SearchView.OnQueryTextListener, AdapterView.OnItemClickListener,
        View.OnClickListener, ReadAloudOptionDialog.onReadAloudListener {

    private boolean isMPOPlaying;
    private boolean mIsMPOButtonClicked;
    private int mCurrentMPOPosition;
    private ArrayList<LinkVO> mUpdatedLinkVOList;
    private LinkView mMPOLinkView;
    private ArrayList<LinkVO> mMOPList;
    private ReadAloudOptionDialog mReadAloudDialog = null;
    private boolean mPlayButtonPaused = false;
    private boolean mAudioSyncIsPlaying = false;
    private boolean mShouldReadAloudAudioPause = false;
    private Handler mAutoPlayHandler;
    private Runnable mAutoPlayRunnable;

    private Menu mMenu; // TopBar Menu to Store and Manipulate View Later
    private DialogFragment mDialog;
    private boolean mIsContentFragmentLoaded;
    private ListPopupWindow mListPopupWindow;
    private KitabooSearchView mSearchView;
    private View mTocItem;
    private View mUgcItem;
    private int maxLength;

    private LinearLayout mPageThumbnailcontainer;

    private boolean isReadToMeDefaultOption = false;

    /**
     * Resets the top bar icons to their unselected colours.
     */
    private void unSelectAllIcons() {
        // Each top-bar item is reset only if it is in the current menu. Its view is then looked up
        // by the same ID and is not null-checked. Color.parseColor throws on a malformed colour
        // string, so the reader colour settings must be valid.
        if (mMenu != null) {
            if (mMenu.findItem(R.id.topbar_ugc_data) != null) {
                if (mUgcItem != null) {
                    mUgcItem.findViewById(R.id.ugc_icon).setBackgroundColor(Color.parseColor(UserController
                            .getInstance(getBaseContext()).getUserSettings().getReaderFooter()));
                    ((IconTextView) mUgcItem.findViewById(R.id.ugc_icon)).setTextColor(Color.parseColor(UserController
                            .getInstance(getBaseContext()).getUserSettings().get_reader_icon_color()));
                }
                findViewById(R.id.topbar_ugc_data).setBackgroundColor(Color.TRANSPARENT);
                ((IconDrawable) mMenu.findItem(R.id.topbar_ugc_data).getIcon()).color(Color.parseColor(UserController
                        .getInstance(getBaseContext()).getUserSettings().get_reader_icon_color()));
            }
            if (mMenu.findItem(R.id.topbar_book_data) != null) {
                if (mTocItem != null) {
                    mTocItem.findViewById(R.id.ugc_icon).setBackgroundColor(Color.parseColor(UserController
                            .getInstance(getBaseContext()).getUserSettings().getReaderFooter()));
                    ((IconTextView) mTocItem.findViewById(R.id.ugc_icon)).setTextColor(Color.parseColor(UserController
                            .getInstance(getBaseContext()).getUserSettings().get_reader_icon_color()));
                }
                findViewById(R.id.topbar_book_data).setBackgroundColor(Color.TRANSPARENT);
                ((IconDrawable) mMenu.findItem(R.id.topbar_book_data).getIcon()).color(Color.parseColor(UserController
                        .getInstance(getBaseContext()).getUserSettings().get_reader_icon_color()));
            }
            if (mMenu.findItem(R.id.topbar_stickynote) != null) {
                findViewById(R.id.topbar_stickynote).setBackgroundColor(Color.TRANSPARENT);
                ((IconDrawable) mMenu.findItem(R.id.topbar_stickynote).getIcon()).color(Color.parseColor(UserController
                        .getInstance(getBaseContext()).getUserSettings().get_reader_icon_color()));
            }
            if (mMenu.findItem(R.id.topbar_review) != null) {
                findViewById(R.id.topbar_review).setBackgroundColor(Color.TRANSPARENT);
                ((IconDrawable) mMenu.findItem(R.id.topbar_review).getIcon()).color(Color.parseColor(UserController
                        .getInstance(getBaseContext()).getUserSettings().get_reader_icon_color()));
            }
            if (mMenu.findItem(R.id.topbar_clear) != null) {
                findViewById(R.id.topbar_clear).setBackgroundColor(Color.TRANSPARENT);
                ((IconDrawable) mMenu.findItem(R.id.topbar_clear).getIcon()).color(Color.parseColor(UserController
                        .getInstance(getBaseContext()).getUserSettings().get_reader_icon_color()));
            }
            if (mMenu.findItem(R.id.topbar_readaloud) != null) {
                findViewById(R.id.topbar_readaloud).setBackgroundColor(Color.TRANSPARENT);
                ((IconDrawable) mMenu.findItem(R.id.topbar_readaloud).getIcon()).color(Color.parseColor(UserController
                        .getInstance(getBaseContext()).getUserSettings().get_reader_icon_color()));
            }
            if (mMenu.findItem(R.id.topbar_protractor) != null) {
                findViewById(R.id.topbar_protractor).setBackgroundColor(Color.TRANSPARENT);
                ((IconDrawable) mMenu.findItem(R.id.topbar_protractor).getIcon()).color(Color.parseColor(UserController
                        .getInstance(getBaseContext()).getUserSettings().get_reader_icon_color()));
            }
        }
    }

    /**
     * Dispatches a top-bar or toolbar item by its ID. Most branches end by notifying read-aloud
     * observers with state 2.
     */
    private void takeActionAccordingToID(int itemId) {

        // Every top-bar action first minimizes the floating HTML view with no offset. Search and
        // thumbnails then minimize it again by the approximate keyboard height.
        FloatingHTMLViewService.forceMinimize(0);
        // Any inline video is stopped before the tapped tool takes over.
        if (InlineVideoHelper.getVideoInstance(getBaseContext()).getPlayerRef() != null && InlineVideoHelper.getVideoInstance(getBaseContext()).getPlayerRef().getPlayerHelper() != null) {
            InlineVideoHelper.getVideoInstance(getBaseContext()).getPlayerRef().getPlayerHelper().stop();
        }
        // The tool dialog from a previous tap is closed, so mDialog holds at most one shown
        // fragment. Allowing state loss avoids an exception if this runs after state is saved.
        if (mDialog != null) {
            mDialog.dismissAllowingStateLoss();
        }
        //Common Code for Menu Item Click
        if (itemId == R.id.topbar_ugc_data) {
            //set it when Fragment is loaded
            mIsContentFragmentLoaded = true;
            // The factory result is cast, so it must be a DialogFragment. The tool enum name is
            // used as the fragment tag.
            mDialog = (DialogFragment) ToolsFactory.getFragmentForToolType(
                    ToolsAdapter.TOOL.MYDATA, this, findViewById(itemId));
            mDialog.show(getSupportFragmentManager(), ToolsAdapter.TOOL.MYDATA.toString());

            // Notify read-aloud state observers
            GlobalDataManager.getInstance().getLocalBookData().notifyReadAloudStateChange(2);
        } else if (itemId == R.id.topbar_pen_tool) {
            GlobalDataManager.getInstance().getLocalBookData()
                    .setPentoolBarOpen(true);
            // Notify read-aloud state observers
            GlobalDataManager.getInstance().getLocalBookData().notifyReadAloudStateChange(2);
        } else if (itemId == R.id.topbar_protractor) {
            // In landscape the protractor is refused with an alert. No bar is opened and no
            // read-aloud notification is sent.
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                DialogUtils
                        .showOKAlert(null, 1, this,
                                getResources().getString(R.string.alert_title),
                                getResources().getString(
                                        R.string.protractor_not_supported), this);
            } else {
                GlobalDataManager.getInstance().getLocalBookData()
                        .setProtractorBarOpen(true);
                // Notify read-aloud state observers
                GlobalDataManager.getInstance().getLocalBookData().notifyReadAloudStateChange(2);
            }
        } else if (itemId == R.id.topbar_search) {
            dismissDialog();
            removeMenuItemsFromActionbar();
            int pixels = (int) this.getResources().getDimension(
                    R.dimen.keyboard_approx_height);
            FloatingHTMLViewService.forceMinimize(pixels);
            mSearchView = new KitabooSearchView(getApplicationContext());
            mSearchView.setMaxLength(maxLength);

            // When the stored orientation is 2, the width is three quarters of the pages container
            // height, otherwise two thirds of its width. Multiplying before dividing keeps integer
            // precision: a 1000 px width gives 2000 / 3 = 666 px.
            if (GlobalDataManager.getInstance().getScreenOrientation() == 2) {
                mSearchView.setLayoutParams(new RelativeLayout.LayoutParams(
                        GlobalDataManager.getInstance().getPagesContainerHeight() * 3 / 4,
                        RelativeLayout.LayoutParams.MATCH_PARENT));

            } else {
                mSearchView.setLayoutParams(new RelativeLayout.LayoutParams(
                        GlobalDataManager.getInstance().getPagesContainerWidth() * 2 / 3,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
            }

            mSearchView.setGravity(Gravity.LEFT);
            mSearchView.setOnQueryTextListener(this);
            mSearchView.setOnSearchClickListener(this);
            mSearchView.requestFocusFromTouch();
            mSearchView.setSearchViewIcon(Color.parseColor(UserController
                    .getInstance(getApplicationContext()).getUserSettings()
                    .get_reader_icon_color()));
            mSearchView.setUpSearchPlate(
                    getResources().getString(R.string.resource_search_hint),
                    Color.parseColor(UserController
                            .getInstance(getApplicationContext()).getUserSettings()
                            .get_reader_icon_color()),
                    getResources().getColor(R.color.reader_search_bg),
                    getResources().getColor(R.color.kitaboo_main_color));

            if (Build.VERSION.SDK_INT >= 21) {
                mSearchView.setCloseIcon(Color.parseColor(UserController.getInstance(getApplicationContext()).getUserSettings().get_reader_icon_color()), true);
            }else {
                mSearchView.setCloseIcon(Color.parseColor(UserController.getInstance(getApplicationContext()).getUserSettings().get_reader_icon_color()), false);
            }

            // A previous search is restored and submitted at once. getSearchText must not return
            // null here.
            if (!GlobalDataManager.getInstance().getSearchText().isEmpty()) {
                mSearchView.setQuery(GlobalDataManager.getInstance()
                        .getSearchText(), true);
            }

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // The soft keyboard is shown forcibly so typing can start without a further tap.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

            // The search view carries RelativeLayout params, so it is wrapped in a RelativeLayout
            // built from the action bar's themed context before it replaces the bar content.
            RelativeLayout relative = new RelativeLayout(
                    getActionBar().getThemedContext());
            relative.addView(mSearchView);
            getActionBar().setDisplayShowCustomEnabled(true);
            getActionBar().setCustomView(relative);
            // Notify read-aloud state observers
            GlobalDataManager.getInstance().getLocalBookData().notifyReadAloudStateChange(2);
        } else if (itemId == R.id.topbar_book_data) {
            //set it when Fragment is loaded
            mIsContentFragmentLoaded = true;
            mDialog = (DialogFragment) ToolsFactory.getFragmentForToolType(
                    ToolsAdapter.TOOL.TOC, this, findViewById(itemId));
            mDialog.show(getSupportFragmentManager(), ToolsAdapter.TOOL.TOC.toString());
            // Notify read-aloud state observers
            GlobalDataManager.getInstance().getLocalBookData().notifyReadAloudStateChange(2);
        } else if (itemId == R.id.topbar_readaloud) {
            // Notify read-aloud state observers
            GlobalDataManager.getInstance().getLocalBookData().notifyReadAloudStateChange(2);

            // The read-aloud dialog is shown only when no fragment tagged "dialog" exists in the
            // framework fragment manager. Repeated taps therefore do not stack copies.
            if (getFragmentManager().findFragmentByTag("dialog") == null) {
                mReadAloudDialog.show(getFragmentManager(), "dialog");
            }
        } else if (itemId == R.id.topbar_aloudplay) {
            // The play button only acts when read-to-me or read-aloud auto-play is on. It has
            // three cases: a pending auto-scroll starts the current page's audio, a playing sync
            // is paused, and a paused or default read-to-me state resumes.
            if (GlobalDataManager.getInstance().getLocalBookData().isReadToMe()
                    || GlobalDataManager.getInstance().getLocalBookData().isIsReadAloudAutoPlay()) {
                if (GlobalDataManager.getInstance().getLocalBookData().isAutoScroll()) {
                    // Any pending auto-play callback is removed before reposting, so only one is
                    // ever queued. It then runs 1000 ms after this tap.
                    if ((mAutoPlayHandler != null) && (mAutoPlayRunnable != null)) {
                        mAutoPlayHandler.removeCallbacks(mAutoPlayRunnable);
                    }
                    if (mAutoPlayHandler == null) {
                        mAutoPlayHandler = new Handler();
                    }
                    mAutoPlayHandler.postDelayed(mAutoPlayRunnable, 1000);
                    boolean isCurrentPageHasAudio = mReadAloudDialog.hasAudio(GlobalDataManager.getInstance().getLocalBookData().getCurrentFolioID());
                    // In read-to-me mode, a page without audio is marked as not playing so that
                    // the next tap resumes instead of pausing.
                    if (GlobalDataManager.getInstance().getLocalBookData().isReadToMe() && !isCurrentPageHasAudio) {
                        mAudioSyncIsPlaying = false;
                    }
                    // Auto-scroll is cleared before playback starts, so the next tap falls through
                    // to the pause and resume cases.
                    GlobalDataManager.getInstance().getLocalBookData().setAutoScroll(false);
                    mReadAloudDialog.playCurrentPageAudio(6);

                } else if (mAudioSyncIsPlaying) {
                    mAudioSyncIsPlaying = false;
                    mShouldReadAloudAudioPause = true;
                    GlobalDataManager.getInstance().getLocalBookData().notifyReadAloudStateChange(2);
                    GlobalDataManager.getInstance().getLocalBookData().setPreviousReadAloudType(true);
                } else {
                    // Resume happens only after an explicit pause or on the first tap of a default
                    // read-to-me session, and that default flag is consumed here.
                    if (mShouldReadAloudAudioPause || isReadToMeDefaultOption) {
                        isReadToMeDefaultOption = false;
                        if (GlobalDataManager.getInstance().getLocalBookData().getPreviousReadAloudType() != LocalBookVO.ReadAloudType.NONE) {
                            long currentPageLinkID = mReadAloudDialog.getCurrentPageAudioResource(GlobalDataManager.getInstance().getLocalBookData().getCurrentFolioID());
                            // A link ID above 0 means the current folio has an audio resource.
                            // Only then is it selected and the page assets refreshed with
                            // auto-play on.
                            if (currentPageLinkID > 0) {
                                GlobalDataManager.getInstance().setTocSelectLinkId(currentPageLinkID);
                                GlobalDataManager.getInstance().setAutoPlay(true);
                                GlobalDataManager.getInstance().refreshAssestOnPage();
                            }
                            GlobalDataManager.getInstance().getLocalBookData().setPreviousReadAloudType(true);
                        } else {
                            GlobalDataManager.getInstance().getLocalBookData().notifyReadAloudStateChange(1);
                        }
                        mAudioSyncIsPlaying = true;
                        mShouldReadAloudAudioPause = false;
                        mPlayButtonPaused = false;
                        // When playback must stay disabled, a dimmed play icon (alpha 100) is
                        // added to the menu and audio playing is reported as false.
                        if (shouldDisablePlayButton()) {
                            GlobalDataManager.getInstance().getLocalBookData().setReadAloudAudioPlaying(false);
                            IconDrawable mAudioPlay = new IconDrawable(getApplicationContext(), PlayerUIConstants.AUDIO_PLAY_IC_TEXT, getResources().getString(R.string.kitaboo_font_file_name));
                            mAudioPlay.actionBarSize().color(Color.parseColor(UserController
                                    .getInstance(getApplicationContext()).getUserSettings()
                                    .get_reader_icon_color()));
                            mAudioPlay.actionBarSize().setAlpha(100);
                            mMenu.add(0, R.id.topbar_aloudplay, 0,
                                    R.string.topbar_aloudplay)
                                    .setIcon(mAudioPlay)
                                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        }
                    }
                }
            } else {
                // With neither mode active, both play and pause flags are cleared so a later tap
                // starts from the idle state.
                mAudioSyncIsPlaying = false;
                mShouldReadAloudAudioPause = false;
            }
            // The action bar items are rebuilt after every play tap so the icon reflects the new
            // state.
            addMenuItemsToActionbar();
        } else if (itemId == R.id.topbar_settings) {

        } else if (itemId == R.id.btnThumbnails) {
            int pixels = (int) this.getResources().getDimension(
                    R.dimen.keyboard_approx_height);
            FloatingHTMLViewService.forceMinimize(pixels);

            configureActionBarIcons();
            mIsContentFragmentLoaded = true;
            dismissDialog();
            if (null != mSearchView) {
            }
            getSupportFragmentManager().beginTransaction();
            // The thumbnail strip toggles. Before hiding, its translation is posted so it applies
            // after the next layout, when the measured height is known.
            if (mPageThumbnailcontainer.getVisibility() == View.VISIBLE) {
                mPageThumbnailcontainer.post(new Runnable() {
                    @Override
                    public void run() {
                        mPageThumbnailcontainer.setTranslationY(mPageThumbnailcontainer.getMeasuredHeight());
                    }
                });
                hideThumbnailContainer();
            } else {
                showThumbnailContainer();
            }
            // Notify read-aloud state observers
            GlobalDataManager.getInstance().getLocalBookData().notifyReadAloudStateChange(2);

        } else if (itemId == R.id.topbar_review) {

            //Teacher flow
            //Review is not applicable for User Role INSTRUCTOR
            if (UserController.getInstance(KitabooEnterpriseReader.this).getUserVO().getRoleName().equalsIgnoreCase("INSTRUCTOR")) {
                GlobalDataManager.getInstance().getLocalBookData().setIsTeacherActive(true);
                GlobalDataManager.getInstance().getLocalBookData().setPentoolBarOpen(false);
                GlobalDataManager.getInstance().getLocalBookData().setAssesmentOpen(true);
                GlobalDataManager.getInstance().getLocalBookData().setToolbarOpen(false);
                if (mListPopupWindow != null && mListPopupWindow.isShowing()) {
                    mListPopupWindow.dismiss();
                }
            } else {
                GlobalDataManager.getInstance().getLocalBookData().setToolbarOpen(false);
                if (mListPopupWindow != null && mListPopupWindow.isShowing()) {
                    mListPopupWindow.dismiss();
                }
                openSyncDialog();
            }
            // Notify read-aloud state observers
            GlobalDataManager.getInstance().getLocalBookData().notifyReadAloudStateChange(2);
        } else if (itemId == R.id.topbar_clear) {
            GlobalDataManager.getInstance().getLocalBookData().setToolbarOpen(false);
            if (mListPopupWindow != null && mListPopupWindow.isShowing()) {
                mListPopupWindow.dismiss();
            }
            openFibClearDialog();
        } else if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == R.id.topbar_stickynote) {

            // Ask for the overlay permission before the sticky note can be shown
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                String ACTION_MANAGE_OVERLAY_PERMISSION = Settings.ACTION_MANAGE_OVERLAY_PERMISSION;
                String packageName = this.getPackageName();
                Intent myIntent = new Intent(ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName));
                this.startActivityForResult(myIntent, 5);
            } else {
                stickyNoteClickAction();
            }
            // Notify read-aloud state observers
            GlobalDataManager.getInstance().getLocalBookData().notifyReadAloudStateChange(2);

        } else if (itemId == R.id.mop_player_icon) {
            if ((mUpdatedLinkVOList != null) && (!mUpdatedLinkVOList.isEmpty())) {

                // The MPO button toggles. The first tap enters MPO mode and plays the first entry,
                // and the next tap closes it and restores the main bar. When mUpdatedLinkVOList is
                // null or empty the tap does nothing.
                if (!mIsMPOButtonClicked) {
                    isMPOPlaying = true;
                    mIsMPOButtonClicked = true;
                    hideBottomBar();
                    closeMainbar();
                    addMenuItemsToActionbar();
                    filterMPOData(mUpdatedLinkVOList);
                    enableCurrentMPOIcon();
                } else {
                    onMPOClose();
                    openMainbar();
                    mIsMPOButtonClicked = false;
                }
            }
        }
    }

    /**
     * Highlights the MPO link view that matches the current MPO entry.
     */
    private void enableCurrentMPOIcon() {
        ArrayList<LinkView> linkList = GlobalDataManager.getInstance().getPageLinkViewCollection();
        // Only MPO_PLAYER views are restyled, and other link views on the page are left untouched.
        for (LinkView view : linkList) {
            if (view.getData().getType() == LinkVO.LinkType.MPO_PLAYER) {
                LinkVO vo = (LinkVO) view.getData();
                // Precondition: mMOPList has been built by filterMPOData and mCurrentMPOPosition
                // is a valid index into it. filterMPOData only resets the position when the list
                // is non-empty, so an empty MPO list leaves the previous position in place.
                LinkVO vo1 = mMOPList.get(mCurrentMPOPosition);
                // A page view matches when its folio ID and tooltip both equal the current
                // entry's, ignoring case. Every matching view gets the selected style, and
                // mMPOLinkView is left pointing at the last match.
                if (vo.getFolioID().equalsIgnoreCase(vo1.getFolioID()) && vo.getTooltip().equalsIgnoreCase(vo1.getTooltip())) {
                    mMPOLinkView = view;
                    view.setText(PlayerUIConstants.TB_MPO_PLAYER_TEXT);
                    view.setTextColor(getResources().getColor(R.color.white));
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setColor(Color.parseColor(UserController.getInstance(getBaseContext()).getUserSettings().get_reader_icon_selected_background()));
                    drawable.setShape(GradientDrawable.RECTANGLE);
                    // The eight values are x/y radii for the four corners, giving a 5 px radius on
                    // each corner with a 2 px border.
                    drawable.setCornerRadii(new float[]{5, 5, 5, 5, 5, 5, 5, 5});
                    drawable.setStroke(2, getResources().getColor(R.color.markup_icon_color));
                    view.setBackground(drawable);
                }
            }
        }
    }

    /**
     * Resets all MPO link views to the unselected style.
     */
    private void disableAllMPOIcon() {
        ArrayList<LinkView> linkList = GlobalDataManager.getInstance().getPageLinkViewCollection();
        for (LinkView view : linkList) {
            if (view.getData().getType() == LinkVO.LinkType.MPO_PLAYER) {
                view.setText(PlayerUIConstants.TB_MPO_PLAYER_TEXT);
                view.setTextColor(getResources().getColor(R.color.black));
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(getResources().getColor(R.color.white));
                drawable.setCornerRadii(new float[]{5, 5, 5, 5, 5, 5, 5, 5});
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setStroke(2, getResources().getColor(R.color.markup_icon_color));
                view.setBackground(drawable);
            }
        }
    }

    /**
     * Keeps only MPO_PLAYER links from the given data in mMOPList, which is never null after this
     * call.
     */
    private void addMPOData(ArrayList<LinkVO> data) {
        // The list is rebuilt on every call, so entries from an earlier call are dropped.
        // MPO_PLAYER links keep their order from the input, which makes index 0 the first one in
        // that list.
        mMOPList = new ArrayList<LinkVO>();
        for (LinkVO linkDetails : data) {
            if (linkDetails.getType() == LinkVO.LinkType.MPO_PLAYER) {
                mMOPList.add(linkDetails);
            }
        }
    }

    /**
     * Rebuilds the MPO list and starts the first entry, if there is one.
     */
    private void filterMPOData(ArrayList<LinkVO> data) {
        addMPOData(data);
        if (mMOPList != null) {
            if (mMOPList.size() > 0) {
                // The first MPO entry is handed to playMPOData before the position is reset to 0.
                // With no MPO entries, nothing plays and the position is left unchanged.
                playMPOData(mMOPList.get(0));
                mCurrentMPOPosition = 0;
            }
        }
    }

}
