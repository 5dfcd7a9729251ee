/*
 * Holds the state of one open book in the reader: its catalogue metadata, its page lists, the
 * mapping between page IDs, folio labels and on-screen spreads, and the UI flags for toolbars,
 * tools, search and read-aloud. Setters that change a UI flag push the new state straight to a
 * matching listener collection. Entries in those collections are soft references, so a listener
 * left registered can still be reclaimed under memory pressure. Page lookups depend on
 * setAllPageColl and setPageViewerPageColl having run first, because both collections start null.
 * Class membership is parsed from a JSON response into class and user objects, and destroy clears
 * and nulls the page, class and six of the listener collections.
 */
package com.rentalio.bookreader.datamodel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.bookreader.R;
import com.rentalio.bookreader.interfaces.ReadAloudCompletionListener;
import com.rentalio.bookreader.interfaces.ReadAloudStateControlListener;
import com.rentalio.bookreader.listener.NavigationListener;
import com.rentalio.bookreader.listener.NoteShareCountListner;
import com.rentalio.bookreader.listener.PageLoadListener;
import com.rentalio.bookreader.listener.PentoolControlListener;
import com.rentalio.bookreader.listener.PopUpVisibilityListener;
import com.rentalio.bookreader.listener.ProtractorControlListener;
import com.rentalio.bookreader.listener.SideBarControlListener;
import com.rentalio.bookreader.listener.SideBarVisibilityListener;
import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.bookreader.views.StickyNoteOverlay;
import com.rentalio.bookreader.views.teacherassesment.AssesmentControlListener;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.database.datamodel.ThumbnailVO;
import com.rentalio.database.datamodel.UserPageVO;
import com.rentalio.database.datamodel.WordRectVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.enums.AssetType;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IDestroyable;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalBookVO implements IBook, IDestroyable {
    /**
     * Starts empty so that getCurrentFolioID falls back to the first page's folio until a page is
     * set. Both setCurrentPage methods overwrite it.
     */
    private String mCurrFolioID = "";
    /**
     * Backing flag for setIsTeacherActive and getIsTeacherActive; nothing else in this class reads
     * it.
     */
    private boolean mFlag;
    /**
     * Backing flag for setAudioIsPlaying and getAudioIsPlaying. It is separate from
     * mIsReadAloudAudioPlaying, which has its own accessor pair.
     */
    private boolean mValue;
    private RelativeLayout mView;
    /**
     * Incremented or reset to 0 by setCurrentPageReadAloudAudioPlayedLinkCount. Because the field
     * is public, other code can also write it directly and bypass that method.
     */
    public int mCurrentPageReadAloudAudioPlayedLinkCount;
    private int mMaxHighlight;
    private int mMaxWords;
    private int mPageCount;
    private String mArLevel;
    private String mAudioBookType;
    private String mAuthorName;
    private String mClassJsonList;
    private String mDescription;
    private String mDictionaryId;
    private String mDirection;
    private String mIsbn;
    private String mLexileMeasure;
    private String mLocale;
    private String mOpenTimeStamp;
    private String mPreviewURI;
    private String mPublisherName;
    private String mReadItemId;
    private String mSeriesTitle;
    private String mStartTimeOnPage;
    private String mThumbURI;
    private String mTitle;
    private String mCategoryName;
    private String mInterestLevel;
    private String mMetaDataPages;
    private String mChapterAccess;
    private String mCollectionTitle;
    private String mCollectionThumbnail;
    private String mCollectionType;
    private EBookType mBookType;
    private StickyNoteOverlay stickyNoteOverlay;
    private String mUpdatedBookVersion;
    private String mPreviousBookVersion;
    private String mCopyRightYear;
    private long mBookID;
    private long mCategoryID;
    private boolean isAutoScroll;
    private boolean mSwipeView;
    private boolean mIsToolbarOpen;
    private boolean mIsDrawerOpen;
    private boolean mIsPenToolOpen;
    private boolean mIsAssessmentToolOpen;
    private boolean mSearchModeEnable;
    private boolean mIsProtractorOpen;
    private boolean mIsReadAloudAutoPlay;
    private boolean mIsLetMeRead;
    private boolean mIsReadToMe;
    private boolean mIsReadAloudReadMeModeCalledFromOnCompletion;
    /**
     * Public, and also reachable through setPhysicalPackageAvailable and
     * IsPhysicalPackageAvailable, so it can be changed from either path.
     */
    public boolean mIsPhysicalPackageAvailable;
    private boolean mUgcChangedStatus;
    private boolean mShowFolio;
    private boolean mIsDragging;
    private boolean mIsPrepackedBook;
    private boolean mIsClassAssociated;
    private boolean mIsReadAloudAudioPlaying;
    private boolean ismBookEncrypt;
    private boolean isCorrectAnswer;
    private boolean isBookEncripted;
    private boolean isExternalMarkUpClicked;
    private boolean isTeacherExclusive;
    private ReadAloudCompletionListener mReadAloudCompletionListener;
    private ReadAloudStateControlListener mReadAloudStateChangedListener;
    private PageLoadListener mPageLoadListener;
    /**
     * Starts as an empty list. setClassList and setClassListFromResponse replace it as a whole,
     * and destroy sets it to null, after which getUserVO finds nothing.
     */
    private ArrayList<IClass> mClassList;
    private ArrayList<ThumbnailVO> mThumbnailColl;
    /**
     * Ordered list of every page. Positions in it are what getPageIndexFromPageID returns and what
     * getPageIDFromPageIndex reads. It stays null until setAllPageColl runs.
     */
    private ArrayList<UserPageVO> mPageColl;
    /**
     * Page IDs in the same order as mPageColl, rebuilt by each call to setAllPageColl.
     */
    private ArrayList<Integer> mPageCollPageID;
    /**
     * Each element is the array of pages shown together as one spread. The element index is what
     * getCurrPageNoByPageID returns, and every folio/ID lookup below walks this collection.
     */
    private ArrayList<UserPageVO[]> mPageViewerColl;
    private int mSharedNewNoteCount;
    /**
     * JSON keys read by getClassesVo, each assigned once in the constructor. CLASS_ID_TAG and
     * USER_ID_TAG both hold "id" but are read from different objects: the class entry and the
     * nested user entry.
     */
    private final String BOOK_ClASS_LIST_TAG;
    private final String CLASS_INFO_TAG;
    private final String CLASS_ID_TAG;
    private final String CLASS_NAME_TAG;
    private final String LEARNERS_TAG;
    private final String USER_TAG;
    private final String USER_ID_TAG;
    private final String USER_NAME_TAG;
    private final String USER_FIRSTNAME_TAG;
    private final String USER_LAST_NAME_TAG;
    private final String USER_SHARED_LIST_TAG;
    private final String USER_RECEIVED_LIST_TAG;
    private final String INSTRUCTOR_TAG;
    private int mCurrentTeacherAssesment;
    private int mCurrentTeacherAssesmentPageID;
    private int mCurrPageID;
    /**
     * -1 means no previous page. Besides the special case in broadcastNavigationListeners, only
     * setPreviousPageID changes it; the setCurrentPage methods leave it as it is.
     */
    private int mPreviousPageID;
    private int mTempCurrentPageID;
    /**
     * Snapshot taken by setPreviousReadAloudType and restored by setLastReadAloudType. It starts
     * as NONE.
     */
    private ReadAloudType mPreviousReadAloudType;
    /**
     * Listener collections hold SoftReference wrappers. Each broadcast skips any entry whose
     * referent has been cleared, but it does not remove that entry from the list.
     */
    private ArrayList<SoftReference<SideBarControlListener>> mSideBarListenerColl;
    private ArrayList<SoftReference<NavigationListener>> mNavListener;
    private ArrayList<SoftReference<PentoolControlListener>> mPentoolListenerColl;
    private int mCollectionID;
    private ArrayList<SoftReference<ProtractorControlListener>> mProtractorListenerColl;
    private ArrayList<SoftReference<AssesmentControlListener>> mTeacherassesmentListenerColl;
    private ArrayList<SoftReference<NoteShareCountListner>> mNoteShareCountListner;
    private ArrayList<SoftReference<SideBarVisibilityListener>> mSideBarVisibilityListner;
    private ArrayList<SoftReference<PopUpVisibilityListener>> mPopUpVisibilityListener;
    /**
     * Word rectangles for search hits on the first visible page. The list stored by the setter is
     * the same list that cleareSearchHighlightsRects later empties.
     */
    private ArrayList<WordRectVO> mSearchRects;
    private ArrayList<LinkVO> mReadAloudCurrentPageAudioLinkList;

    public RelativeLayout getView() {
        return mView;
    }

    public void setView(RelativeLayout mView) {
        this.mView = mView;
    }

    public boolean isSwipeView() {
        return mSwipeView;
    }

    public void setSwipeView(boolean mSwipeView) {
        this.mSwipeView = mSwipeView;
    }

    @Override
    public void setDictionaryId(String id) {
        mDictionaryId = id;
    }

    @Override
    public String getDictionaryId() {
        return mDictionaryId;
    }

    /**
     * Always returns null. The same holds for the other IBook getters below whose bodies return
     * null, and the matching setters discard their argument.
     */
    @Override
    public String getDownloadURI() {
        return null;
    }

    @Override
    public void setBookChapterAccess(String access) {
        mChapterAccess = access;
    }

    @Override
    public String getBookChapterAccess() {
        return mChapterAccess;
    }

    @Override
    public int getMaxHighlight() {
        return mMaxHighlight;
    }

    @Override
    public void setMaxHighlight(int highlight) {
        mMaxHighlight = highlight;
    }

    @Override
    public int getMaxWords() {
        return mMaxWords;
    }

    @Override
    public void setMaxWords(int maxWords) {
        mMaxWords = maxWords;
    }

    @Override
    public boolean isBookEncrypt() {
        return ismBookEncrypt;
    }

    @Override
    public void setBookEncrypt(boolean value) {
        ismBookEncrypt = value;
    }

    public boolean isTeacherExclusive() {
        return isTeacherExclusive;
    }

    public void setTeacherExclusive(boolean teacherExclusive) {
        isTeacherExclusive = teacherExclusive;
    }

    public boolean isBookEncripted() {
        return isBookEncripted;
    }

    public void setBookEncripted(boolean bookEncripted) {
        isBookEncripted = bookEncripted;
    }

    public boolean isSearchModeEnable() {
        return mSearchModeEnable;
    }

    public void setSearchModeEnable(boolean searchModeEnable) {
        mSearchModeEnable = searchModeEnable;
    }

    @Override
    public void setBookFileSize(String bookFileSize) {

    }

    @Override
    public String getBookFileSize() {
        return null;
    }

    @Override
    public void setReadItemId(String itemId) {
        mReadItemId = itemId;
    }

    @Override
    public String getReadItemId() {
        return mReadItemId;
    }

    @Override
    public void setBookAssetType(String assetType) {

    }

    public boolean isCorrectAnswer() {
        return isCorrectAnswer;
    }

    public void setCorrectAnswer(boolean correctAnswer) {
        isCorrectAnswer = correctAnswer;
    }

    @Override
    public String getBookAssetType() {
        return null;
    }

    @Override
    public void setBookMode(String bookMode) {

    }

    @Override
    public String getBookMode() {
        return null;
    }

    @Override
    public void setBookSource(String bookSource) {

    }

    @Override
    public String getBookSource() {
        return null;
    }

    @Override
    public void setBookFilePath(String bookFilePath) {

    }

    @Override
    public String getBookFilePath() {
        return null;
    }

    /**
     * Sets the defaults every book starts with. isBookEncripted starts true while ismBookEncrypt
     * starts false; they are independent flags behind isBookEncripted() and isBookEncrypt().
     */
    public LocalBookVO(){
        BOOK_ClASS_LIST_TAG = "bookClassList";
        CLASS_INFO_TAG = "classInfo";
        CLASS_ID_TAG = "id";
        CLASS_NAME_TAG = "name";
        LEARNERS_TAG = "learners";
        USER_TAG = "user";
        USER_ID_TAG = "id";
        USER_NAME_TAG = "userName";
        USER_FIRSTNAME_TAG = "firstName";
        USER_LAST_NAME_TAG = "lastName";
        USER_SHARED_LIST_TAG = "shareList";
        USER_RECEIVED_LIST_TAG = "recieveList";
        INSTRUCTOR_TAG = "instructors";
        mCurrentTeacherAssesment = 0;
        mCurrentTeacherAssesmentPageID = 0;
        mCurrPageID = 0;
        // -1 for both previous and temporary page IDs marks that no page has been recorded yet.
        // The current page starts at 0.
        mPreviousPageID = -1;
        mTempCurrentPageID = -1;
        // Both version strings start as "1.0" until setPreviousBookVersion or
        // setUpdatedBookVersion overwrite them.
        mUpdatedBookVersion = "1.0";
        mPreviousBookVersion = "1.0";
        mAudioBookType = "";

        mSharedNewNoteCount = 0;
        mPreviousReadAloudType = ReadAloudType.NONE;
        mCurrentPageReadAloudAudioPlayedLinkCount = 0;
        stickyNoteOverlay = null;
        mSwipeView = false;
        isCorrectAnswer = true;
        isBookEncripted = true;
        isAutoScroll = false;
        isExternalMarkUpClicked=false;
        mSearchModeEnable=false;
        isTeacherExclusive=false;
        ismBookEncrypt  = false;
        mValue = false;
        mIsPhysicalPackageAvailable = false;
        mIsPrepackedBook = false;
        mIsClassAssociated = false;

        // Only the listener and search lists are created here. The page, viewer and thumbnail
        // collections are not, so they stay null until their setters run.
        mSideBarListenerColl = new ArrayList<SoftReference<SideBarControlListener>>();
        mNavListener = new ArrayList<SoftReference<NavigationListener>>();
        mPentoolListenerColl =  new ArrayList<SoftReference<PentoolControlListener>>();
        mProtractorListenerColl = new ArrayList<SoftReference<ProtractorControlListener>>();
        mTeacherassesmentListenerColl = new ArrayList<SoftReference<AssesmentControlListener>>();
        mNoteShareCountListner = new ArrayList<SoftReference<NoteShareCountListner>>();
        mSideBarVisibilityListner = new ArrayList<SoftReference<SideBarVisibilityListener>>();
        mPopUpVisibilityListener = new ArrayList<SoftReference<PopUpVisibilityListener>>();
        mClassList = new ArrayList<IClass>();
        mSearchRects = new ArrayList<WordRectVO>();
        mReadAloudCurrentPageAudioLinkList = new ArrayList<LinkVO>();
        // mSearchSecondPageRects is declared further down the class. Java allows a field to be
        // used in the constructor regardless of where it is declared.
        mSearchSecondPageRects = new ArrayList<WordRectVO>();
    }

    public ArrayList<UserPageVO> getAllPageColl() {
        return mPageColl;
    }
    /**
     * Derives the ID list from the new pages and stores it before storing the pages, so
     * mPageCollPageID and mPageColl stay in step.
     */
    public void setAllPageColl(ArrayList<UserPageVO> _pageColl) {
        // A null argument throws inside getPagePageID before either field changes, leaving the old
        // pages and IDs in place.
        setPageCollPageID(getPagePageID(_pageColl));
        this.mPageColl = _pageColl;
    }

    public ArrayList<Integer> getPageCollPageID() {
        return mPageCollPageID;
    }

    public void setPageCollPageID(ArrayList<Integer> mPageCollPageID) {
        this.mPageCollPageID = mPageCollPageID;
    }

    public ArrayList<UserPageVO[]> getPageViewerPageColl() {
        return mPageViewerColl;
    }
    public void setPageViewerPageColl(ArrayList<UserPageVO[]> value) {
        this.mPageViewerColl = value;
    }

    /**
     * Copies each page's ID in order. For example, pages with IDs 5, 6 and 7 give [5, 6, 7], and
     * an empty list gives an empty list.
     */
    private ArrayList<Integer> getPagePageID(ArrayList<UserPageVO> _pageColl) {
        ArrayList<Integer> pageIDs = new ArrayList<Integer>();
        for (UserPageVO pageVO : _pageColl) {
            pageIDs.add(pageVO.getPageID());
        }
        return pageIDs;
    }

    public ArrayList<ThumbnailVO> getThumbnailColl() {
        return mThumbnailColl;
    }
    public void setThumbnailColl(ArrayList<ThumbnailVO> value) {
        this.mThumbnailColl = value;
    }

    /**
     * Download and unzip progress callbacks required by the interface; each body is empty, so this
     * object ignores them.
     */
    @Override
    public void updateProgress(float current, float total) {

    }

    @Override
    public void downloadStart() {

    }

    @Override
    public void downloadInQueue() {

    }

    @Override
    public void downloadCompleted() {

    }

    @Override
    public void downloadError() {

    }

    @Override
    public void unzipStart() {

    }

    @Override
    public void unzipInQueue() {

    }

    @Override
    public void unzipCompleted() {

    }

    @Override
    public void unzipError() {
    }

    @Override
    public AssetType getAssetType() {
        return null;
    }

    @Override
    public BookState getCurrentState() {
        return null;
    }

    @Override
    public void setCurrentState(BookState state) {
    }

    @Override
    public void setDownloadStateListener(DownloadListener listener) {

    }

    /**
     * Reports false for both downloaded and downloading, whatever else has been set on this
     * object.
     */
    @Override
    public boolean isBookDownloaded() {
        return false;
    }

    @Override
    public boolean isBookDownloading() {
        return false;
    }

    @Override
    public String getBookISBN() {
        return mIsbn;
    }

    @Override
    public String getDescription() {
        return mDescription;
    }

    @Override
    public String getBookTitle() {
        return mTitle;
    }

    @Override
    public String getAuthorName() {
        return mAuthorName;
    }

    @Override
    public void setAuthorName(String authorName) {
        mAuthorName = authorName;
    }

    @Override
    public long getBookID() {
        return mBookID;
    }

    @Override
    public void setBookID(long value) {
        this.mBookID = value;
    }

    /**
     * mLastSyncDate is private and nothing in this class assigns it, so this getter returns null.
     */
    @Override
    public String getLastSyncDate() {
        return mLastSyncDate;
    }

    @Override
    public ArrayList<IClass> getClassList() {
        return mClassList;
    }

    /**
     * Parses the class membership JSON for userID and replaces the current class list. A parse
     * failure still replaces it, with whatever classes were completed before the failure.
     */
    public void setClassList(long userID, JSONObject value) {
        mClassList = getClassesVo(userID, value);
    }

    /**
     * Stores lstClass as given and replaces the current list; userID plays no part in the result.
     */
    public void setClassListFromResponse(long userID, ArrayList<IClass> lstClass) {
        mClassList = lstClass;
    }

    public String getOpenTimeStamp() {
        return mOpenTimeStamp;
    }

    public void setOpenTimeStamp(String value) {
        this.mOpenTimeStamp = value;
    }

    @Override
    public EBookType getBookType() {
        return mBookType;
    }

    @Override
    public String getThumbURI() {
        return mThumbURI;
    }

    @Override
    public long getCategoryID() {
        return mCategoryID;
    }

    /**
     * Shows a full-screen dimmed window with a centred message. The null check makes repeat calls
     * do nothing until closeStickyNoteOverLay has run.
     */
    public void openStickyNoteOverlay(Context act) {

        if (stickyNoteOverlay == null) {
            stickyNoteOverlay = new StickyNoteOverlay(act);

            TextView text = new TextView(act);
            // Weight 1 with centre gravity lets the wrap-content label sit in the middle of the
            // overlay's linear layout.
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            parms.weight = 1;
            parms.gravity = Gravity.CENTER;
            text.setLayoutParams(parms);
            text.setTypeface(null, Typeface.BOLD);
            text.setTextColor(Color.WHITE);
            text.setGravity(Gravity.CENTER);
            text.setText(act.getResources().getString(R.string.stickynote_add_msg));
            // Alpha 136 out of 255 gives black at about 53 percent opacity, so the page stays
            // visible beneath the overlay.
            stickyNoteOverlay.setBackgroundColor(Color.argb(136, 0, 0, 0));
            stickyNoteOverlay.addView(text);
            // Below Android O the window type is TYPE_SYSTEM_OVERLAY, otherwise TYPE_APPLICATION.
            // The not-focusable and not-touchable flags let touches and key input pass through to
            // the page beneath, and the layout flags let the window cover the whole screen.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY : WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    PixelFormat.TRANSLUCENT);

            // The same WindowManager service must be used to remove the view later, which is why
            // closeStickyNoteOverLay also takes a Context.
            WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
            wm.addView(stickyNoteOverlay, params);
        }
    }

    /**
     * Removes the overlay window if one is showing; it does nothing if none is open.
     */
    public void closeStickyNoteOverLay(Context act) {
        if (stickyNoteOverlay != null) {
            WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(stickyNoteOverlay);
            // Clearing the field lets the next openStickyNoteOverlay call build a fresh overlay.
            stickyNoteOverlay = null;
        }
    }

    @Override
    public void setCategoryID(long value) {
        this.mCategoryID = value;
    }

    @Override
    public void setBookISBN(String value) {
        mIsbn = value;
    }

    @Override
    public void setBookTitle(String value) {
        mTitle = value;
    }

    public boolean isToolbarOpen() {
        return mIsToolbarOpen;
    }

    /**
     * Stores the toolbar state and pushes both the toolbar and the content-tab state to every live
     * sidebar listener.
     */
    public void setToolbarOpen(boolean value) {
        this.mIsToolbarOpen = value;

        // Closing the toolbar also closes the content drawer. Opening the toolbar leaves the
        // drawer flag unchanged.
        if (!mIsToolbarOpen) {
            mIsDrawerOpen = false;
        }

        broadcastSidebarListeners();
    }

    /**
     * Asks every live popup listener to close its popup. Entries whose referent has been cleared
     * are skipped.
     */
    public void closePopUp() {
        if (mPopUpVisibilityListener != null)
            if (mPopUpVisibilityListener.size() > 0) {
                for (int i = 0; i < mPopUpVisibilityListener.size(); i++) {
                    PopUpVisibilityListener popUpVisibilityListener =
                            mPopUpVisibilityListener.get(i).get();
                    if (popUpVisibilityListener !=null) {
                        popUpVisibilityListener.closePopUp();
                    }
                }
            }
    }

    public boolean getContentbarOpen() {
        return mIsDrawerOpen;
    }
    /**
     * Unlike setToolbarOpen, this changes only the drawer flag, but it still re-sends the toolbar
     * state to each sidebar listener along with the drawer state.
     */
    public void setContentbarOpen(boolean value) {
        this.mIsDrawerOpen = value;
        broadcastSidebarListeners();
    }

    /**
     * Each add wraps the listener in a new soft reference without checking for duplicates. A
     * listener added twice is called twice per broadcast until it is removed.
     */
    public void addPopUpVisibilityListener(PopUpVisibilityListener listner) {
        mPopUpVisibilityListener.add(new SoftReference<PopUpVisibilityListener>(listner));
    }

    public void addPentoolListener(PentoolControlListener listner) {
        mPentoolListenerColl.add(new SoftReference<PentoolControlListener>(listner));
    }

    public void addProctractorListener(ProtractorControlListener listner) {
        mProtractorListenerColl.add(new SoftReference<ProtractorControlListener>(listner));
    }

    /**
     * Walks backwards so that remove(i) does not shift an unvisited entry into the slot just
     * checked. This removes every registration of the listener; a null argument also removes
     * entries whose referent has been cleared.
     */
    public void removePentoolListener(PentoolControlListener listner) {
        if (mPentoolListenerColl != null) {
            // entries are soft references, so compare their referents
            for (int i = mPentoolListenerColl.size() - 1; i >= 0; i--) {
                if (mPentoolListenerColl.get(i).get() == listner) {
                    mPentoolListenerColl.remove(i);
                }
            }
        }
    }

    public void addNoteShareCountListner(NoteShareCountListner listner) {
        mNoteShareCountListner.add(new SoftReference<NoteShareCountListner>(listner));
    }

    /**
     * Same backward removal as removePentoolListener, applied to note-share-count listeners.
     */
    public void removeNoteShareCountListner(NoteShareCountListner listner) {
        if (mNoteShareCountListner != null) {
            for (int i = mNoteShareCountListner.size() - 1; i >= 0; i--) {
                if (mNoteShareCountListner.get(i).get() == listner) {
                    mNoteShareCountListner.remove(i);
                }
            }
        }
    }

    public void addTeacherAssesmentListener(AssesmentControlListener listner) {
        mTeacherassesmentListenerColl.add(new SoftReference<AssesmentControlListener>(listner));
    }

    public void removeTeacherAssesmentListener(AssesmentControlListener listner) {
        if (mTeacherassesmentListenerColl != null) {
            for (int i = mTeacherassesmentListenerColl.size() - 1; i >= 0; i--) {
                if (mTeacherassesmentListenerColl.get(i).get() == listner) {
                    mTeacherassesmentListenerColl.remove(i);
                }
            }
        }
    }

    public void addSidebarListener(SideBarControlListener listener) {
        mSideBarListenerColl.add(new SoftReference<SideBarControlListener>(listener));
    }

    /**
     * Same backward removal, for sidebar control listeners.
     */
    public void removeSidebarListener(SideBarControlListener listener) {
        if (mSideBarListenerColl != null) {
            for (int i = mSideBarListenerColl.size() - 1; i >= 0; i--) {
                if (mSideBarListenerColl.get(i).get() == listener) {
                    mSideBarListenerColl.remove(i);
                }
            }
        }
    }

    public void addNavigationListener(NavigationListener listener) {
        mNavListener.add(new SoftReference<NavigationListener>(listener));
    }

    public void removeNavigationListener(NavigationListener listener) {
        if (mNavListener != null) {
            for (int i = mNavListener.size() - 1; i >= 0; i--) {
                if (mNavListener.get(i).get() == listener) {
                    mNavListener.remove(i);
                }
            }
        }
    }

    public void addSideBarVisibilityListener(SideBarVisibilityListener listener) {
        mSideBarVisibilityListner.add(new SoftReference<SideBarVisibilityListener>(listener));
    }

    public void removeSideBarVisibilityListener(SideBarVisibilityListener listener) {
        if (mSideBarVisibilityListner != null) {
            for (int i = mSideBarVisibilityListner.size() - 1; i >= 0; i--) {
                if (mSideBarVisibilityListner.get(i).get() == listener) {
                    mSideBarVisibilityListner.remove(i);
                }
            }
        }
    }

    /**
     * Sends the previous page ID, the current page ID and whether the user caused the change to
     * every live navigation listener.
     */
    void broadcastNavigationListeners(boolean isSetByUser) {
        try {
            for (int i = 0; i < mNavListener.size(); i++) {
                NavigationListener tmp = mNavListener.get(i).get();
                if (tmp != null) {

                    // Special case: with no previous page recorded and the current page ID 2, the
                    // previous page is set to 1. For example, a jump to page 2 as the first move
                    // reports the change as 1 to 2 instead of -1 to 2.
                    if (mPreviousPageID == -1 && mCurrPageID == 2) {
                        mPreviousPageID = 1;
                    }

                    tmp.onPageChanged(mPreviousPageID, mCurrPageID, isSetByUser);
                }
            }
        } catch (Exception e) {
            if (Constants.IS_DEBUG_ENABLED) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each live listener receives two calls: one for the main toolbar state and one for the
     * content tab state.
     */
    void broadcastSidebarListeners() {
        try {
            for (int i = 0; i < mSideBarListenerColl.size(); i++) {
                SideBarControlListener tmp = mSideBarListenerColl.get(i).get();
                if (tmp != null) {
                    if (mIsToolbarOpen) {
                        tmp.openMainbar();
                    } else {
                        tmp.closeMainbar();
                    }

                    if (mIsDrawerOpen) {
                        tmp.openContentTab();
                    } else {
                        tmp.closeContentTab();
                    }
                }
            }
        } catch (Exception e) {
            if (Constants.IS_DEBUG_ENABLED) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Passes mode straight through to each live listener without storing it, so a listener added
     * later receives no earlier mode.
     */
    void broadcastSidebarVisibilityListeners(boolean mode) {
        try {
            for (int i = 0; i < mSideBarVisibilityListner.size(); i++) {
                SideBarVisibilityListener tmp = mSideBarVisibilityListner.get(i).get();
                if (tmp != null) {
                    tmp.setDrawerVisibility(mode);
                }
            }
        } catch (Exception e) {
            if (Constants.IS_DEBUG_ENABLED) {
                e.printStackTrace();
            }

        }
    }

    public void setAudioIsPlaying(boolean value) {
        this.mValue = value;
    }

    public boolean getAudioIsPlaying() {
        return mValue;
    }


    public void setIsTeacherActive(boolean value) {
        this.mFlag = value;
    }

    public boolean getIsTeacherActive() {
        return mFlag;
    }

    /**
     * Stores the pen-tool state and then broadcasts it. The broadcast has no try/catch, so an
     * exception from a listener reaches the caller after the flag has already changed.
     */
    public void setPentoolBarOpen(boolean value) {
        mIsPenToolOpen = value;
        broadcastPentoolListeners();
    }

    public void setProtractorBarOpen(boolean value) {
        mIsProtractorOpen = value;
        broadcastProctractorListeners();
    }

    /**
     * Does not store mode; it only forwards it to the visibility listeners.
     */
    public void setSideBarVisibility(boolean mode) {
        broadcastSidebarVisibilityListeners(mode);
    }

    public boolean getPentoolBarOpen() {
        return mIsPenToolOpen;
    }

    /**
     * Calls openPentoolbar or closePentoolbar on each live listener according to mIsPenToolOpen.
     */
    void broadcastPentoolListeners() {
        for (int i = 0; i < mPentoolListenerColl.size(); i++) {
            PentoolControlListener tmp = mPentoolListenerColl.get(i).get();
            if (tmp != null) {
                if (mIsPenToolOpen) {
                    tmp.openPentoolbar();
                } else {
                    tmp.closePentoolbar();
                }
            }
        }
    }

    /**
     * Calls openProtractorbar or closeProtractorbar on each live listener according to
     * mIsProtractorOpen.
     */
    void broadcastProctractorListeners() {
        for (int i = 0; i < mProtractorListenerColl.size(); i++) {
            ProtractorControlListener tmp = mProtractorListenerColl.get(i).get();
            if (tmp != null) {
                if (mIsProtractorOpen) {
                    tmp.openProtractorbar();
                } else {
                    tmp.closeProtractorbar();
                }
            }
        }
    }

    /**
     * Calls openTeacherAssesmentbar or closeTeacherAssesmentbar on each live listener according to
     * mIsAssessmentToolOpen.
     */
    void broadcastAssesmentListeners() {
        for (int i = 0; i < mTeacherassesmentListenerColl.size(); i++) {
            AssesmentControlListener tmp = mTeacherassesmentListenerColl.get(i).get();
            if (tmp != null) {
                if (mIsAssessmentToolOpen) {
                    tmp.openTeacherAssesmentbar();
                } else {
                    tmp.closeTeacherAssesmentbar();
                }
            }
        }
    }

    /**
     * setShareCount receives no value in this call; listeners are only told that the count
     * changed.
     */
    void broadcastNoteShareCountListeners() {
        for (int i = 0; i < mNoteShareCountListner.size(); i++) {
            NoteShareCountListner tmp = mNoteShareCountListner.get(i).get();
            if (tmp != null) {
                tmp.setShareCount();
            }
        }
    }

    /**
     * Moves to a page by ID, looks up its folio label and notifies navigation listeners. calledID
     * plays no part in the result.
     */
    public void setCurrentPageByPageID(int pageID, boolean isSetByUser, int calledID) {
        // This increment runs on every call, before the pageID check, so it also counts calls that
        // are rejected.
        GlobalDataManager.getInstance().i++;
        // Negative IDs are ignored entirely: no state change and no broadcast. ID 0 is accepted.
        if (pageID > -1) {
            mCurrPageID = pageID;
            // Needs mPageViewerColl to be set, or the lookup throws. An ID that is in no spread
            // stores an empty folio, which getCurrentFolioID then replaces with the first page's
            // folio.
            mCurrFolioID = getCurrDisplayNumByPageId(pageID);
            broadcastNavigationListeners(isSetByUser);
        }
    }

    /**
     * Sets the folio label as given. The page ID becomes -1 when the label matches no page, and
     * listeners are still notified with that -1.
     */
    public void setCurrentPageByDisplayNum(String pageNum, boolean isSetByUser) {
        mCurrPageID = getCurrPageIDByDisplayNum(pageNum);
        mCurrFolioID = pageNum;
        broadcastNavigationListeners(isSetByUser);
    }

    public int getCurrentPageID() {
        return mCurrPageID;
    }

    /**
     * Returns the current folio label. If none is set, it stores and returns the first page's
     * folio, taken from the book held by GlobalDataManager.
     */
    public String getCurrentFolioID() {
        String currentFoilioId = "";
        try {
            // Reads the page list of the book returned by GlobalDataManager, not this object's own
            // mPageColl. An empty or null list leaves the fallback empty.
            if (GlobalDataManager.getInstance().getLocalBookData().getAllPageColl() != null &&
                    GlobalDataManager.getInstance().getLocalBookData().getAllPageColl().size() > 0) {
                currentFoilioId = GlobalDataManager.getInstance().getLocalBookData().
                        getAllPageColl().get(0).getFolioID();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The fallback is written into mCurrFolioID, so it persists until a setCurrentPage method
        // overwrites it.
        if (mCurrFolioID == null || mCurrFolioID.isEmpty()) {
            mCurrFolioID = currentFoilioId;
        }
        return mCurrFolioID;
    }

    public void setCurrentPageID(int pageID) {
        this.mCurrPageID = pageID;
    }

    /**
     * Linear scan over every spread, returning the first matching page's folio, or an empty string
     * if none matches. Unlike getCurrPageDisplayNumByPageID, it throws when mPageViewerColl is
     * null.
     */
    public String getCurrDisplayNumByPageId(int pageId) {
        for (int i = 0; i < mPageViewerColl.size(); i++) {
            UserPageVO[] item = mPageViewerColl.get(i);
            for (int j = 0; j < item.length; j++) {
                UserPageVO vo = item[j];
                if (vo.getPageID() == pageId) {
                    return vo.getFolioID();
                }
            }
        }
        return "";
    }

    /**
     * Returns the page ID, not a position, of the first page whose trimmed folio equals dispNum
     * exactly; -1 if none matches. Only the folio is trimmed, so " 5" as dispNum does not match
     * folio "5". mPageViewerColl must be set.
     */
    public int getCurrPageNoByDisplayNum(String dispNum) {
        for (int i = 0; i < mPageViewerColl.size(); i++) {
            UserPageVO[] item = mPageViewerColl.get(i);
            for (int j = 0; j < item.length; j++) {
                UserPageVO vo = item[j];
                if (vo.getFolioID() != null && vo.getFolioID().trim().equals(dispNum)) {
                    return vo.getPageID();
                }
            }
        }
        return -1;
    }

    /**
     * Builds one UserClassVO per classInfo entry across all bookClassList items. Learners and
     * instructors other than userID go into the class's student list, while the matching user
     * contributes only their share and receive ID lists.
     */
    private ArrayList<IClass> getClassesVo(long userID, JSONObject responseData) {


        UserClassVO classObj;
        UserVO classUsers;
        ArrayList<IClass> arrClassVo = new ArrayList<IClass>();

        try {

            // A missing bookClassList, or any missing required key below, throws. The outer catch
            // then returns the classes finished so far, and the class being built at that moment
            // is dropped.
            JSONArray bookClassList = responseData.getJSONArray(BOOK_ClASS_LIST_TAG);

            for (int i = 0; i < bookClassList.length(); i++) {
                JSONArray classjson = bookClassList.getJSONObject(i).getJSONArray(CLASS_INFO_TAG);
                for (int j = 0; j < classjson.length(); j++) {
                    JSONObject obj = classjson.getJSONObject(j);

                    classObj = new UserClassVO();
                    classObj.setID(obj.getString(CLASS_ID_TAG));
                    classObj.setName(obj.getString(CLASS_NAME_TAG));

                    JSONArray leaners = obj.getJSONArray(LEARNERS_TAG);
                    JSONObject userobj;
                    for (int k = 0; k < leaners.length(); k++) {

                        userobj = leaners.getJSONObject(k).getJSONObject(USER_TAG);
                        classUsers = new UserVO();
                        classUsers.setUserID(userobj.getLong(USER_ID_TAG));
                        classUsers.setUserName(userobj.getString(USER_NAME_TAG));
                        classUsers.setFirstName(userobj.getString(USER_FIRSTNAME_TAG));
                        classUsers.setLastName(userobj.getString(USER_LAST_NAME_TAG));
                        // Display name is first and last name joined by one space. For example,
                        // first name "Ana" and last name "Lee" give "Ana Lee".
                        classUsers.setDisplayName(classUsers.getFirstName() + " " + classUsers.getLastName());
                        classUsers.setRoleName("LEARNER");
                        // The current user is not added to the student list. Their shareList and
                        // recieveList IDs are appended to the class's share and receive lists
                        // instead.
                        if (userID == classUsers.getUserID()) {

                            // Each list sits in its own try block, so a missing or malformed
                            // shareList does not stop recieveList from being read, and neither
                            // failure aborts the parse.
                            try {
                                JSONArray shareList = leaners.getJSONObject(k).getJSONArray(USER_SHARED_LIST_TAG);
                                for (int l = 0; l < shareList.length(); l++) {
                                    classObj.getShareUserList().add(shareList.getInt(l));
                                }
                            } catch (Exception ee) {
                            }
                            try {
                                JSONArray receivedList = leaners.getJSONObject(k).getJSONArray(USER_RECEIVED_LIST_TAG);
                                for (int m = 0; m < receivedList.length(); m++) {
                                    classObj.getRecieveUserList().add(receivedList.getInt(m));
                                }
                            } catch (Exception ee) {
                            }

                        } else {
                            // Every learner other than userID is added with role LEARNER.
                            classObj.getStudentList().add(classUsers);
                        }
                    }

                    // Instructors are parsed the same way as learners but with role INSTRUCTOR.
                    // Those who are not userID also go into the student list, so that list mixes
                    // both roles.
                    JSONArray instructors = obj.getJSONArray(INSTRUCTOR_TAG);

                    for (int k = 0; k < instructors.length(); k++) {

                        userobj = instructors.getJSONObject(k).getJSONObject(USER_TAG);
                        classUsers = new UserVO();
                        classUsers.setUserID(userobj.getLong(USER_ID_TAG));
                        classUsers.setUserName(userobj.getString(USER_NAME_TAG));
                        classUsers.setFirstName(userobj.getString(USER_FIRSTNAME_TAG));
                        classUsers.setLastName(userobj.getString(USER_LAST_NAME_TAG));
                        classUsers.setDisplayName(classUsers.getFirstName() + " " + classUsers.getLastName());
                        classUsers.setRoleName("INSTRUCTOR");
                        if (userID == classUsers.getUserID()) {


                            try {
                                JSONArray shareList = instructors.getJSONObject(k).getJSONArray(USER_SHARED_LIST_TAG);
                                for (int l = 0; l < shareList.length(); l++) {
                                    classObj.getShareUserList().add(shareList.getInt(l));
                                }
                            } catch (Exception ee) {
                            }
                            try {
                                JSONArray receivedList = instructors.getJSONObject(k).getJSONArray(USER_RECEIVED_LIST_TAG);
                                for (int m = 0; m < receivedList.length(); m++) {
                                    classObj.getRecieveUserList().add(receivedList.getInt(m));
                                }
                            } catch (Exception ee) {
                            }
                        } else {
                            classObj.getStudentList().add(classUsers);
                        }
                    }

                    // The class is added only after both learners and instructors parse, so a
                    // failure partway through a class leaves it out of the result.
                    arrClassVo.add(classObj);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arrClassVo;
    }

    /**
     * Returns the position of the first page with this ID in mPageColl. An unknown ID gives 0, the
     * same value as the first page, so callers cannot tell the two apart.
     */
    public int getPageIndexFromPageID(int pageID) {
        for (int i = 0; i < mPageColl.size(); i++) {
            if (mPageColl.get(i).getPageID() == pageID) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns the page at position i. An out-of-range index throws IndexOutOfBoundsException, and
     * a null page list throws NullPointerException.
     */
    public UserPageVO getPageIDFromPageIndex(int i) {
        return mPageColl.get(i);


    }
    public int getCurrPageIDByDisplayNum(String dispNum) {

        // Stays -1 when mPageViewerColl is null or no page matches.
        int pageID = -1;

        if (mPageViewerColl != null) {
            for (int i = 0; i < mPageViewerColl.size(); i++) {
                UserPageVO[] item = mPageViewerColl.get(i);
                for (int j = 0; j < item.length; j++) {
                    // Concatenating with an empty string turns a null folio into the text "null"
                    // instead of throwing. The match ignores case, so "iv" matches folio "IV"; a
                    // null dispNum throws.
                    UserPageVO vo = item[j];
                    // pages with ID 0 are never matched
                    if (dispNum.equalsIgnoreCase("" + vo.getFolioID()) && vo.getPageID() != 0) {
                        pageID = vo.getPageID();
                        return pageID;
                    }
                }
            }
        }
        return pageID;
    }

    /**
     * Same scan as getCurrDisplayNumByPageId, but returns an empty string instead of throwing when
     * mPageViewerColl is null.
     */
    public String getCurrPageDisplayNumByPageID(int pageID) {
        if (mPageViewerColl != null) {
            for (int i = 0; i < mPageViewerColl.size(); i++) {
                UserPageVO[] item = mPageViewerColl.get(i);
                for (int j = 0; j < item.length; j++) {
                    UserPageVO vo = item[j];
                    if (vo.getPageID() == pageID) {
                        return vo.getFolioID();
                    }
                }
            }
        }

        return "";
    }

    /**
     * Returns the index of the spread containing the page, not the page's position in mPageColl.
     * For example, with spreads [1], [2,3], [4,5], page 5 gives 2. It returns -1 if the page is in
     * no spread, and mPageViewerColl must be set.
     */
    public int getCurrPageNoByPageID(int pageID) {
        for (int i = 0; i < mPageViewerColl.size(); i++) {
            UserPageVO[] item = mPageViewerColl.get(i);
            for (int j = 0; j < item.length; j++) {
                UserPageVO vo = item[j];
                if (vo.getPageID() == pageID) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Empties each collection before dropping it, so any caller that still holds one of these
     * lists sees it empty. The sidebar-visibility and popup listener lists and the search lists
     * are left untouched.
     */
    @Override
    public void destroy() {

        if (mPageColl != null) {
            mPageColl.clear();
        }
        if (mPageViewerColl != null) {
            mPageViewerColl.clear();
        }
        if (mClassList != null) {
            mClassList.clear();
        }
        if (mNavListener != null) {
            mNavListener.clear();
        }
        if (mSideBarListenerColl != null) {
            mSideBarListenerColl.clear();
        }
        if (mPentoolListenerColl != null) {
            mPentoolListenerColl.clear();
        }
        if (mProtractorListenerColl != null) {
            mProtractorListenerColl.clear();
        }
        if (mTeacherassesmentListenerColl != null) {
            mTeacherassesmentListenerColl.clear();
        }
        if (mNoteShareCountListner != null) {
            mNoteShareCountListner.clear();
        }
        // After these fields are nulled, the add methods and the pen-tool, protractor, assessment
        // and note-share broadcasts throw NullPointerException. The remove methods check for null,
        // and the navigation and sidebar broadcasts catch the exception.
        mPageColl = null;
        mPageViewerColl = null;
        mClassList = null;
        mNavListener = null;
        mSideBarListenerColl = null;
        mPentoolListenerColl = null;
        mProtractorListenerColl = null;
        mTeacherassesmentListenerColl = null;
        mNoteShareCountListner = null;


    }

    public int getSharedNewNoteCount() {
        return mSharedNewNoteCount;
    }

    /**
     * Stores the count first and then tells listeners, so a listener that reads
     * getSharedNewNoteCount during the callback sees the new value.
     */
    public void setSharedNewNoteCount(int _sharedNewNoteCount) {
        this.mSharedNewNoteCount = _sharedNewNoteCount;
        broadcastNoteShareCountListeners();
    }

    /**
     * Stores the list reference itself; cleareSearchHighlightsRects later empties that same list
     * in place.
     */
    public void setSearchHighlightRects(ArrayList<WordRectVO> searchRects) {
        this.mSearchRects = searchRects;
    }

    /**
     * Empties both lists in place rather than replacing them, so anyone holding a reference from
     * getSearchRects sees them empty too. A null list is skipped.
     */
    public  void cleareSearchHighlightsRects(){
        if (mSearchRects !=null){
            mSearchRects.clear();
        }
        if (mSearchSecondPageRects != null) {
            mSearchSecondPageRects.clear();
        }

    }

    public ArrayList<WordRectVO> getSearchRects() {
        return mSearchRects;
    }

    private ArrayList<WordRectVO> mSearchSecondPageRects;
    public ArrayList<WordRectVO> getSearchSecondPageRects() {
        return mSearchSecondPageRects;
    }

    public void setSearchHighlightSecondPageRects(ArrayList<WordRectVO> searchSecondPageRects) {
        this.mSearchSecondPageRects = searchSecondPageRects;
    }


    /**
     * Page ID for the second page of search highlights; it defaults to 0 and only changes through
     * its setter.
     */
    private int mSearchSecondPageID;

    public int getSearchSecondPageID() {
        return mSearchSecondPageID;
    }

    public void setSearchSecondPageID(int searchSecondPageID) {
        mSearchSecondPageID = searchSecondPageID;
    }

    private int mSearchPageID;
    public int getSerachPageID() {
        return mSearchPageID;
    }
    public void setSerachPageID(int _serachPageID) {
        mSearchPageID  = _serachPageID;
    }

    /**
     * Stores the assessment-tool state and broadcasts it to assessment listeners with no
     * try/catch, so a listener's exception reaches the caller.
     */
    public void setAssesmentOpen(boolean value) {
        mIsAssessmentToolOpen = value;
        broadcastAssesmentListeners();
    }

    /**
     * Searches every class's student list for userID. Because break leaves only the inner loop, a
     * later class holding the same ID overwrites an earlier match, so the last match wins.
     */
    public IUser getUserVO(long userID) {
        IUser objUser = null;
        try {
            for (IClass classVO : mClassList) {
                for (IUser user : classVO.getStudentList()) {
                    if (user.getUserID() == userID) {
                        objUser = user;
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        return objUser;
    }

    public int getCurrentTeacherAssesment() {
        return mCurrentTeacherAssesment;
    }

    public void setCurrentTeacherAssesment(int currentTeacherAssesment) {
        this.mCurrentTeacherAssesment = currentTeacherAssesment;
    }

    @Override
    public void waitingToBeInQueue() {

    }

    /**
     * Returns the whole spread array containing currentPageID, for example [2,3] for page 3. It
     * returns null when no spread holds the page or the viewer collection is unset.
     */
    public UserPageVO[] getVisiblePages(int currentPageID) {
        if (mPageViewerColl != null) {
            for (int i = 0; i < mPageViewerColl.size(); i++) {
                UserPageVO[] item = mPageViewerColl.get(i);
                for (int j = 0; j < item.length; j++) {
                    UserPageVO vo = item[j];
                    if (vo.getPageID() == currentPageID) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the single page object with this ID from the spreads, or null under the same
     * conditions as getVisiblePages.
     */
    public UserPageVO getVisiblePageByPageID(int pageID) {
        if (mPageViewerColl != null) {
            for (int i = 0; i < mPageViewerColl.size(); i++) {
                UserPageVO[] item = mPageViewerColl.get(i);
                for (int j = 0; j < item.length; j++) {
                    UserPageVO vo = item[j];
                    if (vo.getPageID() == pageID) {
                        return vo;
                    }
                }
            }
        }
        return null;
    }

    public void setPrepackedBook(boolean isPrepackedBook) {
        mIsPrepackedBook = isPrepackedBook;
    }

    @Override
    public boolean IsPrepackedBook() {
        return mIsPrepackedBook;
    }

    public void setClassAssociated(boolean isClassAssociated) {
        mIsClassAssociated = isClassAssociated;
    }

    @Override
    public boolean IsClassAssociated() {
        return mIsClassAssociated;
    }


    @Override
    public boolean isDragging() {
        return mIsDragging;
    }

    @Override
    public void setDragging(boolean value) {
        mIsDragging = value;
    }

    public void setPreviousBookVersion(String value) {
        mPreviousBookVersion = value;
    }

    public void setUpdatedBookVersion(String value) {
        mUpdatedBookVersion = value;
    }

    @Override
    public String getPreviousBookVersion() {
        return mPreviousBookVersion;
    }

    @Override
    public String getUpdatedBookVersion() {
        return mUpdatedBookVersion;
    }

    @Override
    public boolean IsPhysicalPackageAvailable() {
        return mIsPhysicalPackageAvailable;
    }

    public void setPhysicalPackageAvailable(boolean value) {
        mIsPhysicalPackageAvailable = value;
    }


    @Override
    public String getCategoryName() {
        return this.mCategoryName;
    }

    @Override
    public void setCategoryName(String category) {
        mCategoryName = category;
    }

    @Override
    public String getPreviewUri() {
        return mPreviewURI;
    }

    @Override
    public void setPreviewUri(String previewUri) {
        mPreviewURI = previewUri;
    }

    private String mLastSyncDate;

    @Override
    public boolean IsUgcChanged() {
        return mUgcChangedStatus;
    }

    @Override
    public void setUgcChangedStatus(boolean bUgcChangedStatus) {
        mUgcChangedStatus = bUgcChangedStatus;
    }

    @Override
    public String getClassJsonList() {
        return null;
    }

    @Override
    public void setClassJsonList(String strClassString) {
    }

    @Override
    public void downloadPreviewCompleted() {

    }

    @Override
    public void downloadPreviewError() {

    }

    @Override
    public void setDownloadPreviewStateListener(DownloadPreviewListener listener) {

    }

    public String getStartTimeOnPage() {
        return mStartTimeOnPage;
    }

    public void setStartTimeOnPage(String value) {
        this.mStartTimeOnPage = value;
    }

    public void setPreviousPageID(int value) {
        mPreviousPageID = value;
    }

    public int getTempCurrentPageID() {
        return mTempCurrentPageID;
    }

    public void setTempCurrentPageID(int mTempCurrentPageID) {
        this.mTempCurrentPageID = mTempCurrentPageID;
    }

    public boolean isIsReadAloudAutoPlay() {
        return mIsReadAloudAutoPlay;
    }

    public boolean isReadToMe() {
        return mIsReadToMe;
    }

    public boolean isLetMeRead() {
        return mIsLetMeRead;
    }

    /**
     * Holds a single listener; each call replaces the previous one rather than adding to a list,
     * and a null argument turns notifications off.
     */
    public void addReadAloudStateChangedListener(ReadAloudStateControlListener lst) {
        mReadAloudStateChangedListener = lst;
    }

    /**
     * The state code is forwarded unchanged; with no listener registered, the call does nothing.
     */
    public void notifyReadAloudStateChange(int state) {
        if (mReadAloudStateChangedListener != null) {
            mReadAloudStateChangedListener.ReadAloudStateChanged(state);
        }
    }

    public void addReadAloudCompletionListener(ReadAloudCompletionListener lst) {
        mReadAloudCompletionListener = lst;
    }

    /**
     * Forwards whether playback finished to the single completion listener, if one is set.
     */
    public void notifyReadAloudPlayingEnd(boolean isCompleted) {
        if (mReadAloudCompletionListener != null) {
            mReadAloudCompletionListener.setonReadAloudEndListener(isCompleted);
        }
    }

    /**
     * Single-slot listener, replaced on each call like the read-aloud listeners.
     */
    public void addPageLoadListener(PageLoadListener lst) {
        mPageLoadListener = lst;
    }

    public void notifyPageLoadListener() {
        if (mPageLoadListener != null) {
            mPageLoadListener.onPageLoadComplete();
        }
    }

    /**
     * Clears all three mode flags before setting one, so at most one is true afterwards. NONE,
     * through the default branch, leaves all three false.
     */
    public void setReadAloudType(ReadAloudType type) {
        mIsReadAloudAutoPlay = false;
        mIsReadToMe = false;
        mIsLetMeRead = false;

        switch (type) {
            case LETMEREAD:
                mIsLetMeRead = true;
                break;

            case AUTOPLAY:
                mIsReadAloudAutoPlay = true;
                break;

            case READTOME:
                mIsReadToMe = true;
                break;
            default:
                break;
        }
    }

    public ReadAloudType getPreviousReadAloudType() {
        return mPreviousReadAloudType;
    }

    /**
     * Integer page count stored as given. It is separate from the text value held by
     * setMetaDataPages.
     */
    @Override
    public void setBookPages(int pages) {
        mPageCount = pages;
    }

    @Override
    public int getBookPages() {
        return mPageCount;
    }

    @Override
    public void setBookCollectionType(String collectionType) {
        mCollectionType = collectionType;
    }

    @Override
    public String getBookCollectionType() {
        return mCollectionType;
    }

    @Override
    public void setBookCollectionID(int collectionID) {
        mCollectionID = collectionID;
    }

    @Override
    public int getBookCollectionID() {
        return mCollectionID;
    }

    @Override
    public void setBookCollectionTitle(String collectionTitle) {
        mCollectionTitle = collectionTitle;
    }

    @Override
    public String getBookCollectionTitle() {
        return mCollectionTitle;
    }

    @Override
    public void setBookCollectionThumbnail(String collectionThumbnail) {
        mCollectionThumbnail = collectionThumbnail;
    }

    @Override
    public String getBookCollectionThumbnail() {
        return mCollectionThumbnail;
    }

    /**
     * Ignores the list, and getBookCollections always returns null, so collections set here cannot
     * be read back.
     */
    @Override
    public void setBookCollections(ArrayList<IBook> books) {

    }

    @Override
    public ArrayList<IBook> getBookCollections() {
        return null;
    }

    /**
     * NONE means no read-aloud mode; each other value maps to exactly one of the three mode flags.
     */
    public enum ReadAloudType {NONE, LETMEREAD, AUTOPLAY, READTOME}

    /**
     * true records NONE. false records the first active mode, checked in the order let-me-read,
     * read-to-me, autoplay. If no mode is active, the earlier snapshot is kept rather than set to
     * NONE.
     */
    public void setPreviousReadAloudType(boolean value) {
        if (value) {
            mPreviousReadAloudType = ReadAloudType.NONE;
        } else if (mIsLetMeRead) {
            mPreviousReadAloudType = ReadAloudType.LETMEREAD;
        } else if (mIsReadToMe) {
            mPreviousReadAloudType = ReadAloudType.READTOME;
        } else if (mIsReadAloudAutoPlay) {
            mPreviousReadAloudType = ReadAloudType.AUTOPLAY;
        }
    }

    /**
     * Restores the mode saved by setPreviousReadAloudType through setReadAloudType, which clears
     * the other flags.
     */
    public void setLastReadAloudType() {
        setReadAloudType(getPreviousReadAloudType());
    }

    public String getAudioBookType() {
        return mAudioBookType;
    }

    public void setAudioBookType(String value) {
        this.mAudioBookType = value;
    }

    public boolean isReadAloudAudioPlaying() {
        return mIsReadAloudAudioPlaying;
    }

    public void setReadAloudAudioPlaying(boolean mIsReadAloudAudioPlaying) {
        this.mIsReadAloudAudioPlaying = mIsReadAloudAudioPlaying;
    }

    public boolean isReadAloudReadMeModeCalledFromOnCompletion() {
        return mIsReadAloudReadMeModeCalledFromOnCompletion;
    }

    public void setIsReadAloudReadMeModeCalledFromOnCompletion(boolean mIsReadAloudReadMeModeCalledFromOnCompletion) {
        this.mIsReadAloudReadMeModeCalledFromOnCompletion = mIsReadAloudReadMeModeCalledFromOnCompletion;
    }

    public ArrayList<LinkVO> getReadAloudCurrentPageAudioLinkList() {
        return mReadAloudCurrentPageAudioLinkList;
    }

    public int getCurrentPageReadAloudAudioPlayedLinkCount() {
        return mCurrentPageReadAloudAudioPlayedLinkCount;
    }

    /**
     * true adds one to the played-link count and false resets it to 0. For example, true, true,
     * false, true leaves the count at 1.
     */
    public void setCurrentPageReadAloudAudioPlayedLinkCount(boolean isIncreaseCount) {
        if (isIncreaseCount) {
            this.mCurrentPageReadAloudAudioPlayedLinkCount =
                    this.mCurrentPageReadAloudAudioPlayedLinkCount + 1;
        } else {
            this.mCurrentPageReadAloudAudioPlayedLinkCount = 0;
        }
    }

    public boolean isAutoScroll() {
        return isAutoScroll;
    }

    public void setAutoScroll(boolean isAutoScroll) {
        this.isAutoScroll = isAutoScroll;
    }


    public boolean isExternalMarkUpClicked() {
        return isExternalMarkUpClicked;
    }

    public void setExternalMarkUpClicked(boolean externalMarkUpClicked) {
        isExternalMarkUpClicked = externalMarkUpClicked;
    }

    /**
     * The accessors from here on store and return metadata strings and flags exactly as given,
     * with no validation or conversion.
     */
    @Override
    public void setCopyRightYear(String copyRightYear) {
        mCopyRightYear = copyRightYear;
    }

    @Override
    public String getCopyRightYear() {
        return mCopyRightYear;
    }

    @Override
    public void setSeriesTitle(String seriesTitle) {
        mSeriesTitle = seriesTitle;
    }

    @Override
    public String getSeriesTitle() {
        return mSeriesTitle;
    }

    @Override
    public void setDirection(String direction) {
        mDirection = direction;
    }

    @Override
    public String getDirection() {
        return mDirection;
    }

    @Override
    public void setLanguage(String locale) {
        mLocale = locale;
    }

    @Override
    public String getLanguage() {
        return mLocale;
    }

    @Override
    public void setARLevel(String arLevel) {
        mArLevel = arLevel;
    }

    @Override
    public String getARLevel() {
        return mArLevel;
    }

    @Override
    public void setLexileMeasure(String lexileMeasure) {
        mLexileMeasure = lexileMeasure;
    }

    @Override
    public String getLexileMeasure() {
        return mLexileMeasure;
    }

    @Override
    public void setShowFolio(boolean showFolio) {
        mShowFolio = showFolio;
    }

    @Override
    public boolean isShowFolio() {
        return mShowFolio;
    }

    @Override
    public void setInterestLevel(String interestLevel) {
        mInterestLevel = interestLevel;
    }

    @Override
    public String getInterestLevel() {
        return mInterestLevel;
    }

    @Override
    public void setPublisherName(String publisherName) {
        mPublisherName = publisherName;
    }

    @Override
    public String getPublisherName() {
        return mPublisherName;
    }

    /**
     * Page information kept as text from metadata; unrelated to mPageCount and to the page
     * collections.
     */
    @Override
    public void setMetaDataPages(String pages) {
        mMetaDataPages = pages;
    }

    @Override
    public String getMetaDataPages() {
        return mMetaDataPages;

    }
}
