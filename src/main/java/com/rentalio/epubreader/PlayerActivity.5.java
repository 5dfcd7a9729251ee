package com.rentalio.epubreader;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.EpubWebView;
import com.handmark.pulltorefresh.library.OnPagination;
import com.handmark.pulltorefresh.library.extras.EpubPageEvent;
import com.handmark.pulltorefresh.library.extras.PullToRefreshWebView2;
import com.rentalio.epubreader.ICallBacks.IStickyNoteListener;
import com.rentalio.epubreader.ICallBacks.IStickyNoteShareSettingListener;
import com.rentalio.epubreader.ICallBacks.ITouchCallBack;
import com.rentalio.epubreader.Utility.Constants;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Util;
import com.rentalio.epubreader.customview.HighLightPopUp;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.BookMarkVO;
import com.rentalio.epubreader.datamodel.HighlightVO;
import com.rentalio.epubreader.datamodel.PageVO;
import com.rentalio.epubreader.datamodel.ResourceVO;
import com.rentalio.epubreader.datamodel.SearchItemVO;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.interfaces.INavigation;
import com.rentalio.epubreader.interfaces.NavigationAndRefreshListener;
import com.rentalio.epubreader.interfaces.OnTocItemClick;
import com.rentalio.epubreader.search.EnterpriseSearchAdapter;
import com.rentalio.epubreader.search.SearchBaseAdapter;
import com.rentalio.epubreader.views.KitabooSearchView;
import com.rentalio.kitaboo.constants.threadpool.GlobalThreadPool;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.IconTextView;
import com.rentalio.kitaboocloud.controller.UserController;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reader screen for one book: the chapter list, table of contents, search, bookmarks and
 * highlights all steer a single web view, mostly by calling script functions through engine.
 */
public class PlayerActivity extends AppCompatActivity implements Constants, OnTocItemClick, HighLightPopUp.IHighlightPopUpCallBack,
        IStickyNoteListener, IStickyNoteShareSettingListener, EpubPageEvent, View.OnClickListener, NavigationAndRefreshListener, ITouchCallBack,
        SearchView.OnQueryTextListener, OnPagination, DialogInterface.OnDismissListener {

    private int mCurChapter = 0;

    /**
     * Navigates to a highlight, resource link, TOC entry, page or bookmark. A different chapter is
     * loaded through loadChapter; a target in the current chapter only scrolls the loaded page.
     */
    @Override
    public void pageChangeListener(INavigation iiNavigation) {
        unselectIcons();
        webView.invalidate();
        webView.removeAllViews();
        pullRefreshWebView.invalidate();
        // The wrapper and web view are looked up again, so the anchor jumps and script calls below
        // use the views now in the layout.
        pullRefreshWebView = (PullToRefreshWebView2) findViewById(R.id.pull_refresh_webview2);
        webView = pullRefreshWebView.getRefreshableView();
        if (iiNavigation instanceof HighlightVO) {
            String wordId = "" + iiNavigation.getStartWordId() + "_" + iiNavigation.getEndWordId();
            int chapterid = iiNavigation.getChapterId();
            anchor = wordId;
            jumpindex = chapterid;
            // getIndexFromChapterName returns the list size when nothing matches, so that value is
            // pulled back to the last chapter. With 10 pages, 10 becomes 9; larger ids skip the
            // block below.
            if (_collPages.size() == jumpindex) {
                jumpindex = jumpindex - 1;
            }

            if (_collPages.size() > jumpindex) {
                // Chapters are compared by name, case-insensitively, not by index, to decide
                // whether a reload is needed.
                if (!_currentPageVO.getChaptername().equalsIgnoreCase(_collPages.get(jumpindex).getChaptername())) {
                    mCurChapter = chapterid;
                    fromMydata = true;
                    loadChapter(chapterid);
                } else {
                    jumpToAnchor(anchor);
                }
            }

        } else if (iiNavigation instanceof ResourceVO) {
            String href1 = iiNavigation.getHref();
            // href must look like "chapter#anchor"; without '#', indexOf gives -1 and substring(0,
            // -1) throws. This local shadows the field, so the field jumpindex keeps its old value
            // here.
            int jumpindex = getIndexFromChapterName(href1.substring(0,href1.indexOf("#")));
            tocanchor = href1.substring(href1.indexOf("#")+1, href1.length());
            // There is no end-of-list clamp on this path; get() needs jumpindex below
            // _collPages.size().
            if (!_currentPageVO.getChaptername().equalsIgnoreCase(_collPages.get(jumpindex).getChaptername())) {
                mCurChapter = jumpindex;
                loadChapter(jumpindex);
            } else {
                jumpToAnchor(tocanchor);
            }

        } else if (iiNavigation instanceof TableOfContent) {
            tocanchor = iiNavigation.getAnchor();
            jumpindex = getIndexFromChapterName(iiNavigation.getBaseUrl());
            if (_collPages.size() == jumpindex) {
                jumpindex = jumpindex - 1;
            }
            if (!_currentPageVO.getChaptername().equalsIgnoreCase(_collPages.get(jumpindex).getChaptername())) {
                mCurChapter = jumpindex;
                fromMydata = false;
                loadChapter(jumpindex);
            } else {
                jumpTopTOCAncher(tocanchor);

            }

        } else if (iiNavigation instanceof PageVO) {
            int chapterid = ((PageVO) iiNavigation).getChapterindex();
            tocanchor = iiNavigation.getAnchor();
            // The page's chapter index is mapped through its name so it uses the same numbering as
            // getIndexFromChapterName, which is the spine position in reflowable books.
            jumpindex = getIndexFromChapterName(_collPages.get(chapterid).getChaptername());
            if (!_currentPageVO.getChaptername().equalsIgnoreCase(_collPages.get(jumpindex).getChaptername())) {
                mCurChapter = jumpindex;
                loadChapter(jumpindex);
            } else {
                jumpTopTOCAncher(tocanchor);
            }
        } else if (iiNavigation instanceof BookMarkVO) {
            int chapterid = ((BookMarkVO) iiNavigation).getChapterID();
            jumpindex = getIndexFromChapterName(_collPages.get(chapterid).getChaptername());
            mCurChapter = jumpindex;
            getEpubBookMarkDataFromDB();
            // Reflowable books scroll to the bookmark's folio id inside the loaded page;
            // fixed-layout books reload the whole chapter.
            if (!GlobalDataHolder.getInstance().isEPubFixedLayout())
                engine.run(JSUtils.buildMethodInvoke("jumptobookmark", ((BookMarkVO) iiNavigation).getFolioID()));
            else {
                try {
                    mCurChapter = jumpindex;
                    if (mCurChapter < _collPages.size() && mCurChapter >= 0) {
                        if(mCurChapter!=_collPages.size()){
                            loadChapter(mCurChapter);
                        }
                        PrevChapter = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Fixed layout: index in _collPages by case-insensitive name. Reflowable: spine index whose
     * entry matches the name and also appears as a TOC chapter url. With no match the loop counter
     * is returned: _collPages.size() for fixed layout, the spine count for reflowable, or 0 if the
     * chapter list is empty.
     */
    private int getIndexFromChapterName(String chaptername) {

        int j = 0;
        if (isfixedlayout) {
            for (j = 0; j < _collPages.size(); j++) {
                if (_collPages.get(j).getChaptername().equalsIgnoreCase(chaptername)) {
                    return j;
                }
            }
        } else {
            for (int i = 0; i < mToc.getChapterList().size(); i++) {
                for (j = 0; j < mToc.getSpines().size(); j++) {
                    if (mToc.getChapterList().get(i).getUrl().equalsIgnoreCase(mToc.getSpines().get(j))
                            && mToc.getSpines().get(j).equalsIgnoreCase(chaptername)) {
                        return j;
                    }
                }

            }

        }
        return j;
    }

    /**
     * Same as jumpTopTOCAncher but runs the jump one second after the next UI pass.
     */
    private void jumpFromPageTOC(WebView view, final String href) {
        if (href != null && !href.isEmpty()) {

            webView.post(new Runnable() {
                @Override
                public void run() {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            engine.run(JSUtils.buildMethodInvoke("jumpToTOC", href));
                        }
                    }, 1000);
                }
            });
        }
    }

    private TableOfContent mToc = new TableOfContent();
    private int jumpindex;
    private String anchor;
    private PageVO _currentPageVO;
    private boolean fromMydata;

    /**
     * Jumps on the next UI pass without delay; used when the chapter is already loaded.
     */
    private void jumpTopTOCAncher(final String href) {
        if (href != null && !href.isEmpty()) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    engine.run(JSUtils.buildMethodInvoke("jumpToTOC", href));
                }
            });
        }
    }

    private boolean fromSearch = false;
    private String tocanchor = "";

    private void jumpToAnchor(final String href) {

        if (href != null && !href.isEmpty()) {

            webView.post(new Runnable() {
                @Override
                public void run() {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            engine.run(JSUtils.buildMethodInvoke("loadToMyDataAncher", href));
                        }
                    }, 1000);
                    // The field is cleared before the delayed script runs; the runnable captured
                    // href, so the jump still uses the old value.
                    anchor = "";
                }
            });
        }
    }

    private boolean isHrmode;
    private boolean PrevChapter;

    /**
     * Errors such as an out-of-range index are printed and dropped; _currentPageVO then keeps its
     * previous value.
     */
    private void loadChapter(int currentChapter) {

        try {
            _currentPageVO = _collPages.get(currentChapter);
            // The serial executor runs chapter loads one at a time, in request order.
            new loadPageData().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, _currentPageVO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void broadcastRefresh() {
        // Highlights are reloaded for the current chapter on the shared thread pool.
        new HighlightAsyncTask(false).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{mCurChapter});

        if (mUgcSharedCount != null) {

            // Posting to the view runs the badge update on the main thread.
            mUgcSharedCount.post(new Runnable() {

                @Override
                public void run() {
                    if (GlobalDataHolder.getInstance().getSharedNewNoteCount() > 0) {
                        mUgcSharedCount.setVisibility(View.VISIBLE);
                        mUgcSharedCount.setText(""
                                + GlobalDataHolder.getInstance().getSharedNewNoteCount());
                        mUgcSharedCount.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        mUgcSharedCount.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    public void unselectIcons() {
        mMyDataBtn.setSelected(false);
        // Color.parseColor throws IllegalArgumentException if the stored icon color is not a valid
        // color string.
        mydataicon.setTextColor(Color.parseColor(UserController.getInstance(getApplicationContext()).getUserSettings().get_reader_icon_color()));
        mToCBtn.setSelected(false);
        mToCBtn.setTextColor(Color.parseColor(UserController.getInstance(getApplicationContext()).getUserSettings().get_reader_icon_color()));
        // The settings button is reset only for reflowable books.
        if (!GlobalDataHolder.getInstance().isEPubFixedLayout()) {
            mSettingBtn.setSelected(false);
            mSettingBtn.setTextColor(Color.parseColor(UserController.getInstance(getApplicationContext()).getUserSettings().get_reader_icon_color()));
        }
    }

    @Override
    public void webViewTouched() {
        unselectIcons();
        dismissDialog();
    }

    private String seachtextpara;
    private String keyword;
    private String mSearchAnchor;

    /**
     * Jumps to the chapter of a search result and highlights the searched text there.
     *
     * @param chaptername    chapter of the search result.
     * @param text           page text of the search result.
     * @param input          text searched for.
     * @param anchorOfSearch anchor of the search result.
     */
    private void onSearch(String chaptername, String text, String input, String anchorOfSearch) {
        seachtextpara = text;
        keyword = input;
        fromSearch = true;
        jumpindex = getIndexFromChapterName(chaptername);
        // A null chapter name keeps the search in the current chapter.
        if (chaptername == null)
            jumpindex = mCurChapter;
        if (isfixedlayout) {
            // Same chapter: old search marks are cleared and the search runs again without a
            // reload.
            if (mCurChapter == jumpindex) {
                clearSearch();
                engine.run(JSUtils.buildMethodInvoke("doSearch", text, input));
            } else {
                fromSearch = true;
                mCurChapter = jumpindex;
                loadChapter(mCurChapter);
                engine.run(JSUtils.buildMethodInvoke("doSearch", text, input));
            }
        } else {
            if (!isfixedlayout && chaptername != null) {
                if (mCurChapter == jumpindex) {
                    if ((Util.READER_ORIENTATION == 0)) {
                    }

                    clearSearch();
                    // The page scrolls to the result's anchor before the matches are marked.
                    jumpTopTOCAncher(anchorOfSearch);
                    engine.run(JSUtils.buildMethodInvoke("doSearch", text, input));
                } else {

                    fromSearch = true;

                    // Kept so the anchor is still known after the new chapter loads.
                    mSearchAnchor = anchorOfSearch;
                    mCurChapter = jumpindex;
                    loadChapter(mCurChapter);
                    Handler handler = new Handler();

                    // search once the new chapter has had time to load
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            engine.run(JSUtils.buildMethodInvoke("doSearch", text, input));
                        }
                    }, 2000);


                }
            }

        }

    }

    private EpubWebView webView;
    private JavaScriptExecutor engine;

    @Override
    public boolean onQueryTextSubmit(String newText) {

        // Debounce: a pending search (message 111) is dropped, so only the latest query runs, one
        // second later. Only 3 to 100 characters start a search; "ab" does not.
        if (mSearchTimer.hasMessages(111)) {
            mSearchTimer.removeMessages(111);
        }

        if (newText.length() < 3 || newText.length() > 100) {
            if (mListPopupWindow != null && mListPopupWindow.isShowing()) {

            }
        } else {

            GlobalDataHolder.getInstance().setSearchText(newText);

            mSearchTimer.sendMessageDelayed(
                    Message.obtain(mSearchTimer, 111, newText), 1000);

        }
        // An empty query clears the stored search text and the marks in the page.
        if (newText.length() < 1) {
            GlobalDataHolder.getInstance().setSearchText("");
            clearSearch();
        }

        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        if (newText.length() < 1) {
            GlobalDataHolder.getInstance().setSearchText("");
            clearSearch();
        }
        // Returning false leaves the default SearchView handling of text changes in place.
        return false;
    }

    private void clearSearch() {

        engine.run(JSUtils.buildMethodInvoke("clearSearch"));
    }

    private void dismissSearchPopUp() {
        if (mListPopupWindow != null && mListPopupWindow.isShowing()) {
            mListPopupWindow.dismiss();
            // Nulled so the next showPopupWindow builds a fresh popup.
            mListPopupWindow = null;
        }
    }

    private SearchBaseAdapter mSearchAdapter;
    private ListPopupWindow mListPopupWindow;

    public void callAsync(String data) {

        // Only a running task is cancelled, with interruption; a queued one is left alone.
        if (mSearchAsync != null
                && mSearchAsync.getStatus() == AsyncTask.Status.RUNNING) {
            mSearchAsync.cancel(true);
        }
        mSearchAsync = new SearchAsyncTask();

        mSearchAsync.executeOnExecutor(
                GlobalThreadPool.THREAD_POOL_EXECUTOR, data.trim());

    }

    private SearchAsyncTask mSearchAsync;

    /**
     * An open popup is only resized and refreshed. Otherwise a new one is anchored to the search
     * view. A user agent containing "Mobile" gets full height; other devices get the measured
     * height.
     */
    public void showPopupWindow() {
        measureContentHeight();

        if (mListPopupWindow != null && mListPopupWindow.isShowing()) {
            if (mListPopupWindow != null)
                if (mListPopupWindow.isShowing()) {
                    if (ua.contains("Mobile")) {
                        mListPopupWindow.setHeight(LayoutParams.MATCH_PARENT);
                    } else {
                        mListPopupWindow.setHeight(mTotalHeight);
                    }
                    mSearchAdapter.notifyDataSetChanged();
                    mListPopupWindow.getListView().invalidate();
                }

            return;
        }

        mListPopupWindow = new ListPopupWindow(this, null);
        mListPopupWindow.setAnchorView(mSearchView);
        if (ua.contains("Mobile")) {
            mListPopupWindow.setHeight(LayoutParams.MATCH_PARENT);
        } else {
            mListPopupWindow.setHeight(mTotalHeight);
        }

        mListPopupWindow.setListSelector(Utils.getRectAngleDrawable(Color.TRANSPARENT, new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 0, Color.TRANSPARENT));
        mListPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                hideActionPanels();
                SearchItemVO itemvo = (SearchItemVO) parent.getAdapter().getItem(position);
                String chaptername = itemvo.get_chapterName();
                String data = itemvo.get_pageTextData();
                String highlightedword = GlobalDataHolder.getInstance().getSearchText();
                String anchor = itemvo.getAnchorPoint();
                onSearch(chaptername, data, highlightedword, anchor);

                if (mSearchView != null) {
                    mSearchView.clearFocus();
                }
                mListPopupWindow.dismiss();
            }
        });

        mListPopupWindow.setAdapter(mSearchAdapter);
        mListPopupWindow.setSoftInputMode(8);

        if (mListPopupWindow != null)
            if (!mListPopupWindow.isShowing()) {
                mListPopupWindow.show();
                mListPopupWindow.getListView().setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(UserController.getInstance(this).getUserSettings().get_reader_default_panel_background()), new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 2, Color.parseColor(UserController.getInstance(this).getUserSettings().get_reader_icon_color())));

            }

    }

    private int mTotalHeight;

    private String ua;

    /**
     * Only the first row is measured, with unspecified size, and that height is multiplied. With
     * 48 px rows: 3 results give 144; 5 or more give 240, or 432 for "Mobile". An empty adapter
     * leaves mTotalHeight unchanged. A failed measure yields 0.
     */
    private void measureContentHeight() {

        int totalheight = 0;
        View view = null;

        if (mSearchAdapter.getCount() > 0) {
            int widthmeasurespec = View.MeasureSpec.makeMeasureSpec(0, 0);
            int heightmeasurespec = View.MeasureSpec.makeMeasureSpec(0, 0);

            int count = mSearchAdapter.getCount();

            FrameLayout mMeasureParent = new FrameLayout(getBaseContext());
            view = mSearchAdapter.getView(0, view,
                    mMeasureParent);
            try {
                view.measure(widthmeasurespec, heightmeasurespec);
                totalheight = view.getMeasuredHeight();
            } catch (Exception e) {

            }

            if (mSearchAdapter.getCount() < 5) {
                mTotalHeight = totalheight * count;
            } else {
                if (ua.contains("Mobile"))
                    mTotalHeight = totalheight * 9;
                else
                    mTotalHeight = totalheight * 5;
            }
        }

    }

    public SearchBaseAdapter returnAdapter() {
        return new EnterpriseSearchAdapter(getBaseContext());

    }

    private RelativeLayout mMyDataBtn;
    private Button mSettingBtn;
    private Button mToCBtn;
    private PullToRefreshWebView2 pullRefreshWebView;

    private TextView mUgcSharedCount;
    private SharedPreferences pref;

    private void addBookMarkAnchor() {
        // The chapter index is passed as a string to fetch this chapter's bookmarks.
        mAllBookMarkVO = DatabaseManager.getInstance(this).getBookMarkOnPage(GlobalDataHolder.getInstance().getUserVO().getUserID(), mCurChapter + "", GlobalDataHolder.getInstance().getBookVO().getBookId());
        for (BookMarkVO bookMarkVO : mAllBookMarkVO) {

            engine.run(JSUtils.buildMethodInvoke("addBookMarkAnchor", bookMarkVO.getFolioID() + ""));
        }
    }

    /**
     * Returns null if the text is not JSON or has no "page" object.
     */
    private JSONObject getPageInfoFromJsonData(String lastVisitedPageID) {
        JSONObject pagebject = null;
        try {
            JSONObject jsonObject = new JSONObject(lastVisitedPageID);
            pagebject = jsonObject.getJSONObject("page");
        } catch (JSONException e) {

            e.printStackTrace();
        }

        return pagebject;

    }


    /**
     * True only for an index inside _collPages with a non-null entry. -1 and the list size are
     * excluded directly; any other out-of-range index is caught.
     */
    private boolean ishaveNextOrPreviousChapter(int index) {
        boolean ishave = false;
        try {
            if ((index != -1) && index != _collPages.size()) {
                PageVO pageVO = _collPages.get(index);
                if (pageVO != null) {
                    ishave = true;
                } else {
                    ishave = false;
                }
            }
        } catch (Exception ex) {
            ishave = false;
        } catch (Throwable ex) {
            ishave = false;
        }
        return ishave;
    }

    /**
     * Returns an empty title when no TOC chapter url matches, ignoring case.
     */
    private String getChapterTittle(String url) {

        for (TableOfContent.Chapter obj : mToc.getChapterList()) {
            if (obj.getUrl().equalsIgnoreCase(url)) {
                return obj.getTitle();
            }

        }
        return "";
    }

    public void clearOldSerachHighlight() {
        fromSearch = false;
        if (fromSearch)
            engine.run(JSUtils.buildMethodInvoke("removeAllSearchElelemt", "document.body"));

    }

    public void fontchange(String fontsize) {
        dismissHighlightPopUp();
        // With no stored preference, horizontal scroll mode is assumed.
        if (pref.getString("vert_hori_type", "H_Scroll").equalsIgnoreCase("H_Scroll"))
            isHrmode = true;
        else isHrmode = false;
        engine.run(JSUtils.buildMethodInvoke("changeFont", fontsize, isHrmode));

    }

    public void stopAudioVideo() {
        engine.run(JSUtils.buildMethodInvoke("stopAudioVideo"));

    }

    Handler mSearchTimer;
    private KitabooSearchView mSearchView;
    private ArrayList<BookMarkVO> mAllBookMarkVO;
    private PopupWindow mHighlightPopUpWindow;
    private IconTextView mydataicon;
    private boolean isfixedlayout;
    private ArrayList<PageVO> _collPages;

    public void dismissHighlightPopUp() {
        if (mHighlightPopUpWindow != null) {
            mHighlightPopUpWindow.dismiss();
        }
    }
}
