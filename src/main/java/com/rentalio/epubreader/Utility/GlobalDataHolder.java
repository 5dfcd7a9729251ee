/*
 * A process-wide singleton through which the reader's screens share state. Whoever opens a book
 * stores the book, user, settings, class list, chapters, pages and sizes here, and other screens
 * read them back. The open reader registers as navigation listener, so panels can ask it to jump
 * or reload through navigate and broadcastRefresh. Setters store the reference they are given, so
 * the lists the getters return are the live shared ones.
 */
package com.rentalio.epubreader.Utility;

import com.rentalio.epubreader.datamodel.BookInfo;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.PageVO;
import com.rentalio.epubreader.datamodel.ResourceVO;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.datamodel.UserClassVO;
import com.rentalio.epubreader.datamodel.UserSettingVO;
import com.rentalio.epubreader.datamodel.UserVO;
import com.rentalio.epubreader.interfaces.INavigation;
import com.rentalio.epubreader.interfaces.NavigationAndRefreshListener;

import java.util.ArrayList;

/**
 * What the open book's screens share: the book, the reader, the chapters, the screen size, and the
 * open reader itself, which panels ask to jump somewhere or to reload.
 */
public class GlobalDataHolder {

    /**
     * Created lazily by the synchronized getInstance and kept in a static field for the life of
     * the process.
     */
    private static GlobalDataHolder sInstance;

    /**
     * Null until a reader registers; until then navigate and broadcastRefresh do nothing.
     */
    private NavigationAndRefreshListener mNavigationListener;
    private BookInfo mBookInfo;
    private BookVO mBookVO;
    private UserVO mUserVO;
    /**
     * Starts as a default UserSettingVO, so getUserSettings returns an object before any setter
     * runs.
     */
    private UserSettingVO mUserSettings = new UserSettingVO();
    private boolean mEPubFixedLayout;
    private boolean mClassAssociated;
    /**
     * Empty lists by default, so callers can iterate before the book's data is set.
     */
    private ArrayList<UserClassVO> mClassList = new ArrayList<UserClassVO>();
    private ArrayList<TableOfContent> mTableOfContents = new ArrayList<TableOfContent>();
    private ArrayList<ResourceVO> mResources = new ArrayList<ResourceVO>();
    private ArrayList<PageVO> mPageCollection = new ArrayList<PageVO>();
    private ArrayList<String> mPathEncrypts = new ArrayList<String>();
    private PageVO mCurrentPageVO;
    /**
     * Kept non-null: setSearchText turns null into an empty string.
     */
    private String mSearchText = "";
    private String mLastVisitedPage;
    private String mOpenTimeStamp;
    private int mSharedNewNoteCount;
    /**
     * Width and height of the pages' container, stored as given; nothing here derives them.
     */
    private int mPagesContainerWidth;
    private int mPagesContainerHeight;
    private int mScreenOrientation;

    public static synchronized GlobalDataHolder getInstance() {
        if (sInstance == null) {
            sInstance = new GlobalDataHolder();
        }
        return sInstance;
    }

    public void setNavigationListener(NavigationAndRefreshListener listener) {
        mNavigationListener = listener;
    }

    /** Asks the open reader to go to the given place. */
    public void navigate(INavigation navigation) {
        if (mNavigationListener != null) {
            mNavigationListener.pageChangeListener(navigation);
        }
    }

    /** Tells the open reader that highlights or notes changed elsewhere. */
    public void broadcastRefresh() {
        if (mNavigationListener != null) {
            mNavigationListener.broadcastRefresh();
        }
    }

    public BookInfo getBookInfo() {
        return mBookInfo;
    }

    public void setBookInfo(BookInfo bookInfo) {
        mBookInfo = bookInfo;
    }

    /**
     * GetUGCDataAsync reads this book's id, so it must be set before that task runs.
     */
    public BookVO getBookVO() {
        return mBookVO;
    }

    public void setBookVO(BookVO bookVO) {
        mBookVO = bookVO;
    }

    /**
     * The signed-in reader. DataFilter and GetUGCDataAsync read its id, so it must be set before
     * they run.
     */
    public UserVO getUserVO() {
        return mUserVO;
    }

    public void setUserVO(UserVO userVO) {
        mUserVO = userVO;
    }

    /** The member of the reader's classes with that id, or null. */
    public UserVO getUserVO(long userId) {
        for (UserClassVO classVO : mClassList) {
            for (UserVO user : classVO.getStudentList()) {
                if (user.getUserID() == userId) {
                    return user;
                }
            }
        }
        return null;
    }

    public UserSettingVO getUserSettings() {
        return mUserSettings;
    }

    public void setUserSettings(UserSettingVO userSettings) {
        mUserSettings = userSettings;
    }

    public boolean isEPubFixedLayout() {
        return mEPubFixedLayout;
    }

    public void setEPubFixedLayout(boolean fixedLayout) {
        mEPubFixedLayout = fixedLayout;
    }

    public boolean isClassAssociated() {
        return mClassAssociated;
    }

    public void setClassAssociated(boolean classAssociated) {
        mClassAssociated = classAssociated;
    }

    public ArrayList<UserClassVO> getClassList() {
        return mClassList;
    }

    public void setClassList(ArrayList<UserClassVO> classList) {
        mClassList = classList;
    }

    public ArrayList<TableOfContent> getTableOfContents() {
        return mTableOfContents;
    }

    public void setTableOfContents(ArrayList<TableOfContent> tableOfContents) {
        // Replaces the whole list reference; code still holding the old list keeps seeing its old
        // contents.
        mTableOfContents = tableOfContents;
    }

    public ArrayList<ResourceVO> getResources() {
        return mResources;
    }

    /**
     * EpubPageHelper.getTOC replaces this list each time it loads a book's table of contents.
     */
    public void setResources(ArrayList<ResourceVO> resources) {
        mResources = resources;
    }

    public ArrayList<PageVO> getPageCollection() {
        return mPageCollection;
    }

    public void setPageCollection(ArrayList<PageVO> pageCollection) {
        mPageCollection = pageCollection;
    }

    /** The chapter of the given index, as the open reader holds it. */
    public PageVO getVisiblePageVO(int chapterId) {
        // A linear scan in collection order. The first page with that chapter index wins, and null
        // means no loaded page has it.
        for (PageVO page : mPageCollection) {
            if (page.getChapterindex() == chapterId) {
                return page;
            }
        }
        return null;
    }

    /** Decrypted working copies to put back when the reader closes. */
    public ArrayList<String> getmPathEncrypts() {
        // There is no setter: callers add to this live list directly.
        return mPathEncrypts;
    }

    public PageVO getCurrentPageVO() {
        return mCurrentPageVO;
    }

    public void setCurrentPageVO(PageVO currentPageVO) {
        // Stored on its own; getVisiblePageVO searches mPageCollection and does not consult this
        // field.
        mCurrentPageVO = currentPageVO;
    }

    public String getSearchText() {
        return mSearchText;
    }

    public void setSearchText(String searchText) {
        mSearchText = searchText == null ? "" : searchText;
    }

    public String getLastVisitedPage() {
        return mLastVisitedPage;
    }

    public void setLastVisitedPage(String lastVisitedPage) {
        mLastVisitedPage = lastVisitedPage;
    }

    public String getOpenTimeStamp() {
        return mOpenTimeStamp;
    }

    public void setOpenTimeStamp(String openTimeStamp) {
        mOpenTimeStamp = openTimeStamp;
    }

    public int getSharedNewNoteCount() {
        return mSharedNewNoteCount;
    }

    public void setSharedNewNoteCount(int count) {
        mSharedNewNoteCount = count;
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
}
