package com.rentalio.bookreader;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.bookreader.abstracts.BaseBookReader;
import com.rentalio.bookreader.datamodel.LocalBookVO;
import com.rentalio.bookreader.interfaces.ProtectorCallbackJS;
import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.bookreader.views.ProtractorView;
import com.rentalio.bookreader.views.link.LinkManager;
import com.rentalio.bookreader.views.readaloud.ReadAloudOptionDialog;
import com.rentalio.bookreader.views.search.EnterpriseSearchAdapter;
import com.rentalio.bookreader.views.search.SearchBaseAdapter;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.database.datamodel.PentoolVO;
import com.rentalio.database.datamodel.SearchItemVO;
import com.rentalio.database.datamodel.UserPageVO;
import com.rentalio.database.datamodel.WordRectVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.views.KitabooSearchView;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.services.interfaces.IServiceResponse;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Enterprise reader screen: MPO playback across page loads, read-aloud state, the protractor web
 * dialog, search results and the shared-note badge.
 */
public class KitabooEnterpriseReader extends BaseBookReader
		implements
			OnDialogYesNoActionListner,
			OnDialogOkActionListner,
			DialogInterface.OnShowListener,
			SearchView.OnQueryTextListener,
			AdapterView.OnItemClickListener,
			View.OnClickListener,
			ReadAloudOptionDialog.onReadAloudListener {

	/**
	 * Static, so the value is shared by every reader instance and survives recreation.
	 */
	private static boolean isFibAvailable = false;
	ArrayList<Long> linkIdList;

	@Override
	public void onPageLoadComplete() {
			linkVOList = new ArrayList<LinkVO>();
			mUpdatedLinkVOList = new ArrayList<LinkVO>();
			UserPageVO[] mUserPageVOList = GlobalDataManager.getInstance()
					.getLocalBookData().getVisiblePages(
							GlobalDataManager.getInstance().getLocalBookData()
									.getCurrentPageID());
			if (mUserPageVOList != null) {
				for (UserPageVO userPageVO : mUserPageVOList) {
					String folioId = userPageVO.getFolioID();
					linkVOList = (ArrayList<LinkVO>) DBController
							.getInstance(this)
							.getManager()
							.getLinksForPage(folioId, UserController.getInstance(this).getUserVO().getUserID(),
									GlobalDataManager.getInstance()
											.getLocalBookData().getBookID(),
									GlobalDataManager.getInstance().getLocalBookData()
											.isTeacherExclusive());
					// linkVOList holds only the latest folio's links. mUpdatedLinkVOList gathers
					// every visible page, for example both pages of a two-page spread, before
					// addMPOData.
					mUpdatedLinkVOList.addAll(linkVOList);
				}
			}
			addMPOData(mUpdatedLinkVOList);

			// If no MPO matches mCurrentLinkId, mCurrentMPOPosition keeps its value from the
			// previous page.
			for (int j = 0; j < mMOPList.size(); j++) {
				if (mMOPList.get(j).getLinkID() == mCurrentLinkId) {
					mCurrentMPOPosition = j;
					break;
				}
			}
			if (isPrevMPOClicked) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						mIsMPOButtonClicked = false;
						// Going back lands on the last MPO of the new page, so playback resumes
						// from its end. The flag is cleared afterwards so a later page load does
						// not repeat this.
						mCurrentMPOPosition = mMOPList.size() - 1;
						disableAllMPOIcon();
						enableCurrentMPOIcon();
						playMPOData(mMOPList.get(mCurrentMPOPosition));
						isPrevMPOClicked = false;
					}
				});

			}

			if (isNextMPOClicked) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						mIsMPOButtonClicked = false;
						// Going forward replays the MPO button's own click handler rather than
						// choosing an index here.
						mMopView.callOnClick();
						isNextMPOClicked = false;
					}
				});

			}
			// Resumes read-aloud after an orientation change only if the user had not paused and
			// the current folio has audio. State 1 here pairs with state 2 in
			// configureActionBarIcons.
			if (!mPlayButtonPaused && mShouldReadAloudAudioPause && mOrientationChanged && mReadAloudDialog != null && mReadAloudDialog.hasAudio(GlobalDataManager.getInstance().getLocalBookData()
					.getCurrentFolioID())) {
				Log.d("onPageLoadComplete", "FolioID : " + GlobalDataManager.getInstance().getLocalBookData().getCurrentFolioID());
				GlobalDataManager.getInstance().getLocalBookData().notifyReadAloudStateChange(1);
				mAudioSyncIsPlaying = true;
				mShouldReadAloudAudioPause = false;
				addMenuItemsToActionbar();
				// mOrientationChanged stays set while the activity is paused, so the resume check
				// runs again on the next page load.
				if(!mWasInOnPause)
					mOrientationChanged = false;

				}

			// The dialog is created once. If the activity is paused nothing is shown. If the
			// session has expired, showAfterActivity defers it until onActivityResult receives
			// request code 7.
			if(mReadAloudDialog == null && GlobalDataManager.getInstance().getLocalBookData().getAudioBookType().equals("Auto Read Aloud")) {
				mIsReadAloud = true;
				if(!mIsActivityOnPause)
				if(!GlobalDataManager.getInstance().isSessionExpired())
				showAudioPlayDialoge();
				else
					showAfterActivity = true;
			}
			// FIND IF FILLIN THE BLANKS IS ON TABS
			UserPageVO[] mUserPageVOs = GlobalDataManager.getInstance()
					.getLocalBookData().getVisiblePages(
							GlobalDataManager.getInstance().getLocalBookData().getCurrentPageID());
			// Reset once, before all visible pages are scanned, so the flag ends true if any page
			// in the spread has an activity-injection link with a nonzero ID.
			isFibAvailable = false;
			if(mUserPageVOs != null)
			for (UserPageVO userPageVO : mUserPageVOs) {
				String folioId = userPageVO.getFolioID();
				getMenuItemPerPage(folioId);
			}

	}

	private void getMenuItemPerPage(String folioID) {
		isFibOnCurrentPage(folioID);
		// Menu items are rebuilt only in NAVIGATION mode, once for each visible folio.
		if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.NAVIGATION) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					addMenuItemsToActionbar();
				}
			});
		}
	}

	private boolean isFibOnCurrentPage(String folioID) {
		// Returns the shared static flag, so it can already be true from an earlier folio in the
		// same scan. Links with ID 0 leave the flag unchanged but are still added to linkIdList.
		ArrayList<LinkVO> linkVOs = (ArrayList<LinkVO>) DBController
                .getInstance(this).getManager().getLinksForPage(folioID,
						UserController.getInstance(this).getUserVO()
								.getUserID(),
                        GlobalDataManager.getInstance().getLocalBookData()
								.getBookID(),
                        GlobalDataManager.getInstance().getLocalBookData()
								.isTeacherExclusive());
		for (LinkVO linkVo : linkVOs) {
			if (linkVo.getType() == LinkVO.LinkType.ACTIVITY_INJECTION) {
				if(linkVo.getLinkID() != 0)
					isFibAvailable = true;
				linkIdList.add(linkVo.getLinkID());
			}
		}
		return isFibAvailable;
	}

	private ArrayList<LinkVO> linkVOList;
	private ArrayList<LinkVO> mUpdatedLinkVOList;
	private ArrayList<LinkVO> mMOPList;
	private int mCurrentMPOPosition;
	private boolean isPrevMPOClicked, isNextMPOClicked;
	private boolean isMPOPlaying;
	private long mCurrentLinkId;
	private boolean mIsMPOButtonClicked;
	private View mMopView;
	private Menu mMenu;
	private boolean mWasInOnPause;
	private ArrayList<SearchItemVO> mSearchArrayList = new ArrayList<SearchItemVO>();
	private SearchBaseAdapter mSearchAdapter;
	private ListPopupWindow mListPopupWindow;
	private int mTotalHeight;
	private KitabooSearchView mSearchView;
	private ReadAloudOptionDialog mReadAloudDialog = null;
	private boolean mAudioSyncIsPlaying = false;
	private boolean mShouldReadAloudAudioPause = false;
	private boolean mPlayButtonPaused = false;
	private boolean mIsReadAloud = false;
	private boolean mOrientationChanged = false;
	private boolean isReadToMeDefaultOption = false;
	private boolean mIsActivityOnPause = false;
	private boolean showAfterActivity = false;


	@Override
	public void openProtractorbar(){
		GlobalDataManager.getInstance().getLocalBookData().setToolbarOpen(false);
		// The mode changes to PROTRACTOR before the bars and menu items are removed.
		GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.PROTRACTOR);
		hideBottomBar();
		removeMenuItemsFromActionbar();
		showPopUp();
	}

	@Override
	public void closeProtractorbar(){
		// Posted to the main looper so the action bar and menu changes run on the UI thread,
		// whichever thread calls this.
		final Handler handler = new Handler(KitabooEnterpriseReader.this.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (getActionBar() != null) {
					getActionBar().setDisplayShowCustomEnabled(false);
					getActionBar().setDisplayShowHomeEnabled(true);
				}
				GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
				addMenuItemsToActionbar();
				GlobalDataManager.getInstance().refreshAssestOnPage();
				GlobalDataManager.getInstance().setmProtractorAvailable(false);
			}
		});
	}

	public void showPopUp() {
		js = new ProtectorCallbackJS();
		protractor_dialog = new Dialog(this,
				R.style.Theme_Dialog);
		protractor_dialog.requestWindowFeature((int) Window.FEATURE_NO_TITLE);
		protractor_dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		protractor_dialog.setContentView(R.layout.protator_view);
		// The dialog matches page 0 at the current scale, e.g. 600 x 800 at scale 1.5 gives 900 x
		// 1200.
		protractor_dialog.getWindow()
				.setLayout(
						(int) (GlobalDataManager.getInstance().getPdfDoc().getPageSize(0).x * GlobalDataManager
								.getInstance().getScale()),
						(int) (GlobalDataManager.getInstance().getPdfDoc()
								.getPageSize(0).y * GlobalDataManager
								.getInstance().getScale()));
		webView = (ProtractorView) protractor_dialog.findViewById(R.id.webview);
		js.setJSCallBack(this);
		webView.clearCache(true);
		webView.loadUrl("file:///android_asset/protractor-tool/index.html");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setBackgroundColor(Color.TRANSPARENT);
		// The protractor page reaches ProtectorCallbackJS through the name "android".
		webView.addJavascriptInterface(js, "android");
		protractor_dialog.setTitle(null);
		protractor_dialog.setCancelable(false);
		protractor_dialog.setCanceledOnTouchOutside(false);
		protractor_dialog.show();
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(webView, url);
				webView.getMeasuredHeight();
				webView.getMeasuredWidth();
				// evaluateJavascript returns the text "null" when the canvas is missing. Otherwise
				// scale = view size / canvas size, e.g. 1080 / 540 = 2.
				webView.evaluateJavascript(
						"javascript:document.getElementById('protractorCanvas').width",
						new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String s) {
								if (!s.equalsIgnoreCase("null")) {
									GlobalDataManager
											.getInstance()
											.setScalex(
													GlobalDataManager
															.getInstance()
															.getView()
															.getWidth()
															/ (Float.parseFloat(s)));
								}
							}
						});
				webView.evaluateJavascript(
						"javascript:document.getElementById('protractorCanvas').height",
						new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String s) {
								if (!s.equalsIgnoreCase("null")) {
									GlobalDataManager
											.getInstance()
											.setScaley(
													GlobalDataManager
															.getInstance()
															.getView()
															.getHeight()
															/ (Float.parseFloat(s)));
								}
							}
						});
			}
		});
		webView.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					WebView webView = (WebView) v;
					switch (keyCode) {
						case KeyEvent.KEYCODE_BACK:
							if (!webView.canGoBack()) {
								GlobalDataManager.getInstance().setCurrMode(
										GlobalDataManager.PlayerState.NAVIGATION);
							}
							break;
					}
				}
				// Returning true consumes every key sent to the web view. Back returns to
				// NAVIGATION mode only when the web view has no history.
				return true;
			}
		});
	}

	public float pxToDp(String px) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// Divides pixels by xdpi/160, e.g. 320 px at xdpi 320 gives 160. A non-integer string
		// makes Integer.parseInt throw.
		return Math.round(Integer.parseInt(px) / (displayMetrics.xdpi / 160));
	}

	@Override
	public void ProtractorPoints(String data) {
		try {
			String Points = Utils.unescapeString(data);
			PentoolVO vo = new PentoolVO();
			// The unescaped payload must be a JSON object with "PathPoints" (a JSON array) and
			// "toolData". A missing key throws and skips the save.
			JSONObject metadatatmp = new JSONObject(Points);
			vo.setDateTime(Utils.getDateTime());
			vo.setMode("N");
			vo.setFolioID(GlobalDataManager.getInstance().getLocalBookData()
					.getCurrentFolioID());
			vo.setPointarray(getpoints(new JSONArray(metadatatmp
					.getString("PathPoints"))));
			vo.setmPentool(false);
			vo.setmToolData(metadatatmp.getString("toolData"));
			GlobalDataManager.getInstance().setProtractorPathVO(vo);
			GlobalDataManager.getInstance().getLocalBookData().setProtractorBarOpen(false);

			DBController.getInstance(KitabooEnterpriseReader.this).getManager()
					.addPenMarkers(vo, UserController.getInstance(KitabooEnterpriseReader.this).getUserVO().getUserID(),
							GlobalDataManager.getInstance().getLocalBookData().getBookID());
			// Dismiss comes last, so a parse or database failure leaves the dialog open and the
			// exception is only logged.
			protractor_dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dissmissProtractorDialog(){
		if(protractor_dialog != null)
			protractor_dialog.dismiss();
		GlobalDataManager.getInstance().getLocalBookData().setProtractorBarOpen(false);
	}


	public SearchBaseAdapter returnAdapter() {
		return new EnterpriseSearchAdapter(getBaseContext());
	}

	/**
	 * Populates search result listview.
	 */
	public void showPopupWindow() {
		measureContentHeight();
			// When the popup is already showing, only its height changes, and the list refreshes
			// only while the toolbar is open or an MPO is playing.
			if (mListPopupWindow != null && mListPopupWindow.isShowing()) {
				if (mListPopupWindow != null && mListPopupWindow.isShowing()) {
					mListPopupWindow.setHeight(mTotalHeight);
					if (GlobalDataManager.getInstance().getLocalBookData().isToolbarOpen() || isMPOPlaying) {
						mSearchAdapter.notifyDataSetChanged();
						mListPopupWindow.getListView().invalidate();
					}
				}
			} else {
				mListPopupWindow = new ListPopupWindow(this, null);
				mListPopupWindow.setWidth(mSearchView.getWidth());
				mListPopupWindow.setAnchorView(mSearchView);
				mListPopupWindow.setHeight(mTotalHeight);
				mListPopupWindow.setListSelector(Utils.getRectAngleDrawable(
						Color.TRANSPARENT,
						new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 0,
						Color.TRANSPARENT));
				mListPopupWindow.setOnItemClickListener(this);
				mListPopupWindow.setAdapter(mSearchAdapter);
				mListPopupWindow
						.setSoftInputMode(8);
				// A new popup is shown only in the same toolbar or MPO state. Its list is styled
				// either way.
				if(GlobalDataManager.getInstance().getLocalBookData().isToolbarOpen() || isMPOPlaying)
				mListPopupWindow.show();
			// Both colours come from user settings. Color.parseColor throws on a malformed value.
			mListPopupWindow
					.getListView()
					.setBackgroundDrawable(
							Utils.getRectAngleDrawable(
									Color.parseColor(UserController.getInstance(
									KitabooEnterpriseReader.this).getUserSettings()
											.get_reader_default_panel_background()),
									new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 2,
									Color.parseColor(UserController.getInstance(
									KitabooEnterpriseReader.this).getUserSettings()
											.get_reader_icon_color())));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// The "noSearchResult" placeholder row does nothing when tapped.
		if (mSearchArrayList.get(position).get_pageNumber().equals("noSearchResult")) {
		} else {
			// Navigates only when the parsed page number belongs to the page collection. Otherwise
			// a toast says the resource is not available.
			if (GlobalDataManager.getInstance().getLocalBookData().getPageCollPageID().contains(Integer.parseInt(mSearchArrayList.get(position).get_pageNumber()))) {
				GlobalDataManager.getInstance().getLocalBookData().setSearchModeEnable(true);
				ArrayList<WordRectVO> searchRects = DBController.getInstance(getBaseContext()).getManager().getPdfExtractForSearchHighlightRecord(GlobalDataManager.getInstance().getSearchText().trim(), Integer.parseInt(mSearchArrayList.get(position).get_pageNumber()));
				GlobalDataManager.getInstance().getLocalBookData().cleareSearchHighlightsRects();
				GlobalDataManager.getInstance().getLocalBookData().setSearchHighlightRects(searchRects);
				GlobalDataManager.getInstance().getLocalBookData().setSerachPageID(Integer.parseInt(mSearchArrayList.get(position).get_pageNumber()));
				GlobalDataManager.getInstance().getLocalBookData().setCurrentPageByDisplayNum(mSearchArrayList.get(position).get_displayNumber(), true);
				fireSearchHighlight();
				dismissSearchPopUp();
			} else
				DialogUtils.displayToast(KitabooEnterpriseReader.this, getResources().getString(R.string.resource_not_available), Toast.LENGTH_LONG, Gravity.CENTER);
		}
	}

	private void fireSearchHighlight() {

		Runnable run = new Runnable() {
			@Override
			public void run() {
				GlobalDataManager.getInstance().getLocalBookData().cleareSearchHighlightsRects();
				GlobalDataManager.getInstance().broadcastRefresh();
			}
		};
	}

	@Override
	public void onClick(View v) {
	}

	private void updateUGCBadge() {

		if (mMenu != null && mMenu.findItem(R.id.topbar_ugc_data) != null) {
			MenuItem ugcItem = mMenu.findItem(R.id.topbar_ugc_data);
			TextView view = (TextView) ((MenuItem) ugcItem).getActionView()
					.findViewById(R.id.ugc_share_count);
			if (GlobalDataManager.getInstance().getLocalBookData()
					.getSharedNewNoteCount() > 0) {
				view.setVisibility(View.VISIBLE);
				view.setText(""
						+ GlobalDataManager.getInstance().getLocalBookData()
								.getSharedNewNoteCount());
				view.setTextColor(getResources().getColor(R.color.white));
			} else {
				// INVISIBLE keeps the badge's space in the layout.
				view.setVisibility(View.INVISIBLE);
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 5) {
			boolean result = true;
			// Below API 23 overlay permission is treated as granted.
			if (Build.VERSION.SDK_INT >= 23) {
				if (Settings.canDrawOverlays(KitabooEnterpriseReader.this)) {
					result = true;
				} else {
					result = false;
				}
			}
			if (result == true) {
				DialogUtils.showOKAlert(
						null,
						1,
						KitabooEnterpriseReader.this,
						getResources().getString(
								R.string.permission_request),
						getResources()
								.getString(
										R.string.permission_grantd_message),
						null);
			} else {
				DialogUtils
						.showOKAlert(
								null,
								1,
								KitabooEnterpriseReader.this,
								getResources().getString(
										R.string.permission_request),
								getResources()
										.getString(
												R.string.window_permission_not_granted),
								null);
			}
		} else if (requestCode == 6) {
			boolean result = true;
			if (Build.VERSION.SDK_INT >= 23) {
				if (Settings.canDrawOverlays(KitabooEnterpriseReader.this)) {
					result = true;
				} else {
					result = false;
				}
			}
			if (result == true) {
				// Request code 6 replays the last clicked link once overlay permission is held.
				new LinkManager(KitabooEnterpriseReader.this).handleClickByType(GlobalDataManager
						.getInstance().getLastClickedLinkVo(), null,0);
			} else {
				DialogUtils
						.showOKAlert(
								null,
								1,
								KitabooEnterpriseReader.this,
								getResources().getString(
										R.string.permission_request),
								getResources()
										.getString(
												R.string.window_permission_not_granted),
								null);
			}
		}else if(requestCode == 7)
		{
			if(showAfterActivity)
			{
				showAudioPlayDialoge();
				showAfterActivity = false;
			}
		} else {
			// Any other request code only refreshes the shared-note badge. super runs after every
			// branch.
			updateUGCBadge();

		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void requestCompleted(IServiceResponse response) {
		super.requestCompleted(response);
		if (response != null) {
			if (response.getResponseRequestType().equals(Constants.SERVICETYPES.FETCHBOOKCLASSES)) {
				// Rebuilds the action bar once the book-classes fetch completes.
				setStateOfActionBar();
			}
		}
	}

	private void showAudioPlayDialoge()
	{
		mReadAloudDialog = new ReadAloudOptionDialog();
		// With the popup turned off in resources, no dialog is shown and read-to-me becomes the
		// default. Auto-play starts only when the current folio has an audio link ID above 0.
		if(getResources().getBoolean(R.bool.showAudioPopUp))
		mReadAloudDialog.show(getFragmentManager(), "");
		else {

			isReadToMeDefaultOption = true;
			GlobalDataManager.getInstance().getLocalBookData().setReadAloudType(LocalBookVO.ReadAloudType.READTOME);
			long currentPageLinkID = mReadAloudDialog.getCurrentPageAudioResource(GlobalDataManager
					.getInstance().getLocalBookData().getCurrentFolioID());
			if (currentPageLinkID > 0) {
				GlobalDataManager.getInstance().setTocSelectLinkId(currentPageLinkID);
				GlobalDataManager.getInstance().setAutoPlay(true);
				mAudioSyncIsPlaying = true;
				mShouldReadAloudAudioPause = false;
				mPlayButtonPaused = false;
				addMenuItemsToActionbar();
				GlobalDataManager.getInstance().refreshAssestOnPage();
			}
			GlobalDataManager.getInstance().getLocalBookData().setPreviousReadAloudType(true);
		}
	}

	private void configureActionBarIcons()
	{
			mAudioSyncIsPlaying = false;
			GlobalDataManager.getInstance().getLocalBookData().notifyReadAloudStateChange(2);
			mShouldReadAloudAudioPause = true;
		addMenuItemsToActionbar();
	}

	private boolean shouldDisablePlayButton()
	{
		// Operator precedence reads this as (no auto mode AND previous type NONE or LETMEREAD) OR
		// (read-to-me with no audio on this folio). The second half requires mReadAloudDialog to
		// be non-null.
		return (!GlobalDataManager.getInstance().getLocalBookData().isIsReadAloudAutoPlay() && !GlobalDataManager.getInstance().getLocalBookData().isReadToMe()
				&& !GlobalDataManager.getInstance().getLocalBookData().isAutoScroll()) &&
				(GlobalDataManager.getInstance().getLocalBookData().getPreviousReadAloudType() == LocalBookVO.ReadAloudType.NONE ||
				GlobalDataManager.getInstance().getLocalBookData().getPreviousReadAloudType() == LocalBookVO.ReadAloudType.LETMEREAD) || (GlobalDataManager.getInstance()
				.getLocalBookData().isReadToMe() && !mReadAloudDialog.hasAudio(GlobalDataManager.getInstance().getLocalBookData().getCurrentFolioID()));
	}

}
