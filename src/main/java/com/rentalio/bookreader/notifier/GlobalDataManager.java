/*
 * Keeps one process-wide instance of mutable reader state behind getInstance, mostly plain getters
 * and setters that any screen or view reads and writes directly. Beyond storage it keeps a page
 * history truncated at a position callers set, and two listener lists: page views held through
 * soft references and told to reload assets or highlights, then refresh listeners held strongly
 * and told to redraw. destroy() swaps in a fresh instance, so code that kept the old reference
 * keeps seeing the old values.
 */
package com.rentalio.bookreader.notifier;

import android.graphics.RectF;
import android.util.Pair;
import android.view.View;

import com.rentalio.bookreader.datamodel.LocalBookVO;
import com.rentalio.bookreader.interfaces.MPOViewCallback;
import com.rentalio.bookreader.listener.PlayerStateChangedListener;
import com.rentalio.bookreader.renderer.PDFCore;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.database.datamodel.PentoolVO;
import com.rentalio.database.datamodel.UserPageVO;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.bookreader.interfaces.RefreshListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * State shared by the app's screens; for the open reader, shared by its screens and views: the open book and its PDF, the player mode, page
 * sizes and scales, paging history, pen settings, and the listeners told to redraw the pages.
 */
public class GlobalDataManager {

    /** What a touch on the page does. */
    public enum PlayerState {
        /**
         * Only NAVIGATION counts as the default mode in isInDefaultMode; every other value is a
         * non-default mode.
         */
        NAVIGATION, HIGHLIGHT, STICKYNOTE, PEN_ENABLE, PEN_DISABLE, PROTRACTOR
    }

    /**
     * Created lazily by getInstance and cleared by destroy, both under the class lock.
     */
    private static GlobalDataManager sInstance;
    /**
     * Static, so it outlives destroy(); it starts as an empty string.
     */
    private static String sCustomeUrlToken = "";
    /**
     * The one field destroy() carries over to the fresh instance.
     */
    private int mCurrenttabPosition;

    /** Counts page changes (LocalBookVO.setCurrentPageByPageID). */
    public int i;

    /**
     * destroy() calls this book's own destroy before the instance is dropped.
     */
    private LocalBookVO mLocalBookData;
    private PDFCore mPdfDoc;
    private View mView;
    /**
     * Starts in NAVIGATION, so a fresh instance is in the default mode.
     */
    private PlayerState mCurrMode = PlayerState.NAVIGATION;
    private EBookType mBookType = EBookType.DEFAULT;
    private int mHighlightType;
    /**
     * Container width, height and orientation all start at 0 until set.
     */
    private int mPagesContainerWidth, mPagesContainerHeight, mScreenOrientation;
    /**
     * All scales start at 1, meaning unzoomed and unscaled until the reader sets them.
     */
    private float mScale = 1, mSourceScale = 1, mScalex = 1, mScaley = 1;
    /**
     * Fling starts enabled; every other flag declared here starts false.
     */
    private boolean mZoomActivate, mZoomInProgress, mConfigChanges, mFlingEnabled = true, mAutoFling;
    private boolean mHistoryNavigationRecordRequired, mSessionExpired, mAnyPopupVisible, mBookReaderOpen;
    private boolean mFirstshareenable, mAutoPlay, mReviewMode, mPenDeleteMode;
    private boolean mProtractorAvailable, mProtractorAreaAvailable;
    /**
     * Visited page IDs, oldest first; updatePageHistory truncates it at mHistoryStackPosition
     * before pushing.
     */
    private final ArrayList<Integer> mHistoryStack = new ArrayList<Integer>();
    /**
     * Starts at 0, so an update before any position is set first clears the whole history.
     */
    private int mHistoryStackPosition;
    private String mSearchText = "";
    /**
     * The media player overlay's callback and the active tooltip; both are null until set.
     */
    private MPOViewCallback mMPOListener;
    private String mActiveMPOToolTip;
    /**
     * ID of a link to open once placed; LinkFactory sets it back to 0 after queuing the click.
     */
    private long mTocSelectLinkId;
    private LinkVO mLastClickedLinkVo;
    /**
     * Returned as is by its getter, so callers add and remove page link views on it in place.
     */
    private final ArrayList<LinkView> mPageLinkViewCollection = new ArrayList<LinkView>();
    private PentoolVO mProtractorPathVO;
    private Pair<Integer, RectF> mCurrAudioSyncRect;
    /** Pen colour (hex without '#') and sizes until the user picks others (PenToolHelper's DEFAULT, SMALL, MEDIUM). */
    private String mPenColor = "010002";
    /**
     * The delete count starts at 0, alongside the default pen sizes of 3 and 12.
     */
    private int mPenSize = 3, mMediumPenSize = 12, mPenDeleteCount;
    private final ArrayList<PentoolVO> mSelectedPenPathVos = new ArrayList<PentoolVO>();
    /**
     * Teacher's pen marks keyed by folio ID, read through getAssessmentPenMark.
     */
    private final HashMap<String, UserPageVO> mAssessmentPenMarks = new HashMap<String, UserPageVO>();
    /**
     * Soft references let page views be collected while still registered; cleared entries are
     * skipped when notifying and pruned on removal.
     */
    private final ArrayList<SoftReference<PlayerStateChangedListener>> mPageStateListeners = new ArrayList<SoftReference<PlayerStateChangedListener>>();
    /**
     * Held strongly, so each listener stays reachable until removeRefreshListeners is called with
     * it.
     */
    private final ArrayList<RefreshListener> mRefreshListeners = new ArrayList<RefreshListener>();

    /**
     * Lazy creation is synchronized on the class; the accessors are not.
     */
    public static synchronized GlobalDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new GlobalDataManager();
        }
        return sInstance;
    }

    /** Drops the open book's state: the next getInstance starts afresh (keeping the login screen's tab). */
    public void destroy() {
        if (mLocalBookData != null) {
            mLocalBookData.destroy();
        }
        // Same class lock as the static synchronized getInstance, so no caller can create an
        // instance between the clearing and the recreation.
        synchronized (GlobalDataManager.class) {
            sInstance = null;
            // getInstance() here builds the new instance, and only the tab position is copied: if
            // tab 1 (access code) was selected, it stays selected afterwards.
            getInstance().mCurrenttabPosition = mCurrenttabPosition;
        }
    }

    /**
     * User token handed over by the web sign-on page.
     */
    // The book selected on the shelf or on a recognised page, and how the selection was made.
    private long mCurrentSelectedBookId;
    /**
     * Set from the shelf or a recognised page; kept until overwritten or until destroy() replaces
     * the instance.
     */
    private UserBookVO mCurrentSelectedBookVo;
    private boolean mIsFromBookThumbClick;
    private boolean mIsFromAR;
    private boolean mIsThroughCamera;

    // Folio of the recognised page whose resources are shown.
    private String mCurrentPageFolioId;

    public String getCurrentPageFolioId() {
        return mCurrentPageFolioId;
    }

    public void setCurrentPageFolioId(String folioId) {
        mCurrentPageFolioId = folioId;
    }

    public long getCurrentSelectedBookId() {
        return mCurrentSelectedBookId;
    }

    public void setCurrentSelectedBookId(long bookId) {
        mCurrentSelectedBookId = bookId;
    }

    public UserBookVO getCurrentSelectedBookVo() {
        return mCurrentSelectedBookVo;
    }

    public void setCurrentSelectedBookVo(UserBookVO book) {
        mCurrentSelectedBookVo = book;
    }

    public boolean isFromBookThumbClick() {
        return mIsFromBookThumbClick;
    }

    public void setIsFromBookThumbClick(boolean value) {
        mIsFromBookThumbClick = value;
    }

    public boolean isFromAR() {
        return mIsFromAR;
    }

    public void setFromAR(boolean value) {
        mIsFromAR = value;
    }

    public boolean ismIsThroughCamera() {
        return mIsThroughCamera;
    }

    public void setmIsThroughCamera(boolean value) {
        mIsThroughCamera = value;
    }

    public static String getCustomeUrlToken() {
        return sCustomeUrlToken;
    }

    /**
     * Tab of the login screen last selected (0 sign in, 1 access code).
     */
    public int getCurrenttabPosition() {
        return mCurrenttabPosition;
    }

    public void setCurrenttabPosition(int currenttabPosition) {
        mCurrenttabPosition = currenttabPosition;
    }

    public LocalBookVO getLocalBookData() {
        return mLocalBookData;
    }

    public void setLocalBookData(LocalBookVO book) {
        mLocalBookData = book;
    }

    public PDFCore getPdfDoc() {
        return mPdfDoc;
    }

    public void setPDFDoc(PDFCore doc) {
        mPdfDoc = doc;
    }

    public View getView() {
        return mView;
    }

    public void setView(View view) {
        mView = view;
    }

    public PlayerState getCurrMode() {
        return mCurrMode;
    }

    public void setCurrMode(PlayerState mode) {
        mCurrMode = mode;
    }

    public boolean isInDefaultMode() {
        return mCurrMode == PlayerState.NAVIGATION;
    }

    public EBookType getBookType() {
        return mBookType;
    }

    public void setBookType(EBookType type) {
        mBookType = type;
    }

    public int getHighlightType() {
        return mHighlightType;
    }

    public void setHighlightType(int type) {
        mHighlightType = type;
    }

    public int getPagesContainerWidth() {
        return mPagesContainerWidth;
    }

    public void setPagesContainerWidth(int width) {
        mPagesContainerWidth = width;
    }

    public int getPagesContainerHeight() {
        return mPagesContainerHeight;
    }

    public void setPagesContainerHeight(int height) {
        mPagesContainerHeight = height;
    }

    public int getScreenOrientation() {
        return mScreenOrientation;
    }

    public void setScreenOrientation(int orientation) {
        mScreenOrientation = orientation;
    }

    /** Current zoom of the page. */
    public float getScale() {
        return mScale;
    }

    public void setScale(float scale) {
        mScale = scale;
    }

    /** Scale that fits the PDF page into its place on the screen. */
    public float getSourceScale() {
        return mSourceScale;
    }

    public void setSourceScale(float scale) {
        mSourceScale = scale;
    }

    public float getScalex() {
        return mScalex;
    }

    public void setScalex(float scalex) {
        mScalex = scalex;
    }

    public float getScaley() {
        return mScaley;
    }

    public void setScaley(float scaley) {
        mScaley = scaley;
    }

    public boolean isZoomActivate() {
        return mZoomActivate;
    }

    public void setZoomActivate(boolean value) {
        mZoomActivate = value;
    }

    public boolean isZoomInProgress() {
        return mZoomInProgress;
    }

    public void setZoomInProgress(boolean value) {
        mZoomInProgress = value;
    }

    public boolean isConfigChanges() {
        return mConfigChanges;
    }

    public void setConfigChanges(boolean value) {
        mConfigChanges = value;
    }

    public boolean isFlingEnabled() {
        return mFlingEnabled;
    }

    public void setFlingEnabled(boolean value) {
        mFlingEnabled = value;
    }

    public boolean isAutoFling() {
        return mAutoFling;
    }

    public void setAutoFling(boolean value) {
        mAutoFling = value;
    }

    public boolean isHistoryNavigationRecordRequired() {
        return mHistoryNavigationRecordRequired;
    }

    public void setHistoryNavigationRecordRequired(boolean value) {
        mHistoryNavigationRecordRequired = value;
    }

    /** Pushes a visited page ID, dropping the entries after the current history position. */
    public void updatePageHistory(int pageID) {
        // Drops entries from the end until only mHistoryStackPosition remain. A negative position
        // skips this, and a position past the end removes nothing. Example: [5, 9, 12] at position
        // 1 becomes [5].
        while (mHistoryStack.size() > mHistoryStackPosition && mHistoryStackPosition >= 0) {
            mHistoryStack.remove(mHistoryStack.size() - 1);
        }
        // Comparing an Integer with an int unboxes it, so IDs match by value, and a page equal to
        // the last entry is not pushed twice: [5] plus 20 gives [5, 20], but [5] plus 5 stays [5].
        // The position is not moved here; the caller sets it.
        if (mHistoryStack.isEmpty() || mHistoryStack.get(mHistoryStack.size() - 1) != pageID) {
            mHistoryStack.add(pageID);
        }
    }

    public ArrayList<Integer> getHistoryStack() {
        // The live list: changes made by callers alter the history itself.
        return mHistoryStack;
    }

    public void setHistoryStackPosition(int position) {
        mHistoryStackPosition = position;
    }

    public String getSearchText() {
        return mSearchText;
    }

    public void setSearchText(String text) {
        mSearchText = text;
    }

    public void addPageStateChangedListener(SoftReference<PlayerStateChangedListener> listener) {
        // Adds without a duplicate check, so registering twice means two calls per refresh until
        // the listener is removed.
        mPageStateListeners.add(listener);
    }

    /** The list holds soft references: removal compares their referents. */
    public void removePageStateChangedListener(PlayerStateChangedListener listener) {
        // Walks from the end so that removing an index does not shift those still to visit. It
        // drops every entry holding this listener and every cleared reference.
        for (int j = mPageStateListeners.size() - 1; j >= 0; j--) {
            PlayerStateChangedListener l = mPageStateListeners.get(j).get();
            if (l == null || l == listener) {
                mPageStateListeners.remove(j);
            }
        }
    }

    public void addRefreshListeners(RefreshListener listener) {
        mRefreshListeners.add(listener);
    }

    public void removeRefreshListeners(RefreshListener listener) {
        // ArrayList.remove(Object) drops only the first entry equal to the listener.
        mRefreshListeners.remove(listener);
    }

    /** Redraws every page overlay. */
    public void broadcastRefresh() {
        // Iterates over a copy so a listener may add or remove listeners during refresh without
        // breaking the loop.
        for (RefreshListener listener : new ArrayList<RefreshListener>(mRefreshListeners)) {
            listener.refresh();
        }
    }

    /** Reloads the assets (links, notes, marks) of the shown pages. */
    public void refreshAssestOnPage() {
        // The copy guards the loop against changes made by listeners; references the garbage
        // collector has cleared are skipped here, not removed.
        for (SoftReference<PlayerStateChangedListener> ref : new ArrayList<SoftReference<PlayerStateChangedListener>>(mPageStateListeners)) {
            PlayerStateChangedListener listener = ref.get();
            if (listener != null) {
                listener.refreshAssets();
            }
        }
        // Page views reload first, then every refresh listener is told to redraw.
        broadcastRefresh();
    }

    /** Reloads the highlights of the shown pages. */
    public void refreshHighLightOnPage() {
        // Same order as refreshAssestOnPage: page views reload their highlights, then refresh
        // listeners redraw.
        for (SoftReference<PlayerStateChangedListener> ref : new ArrayList<SoftReference<PlayerStateChangedListener>>(mPageStateListeners)) {
            PlayerStateChangedListener listener = ref.get();
            if (listener != null) {
                listener.refreshHighlights();
            }
        }
        broadcastRefresh();
    }

    /** Inline players of the page stop when the page changes. */
    public void notifyCloseYoutubeChange() {
    }

    public MPOViewCallback getMPOListener() {
        return mMPOListener;
    }

    public void setMPOListener(MPOViewCallback listener) {
        mMPOListener = listener;
    }

    public String getActiveMPOToolTip() {
        return mActiveMPOToolTip;
    }

    public void setActiveMPOToolTip(String toolTip) {
        mActiveMPOToolTip = toolTip;
    }

    /**
     * 0 means no link is waiting; LinkFactory writes 0 after auto-clicking a LinkView.
     */
    public void setTocSelectLinkId(long id) {
        mTocSelectLinkId = id;
    }

    public long getTocSelectLinkId() {
        return mTocSelectLinkId;
    }

    public boolean isAutoPlay() {
        return mAutoPlay;
    }

    /**
     * LinkFactory turns this off at the same time as it clears the link ID.
     */
    public void setAutoPlay(boolean value) {
        mAutoPlay = value;
    }

    public LinkVO getLastClickedLinkVo() {
        return mLastClickedLinkVo;
    }

    public void setLastClickedLinkVo(LinkVO link) {
        mLastClickedLinkVo = link;
    }

    public ArrayList<LinkView> getPageLinkViewCollection() {
        return mPageLinkViewCollection;
    }

    public void setAnyPopupVisible(boolean value) {
        mAnyPopupVisible = value;
    }

    public boolean isAnyPopupVisible() {
        return mAnyPopupVisible;
    }

    public void setBookReaderOpen(boolean value) {
        mBookReaderOpen = value;
    }

    public boolean isBookReaderOpen() {
        return mBookReaderOpen;
    }

    public boolean isSessionExpired() {
        return mSessionExpired;
    }

    public void setSessionExpired(boolean value) {
        mSessionExpired = value;
    }

    public boolean isFirstshareenable() {
        return mFirstshareenable;
    }

    public void setFirstshareenable(boolean value) {
        mFirstshareenable = value;
    }

    public boolean isReviewMode() {
        return mReviewMode;
    }

    public void setReviewMode(boolean value) {
        mReviewMode = value;
    }

    public PentoolVO getProtractorPathVO() {
        return mProtractorPathVO;
    }

    public void setProtractorPathVO(PentoolVO vo) {
        mProtractorPathVO = vo;
    }

    public boolean ismProtractorAvailable() {
        return mProtractorAvailable;
    }

    public void setmProtractorAvailable(boolean value) {
        mProtractorAvailable = value;
    }

    public boolean ismProtractorAreaAvailable() {
        return mProtractorAreaAvailable;
    }

    public void setmProtractorAreaAvailable(boolean value) {
        mProtractorAreaAvailable = value;
    }

    /** Page ID and rectangle of the word read aloud now, or null. */
    public Pair<Integer, RectF> getCurrAudioSyncRect() {
        // Null when no word is being read aloud; the pair's first value is the page ID.
        return mCurrAudioSyncRect;
    }

    public void setCurrAudioSyncRect(Pair<Integer, RectF> rect) {
        mCurrAudioSyncRect = rect;
    }

    public String getPenColor() {
        return mPenColor;
    }

    public void setPenColor(String color) {
        mPenColor = color;
    }

    public int getPenSize() {
        return mPenSize;
    }

    public void setPenSize(int size) {
        mPenSize = size;
    }

    public int getMediumPenSize() {
        return mMediumPenSize;
    }

    public void setMediumPenSize(int size) {
        mMediumPenSize = size;
    }

    public boolean isInPenDeleteMode() {
        return mPenDeleteMode;
    }

    public void setPenDeleteMode(boolean value) {
        mPenDeleteMode = value;
    }

    public int getPenDeleteCount() {
        return mPenDeleteCount;
    }

    public void setPenDeleteCount(int count) {
        mPenDeleteCount = count;
    }

    /** Pen marks picked in delete mode. */
    public ArrayList<PentoolVO> getSelectedPenPathVos() {
        // Returned live, so callers fill and clear it in place.
        return mSelectedPenPathVos;
    }

    /** Marks made on a page by the teacher in review mode, by folio ID; null when none. */
    public UserPageVO getAssessmentPenMark(String folioId) {
        // Plain map lookup; a folio ID with no entry gives null.
        return mAssessmentPenMarks.get(folioId);
    }
}
