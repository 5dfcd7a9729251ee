/*
 * Runs a dialog whose ViewFlipper keeps the UIFactory UGC list in slot 0 and at most one detail
 * screen in slot 1. buildView must be called first, with the root view and an anchor, since it
 * creates the flipper, the list and the four slide animations, and also the tab screens for the
 * "tabenterprise" player type. The open methods read the player type from the "myPrefs"
 * preferences. For "mobile" they start a separate activity, and a result tagged
 * UGCDATA_REQUEST_CODE refreshes the list. For "tabenterprise" they put a screen into slot 1 and
 * slide to it; any other type does nothing. The window is sized in onStart and dismissed on any
 * configuration change.
 */
package com.rentalio.epubreader.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.rentalio.epubreader.ICallBacks.OnDialogOkActionListner;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.Constants;
import com.rentalio.epubreader.Utility.DialogUtils;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Util;
import com.rentalio.epubreader.customview.UGCBaseData;
import com.rentalio.epubreader.customview.UGCMobileItemCommentsScreen;
import com.rentalio.epubreader.customview.UGCMobileItemSharingScreen;
import com.rentalio.epubreader.customview.UGCMobileShareSettingScreen;
import com.rentalio.epubreader.customview.UGCTabItemCommentsScreen;
import com.rentalio.epubreader.customview.UGCTabItemSharingScreen;
import com.rentalio.epubreader.customview.UGCTabShareSettingScreen;
import com.rentalio.epubreader.datamodel.HighlightVO;
import com.rentalio.epubreader.uigenerator.GenericActivity;
import com.rentalio.epubreader.uigenerator.UIFactory;

public class UGCBaseDataFragment extends DialogFragment implements GenericActivity.SettingsListener {

	
	private Object broadcastReceiverInstance;
	/**
	 * Starts empty; setUGCpath keeps this copy for getUGCpath and passes the value on to the list.
	 */
	private String UGCPath = "";
	/**
	 * Slot 0 of the flipper, created in buildView and released by destroy().
	 */
	private UGCBaseData _ugcData;
	private UGCTabItemCommentsScreen _ugcTabItemCommentsScreen;
	private UGCTabItemSharingScreen _ugcTabItemSharingScreen;
	private HighlightVO _vo;
	private ViewFlipper _viewFlipper;
	/**
	 * Used to place the window and also passed on to the tab comments and sharing screens.
	 */
	private View _anchor;
	private Animation _in_from_left;
	private Animation _in_from_right;
	private Animation _out_to_left;
	private Animation _out_to_right;
	/**
	 * Unlike the sharing and comments screens, built once in buildView and reused by
	 * openSettingsScreen.
	 */
	private UGCTabShareSettingScreen _ugcTabSharingSettingScreen;
	
	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);
        if (getDialog() != null) {
            
        	getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        	
            // A touch outside the dialog cancels it.
            getDialog().setCanceledOnTouchOutside(true);
        }
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Display display = getActivity().getWindowManager().getDefaultDisplay();
	    
		// setLayout works through getDialog(), so it is skipped when the fragment has no dialog.
		if(display != null && getDialog() != null){
			setLayout();
		}
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		synchronized (this) {
			if(broadcastReceiverInstance != null){
				unregisterReceiver(broadcastReceiverInstance);
			}
		}
	}
	
	private void unregisterReceiver(Object broadcastReceiverInstance) {
		// Nothing to unregister at present
	}

	private void setLayout() {
		// In landscape the window is a square three quarters of the pages container height: 800
		// gives 600 x 600. In portrait it is two thirds of the container width wide and the full
		// width tall: 900 gives 600 x 900. Multiplying before dividing keeps the integer result
		// from rounding to 0.
		if (GlobalDataHolder.getInstance()
				.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			getDialog().getWindow().setLayout(GlobalDataHolder.getInstance()
					.getPagesContainerHeight()
					* 3 / 4, GlobalDataHolder.getInstance()
					.getPagesContainerHeight()
					* 3 / 4);
		} else {
			getDialog().getWindow().setLayout(GlobalDataHolder.getInstance()
					.getPagesContainerWidth() * 2 / 3, GlobalDataHolder.getInstance()
					.getPagesContainerWidth());
		}
	}
	
	public void buildView(View view, View anchor){
		view.setBackgroundColor(Color.TRANSPARENT);
		_viewFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);
				
		 this._anchor = anchor;
	
		 if (_anchor != null) {
			
			 // Only done when there is an anchor. requestFeature must come before the dialog's
			 // content view is set, so buildView has to be called before that point.
			 getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE); 
			 int[] location = new int[2];
			 _anchor.getLocationOnScreen(location);
			 int anchorLeft = location[0];
			 int anchorTop = location[1];
			 // Measured sizes are 0 if the anchor has not been laid out yet; of these values only
			 // the bottom edge affects the window position.
			 int anchorWidth = anchor.getMeasuredWidth();
			 int anchorHeight = anchor.getMeasuredHeight();
			 setPosition(anchorLeft, anchorTop, anchorWidth, anchorHeight);
		}
		
		 // One listener serves all four animations. It disables buttons while a slide runs and
		 // clears the flipper's animations when the slide ends.
		 AnimateListener listen = new AnimateListener(); 
			  
		 _in_from_left = AnimationUtils.loadAnimation(getActivity(), R.anim.in_from_left); 
		 _out_to_right = AnimationUtils.loadAnimation(getActivity(), R.anim.out_to_right); 
		 _in_from_right = AnimationUtils.loadAnimation(getActivity(), R.anim.in_from_right); 
		 _out_to_left = AnimationUtils.loadAnimation(getActivity(), R.anim.out_to_left); 
		 
		_in_from_left.setAnimationListener(listen); 
		_out_to_right.setAnimationListener(listen); 
		_in_from_right.setAnimationListener(listen); 
		_out_to_left.setAnimationListener(listen); 
		
		// The list always goes to index 0, and every other screen is placed at index 1.
		_ugcData = UIFactory.getUGCData(getActivity(), _anchor);
		_ugcData.setUGCHolder(this);
		_viewFlipper.addView(_ugcData, 0);
		
		String strPlayerType = Util.getSharedPreferenceStringValue(getActivity(), "myPrefs", "player_type", "");
		
		// Tab screens are only created for this player type; the comments and sharing instances
		// made here are replaced each time their open method runs.
		if (strPlayerType.equalsIgnoreCase("tabenterprise")) {
			_ugcTabSharingSettingScreen = new UGCTabShareSettingScreen(getActivity(), this);
			
			_ugcTabItemCommentsScreen = new UGCTabItemCommentsScreen(getActivity(), this, _anchor);
			
			_ugcTabItemSharingScreen = new UGCTabItemSharingScreen(getActivity(), this, _anchor);
		}
	}
	
	private void setPosition(int anchorLeft, int anchorTop, int anchorWidth,
			int anchorHeight) {
		Rect anchorRect = new Rect(anchorLeft, anchorTop, anchorLeft
				+ anchorWidth, anchorTop + anchorHeight);
		
		int xPos = anchorRect.left + anchorWidth / 2;
		int yPos = anchorRect.bottom;
	
		WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
		params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		params.x = 10;
		// y is the anchor's bottom edge, so the window opens below it: top 200 plus height 40
		// gives y = 240, while x stays at 10 from the left.
		params.y = yPos;
		params.gravity = Gravity.TOP | Gravity.LEFT;
		getDialog().getWindow().setAttributes(params);
	}
	
	
	public void upDateData() {
		if (_ugcData != null){
			_ugcData.update();
		} 
	}
	
	/**
	 * Drops any detail screen, refreshes the list and shows it without a slide, since
	 * AnimateListener clears the flipper's animations after each transition. Unlike upDateData it
	 * uses _ugcData without a null check, so it needs buildView to have run and destroy() not to
	 * have been called.
	 */
	public void update(Object obj) {
		
		if (_viewFlipper.getChildCount() > 1) {
			_viewFlipper.removeViewAt(1);
		}
		_ugcData.update();
		_viewFlipper.setDisplayedChild(0);
	}

	public void setUGCpath(String UGCPath) {
		this.UGCPath = UGCPath;
		_ugcData.setUGCpath(UGCPath);
	}

	public String getUGCpath() {
		return UGCPath;
	}
	
	public void openUgcItemSharingScreen(HighlightVO vo) {
		String strPlayerType = Util.getSharedPreferenceStringValue(getActivity(), "myPrefs", "player_type", "");
		_vo = vo;
		if (strPlayerType.equalsIgnoreCase("mobile")) {
			Intent mIntent = new Intent(getActivity(), UGCMobileItemSharingScreen.class);
			// The ids go in as strings here but as their own types in openUgcItemCommentScreen, so
			// each receiving activity has to read them with the matching getter.
			mIntent.putExtra("HIGHLIGHT_ID" , ""+_vo.getId());
			mIntent.putExtra("FOLIO_ID" , ""+_vo.getFolioID());
			// UGCDATA_REQUEST_CODE makes onActivityResult refresh the list when that activity
			// returns.
			startActivityForResult(mIntent, Constants.UGCDATA_REQUEST_CODE);
			getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
		} else if (strPlayerType.equalsIgnoreCase("tabenterprise")) {
			
			// Removing the old detail screen keeps the flipper at two children at most.
			if (_viewFlipper.getChildCount() > 1) {
				_viewFlipper.removeViewAt(1);
			}
			
			_ugcTabItemSharingScreen = new UGCTabItemSharingScreen(getActivity(), this, _anchor);
			_ugcTabItemSharingScreen.setUgcItemData(_vo);
			_viewFlipper.addView(_ugcTabItemSharingScreen, 1);
			_viewFlipper.setInAnimation(_in_from_right); 
			_viewFlipper.setOutAnimation(_out_to_left);
			// With the list shown at index 0, showPrevious wraps to the last child, index 1, so
			// the new screen slides in from the right.
			_viewFlipper.showPrevious();
		}
	}
	
	public void openSettingsScreen() {
		String strPlayerType = Util.getSharedPreferenceStringValue(getActivity(), "myPrefs", "player_type", "");
		if (strPlayerType.equalsIgnoreCase("mobile")) {
			Intent mIntent = new Intent(getActivity(), UGCMobileShareSettingScreen.class);
			// Started without a request code, so returning from settings does not refresh the
			// list.
			startActivity(mIntent);
			getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
		} else if (strPlayerType.equalsIgnoreCase("tabenterprise")) {
			if (_viewFlipper.getChildCount() > 1) {
				_viewFlipper.removeViewAt(1);
			}
			// Relies on the instance built in buildView's tabenterprise branch; it is refreshed
			// with setData and re-added rather than recreated.
			_ugcTabSharingSettingScreen.setData();
			_viewFlipper.addView(_ugcTabSharingSettingScreen, 1);
			_viewFlipper.setInAnimation(_in_from_right); 
			_viewFlipper.setOutAnimation(_out_to_left);
			_viewFlipper.showPrevious();
		}
	}
	
	public void openUgcItemCommentScreen(HighlightVO vo) {
		String strPlayerType = Util.getSharedPreferenceStringValue(getActivity(), "myPrefs", "player_type", "");
		_vo = vo;
		if (strPlayerType.equalsIgnoreCase("mobile")) {
			Intent mIntent = new Intent(getActivity(), UGCMobileItemCommentsScreen.class);
			mIntent.putExtra("HIGHLIGHT_ID" , _vo.getId());
			mIntent.putExtra("FOLIO_ID" , _vo.getFolioID());
			startActivityForResult(mIntent, Constants.UGCDATA_REQUEST_CODE);
			getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
		} else if (strPlayerType.equalsIgnoreCase("tabenterprise")) {
			if (_viewFlipper.getChildCount() > 1) {
				_viewFlipper.removeViewAt(1);
			}
			// A new comments screen is created on each call and given the chosen highlight before
			// it is shown.
			_ugcTabItemCommentsScreen = new UGCTabItemCommentsScreen(getActivity(), this, _anchor);		
			_ugcTabItemCommentsScreen.setUgcItemData(_vo);
			_viewFlipper.addView(_ugcTabItemCommentsScreen, 1);
			_viewFlipper.setInAnimation(_in_from_right); 
			_viewFlipper.setOutAnimation(_out_to_left);
			_viewFlipper.showPrevious();
		}
	}
	
	public void openMainScreen() {
		// Refreshes the list first, then slides back with the reverse pair: the list comes in from
		// the left and the detail screen leaves to the right.
		upDateData();
		_viewFlipper.setInAnimation(_in_from_left); 
		_viewFlipper.setOutAnimation(_out_to_right);
		_viewFlipper.setDisplayedChild(0);
	}

	/**
	 * Clears every screen reference; only the comments screen gets its quick action bar closed,
	 * and only the list is destroyed. update, setUGCpath and AnimateListener use _ugcData without
	 * a null check, so they must not run after this.
	 */
	public void destroy() {
		
		if(_ugcTabItemSharingScreen != null){
			_ugcTabItemSharingScreen = null;
		}
		if(_ugcTabSharingSettingScreen != null){
			_ugcTabSharingSettingScreen = null;
		}
		if(_ugcTabItemCommentsScreen != null){
			_ugcTabItemCommentsScreen.closeQuickactionBarAlert();
			_ugcTabItemCommentsScreen = null;
		}
		
		if (_ugcData != null) {
			_ugcData.destroy();
			_ugcData = null;
		}
	}
	
	public void closeQuickAction() {
		if (_ugcTabItemCommentsScreen != null) {
			_ugcTabItemCommentsScreen.closeQuickactionBarAlert();
		}
	}

	public void showSessionExpiredAlert() {
		// A fresh View built from the activity is passed as the first argument, and the OK handler
		// returns without doing anything.
		DialogUtils.showOKAlert(new View(getActivity()), 1, getActivity(),
				getResources().getString(R.string.epub_alert_error),
				getResources().getString(R.string.epub_alert_session_expired), 
				new OnDialogOkActionListner() {
					@Override
					public void onOKClick(View v) {
						return;
					}
				
		});
	}

	/**
	 * Called through GenericActivity.SettingsListener and behaves exactly like openSettingsScreen.
	 */
	@Override
	public void settingsClicked() {
		openSettingsScreen();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The dialog closes instead of adapting, because its size and position were computed for
		// the old configuration. Allowing state loss lets the dismiss go through even after the
		// activity has saved its state.
		dismissAllowingStateLoss();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// The list is refreshed whatever resultCode is, including a cancel.
		switch (requestCode) {
		case Constants.UGCDATA_REQUEST_CODE:
			upDateData();
			break;
		}
	}
	
	
	
	private class AnimateListener implements Animation.AnimationListener { 

		/**
		 * Clearing the animations means later setDisplayedChild calls, such as the one in
		 * update(), switch without a slide until an open method sets them again.
		 */
		@Override
		public void onAnimationEnd(Animation arg0) {
			_viewFlipper.setInAnimation(null); 
			_viewFlipper.setOutAnimation(null);
			String strPlayerType = Util.getSharedPreferenceStringValue(
					getActivity(), "myPrefs", "player_type", "");
			if (strPlayerType.equalsIgnoreCase("mobile")) {

			} else if (strPlayerType.equalsIgnoreCase("tabenterprise")) {
				// For tabenterprise both the sharing and the settings screens must exist;
				// buildView's branch creates them, and destroy() sets them to null.
				_ugcTabItemSharingScreen.enableButtons();
				_ugcTabSharingSettingScreen.enableButtons();
			}
			_ugcData.enableButtons();
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {
		}

		@Override
		public void onAnimationStart(Animation arg0) {
			// Buttons stay disabled from the start to the end of each slide, so a tap cannot begin
			// a second transition mid-animation.
			String strPlayerType = Util.getSharedPreferenceStringValue(getActivity(), "myPrefs", "player_type", "");
			if (strPlayerType.equalsIgnoreCase("mobile")) {
				
			} else if (strPlayerType.equalsIgnoreCase("tabenterprise")) {
				_ugcTabItemSharingScreen.disableButtons();
				_ugcTabSharingSettingScreen.disableButtons();
			}
			_ugcData.disableButtons();
		} 
	}
}
