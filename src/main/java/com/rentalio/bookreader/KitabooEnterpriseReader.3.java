package com.rentalio.bookreader;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.bookreader.abstracts.BaseBookReader;
import com.rentalio.bookreader.adapter.ToolsAdapter;
import com.rentalio.bookreader.factory.ToolsFactory;
import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.bookreader.views.floatinghtmlview.FloatingHTMLViewService;
import com.rentalio.bookreader.views.readaloud.ReadAloudOptionDialog;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.database.datamodel.UserPageVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.PlayerUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.IconButton;
import com.rentalio.kitaboo.iconify.IconDrawable;
import com.rentalio.kitaboo.views.KitabooSearchView;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.services.constants.ServiceConstants;
import java.util.ArrayList;

/**
 * Book reader activity handling the action bar, the bottom bar,
 * the page thumbnails and the MPO player.
 */
public class KitabooEnterpriseReader extends BaseBookReader
		implements OnDialogYesNoActionListner, OnDialogOkActionListner,
		DialogInterface.OnShowListener, SearchView.OnQueryTextListener,
		AdapterView.OnItemClickListener, View.OnClickListener,
		ReadAloudOptionDialog.onReadAloudListener {

	/**
	 * TextView instance for showing number of pages
	 */

	private TextView mNumberOfPages;

	/**
	 * Flag for checking audio-sync progress running or not.
	 */
	private boolean mAudioSyncIsPlaying = false;
	/**
	 * Being static, this value is shared by all instances and kept across activity recreation
	 * within the process.
	 */
	private static boolean FLAG_IS_SUBMIT_CLICKED = false;

	/**
	 * Flag for checking application is in on pause or not.
	 */
	private boolean mIsActivityOnPause = false;

	private MPOFragment fragment;
	private FragmentTransaction fragmentTransaction;
	private boolean isMpolayoutVisible, isMPOPlaying, mWasInOnPause,mIsMPOButtonClicked;
	private long mCurrentLinkId;
	private LinkVO mpoData;
	private LinearLayout mBottomBar;
	private IconButton mBtnThumbnail;
	private ListPopupWindow mListPopupWindow;
	private FrameLayout mMPOLayout;
	private Menu mMenu;
	private LinearLayout mPageThumbnailcontainer;
	private KitabooSearchView mSearchView;


	/**
	 * initialize MPO view and play file in it.
	 */
	private void playMPOData(LinkVO list) {
		// This is a toggle. A link with a different ID replaces the playing MPO, and the same ID
		// again closes it through the else branch.
		if(mCurrentLinkId !=list.getLinkID()){
			//First close normal mode bottom bar.
			hideBottomBar();
			mCurrentLinkId = list.getLinkID();
			//Second, change the flag and store the link data info to play MPO.

			mIsMPOButtonClicked = true;
			GlobalDataManager.getInstance().setActiveMPOToolTip(list.getTooltip());
			isMPOPlaying = true;
			mpoData = list;
			//Third, get the url for playing MPO content
			String url = String.format(ServiceConstants.MPO_PLAYER_URL,mpoData.getUrl());
			///Fourth, initialize the view for MPO view
			mMPOLayout.setVisibility(View.VISIBLE);
			isMpolayoutVisible =true;
			// The params object is changed in place, and no setLayoutParams call follows.
			FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) mMPOLayout.getLayoutParams();

			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				// Raw pixels are added to the bottom bar's measured pixel height: 90 in landscape
				// and 80 in portrait. For example, a 120 px bar gives an MPO area of 210 px in
				// landscape and 200 px in portrait.
				params.height = mBottomBar.getHeight()+20+70;
			}else{
				params.height = mBottomBar.getHeight()+80;
			}
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.gravity = Gravity.BOTTOM;

			//Fifth, create the MPO fragment and put it in the MPO layout
			fragment = new MPOFragment();
			Bundle b =new Bundle();
			b.putString("mpo_url", url);
			fragment.setArguments(b);
			FragmentManager fm = getFragmentManager();  
			fragmentTransaction = fm.beginTransaction();
			fragmentTransaction.replace(R.id.mop_layout, fragment,"MPO_Fragment");
			// This does not throw if called after the activity state has been saved, but the
			// replacement can then be missing after a restore.
			fragmentTransaction.commitAllowingStateLoss();

			// isMPOPlaying was set true a few lines above, so the MPO bar is always shown on this
			// path.
			if(isMPOPlaying) {
				showMpoBar();
			}
		}else{
			//Same MPO clicked, so just close it.
			onMPOClose();
			// openMainbar restores the normal bottom bar only if isMPOPlaying is false by the time
			// onMPOClose returns.
			openMainbar();
		}


	}


	/**
	 * Opens the sticky note overlay.
	 */
	private void stickyNoteClickAction() {
		GlobalDataManager.getInstance().getLocalBookData().setToolbarOpen(false);
		// The floating view is minimized by the approximate keyboard height before the sticky note
		// overlay opens.
		FloatingHTMLViewService.forceMinimize((int)getResources().getDimension(R.dimen.keyboard_approx_height));
		if (mListPopupWindow != null && mListPopupWindow.isShowing()) {
			mListPopupWindow.dismiss();
		}
		// The mode is switched to STICKYNOTE before the overlay opens.
		GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.STICKYNOTE);
		GlobalDataManager.getInstance().getLocalBookData().openStickyNoteOverlay(this);
	}


	private void openSyncDialog() {
		// onPause sends the same read-aloud state code 2.
		GlobalDataManager.getInstance().getLocalBookData().notifyReadAloudStateChange(2);
		// Both the sync dialog and the FIB clear dialog report to this same yes/no listener, so
		// the listener can only tell them apart by this flag. The flag is static, so every
		// instance of this activity shares the one value.
		FLAG_IS_SUBMIT_CLICKED = true;
		if (DBController.getInstance(this).getManager().checkForActivitySubmitDAata(UserController.getInstance(this).getUserVO().getUserID(), GlobalDataManager.getInstance().getLocalBookData().getBookID(), false)) {
			if (GlobalDataManager.getInstance().getLocalBookData().IsClassAssociated()) {

				// Class-associated books get the class sync message, and other books get the
				// individual message.
				DialogUtils.showYesNoAlert(new View(this), this, getResources().getString(R.string.sync_title), getResources().getString(R.string.sync_message), this);
			} else {

				DialogUtils.showYesNoAlert(new View(this), this, getResources().getString(R.string.sync_title), getResources().getString(R.string.individual_sync_message), this);
			}
		} else {
			// When no data is found, an OK-only alert with id 0 is shown instead of a
			// confirmation.
			DialogUtils.showOKAlert(new View(this), 0, this,
					getResources().getString(R.string.sync_title),
					getResources().getString(R.string.sync_message_nodata), this);
		}
		if (GlobalDataManager.getInstance().getLocalBookData().isToolbarOpen()) {
			GlobalDataManager.getInstance().getLocalBookData().setToolbarOpen(false);
		}
	}

	private void openFibClearDialog() {
		// False marks the clear dialog for the shared yes/no listener, which is the opposite of
		// the sync dialog's true.
		FLAG_IS_SUBMIT_CLICKED = false;
		// The OK-only notice appears only when no data is found and the book is class-associated.
		// In every other case the clear confirmation is shown, even with no data.
		if (!DBController.getInstance(this).getManager().checkForActivitySubmitDAata(UserController.getInstance(this).getUserVO().getUserID(), GlobalDataManager.getInstance().getLocalBookData().getBookID(), true)
				&& GlobalDataManager.getInstance().getLocalBookData().IsClassAssociated()) {

			// The listener is null, so pressing OK here triggers no callback in this activity.
			DialogUtils.showOKAlert(new View(this),
					1,
					this,
					getResources().getString(R.string.sync_clear_title),
					getResources().getString(R.string.msg_no_fib_data), null);
		} else {
			DialogUtils.showYesNoAlert(new View(this), this, getResources().getString(R.string.sync_clear_title), getResources().getString(R.string.sync_clear_message), this);
		}
	}


	@Override
	public void onResume() {

		super.onResume();
		mIsActivityOnPause = false;
		FloatingHTMLViewService.setVisibility(View.VISIBLE);
		// The main bar is not reopened while the teacher flag is active.
		if (!GlobalDataManager.getInstance().getLocalBookData().getIsTeacherActive()) {
			openMainbar();
		}


		// Whenever the platform reports a rationale for storage write, the activity shows the
		// message and closes.
		if (ActivityCompat.shouldShowRequestPermissionRationale(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			Toast.makeText(KitabooEnterpriseReader.this, getResources().getString(R.string.permission_never_ask_msg), Toast.LENGTH_LONG).show();
			finish();
		}

	}

	@Override
	protected void onPause() {
		mIsActivityOnPause = true;
		// The floating view is hidden in onPause and onStop and shown again in onStart and
		// onResume.
		FloatingHTMLViewService.setVisibility(View.GONE);
		GlobalDataManager.getInstance().getLocalBookData().notifyReadAloudStateChange(2);
		releaseLock();
		// The keyboard is dismissed only when the activity is not finishing.
		if (!isFinishing())
		{
			dismissKeyboard();
		}
		if (mAudioSyncIsPlaying) {
			configureActionBarIcons();
			// This is set only if audio sync was playing at pause time.
			mWasInOnPause = true;
		}
		super.onPause();
	}

	@Override
	public void onBackPressed()
	{
		// The floating view service is stopped here and again in onDestroy.
		stopService(new Intent(this,FloatingHTMLViewService.class));
		dismissKeyboard();
		// The flag is cleared even when MPO is disabled and onMPOClose is skipped.
		isMPOPlaying =false;
		if(getResources().getBoolean(R.bool.is_mpo_enable))
			onMPOClose();
		dismissSearchPopUp();

		dismissDialog();
		releaseLock();
		// Read-aloud state 3 is sent if audio sync is playing or read-aloud audio is playing.
		if (mAudioSyncIsPlaying) {
			GlobalDataManager.getInstance().getLocalBookData().notifyReadAloudStateChange(3);
		}
		if (GlobalDataManager.getInstance().getLocalBookData().getAudioIsPlaying())
		{
			GlobalDataManager.getInstance().getLocalBookData().notifyReadAloudStateChange(3);
		}
		super.onBackPressed();
	}

	@Override
	protected void onStop() {
		FloatingHTMLViewService.setVisibility(View.GONE);
		super.onStop();
	}

	@Override
	protected void onStart() {
		FloatingHTMLViewService.setVisibility(View.VISIBLE);
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		this.stopService(new Intent(this,FloatingHTMLViewService.class));
		super.onDestroy();
	}


	/**
	 * dismiss Keyboard
	 */
	private void dismissKeyboard() {
		Utils.hideKeyboard(this);
	}


	/**
	 * dismiss Search popup
	 */
	private void dismissSearchPopUp() {
		if (mListPopupWindow != null && mListPopupWindow.isShowing()) {
			mListPopupWindow.dismiss();
			mListPopupWindow = null;
		}
	}

	@Override
	public void openMainbar() {
		//If MPO is clicked then don't open bottom bar

		if (!isMPOPlaying) {
			showBottomBar();
		}
		else if(isMPOPlaying && GlobalDataManager.getInstance().getLocalBookData().isToolbarOpen()){
			showMpoBar();
		}else if(!isMPOPlaying && GlobalDataManager.getInstance().getLocalBookData().isToolbarOpen()){
			showBottomBar();
		}
		showActionBar();

	}

	@Override
	public void closeMainbar() {
		// Only the bar that matches the current MPO state is hidden.
		if(isMPOPlaying) {
			hideMpoBar();
		}else{
			hideBottomBar();
		}
		hideActionBar();
		dismissDialog();
	}

	/**
	 * show Actionbar
	 */
	private void showActionBar() {
		getActionBar().show();
		// The shared-note count is refreshed from the database before updateUGCBadge runs, so the
		// badge uses the new count.
		GlobalDataManager.getInstance().getLocalBookData().setSharedNewNoteCount(DBController.getInstance(this).getManager().getNewNoteShareData(UserController.getInstance(this).getUserVO().getUserID(), GlobalDataManager.getInstance().getLocalBookData().getBookID()));
		updateUGCBadge();
		// The post defers this work to a later pass of the UI thread, where the overflow button is
		// looked up. Only the first view matching the overflow content description is restyled,
		// and only if it is an ImageButton.
		mBtnThumbnail.post(new Runnable() {
			@Override
			public void run() {
				//find the overflow button
				String overflowDescription = getString(R.string.accessibility_overflow);
				ArrayList<View> outViews = new ArrayList<View>();
				((ViewGroup) getWindow().getDecorView()).findViewsWithText(outViews, overflowDescription, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
				if(!outViews.isEmpty() && (outViews.get(0) instanceof ImageButton))
				{
					ImageButton overflow = (ImageButton) outViews.get(0);
					IconDrawable iconUp = new IconDrawable(getApplicationContext(), PlayerUIConstants.TB_OVERFLOW_IC_TEXT, getResources().getString(R.string.kitaboo_font_file_name));
					iconUp.actionBarSize().color(Color.parseColor(UserController.getInstance(getApplicationContext()).getUserSettings().get_reader_icon_color()));
					overflow.setImageDrawable(iconUp);
				}

			}
		});
	}

	/**
	 * hide Actionbar
	 */
	private void hideActionBar() {
		if (mSearchView != null) {
			Utils.hideKeyboard(this, mSearchView);
		}
		unSelectAllIcons();
		getActionBar().hide();
	}

	/**
	 * Hide MPO bar.
	 */
	public void hideMpoBar() {

		try {
			// clearAnimation stops only view animations, not property animators. Because the new
			// animator starts from the current translationY, a reversal picks up from wherever the
			// bar already is.
			mMPOLayout.clearAnimation();
			// set last accessed page
			setCurrentPage();
			/**
			 * translation of MPO bar to off screen
			 */
			ObjectAnimator transAnimation = ObjectAnimator.ofFloat( mMPOLayout, "translationY", mMPOLayout.getTranslationY(), mMPOLayout.getHeight());
			transAnimation.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					// nothing

				}

				@Override
				public void onAnimationRepeat(Animator animation) {
					// nothing

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// nothing

				}

				@Override
				public void onAnimationCancel(Animator animation) {
					// nothing

				}
			});
			transAnimation.start();
		} catch (Exception e) {
			if (Constants.IS_DEBUG_ENABLED) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Show MPO bar
	 */

	public void showMpoBar(){

		try {
			mMPOLayout.clearAnimation();
			// set last accessed page
			setCurrentPage();
			/**
			 * translation of MPO bar to View.
			 */
			ObjectAnimator transAnimation = ObjectAnimator.ofFloat(mMPOLayout,"translationY", mMPOLayout.getTranslationY(), 0);
			transAnimation.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					// nothing

				}

				@Override
				public void onAnimationRepeat(Animator animation) {
					// nothing

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// nothing
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					// nothing

				}
			});
			transAnimation.start();
		} catch (Exception e) {
			if (Constants.IS_DEBUG_ENABLED) {
				e.printStackTrace();
			}
		}
	}	/**
	 * Hide bottom bar.
	 */
	public void hideBottomBar() {

		try {
			mBottomBar.clearAnimation();
			// The thumbnail strip is closed first so it does not stay on screen after the bottom
			// bar slides away.
			if (mPageThumbnailcontainer.getVisibility() == View.VISIBLE) {
				// close thumbnail container
				hideThumbnailContainer();
			}
			/**
			 * translation of bottombar to off screen
			 */
			ObjectAnimator transAnimation = ObjectAnimator.ofFloat(mBottomBar, "translationY", mBottomBar.getTranslationY(), mBottomBar.getHeight());
			transAnimation.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					// nothing

				}

				@Override
				public void onAnimationRepeat(Animator animation) {
					// nothing

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// The action bar's custom view is switched off and the menu items are restored
					// only after the slide finishes, and never in pen or protractor mode.
					if (GlobalDataManager.getInstance().getCurrMode() != GlobalDataManager.PlayerState.PEN_ENABLE && GlobalDataManager.getInstance().getCurrMode() != GlobalDataManager.PlayerState.PROTRACTOR) {
						getActionBar().setDisplayShowCustomEnabled(false);
						addMenuItemsToActionbar();
					}


				}

				@Override
				public void onAnimationCancel(Animator animation) {
					// nothing

				}
			});
			transAnimation.start();
		} catch (Exception e) {
			if (Constants.IS_DEBUG_ENABLED) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * hide thumbnail container
	 */
	public void hideThumbnailContainer() {
		try {
			mPageThumbnailcontainer.clearAnimation();
			/**
			 * translation of thumbnail bar to offscreen
			 */
			ObjectAnimator transAnimation = ObjectAnimator.ofFloat(mPageThumbnailcontainer, "translationY", mPageThumbnailcontainer.getTranslationY(), mPageThumbnailcontainer.getHeight());
			transAnimation.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {
					// nothing

				}

				@Override
				public void onAnimationEnd(Animator animation) {

				}

				@Override
				public void onAnimationCancel(Animator animation) {
					// nothing

				}
			});
			transAnimation.start();
			// removing thumbnail container
			ArrayList<String> fargmentTag = new ArrayList<String>();
			fargmentTag.add(ToolsAdapter.TOOL.THUMBNAILS.toString());
			// The fragment is removed by the THUMBNAILS tag, the same tag showThumbnailContainer
			// used to add it.
			Utils.removeFragements(this, false, fargmentTag);
			mPageThumbnailcontainer.setVisibility(View.GONE);

		} catch (Exception e) {
			if (Constants.IS_DEBUG_ENABLED) {
				e.printStackTrace();
			}
		}
	}



	/**
	 * show thumbnail container
	 */
	public void showThumbnailContainer() {
		try {
			android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
			android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			mPageThumbnailcontainer.setVisibility(View.VISIBLE);
			android.support.v4.app.Fragment fragment = ToolsFactory.getFragmentForToolType(ToolsAdapter.TOOL.THUMBNAILS, getApplicationContext(), findViewById(R.id.btnThumbnails));

			// add does not replace. A second call without hideThumbnailContainer in between would
			// put a second fragment under the same tag.
			fragmentTransaction.add(R.id.thumbnailview, fragment, ToolsAdapter.TOOL.THUMBNAILS.toString());
			// commit throws IllegalStateException after the state has been saved. The surrounding
			// catch swallows it, which leaves the container visible.
			fragmentTransaction.commit();

			/**
			 * translation of thumbnail bar to ON screen
			 */
			ObjectAnimator transAnimation = ObjectAnimator.ofFloat(mPageThumbnailcontainer, "translationY", mPageThumbnailcontainer.getTranslationY(), 0);
			transAnimation.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {
					// nothing

				}

				@Override
				public void onAnimationEnd(Animator animation) {

				}

				@Override
				public void onAnimationCancel(Animator animation) {
					// nothing

				}
			});
			transAnimation.start();
		} catch (Exception e) {
			if (Constants.IS_DEBUG_ENABLED) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Show bottom bar
	 */
	public void showBottomBar() {
		// The floating view is minimized to the bottom bar's approximate height before the bar
		// slides in. This call sits outside the try.
		FloatingHTMLViewService.forceMinimize((int)getResources().getDimension(R.dimen.bottombar_approx_height));
		try {
			mBottomBar.clearAnimation();
			// set last accessed page
			setCurrentPage();
			/**
			 * translation of bottombar to View.
			 */
			ObjectAnimator transAnimation = ObjectAnimator.ofFloat( mBottomBar,"translationY", mBottomBar.getTranslationY(), 0);
			transAnimation.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					// nothing

				}

				@Override
				public void onAnimationRepeat(Animator animation) {
					// nothing

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// nothing
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					// nothing

				}
			});
			transAnimation.start();
		} catch (Exception e) {
			if (Constants.IS_DEBUG_ENABLED) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Updates the current page ID and the page number text.
	 */
	private void setCurrentPage() {
		// number of page
		String lastPageNumber="0"; //  used to display the last page number on reader header
		String currentDisplayFolioID = "0"; // holds the String of current display page.

		// An empty page collection makes get(-1) throw here, and an empty visible-page array
		// throws at index 1 below. Every caller in this class calls this inside its try, so the
		// bar animation is then skipped silently.
		if (GlobalDataManager.getInstance().getLocalBookData().getAllPageColl() != null) {
			lastPageNumber = ((UserPageVO) GlobalDataManager.getInstance().getLocalBookData().getAllPageColl().get((GlobalDataManager.getInstance().getLocalBookData().getAllPageColl().size() - 1)))
					.getFolioID();
		}
		currentDisplayFolioID  = GlobalDataManager.getInstance().getLocalBookData().getCurrentFolioID();
		// The page ID must be set from the display folio before getVisiblePages reads it back.
		GlobalDataManager.getInstance().getLocalBookData().setCurrentPageID(GlobalDataManager.getInstance().getLocalBookData().getCurrPageIDByDisplayNum(currentDisplayFolioID));
		UserPageVO[] mUserPageVOs;
		mUserPageVOs = GlobalDataManager.getInstance().getLocalBookData().getVisiblePages(GlobalDataManager.getInstance().getLocalBookData().getCurrentPageID());
		if(mUserPageVOs!=null) {
			if (getResources().getBoolean(R.bool.showing_current_page)) {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					// Portrait always shows only the current folio, however many pages are
					// visible.
					mNumberOfPages.setText(getResources().getString(R.string.reader_page) + " "
							+ currentDisplayFolioID);
				}
				else if (mUserPageVOs.length == 1)
				{
					mNumberOfPages.setText(getResources().getString(R.string.reader_page) + " "
							+ currentDisplayFolioID);

				}
				else if (mUserPageVOs[1].getFolioID() == null) {
					mNumberOfPages.setText(getResources().getString(R.string.reader_page) + " "
							+ currentDisplayFolioID);
				} else if (mUserPageVOs[0].getFolioID() == null) {
					mNumberOfPages.setText(getResources().getString(R.string.reader_page) + " "
							+ mUserPageVOs[1].getFolioID());
				} else {
					mNumberOfPages.setText(getResources().getString(R.string.reader_page) + " "
							+ mUserPageVOs[0].getFolioID() + " - " + mUserPageVOs[1].getFolioID());
				}
			}else{
				if (mUserPageVOs.length == 1)
				{
					mNumberOfPages.setText(getResources().getString(R.string.reader_page) + " "
							+ currentDisplayFolioID + " " + getResources().getString(R.string.reader_page_of) + " "
							+ lastPageNumber);

				}
				else if (mUserPageVOs[1].getFolioID() == null) {
					mNumberOfPages.setText(getResources().getString(R.string.reader_page) + " "
							+ currentDisplayFolioID + " " + getResources().getString(R.string.reader_page_of) + " "
							+ lastPageNumber);
				} else if (mUserPageVOs[0].getFolioID() == null) {
					mNumberOfPages.setText(getResources().getString(R.string.reader_page) + " "
							+ mUserPageVOs[1].getFolioID() + " " + getResources().getString(R.string.reader_page_of) + " "
							+ lastPageNumber);
				} else {
					// With visible folios 12 and 13 and a last folio of 200, this gives the
					// reader_page text, then "12 - 13", the reader_page_of text and "200".
					mNumberOfPages.setText(getResources().getString(R.string.reader_page) + " "
							+ mUserPageVOs[0].getFolioID() + " - " + mUserPageVOs[1].getFolioID() + " "
							+ getResources().getString(R.string.reader_page_of) + " "
							+ lastPageNumber);
				}
			}
		}

	}

	/**
	 * Set state of ActionBar icons
	 */
	private void setStateOfActionBar() {

		addMenuItemsToActionbar();

		mBtnThumbnail.setAllCaps(false);
		mBtnThumbnail.setIconTypeFace(getResources().getString(R.string.kitaboo_font_file_name));
		mBtnThumbnail.setText(PlayerUIConstants.TB_THUMBNAILS_IC_TEXT);
		mBtnThumbnail.setTextColor(Color.parseColor(UserController.getInstance(getApplicationContext()).getUserSettings().get_reader_icon_color()));
		mBtnThumbnail.setBackgroundColor(Color.TRANSPARENT);
		mBtnThumbnail.setTextSize(28.0f);

	}

	private void removeMenuItemsFromActionbar() {
		if (mMenu != null) {
			mMenu.clear();
		}
	}

}
