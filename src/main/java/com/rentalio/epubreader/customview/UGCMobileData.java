/*
 * A view that shows the reader's notes and highlights for a book in two tabs: the user's own items
 * and, when a class is associated, items shared with them. The constructor styles the widgets and
 * calls initdata, which builds the tabs and starts a GetUGCDataAsync load. onTaskCompleted stores
 * the result in alldatalist and hands it to a DataFilter. Button, tab and "important" changes then
 * re-run the filter through filterData, and onFilteringCompleted feeds each result to refreshData.
 * The badge counts are recomputed from alldatalist using the shared mode strings mFilter_by and
 * filterBy, which select notes versus highlights and own versus shared items.
 */
package com.rentalio.epubreader.customview;

import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.epubreader.BackgroundWorker.DataFilter;
import com.rentalio.epubreader.BackgroundWorker.GetUGCDataAsync;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Util;
import com.rentalio.epubreader.adapters.UGCAndNoteNotificationAdapter;
import com.rentalio.epubreader.datamodel.HighlightVO;
import com.rentalio.epubreader.fragments.UGCBaseDataFragment;
import com.rentalio.epubreader.fragments.UGCMobileDataFragment;
import com.rentalio.epubreader.interfaces.UGCDataAsynCompleteListener;
import com.rentalio.kitaboocloud.controller.UserController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Acts as click listener for the notes, highlights and important controls. It also receives the
 * async load result, list item clicks, filter results and tab changes, so all UI state lives in
 * this one instance.
 */
public class UGCMobileData extends UGCBaseData implements View.OnClickListener,
		UGCDataAsynCompleteListener, AdapterView.OnItemClickListener, DataFilter.FilterListener, TabHost.OnTabChangeListener {

	private  Context mContext;
	private View mView;
	private LayoutInflater mLayoutinfilater;
	private RelativeLayout mMainController;

	private TabHost mTabHost;
	private Button mBtnnotes;
	private Button mBtnhighlight;
	private TextView mImportant;
	/**
	 * True while the important toggle is on; it narrows both the filtered list and the count shown
	 * in the own-data badge.
	 */
	boolean isImpSelected = false;
	private TextView mTxtmessage;
	private ListView mLstNewNoteShare;
	private ProgressBar mProgDataLaoding;
	private UGCMobileDataFragment mUgcHolder;
	private GetUGCDataAsync mUgcdata;
	private UGCAndNoteNotificationAdapter mNotenotifyadapter;
	/**
	 * Set and read only through the public accessor pair; nothing else in this class reads it.
	 */
	private String UGCPath = "";
	/**
	 * Full unfiltered result of the last load; every count method iterates it, so it is empty
	 * until onTaskCompleted runs.
	 */
	private ArrayList<HighlightVO> alldatalist = new ArrayList<HighlightVO>();
	/**
	 * Latest result handed back by DataFilter through onFilteringCompleted.
	 */
	private ArrayList<HighlightVO> currList = new ArrayList<HighlightVO>();
	/**
	 * Mode code passed to DataFilter.setFilterBy: 100 is set by selectAllData for the own-data tab
	 * and 200 by selectSharedWithMe for the shared tab.
	 */
	private int filterBy;
	private boolean isSortByPage = true;
	private boolean mIsSharedWithMe = false;
	/**
	 * Created lazily on the first completed load, so filterData reached before then throws inside
	 * its try block and the exception is only printed.
	 */
	private DataFilter mDataFilter;
	private LinearLayout mAllSharedContainer;
	private View mMydataview;
	private TextView mMydatatitle;
	private TextView mMydatacount;
	private View mSharedwithmeview;
	private TextView mSharedwithmetitle;
	private TextView mSharedwithmecount;
	/**
	 * Field initializers run after super(context) returns, so getResources() already works here.
	 * The two localized labels serve both as tab tags and as values stored in lastTab.
	 */
	private final  String TAB_MY_DATA = getResources().getString(R.string.epub_enterprise_my_data);
	private final String TAB_SHARED_DATA = getResources().getString(R.string.epub_ugc_mobile_tab_shared_with_me);
	private View mViewNoteNotificationDivider;
	private View mUnderline;



	  /**
	   * Supplies an empty placeholder View for each tab. The list below the tabs is shared, so tab
	   * switching only changes filtering, not content views.
	   */
	  class TabContentFactory implements TabHost.TabContentFactory {
		 
	        public View createTabContent(String tag) {
	           
	            View v=new View(mContext);

	            return v;
	        }
	        
	}

	

	

	/**
	 * Wiring order matters: initTabView must create the badge views before setUpTabHost attaches
	 * them as tab indicators, and lastTab must be set before initdata so updateTab selects the
	 * first tab.
	 */
	@SuppressWarnings("deprecation")
	public UGCMobileData(Context context) {
		super(context);
		mContext=context;
		mLayoutinfilater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = (View) mLayoutinfilater.inflate(R.layout.ugc_mobile_tab_view,
				this);
		mView.setBackgroundColor(Color.TRANSPARENT);

		
		
		initTabView();
		mMainController = (RelativeLayout) findViewById(R.id.ugcMainLayoutID);
		mMainController.setBackgroundColor(Color.WHITE);
		mUnderline = (View) findViewById(R.id.underline);
		// The accent colour comes from the user settings as a colour string; Color.parseColor
		// throws IllegalArgumentException if it cannot be parsed.
		mUnderline.setBackgroundColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_icon_color()));

		// The selected tab gets the accent colour as a bottom bar of selected_tab_height. The
		// unselected drawable has height 0, so it paints entirely white.
		mSelectedDrawable = new ColorBarDrawable(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_icon_color()),
				(int) (mContext.getResources().getDimension(
						R.dimen.selected_tab_height)));
		mUnSelectedDrawable = new ColorBarDrawable(Color.WHITE, 0);

		
		
		mTabHost = (TabHost) mView.findViewById(R.id.ugctab);
		mTabHost.setBackgroundColor(Color.WHITE);
		
		
		mBtnnotes = (Button) mView.findViewById(R.id.btnNote);
		mBtnnotes.setAllCaps(false);
		mBtnnotes.setTextColor(Color.parseColor(UserController.getInstance(
				getContext()).getUserSettings()
				.get_reader_default_panel_background()));
		mBtnnotes.setBackgroundDrawable(Util.getRectAngleDrawable(
				Color.parseColor(UserController.getInstance(mContext)
						.getUserSettings().get_reader_icon_color()),
				new float[] { 2, 2, 0, 0, 0, 0, 2, 2 },
				2, Color.parseColor(UserController
						.getInstance(mContext).getUserSettings()
						.get_reader_icon_color())));

		mBtnhighlight = (Button) mView.findViewById(R.id.btnHighlight);
		mBtnhighlight.setAllCaps(false);
		mBtnhighlight.setTextColor(Color.parseColor(UserController
				.getInstance(mContext).getUserSettings()
				.get_reader_icon_color()));
		mBtnhighlight.setBackgroundDrawable(Util.getRectAngleDrawable(
				Color.parseColor(UserController.getInstance(getContext())
						.getUserSettings()
						.get_reader_default_panel_background()),
				new float[] { 0, 0, 0, 0, 0, 0, 0, 0 },
				2, Color.parseColor(UserController
						.getInstance(mContext).getUserSettings()
						.get_reader_icon_color())));

		mImportant = (TextView) mView.findViewById(R.id.important);

		mBtnnotes.setOnClickListener(this);
		mBtnhighlight.setOnClickListener(this);

		mImportant.setOnClickListener(this);

		

	
		
		
		mLstNewNoteShare = (ListView) mView
				.findViewById(R.id.lstNoteshareAcceptReject);
		mLstNewNoteShare.setOnItemClickListener(this);
		mTxtmessage = (TextView) mView.findViewById(R.id.txtmessage);
		mTxtmessage.setBackgroundColor(Color.TRANSPARENT);
		mTxtmessage.setTextColor(Color.parseColor(UserController
				.getInstance(getContext()).getUserSettings().getReaderFont()));
		mTxtmessage.setVisibility(View.GONE);

		mProgDataLaoding = (ProgressBar) mView.findViewById(R.id.progLoading);
		mAllSharedContainer = (LinearLayout) mView
				.findViewById(R.id.allSharedllID);
		// Starting on the own-data tab; onTabChanged overwrites this, and initdata restores the
		// tab from it on later updates.
		lastTab=TAB_MY_DATA;
		setUpIconFonts();

		initdata(false);

	}

	/**
	 * The cast assumes the fragment passed in is always a UGCMobileDataFragment; any other
	 * UGCBaseDataFragment subclass raises ClassCastException. The holder is forwarded to the
	 * notification adapter when it is first created.
	 */
	public void setUGCHolder(UGCBaseDataFragment mUgcDatafragment) {
		this.mUgcHolder = (UGCMobileDataFragment) mUgcDatafragment;
	}

	/**
	 * Inflates two copies of tab_mobile_view with no parent, each holding a title and a count
	 * badge. They become the tab indicators in setUpTabHost.
	 */
	private void initTabView() {

		// Inside Mydataview
		mMydataview = mLayoutinfilater.inflate(R.layout.tab_mobile_view, null);
		mMydataview.setBackgroundColor(Color.WHITE);
		
		mMydatatitle = (TextView) mMydataview.findViewById(R.id.title);
		mMydatacount = (TextView) mMydataview.findViewById(R.id.count);

		mMydatatitle.setText(getResources().getString(R.string.epub_enterprise_my_notes));
		mMydatacount.setText("0");
		
		mMydatatitle.setTextColor(Color.parseColor(UserController.getInstance(mContext)
				.getUserSettings().get_reader_icon_color()));
    	mMydatacount.setTextColor(Color.WHITE);
			
		// Inside Sharedwithmeview

		mSharedwithmeview = mLayoutinfilater.inflate(R.layout.tab_mobile_view,
				null);
		mSharedwithmeview.setBackgroundColor(Color.WHITE);

		mSharedwithmetitle = (TextView) mSharedwithmeview
				.findViewById(R.id.title);
		mSharedwithmecount = (TextView) mSharedwithmeview
				.findViewById(R.id.count);

		mSharedwithmetitle.setText(getResources().getString(R.string.epub_ugc_mobile_tab_shared_with_me));
		mSharedwithmecount.setText("0");
		
		
		mSharedwithmecount.setTextColor(Color.WHITE);
		
		mSharedwithmetitle.setTextColor(Color.parseColor(UserController.getInstance(mContext)
	    				.getUserSettings().get_reader_default_panel_color()));
		
	}

	
	/**
	 * Rebuilds the tabs from scratch. The listener is removed before clearAllTabs and re-attached
	 * only after updateTab, so neither clearing nor the programmatic setCurrentTab triggers
	 * onTabChanged.
	 */
	public void setUpTabHost() {
		
		if (mTabHost.getTabContentView() != null) {
			mTabHost.setOnTabChangedListener(null);
			mTabHost.clearAllTabs();
		}

		mTabHost.setup();
		
		mTabHost.addTab(mTabHost.newTabSpec(TAB_MY_DATA)
				.setIndicator(mMydataview).setContent(new TabContentFactory()));
		
		// The shared tab exists only for class-associated users, so tab index 1 is valid only in
		// that case.
		if(GlobalDataHolder.getInstance().isClassAssociated()) {
			mTabHost.addTab(mTabHost.newTabSpec(TAB_SHARED_DATA)
					.setIndicator(mSharedwithmeview)
					.setContent(new TabContentFactory()));
		}
		mTabHost.getTabWidget().setDividerDrawable(null);
		
		updateTab();
		
		mTabHost.setOnTabChangedListener(this);
		
	
	

	}
	
	private void applySetting() {
		if (GlobalDataHolder.getInstance().getUserSettings()
				.getIsUgcShareEnabled() == false) {
			
		}

	}

	/**
	 * Restarts the whole load: initdata launches a new task, then the tabs are disabled and the
	 * spinner shown until onTaskCompleted calls enableAllViews.
	 */
	public void update() {
		initdata(true);
		disableAllViews();
		GlobalDataHolder.getInstance().broadcastRefresh();
	}

	public void setUGCpath(String UGCPath) {
		this.UGCPath = UGCPath;
	}

	public String getUGCpath() {
		return UGCPath;
	}

	/**
	 * Resets the view to notes mode, rebuilds the tabs, re-applies the tab remembered in lastTab,
	 * clears the important flag, and launches a fresh GetUGCDataAsync. An AsyncTask can run only
	 * once, so a new instance is created on every call.
	 */
	private void initdata(boolean isUpdate) {
		
		mFilter_by="notes";
		selectNotes();
		setUpTabHost();
		selectSortByPage();
		if(lastTab.equalsIgnoreCase(TAB_MY_DATA)) {
			selectAllData();
		} else if(lastTab.equalsIgnoreCase(TAB_SHARED_DATA)) {
			selectSharedWithMe();
		} else {
			selectAllData();
		}
		
		
		deSelectAllTabs();

		
		
		isImpSelected = false;

		mUgcdata = new GetUGCDataAsync();
		mUgcdata.settaskCompleteListner(this);
		mTxtmessage.setVisibility(View.GONE);
		
		
		mUgcdata.setUGCData(mContext);
		mUgcdata.setImpSelected(isImpSelected);
		mAllSharedContainer.setSelected(true);
		// The task is started with the logged-in user's display name; its result arrives in
		// onTaskCompleted through the listener registered above.
		mUgcdata.execute(GlobalDataHolder.getInstance().getUserVO().getDisplayName()); // get whole data of Notes and HighLights

	}

	/**
	 * Shows the progress bar and disables each tab indicator so the user cannot switch tabs while
	 * a load is in flight.
	 */
	public void disableAllViews() {
		// disable all Controls of current view
		mProgDataLaoding.setVisibility(View.VISIBLE);
		
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
			  mTabHost.getTabWidget().getChildAt(i).setEnabled(false);
			 }
		
		
	}

	public void enableAllViews() {
		// enable all Controls of current view
		mProgDataLaoding.setVisibility(View.INVISIBLE);
		
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
			  mTabHost.getTabWidget().getChildAt(i).setEnabled(true);
			 }
	}

	/**
	 * Uses the icon font from the string resource, so the single character set here renders as the
	 * important icon rather than as a letter.
	 */
	private void setUpIconFonts() {

		Typeface typeFace = Typefaces.get(mContext, mContext.getResources()
				.getString(R.string.kitaboo_font_file_name));

		mImportant.setTypeface(typeFace);
		mImportant.setAllCaps(false);
		mImportant.setText("D");
		mImportant.setTextColor(Color.parseColor(UserController
				.getInstance(mContext).getUserSettings().getReaderFont()));
		mImportant.setTextSize(20);
	}

	/**
	 * Each branch first updates mFilter_by through selectNotes or selectHighlights, then
	 * re-filters the list and refreshes the badges with the new mode.
	 */
	public void onClick(View v) {

		if (v.getId() == mBtnnotes.getId()) {
			
			mMydatatitle.setText(getResources().getString(R.string.epub_enterprise_my_notes));
			selectNotes();
			filterData(mFilter_by);
			getTheCountOfSharedWithMe(mFilter_by);
			getTheCountsOfMyData(mFilter_by);
		} else if (v.getId() == mBtnhighlight.getId()) {
			mMydatatitle.setText(getResources().getString(R.string.epub_enterprise_my_highlights));
			selectHighlights();
			filterData(mFilter_by);
			getTheCountOfSharedWithMe(mFilter_by);
			getTheCountsOfMyData(mFilter_by);
		} else if (v.getId() == mImportant.getId()) {
			if (isImpSelected == true) {
				isImpSelected = false;
				mImportant.setTextColor(Color.parseColor(UserController
						.getInstance(mContext).getUserSettings().getReaderFont()));
				filterData(mFilter_by);
				getTheCountsOfMyData(mFilter_by);
			} 

			else {
				isImpSelected = true;
				mImportant
						.setTextColor(getResources().getColor(R.color.ugcdata_important_select));
				filterData(mFilter_by);
				getTheCountsOfMyData(mFilter_by);
			}
		}

	}

	/**
	 * Re-enables the important toggle only when the own-data tab is active, then shows or hides
	 * the shared container depending on the share setting.
	 */
	public void deSelectAllTabs() {
		
		
		if (mIsSharedWithMe == false) {
			
			mImportant.setEnabled(true);
		}

		if (GlobalDataHolder.getInstance().getUserSettings()
				.getIsUgcShareEnabled() == false) {
			hideAllSharedLayout();
		} else {
			showAllSharedLayout();

		}

	}

	

	private void selectSortByPage() {
		isSortByPage = true;

	}

	/**
	 * Gives the notes button the filled accent style and the highlights button the outlined style;
	 * selectHighlights does the inverse. The resulting mFilter_by string is what filterData and
	 * the count methods match against.
	 */
	private void selectNotes() {
		mBtnnotes.setTextColor(Color.parseColor(UserController
				.getInstance(getContext()).getUserSettings()
				.get_reader_default_panel_background()));
		mBtnhighlight.setTextColor(Color.parseColor(UserController
				.getInstance(mContext).getUserSettings()
				.get_reader_icon_color()));
		mBtnnotes.setBackgroundDrawable(Util.getRectAngleDrawable(
				Color.parseColor(UserController.getInstance(mContext)
						.getUserSettings().get_reader_icon_color()),
				new float[] { 2, 2, 0, 0, 0, 0, 2, 2 },
				2, Color.parseColor(UserController
						.getInstance(mContext).getUserSettings()
						.get_reader_icon_color())));
		mBtnhighlight.setBackgroundDrawable(Util.getRectAngleDrawable(
				Color.parseColor(UserController.getInstance(getContext())
						.getUserSettings()
						.get_reader_default_panel_background()),
				new float[] { 0, 0, 2, 2, 2, 2, 0, 0 },
				2, Color.parseColor(UserController
						.getInstance(mContext).getUserSettings()
						.get_reader_icon_color())));

		mFilter_by = "notes";

	}

	private void selectHighlights() {
		mBtnnotes.setTextColor(Color.parseColor(UserController
				.getInstance(mContext).getUserSettings()
				.get_reader_icon_color()));
		mBtnhighlight.setTextColor(Color.parseColor(UserController
				.getInstance(getContext()).getUserSettings()
				.get_reader_default_panel_background()));

		mBtnnotes.setBackgroundDrawable(Util.getRectAngleDrawable(
				Color.parseColor(UserController.getInstance(getContext())
						.getUserSettings()
						.get_reader_default_panel_background()),
				new float[] { 2, 2, 0, 0, 0, 0, 2, 2 },
				2, Color.parseColor(UserController
						.getInstance(mContext).getUserSettings()
						.get_reader_icon_color())));
		mBtnhighlight.setBackgroundDrawable(Util.getRectAngleDrawable(
				Color.parseColor(UserController.getInstance(mContext)
						.getUserSettings().get_reader_icon_color()),
				new float[] { 0, 0, 2, 2, 2, 2, 0, 0 },
				2, Color.parseColor(UserController
						.getInstance(mContext).getUserSettings()
						.get_reader_icon_color())));
		mFilter_by = "highlights";

	}

	/**
	 * Switches to own-data mode: the important toggle becomes usable, filterBy becomes 100, and
	 * the own badge is drawn in the accent colour while the shared badge uses the panel colour.
	 */
	private void selectAllData() {
		
		mImportant.setEnabled(true);
		mIsSharedWithMe = false;
		filterBy = 100;
		mMydatatitle.setTextColor(Color.parseColor(UserController.getInstance(mContext)
				.getUserSettings().get_reader_icon_color()));
		mMydatacount.setTextColor(Color.WHITE);
		mMydatacount.setBackgroundDrawable(
				Util.getRectAngleDrawable(Color.parseColor(UserController.getInstance(mContext)
						.getUserSettings().get_reader_icon_color()), new float[]{8,8,8,8,8,8,8,8},
								2, Color.parseColor(UserController.getInstance(mContext)
										.getUserSettings().get_reader_icon_color())));
		mSharedwithmetitle.setTextColor(Color.parseColor(UserController.getInstance(mContext)
				.getUserSettings().get_reader_default_panel_color()));
		mSharedwithmecount.setTextColor(Color.WHITE);
		mSharedwithmecount.setBackgroundDrawable(
				Util.getRectAngleDrawable(Color.parseColor(UserController.getInstance(mContext)
						.getUserSettings().get_reader_default_panel_color()), new float[]{8,8,8,8,8,8,8,8},
								2, Color.parseColor(UserController.getInstance(mContext)
										.getUserSettings().get_reader_default_panel_color())));


	}



	/**
	 * Switches to shared mode: important is disabled and cleared so the filter ignores it,
	 * filterBy becomes 200, and the badge colours swap relative to selectAllData.
	 */
	private void selectSharedWithMe() {
		
		mImportant.setEnabled(false);
		
		isImpSelected = false;
		mIsSharedWithMe = true;
		mImportant.setTextColor(Color.parseColor(UserController
				.getInstance(mContext).getUserSettings().getReaderFont()));

		filterBy = 200;

		
		mSharedwithmetitle.setTextColor(Color.parseColor(UserController.getInstance(mContext)
				.getUserSettings().get_reader_icon_color()));
		mSharedwithmecount.setTextColor(Color.parseColor(UserController.getInstance(mContext)
				.getUserSettings().get_reader_icon_color()));
		mSharedwithmecount.setBackgroundDrawable(
				Util.getRectAngleDrawable(Color.TRANSPARENT, new float[]{8,8,8,8,8,8,8,8},
						2, Color.parseColor(UserController.getInstance(mContext)
								.getUserSettings().get_reader_icon_color())));
		mSharedwithmetitle.setTextColor(Color.parseColor(UserController.getInstance(mContext)
				.getUserSettings().get_reader_icon_color()));
		mSharedwithmecount.setTextColor(Color.WHITE);
		mSharedwithmecount.setBackgroundDrawable(
				Util.getRectAngleDrawable(Color.parseColor(UserController.getInstance(mContext)
						.getUserSettings().get_reader_icon_color()), new float[]{8,8,8,8,8,8,8,8},
								2, Color.parseColor(UserController.getInstance(mContext)
										.getUserSettings().get_reader_icon_color())));

		
		mMydatatitle.setTextColor(Color.parseColor(UserController.getInstance(mContext)
				.getUserSettings().get_reader_default_panel_color()));
		mMydatacount.setTextColor(Color.WHITE);
		mMydatacount.setBackgroundDrawable(
				Util.getRectAngleDrawable(Color.parseColor(UserController.getInstance(mContext)
						.getUserSettings().get_reader_default_panel_color()), new float[]{8,8,8,8,8,8,8,8},
								2, Color.parseColor(UserController.getInstance(mContext)
										.getUserSettings().get_reader_default_panel_color())));

	}



	@Override
	public void onTaskCompleted(ArrayList<HighlightVO> list) {

		// The list reference is kept as is, not copied, and becomes the source for every later
		// count.
		alldatalist = list;
		
		
	
		
		if (mDataFilter == null) {
			mDataFilter = new DataFilter();
		}

		mDataFilter.setData(alldatalist, mContext);
		
		
		
		enableAllViews(); // all view is enabled when mUgcdata.excutue() is completed
		
		refreshData(list);
		
		// Type 301 calls filterData once for each non-null item. This sends the current mode to
		// DataFilter, whose onFilteringCompleted then replaces the list that refreshData just
		// built.
		filterListData(list,301);
		
		// Counting with mFilter_by keeps the counts in step with the selected button.
		getTheCountOfSharedWithMe(mFilter_by);
		getTheCountsOfMyData(mFilter_by);
		
		
	}

	/**
	 * Puts the status "n" items (accept or reject) first and the status "y" items (action taken)
	 * after them in one list. The first count tells the adapter how many leading rows are of the
	 * accept-or-reject kind. For example, 2 "n" items and 3 "y" items give 5 rows, with rows 0 and
	 * 1 as accept or reject.
	 */
	public void refreshData(ArrayList<HighlightVO> list) {

		// accept or reject data filter alldata list
		
		mLstNewNoteShare.setVisibility(View.VISIBLE);
		
		ArrayList<HighlightVO> mNotelist = filterListData(list,
				202);
		
		int acceptRejectdatacount = mNotelist.size();
		
		// take action data filter alldata list
		
		ArrayList<HighlightVO> mTakeActionlist = filterListData(list,
				201);
	
		// action taken all data along with accept or reject data
		mNotelist.addAll(mNotelist.size(), mTakeActionlist); // mNotelist contains all take action data and accept reject data
		

		if (!mNotelist.isEmpty()) {

			if (mNotenotifyadapter == null) {
				mNotenotifyadapter = new UGCAndNoteNotificationAdapter(mContext);
				mNotenotifyadapter.setUgcHolderInstance(mUgcHolder);
				mNotenotifyadapter.setData(mNotelist, acceptRejectdatacount); // adapter first row is note acceptorreject and then takeaction data
				mLstNewNoteShare.setAdapter(mNotenotifyadapter);
			} else {
				mNotenotifyadapter.setData(mNotelist, acceptRejectdatacount);
				mNotenotifyadapter.notifyDataSetChanged();
			}
		} else {

			if (mNotenotifyadapter != null) {
				mNotenotifyadapter.setData(mNotelist, 0);
				mNotenotifyadapter.notifyDataSetChanged();
			}

			// The empty message shows only when there is also no pending shared note count; every
			// branch below sets the same no-data string.
			if (GlobalDataHolder.getInstance().getSharedNewNoteCount() == 0) {
				mTxtmessage.setVisibility(View.VISIBLE);
			}
			
			// These comparisons check reference identity. They match because mFilter_by is only
			// ever assigned the string literals in selectNotes and selectHighlights, and Java
			// interns literals.
			if (mFilter_by == "all") {
				if (filterBy == 200 )
					mTxtmessage.setText(getResources().getString(R.string.epub_alert_no_data));
				else
					mTxtmessage.setText(getResources().getString(R.string.epub_alert_no_data));
			} else if (mFilter_by == "notes") {
				if (filterBy == 200)
					mTxtmessage.setText(getResources().getString(R.string.epub_alert_no_data));
				else
					mTxtmessage.setText(getResources().getString(R.string.epub_alert_no_data));
			} else if (mFilter_by == "highlights") {
				if (filterBy == 200 )
					mTxtmessage.setText(getResources().getString(R.string.epub_alert_no_data));
				else
					mTxtmessage.setText(getResources().getString(R.string.epub_alert_no_data));
			}

		}

	}

	private void jumpTopage(HighlightVO HighlightVO) {
		GlobalDataHolder.getInstance().navigate(HighlightVO);

	}

	/**
	 * The list item at the clicked position is navigated to after the hosting Activity has been
	 * asked to finish. The context must therefore be an Activity, or the cast fails.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		

		UGCAndNoteNotificationAdapter adapter = (UGCAndNoteNotificationAdapter) arg0
				.getAdapter();

		((Activity) getContext()).finish();

		HighlightVO mVO = null;

		mVO = (HighlightVO) adapter.getData().get(arg2);

		jumpTopage(mVO);

	}

	/**
	 * Converts a "yyyy-MM-dd HH:mm:ss" timestamp into twelve-hour time followed by day, short
	 * month name and year. On a ParseException the stack trace is printed and an empty string is
	 * returned.
	 */
	public String getDisplayFormatOfDate(String date) {
		String dispFormatDate = "";
		SimpleDateFormat inputDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat outPutDateFormat = new SimpleDateFormat(
				"hh:mm a dd MMM yyyy");
		try {
			Date temp = inputDateFormat.parse(date);
			dispFormatDate = outPutDateFormat.format(temp).toString();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dispFormatDate;
	}

	/**
	 * Pushes the current important flag and filterBy mode into DataFilter, then filters by the
	 * notes or highlights string. The result comes back asynchronously or directly through
	 * onFilteringCompleted.
	 */
	private void filterData(String mFilterblockCriteria) {
		try {
			
			mTxtmessage.setVisibility(View.GONE);
			mDataFilter.setlistner(this);
			mDataFilter.setImpSelected(isImpSelected);
			mDataFilter.setFilterBy(filterBy);
			mDataFilter.filter(mFilterblockCriteria);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	public void onFilteringCompleted(ArrayList<HighlightVO> results) {
		currList = results;
		
		refreshData(results);
	}

	/**
	 * Returns the non-null items whose action-taken status is "y" for type 201 or "n" for type
	 * 202, matching case-insensitively, and sorted by HighlightVO's natural order. Type 301 builds
	 * nothing and returns an empty list after triggering filterData.
	 */
	private ArrayList<HighlightVO> filterListData(
			ArrayList<HighlightVO> mAllListData, int filterType) {
		ArrayList<HighlightVO> mNoteHighlightVOList = new ArrayList<HighlightVO>();
		for (int i = 0; i < mAllListData.size(); i++) {
			HighlightVO mUserHighlightVO = mAllListData.get(i);
			if (mUserHighlightVO != null) {
				if (filterType == 201) {
					if (mUserHighlightVO.getActionTakenStatus() != null
							&& mUserHighlightVO.getActionTakenStatus()
									.equalsIgnoreCase("y")) {
						mNoteHighlightVOList.add(mUserHighlightVO);
					}

				}

				else if (filterType == 202) {
					if (mUserHighlightVO.getActionTakenStatus() != null
							&& mUserHighlightVO.getActionTakenStatus()
									.equalsIgnoreCase("n")) {
						mNoteHighlightVOList.add(mUserHighlightVO);
					}

				}else if(filterType == 301) {
					filterData(mFilter_by);
				}
			}
		}
		Collections.sort(mNoteHighlightVOList); // sorts the list by the HighlightVO comparison order
		return mNoteHighlightVOList;
	}

	@Override
	public void enableButtons() {

	}

	@Override
	public void disableButtons() {

	}

	private void hideAllSharedLayout() {

		
	}

	private void showAllSharedLayout() {
		mAllSharedContainer.setVisibility(View.VISIBLE);

	}

	/**
	 * The listener is detached before cancelling, so a task that still finishes cannot call
	 * onTaskCompleted on this destroyed view. Tasks already finished are left alone.
	 */
	public void destroy() {

		if (mUgcdata != null
				&& (mUgcdata.getStatus() == AsyncTask.Status.PENDING || mUgcdata
						.getStatus() == AsyncTask.Status.RUNNING)) {
			mUgcdata.settaskCompleteListner(null);
			mUgcdata.cancel(true);
			mUgcdata = null;
		}

		mNotenotifyadapter = null;
		
	}



	/**
	 * Resets every indicator to the white drawable and standard height, paints the current one
	 * with the accent bar, records the tab in lastTab, and switches mode and counts before
	 * re-filtering.
	 */
	@Override
	public void onTabChanged(String tabId) {
		
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
			mTabHost.getTabWidget().getChildAt(i)
					.setBackgroundDrawable(mUnSelectedDrawable);

			mTabHost.getTabWidget()
					.getChildAt(i)
					.getLayoutParams()
					.height = (int) (mContext.getResources().getDimension(
					R.dimen.tab_hight));
		}
		
		
		
		mTabHost.getTabWidget()
				.getChildAt(mTabHost.getCurrentTab())
				.setBackgroundDrawable(mSelectedDrawable);

		
		// TAB_MY_DATA is matched ignoring case and TAB_SHARED_DATA exactly. With identical labels
		// the own-data branch would win.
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
		filterData(mFilter_by);
	
	}

	/**
	 * Assigned once in the constructor and shared by updateTab and onTabChanged to mark which tab
	 * indicator is current.
	 */
	Drawable mSelectedDrawable ;
	Drawable mUnSelectedDrawable;
	private String mFilter_by = "notes";
	private String lastTab = "";

	/**
	 * Chooses tab 0 or 1 from lastTab and marks it. If lastTab names the shared tab but that tab
	 * was not added, the index is out of range and the current tab stays at 0.
	 */
	private void updateTab() {
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
			mTabHost.getTabWidget().getChildAt(i)
					.setBackgroundDrawable(mUnSelectedDrawable);

			mTabHost.getTabWidget()
					.getChildAt(i)
					.getLayoutParams()
					.height = (int) (mContext.getResources().getDimension(
					R.dimen.tab_hight));
		}
		
		if(lastTab.equalsIgnoreCase(TAB_MY_DATA)) {
			
			mTabHost.setCurrentTab(0);
			
		} else if(lastTab.equalsIgnoreCase(TAB_SHARED_DATA)) {
			
			mTabHost.setCurrentTab(1);
		}
		
		mTabHost.getTabWidget()
		.getChildAt(mTabHost.getCurrentTab())
		.setBackgroundDrawable(mSelectedDrawable);

		
	}
	

	
	
	//if no. of count is single then it draws appropriate circle
	
	public void getTheCountsOfMyData(String string) {
		// Counts the items that have action status "y" and were created by the logged-in user,
		// compared by user ID. For notes the item needs non-empty note data; for highlights its
		// note data must be exactly "", so a null note is counted in neither. With important on,
		// only important items count.
		int count1 = 0;
		if(string.equalsIgnoreCase("notes")) {
			
			ArrayList<HighlightVO> noteList = new ArrayList<HighlightVO>();

			for (int j = 0; j < alldatalist.size(); j++) {

				HighlightVO allUgcVO = alldatalist.get(j);

				if (allUgcVO != null && TextUtils.isEmpty(allUgcVO.getNoteData()) == false && "y".equalsIgnoreCase(allUgcVO.getActionTakenStatus())) { // Notes data filter from all list
					
					if (isImpSelected) {

						if (allUgcVO != null && allUgcVO.getIsImportant()) {
							boolean isEditEnabled = false;
							if (allUgcVO.getCreatedByUserVO().getUserID() == GlobalDataHolder
									.getInstance().getUserVO().getUserID()) { // if sharing againt this data done by logged in user

								isEditEnabled = true;

							}
							if(isEditEnabled)
								count1++;
						}
					} else {
						
						boolean isEditEnabled = false;
						if (allUgcVO.getCreatedByUserVO().getUserID() == GlobalDataHolder
								.getInstance().getUserVO().getUserID()) { // if sharing againt this data done by logged in user

							isEditEnabled = true;

						}
						if(isEditEnabled)
							count1++;
					}

				}
			}
			
		} else if(string.equalsIgnoreCase("highlights")) {
				
				ArrayList<HighlightVO> noteList = new ArrayList<HighlightVO>();

				for (int j = 0; j < alldatalist.size(); j++) {

					HighlightVO allUgcVO = alldatalist.get(j);

					if (allUgcVO != null && allUgcVO.getNoteData() != null && allUgcVO.getNoteData().equals("") && "y".equalsIgnoreCase(allUgcVO.getActionTakenStatus())) { // Highlights data filter from all list
						
						

						if (isImpSelected) {

							if (allUgcVO != null && allUgcVO.getIsImportant()) {
								boolean isEditEnabled = false;
								if (allUgcVO.getCreatedByUserVO().getUserID() == GlobalDataHolder
										.getInstance().getUserVO().getUserID()) { // if sharing againt this data done by logged in user

									isEditEnabled = true;

								}
								if(isEditEnabled)
									count1++;
							}
						} else {

							boolean isEditEnabled = false;
							if (allUgcVO.getCreatedByUserVO().getUserID() == GlobalDataHolder
									.getInstance().getUserVO().getUserID()) { // if sharing againt this data done by logged in user

								isEditEnabled = true;

							}
							if(isEditEnabled)
								count1++;
						}

					}
				}
			
				
			}
		
		// Single-digit counts get 10 pixels of side padding so the rounded badge looks round. The
		// padding is not reset when the count reaches 10 or more.
		if(count1 < 10)
			mMydatacount.setPadding(10, 0, 10, 0);
			
		mMydatacount.setText(Integer.toString(count1));
		
	}

	
	
	/**
	 * Mirrors getTheCountsOfMyData but counts items created by anyone other than the logged-in
	 * user and ignores the important flag. For example, 4 "y" notes with 1 created by the user
	 * give 3 here and 1 in the own badge.
	 */
	public void getTheCountOfSharedWithMe(String string) {
		
		int count = 0;
		if(string.equalsIgnoreCase("notes")) {
			
			ArrayList<HighlightVO> noteList = new ArrayList<HighlightVO>();

			for (int j = 0; j < alldatalist.size(); j++) {

				HighlightVO allUgcVO = alldatalist.get(j);

				if (allUgcVO != null && TextUtils.isEmpty(allUgcVO.getNoteData()) == false && "y".equalsIgnoreCase(allUgcVO.getActionTakenStatus())) { // Notes data filter from all list

					boolean isEditEnabled = false;
					if (allUgcVO.getCreatedByUserVO().getUserID() == GlobalDataHolder
							.getInstance().getUserVO().getUserID()) { // if sharing againt this data done by
																	// logged in user
						isEditEnabled = true;
					}
					if(!isEditEnabled) {
						count++;
					}
					

				}
			}
			
		} else if(string.equalsIgnoreCase("highlights")) {
				
				ArrayList<HighlightVO> noteList = new ArrayList<HighlightVO>();

				for (int j = 0; j < alldatalist.size(); j++) {

					HighlightVO allUgcVO = alldatalist.get(j);

					if (allUgcVO != null && allUgcVO.getNoteData() != null && allUgcVO.getNoteData().equals("") && "y".equalsIgnoreCase(allUgcVO.getActionTakenStatus())) { // Highlights data filter from all list

						boolean isEditEnabled = false;
						if (allUgcVO.getCreatedByUserVO().getUserID() == GlobalDataHolder
								.getInstance().getUserVO().getUserID()) { // if sharing againt this data done by
																		// logged in user

							isEditEnabled = true;

						}
						if(!isEditEnabled) {
							count++;
						}
					}
				}
			
				
			}
			mSharedwithmecount.setText(Integer.toString(count));
		
		
		
		
		
	}
	
	/**
	 * Tab background that draws a coloured strip of areaHeight pixels along the bottom edge over a
	 * white remainder.
	 */
	public class ColorBarDrawable extends Drawable {

		private int themeColors;
		private int areaHeight;

		public ColorBarDrawable(int themeColors, int areaHeight) {
			super();
			this.themeColors = themeColors;
			this.areaHeight = areaHeight;
		}

		@Override
		public void draw(Canvas canvas) {

			// Draws in coordinates relative to the canvas origin, using only the width and height
			// of the bounds.
			Rect bounds = getBounds();

			int width = bounds.right - bounds.left;
			int height = bounds.bottom - bounds.top;

			Paint bg = new Paint();
			bg.setColor(themeColors);
			canvas.drawRect(0, 0, width, height, bg);
			bg.setColor(Color.WHITE);
			// White covers everything except the bottom strip. For a height of 48 and an
			// areaHeight of 6, rows 0 to 41 turn white and rows 42 to 47 keep themeColors. With an
			// areaHeight of 0 the whole area is white.
			canvas.drawRect(0, 0, width, height - areaHeight, bg);

		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

		@Override
		public int getOpacity() {
			// Reported as opaque because both rectangles fully cover the bounds; alpha and colour
			// filters are ignored.
			return PixelFormat.OPAQUE;
		}

	}
}
