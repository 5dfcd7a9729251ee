/*
 * Builds the user-generated-content panel that lists the reader's notes or highlights, either the
 * user's own or those shared with them. It inflates and colours the layout from user settings,
 * builds the tabs, and starts a GetUGCDataAsync load. When the load finishes, onTaskCompleted
 * passes the list to a DataFilter, and the filter's onFilteringCompleted callback redraws the list
 * through refreshData. The shared fields carry the current choices: mFilter_by holds "notes" or
 * "highlights", filterBy holds 100 or 200 for the tab, and isImpSelected and lastTab hold the
 * rest. Every control handler rereads these fields, re-runs filterData, and recomputes both tab
 * counts from alldatalist.
 */
package com.rentalio.bookreader.views.mydata;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.bookreader.R;
import com.rentalio.bookreader.adapter.ToolsAdapter;
import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.database.datamodel.HighlightVO;
import com.rentalio.database.interfaces.IDestroyable;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.threadpool.GlobalThreadPool;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.controller.UserController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class UGCNewData extends UGCBaseData implements IDestroyable,
		View.OnClickListener, UGCDataAsynCompleteListener, AdapterView.OnItemClickListener,
		DataFilter.FilterListener, TabHost.OnTabChangeListener {

	private View mView;
	private View mViewNoteNotificationDivider;

	private Button mBtnnotes, mBtnhighlight;
	private TextView mShareSettings, mImportant;

	private TextView mTitle;

	private TextView mTxtmessage;

	private LayoutInflater mLayoutinfilater;

	private ListView mLstNewNoteShare, mLstugclistdata;

	/**
	 * Adapter for the main list; it is created lazily on the first non-empty refreshData and then
	 * reused, and destroy drops it.
	 */
	private NoteNotificationlistAdapter mNotenotifyadapter;
	private NoteNotificationlistAdapter mAdapter;

	private RelativeLayout mShareSettingLayout, mMainController;

	private ProgressBar mProgDataLaoding;

	private LinearLayout mAllSharedContainer;

	/**
	 * Set by the owning fragment through setUGCHolder; the settings click and the list adapter
	 * both call back into it, so it must be set before either is used.
	 */
	private UGCNewDataFragment mUgcHolder;
	private Context mContext;
	private String UGCPath = "";
	private GetUGCDataAsync mUgcdata;

	/**
	 * Holds the last loaded result from GetUGCDataAsync; both count methods read it, so the counts
	 * always reflect the unfiltered load.
	 */
	private ArrayList<HighlightVO> alldatalist = new ArrayList<HighlightVO>();
	private ArrayList<HighlightVO> allCurrentList = new ArrayList<HighlightVO>();
	/**
	 * Holds the most recent DataFilter output, stored by onFilteringCompleted.
	 */
	private ArrayList<HighlightVO> currList = new ArrayList<HighlightVO>();

	private boolean isSortByPage = true;

	/**
	 * True while the shared-with-me tab is active; deSelectAllTabs reads it to keep the important
	 * toggle disabled on that tab.
	 */
	private boolean mIsSharedWithMe = false;

	private DataFilter mDataFilter;

	private int mHeight;

	private int mWidth;

	/**
	 * Important-only toggle; it narrows the DataFilter and the my-data count, but the
	 * shared-with-me count ignores it.
	 */
	boolean isImpSelected;

	/**
	 * Selects the data owner for DataFilter: 100 for my data, 200 for shared with me. It also
	 * picks the branch for the empty-state message.
	 */
	private int filterBy;
	
	private TabHost mTabHost;

	/**
	 * Tab indicator backgrounds built in initView; onTabChanged and updateTab swap them between
	 * tabs.
	 */
	Drawable mSelectedDrawable;
	Drawable mUnSelectedDrawable;

	/**
	 * Field initializers run after super(ctx) returns, so getResources is already usable here.
	 * These strings serve both as tab tags and as the values stored in lastTab.
	 */
	private final String TAB_MY_DATA = getResources().getString(
			R.string.ugc_mobile_tab_my_data);
	private final String TAB_SHARED_DATA = getResources().getString(
			R.string.ugc_mobile_tab_shared_with_me);

	private View mMydataview, mSharedwithmeview;
	private TextView mMydatatitle, mMydatacount, mSharedwithmetitle,
			mSharedwithmecount;
	/**
	 * Current content type, "notes" or "highlights"; it is passed to filterData and to both count
	 * methods.
	 */
	private String mFilter_by = "notes";
	/**
	 * Remembers the active tab tag so that initdata and updateTab can restore it when the tabs are
	 * rebuilt; initView sets it to the my-data tag.
	 */
	private String lastTab = "";

	/**
	 * The order matters: initView must create every child view before setUpIconFonts, setListeners
	 * and initdata touch them, and initdata then starts the first load.
	 */
	public UGCNewData(Context ctx) {
		super(ctx);
		mContext = ctx;
		initView();
		setUpIconFonts();
		setListeners();
		initdata(false);
		if (getResources().getBoolean(R.bool.show_highlight_search)) {
			applySetting();
		}

	}

	/**
	 * The cast assumes the holder is always a UGCNewDataFragment; any other subclass throws
	 * ClassCastException.
	 */
	@Override
	public void setUGCHolder(UGCBaseDataFragment ugcHolder) {
		mUgcHolder = (UGCNewDataFragment) ugcHolder;
	}

	/**
	 * Inflates the layout with this view as its parent and styles everything from the user's
	 * colour settings. Each colour is a string passed to Color.parseColor, which throws
	 * IllegalArgumentException on a value it cannot parse.
	 */
	private void initView() {
		mLayoutinfilater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = mLayoutinfilater.inflate(R.layout.ugc_new_tab_view, this);
		mView.setBackgroundColor(Color.TRANSPARENT);

		// The tab indicator views must exist before setUpTabHost adds them as indicators, so they
		// are built first.
		initTabView();
		mMainController = (RelativeLayout) findViewById(R.id.ugcMainLayoutID);

		// Every corner radius is 2 and the stroke width is 2, drawn in the main theme colour.
		int bgColor = Color.parseColor(UserController.getInstance(mContext)
				.getUserSettings()
				.get_reader_default_panel_background());
		float[] outerR = new float[] { 2, 2, 2, 2, 2, 2, 2, 2 };
		mMainController.setBackgroundDrawable(Utils.getRectAngleDrawable(
				bgColor,
				outerR,
				2,
				mContext.getResources().getColor(R.color.kitaboo_main_color)));

		// The selected indicator keeps a coloured strip of selected_tab_height at its bottom. The
		// unselected one passes 0, so ColorBarDrawable paints it entirely white.
		mSelectedDrawable = new ColorBarDrawable(Color.parseColor(UserController.getInstance(mContext)
				.getUserSettings()
				.get_reader_tab_color()),
				(int) mContext.getResources().getDimension(R.dimen.selected_tab_height));
		mUnSelectedDrawable = new ColorBarDrawable(Color.parseColor(UserController.getInstance(mContext)
				.getUserSettings()
				.get_reader_tab_background()),
				0);
		mTabHost = (TabHost)mView.findViewById(R.id.ugctab);
		mTabHost.setBackgroundColor(0);
		
		

		/* Setting the view. */
		mTitle = (TextView) mView.findViewById(R.id.title);
		mTitle.setText(getResources().getString(R.string.enterprise_my_data));
		mTitle.setTextColor(Color.parseColor(UserController.getInstance(mContext)
				.getUserSettings()
				.get_reader_icon_selected_background()));

		mBtnnotes = (Button) mView.findViewById(R.id.btnNote);
		mBtnhighlight = (Button) mView.findViewById(R.id.btnHighlight);
		// Under this boolean resource only highlights are offered: the notes button is removed and
		// the highlight button is stretched to full width.
		if (getResources().getBoolean(R.bool.is_FrontierMyanmar)) {
			mBtnnotes.setVisibility(View.GONE);
			mBtnhighlight.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		mImportant = (TextView) mView.findViewById(R.id.important);
		mShareSettings = (TextView) mView.findViewById(R.id.sharingSettings);
		mShareSettingLayout = (RelativeLayout) mView
				.findViewById(R.id.shareSettinglayout);

		// The share-settings row appears once the book has at least one class.
		if (GlobalDataManager.getInstance().getLocalBookData().getClassList()
				.size() >= 1) {
			mShareSettingLayout.setVisibility(View.VISIBLE);

		}
		// Runs after the class check so it can override it: a learner with both highlight-sharing
		// settings off never sees the row, even when classes exist.
		if ((UserController.getInstance(mContext)
				.getUserVO()
				.getRoleName()
				.equalsIgnoreCase("LEARNER"))) {
			if (!(UserController.getInstance(mContext)
					.getUserSettings()
					.isHighlightStudentStudentEnable())
					&& !(UserController.getInstance(mContext)
							.getUserSettings()
							.isHighlightTeacherStudentEnable())) {
				mShareSettingLayout.setVisibility(View.GONE);
			}
		}

		// Starting look is the notes-selected style; selectNotes later applies the same colours.
		mBtnhighlight.setAllCaps(false);
		mBtnnotes.setAllCaps(false);
		mBtnnotes.setTextColor(Color.parseColor(UserController.getInstance(
				getContext()).getUserSettings()
				.get_reader_default_panel_background()));
		mBtnhighlight.setTextColor(Color.parseColor(UserController
				.getInstance(getContext()).getUserSettings()
				.get_reader_tab_color()));

		// Eight zero radii give square corners, so the two buttons sit flush as a segmented
		// control.
		float[] outerRadi = { 0, 0, 0, 0, 0, 0, 0, 0 };
		mBtnnotes.setBackgroundDrawable(Utils.getRectAngleDrawable(
				Color.parseColor(UserController.getInstance(getContext())
						.getUserSettings()
						.get_reader_tab_color()), outerRadi, 2,
				Color.parseColor(UserController.getInstance(getContext())
						.getUserSettings()
						.get_reader_tab_color())));
		mBtnhighlight.setBackgroundDrawable(Utils.getRectAngleDrawable(
				Color.parseColor(UserController.getInstance(getContext())
						.getUserSettings()
						.get_reader_default_panel_background()), outerRadi, 2,
				Color.parseColor(UserController
						.getInstance(getContext())
						.getUserSettings()
						.get_reader_tab_color())));

		// This is the list that refreshData fills; taps on its items go to onItemClick.
		mLstNewNoteShare = (ListView) mView
				.findViewById(R.id.lstNoteshareAcceptReject);

		mTxtmessage = (TextView) mView.findViewById(R.id.txtmessage);
		mTxtmessage.setBackgroundColor(Color.TRANSPARENT);
		mTxtmessage.setTextColor(Color.parseColor(UserController.getInstance(
				getContext()).getUserSettings().getReaderFont()));
		mTxtmessage.setVisibility(View.GONE);
		mProgDataLaoding = (ProgressBar) mView.findViewById(R.id.progLoading);

		mAllSharedContainer = (LinearLayout) mView
				.findViewById(R.id.allSharedllID);
		
		// Starts on the my-data tab, so the first initdata selects selectAllData and updateTab
		// selects index 0.
		lastTab = TAB_MY_DATA;

	}

	/**
	 * Inflates the same layout twice, once per tab, and reads a title and a count view from each.
	 * Both counts start at "0" until the count methods run.
	 */
	private void initTabView() {

		// A null parent means the views are unattached; TabHost attaches them as indicators later.
		mMydataview = mLayoutinfilater.inflate(R.layout.tab_enterprise_view,
				null);
		mSharedwithmeview = mLayoutinfilater.inflate(
				R.layout.tab_enterprise_view, null);

		mMydataview.setBackgroundColor(getResources().getColor(
				R.color.mMyDataView_background));
		mSharedwithmeview.setBackgroundColor(getResources().getColor(
				R.color.mSharedwithmeview_background));

		mMydatatitle = (TextView) mMydataview.findViewById(R.id.title);
		mMydatacount = (TextView) mMydataview.findViewById(R.id.count);

		mSharedwithmetitle = (TextView) mSharedwithmeview
				.findViewById(R.id.title);
		mSharedwithmecount = (TextView) mSharedwithmeview
				.findViewById(R.id.count);

		// The my-data tab starts in the selected colours and the shared tab in the default panel
		// colours, matching what selectAllData later applies.
		mMydatatitle.setText(getResources().getString(R.string.enterprise_my_notes));
		mMydatacount.setText("0");

		mSharedwithmetitle.setText(getResources().getString(
				R.string.ugc_mobile_tab_shared_with_me));
		mSharedwithmecount.setText("0");

		mMydatatitle.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_tab_color()));
		mMydatacount.setTextColor(Color.WHITE);

		mSharedwithmecount.setTextColor(Color.parseColor(UserController
				.getInstance(mContext).getUserSettings().get_reader_default_panel_color()));
		mSharedwithmetitle.setTextColor(Color.WHITE);

	}

	/**
	 * The activity receives every click and item tap; onClick tells the sources apart by view ID.
	 */
	private void setListeners() {
		mBtnnotes.setOnClickListener(this);
		mBtnhighlight.setOnClickListener(this);
		mImportant.setOnClickListener(this);
		mShareSettings.setOnClickListener(this);
		mLstNewNoteShare.setOnItemClickListener(this);

	}

	/** Sets up the "my data" tab and, for class-associated books, the "shared with me" tab. */
	public void setUpTabHost() {

		// The listener is removed before clearing so that rebuilding the tabs, which makes the
		// first added tab current, does not run onTabChanged and its filtering halfway through
		// setup.
		if (mTabHost.getTabContentView() != null) {
			mTabHost.setOnTabChangedListener(null);
			mTabHost.clearAllTabs();

		}

		
		mTabHost.setup();
		mTabHost.addTab(mTabHost.newTabSpec(TAB_MY_DATA).setIndicator(mMydataview).setContent(new TabContentFactory()));
		// The shared tab is added only for class-associated books, and never under the
		// highlights-only resource flag. In those cases the widget has just one tab, at index 0.
		if (GlobalDataManager.getInstance().getLocalBookData().IsClassAssociated()) {
			if (!getResources().getBoolean(R.bool.is_FrontierMyanmar)) {
				mTabHost.addTab(mTabHost.newTabSpec(TAB_SHARED_DATA).setIndicator(mSharedwithmeview)
						.setContent(new TabContentFactory()));
			}
		}
		
		mTabHost.getTabWidget().setDividerDrawable(null);
		
		// Applies the indicator backgrounds and restores lastTab before the listener is attached,
		// so the restore itself causes no filtering.
		updateTab();
		mTabHost.setOnTabChangedListener(UGCNewData.this);

	}

	private void applySetting() {
		if (!UserController.getInstance(getContext()).getUserSettings()
				.getIsUgcShareEnabled()) {

		}
	}

	/**
	 * Reloads everything, then shows the progress bar and disables the tabs; enableAllViews undoes
	 * this when the load completes.
	 */
	@Override
	public void update() {
		initdata(true);
		disableAllViews();
	}

	@Override
	public void setUGCpath(String path) {
		UGCPath = path;

	}

	public String getUGCpath() {
		return UGCPath;

	}

	/**
	 * The shared path for the first build and for update. It sets the mode, rebuilds the tabs,
	 * restores the tab from lastTab, filters, counts, and finally replaces any running load with a
	 * new GetUGCDataAsync.
	 */
	private void initdata(boolean isUpdate) {

		if (getResources().getBoolean(R.bool.is_FrontierMyanmar)) {
			selectHighlightsForFM();
		} else {
			selectNotes();
		}

		// setUpTabHost needs mMydataview already built, which initView guarantees.
		setUpTabHost();
		
		selectSortByPage();

		// Any lastTab value other than the two tab tags falls back to my data.
		if (lastTab.equalsIgnoreCase(TAB_MY_DATA)) {
			selectAllData();
		} else if (lastTab.equalsIgnoreCase(TAB_SHARED_DATA)) {
			selectSharedWithMe();
		}else{
			selectAllData();
		}
			

		// The second mode selection overrides the first. After any update the content type goes
		// back to notes, or to highlights under the resource flag, and an earlier Highlights
		// choice is not kept.
		if (getResources().getBoolean(R.bool.is_FrontierMyanmar)) {
			mMydatatitle.setText(getResources().getString(R.string.enterprise_my_highlights));
			selectHighlights();
		} else {			
			mMydatatitle.setText(getResources().getString(R.string.enterprise_my_notes));
			selectNotes();
		}

		// On the very first call mDataFilter is still null, so filterData throws inside its try
		// and the error is only logged. Real filtering starts once onTaskCompleted has created the
		// filter.
		filterData(mFilter_by);

		// These counts read alldatalist, which still holds the previous load, or is empty on the
		// first build, until the new load completes.
		getTheCountOfSharedWithMe(mFilter_by);
		getTheCountsOfMyData(mFilter_by);
		deSelectAllTabs();
		if (!isImpSelected) {
			isImpSelected = false;
		}

		// Hides any earlier empty message; refreshData shows it again if the reloaded list is
		// empty.
		mTxtmessage.setVisibility(View.GONE);
		mAllSharedContainer.setSelected(true);
		// The old task's listener is detached before cancelling, so a late result from it cannot
		// overwrite the data from the new load.
		if (mUgcdata != null) {
			mUgcdata.settaskCompleteListner(null);
			mUgcdata.cancel(true);
		}
		mUgcdata = new GetUGCDataAsync();
		mUgcdata.settaskCompleteListner(this);
		mUgcdata.setUGCData(mContext);
		mUgcdata.setImpSelected(isImpSelected);
		// Runs on the shared thread pool rather than the default serial executor. The user's
		// display name is the only parameter.
		mUgcdata.executeOnExecutor(
				GlobalThreadPool.THREAD_POOL_EXECUTOR,
				new String[] { UserController.getInstance(mContext).getUserVO().getDisplayName() });

	}

	/**
	 * Under the highlights-only resource flag, this applies the highlight-selected button style
	 * and sets the mode to "highlights" without touching the notes button colours.
	 */
	private void selectHighlightsForFM() {
		mBtnnotes.setVisibility(View.GONE);
		mBtnhighlight.setTextColor(Color.parseColor(UserController
				.getInstance(getContext()).getUserSettings()
				.get_reader_tab_background()));
		float[] outerRadi = { 0, 0, 0, 0, 0, 0, 0, 0 };
		mBtnhighlight.setBackgroundDrawable(Utils.getRectAngleDrawable(
				Color.parseColor(UserController.getInstance(getContext())
						.getUserSettings()
						.get_reader_tab_color()), outerRadi, 2,
				Color.parseColor(UserController.getInstance(getContext())
						.getUserSettings()
						.get_reader_tab_color())));
		mFilter_by = "highlights";
	}

	/**
	 * Tab children are disabled so the user cannot switch tabs while a load is running.
	 */
	@Override
	public void disableAllViews() {
		mProgDataLaoding.setVisibility(View.VISIBLE);
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
			mTabHost.getTabWidget().getChildAt(i).setEnabled(false);
		}

	}

	/**
	 * Called from onTaskCompleted; it hides the bar with INVISIBLE rather than GONE, so the layout
	 * keeps its space.
	 */
	@Override
	public void enableAllViews() {
		mProgDataLaoding.setVisibility(View.INVISIBLE);
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
			mTabHost.getTabWidget().getChildAt(i).setEnabled(true);
		}

	}

	/**
	 * Both icons draw single glyphs from the app's icon typeface, so their text is a glyph code
	 * and not a label.
	 */
	private void setUpIconFonts() {

		Typeface typeFaceIcons = Typefaces.get(mContext, mContext
				.getResources().getString(R.string.kitaboo_font_file_name));

		mImportant.setTypeface(typeFaceIcons);
		mImportant.setAllCaps(false);
		mImportant.setText("D");
		mImportant.setTextColor(Color.parseColor(UserController.getInstance(
				getContext()).getUserSettings().getReaderFont()));

		mShareSettings.setTypeface(typeFaceIcons);
		mShareSettings.setAllCaps(false);
		mShareSettings.setText("B");
		mShareSettings.setTextColor(Color.parseColor(UserController.getInstance(
				getContext()).getUserSettings().get_reader_icon_color()));

		// The share-settings icon is shown only for class-associated books; this visibility is
		// separate from the row visibility set in initView.
		if (GlobalDataManager.getInstance().getLocalBookData().IsClassAssociated()) {
			mShareSettings.setVisibility(View.VISIBLE);
		} else {
			mShareSettings.setVisibility(View.GONE);
		}

	}

	/**
	 * Each content switch follows the same order: set the mode, re-run the filter on mFilter_by,
	 * then recount both tabs.
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == mBtnnotes.getId()) {			
			mMydatatitle.setText(getResources().getString(R.string.enterprise_my_notes));
			selectNotes();
			filterData(mFilter_by);
			getTheCountOfSharedWithMe(mFilter_by);
			getTheCountsOfMyData(mFilter_by);

		} else if (v.getId() == mShareSettings.getId()) {

			// Hands off to the holder fragment; mUgcHolder must already have been set through
			// setUGCHolder.
			mUgcHolder.openSettingsScreen();

		} else if (v.getId() == mBtnhighlight.getId()) {			
			 mMydatatitle.setText(getResources().getString(R.string.enterprise_my_highlights));
			selectHighlights();
			filterData(mFilter_by);
			getTheCountOfSharedWithMe(mFilter_by);
			getTheCountsOfMyData(mFilter_by);

		} else if (v.getId() == mImportant.getId()) {
			// The important toggle flips isImpSelected and recolours the icon, then refilters.
			// Only the my-data count is recomputed, because the shared count does not depend on
			// importance.
			if (isImpSelected) {
				isImpSelected = false;
				mImportant.setTextColor(Color.parseColor(UserController
						.getInstance(getContext()).getUserSettings()
						.getReaderFont()));
				filterData(mFilter_by);
				getTheCountsOfMyData(mFilter_by);

			} else {
				isImpSelected = true;
				mImportant.setTextColor(getResources().getColor(
						R.color.ugcdata_important_select));
				filterData(mFilter_by);
				getTheCountsOfMyData(mFilter_by);

			}

		}
	}

	/**
	 * Enables the important toggle only outside the shared tab, and shows the shared container
	 * when UGC sharing is on in user settings.
	 */
	@Override
	public void deSelectAllTabs() {

		if (!mIsSharedWithMe) {
			mImportant.setEnabled(true);
		}

		if (!UserController.getInstance(mContext).getUserSettings()
				.getIsUgcShareEnabled()) {
			hideAllSharedLayout();
		} else {
			showAllSharedLayout();
		}

	}

	@Override
	public void enableButtons() {
	}

	@Override
	public void disableButtons() {
	}

	/**
	 * Only sets the flag; nothing else in this class reads isSortByPage.
	 */
	private void selectSortByPage() {

		isSortByPage = true;

	}

	/**
	 * Gives the notes button the filled tab colour and the highlight button the background colour,
	 * so the active one stands out, then sets the mode to "notes".
	 */
	private void selectNotes() {

		mBtnnotes.setTextColor(Color.parseColor(UserController
				.getInstance(getContext()).getUserSettings()
				.get_reader_tab_background()));
		mBtnhighlight.setTextColor(Color.parseColor(UserController
				.getInstance(getContext()).getUserSettings()
				.get_reader_tab_color()));

		float[] outerRadi = { 0, 0, 0, 0, 0, 0, 0, 0 };
		mBtnnotes.setBackgroundDrawable(Utils.getRectAngleDrawable(
				Color.parseColor(UserController.getInstance(getContext())
						.getUserSettings()
						.get_reader_tab_color()), outerRadi, 2,
				Color.parseColor(UserController.getInstance(getContext())
						.getUserSettings()
						.get_reader_tab_color())));
		mBtnhighlight.setBackgroundDrawable(Utils.getRectAngleDrawable(
				Color.parseColor(UserController.getInstance(getContext())
						.getUserSettings()
						.get_reader_tab_background()), outerRadi, 2,
				Color.parseColor(UserController
						.getInstance(getContext())
						.getUserSettings()
						.get_reader_tab_color())));
		mFilter_by = "notes";
	}

	/**
	 * The mirror of selectNotes: the colours swap and the mode becomes "highlights".
	 */
	private void selectHighlights() {

		mBtnnotes.setTextColor(Color.parseColor(UserController
				.getInstance(getContext()).getUserSettings()
				.get_reader_tab_color()));
		mBtnhighlight.setTextColor(Color.parseColor(UserController
				.getInstance(getContext()).getUserSettings()
				.get_reader_tab_background()));

		float[] outerRadi = { 0, 0, 0, 0, 0, 0, 0, 0 };
		mBtnnotes.setBackgroundDrawable(Utils.getRectAngleDrawable(
				Color.parseColor(UserController.getInstance(getContext())
						.getUserSettings()
						.get_reader_tab_background()), outerRadi, 2,
				Color.parseColor(UserController.getInstance(getContext())
						.getUserSettings()
						.get_reader_tab_color())));
		mBtnhighlight.setBackgroundDrawable(Utils.getRectAngleDrawable(
				Color.parseColor(UserController.getInstance(getContext())
						.getUserSettings()
						.get_reader_tab_color()), outerRadi, 2,
				Color.parseColor(UserController.getInstance(getContext())
						.getUserSettings()
						.get_reader_tab_color())));
		mFilter_by = "highlights";
	}

	/**
	 * Sets the state for the my-data tab and swaps the highlight colours so the my-data title and
	 * badge look active and the shared ones look inactive.
	 */
	private void selectAllData() {

		

		mImportant.setEnabled(true);
		mIsSharedWithMe = false;

		// 100: show all of my data
		filterBy = 100;

		

		mMydatatitle.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_tab_color()));
		mMydatacount.setTextColor(Color.WHITE);
		// A radius of 8 on every corner draws the count as a rounded badge.
		mMydatacount.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(UserController.getInstance(getContext())
						.getUserSettings().get_reader_tab_color()),
				new float[] { 8, 8, 8, 8, 8, 8, 8, 8 }, 2, Color
						.parseColor(UserController.getInstance(getContext())
								.getUserSettings().get_reader_tab_color())));

		mSharedwithmetitle
				.setTextColor(Color.parseColor(UserController
						.getInstance(mContext).getUserSettings()
						.get_reader_default_panel_color()));
		mSharedwithmecount.setTextColor(Color.WHITE);
		mSharedwithmecount.setBackgroundDrawable(Utils.getRectAngleDrawable(
				Color.parseColor(UserController.getInstance(mContext)
						.getUserSettings()
						.get_reader_default_panel_color()), new float[] { 8,
						8, 8, 8, 8, 8, 8, 8 }, 2, Color
						.parseColor(UserController.getInstance(mContext)
								.getUserSettings()
								.get_reader_default_panel_color())));

	}

	/**
	 * The shared tab turns off and disables the important filter, because shared items are not
	 * filtered or counted by importance here. It also resets the icon to its unselected colour.
	 */
	private void selectSharedWithMe() {

		mImportant.setEnabled(false);
		isImpSelected = false;
		mIsSharedWithMe = true;
		mImportant.setTextColor(Color.parseColor(UserController
				.getInstance(getContext()).getUserSettings().getReaderFont()));
		// 200: show data shared with me
		filterBy = 200;
		
		
		mSharedwithmetitle.setTextColor(Color.parseColor(UserController
				.getInstance(mContext).getUserSettings()
				.get_reader_tab_color()));
		mSharedwithmecount.setTextColor(Color.WHITE);
		mSharedwithmecount.setBackgroundDrawable(Utils.getRectAngleDrawable(
				Color.parseColor(UserController.getInstance(getContext())
						.getUserSettings()
						.get_reader_tab_color()), new float[] { 8, 8, 8, 8, 8,
						8, 8, 8 }, 2, Color
						.parseColor(UserController.getInstance(getContext())
								.getUserSettings()
								.get_reader_tab_color())));

		mMydatatitle.setTextColor(Color.parseColor(UserController.getInstance(
				mContext).getUserSettings().get_reader_default_panel_color()));
		mMydatacount.setTextColor(Color.WHITE);
		mMydatacount.setBackgroundDrawable(Utils.getRectAngleDrawable(
				Color.parseColor(UserController.getInstance(mContext)
						.getUserSettings()
						.get_reader_default_panel_color()), new float[] { 8, 8,
						8, 8, 8, 8, 8, 8 }, 2, Color
						.parseColor(UserController.getInstance(mContext)
								.getUserSettings()
								.get_reader_default_panel_color())));

	}

	private void hideAllSharedLayout() {
	}

	/**
	 * Makes the shared container visible whenever UGC sharing is enabled.
	 */
	private void showAllSharedLayout() {
		mAllSharedContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Cancels the load only while it is pending or running, and detaches the listener first so
	 * onTaskCompleted cannot run on a torn-down view. A task that has already finished is left
	 * referenced.
	 */
	@Override
	public void destroy() {
		if (mUgcdata != null) {
			AsyncTask.Status status = mUgcdata.getStatus();
			if (status == AsyncTask.Status.PENDING || status == AsyncTask.Status.RUNNING) {
				mUgcdata.settaskCompleteListner(null);
				mUgcdata.cancel(true);
				mUgcdata = null;
			}
		}
		mNotenotifyadapter = null;
	}

	/**
	 * Load callback. It stores the result, hands it to DataFilter, re-enables the tabs, redraws
	 * the list, re-runs the current filter and recounts both tabs.
	 */
	@Override
	public void onTaskCompleted(ArrayList<HighlightVO> result) {

		// Both fields point to the same list object, with no copy made.
		allCurrentList = result;
		alldatalist = result;

		if (mDataFilter == null) {
			mDataFilter = new DataFilter();
		}
		// The filter is created once and keeps this view's data for every later filterData call.
		mDataFilter.setData(alldatalist, mContext);

		enableAllViews();
		refreshData(result);

		// Type 301 collects nothing and re-runs filterData once for each non-null item, so the
		// returned list is always empty and is ignored. For example, three non-null items give
		// three filterData calls.
		filterListData(result, 301);

		getTheCountOfSharedWithMe(mFilter_by);
		getTheCountsOfMyData(mFilter_by);

	}

	/**
	 * Builds the list with status "n" items first and status "y" items after them, each group
	 * sorted, and tells the adapter how many leading "n" items there are. When that list is empty,
	 * it clears the adapter and may show the empty message.
	 */
	public void refreshData(ArrayList<HighlightVO> result) {
		
		mLstNewNoteShare.setVisibility(View.VISIBLE);	
		// Example: two "n" items, three "y" items and one item with a null status give a five-item
		// list and a leading count of 2; the null-status item is left out.
		ArrayList<HighlightVO> resultFilterApprove = filterListData(result,
        		202);
		int rejectedItemsLength = resultFilterApprove.size();
        
		ArrayList<HighlightVO> sortPendingItemList = filterListData(result,
				201);
		resultFilterApprove.addAll(resultFilterApprove.size(),
		sortPendingItemList);
		
		// The adapter is created only when there is something to show, so an empty first load
		// leaves the list with no adapter.
		if(!resultFilterApprove.isEmpty()){
			
	        if (mNotenotifyadapter == null) {
	            mNotenotifyadapter = new NoteNotificationlistAdapter(mContext);
	            mNotenotifyadapter.setUgcHolderInstance(mUgcHolder);
	            mNotenotifyadapter.setData(resultFilterApprove, rejectedItemsLength);
	            mLstNewNoteShare.setAdapter(mNotenotifyadapter);
	        } else {

	            mNotenotifyadapter.setData(resultFilterApprove, rejectedItemsLength);
	            mNotenotifyadapter.notifyDataSetChanged();
	        }
	        
		}else{
			
			if (mNotenotifyadapter != null) {
	            mNotenotifyadapter.setData(resultFilterApprove, 0);
	            mNotenotifyadapter.notifyDataSetChanged();
	        }
			
			// The empty message appears only when the book reports zero new shared notes.
			// Otherwise the list stays blank with no text.
			if (GlobalDataManager.getInstance().getLocalBookData()
					.getSharedNewNoteCount() == 0) {
				mTxtmessage.setVisibility(View.VISIBLE);
			}
			
			// Every branch of this selection sets the same alert_no_data string, so the message
			// text does not depend on the mode or the tab.
			if(mFilter_by == "all"){
				
				if (filterBy == 200) {
					mTxtmessage
							.setText(getResources()
									.getString(
											R.string.alert_no_data));

				} else {
					mTxtmessage
							.setText(getResources()
									.getString(
											R.string.alert_no_data));
				}
				
			} else if(mFilter_by == "notes"){				
				
				if (filterBy == 200) {
					mTxtmessage
							.setText(getResources()
									.getString(
											R.string.alert_no_data));

				} else {
					mTxtmessage
							.setText(getResources()
									.getString(
											R.string.alert_no_data));
				}
				
			} else if(mFilter_by == "highlights"){				
				
				if (filterBy == 200) {
					mTxtmessage
							.setText(getResources()
									.getString(
											R.string.alert_no_data));

				} else {
					mTxtmessage
							.setText(getResources()
									.getString(
											R.string.alert_no_data));
				}
			}

			
		}
		
	}

	/**
	 * The list lives outside the tab content, so each tab gets an empty placeholder view and tabs
	 * act only as selectors.
	 */
	class TabContentFactory implements TabHost.TabContentFactory {

		@Override
		public View createTabContent(String tag) {

			return new View(UGCNewData.this.mContext);
		}

	}

	/**
	 * Opens the page of the tapped item and closes the my-data tool. If the page is not in the
	 * book's page collection, it shows a toast instead.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		NoteNotificationlistAdapter adapter = (NoteNotificationlistAdapter) parent
				.getAdapter();
		// The item is read from the adapter's own data, not from currList, so the position matches
		// what the list is showing.
		HighlightVO hvo = (HighlightVO) adapter.getData().get(position);
		int pageID = GlobalDataManager.getInstance().getLocalBookData()
				.getCurrPageIDByDisplayNum(hvo.getFolioID());

		// The folio ID is first turned into a page ID by display number. The collection check
		// stops navigation to a page that is not available.
		if (GlobalDataManager.getInstance().getLocalBookData().getPageCollPageID()
				.contains(pageID)) {
			
			GlobalDataManager.getInstance().getLocalBookData()
			.setCurrentPageByPageID(pageID, true,
					32);

			// The tool list names only MYDATA, so closing the fragments after navigation closes
			// this panel.
			ArrayList<String> tools = new ArrayList<String>();
			tools.add(ToolsAdapter.TOOL.MYDATA.toString());
			Utils.removeFragements(mContext, false, tools);
		} else {
			DialogUtils.displayToast(
					mContext,
					mContext.getResources().getString(
							R.string.resource_not_available),
					Toast.LENGTH_LONG, Gravity.CENTER);
		}

	}

	/**
	 * Same check as onItemClick, but it only navigates and leaves this panel open.
	 */
	private void jumpTopage(int sharedHighlightPageID) {

		if (GlobalDataManager.getInstance().getLocalBookData().getPageCollPageID()
				.contains(sharedHighlightPageID)) {

			GlobalDataManager.getInstance().getLocalBookData()
					.setCurrentPageByPageID(sharedHighlightPageID,
							true,
							31);

		} else {
			DialogUtils.displayToast(
					mContext,
					mContext.getResources().getString(
							R.string.resource_not_available),
					Toast.LENGTH_LONG, Gravity.CENTER);
		}
	}

	/**
	 * Reformats a server timestamp from "yyyy-MM-dd HH:mm:ss" to a 12-hour time with AM/PM
	 * followed by day, month abbreviation and year. The default locale and time zone apply to both
	 * parse and format.
	 */
	public String getDisplayFormatOfDate(String serverCreaterDate) {
		String sDate = "";

		SimpleDateFormat dateFormatFromTimeStamp = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat dateFormatToDisplay = new SimpleDateFormat(
				"hh:mm a dd MMM yyyy");
		// If the input does not match the server pattern, the exception is logged and the empty
		// starting value is returned.
		try {
			Date date = dateFormatFromTimeStamp.parse(serverCreaterDate);
			sDate = dateFormatToDisplay.format(date).toString();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return sDate;
	}

	/**
	 * Pushes the current owner, importance and content type into the shared DataFilter, then
	 * starts filtering. Results come back through onFilteringCompleted.
	 */
	private void filterData(String filter) {

		try {
			mTxtmessage.setVisibility(View.GONE);
			// The listener is set on every call because the filter is shared and reused across
			// calls.
			mDataFilter.setlistner(this);
			mDataFilter.setImpSelected(isImpSelected);
			mDataFilter.setFilterBy(filterBy);

			mDataFilter.filter(filter);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * DataFilter callback; the filtered list replaces what the list shows.
	 */
	@Override
	public void onFilteringCompleted(ArrayList<HighlightVO> result) {
		currList = result;
		refreshData(result);

	}

	// filterType 201: action taken status "y", 202: status "n", 301: re-run the current filter
	private ArrayList<HighlightVO> filterListData(
			ArrayList<HighlightVO> listData, int filterType) {
		ArrayList<HighlightVO> resultedList = new ArrayList<HighlightVO>();

		// Null entries are skipped for every filter type.
		for (int position = 0; position < listData.size(); position++) {
			HighlightVO highlightVO = listData.get(position);

			if (highlightVO != null) {
				if (filterType == 201) {
					if (highlightVO.getActionTakenStatus() != null
							&& highlightVO
									.getActionTakenStatus()
									.equalsIgnoreCase(
											"y")) {
						resultedList.add(highlightVO);
					}
				} else if (filterType == 202) {
					if (highlightVO.getActionTakenStatus() != null
							&& highlightVO
									.getActionTakenStatus()
									.equalsIgnoreCase(
											"n")) {
						resultedList.add(highlightVO);
					}
				} else if (filterType == 301) {
					// No item is added for type 301; the loop only re-triggers the current filter.
					filterData(mFilter_by);
				}
			}
		}

		// Uses HighlightVO's natural ordering, so HighlightVO must implement Comparable.
		Collections.sort(resultedList);
		return resultedList;
	}

	/**
	 * Resets every tab indicator to the unselected bar at the standard tab height, marks the
	 * current tab, applies that tab's state, recounts, and refilters.
	 */
	@Override
	public void onTabChanged(String tabId) {
		for (int position = 0; position < mTabHost.getTabWidget()
				.getChildCount(); position++) {
			mTabHost.getTabWidget().getChildAt(position)
			.setBackgroundDrawable(mUnSelectedDrawable);
			mTabHost.getTabWidget().getChildAt(position).getLayoutParams().height = (int) mContext
			.getResources().getDimension(R.dimen.tab_hight);

		}
		// The current index comes from the TabHost, not from tabId, so the bar follows whichever
		// tab is actually showing.
		mTabHost.getTabWidget().getChildAt(mTabHost.getCurrentTab())
				.setBackgroundDrawable(mSelectedDrawable);

		if (tabId.equalsIgnoreCase(TAB_MY_DATA)) {	
			lastTab = TAB_MY_DATA;
			selectAllData();
			getTheCountOfSharedWithMe(mFilter_by);
			getTheCountsOfMyData(mFilter_by);

		} else if (tabId.equals(TAB_SHARED_DATA)) {			
			lastTab = TAB_SHARED_DATA;
			selectSharedWithMe();
			getTheCountOfSharedWithMe(mFilter_by);
			getTheCountsOfMyData(mFilter_by);
		}
		// Runs for any tab ID, after filterBy has been updated for the new tab.
		filterData(mFilter_by);

	}
	
	/**
	 * Same indicator reset as onTabChanged, without filtering. Index 0 is my data and index 1 is
	 * shared, the order setUpTabHost adds them.
	 */
	private void updateTab() {
		for (int position = 0; position < mTabHost.getTabWidget()
				.getChildCount(); position++) {
			mTabHost.getTabWidget().getChildAt(position)
			.setBackgroundDrawable(mUnSelectedDrawable);
			mTabHost.getTabWidget().getChildAt(position).getLayoutParams().height = (int) mContext
			.getResources().getDimension(R.dimen.tab_hight);

		}
		
		// A lastTab that matches neither tag leaves the current tab as it is.
		if (lastTab.equalsIgnoreCase(TAB_MY_DATA)) {	
			mTabHost.setCurrentTab(0);
		} else if (lastTab.equalsIgnoreCase(TAB_SHARED_DATA)) {	
			mTabHost.setCurrentTab(1);
		}
		mTabHost.getTabWidget().getChildAt(mTabHost.getCurrentTab())
				.setBackgroundDrawable(mSelectedDrawable);

	}

	/**
	 * Draws a white rectangle with a strip of themeColors areaHeight pixels tall along its bottom
	 * edge. It serves as the tab indicator background.
	 */
	public class ColorBarDrawable extends Drawable {

		/**
		 * Strip colour and strip height in pixels; a height of 0 leaves the drawable entirely
		 * white.
		 */
		private int themeColors;
		private int areaHeight;

		public ColorBarDrawable(int themeColors, int areaHeight) {

			this.themeColors = themeColors;
			this.areaHeight = areaHeight;

		}

		/**
		 * Drawing starts at the canvas origin instead of bounds.left and bounds.top, and uses only
		 * the width and height of the bounds.
		 */
		@Override
		public void draw(Canvas canvas) {

			Rect bounds = getBounds();
			int width = bounds.right - bounds.left;
			int height = bounds.bottom - bounds.top;

			Paint paint = new Paint();
			paint.setColor(themeColors);
			// The whole area is filled with the theme colour first, so the later white fill leaves
			// it visible only in the bottom strip.
			canvas.drawRect(0, 0, width, height, paint);

			paint.setColor(Color.WHITE);
			// Example: for a height of 48 and areaHeight 4, white covers rows 0 to 44 and the
			// theme colour shows in rows 44 to 48.
			canvas.drawRect(0, 0, width, height - areaHeight, paint);
		}

		/**
		 * Reports OPAQUE because both fills are solid; alpha and colour filters are ignored.
		 */
		@Override
		public int getOpacity() {

			return PixelFormat.OPAQUE;
		}

		@Override
		public void setAlpha(int alpha) {

		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {

		}
	}
	
	/**
	 * Counts items with status "y" that the current user created, and writes the total into the
	 * my-data badge. Any flag other than "notes" or "highlights" leaves the count at 0.
	 */
	public void getTheCountsOfMyData(String flag) {
		int countsofMyData = 0;
		
		// Notes are items with non-empty note text; highlights, below, are items whose note text
		// is present but empty. Items with null note text count in neither.
		if (flag.equalsIgnoreCase("notes")) {
			ArrayList<HighlightVO> list = new ArrayList<HighlightVO>();
			HighlightVO hVO;
			for (int i = 0; i < alldatalist.size(); i++) {
				hVO = alldatalist.get(i);
				if (hVO != null && !TextUtils.isEmpty(hVO.getNoteData())
						&& "y".equalsIgnoreCase(hVO.getActionTakenStatus())) {
					// With important-only on, an item must also be marked important. Example:
					// mine-and-important, mine, someone else's, all with status "y", count 1 with
					// the toggle on and 2 with it off.
					if (isImpSelected) {
						if (hVO != null && hVO.isImportant()) {
							boolean isEditDisabled = false;
							// isEditDisabled ends up true exactly when the item's creator ID
							// equals the current user's ID, and only those items are counted.
							if (hVO.getCreatedByUserVO().getUserID() == UserController
									.getInstance(mContext).getUserVO()
									.getUserID()) {
								isEditDisabled = true;
							} else {
								isEditDisabled = false;
							}
							if (isEditDisabled) {
								countsofMyData++;
							}
						}
					} else {
						boolean isEditDisabled = false;
						if (hVO.getCreatedByUserVO().getUserID() == UserController
								.getInstance(mContext).getUserVO().getUserID()) {
							isEditDisabled = true;
						} else {
							isEditDisabled = false;
						}
						if (isEditDisabled) {
							countsofMyData++;
						}
					}
				}
			}
			
		} else if (flag.equalsIgnoreCase("highlights")) {
			ArrayList<HighlightVO> list = new ArrayList<HighlightVO>();
			HighlightVO hVO;
			for (int i = 0; i < alldatalist.size(); i++) {
				hVO = alldatalist.get(i);
				// Highlight test: note text that is non-null but empty, with status "y".
				if (hVO != null
						&& hVO.getNoteData() != null
						&& hVO.getNoteData().equals("")
						&& "y".equalsIgnoreCase(hVO.getActionTakenStatus())) {
					if (isImpSelected) {
						if (hVO != null && hVO.isImportant()) {
							boolean isEditDisabled = false;
							if (hVO.getCreatedByUserVO().getUserID() == UserController
									.getInstance(mContext).getUserVO()
									.getUserID()) {
								isEditDisabled = true;
							} else {
								isEditDisabled = false;
							}
							if (isEditDisabled) {
								countsofMyData++;
							}
						}
					} else {
						boolean isEditDisabled = false;
						if (hVO.getCreatedByUserVO().getUserID() == UserController
								.getInstance(mContext).getUserVO().getUserID()) {
							isEditDisabled = true;
						} else {
							isEditDisabled = false;
						}
						if (isEditDisabled) {
							countsofMyData++;
						}

					}
				}
			}
			
		}
		// The count shows only on the tab badge; the list itself comes from DataFilter.
		mMydatacount.setText(Integer.toString(countsofMyData));

	}

	/**
	 * The complement of getTheCountsOfMyData: it counts status "y" items that other users created,
	 * and ignores the important toggle. Any other flag gives 0.
	 */
	public void getTheCountOfSharedWithMe(String flag) {
		int countsofSharedWithMe = 0;
		if (flag.equalsIgnoreCase("notes")) {
			ArrayList<HighlightVO> list = new ArrayList<HighlightVO>();
			HighlightVO hVO;
			for (int i = 0; i < alldatalist.size(); i++) {
				hVO = alldatalist.get(i);
				if (hVO != null && !TextUtils.isEmpty(hVO.getNoteData())
						&& "y".equalsIgnoreCase(hVO.getActionTakenStatus())) {

					// The creator comparison is the same as in the my-data count, so each status
					// "y" note or highlight adds to exactly one of the two badges.
					boolean isEditDisabled = false;
					if (hVO.getCreatedByUserVO().getUserID() == UserController
							.getInstance(mContext).getUserVO().getUserID()) {
						isEditDisabled = true;
					} else {
						isEditDisabled = false;
					}
					if (!isEditDisabled) {
						countsofSharedWithMe++;
					}

				}
			}
						
			
		} else if (flag.equalsIgnoreCase("highlights")) {
			ArrayList<HighlightVO> list = new ArrayList<HighlightVO>();
			HighlightVO hVO;
			for (int i = 0; i < alldatalist.size(); i++) {
				hVO = alldatalist.get(i);
				if (hVO != null
						&& hVO.getNoteData() != null
						&& hVO.getNoteData().equals("")
						&& "y".equalsIgnoreCase(hVO.getActionTakenStatus())) {

					boolean isEditDisabled = false;
					if (hVO.getCreatedByUserVO().getUserID() == UserController
							.getInstance(mContext).getUserVO().getUserID()) {
						isEditDisabled = true;
					} else {
						isEditDisabled = false;
					}
					if (!isEditDisabled) {
						countsofSharedWithMe++;
					}

				}
			}	
		}
		mSharedwithmecount.setText(Integer.toString(countsofSharedWithMe));
	}

}
