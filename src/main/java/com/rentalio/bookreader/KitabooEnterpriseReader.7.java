package com.rentalio.bookreader;

import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SearchView;

import com.rentalio.bookreader.abstracts.BaseBookReader;
import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.bookreader.views.ControlledViewPager;
import com.rentalio.bookreader.views.bookmark.BookMarkManagerView;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.bookreader.views.readaloud.ReadAloudOptionDialog;
import com.rentalio.bookreader.views.search.SearchBaseAdapter;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.database.datamodel.SearchItemVO;
import com.rentalio.kitaboo.constants.PlayerUIConstants;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboocloud.controller.UserController;
import java.util.ArrayList;

public class KitabooEnterpriseReader extends BaseBookReader implements OnDialogYesNoActionListner,OnDialogOkActionListner, DialogInterface.OnShowListener,SearchView.OnQueryTextListener, AdapterView.OnItemClickListener, View.OnClickListener, ReadAloudOptionDialog.onReadAloudListener
{


	/**
	 * Starts empty so the field is never null before the first search completes.
	 */
	private ArrayList<SearchItemVO> mSearchArrayList = new ArrayList<SearchItemVO>();

	private boolean isMpolayoutVisible;

	private ArrayList<LinkVO> mUpdatedLinkVOList;

	private long mCurrentLinkId;

	ArrayList<String> mBookMPOFolioList;

	private SearchBaseAdapter mSearchAdapter;

	private ArrayList<LinkVO> mMOPList;
	private int mCurrentMPOPosition;
	private boolean isPreviousClicked;
	private boolean isNextClicked;
	private boolean isMPOPlaying;
	private LinkView mMPOLinkView;
	private boolean isPrevMPOClicked;
	private boolean isNextMPOClicked;
	private boolean mIsMPOButtonClicked;
	private boolean isMPOAudioPlaying;

	private MPOFragment fragment;
	private FragmentTransaction fragmentTransaction;
	private ControlledViewPager mViewPager;
	
	private LinearLayout mBottomBar;

	private FrameLayout mMPOLayout;

	BookMarkManagerView _rightbookmarkview;
	BookMarkManagerView _leftbookmarkview;

	/**
	 * get ClickEvent of MPO View and perfome some actions
	 * @param linkVO
	 * @param linkView
     */
	@SuppressWarnings("deprecation")
	@Override
	public void onMPOViewClicked(LinkVO linkVO,LinkView linkView) {


		// Any open MPO web view is closed and removed before the new one plays. The bottom bar is
		// restored only when no MPO is marked as playing.
		if(fragment!=null && fragmentTransaction != null){
			fragment.closeWebview();
			fragmentTransaction.remove(fragment);
			if(!isMPOPlaying)
				showBottomBar();
		}

		// The MPO list is rebuilt from mUpdatedLinkVOList on every click, so it always reflects
		// the latest link data.
		addMPOList(mUpdatedLinkVOList);

		// Entries are matched by tooltip, ignoring case. If nothing matches, mCurrentMPOPosition
		// keeps its previous value.
		for(int i = 0;i < mMOPList.size();i++){
			if(mMOPList.get(i).getTooltip().equalsIgnoreCase(linkVO.getTooltip())){
				mCurrentMPOPosition = i;
				break;
			}
		}

		mMPOLinkView = linkView;
		mMPOLinkView.setText(PlayerUIConstants.TB_MPO_PLAYER_TEXT);
		mMPOLinkView.setTextColor(getResources().getColor(R.color.white));
		GradientDrawable selectedGradientDrawable = new GradientDrawable();
		selectedGradientDrawable.setColor(Color.parseColor(UserController.getInstance(this).getUserSettings().get_reader_icon_selected_background()));
		selectedGradientDrawable.setShape(GradientDrawable.RECTANGLE);
		// Eight values give an x and y radius of 5 for each of the four corners.
		selectedGradientDrawable.setCornerRadii(new float[] {5, 5, 5, 5, 5, 5, 5, 5});
		selectedGradientDrawable.setStroke(1, getResources().getColor(R.color.markup_icon_color));
		mMPOLinkView.setBackground(selectedGradientDrawable);
		playMPOData(linkVO);

	}


	/**
	 * Called to expand the MPO container to the full screen.
	 */
	@Override
	public void onLayoutSizeIncrease() {
		runOnUiThread(new Runnable() {

			public void run() {
				android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) mMPOLayout.getLayoutParams();
				params.height = FrameLayout.LayoutParams.MATCH_PARENT;
				params.width = FrameLayout.LayoutParams.MATCH_PARENT;
				mMPOLayout.setLayoutParams(params);
				hideActionBar();
				_rightbookmarkview.setVisibility(BookMarkManagerView.INVISIBLE);
				_leftbookmarkview.setVisibility(BookMarkManagerView.INVISIBLE);
				isMPOAudioPlaying = false;

			}
		});
	}

	/**
	 * Called to shrink the MPO container to a bar at the bottom of the screen.
	 */
	@Override
	public void onLayoutSizeDecrease() {
		runOnUiThread(new Runnable() {

			public void run() {
				// This flag is true while the container is collapsed, and onLayoutSizeIncrease
				// sets it back to false.
				isMPOAudioPlaying = true;
				android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) mMPOLayout.getLayoutParams();
				// Orientation 2 is landscape. The collapsed container is the bottom bar height
				// plus 90 in landscape and plus 80 otherwise.
				if(	getResources().getConfiguration().orientation ==  2){
					params.height = mBottomBar.getHeight()+90;
				}else {
					params.height = mBottomBar.getHeight()+80;
				}
				params.width = FrameLayout.LayoutParams.MATCH_PARENT;
				params.gravity=Gravity.BOTTOM;
				mMPOLayout.setLayoutParams(params);
				_rightbookmarkview.setVisibility(BookMarkManagerView.VISIBLE);
				// The left bookmark view is shown again only in landscape.
				if(	getResources().getConfiguration().orientation ==  2){
					_leftbookmarkview.setVisibility(BookMarkManagerView.VISIBLE);
				}
				showActionBar();
			}
		});


	}

	/**
	 * Called when the MPO player is closed
	 */
	@Override
	public void onMPOClose() {
		runOnUiThread(new Runnable() {

			public void run() {

				if(fragment !=null && fragmentTransaction!= null){
					fragment.closeWebview();
					fragmentTransaction.remove(fragment);
					if(!isMPOPlaying)
						showBottomBar();
				}

				// Resets all MPO state so the next onMPOViewClicked starts clean.
				mCurrentLinkId = 0;
				mMPOLayout.setVisibility(FrameLayout.GONE);
				isMpolayoutVisible = false;
				isMPOPlaying = false;
				mIsMPOButtonClicked =false;
				GlobalDataManager.getInstance().setActiveMPOToolTip("");
				GlobalDataManager.getInstance().getLocalBookData().setToolbarOpen(false);
				disableAllMPOIcon();
				_rightbookmarkview.setVisibility(BookMarkManagerView.VISIBLE);
				if(	getResources().getConfiguration().orientation ==  2){
					_leftbookmarkview.setVisibility(BookMarkManagerView.VISIBLE);
				}

			}
		});

	}

	/**
	 * For MPO folio Data. Get MPO List
	 * @param data
	 */
	private void addMPOList(ArrayList<LinkVO> data) {
		// A new list is created on each call, so the previous list object is never modified.
		mMOPList = new ArrayList<LinkVO>();
		for (LinkVO linkDetails : data) {
			if (linkDetails.getType() == LinkVO.LinkType.MPO_PLAYER) {
				mMOPList.add(linkDetails);
			}
		}
	}

	/**
	 * OnClick of Next And Previous MPO icon. Show Next or Previous MPO Data
	 */
	@Override
	public void onPrevNextCall(String value) {
		if(value.equalsIgnoreCase("prev")){
			isPreviousClicked = true;
			isNextClicked = false;

			if(mCurrentMPOPosition-1 >= 0 && mMOPList.size()>0  ){

				if(mMOPList.size()>mCurrentMPOPosition-1){

					// The position is updated before the runnable is posted, and the runnable
					// reads the field when it runs.
					mCurrentMPOPosition = mCurrentMPOPosition-1;
					runOnUiThread(new Runnable() {

						public void run() {
							disableAllMPOIcon();
							enableCurrentMPOIcon();
							playMPOData(mMOPList.get(mCurrentMPOPosition));
						}
					});

				}
			} else if(mCurrentMPOPosition == 0){
				String currentFolio = "";
				String nxtFolio = "";
				// Portrait takes the folio from the book's current page. Landscape takes it from
				// the current MPO entry.
				if(getResources().getConfiguration().orientation ==1){
					currentFolio = 	GlobalDataManager.getInstance().getLocalBookData().getCurrentFolioID();
				}else {
					currentFolio = mMOPList.get(mCurrentMPOPosition).getFolioID();
				}	
				for(int j=0;j<mBookMPOFolioList.size();j++){
					if(mBookMPOFolioList.get(j).equalsIgnoreCase(currentFolio) ) {
						nxtFolio = mBookMPOFolioList.get(j-1);
						break;
					}
				}

				final int mpageid = GlobalDataManager.getInstance().getLocalBookData().getCurrPageIDByDisplayNum(nxtFolio);
				if(getResources().getConfiguration().orientation == 1){

					runOnUiThread(new Runnable() {

						public void run() {
							disableAllMPOIcon();
							// In portrait (orientation 1) page ids start at 1 and each pager item
							// holds one page, so page id 5 maps to item 4.
							mViewPager.setCurrentItem(mpageid-1);
							isPrevMPOClicked = true;
						}
					});
				}else {
					runOnUiThread(new Runnable() {

						public void run() {
							disableAllMPOIcon();
							if(mpageid == 0 || mpageid == 1){
								mViewPager.setCurrentItem(0);
							}else{
								// In landscape (orientation 2) each pager item holds two pages, so
								// page id 6 maps to item 3. Ids 0 and 1 both map to item 0.
								mViewPager.setCurrentItem(mpageid/2);
							}
							isPrevMPOClicked = true;
						}
					});
				}

			} 
		}
		if(value.equalsIgnoreCase("next")){
			isPreviousClicked = false;
			isNextClicked = true;

			// This stays inside the list while a later MPO exists. Otherwise it moves to the folio
			// after the current one in mBookMPOFolioList.
			if(mMOPList.size()>mCurrentMPOPosition+1){

				mCurrentMPOPosition = mCurrentMPOPosition+1;
				runOnUiThread(new Runnable() {

					public void run() {
						disableAllMPOIcon();
						enableCurrentMPOIcon();
						playMPOData(mMOPList.get(mCurrentMPOPosition));
					}
				});

			} else {
				String currentFolio = "";
				String nxtFolio = "";
				if(getResources().getConfiguration().orientation ==1){
					currentFolio = 	GlobalDataManager.getInstance().getLocalBookData().getCurrentFolioID();
				}else {
					currentFolio = mMOPList.get(mCurrentMPOPosition).getFolioID();
				}			
				for(int j=0;j<mBookMPOFolioList.size();j++){
					if(mBookMPOFolioList.get(j).equalsIgnoreCase(currentFolio) ) {
						nxtFolio = mBookMPOFolioList.get(j+1);
						break;
					}
				}

				final int mpageid = GlobalDataManager.getInstance().getLocalBookData().getCurrPageIDByDisplayNum(nxtFolio);
				if(getResources().getConfiguration().orientation ==1){

					runOnUiThread(new Runnable() {

						public void run() {
							disableAllMPOIcon();
							mViewPager.setCurrentItem(mpageid-1);
							isNextMPOClicked = true;
						}
					});

				}else{
					runOnUiThread(new Runnable() {

						public void run() {
							disableAllMPOIcon();

							if(mpageid == 0 || mpageid == 1){
								mViewPager.setCurrentItem(0);
							}else{
								mViewPager.setCurrentItem(mpageid/2);
							}
							isNextMPOClicked = true;
						}
					});
				}
			}
		}

	}

	/**
	 * Jumps to the page with the given display number
	 */
	@Override
	public void onJumpToPage(String pageno) {
		final int mpageid =	GlobalDataManager.getInstance().getLocalBookData().getCurrPageIDByDisplayNum(pageno);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(getResources().getConfiguration().orientation == 1){

					mViewPager.setCurrentItem(mpageid-1);

				}else{
					// Uses the same landscape mapping as onPrevNextCall: id 7 gives item 3, and
					// ids 0 and 1 give item 0.
					if(mpageid == 0 || mpageid == 1){
						mViewPager.setCurrentItem(0);
					}else{
						mViewPager.setCurrentItem(mpageid/2);
					}
				}
			}
		});
	}

	/**
	 * Runs the text search off the UI thread and publishes the results to the search adapter.
	 */
	private class SearchAsyncTask extends AsyncTask<String, Void, ArrayList<SearchItemVO>>
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}

		@Override
		protected ArrayList<SearchItemVO> doInBackground(String... params) 
		{
			// An empty query returns null, and onPostExecute then leaves the previous results and
			// adapter untouched.
			if(!params[0].isEmpty() && !isCancelled())
				return DBController.getInstance(getBaseContext()).getManager().getSearchList(params[0]);
			else
				return null;
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(ArrayList<SearchItemVO> result) 
		{
			super.onPostExecute(result);

			if(result ==null || isCancelled())
			{
				return;
			}

			mSearchArrayList = result;
			// Move the result on the current page to the top of the list
			for(SearchItemVO searchItem : mSearchArrayList)
			{
				// Every page number must parse as an integer, or parseInt throws
				// NumberFormatException. The "noSearchResult" placeholder is added only after this
				// loop, so the loop never parses it.
				if(Integer.parseInt(searchItem.get_pageNumber()) ==GlobalDataManager.getInstance().getLocalBookData().getCurrentPageID())
				{
					// Only the first result on the current page is moved to the top. The break is
					// required because the list is changed while the for-each loop walks it, and
					// another iteration would throw ConcurrentModificationException.
					mSearchArrayList.remove(searchItem);
					mSearchArrayList.add(0, searchItem);
					break;
				}
			}

			if(mSearchArrayList.isEmpty())
			{
				SearchItemVO searchItem = new SearchItemVO();
				searchItem.set_pageTextData(getResources().getString(R.string.no_search_result_found));
				searchItem.set_pageNumber("noSearchResult");				

				mSearchArrayList.add(searchItem);
			}

			if(mSearchAdapter == null)
			{
				mSearchAdapter = returnAdapter();
				mSearchAdapter.setHighlightText(GlobalDataManager.getInstance().getSearchText());
				mSearchAdapter.setData(mSearchArrayList);
				mSearchAdapter.notifyDataSetChanged();				
			}
			else
			{
				mSearchAdapter.setHighlightText(GlobalDataManager.getInstance().getSearchText());
				mSearchAdapter.setData(mSearchArrayList);
				mSearchAdapter.notifyDataSetChanged();
			}
			// The popup is shown only if the task was not cancelled and the toolbar is open or an
			// MPO is playing.
			if(!isCancelled() && (GlobalDataManager.getInstance().getLocalBookData().isToolbarOpen() || isMPOPlaying))
			{
				showPopupWindow();
			}

			return;
		}
	}
}
