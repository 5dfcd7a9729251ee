package com.rentalio.epubreader;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextSwitcher;

import com.handmark.pulltorefresh.library.EpubWebView;
import com.handmark.pulltorefresh.library.OnPagination;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.EpubPageEvent;
import com.handmark.pulltorefresh.library.extras.PullToRefreshWebView2;
import com.rentalio.epubreader.BackgroundWorker.EpubEngine;
import com.rentalio.epubreader.BackgroundWorker.EpubPageHelper;
import com.rentalio.epubreader.ICallBacks.IStickyNoteListener;
import com.rentalio.epubreader.ICallBacks.IStickyNoteShareSettingListener;
import com.rentalio.epubreader.ICallBacks.ITouchCallBack;
import com.rentalio.epubreader.Utility.Constants;
import com.rentalio.epubreader.Utility.EbookException;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Util;
import com.rentalio.epubreader.customview.HighLightPopUp;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.HighlightVO;
import com.rentalio.epubreader.datamodel.PageVO;
import com.rentalio.epubreader.datamodel.SearchItemVO;
import com.rentalio.epubreader.interfaces.NavigationAndRefreshListener;
import com.rentalio.epubreader.interfaces.OnTocItemClick;
import com.rentalio.epubreader.search.SearchBaseAdapter;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TimerTask;
import org.json.JSONArray;
import org.json.JSONObject;

public class PlayerActivity extends AppCompatActivity implements  Constants,
		OnTocItemClick, HighLightPopUp.IHighlightPopUpCallBack,
		IStickyNoteListener, IStickyNoteShareSettingListener,
		EpubPageEvent, View.OnClickListener,NavigationAndRefreshListener,
		ITouchCallBack, SearchView.OnQueryTextListener,OnPagination,DialogInterface.OnDismissListener
		{
	public static boolean flag = false;
	private int mCurChapter = 0; // current chapter page
	private EpubWebView webView;
	
	private PageVO _currentPageVO;
	
	private ArrayList<PageVO> _collPages;


	private PullToRefreshWebView2 pullRefreshWebView;

	private SharedPreferences pref;
	Handler mHandler;

	private String selectedColor;
	private boolean isHrmode;
	private boolean isfixedlayout;
	private boolean mIsImportant;
	private ArrayList<HighlightVO> mAllHighlightVO;
	private ProgressBar mPageLoader;
	private SearchBaseAdapter mSearchAdapter;
	private ArrayList<SearchItemVO> mSearchArrayList = new ArrayList<SearchItemVO>();


	/**
	 * Runs a text search against the database for the current book off the UI thread, then fills
	 * the shared search adapter and shows the results popup.
	 */
	private class SearchAsyncTask extends AsyncTask<String, Void, ArrayList<SearchItemVO>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<SearchItemVO> doInBackground(String... params) {

			// An empty query or a cancelled task yields null, which makes onPostExecute leave the
			// list and popup unchanged.
			if(!params[0].isEmpty() && !this.isCancelled())
			{
				return DatabaseManager.getInstance(getBaseContext()).getSearchList(params[0], GlobalDataHolder.getInstance().getBookVO().getBookId());
			}
			else
			{
				return null;
			}
		}

		@Override
		protected void onCancelled(){
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(ArrayList<SearchItemVO> result) {
			if(null != result && !this.isCancelled())
			{
				mSearchArrayList = result;
				Iterator<SearchItemVO> iterator = mSearchArrayList.iterator();
				if(iterator.hasNext())
				{
					SearchItemVO searchItemVO = iterator.next();
					mSearchArrayList.remove(searchItemVO);
					mSearchArrayList.add(0,searchItemVO);
				}
				// An empty result still opens the popup, with one placeholder row whose page
				// number is "noSearchResult" instead of a real page.
				if(mSearchArrayList.isEmpty())
				{
					SearchItemVO searchItemVO = new SearchItemVO();
					searchItemVO.set_pageTextData(getResources().getString(R.string.no_search_result_found));
					searchItemVO.set_pageNumber("noSearchResult");

					mSearchArrayList.add(searchItemVO);
				}
				// The adapter is built on the first result and reused afterwards; both paths set
				// the highlight text before the data.
				if(null == mSearchAdapter){

					mSearchAdapter = returnAdapter();
					mSearchAdapter.setHighlightText(GlobalDataHolder.getInstance().getSearchText());
					mSearchAdapter.setData(mSearchArrayList);
					mSearchAdapter.notifyDataSetChanged();

				}else {
					mSearchAdapter.setHighlightText(GlobalDataHolder.getInstance().getSearchText());
					mSearchAdapter.setData(mSearchArrayList);
					mSearchAdapter.notifyDataSetChanged();
				}

				showPopupWindow();
			}
		}
	}


	private JavaScriptExecutor engine;


	/**
	 * Prepares the file of a chapter in the background and loads it into the
	 * web view, then updates the pull labels and the page count.
	 */
	class loadPageData extends AsyncTask<PageVO, Void, File> {

		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			webView.post(new Runnable() {

				@Override
				public void run() {
					mPageLoader.setVisibility(View.VISIBLE);
					webView.setVisibility(View.VISIBLE);
				}
			});
		}
		

		@Override
		protected File doInBackground(PageVO... params) 
		{
			File file;
			String url;
			try
			{
				// The chosen page becomes the current page, both here and globally, before its
				// file is prepared.
				_currentPageVO = params[0];
				GlobalDataHolder.getInstance().setCurrentPageVO(_currentPageVO);
				url = EpubPageHelper.getObject().getEpubEngine().getBaseUrl() + _currentPageVO.getChaptername();
				file = EpubEngine.preProcess(url,PlayerActivity.this);
			}
			catch(EbookException ex)
			{
				ex.printStackTrace();
				// When preparation fails, onPostExecute still loads this relative file and updates
				// the labels and counter.
				file= new File("tmp.txt"); //dummy file
			}
			return file;
			
		}
		@Override
		protected void onPostExecute(File s){
			super.onPostExecute(s);
			webView.setInitialScale(1);
			webView.loadUrl("file://" +  "/" + s.getAbsoluteFile().getAbsolutePath());


			// Pulling to change chapter is used only when READER_ORIENTATION is 1. The first
			// chapter can only pull from the end, toward the next one, and the last can only pull
			// from the start; any other chapter keeps BOTH.
			if (Util.READER_ORIENTATION == 1) {
				pullRefreshWebView.setMode(PullToRefreshBase.Mode.BOTH);

				if (mCurChapter == 0) {
					pullRefreshWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

				} else if (mCurChapter == _collPages.size()) {
					if (_collPages.size() - 1 == 0) {
						pullRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
					}

				} else if (mCurChapter == _collPages.size() - 1) {
					pullRefreshWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}


				// Pulling from the end is labelled with the next chapter's title and pulling from
				// the start with the previous one's. For chapter 3 that is index 4 and index 2. A
				// label is set only when ishaveNextOrPreviousChapter accepts that index.
				int index = mCurChapter + 1;
				if (ishaveNextOrPreviousChapter(index)) {
					pullRefreshWebView.setPullLabel(_collPages.get(index)
									.getChaptertittle(),
							PullToRefreshBase.Mode.PULL_FROM_END);
					pullRefreshWebView.setRefreshingLabel(
							_collPages.get(index).getChaptertittle(),
							PullToRefreshBase.Mode.PULL_FROM_END);
					pullRefreshWebView.setReleaseLabel(
							_collPages.get(index).getChaptertittle(),
							PullToRefreshBase.Mode.PULL_FROM_END);
				}

				index = mCurChapter - 1;
				if (ishaveNextOrPreviousChapter(index)) {
					pullRefreshWebView.setPullLabel(_collPages.get(index)
									.getChaptertittle(),
							PullToRefreshBase.Mode.PULL_FROM_START);
					pullRefreshWebView.setRefreshingLabel(
							_collPages.get(index).getChaptertittle(),
							PullToRefreshBase.Mode.PULL_FROM_START);
					pullRefreshWebView.setReleaseLabel(
							_collPages.get(index).getChaptertittle(),
							PullToRefreshBase.Mode.PULL_FROM_START);
				}

			} else {

				pullRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);

			}
			


				// The counter is 1-based: chapter index 0 of 12 pages is formatted as 1 and 12.
				if(GlobalDataHolder.getInstance().isEPubFixedLayout()){
					String sPageCount = String.format(getResources().getString(R.string.bottom_page_no_fixed),
							mCurChapter + 1, _collPages.size());
					((TextSwitcher) findViewById(R.id.txtpagecounts)).setText(sPageCount);

		        }
				else{
					String sPageCount = String.format(getResources().getString(R.string.bottom_page_no),
							mCurChapter + 1, _collPages.size());
					((TextSwitcher) findViewById(R.id.txtpagecounts)).setText(sPageCount);

		        }

			
			// With overview mode, an initial scale of 1 zooms the fixed-layout page out so it fits
			// the view's width.
			if(GlobalDataHolder.getInstance().isEPubFixedLayout()){
				webView.getSettings().setLoadWithOverviewMode(true);
				webView.setInitialScale(1);
			}

			((RelativeLayout)findViewById(R.id.kitaboologo)).setVisibility(View.VISIBLE);
			
		}
	}



	/**
	 * Loads a chapter's highlights for the current book and user and hands them to the page script
	 * as a JSON array. With forLastpostion set, it clears them instead and then closes the reader.
	 */
	public class HighlightAsyncTask extends AsyncTask<Integer, Void, String>
	{

		private boolean forLastpostion;

		public HighlightAsyncTask(boolean forLastpostion) {

			this.forLastpostion = forLastpostion;
		}

		@Override
		protected String doInBackground(Integer[] params) {

			mAllHighlightVO = DatabaseManager.getInstance(PlayerActivity.this).getHighlightByChapter(GlobalDataHolder.getInstance().getBookVO().getBookId(),GlobalDataHolder.getInstance().getUserVO().getUserID(), params[0]);

			JSONArray  renderAllHighlight = new JSONArray();

			for(HighlightVO highlightVO : mAllHighlightVO)
			{
				// An entry that throws while being built is left out, and the other highlights are
				// still sent.
				try
				{
					JSONObject highlightobj = new JSONObject();


					highlightobj.put("mUSerShareColl",highlightVO.getUserShareColl());
					highlightobj.put("mNoteData",highlightVO.getNoteData());
					highlightobj.put("mMode",highlightVO.getActionTakenStatus() );
					highlightobj.put("mHighlightedText",highlightVO.getHighlightedText());
					highlightobj.put("mChapterName", highlightVO.getChapterName() );
					highlightobj.put("mColor",highlightVO.getColor());
					highlightobj.put("mCommentVos",highlightVO.getCommentVos());
					highlightobj.put("mCreatedByUserVO",highlightVO.getCreatedByUserVO());
					highlightobj.put("mDateTime",highlightVO.getDateTime() );
					highlightobj.put("mFolioID",highlightVO.getFolioID());
					highlightobj.put("mEndWordId", highlightVO.getEndWordId());
					highlightobj.put("mUgcID",highlightVO.getUGCID());
					highlightobj.put("mIsImportant", highlightVO.getIsImportant());
					highlightobj.put("mIsSharedDataChanged", highlightVO.isSharedDataChanged());
					
					// A highlight created by another user is marked as a shared note.
					if(highlightVO.getCreatedByUserVO().getUserID() != GlobalDataHolder.getInstance().getUserVO().getUserID())
					{
						highlightobj.put("isNoteShared",true);
					}
					else{
						highlightobj.put("isNoteShared",false);
					}

					highlightobj.put("mIsSynced", highlightVO.getSyncStatus());
					highlightobj.put("id", highlightVO.getId());
					highlightobj.put("mStartWordId",highlightVO.getStartWordId() );
					highlightobj.put("mChapterId",highlightVO.getChapterId() );
					highlightobj.put("firstHighlightNote",highlightVO.isFirstHighlightNote());
					highlightobj.put("mXPos",highlightVO.getX());
					highlightobj.put("mYPos",highlightVO.getY());

					renderAllHighlight.put(highlightobj);
				} catch (Exception e) {

				}
			}

			return renderAllHighlight.toString();

		}


		@Override
		protected void onPostExecute(String allHighlight) {
			super.onPostExecute(allHighlight);

			// Horizontal mode is the default when the preference has never been set.
			if(pref.getString("vert_hori_type", "H_Scroll").equalsIgnoreCase("H_Scroll"))
			{
				isHrmode = true;
			}
			else
			{
				isHrmode = false;
			}
			// New highlights take the default color from resources, not the last color that was
			// picked.
			if(!forLastpostion){
				String isImportant = mIsImportant ? "importantHighlight" : "normalHighlight";
				selectedColor = getResources().getString(R.string.default_highlight_color);
				engine.run(JSUtils.buildMethodInvoke("renderAllHighlight", allHighlight, isHrmode,isfixedlayout,isImportant,selectedColor));
			}
			else{

				// The script call is made before the files are removed and the activity finishes.
				// The back handling of AppCompatActivity is then called directly, so this class's
				// own back handling is not entered again.
				engine.run(JSUtils.buildMethodInvoke("clearAllHighlightAndGetPostion", allHighlight,isHrmode));

				removeEncryptedFiles();
				callSavePageTrackingData();
				dismissDialog();
				prefinish();
				PlayerActivity.super.onBackPressed();

			}
		}
	}
	
	
	 /**
	  * Runs on the timer's thread, so it only sends a message and leaves the handling to
	  * mHandler's thread.
	  */
	 private class MyTimerTask extends TimerTask {
	        public void run() {
	        	mHandler.sendEmptyMessage(409);
	        }
	    }
}
