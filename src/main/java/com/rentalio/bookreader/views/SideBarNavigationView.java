/*
 * Builds the reader's slide-in side bar: a panel of icon-font tool buttons plus a content drawer
 * whose ViewPager holds one fragment page per tool. A tap on a tool highlights its button and
 * moves the pager to that tool's page. It then either slides the drawer in and refreshes the
 * fragment when the slide ends, slides the drawer out if the same tool was already showing, or
 * refreshes at once. Button colours and the visibility of optional buttons come from the user
 * settings, checked again on each use, combined with resource flags. Open/closed flags live here,
 * while tool-bar, pen and assessment flags are written to the shared local book data in
 * GlobalDataManager. destroy() removes the fragments and nulls the views, so it must be the last
 * call made on this view.
 */
package com.rentalio.bookreader.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.bookreader.R;
import com.rentalio.bookreader.abstracts.BaseBookReader;
import com.rentalio.bookreader.adapter.ToolsAdapter;
import com.rentalio.bookreader.adapter.ToolsAdapter.TOOL;
import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.bookreader.views.analytics.AnalyticsFragment;
import com.rentalio.bookreader.views.mydata.UGCTabletDataFragment;
import com.rentalio.bookreader.views.search.TabletSearchFragment;
import com.rentalio.bookreader.views.thumbnails.PageThumbFragment;
import com.rentalio.bookreader.views.toc.TOCFragment;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.PlayerUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.IDestroyable;
import com.rentalio.kitaboocloud.listeners.SettingUpdateListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout that is its own click listener for every button, its own yes/no and OK listener
 * for the sync dialogs, and a settings-update listener, so all these events come back into this
 * one object.
 */
public class SideBarNavigationView extends FrameLayout
		implements View.OnClickListener, IDestroyable, OnDialogYesNoActionListner,
		OnDialogOkActionListner, SettingUpdateListener {
	/**
	 * Length in milliseconds of all four slide animations (main bar and drawer, in and out).
	 */
	public static final int ANIM_DURATION = 500;
	/**
	 * Button views found once in initToolBarViews; destroy() sets them to null, which is why
	 * resetAllButtons and removeAllButtons check each one before use.
	 */
	private Button _btnBookData, _btnUGCData, _btnSearch, _btnPenTool,
			_btnAnalaytics, _btnThumbnail, _btnBookshelf, _btnTeacherassesment;
	private Typeface typeFace;
	private FrameLayout _contentDrawer;
	private RelativeLayout _mainBarPanel;
	/**
	 * Set at the start of openContentTab and closeContentTab, before the slide finishes, so it
	 * holds the requested state rather than what is on screen; onClick reads it to choose between
	 * opening, closing and refreshing.
	 */
	private boolean _isContentOpen = false;
	/**
	 * Requested state of the main button panel, set at the start of openMainBar and closeMainBar
	 * and cleared by resetContentBar.
	 */
	private boolean _isMainBarOpen = false;
	/**
	 * Page order in this pager follows the tool list built in initTools, and onClick finds pages
	 * by looking each tool up in that list.
	 */
	private ViewPager _mTabPager;
	private ToolsAdapter _mTabAdapter;
	private View _toc_divider_ID, _mydata_divider_ID, _search_divider_ID,
			_pentool_divider_ID, _analytics_divider_ID, _assesment_divider_ID,
			_thumbnail_divider_ID, _top_divider_ID;
	/**
	 * Badge showing the count of newly shared notes; updateNoteNotification is its only writer.
	 */
	private TextView _tvNewNoteShareCount;
	/**
	 * Search text waiting to be applied; setSearchData sets it, and the Search refresh task
	 * applies it once and then empties it so a later open does not search again.
	 */
	protected String _strData;

	/**
	 * Both constructors run the same setup, so the view works whether it is created in code or
	 * inflated from XML.
	 */
	public SideBarNavigationView(Context context) {
		super(context);
		buildView();
	}

	public SideBarNavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		buildView();
	}

	/**
	 * Loads the typeface before initToolBarViews, because setUpIconFonts there applies it to every
	 * button.
	 */
	@SuppressLint("NewApi")
	public void buildView() {
		// setZ only exists from Lollipop on; the raised elevation helps draw the bar above sibling
		// views, and older versions keep plain child order.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setZ(5f);
		}
		// Inflates with attachToRoot true, so the layout's views become children of this
		// FrameLayout and findViewById on this view can reach them.
		LayoutInflater.from(getContext()).inflate(
				R.layout.toolnavigation_layout, this, true);
		typeFace = Typefaces.get(getContext(), getResources().getString(
				R.string.kitaboo_font_file_name));
		initToolBarViews();
	}

	/**
	 * Registers for settings updates first, then finds every child view, then applies fonts,
	 * listeners and tools; those later steps read the fields filled here, so the order matters.
	 */
	private void initToolBarViews() {
		UserController.getInstance(getContext()).getUserSettings()
				.addSettingsUpdatedDelegate(new SoftReference<>(this));
		_mainBarPanel = (RelativeLayout) findViewById(R.id.toolNavigation);
		_contentDrawer = (FrameLayout) findViewById(R.id.tabContent);
		_mTabPager = (ViewPager) findViewById(R.id.tabpager);
		_btnThumbnail = (Button) findViewById(R.id.imgBtnPageThumbnail);
		_btnBookshelf = (Button) findViewById(R.id.imgBtnBookshelf);
		_btnBookData = (Button) findViewById(R.id.imgBtnBookData);
		_btnUGCData = (Button) findViewById(R.id.imgBtnUGCData);
		_btnSearch = (Button) findViewById(R.id.imgViewSearchButton);
		_btnPenTool = (Button) findViewById(R.id.imgBtnPenTool);
		_btnAnalaytics = (Button) findViewById(R.id.imgBtnAanalaytics);
		_btnTeacherassesment = (Button) findViewById(R.id.imgBtnTeacherSync);
		_tvNewNoteShareCount = (TextView) findViewById(R.id.newhighlightnotvID);

		_toc_divider_ID = (View) findViewById(R.id.toc_dividerID);
		_mydata_divider_ID = (View) findViewById(R.id.mydata_dividerID);
		_search_divider_ID = (View) findViewById(R.id.search_dividerID);
		_pentool_divider_ID = (View) findViewById(R.id.pentool_dividerID);
		_analytics_divider_ID = (View) findViewById(R.id.analytics_dividerID);
		_assesment_divider_ID = (View) findViewById(R.id.assesment_dividerID);
		_thumbnail_divider_ID = (View) findViewById(R.id.thumbnail_dividerID);
		_top_divider_ID = (View) findViewById(R.id.top_dividerID);

		// Color.parseColor accepts strings such as "#RRGGBB" and throws IllegalArgumentException
		// for text it cannot parse.
		_mainBarPanel.setBackgroundColor(Color.parseColor(UserController
				.getInstance(getContext()).getUserSettings()
				.getBookShelfIconsColor()));
		setUpIconFonts();
		initClickListeners();
		initTools();
	}

	/**
	 * The order of this list sets the pager pages: TOC is page 0, MYDATA 1, SEARCH 2, PEN 3,
	 * ANALYTICS 4, THUMBNAILS 5 and TEACHERASSESSMENT 6. onClick finds pages with indexOf, so
	 * reordering changes page numbers but not which fragment a button shows.
	 */
	private void initTools() {
		ArrayList<TOOL> mytools = new ArrayList<ToolsAdapter.TOOL>();
		mytools.add(TOOL.TOC);
		mytools.add(TOOL.MYDATA);
		mytools.add(TOOL.SEARCH);
		mytools.add(TOOL.PEN);
		mytools.add(TOOL.ANALYTICS);
		mytools.add(TOOL.THUMBNAILS);
		mytools.add(TOOL.TEACHERASSESSMENT);
		// Casts the context to FragmentActivity to get its support FragmentManager, so this view
		// only works when hosted by a FragmentActivity.
		_mTabAdapter = new ToolsAdapter(((FragmentActivity) getContext())
				.getSupportFragmentManager(), getContext());
		_mTabAdapter.setTools(mytools);
		_mTabPager.setAdapter(_mTabAdapter);
	}

	/**
	 * Turns each button into an icon: sets the icon typeface, turns off all-caps so the glyph text
	 * is not changed, sets the glyph from PlayerUIConstants, and applies the icon text and
	 * background colours only when the user setting for each is non-null.
	 */
	private void setUpIconFonts() {
		// Only the bookshelf block checks the button and the settings object for null; the blocks
		// below use them directly.
		if (_btnBookshelf != null
				&& (UserController.getInstance(getContext()).getUserSettings()) != null) {
			_btnBookshelf.setTypeface(typeFace);
			_btnBookshelf.setAllCaps(false);
			_btnBookshelf
					.setText(PlayerUIConstants.TB_BACK_TO_BOOKSHELF_IC_TEXT);
			if (UserController.getInstance(getContext()).getUserSettings()
					.getReaderMenuIconsColor() != null) {
				_btnBookshelf.setTextColor(Color
						.parseColor(UserController.getInstance(getContext())
								.getUserSettings().getReaderMenuIconsColor()));
			}
			if (UserController.getInstance(getContext()).getUserSettings()
					.getReaderMenuIconBackground() != null) {
				_btnBookshelf
						.setBackgroundColor(Color.parseColor(UserController
								.getInstance(getContext()).getUserSettings()
								.getReaderMenuIconBackground()));
			}

		}

		_btnBookData.setTypeface(typeFace);
		_btnBookData.setAllCaps(false);
		_btnBookData.setText(PlayerUIConstants.TB_BOOK_DATA_IC_TEXT);
		if (UserController.getInstance(getContext()).getUserSettings()
				.getReaderMenuIconsColor() != null) {
			_btnBookData.setTextColor(Color.parseColor(UserController
					.getInstance(getContext()).getUserSettings()
					.getReaderMenuIconsColor()));
		}
		if (UserController.getInstance(getContext()).getUserSettings()
				.getReaderMenuIconBackground() != null) {
			_btnBookData.setBackgroundColor(Color.parseColor(UserController
					.getInstance(getContext()).getUserSettings()
					.getReaderMenuIconBackground()));
		}
		_btnUGCData.setTypeface(typeFace);
		_btnUGCData.setAllCaps(false);
		_btnUGCData.setText(PlayerUIConstants.TB_MY_DATA_IC_TEXT);
		if (UserController.getInstance(getContext()).getUserSettings()
				.getReaderMenuIconsColor() != null) {
			_btnUGCData.setTextColor(Color.parseColor(UserController
					.getInstance(getContext()).getUserSettings()
					.getReaderMenuIconsColor()));
		}
		if (UserController.getInstance(getContext()).getUserSettings()
				.getReaderMenuIconBackground() != null) {
			_btnUGCData.setBackgroundColor(Color.parseColor(UserController
					.getInstance(getContext()).getUserSettings()
					.getReaderMenuIconBackground()));
		}
		_btnSearch.setTypeface(typeFace);
		_btnSearch.setAllCaps(false);

		_btnSearch.setText(PlayerUIConstants.TB_SEARCH_IC_TEXT);
		if (UserController.getInstance(getContext()).getUserSettings()
				.getReaderMenuIconsColor() != null) {
			_btnSearch.setTextColor(Color.parseColor(UserController
					.getInstance(getContext()).getUserSettings()
					.getReaderMenuIconsColor()));
		}
		if (UserController.getInstance(getContext()).getUserSettings()
				.getReaderMenuIconBackground() != null) {
			_btnSearch.setBackgroundColor(Color.parseColor(UserController
					.getInstance(getContext()).getUserSettings()
					.getReaderMenuIconBackground()));
		}
		_btnPenTool.setTypeface(typeFace);
		_btnPenTool.setAllCaps(false);

		_btnPenTool.setText(PlayerUIConstants.TB_PEN_IC_TEXT);
		if (UserController.getInstance(getContext()).getUserSettings()
				.getReaderMenuIconsColor() != null) {
			_btnPenTool.setTextColor(Color.parseColor(UserController
					.getInstance(getContext()).getUserSettings()
					.getReaderMenuIconsColor()));
		}
		if (UserController.getInstance(getContext()).getUserSettings()
				.getReaderMenuIconBackground() != null) {
			_btnPenTool.setBackgroundColor(Color.parseColor(UserController
					.getInstance(getContext()).getUserSettings()
					.getReaderMenuIconBackground()));
		}
		_btnAnalaytics.setTypeface(typeFace);
		_btnAnalaytics.setAllCaps(false);
		_btnAnalaytics.setText(PlayerUIConstants.TB_ANALAYSTICS_IC_TEXT);
		if (UserController.getInstance(getContext()).getUserSettings()
				.getReaderMenuIconsColor() != null) {
			_btnAnalaytics.setTextColor(Color.parseColor(UserController
					.getInstance(getContext()).getUserSettings()
					.getReaderMenuIconsColor()));
		}

		if (UserController.getInstance(getContext()).getUserSettings()
				.getReaderMenuIconBackground() != null) {
			_btnAnalaytics.setBackgroundColor(Color.parseColor(UserController
					.getInstance(getContext()).getUserSettings()
					.getReaderMenuIconBackground()));
		}

			_btnThumbnail.setTypeface(typeFace);
			_btnThumbnail.setAllCaps(false);
			_btnThumbnail.setText(PlayerUIConstants.TB_THUMBNAILS_IC_TEXT);
			if (UserController.getInstance(getContext()).getUserSettings()
					.getReaderMenuIconsColor() != null) {
				_btnThumbnail.setTextColor(Color.parseColor(UserController
						.getInstance(getContext()).getUserSettings()
						.getReaderMenuIconsColor()));
			}
			if (UserController.getInstance(getContext()).getUserSettings()
					.getReaderMenuIconBackground() != null) {
				_btnThumbnail.setBackgroundColor(Color.parseColor(UserController
						.getInstance(getContext()).getUserSettings()
						.getReaderMenuIconBackground()));
			}

				// The assessment button's glyph depends on the user's role: "INSTRUCTOR", compared
				// without case, gets the teacher icon, and any other role gets the student icon.
				// onClick makes the same role check to decide what a tap does.
				_btnTeacherassesment.setTypeface(typeFace);
				_btnTeacherassesment.setAllCaps(false);
				if (UserController.getInstance(getContext()).getUserVO().getRoleName()
						.equalsIgnoreCase("INSTRUCTOR")) {
					_btnTeacherassesment.setText(PlayerUIConstants.TB_TEACHER_IC_TEXT);
				} else {

					_btnTeacherassesment.setText(PlayerUIConstants.TB_STUDENT_IC_TEXT);
				}
				if (UserController.getInstance(getContext()).getUserSettings()
						.getReaderMenuIconsColor() != null) {
					_btnTeacherassesment.setTextColor(Color.parseColor(UserController
							.getInstance(getContext()).getUserSettings()
							.getReaderMenuIconsColor()));
				}

				if (UserController.getInstance(getContext()).getUserSettings()
						.getReaderMenuIconBackground() != null) {
					_btnTeacherassesment
							.setBackgroundColor(Color.parseColor(UserController
									.getInstance(getContext()).getUserSettings()
									.getReaderMenuIconBackground()));
				}

	}

	/**
	 * First hides the search, pen, analytics and assessment buttons and their dividers, then shows
	 * each again only if its resource flag is true and its user setting is enabled. For example,
	 * with show_pen_tool true but pen disabled in settings, the pen button stays GONE.
	 */
	private void applySetting() {
		removeAllButtons();
		if (getResources().getBoolean(R.bool.show_player_search)) {
			if (_btnSearch != null && _search_divider_ID != null
					&& UserController.getInstance(getContext()).getUserSettings()
					.getIsSearchEnabled()) {
				_btnSearch.setVisibility(View.VISIBLE);
				_search_divider_ID.setVisibility(View.VISIBLE);
			}
		}

		if (getResources().getBoolean(R.bool.show_pen_tool)) {
			if (_btnPenTool != null && _pentool_divider_ID != null
					&& UserController.getInstance(getContext()).getUserSettings()
					.getIsPenEnabled()) {
				_btnPenTool.setVisibility(View.VISIBLE);
				_pentool_divider_ID.setVisibility(View.VISIBLE);
			}
		}

		if (getResources().getBoolean(R.bool.show_analytics)) {
			if (_btnAnalaytics != null && _analytics_divider_ID != null
					&& UserController.getInstance(getContext()).getUserSettings()
							.getIsAnalyticsEnabled()) {
				_btnAnalaytics.setVisibility(View.VISIBLE);
				_analytics_divider_ID.setVisibility(View.VISIBLE);
			}
		}
		if (getResources().getBoolean(R.bool.show_data_submit)) {
			if (_btnTeacherassesment != null && _assesment_divider_ID != null
					&& UserController.getInstance(getContext()).getUserSettings()
					.getIsStudentReviewEnabled()) {
				_btnTeacherassesment.setVisibility(View.VISIBLE);
				_assesment_divider_ID.setVisibility(View.VISIBLE);
			}
		}

		// My Data and TOC depend only on resource flags; removeAllButtons does not hide them, so
		// once shown they stay visible across later calls.
		if (getResources().getBoolean(R.bool.show_my_data)) {
			if (_btnUGCData != null && _mydata_divider_ID != null) {
				_btnUGCData.setVisibility(View.VISIBLE);
				_mydata_divider_ID.setVisibility(View.VISIBLE);
			}
		}
		if (getResources().getBoolean(R.bool.show_toc)) {
			if (_btnBookData != null && _toc_divider_ID != null) {
				_btnBookData.setVisibility(View.VISIBLE);
				_toc_divider_ID.setVisibility(View.VISIBLE);
				// The top divider is tied to the TOC button and becomes visible only along with
				// it.
				_top_divider_ID.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Init Click listeners.
	 */
	private void initClickListeners() {

		// All eight buttons share onClick, which tells them apart by view id.
		_btnBookshelf.setOnClickListener(this);
		_btnBookData.setOnClickListener(this);
		_btnUGCData.setOnClickListener(this);
		_btnSearch.setOnClickListener(this);
		_btnPenTool.setOnClickListener(this);
		_btnAnalaytics.setOnClickListener(this);
		_btnThumbnail.setOnClickListener(this);
		_btnTeacherassesment.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The current page is read before any setCurrentItem call below, so sameOpenedClosed
		// compares the tapped tool against the page shown before this tap.
		int viewID = v.getId();
		int position = _mTabPager.getCurrentItem();
		boolean sameOpenedClosed = false;
		// Snapshot of the activity's fragments taken at tap time; the refresh tasks below search
		// this list, possibly after the drawer animation ends.
		final List<Fragment> resultFrag = (((FragmentActivity) getContext())
				.getSupportFragmentManager()).getFragments();
		Runnable run = null;
		// Any exception in handling a tap is caught here and printed only when debug is enabled,
		// so a failed tap leaves state set up to that point.
		try {
			// The bookshelf button leaves the reader; it casts the context to BaseBookReader, so
			// the host must be that type.
			if (viewID == R.id.imgBtnBookshelf) {
				((BaseBookReader) getContext()).exitActivity();
			} else {
				// Every tool branch follows the same pattern: highlight the button, note whether
				// its page is already shown, jump to the page without smooth scrolling, and
				// prepare a refresh task for the final block.
				if (viewID == R.id.imgBtnBookData) {
					selectButton(_btnBookData);
					if (position == _mTabAdapter.getTools().indexOf(TOOL.TOC)) {
						sameOpenedClosed = true;
					} else {
						sameOpenedClosed = false;
					}
					_mTabPager.setCurrentItem(_mTabAdapter.getTools().indexOf(
							TOOL.TOC), false);
					// TOC fragments get setUpTabHost right away, before any drawer animation,
					// while the broadcast below waits for the refresh task.
					for (int i = 0; i < resultFrag.size(); i++) {
						if (resultFrag.get(i) != null
								&& resultFrag.get(i).getClass()
										.equals(TOCFragment.class)) {
							((TOCFragment) resultFrag.get(i)).setUpTabHost();
						}
					}
					run = new Runnable() {

						@Override
						public void run() {
							for (int i = 0; i < resultFrag.size(); i++) {
								if (resultFrag.get(i) != null
										&& resultFrag.get(i).getClass()
												.equals(TOCFragment.class)) {
									// Sends one "REFRESH_DATA" broadcast for each TOCFragment
									// found in the snapshot.
									Intent myintent = new Intent("REFRESH_DATA");
									myintent.putExtra("type", "REFRESH_DATA");
									getContext().sendBroadcast(myintent);
								}
							}
						}
					};
				} else if (viewID == R.id.imgBtnUGCData) {
					selectButton(_btnUGCData);
					if (position == _mTabAdapter.getTools()
							.indexOf(TOOL.MYDATA)) {
						sameOpenedClosed = true;
					} else {
						sameOpenedClosed = false;
					}
					_mTabPager.setCurrentItem(_mTabAdapter.getTools().indexOf(
							TOOL.MYDATA), false);
					// The My Data refresh calls update(null) on each UGCTabletDataFragment in the
					// snapshot.
					run = new Runnable() {

						@Override
						public void run() {
							for (int i = 0; i < resultFrag.size(); i++) {
								if (resultFrag.get(i) != null
										&& resultFrag.get(i).getClass()
												.equals(UGCTabletDataFragment.class)) {
									((UGCTabletDataFragment) resultFrag.get(i))
											.update(null);
								}
							}
						}
					};

				} else if (viewID == R.id.imgViewSearchButton) {
					selectButton(_btnSearch);
					if (position == _mTabAdapter.getTools().indexOf(TOOL.SEARCH)) {
						sameOpenedClosed = true;
					} else {
						sameOpenedClosed = false;
					}
					_mTabPager.setCurrentItem(_mTabAdapter.getTools().indexOf(
							TOOL.SEARCH), false);
					run = new Runnable() {

						@Override
						public void run() {
							for (int i = 0; i < resultFrag.size(); i++) {
								if (resultFrag.get(i) != null
										&& resultFrag.get(i).getClass()
												.equals(TabletSearchFragment.class)) {
									final TabletSearchFragment search = ((TabletSearchFragment) resultFrag
											.get(i));
									// Posts to this view's message queue, so the search text is
									// applied on a later main-thread pass instead of inside the
									// animation callback.
									post(new Runnable() {

										@Override
										public void run() {
											// Applies the search only for non-empty text and then
											// stores "" so the same query is not applied again
											// when Search is reopened.
											if (_strData != null
													&& _strData.length() > 0) {
												search.setSearchString(_strData);
												_strData="";
											}
										}
									});
								}
							}
						}
					};
				} else if (viewID == R.id.imgBtnPageThumbnail) {
					selectButton(_btnThumbnail);
					if (position == _mTabAdapter.getTools()
							.indexOf(TOOL.THUMBNAILS)) {
						sameOpenedClosed = true;
					} else {
						sameOpenedClosed = false;
					}
					_mTabPager.setCurrentItem(_mTabAdapter.getTools().indexOf(
							TOOL.THUMBNAILS), false);
					run = new Runnable() {

						@Override
						public void run() {
							for (int i = 0; i < resultFrag.size(); i++) {
								if (resultFrag.get(i) != null
										&& resultFrag.get(i).getClass()
												.equals(PageThumbFragment.class)) {
									final PageThumbFragment thumbnail = ((PageThumbFragment) resultFrag
											.get(i));
									// Posts setData for each thumbnail fragment found, for the
									// same deferred reason as the search text.
									SideBarNavigationView.this
											.post(new Runnable() {

												@Override
												public void run() {
													thumbnail.setData();

												}
											});
								}
							}
						}
					};
				} else if (viewID == R.id.imgBtnAanalaytics) {
					selectButton(_btnAnalaytics);
					if (position == _mTabAdapter.getTools().indexOf(
							TOOL.ANALYTICS)) {
						sameOpenedClosed = true;
					} else {
						sameOpenedClosed = false;
					}
					_mTabPager.setCurrentItem(_mTabAdapter.getTools().indexOf(
							TOOL.ANALYTICS), false);
					// The analytics refresh asks each AnalyticsFragment to send page-tracking data
					// using this view's context.
					run = new Runnable() {

						@Override
						public void run() {
							for (int i = 0; i < resultFrag.size(); i++) {
								if (resultFrag.get(i) != null
										&& resultFrag.get(i).getClass()
												.equals(AnalyticsFragment.class)) {

									((AnalyticsFragment) resultFrag.get(i))
											.sendPageTrackingData(getContext());

								}
							}
						}
					};

				} else if (viewID == R.id.imgBtnPenTool) {
					// The pen tool does not change the pager page. It marks the pen bar open and
					// the tool bar closed, then sets the content flag to true without animating.
					// With the flag true, sameOpenedClosed false and run null, the final block
					// does nothing.
					selectButton(_btnPenTool);
					GlobalDataManager.getInstance().getLocalBookData()
							.setPentoolBarOpen(true);
					GlobalDataManager.getInstance().getLocalBookData()
							.setToolbarOpen(false);
					setIsContentOpen(true);
					sameOpenedClosed = false;
				} else if (viewID == R.id.imgBtnTeacherSync) {
					// Instructors clear all highlights and mark the assessment view open; other
					// roles get the button highlighted and a submit dialog. Both paths set the
					// content flag without moving the drawer, so the final block does nothing for
					// them as well.
					if (UserController.getInstance(getContext()).getUserVO()
							.getRoleName().equalsIgnoreCase("INSTRUCTOR")) {
						resetAllButtons();
						GlobalDataManager.getInstance().getLocalBookData()
								.setPentoolBarOpen(false);
						GlobalDataManager.getInstance().getLocalBookData()
								.setAssesmentOpen(true);
						GlobalDataManager.getInstance().getLocalBookData()
								.setToolbarOpen(false);

						setIsContentOpen(true);
						sameOpenedClosed = false;
					} else {
						selectButton(_btnTeacherassesment);
						GlobalDataManager.getInstance().getLocalBookData()
								.setToolbarOpen(false);
						openSyncDialog();
						setIsContentOpen(true);
						sameOpenedClosed = false;

					}

				}
				// Open the drawer, close it when the same tab is tapped again, or refresh the shown tab
				if (!getIsContentOpen()) {
					// When the drawer is closed it slides in, and the refresh task runs once the
					// slide ends so the fragment updates while visible.
					openContentTab(run);
				} else {
					// Example: the drawer is open on TOC (page 0). Tapping TOC again makes
					// sameOpenedClosed true and the drawer closes. Tapping Search moves to page 2
					// and runs the search refresh at once.
					if (sameOpenedClosed) {
						closeContentTab();

					} else {
						if (run != null) {
							run.run();
						}
					}
				}
			}
		} catch (Exception e) {
			if (Constants.IS_DEBUG_ENABLED) {
				e.printStackTrace();
			}
		}

	}

	private void openSyncDialog() {

		// Asks the database whether there is activity data to submit for this user and book,
		// passing false as the third argument. The answer decides which dialog appears.
		boolean fields = DBController.getInstance(getContext()).getManager()
				.checkForActivitySubmitDAata(
						UserController.getInstance(getContext()).getUserVO()
								.getUserID(),
						GlobalDataManager.getInstance().getLocalBookData()
								.getBookID(), false);
		// With data a yes/no dialog appears, and yes leads to onPostiveClick. Without data an OK
		// dialog appears, and onOKClick clears the highlight.
		if (fields) {
			DialogUtils.showYesNoAlert(_btnTeacherassesment, getContext(),
					getResources().getString(R.string.sync_title),
					getResources().getString(R.string.sync_message), this);
		} else {
			DialogUtils.showOKAlert(_btnTeacherassesment, 0, getContext(),
					getResources().getString(R.string.sync_title),
					getResources().getString(R.string.sync_message_nodata),
					this);
		}

	}

	/**
	 * Clears every highlight first, so only one button is marked as selected. It then applies the
	 * selection text and background colours, each only when its setting is non-null.
	 */
	void selectButton(Button btn) {

		resetAllButtons();
		if (UserController.getInstance(getContext()).getUserSettings()
				.getReaderMenuIconSelect() != null) {
			btn.setTextColor(Color.parseColor(UserController
					.getInstance(getContext()).getUserSettings()
					.getReaderMenuIconSelect()));
		}
		if (UserController.getInstance(getContext()).getUserSettings()
				.getReaderMenuSelection() != null) {
			btn.setBackgroundColor(Color.parseColor(UserController
					.getInstance(getContext()).getUserSettings()
					.getReaderMenuSelection()));
		}

	}

	/**
	 * reset all button color and remove selection color
	 */
	public void resetAllButtons() {
		// Restores the normal icon and background colours on the seven tool buttons; the bookshelf
		// button is not touched. Each button is null-checked because destroy() clears them, and
		// any exception is swallowed.
		try {
			if (_btnPenTool != null) {
				if (UserController.getInstance(getContext()).getUserSettings()
						.getReaderMenuIconsColor() != null) {
					_btnPenTool.setTextColor(Color.parseColor(UserController
							.getInstance(getContext()).getUserSettings()
							.getReaderMenuIconsColor()));
				}
				if (UserController.getInstance(getContext()).getUserSettings()
						.getReaderMenuIconBackground() != null) {
					_btnPenTool.setBackgroundColor(Color.parseColor(UserController
							.getInstance(getContext()).getUserSettings()
							.getReaderMenuIconBackground()));
				}
			}
			if (_btnBookData != null) {
				if (UserController.getInstance(getContext()).getUserSettings()
						.getReaderMenuIconsColor() != null) {
					_btnBookData.setTextColor(Color.parseColor(UserController
							.getInstance(getContext()).getUserSettings()
							.getReaderMenuIconsColor()));
				}
				if (UserController.getInstance(getContext()).getUserSettings()
						.getReaderMenuIconBackground() != null) {
					_btnBookData.setBackgroundColor(Color.parseColor(UserController
							.getInstance(getContext()).getUserSettings()
							.getReaderMenuIconBackground()));
				}
			}
			if (_btnUGCData != null) {
				if (UserController.getInstance(getContext()).getUserSettings()
						.getReaderMenuIconsColor() != null) {
					_btnUGCData.setTextColor(Color.parseColor(UserController
							.getInstance(getContext()).getUserSettings()
							.getReaderMenuIconsColor()));
				}
				if (UserController.getInstance(getContext()).getUserSettings()
						.getReaderMenuIconBackground() != null) {
					_btnUGCData.setBackgroundColor(Color.parseColor(UserController
							.getInstance(getContext()).getUserSettings()
							.getReaderMenuIconBackground()));
				}
			}
			if (_btnSearch != null) {
				if (UserController.getInstance(getContext()).getUserSettings()
						.getReaderMenuIconsColor() != null) {
					_btnSearch.setTextColor(Color.parseColor(UserController
							.getInstance(getContext()).getUserSettings()
							.getReaderMenuIconsColor()));
				}
				if (UserController.getInstance(getContext()).getUserSettings()
						.getReaderMenuIconBackground() != null) {
					_btnSearch.setBackgroundColor(Color.parseColor(UserController
							.getInstance(getContext()).getUserSettings()
							.getReaderMenuIconBackground()));
				}

			}
			if (_btnAnalaytics != null) {
				if (UserController.getInstance(getContext()).getUserSettings()
						.getReaderMenuIconsColor() != null) {
					_btnAnalaytics.setTextColor(Color.parseColor(UserController
							.getInstance(getContext()).getUserSettings()
							.getReaderMenuIconsColor()));
				}
				if (UserController.getInstance(getContext()).getUserSettings()
						.getReaderMenuIconBackground() != null) {
					_btnAnalaytics.setBackgroundColor(Color.parseColor(UserController
							.getInstance(getContext()).getUserSettings()
							.getReaderMenuIconBackground()));
				}

			}
			if (_btnThumbnail != null) {
				if (UserController.getInstance(getContext()).getUserSettings()
						.getReaderMenuIconsColor() != null) {
					_btnThumbnail.setTextColor(Color.parseColor(UserController
							.getInstance(getContext()).getUserSettings()
							.getReaderMenuIconsColor()));
				}
				if (UserController.getInstance(getContext()).getUserSettings()
						.getReaderMenuIconBackground() != null) {
					_btnThumbnail.setBackgroundColor(Color.parseColor(UserController
							.getInstance(getContext()).getUserSettings()
							.getReaderMenuIconBackground()));
				}

			}
			if (_btnTeacherassesment != null) {
				if (UserController.getInstance(getContext()).getUserSettings()
						.getReaderMenuIconsColor() != null) {
					_btnTeacherassesment
							.setTextColor(Color.parseColor(UserController
									.getInstance(getContext())
									.getUserSettings().getReaderMenuIconsColor()));
				}
				if (UserController.getInstance(getContext()).getUserSettings()
						.getReaderMenuIconBackground() != null) {
					_btnTeacherassesment
							.setBackgroundColor(Color.parseColor(UserController
									.getInstance(getContext())
									.getUserSettings().getReaderMenuIconBackground()));
				}

			}
		} catch (Exception e) {
			if (Constants.IS_DEBUG_ENABLED) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Open Main Bar
	 */
	public void openMainBar() {
		try {
			setIsMainBarOpen(true);
			// Clears any running view animation before starting a new ObjectAnimator from the
			// current position.
			_mainBarPanel.clearAnimation();

			// Animates translationX from the panel's current x to 0, which puts the panel back at
			// its laid-out position.
			ObjectAnimator transAnimation = ObjectAnimator.ofFloat(
					_mainBarPanel, "translationX",
					new float[] { _mainBarPanel.getX(), 0 });
			transAnimation.setDuration(ANIM_DURATION);

			transAnimation.setInterpolator(new DecelerateInterpolator());

			transAnimation.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					// Each time the bar starts opening, the shared-note count is reloaded from the
					// database for this user and book and stored in the shared book data.
					// Visibility is applied again too. The badge itself changes only when
					// updateNoteNotification is called.
					GlobalDataManager
							.getInstance()
							.getLocalBookData()
							.setSharedNewNoteCount(
									DBController
											.getInstance(getContext())
											.getManager()
											.getNewNoteShareData(
													UserController.getInstance(
															getContext())
															.getUserVO()
															.getUserID(),
													GlobalDataManager
															.getInstance()
															.getLocalBookData()
															.getBookID()));
					applySetings();
				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {

				}

				@Override
				public void onAnimationCancel(Animator animation) {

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
	 * Close Main Bar
	 */
	public void closeMainBar() {
		try {
			setIsMainBarOpen(false);
			_mainBarPanel.clearAnimation();
			// The end value is minus the panel width, so the panel ends fully off the left edge;
			// for a 300 px panel it slides to -300.
			ObjectAnimator transAnimation = ObjectAnimator.ofFloat(_mainBarPanel,
					"translationX", new float[] { _mainBarPanel.getX(),
							_mainBarPanel.getWidth() * (-1) });
			transAnimation.setDuration(ANIM_DURATION);

			transAnimation.setInterpolator(new DecelerateInterpolator());

			transAnimation.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {

				}

				@Override
				public void onAnimationCancel(Animator animation) {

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
	 * Open Content Tab
	 */
	public void openContentTab(final Runnable runObj) {
		try {
			// The flag is set before the animation runs, so a second tap during the slide already
			// sees the drawer as open.
			setIsContentOpen(true);
			_contentDrawer.clearAnimation();
			ObjectAnimator transAnimation = ObjectAnimator.ofFloat(
					_contentDrawer, "translationX",
					new float[] { _contentDrawer.getX(), 0 });
			transAnimation.setDuration(ANIM_DURATION);

			transAnimation.setInterpolator(new DecelerateInterpolator());

			transAnimation.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					// Made visible at the start because closeContentTab leaves the drawer
					// INVISIBLE when its slide ends.
					_contentDrawer.setVisibility(View.VISIBLE);

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {

					// A null task is allowed, for callers that only want the drawer opened.
					if (runObj != null) {
						runObj.run();
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {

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
	 * Close content Tab
	 */
	public void closeContentTab() {
		try {
			setIsContentOpen(false);
			_contentDrawer.clearAnimation();
			// Slides the drawer to minus its width, fully off screen to the left.
			ObjectAnimator transAnimation = ObjectAnimator.ofFloat(
					_contentDrawer, "translationX",
					new float[] { _contentDrawer.getX(),
							_contentDrawer.getWidth() * (-1)});
			transAnimation.setDuration(ANIM_DURATION);

			transAnimation.setInterpolator(new DecelerateInterpolator());

			transAnimation.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {

					// Hides the drawer and clears the highlight only after the slide ends, so the
					// selected button stays marked while the drawer moves out.
					_contentDrawer.setVisibility(View.INVISIBLE);
					resetAllButtons();

				}

				@Override
				public void onAnimationCancel(Animator animation) {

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
	 * Reset content Bar
	 */
	public void resetContentBar() {
		// Posted so it runs on a later main-thread pass. Before layout getWidth() returns 0, which
		// would leave both panels at x 0 instead of off screen.
		post(new Runnable() {

			@Override
			public void run() {
				setIsContentOpen(false);
				setIsMainBarOpen(false);
				// Places both panels off screen to the left at once, with no animation, and clears
				// the open flags and the shared tool-bar flag to match.
				_contentDrawer.setX(_contentDrawer.getWidth() * (-1));
				_mainBarPanel.setX(_mainBarPanel.getWidth() * (-1));
				GlobalDataManager.getInstance().getLocalBookData()
						.setToolbarOpen(false);
				resetAllButtons();

			}
		});
	}

	@Override
	public void destroy() {
		// Removes every fragment in the activity's support manager, each in its own transaction
		// through that fragment's own manager. The UGC fragment's own destroy is posted to run
		// after this call returns.
		final List<Fragment> resultFrag = (((FragmentActivity) getContext())
				.getSupportFragmentManager()).getFragments();
		if (resultFrag != null) {
			for (Fragment fragment : resultFrag) {
				if (fragment != null) {
					FragmentManager manager = fragment.getFragmentManager();
					FragmentTransaction trans = manager.beginTransaction();
					if (fragment.getClass().equals(UGCTabletDataFragment.class)) {
						final UGCTabletDataFragment ugcData = ((UGCTabletDataFragment) fragment);
						post(new Runnable() {

							@Override
							public void run() {
								ugcData.destroy();

							}
						});
					}
					trans.remove(fragment);
					trans.commit();
				}

			}
		}

		// Stops listening for settings updates before the views are cleared below.
		UserController.getInstance(getContext()).getUserSettings()
				.removeSettingsUpdatedDelegate(new SoftReference<>(this));
		_btnThumbnail = null;
		_btnPenTool = null;
		_btnSearch = null;
		_btnUGCData = null;
		_btnBookData = null;
		_btnBookshelf = null;
		_btnAnalaytics = null;
		_btnTeacherassesment = null;

		_mainBarPanel = null;
		_mTabPager = null;
		_mTabAdapter = null;
	}

	@Override
	public void onPostiveClick(Object obj) {
		// Marks this user's book data as submitted (value 1) with the current date-time. On
		// success it refreshes page assets and shows a success alert.
		long bookid = GlobalDataManager.getInstance().getLocalBookData()
				.getBookID();
		String dateTime = Utils.getDateTime();
		boolean blnReturn = DBController
				.getInstance(getContext())
				.getManager()
				.updateIsSubmitted(
						1,
						UserController.getInstance(getContext()).getUserVO()
								.getUserID(), bookid, dateTime);
		if (blnReturn) {
			if (updatePenAndActivityData()) {
				// The alert is anchored to a fresh View, and this object is its OK listener, so
				// closing it resets the button highlights through onOKClick.
				DialogUtils
						.showOKAlert(
								new View(getContext()),
								0,
								getContext(),
								getResources().getString(R.string.sync_title),
								getResources()
										.getString(
												R.string.alert_successfully_submit_data),
								this);
			}
		}
	}

	/**
	 * Declining the submit does nothing, so the assessment button stays highlighted.
	 */
	@Override
	public void onNegativeClick(Object obj) {

	}

	@Override
	public void onOKClick(View v) {
		resetAllButtons();

	}

	/**
	 * Stores the text and then handles a Search tap. If the drawer is closed, it slides in on the
	 * Search page and the text is applied when the slide ends. If it is open on another tool, the
	 * page changes and the text is applied at once.
	 */
	public void setSearchData(String data) {
		_strData = data;
		onClick(_btnSearch);
	}

	/**
	 * Shows the stored shared-note count in the badge when it is positive, for example 3 shows
	 * "3"; a count of 0 or less hides the badge with GONE.
	 */
	public void updateNoteNotification() {
		if (GlobalDataManager.getInstance().getLocalBookData()
				.getSharedNewNoteCount() > 0) {
			_tvNewNoteShareCount.setText(""
					+ GlobalDataManager.getInstance().getLocalBookData()
							.getSharedNewNoteCount());
			_tvNewNoteShareCount.setVisibility(View.VISIBLE);
		} else {
			_tvNewNoteShareCount.setVisibility(View.GONE);
		}
	}

	public boolean getIsContentOpen() {
		return _isContentOpen;
	}

	public void setIsContentOpen(boolean _isContentOpen) {
		this._isContentOpen = _isContentOpen;
	}

	public boolean getIsMainBarOpen() {
		return _isMainBarOpen;
	}

	public void setIsMainBarOpen(boolean _isMainBarOpen) {
		this._isMainBarOpen = _isMainBarOpen;
	}

	/**
	 * 
	 * @param isMode
	 *            enable or disable analytics mode
	 */
	@SuppressWarnings("unused")
	private void setUserAnalyticsMode(boolean isMode) {
		try {
			if (isMode) {
				_btnAnalaytics.setVisibility(View.VISIBLE);
				_analytics_divider_ID.setVisibility(View.VISIBLE);
			} else {
				_btnAnalaytics.setVisibility(View.GONE);
				_analytics_divider_ID.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}

	}

	private void setTeacherStudentReviewMode(boolean ismode) {
		try {
			if (ismode) {
				_btnTeacherassesment.setVisibility(View.VISIBLE);
				_assesment_divider_ID.setVisibility(View.VISIBLE);
			} else {
				_btnTeacherassesment.setVisibility(View.GONE);
				_assesment_divider_ID.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Hides only the four optional buttons and their dividers that applySetting may show again;
	 * TOC, My Data, thumbnails and bookshelf keep their visibility.
	 */
	private void removeAllButtons() {
		if (_btnSearch != null) {
			_btnSearch.setVisibility(View.GONE);
		}
		if (_btnPenTool != null) {
			_btnPenTool.setVisibility(View.GONE);
		}
		if (_btnAnalaytics != null) {
			_btnAnalaytics.setVisibility(View.GONE);
		}
		if (_btnTeacherassesment != null) {
			_btnTeacherassesment.setVisibility(View.GONE);
		}
		if (_search_divider_ID != null) {
			_search_divider_ID.setVisibility(View.GONE);
		}
		if (_pentool_divider_ID != null) {
			_pentool_divider_ID.setVisibility(View.GONE);
		}
		if (_analytics_divider_ID != null) {
			_analytics_divider_ID.setVisibility(View.GONE);
		}
		if (_assesment_divider_ID != null) {
			_assesment_divider_ID.setVisibility(View.GONE);
		}

	}

	/**
	 * Settings-update callback. It refreshes only button visibility, not colours, and does not use
	 * isFromService.
	 */
	@Override
	public void themeUpdated(boolean isFromService) {
		applySetings();

	}

	/**
	 * When the show_highlight_search resource flag is false, visibility is never adjusted from
	 * settings, and buttons keep their layout defaults.
	 */
	private void applySetings() {
		if (getResources().getBoolean(R.bool.show_highlight_search)) {
			applySetting();
		}
	}

	/**
	 * Asks GlobalDataManager to refresh the assets on the current page and always returns true, so
	 * the success alert depends only on the database update.
	 */
	private boolean updatePenAndActivityData() {
		GlobalDataManager.getInstance().refreshAssestOnPage();
		return true;
	}

}
