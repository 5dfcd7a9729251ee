package com.rentalio.epubreader;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.SearchView;
import android.widget.TextView;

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
import com.rentalio.epubreader.customview.HighLightPopUp;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.BookMarkVO;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.HighlightVO;
import com.rentalio.epubreader.datamodel.PageVO;
import com.rentalio.epubreader.datamodel.UserVO;
import com.rentalio.epubreader.interfaces.BookMarkSaveFinishListener;
import com.rentalio.epubreader.interfaces.NavigationAndRefreshListener;
import com.rentalio.epubreader.interfaces.OnTocItemClick;
import com.rentalio.epubreader.service.ServiceException;
import com.rentalio.epubreader.service.handler.BookBackgroundSyncHandler;
import com.rentalio.epubreader.service.handler.FecthCollaborationDataHandler;
import com.rentalio.epubreader.service.interfaces.IServiceResponse;
import com.rentalio.epubreader.service.request.FetchCollaborationDataRequest;
import com.rentalio.epubreader.service.request.RefreshUserTokenRequest;
import com.rentalio.epubreader.service.request.SaveCollaborationDataRequest;
import com.rentalio.epubreader.service.response.FetchCollaborationResponse;
import com.rentalio.epubreader.service.response.RefreshUserTokenResponse;
import com.rentalio.epubreader.service.response.SaveCollaborationDataResponse;
import com.rentalio.epubreader.service.response.UGCSyncResponse;
import com.rentalio.epubreader.views.BookMarkManagerView;
import com.rentalio.epubreader.views.BookMarkQuickAction;
import com.rentalio.epubreader.views.LinkImageViewer;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reader screen that hosts the EPUB web view and receives its JavaScript callbacks. It also runs
 * the UGC and collaboration sync chain: saveUGCRequestCompleted, then fetchCollabData, then
 * saveCollabData, then fetchUgcCollabMappingData.
 */
public class PlayerActivity extends AppCompatActivity implements Constants, OnTocItemClick,
        HighLightPopUp.IHighlightPopUpCallBack, IStickyNoteListener, IStickyNoteShareSettingListener, EpubPageEvent,
        View.OnClickListener, NavigationAndRefreshListener, ITouchCallBack,SearchView.OnQueryTextListener,OnPagination,DialogInterface.OnDismissListener {
    private boolean PrevChapter;
    private boolean webViewZoomed;
    private int counter;
    private boolean isfixedlayout;
    private int mCurChapter = 0;
    private PageVO _currentPageVO;
    private boolean isHrmode;
    private boolean isResouceClick;
    private HighlightVO mCurrHighlightVO = null;
    private EpubWebView webView;
    private PullToRefreshWebView2 pullRefreshWebView;
    private ArrayList<PageVO> _collPages;
    private String ancher[];
    private String d;
    BookVO bookVO;
    UserVO userVO;
    private ArrayList<BookMarkVO> mAllBookMarkVO;
    private Dialog mDialog;
    private LinkImageViewer mImageViewer;
    private JavaScriptExecutor engine;
    private SharedPreferences pref;
    private int WEBCLICK_VALAUE;
    private float scale;
    boolean isRequestSuccessful;
    private TextView mUgcSharedCount;
String  lastSyncedOn;
    public String mData;


    @Override
    public void highlightedTextForNote(String highlightText) {
        // mCurrHighlightVO must be set before this callback fires. The text is stored trimmed.
        mCurrHighlightVO.setHighlightedText(highlightText.trim());
        // The note dialog is opened through webView.post so it runs on the UI thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                showNoteDialog();

            }
        });
    }



    @Override
    public void onLinkClick(boolean value, String url) {

        // Link clicks are ignored unless isResouceClick is true.
        if(isResouceClick)
        {
            // For external links, only http: and https: URLs are opened in a viewing app. Any
            // other scheme does nothing.
            if (value) {
                if(url.startsWith("http:")  || url.startsWith("https:"))
                {
                    try
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivityForResult(intent, WEBCLICK_VALAUE);

                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }



            }
            else
            {
                // Only a URL that ends in "html" reaches this branch. "ch2.html#sec1" does not end
                // in "html", so it falls through to the anchor branch below.
                if (url.endsWith("html")) {

                    Intent webViewLink = new Intent(PlayerActivity.this, LinkWebViewPlayerepub.class);
                    Bundle b = new Bundle();
                    b.putBoolean("isOriantationLocked", false);
                    b.putString("path", url);

                    webViewLink.putExtras(b);
                    startActivity(webViewLink);

                } else if (url.contains("#")) {

                    // Example: "ch2.html#sec1" splits into ["ch2.html", "sec1"]. If the current
                    // chapter name appears in the file part, the view jumps to the anchor in
                    // place. Otherwise every chapter whose name contains the file part is passed
                    // to loadChapter.
                    ancher = url.split("#");
                    if (ancher[0].contains("html")) {
                        if (ancher[0].contains(_currentPageVO.getChaptername())) {
                            jumpFromPageTOC(webView, ancher[1]);
                        } else {
                            for (int i = 0; i < _collPages.size(); i++) {
                                if (_collPages.get(i).getChaptername().contains(ancher[0])) {
                                    loadChapter(i);
                                }
                            }
                        }
                    }

                } else if (url.contains(".png") || url.contains(".jpg") || url.contains(".gif") || url.contains(".bmp")) {
                    mDialog = new Dialog(PlayerActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                    File f;
                    url.split("///");
                    // The image path is the engine base URL with the link text appended. The
                    // dialog opens only if that file exists.
                    f = new File(EpubPageHelper.getObject().getEpubEngine().getBaseUrl() + url);
                    if (f.exists()) {
                        mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, -1);
                        mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        mImageViewer = new LinkImageViewer(PlayerActivity.this, f.getAbsolutePath(), R.layout.imagelayout1, mDialog, "");
                        mDialog.setContentView(mImageViewer.getView());
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(mDialog.getWindow().getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                        mDialog.show();
                        // The full-screen width and height are applied to the window after show().
                        mDialog.getWindow().setAttributes(lp);
                        mDialog.setOnDismissListener(this);

                    }
                }
            }
        }

    }

	@Override
	public void WebVisibility() {

		webView.post(new Runnable() {

            @Override
            public void run() {

                // Fixed-layout books are forced into horizontal paging. The mode is saved as
                // "H_Scroll", READER_ORIENTATION is set to 0, and pull-to-refresh is disabled.
                if (GlobalDataHolder.getInstance().isEPubFixedLayout())
                {
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("vert_hori_type", "H_Scroll");
                    editor.commit();
                    isHrmode = true;

                    webView.setVerticleScrolling(false);

                    Util.READER_ORIENTATION = 0;

                    pullRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);

                    webView.setVisibility(View.VISIBLE);
                    webView.setEnabled(true);

                }

                // Reached for every layout, so the view is always shown and enabled once this
                // runs.
                webView.setVisibility(View.VISIBLE);
                webView.setEnabled(true);
            }

        });

	}


	/**
	 * **************************** JS CALL BACKS (Start) ***********************
	 * *
	 */
	@Override
	public void loadlastVisitedPage(String pageno) {

		// The string is parsed even in fixed layout, so a non-numeric value throws there too. In
		// fixed layout the stored position is the chapter index, not the page number.
		int index = Integer.parseInt(pageno);

		if (isfixedlayout)
		{
			setPagePostion(mCurChapter);
		}
		else
		{
			setPagePostion(index);
		}
	}

	@Override
	public void scaleValueForFixedLayout(String scaleValue) {
		this.scale = Float.parseFloat(scaleValue);
	}

	@Override
	public void onSearchedText(String data) {
		// Runs only in horizontal mode (READER_ORIENTATION 0). The strings "null" and "false" mean
		// there is no result and are ignored.
		if (Util.READER_ORIENTATION == 0 && data != null && !data.equalsIgnoreCase("null") && !data.equalsIgnoreCase("false")) {
			final int index = Integer.parseInt(data);
			webView.post(new Runnable() {

                @Override
                public void run() {

                    engine.run(JSUtils.buildMethodInvoke("jumptopage", index));

                }
            });
			setPagePostion(index);
		}
	}

	@Override
	public void onSelectedText(String text) {
		// Double quotes are stripped before the text is searched.
		onSerach(text.replaceAll("\"", ""));
	}

	@Override
	public void onScrollinHorizontalForToc(String data) {
		// Page numbers from this callback are 1-based and jumptopage takes 0-based indexes, so "3"
		// becomes 2. onSearchedText passes its index through unchanged.
		final int index = Integer.parseInt(data) - 1;

		webView.post(new Runnable() {

            @Override
            public void run() {

                engine.run(JSUtils.buildMethodInvoke("jumptopage", index));

            }
        });
		setPagePostion(index);
	}

	@Override
	public void onScrollinHorizontalData(String pageNumber) {
		final int index = Integer.parseInt(pageNumber) - 1;
		webView.post(new Runnable() {

			@Override
			public void run() {
				engine.run(JSUtils.buildMethodInvoke("jumptopage", index));

			}
		});
		setPagePostion(index);

	}

	@Override
	public void onBookMarkPageData(final String data) {

		try
		{

		    // The try block covers only posting the task. Exceptions thrown inside run() are not
		    // caught here.
		    webView.post(new Runnable()
		    {

				@Override
				public void run()
				{
					Log.i("page obj ", "onBookMarkPageData  " + data);
					PageVO vo  = _currentPageVO;
					// The bookmark path is stored on the current page before bookmarks are
					// reloaded. The save listener later sends this stored path back to JavaScript.
					_currentPageVO.setmBookMarkPath(data);
					getEpubBookMarkDataFromDB();
					BookMarkQuickAction.setFinishListener(new BookMarkSaveFinishListener()
					{
						@Override
						public void onBookMarkFinished()
						{
							engine.run(JSUtils.buildMethodInvoke("saveBookMarkAnchor",""+_currentPageVO.getmBookMarkPath()));

						}

						@Override
						public void onBookMarkFailed()
						{

						}
					});
				}
			});
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * **************************** JS CALL BACKS (End) ***********************
	 * *
	 */
	private void getEpubBookMarkDataFromDB() {

        try {
            // Bookmarks are looked up by user, current chapter index passed as a string, and book.
            mAllBookMarkVO = DatabaseManager.getInstance(PlayerActivity.this).getBookMarkOnPage(GlobalDataHolder.getInstance().getUserVO().getUserID(),
                    "" + mCurChapter, GlobalDataHolder.getInstance().getBookVO().getBookId());

            JSONArray renderAllHighlight = new JSONArray();
            for (BookMarkVO bookmarkVO : mAllBookMarkVO) {
                JSONObject highlightobj = new JSONObject();
                highlightobj.put("mlocalID", bookmarkVO.getLocalID());
                highlightobj.put("mFolioID", bookmarkVO.getFolioID());
                highlightobj.put("mBookmarkUserID", bookmarkVO.getBookmarkUserID());
                highlightobj.put("mBookmarkTitle", bookmarkVO.getBookmarkTitle());
                highlightobj.put("mChapterName", bookmarkVO.getChaptername());
                highlightobj.put("mBookmarkPageID", bookmarkVO.getBookmarkPageID());
                highlightobj.put("mDateTime", bookmarkVO.getDateTime());
                highlightobj.put("mUgcID", bookmarkVO.getUGCID());
                highlightobj.put("mchapterID", bookmarkVO.getChapterID());
                // mBookMarkPath is filled from the folio ID, so it matches what isBookMarkInScroll
                // compares against getFolioID().
                highlightobj.put("mBookMarkPath", bookmarkVO.getFolioID());
                renderAllHighlight.put(highlightobj);

            }

            boolean isMigibook;
            // The flag is true only in horizontal mode.
            if (Util.READER_ORIENTATION == 0) {
                isMigibook = true;
            } else {
                isMigibook = false;
            }
            engine.run(JSUtils.buildMethodInvoke("isBookMarkAvailable", renderAllHighlight.toString(), isMigibook, isfixedlayout));
            BookMarkManagerView view = (BookMarkManagerView) findViewById(R.id.topRightBookMark);
            // Resets the bookmark icon to the not-bookmarked state. isBookMarkInScroll may set it
            // again. Any exception in this method leaves the icon unchanged.
            view.setData(_currentPageVO, new BookMarkVO(), false);
        }catch(Exception e){}

    }

	@Override
	public void isBookMarkInScroll(boolean isBookMark, long localID) {

		// The first bookmark whose folio ID equals the current bookmark path marks the icon as set
		// and stops the loop. Each non-matching bookmark before it posts a reset. With an empty
		// list, nothing is posted.
		for(final BookMarkVO vo : mAllBookMarkVO)
        {
           if(_currentPageVO.getmBookMarkPath().equalsIgnoreCase(vo.getFolioID()))
           {
               runOnUiThread(new Runnable() {
                   @Override
                   public void run()
                   {
                       BookMarkManagerView view = (BookMarkManagerView) findViewById(R.id.topRightBookMark);
                       view.setData(_currentPageVO,vo,true);

                   }
               });
               break;
           }else
           {
               runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       BookMarkManagerView view = (BookMarkManagerView) findViewById(R.id.topRightBookMark);
                       view.setData(_currentPageVO, new BookMarkVO(), false);
                   }
               });

           }
        }
	}




	@Override
	public void onFlingCalled() {
		webView.post(new Runnable() {

            @Override
            public void run() {

                try {
                    if (Util.READER_ORIENTATION == 0) {

                    }
                    Log.v("OnScroll", "OnScroll called in Fling");
                    engine.run(JSUtils.buildMethodInvoke("currentPositionForBookMark"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
	}

    /** Go to next chapter. */
    @Override
    public void NextChapter()
    {
        try {
            // Chapter navigation is blocked while a fixed-layout page is zoomed.
            if ((!GlobalDataHolder.getInstance().isEPubFixedLayout())
                    || (GlobalDataHolder.getInstance().isEPubFixedLayout() && !webViewZoomed)) {

                // The bound keeps mCurChapter at most size - 1 after the increment.
                if ((mCurChapter < _collPages.size() - 1)) {

                    mCurChapter++;

                    if (mCurChapter != _collPages.size())
                    {
                        loadChapter(mCurChapter);
                    }
                    if (GlobalDataHolder.getInstance().isEPubFixedLayout())
                    {
                    } else {
                        // Reflowable books also run NextPageScroll after the new chapter is
                        // loaded. Fixed-layout books do not.
                        engine.run(JSUtils.buildMethodInvoke("NextPageScroll"));
                    }

                    if (mCurChapter ==_collPages.size())
                    {
                        mCurChapter--;
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

	@Override
    public void PrevChapter() {
        try {
            if ((!GlobalDataHolder.getInstance().isEPubFixedLayout()) || (GlobalDataHolder.getInstance().isEPubFixedLayout() && !webViewZoomed)) {

                // Moves back only from chapter 1 or later. PrevChapter records that the last move
                // was backwards.
                if ((mCurChapter < _collPages.size()) && (mCurChapter > 0)) {

                    mCurChapter--;
                    if (mCurChapter != _collPages.size()) {

                       	loadChapter(mCurChapter);

                    }
                   PrevChapter = true;

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

	public void  setPagePostion(int pageno)
	{

		 counter = pageno;
	}

	@Override
	public void lastVisitedPageData(String data) {
		Log.i("Page data", data);
		try {
			JSONObject lastvisitedobj = new JSONObject();
			// Example result: {"chapterid":2,"page":"<data>"}. The page value is kept as the
			// string received. The local d shadows the field d, which is left unchanged.
			lastvisitedobj.put("chapterid", mCurChapter);
			lastvisitedobj.put("page", data);
			Log.i("page obj ", "json page " + lastvisitedobj.toString());

			String d = lastvisitedobj.toString();
			GlobalDataHolder.getInstance().setLastVisitedPage(d);

            setLastVisitedPageID(d);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
  public  void  fetchUGCRequestError(ServiceException response)
    {
        // Only the first invalid field is inspected. Code 103 shows the auto-log-off form of the
        // alert when that setting is on. Every other case, including codes other than 103, shows
        // the plain alert.
        if (response != null && !response.getInvalidFields().isEmpty())
        {
            Map.Entry<String, Integer> entry = response.getInvalidFields().entrySet().iterator().next();
            if (GlobalDataHolder.getInstance().getUserSettings().isAutoLogOffEnabled() && entry.getValue() == 103)
            {
                showSessionExpiredAlert(true);
            }
            else
            {
                showSessionExpiredAlert(false);
            }

            // A token refresh is started only for code 103, and never when the failing request was
            // itself RefreshUserToken, so a failed refresh does not trigger another refresh.
            if(entry.getValue() == 103 && !response.getResponseRequestType().equalsIgnoreCase("RefreshUserToken"))
            {
                refreshUserToken("BackgroundUGCSyncService");
            }
        }
    }

    public void saveUGCRequestCompleted(IServiceResponse response) throws Exception
    {
        if(response!=null)
        {

            // Only a successful response is handed to the sync handler and continues the chain. A
            // failed response stops here.
            UGCSyncResponse reponseObj=(UGCSyncResponse)response;
            if(reponseObj.isSuccess())
            {
                BookBackgroundSyncHandler handler=new BookBackgroundSyncHandler(getApplicationContext());

                handler.handleResponse(bookVO.getBookId(), userVO.getUserID(), reponseObj.getListOfUGCItems());

                fetchCollabData();
            }
        }


    }

    public void saveUGCRequestError()
    {
        fetchCollabData();
    }
    public void fetchCollabData()
    {


        FetchCollaborationDataRequest fetchCollabDataRequest = new FetchCollaborationDataRequest(getApplicationContext(),bookVO,userVO,lastSyncedOn);
        try
        {
            // The request is executed and its response read in sequence on the calling thread.
            fetchCollabDataRequest.getClient().execute(fetchCollabDataRequest.getRequestMethod());
            mData = fetchCollabDataRequest.getClient().getResponse();
            isRequestSuccessful = fetchCollabDataRequest.isRequestSuccessful(mData);

            if (isRequestSuccessful)
            {

                fetchCollabDataRequest.fillData(mData);
                FetchCollaborationResponse response = (FetchCollaborationResponse) fetchCollabDataRequest.getData();

                FecthCollaborationDataHandler handler = new FecthCollaborationDataHandler(getApplicationContext());
                handler.handleResponseForFetchCollabration(bookVO.getBookId(), userVO.getUserID(), response.getFetchCollabList());

                // The highlight count is published as the shared note count. The badge is shown
                // only when the count is above zero.
                final int count = DatabaseManager.getInstance(PlayerActivity.this).getHighlightCount(userVO.getUserID(), bookVO.getBookId());

                GlobalDataHolder.getInstance().setSharedNewNoteCount(count);

					if (mUgcSharedCount != null) {
						// The badge is updated through post so the change runs on the UI thread.
						mUgcSharedCount.post(new Runnable() {
							@Override
							public void run() {
								if(count > 0 ){
									mUgcSharedCount.setVisibility(View.VISIBLE);
									mUgcSharedCount.setText(""+count);
									mUgcSharedCount.setTextColor(getResources().getColor(R.color.white));
								}
								else{
									mUgcSharedCount.setVisibility(View.INVISIBLE);
								}

							}
						});

					}

            }
            else
            {
                fetchCollabDataRequest.fillError(mData);
                FetchCollaborationResponse data= (FetchCollaborationResponse) fetchCollabDataRequest.getData();

            }
            // Runs after both a successful and a failed fetch. An exception thrown earlier skips
            // it.
            saveCollabData();
        }catch (Exception e)
        {
            e.printStackTrace();
        }



    }

    public void refreshUserToken(String requestType)
    {
        RefreshUserTokenRequest refreshUserTokenRequest = new RefreshUserTokenRequest(getApplicationContext(), requestType, GlobalDataHolder.getInstance().getUserVO().getUserToken());
        try
        {
            refreshUserTokenRequest.getClient().execute(refreshUserTokenRequest.getRequestMethod());
            mData = refreshUserTokenRequest.getClient().getResponse();

            isRequestSuccessful = refreshUserTokenRequest.isRequestSuccessful(mData);

            if (isRequestSuccessful)
            {

                refreshUserTokenRequest.fillData(mData);
                RefreshUserTokenResponse reponseObj=(RefreshUserTokenResponse)refreshUserTokenRequest.getData();

                // The new token is written to both the global user and this activity's userVO, and
                // the UGC fetch is then retried.
                GlobalDataHolder.getInstance().getUserVO().setUserToken(reponseObj.getUserVO().getUserToken());
                userVO.setUserToken(reponseObj.getUserVO().getUserToken());
                fetchUGCService();
            }
            else
            {

                refreshUserTokenRequest.fillError(mData);
                RefreshUserTokenResponse data= (RefreshUserTokenResponse) refreshUserTokenRequest.getData();
                // A failed refresh always ends in a session-expired alert.
                if (GlobalDataHolder.getInstance().getUserSettings().isAutoLogOffEnabled())
                {
                    showSessionExpiredAlert(true);
                }
                else
                {
                    showSessionExpiredAlert(false);
                }

            }

        }
        catch (ServiceException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void saveCollabData() {


        SaveCollaborationDataRequest saveCollabDataRequest = new SaveCollaborationDataRequest(getApplicationContext(),bookVO,userVO);

        try
        {
            saveCollabDataRequest.getClient().execute(saveCollabDataRequest.getRequestMethod());
            mData = saveCollabDataRequest.getClient().getResponse();
            //Set is request successful.
            isRequestSuccessful = saveCollabDataRequest.isRequestSuccessful(mData);
            if (isRequestSuccessful)
            {
                saveCollabDataRequest.fillData(mData);
                SaveCollaborationDataResponse reponseObj=(SaveCollaborationDataResponse)saveCollabDataRequest.getData();
                ArrayList<Long> idarray=reponseObj.getUgcID();
                // Highlights whose IDs the server returned are updated locally.
                DatabaseManager.getInstance(getApplicationContext()).updateHighlightAfterCollabs(idarray);

            }
            // The mapping fetch runs whether or not the save succeeded.
            fetchUgcCollabMappingData();
        } catch (Exception e) {
            e.printStackTrace();
        }



    }



}
