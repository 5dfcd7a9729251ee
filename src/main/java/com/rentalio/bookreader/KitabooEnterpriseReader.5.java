package com.rentalio.bookreader;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.SearchView;

import com.rentalio.bookreader.abstracts.BaseBookReader;
import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.bookreader.views.bookmark.BookMarkManagerView;
import com.rentalio.bookreader.views.pentool.PenToolActionBar;
import com.rentalio.bookreader.views.readaloud.ReadAloudOptionDialog;
import com.rentalio.bookreader.views.search.SearchBaseAdapter;
import com.rentalio.bookreader.views.teacherassesment.TeacherAssessmentFragment;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.database.datamodel.UserPageVO;
import com.rentalio.database.datamodel.WordRectVO;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.threadpool.GlobalThreadPool;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.views.KitabooSearchView;
import com.rentalio.kitaboocloud.controller.UserController;
import java.util.ArrayList;

public class KitabooEnterpriseReader extends BaseBookReader implements
		OnDialogYesNoActionListner, OnDialogOkActionListner,
		DialogInterface.OnShowListener, SearchView.OnQueryTextListener , AdapterView.OnItemClickListener, View.OnClickListener, ReadAloudOptionDialog.onReadAloudListener
{

	private SearchBaseAdapter mSearchAdapter;

	private static boolean isFibAvailable = false;

	private DialogFragment mDialog;
	
	private LinearLayout mBottomBar;
	
	private ListPopupWindow mListPopupWindow;
	private int mTotalHeight;
	private int maxLength;
	private KitabooSearchView mSearchView;

	Handler mSearchTimer;

	private SearchAsyncTask mSearchAsync;
	
	private static boolean FLAG_IS_SUBMIT_CLICKED = false;
	
	private  FrameLayout mMPOLayout;
	private boolean isMpolayoutVisible;
	private boolean isMPOAudioPlaying;
	private boolean isMPOPlaying;
	private PowerManager.WakeLock mWakeLock = null;
	
	private ArrayList<LinkVO> mMOPList;
	
	 BookMarkManagerView _rightbookmarkview, _leftbookmarkview;
	 
	 TeacherAssessmentFragment mTeacherHolder;
	 
	 private ReadAloudOptionDialog mReadAloudDialog = null;
	 
	 private boolean mAudioSyncIsPlaying = false;
	 private boolean mShouldReadAloudAudioPause = false;
	 private boolean mWasInOnPause;
	 private boolean mPlayButtonPaused = false;
	 private boolean mOrientationChanged = false;
	 private Handler mAutoPlayHandler;
	 private Runnable mAutoPlayRunnable;

	 @Override
	public void onPageLoadInit() {
		
	}

	@Override
	public void onPageLoadStart() {
		
	}
	
	@Override
	public void openPentoolbar() {
		// Bottom bar and menu items are removed before the pen bar replaces the action bar content
		// and the home icon is hidden.
		hideBottomBar();
		removeMenuItemsFromActionbar();
		PenToolActionBar barPenTool = new PenToolActionBar(this);
		barPenTool.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(barPenTool);
		getActionBar().setDisplayShowHomeEnabled(false);
		barPenTool.startPen();
	}
	
	@Override
	public void closePentoolbar() {
	// Restores the normal action bar, returns the player to NAVIGATION mode and re-adds the menu
	// items.
	getActionBar().setDisplayShowCustomEnabled(false);
	getActionBar().setDisplayShowHomeEnabled(true);
	GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
	addMenuItemsToActionbar();
}
	@Override
	public void openTeacherAssesmentbar() {
			mTeacherHolder.open();
		
	}

	@Override
	public void closeTeacherAssesmentbar() {
		
	}
	@Override
	public void openContentTab() {
		//No need for webview
		
	}
	@Override
	public void closeContentTab() {
		//No need for webview
		
	}
	@Override
	public void setUpIconFonts() {
		
	}
	@Override
	public ImageView getBitmapLogo() {
		
		return null;
		
	}
	@Override
	public void setShareCount() {
		updateUGCBadge();
	}

	@Override
	public void pagePopulationCompleted(int popCount) {
		
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig)
	{

		// Exceptions are caught so that super.onConfigurationChanged at the end always runs.
		try
		{
			Utils.hideKeyboard(this);			
			GlobalDataManager.getInstance().setZoomActivate(false);
			
			// Runs 7000 ms after rotation using the captured newConfig. While MPO plays, the right
			// bookmark view is hidden, and the left one only in landscape.
			new Handler(this.getMainLooper()).postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(isMPOPlaying){
						_rightbookmarkview.setVisibility(View.INVISIBLE);
						if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
	        				_leftbookmarkview.setVisibility(View.INVISIBLE);
	        			}
				}
					
					if(isMPOPlaying || isMpolayoutVisible){
						openMainbar();
					}
				}
			}, 7000);
	        	
			// Height is bottom bar plus 90 px in landscape and plus 80 in portrait. A 100 px bar
			// gives 190 or 180.
			if (isMPOAudioPlaying)
			{

				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mMPOLayout
						.getLayoutParams();

				if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					params.height = mBottomBar.getHeight() + 90;

				}
				else
				{
					params.height = mBottomBar.getHeight() + 80;
				}
				params.width = FrameLayout.LayoutParams.MATCH_PARENT;
				params.gravity = Gravity.BOTTOM;

			}

			if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE)
			{
				GlobalDataManager.getInstance().getLocalBookData().setPentoolBarOpen(false);

				GlobalDataManager.getInstance().getLocalBookData().setPentoolBarOpen(true);
			}

			// The bottom bar is reset only outside pen modes and only when MPO is disabled. The
			// badge is updated in either case.
			if(GlobalDataManager.getInstance().getCurrMode()!= GlobalDataManager.PlayerState.PEN_ENABLE&&
					GlobalDataManager.getInstance().getCurrMode()!= GlobalDataManager.PlayerState.PEN_DISABLE){
				if (!getResources().getBoolean(R.bool.is_mpo_enable))
				{
					resetBottomBar();
					updateUGCBadge();
				}
				if (getResources().getBoolean(R.bool.is_mpo_enable)) {
					updateUGCBadge();
				}
				
			}
			dismissSearchPopUp();
			mOrientationChanged = true;
			// Rotating during read-aloud sends state 2 and marks the audio as paused. If it was
			// already paused, the play button is flagged as paused instead.
			if (mAudioSyncIsPlaying)
			{
				GlobalDataManager.getInstance().getLocalBookData().notifyReadAloudStateChange(2);
				Log.d("onPageLoadComplete", "Paused");
				mAudioSyncIsPlaying = false;
				mShouldReadAloudAudioPause = true;
			}
			else if (mShouldReadAloudAudioPause)
			{
				mPlayButtonPaused = true;
			}
			else if (mReadAloudDialog != null && mReadAloudDialog.getDialog().isShowing() && mShouldReadAloudAudioPause)
			{
				GlobalDataManager.getInstance().getLocalBookData().notifyReadAloudStateChange(2);
				mAudioSyncIsPlaying = false;
				mShouldReadAloudAudioPause = true;
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void finish()
	{
		// Order matters: prefinish runs before the activity finishes and postFinish after it.
		super.prefinish();
		super.finish();
		super.postFinish();
	}

	@Override
	public void setDrawerVisibility(boolean mode) {
		
	}

	@Override
	public void onPageChanged(int previousPageID, int pageID, boolean userAction) {
		
		updateUGCBadge();
		super.onPageChanged(previousPageID, pageID, userAction);
		boolean isSecondPageInLandscapeMode = false;
		final UserPageVO[] mUserPageVOs = GlobalDataManager.getInstance().getLocalBookData().getVisiblePages(pageID);
		
		// With two visible pages, finding the previous page among them means the turn stayed
		// inside the same spread. That selects state 2 rather than 3 below.
		if (mUserPageVOs.length > 1) {
			for (int i = 0; i < mUserPageVOs.length; i++) {
				UserPageVO pageVo = mUserPageVOs[i];
				if (pageVo.getPageID() == previousPageID) {
					isSecondPageInLandscapeMode = true;
					break;
				}
			}
		}
		// -1 becomes 1, so with pageID 5 the turn counts as user-made. Landing on page 1 itself
		// does not count.
		if (previousPageID == -1)
		{
			previousPageID = 1;
		}
		
		// mMOPList must be non-null here, since isEmpty is called on it.
		if(isMPOPlaying||mMOPList.isEmpty())
		{
			removeMenuItemsFromActionbar();
		}
		
		if(getResources().getBoolean(R.bool.sear_result_all_pages))
		{
		if(GlobalDataManager.getInstance().getLocalBookData().isSearchModeEnable())
		{
			GlobalDataManager.getInstance().getLocalBookData().cleareSearchHighlightsRects();
			// Each visible page gets its own highlight query, the first into the main slot and the
			// second into the second-page slot. An empty result still broadcasts a refresh, so the
			// rects cleared above disappear from screen.
			if
			(
			  mUserPageVOs.length > 1)
			  {
			  ArrayList<WordRectVO> searchRects= DBController.getInstance(getBaseContext()).getManager().getPdfExtractForSearchHighlightRecord(
						  GlobalDataManager.getInstance().getSearchText().trim(),mUserPageVOs[0].getPageID());
			  if(searchRects.size()>0)
			  getSearchOnPage(mUserPageVOs[0].getPageID(),searchRects); else
			  GlobalDataManager.getInstance().broadcastRefresh();
			  
			  ArrayList<WordRectVO> searchSecondRects= DBController.getInstance(getBaseContext()).getManager().getPdfExtractForSearchHighlightRecord(
					  GlobalDataManager.getInstance().getSearchText().trim(),mUserPageVOs[1].getPageID()); 
			  if(searchSecondRects.size()>0)
			  getSearchOnSecondPage(mUserPageVOs[1].getPageID(),searchSecondRects); 
			  else
			  GlobalDataManager.getInstance().broadcastRefresh();
			  
			  }
			  else
			  {
				  ArrayList<WordRectVO> searchRects= DBController.getInstance(getBaseContext()).getManager().getPdfExtractForSearchHighlightRecord(
						  GlobalDataManager.getInstance().getSearchText().trim(),pageID);
				  if(searchRects.size()>0)
				  getSearchOnPage(pageID,searchRects); else
				  GlobalDataManager.getInstance().broadcastRefresh();
			  }
		}
		}
		
		boolean pageChangeByUser = false;
		if (previousPageID > 0 && previousPageID != pageID)
		{
			pageChangeByUser = true;
		}
			
		
		// Stores the current page as the previous page for the next call.
		GlobalDataManager.getInstance().getLocalBookData().setPreviousPageID(pageID);
		
		if(mReadAloudDialog!=null && !GlobalDataManager.getInstance().getLocalBookData().isAutoScroll()){
			boolean isCurrentPageHasAudio = mReadAloudDialog
					.hasAudio(GlobalDataManager.getInstance()
							.getLocalBookData().getCurrentFolioID());
			if (pageChangeByUser) {
				if (GlobalDataManager.getInstance().getLocalBookData()
						.isIsReadAloudAutoPlay()
						|| GlobalDataManager.getInstance()
								.getLocalBookData().isReadToMe()) {
					if (!isSecondPageInLandscapeMode || GlobalDataManager.getInstance().getLocalBookData().isReadAloudReadMeModeCalledFromOnCompletion()) {
						GlobalDataManager.getInstance().getLocalBookData()
								.notifyReadAloudStateChange(3);
						mShouldReadAloudAudioPause = true;
					} else {
						GlobalDataManager
								.getInstance()
								.getLocalBookData()
								.notifyReadAloudStateChange(2);
						mShouldReadAloudAudioPause = true;

					}

					// Each qualifying page change cancels the pending auto-play run and schedules
					// it again 1 s later, so quick page turns trigger it only once. The handler is
					// created lazily on the calling thread's looper.
					if (mAutoPlayHandler != null && mAutoPlayRunnable != null) {
						mAutoPlayHandler.removeCallbacks(mAutoPlayRunnable);
					}
					if (mAutoPlayHandler == null) {
						mAutoPlayHandler = new Handler();
					}
					mAutoPlayHandler.postDelayed(mAutoPlayRunnable,
							1 * 1000);
					if (GlobalDataManager.getInstance().getLocalBookData()
							.isReadToMe()
							&& !isCurrentPageHasAudio) {
						mAudioSyncIsPlaying = false;
					}
				}
				addMenuItemsToActionbar();
			}
		}
		
		
		// Per-folio menu lookup runs off the main thread. isFibAvailable is static, so it is
		// shared by all instances, and it is reset before the scan.
		new Thread(new Runnable() {
			@Override
			public void run() {
				isFibAvailable = false;
				if (mUserPageVOs == null)
					return;
				for (UserPageVO userPageVO : mUserPageVOs) {
					String folioId = userPageVO.getFolioID();
					getMenuItemPerPage(folioId);
				}
			}
		}).start();

		// Posted to the main looper, so setCurrentPage runs after this callback returns.
		if (getResources().getBoolean(R.bool.is_mpo_enable)) {
			Handler mHandler = new Handler(Looper.getMainLooper());
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					setCurrentPage();
				}
			});
		}
		Log.e("PAGE", "onPageChanged ends");
	}

	private void getSearchOnPage(int id,ArrayList<WordRectVO> searchRects) 
	{
		
			GlobalDataManager.getInstance().getLocalBookData().setSearchHighlightRects(searchRects);
		    GlobalDataManager.getInstance().getLocalBookData().setSerachPageID(id);
            GlobalDataManager.getInstance().broadcastRefresh();
		
	}
	
	private void getSearchOnSecondPage(int id,ArrayList<WordRectVO> searchRects) 
	{
	
		GlobalDataManager.getInstance().getLocalBookData().setSearchHighlightSecondPageRects(searchRects);
		 GlobalDataManager.getInstance().getLocalBookData().setSearchSecondPageID(id);
         GlobalDataManager.getInstance().broadcastRefresh();
		
	}

	@Override
	public void setSearchData(final String queryText) {
		
			showActionBar();
		takeActionAccordingToID(R.id.topbar_search);
		GlobalDataManager.getInstance().getLocalBookData().setToolbarOpen(true);
		
        // The query is set 100 ms after the search bar opens. Passing true submits it through
        // onQueryTextSubmit.
        mSearchView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mSearchView.setQuery(queryText, true);
				
			}
		}, 100);
		
	}

	@Override
	public void setReadAloudEndListener(boolean isMOPCompletion) {
		// With auto-scroll, both read-aloud flags reset. Otherwise state changes only when the end
		// does not arrive while paused.
		if(GlobalDataManager.getInstance().getLocalBookData().isAutoScroll()){
			mAudioSyncIsPlaying = false;
			mShouldReadAloudAudioPause = false;
			addMenuItemsToActionbar();
		}else{
			if(!mWasInOnPause){
			mShouldReadAloudAudioPause = true;
			mAudioSyncIsPlaying = false;
			addMenuItemsToActionbar();
			}
		}
		
	}

	@Override
	public void onOKClick(View view)
	{
		addMenuItemsToActionbar();
		unSelectAllIcons();
	}


	@Override
	public void onPostiveClick(Object obj)
	{
		// The static FLAG_IS_SUBMIT_CLICKED decides whether the positive button submits the book's
		// answers or clears FIB data on the visible pages.
		if (FLAG_IS_SUBMIT_CLICKED)
		{
			long bookid = GlobalDataManager.getInstance().getLocalBookData().getBookID();
			String dateTime = Utils.getDateTime();
			boolean blnReturn =  DBController.getInstance(this).getManager()
					.updateIsSubmitted(1,UserController.getInstance(this).getUserVO().getUserID(), bookid, dateTime);
			
			if (blnReturn)
			{
				String message = "";
				if(updatePenAndActivityData())
				{
				if (!GlobalDataManager.getInstance().getLocalBookData().isCorrectAnswer())
				{
					message = getResources().getString(R.string.alert_successfully_submit_data) +" "
							+ getResources().getString(R.string.alert_check_coorect_answer_submit_data);
				}
				else
				{
					message = getResources().getString(R.string.alert_successfully_submit_data);
				}
				// The correct-answer flag is reset to true once its message is built.
				GlobalDataManager.getInstance().getLocalBookData().setCorrectAnswer(true);
				DialogUtils.showOKAlert(new View(this), 0, KitabooEnterpriseReader.this, getResources().getString(R.string.sync_title), message,
						KitabooEnterpriseReader.this);
				}
			}
		}
		else
		{
			UserPageVO[] mUserPageVOs = GlobalDataManager
					.getInstance().getLocalBookData().getVisiblePages(GlobalDataManager
							.getInstance().getLocalBookData().getCurrentPageID());
			for (UserPageVO userPageVO : mUserPageVOs)
			{
				String folioId = userPageVO.getFolioID();
				
				boolean isNonSubmittedFibCleared = false;
				boolean isSubmittedFibCleared = false;
				
				//Delete the FIB data which is not submitted
				isNonSubmittedFibCleared =  DBController.getInstance(this).getManager()
						.deleteFibData(UserController.getInstance(this).getUserVO().getUserID(),
								GlobalDataManager.getInstance().getLocalBookData().getBookID(),
								0, folioId, userPageVO);
				
				// For class-associated books, submitted FIB data is kept and only unsubmitted
				// entries are deleted.
				if(!GlobalDataManager.getInstance().getLocalBookData().IsClassAssociated()) {
					//Delete the FIB data which is submitted
					isSubmittedFibCleared = DBController.getInstance(this).getManager()
							.deleteFibData(UserController.getInstance(this).getUserVO().getUserID(),
									GlobalDataManager.getInstance().getLocalBookData().getBookID(),
									1, folioId, userPageVO);
				}
				
				if (isNonSubmittedFibCleared || isSubmittedFibCleared )
				{
					if(updatePenAndActivityData())
							{
					addMenuItemsToActionbar();
					}
				}
			}
		}
	}

	/**
	 * Refreshes the assets on the visible pages.
	 */
	private boolean updatePenAndActivityData()
	{
		GlobalDataManager.getInstance().refreshAssestOnPage();
		return true;
	}

	@Override
	public void onNegativeClick(Object obj)
	{
		unSelectAllIcons();
	}
	public void dismissDialog()
	{
		// Only a visible dialog is dismissed and released. Otherwise the reference is kept.
		if (mDialog != null && mDialog.isVisible())
		{
			mDialog.dismiss();
			mDialog = null;
		}
	}

	@Override
	public void onShow(DialogInterface dialog)
	{
	}

	/**
	 * Only the first row is measured, and every row is assumed to have that height. The total is
	 * capped at number_search_ele rows: 60 px rows with 3 results give 180, and 10 results with a
	 * cap of 5 give 300. An empty adapter leaves mTotalHeight unchanged.
	 */
	private void measureContentHeight()
	{
		View item = null;
		if (mSearchAdapter.getCount() > 0)
		{
			int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int listItemHeight = 0;
			int listItemCount = mSearchAdapter.getCount();

			FrameLayout mMeasureParent = new FrameLayout(getBaseContext());
			item = mSearchAdapter.getView(0, item, mMeasureParent);

			try
			{
				item.measure(widthMeasureSpec, heightMeasureSpec);
				listItemHeight = item.getMeasuredHeight();
			}
			catch (Exception e)
			{
				// If measuring fails, a row is taken as one sixth of the page container height in
				// landscape and one eighth in portrait.
				if (GlobalDataManager.getInstance().getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE)
				{
					listItemHeight = GlobalDataManager.getInstance().getPagesContainerHeight() / 6;
				}
				else
				{
					listItemHeight = GlobalDataManager.getInstance().getPagesContainerHeight() / 8;
				}
			}
			if (mSearchAdapter.getCount() < getResources().getInteger(R.integer.number_search_ele))
				mTotalHeight = (listItemHeight * listItemCount);
			else
				mTotalHeight = listItemHeight * getResources().getInteger(R.integer.number_search_ele);

		}
	}
	
	@Override
	public boolean onQueryTextSubmit(String query)
	{

		if (mSearchTimer.hasMessages(111))
		{
			mSearchTimer.removeMessages(111);
		}
		// Queries under 3 characters or over maxLength start no search and only close an open
		// popup. Any pending message 111 was removed above, so after typing "cat" then "cats"
		// within a second, only the "cats" search runs, 1000 ms after the last key.
		if (query.length() < 3 || query.length() > maxLength)
		{
			if (mListPopupWindow != null && mListPopupWindow.isShowing())
			{
				dismissSearchPopUp();
			}
		}
		else
		{
			GlobalDataManager.getInstance().setSearchText(query);
			Message msg = Message.obtain(mSearchTimer, 111, query);
			mSearchTimer.sendMessageDelayed(msg, 1000);
		}
		
		// An empty query also clears the stored text, search mode and highlights. A 1 or 2
		// character query leaves the previous highlights in place.
		if (query.length() < 1)
		{
			GlobalDataManager.getInstance().setSearchText("");
			GlobalDataManager.getInstance().getLocalBookData().setSearchModeEnable(false);
			GlobalDataManager.getInstance().getLocalBookData().cleareSearchHighlightsRects();
			GlobalDataManager.getInstance().broadcastRefresh();
		}
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText)
	{

		if (mSearchTimer.hasMessages(111))
		{
			mSearchTimer.removeMessages(111);
		}
		// Same debounce as on submit: each change drops the pending message 111 and schedules a
		// new one 1000 ms later.
		if (newText.length() < 3 || newText.length() > maxLength)
		{
			if (mListPopupWindow != null && mListPopupWindow.isShowing())
			{
				dismissSearchPopUp();
			}
		}
		else
		{
			GlobalDataManager.getInstance().setSearchText(newText);
			Message msg = Message.obtain(mSearchTimer, 111, newText);
			mSearchTimer.sendMessageDelayed(msg, 1000);
		}

		if (newText.length() < 1)
		{
			GlobalDataManager.getInstance().setSearchText("");
			GlobalDataManager.getInstance().getLocalBookData().setSearchModeEnable(false);
			GlobalDataManager.getInstance().getLocalBookData().cleareSearchHighlightsRects();
			GlobalDataManager.getInstance().broadcastRefresh();
		}

		return true;
	}

	public void callAsync(String text)
	{
		// A running search is cancelled before a new one starts. A cancelled AsyncTask does not
		// deliver onPostExecute, so older results cannot replace newer ones.
		if (mSearchAsync != null && mSearchAsync.getStatus() == AsyncTask.Status.RUNNING)
		{
			mSearchAsync.cancel(true);
		}
		mSearchAsync = new SearchAsyncTask();
		// The query is trimmed and searched on the shared global thread pool.
		mSearchAsync.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, new String[]
		{
			text.trim()
		});
	}

	@Override
	public void setonReadAloudListener(boolean isrunning) {
		mAudioSyncIsPlaying = isrunning;
		addMenuItemsToActionbar();
		
	}

	@Override
	public void notifyReadAloudAutoPlayStartStop(boolean state) {
		if(state){
			// The wake lock is acquired only while none is held, so repeated start calls never
			// stack acquisitions. releaseLock nulls the field so the next start creates a fresh
			// lock.
			if (mWakeLock == null){ 
	              PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
	              mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WakelockTag");
	              mWakeLock.acquire();
	            }
			}else{
				releaseLock();
			}
		
		
	}
	public void releaseLock(){
		if(mWakeLock != null){
			 mWakeLock.release();
		}
		mWakeLock = null;
	}
}
