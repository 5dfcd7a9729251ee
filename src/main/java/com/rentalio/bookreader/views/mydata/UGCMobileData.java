/*
 * Shows the reader's user-generated notes and highlights in a two-tab panel: one tab for the
 * user's own items and one for items shared with them. The constructor builds themed tabs and
 * buttons and then calls initdata, which starts a GetUGCDataAsync load. When the load finishes,
 * onTaskCompleted stores the full list, hands it to a DataFilter and refreshes the list and the
 * tab counts. After that, tab changes and button clicks only update the shared filter state
 * (mFilter_by, filterBy, isImpSelected). They then refilter through DataFilter, whose callback
 * onFilteringCompleted redraws the list.
 */
package com.rentalio.bookreader.views.mydata;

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
import android.view.Gravity;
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

/**
 * Acts as its own listener for buttons, list item clicks, tab changes, the async load and the
 * filter, so every callback reads and writes the same fields below.
 */
public class UGCMobileData extends UGCBaseData  implements IDestroyable, View.OnClickListener, UGCDataAsynCompleteListener,
	AdapterView.OnItemClickListener, DataFilter.FilterListener, TabHost.OnTabChangeListener { 
	
	private TextView mMydatatitle;
	private TextView mMydatacount;
	private TextView mSharedwithmetitle;
	private TextView mSharedwithmecount;
	
	private RelativeLayout mMainController;
	
	private TextView mImportant;
	private LinearLayout mAllSharedContainer;
	
	private ListView mLstugclistdata;  
	
	private ListView mLstNewNoteShare; 
	@SuppressWarnings("unused")
	private View mViewNoteNotificationDivider; 
	private TextView mTxtmessage ; 
	private Button mBtnhighlight;
	private Button mBtnnotes; 
	
	/**
	 * Adds the important flag to the my-data filter and count; selectSharedWithMe and initdata
	 * reset it to false.
	 */
	boolean isImpSelected = false; 
	
	private View mMydataview;
	private View mSharedwithmeview;
	
	private NoteNotificationlistAdapter mNotenotifyadapter; 
	
	private TabHost mTabHost;
	private ProgressBar mProgDataLaoding;
	private Context mContext;
	private UGCMobileDataFragment mUgcHolder;
	private LayoutInflater mLayoutinfilater; 
	
	/**
	 * Only the most recent load task is kept; initdata detaches and cancels the previous one
	 * before starting another.
	 */
	private GetUGCDataAsync mUgcdata; 
	
	private String UGCPath = "";
	
	private UGClistAdapter mAdapter;
	
	/**
	 * Holds the unfiltered result of the last load; both count methods scan it on every call, so
	 * counts are 0 until the first load completes.
	 */
	private ArrayList<HighlightVO> alldatalist = new ArrayList<HighlightVO>();
	private ArrayList<HighlightVO> currList = new ArrayList<HighlightVO>();
	
	private View mView;
	private View mUnderline;   
	
	Drawable mSelectedDrawable;
	Drawable mUnSelectedDrawable;
	
	private boolean isSortByPage = true;
	
	private DataFilter mDataFilter;
	/**
	 * Holds 100 for the my-data tab and 200 for the shared tab; it is passed to DataFilter and
	 * also decides the empty-message branch in refreshData.
	 */
	private int filterBy;
	
	private boolean mIsSharedWithMe = false;
	
	/**
	 * These strings double as tab tags, so onTabChanged and updateTab identify tabs by comparing
	 * the tag with them; initialising them here works because field initialisers run after
	 * super(parent) has set up the view.
	 */
	private final String TAB_MY_DATA = getResources().getString(R.string.ugc_mobile_tab_my_data);
	private final String TAB_SHARED_DATA = getResources().getString(R.string.ugc_mobile_tab_shared_with_me);

	/**
	 * Holds the current content key, "notes" or "highlights", which is passed to DataFilter.filter
	 * and to both count methods; a key that matches neither branch of the count methods gives a
	 * count of 0.
	 */
	private String mFilter_by = "notes";
	/**
	 * Remembers which tab was chosen, so that a reload through update() restores that tab instead
	 * of jumping back to my data.
	 */
	private String lastTab = "";
	
	/**
	 * Builds every view before initdata runs, because initdata, setUpTabHost and the select
	 * methods all touch these fields; the colours come from the user's settings strings, which
	 * Color.parseColor turns into ints.
	 */
	public UGCMobileData(Context parent) {
		super(parent);
		mContext = parent;
		mLayoutinfilater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		
		// Passing this as the root attaches the layout to this view, so the findViewById calls
		// below can also search this view directly.
		mView = mLayoutinfilater.inflate(R.layout.ugc_mobile_tab_view, this); 
		mView.setBackgroundColor(Color.TRANSPARENT);
		
		initTabView(); 
		
		mMainController = (RelativeLayout) findViewById(R.id.ugcMainLayoutID);
		mMainController.setBackgroundColor(Color.WHITE);
		mUnderline =( View)findViewById(R.id.underline);

		mUnderline.setBackgroundColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_tab_color()) );
		
		mSelectedDrawable = new ColorBarDrawable(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_tab_color()), (int) mContext.getResources().getDimension(R.dimen.selected_tab_height));
		mUnSelectedDrawable = new ColorBarDrawable(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_tab_background()), 0);
		
		mTabHost = (TabHost) mView.findViewById(R.id.ugctab);
		mTabHost.setBackgroundColor(Color.WHITE);
		
		mBtnhighlight = (Button)mView.findViewById(R.id.btnHighlight);
		mBtnnotes = (Button)mView.findViewById(R.id.btnNote);   
		// When this resource flag is true, the panel shows highlights only: the notes button is
		// hidden and the highlight button is stretched to the full width.
		if(this.getResources().getBoolean(R.bool.is_FrontierMyanmar)) {
			mBtnnotes.setVisibility(View.GONE);
			mBtnhighlight.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		mBtnnotes.setAllCaps(false);
		mBtnnotes.setTextColor(Color.parseColor( UserController.getInstance(getContext()).getUserSettings().get_reader_default_panel_background()));
		mBtnnotes.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor( UserController.getInstance(getContext()).getUserSettings().get_reader_tab_color()),new float[]{2F,2F,0,0,0,0,2, 2},2,Color.parseColor( UserController.getInstance(getContext()).getUserSettings().get_reader_tab_color())));
		mBtnhighlight.setAllCaps(false);
		mBtnhighlight.setTextColor(Color.parseColor( UserController.getInstance(getContext()).getUserSettings().get_reader_tab_color()));
		mBtnhighlight.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor( UserController.getInstance(getContext()).getUserSettings().get_reader_default_panel_background()),new float[]{0,0,0,0,0,0,0, 0},2,Color.parseColor( UserController.getInstance(getContext()).getUserSettings().get_reader_tab_color())));  
		
		mImportant = (TextView)mView.findViewById(R.id.important);
		
		mBtnnotes.setOnClickListener(this);
		mBtnhighlight.setOnClickListener(this);
		mImportant.setOnClickListener(this);
		
		
		mLstNewNoteShare = (ListView)mView.findViewById(R.id.lstNoteshareAcceptReject);  
		mLstNewNoteShare.setOnItemClickListener(this);
		
		
		mTxtmessage = (TextView) mView.findViewById(R.id.txtmessage);
		mTxtmessage.setBackgroundColor(Color.TRANSPARENT);
		mTxtmessage.setTextColor(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().getReaderFont()));
		mTxtmessage.setVisibility(View.GONE);
		
		mProgDataLaoding = (ProgressBar) mView.findViewById(R.id.progLoading);
		mAllSharedContainer = (LinearLayout) mView.findViewById(R.id.allSharedllID);
		
		// Must be set before initdata, which uses it to pick the starting tab state.
		lastTab = TAB_MY_DATA;
		setUpIconFonts();		
		initdata(false);
		
		if(this.getResources().getBoolean(R.bool.show_highlight_search)){
			applySetting();
		}
	}

	@Override
	public void setUGCHolder(UGCBaseDataFragment holder) {
		mUgcHolder = (UGCMobileDataFragment)holder;
	}
	
	private void initTabView() {
		
		mMydataview = mLayoutinfilater.inflate(R.layout.tab_mobile_view, null);
		mMydataview.setBackgroundColor(Color.WHITE);
		
		mMydatatitle = (TextView) mMydataview.findViewById(R.id.title);
		mMydatacount = (TextView) mMydataview.findViewById(R.id.count);
		
		if(this.getResources().getBoolean(R.bool.is_FrontierMyanmar)) {
			mMydatatitle.setText(getResources().getString(R.string.enterprise_my_highlights));
		}else {
			mMydatatitle.setText(getResources().getString(R.string.enterprise_my_notes));			
		}
		mMydatacount.setText("0");
		mMydatatitle.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_tab_color()));
		mMydatacount.setTextColor(Color.WHITE);
		
		mSharedwithmeview =  mLayoutinfilater.inflate(R.layout.tab_mobile_view, null);
		mSharedwithmeview.setBackgroundColor(Color.WHITE);
		
		mSharedwithmetitle = (TextView) mSharedwithmeview.findViewById(R.id.title);
		mSharedwithmecount = (TextView) mSharedwithmeview.findViewById(R.id.count);
		
		mSharedwithmetitle.setText(getResources().getString(R.string.ugc_mobile_tab_shared_with_me));
		mSharedwithmecount.setText("0");
		mSharedwithmecount.setTextColor(Color.WHITE);
		mSharedwithmetitle.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_default_panel_color()));
	}
	
	/**
	 * Rebuilds the tabs from scratch on every load; the listener is removed before clearAllTabs
	 * and added back only after updateTab, so neither clearing nor selecting the initial tab
	 * triggers onTabChanged and a refilter before data exists.
	 */
	public void setUpTabHost() {
		if (mTabHost.getTabContentView() != null){
			mTabHost.setOnTabChangedListener(null);
			mTabHost.clearAllTabs();
		}
		
		mTabHost.setup();
		
		mTabHost.addTab(mTabHost.newTabSpec(TAB_MY_DATA).setIndicator(mMydataview).setContent(new TabContentFactory()));
		// The shared tab exists only for books associated with a class and when the
		// highlights-only flag is off, so the tab widget can hold one or two children.
		if(GlobalDataManager.getInstance().getLocalBookData().IsClassAssociated() && !this.getResources().getBoolean(R.bool.is_FrontierMyanmar)) {
			mTabHost.addTab(mTabHost.newTabSpec(TAB_SHARED_DATA).setIndicator(mSharedwithmeview).setContent(new TabContentFactory()));
		}
		
		mTabHost.getTabWidget().setDividerDrawable(null);
		
		updateTab();
		mTabHost.setOnTabChangedListener(this);
	}
	
	private void applySetting() {
	
		if (!UserController.getInstance(getContext()).getUserSettings().getIsUgcShareEnabled()) {
		}
	}
	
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
	 * Resets the panel to its starting state and starts a fresh load; the result comes back
	 * asynchronously through onTaskCompleted, so nothing here may rely on alldatalist yet.
	 */
	private void initdata(boolean isUpdate) {  
		if(this.getResources().getBoolean(R.bool.is_FrontierMyanmar)) {
			mFilter_by = "highlights";
			selectHighlightsForFM();
		}else {
			mFilter_by = "notes";
			selectNotes();
			mMydatatitle.setText(getResources().getString(R.string.enterprise_my_notes));
		}
		setUpTabHost();
		selectSortByPage();
		
		// Restores the previously chosen tab's styling and filterBy; an unknown lastTab falls back
		// to my data.
		if(lastTab.equalsIgnoreCase(TAB_MY_DATA)) {
			selectAllData();			
		}else if(lastTab.equalsIgnoreCase(TAB_SHARED_DATA)) {
			selectSharedWithMe();
		}else {
			selectAllData();
		}
		
		deSelectAllTabs();

		isImpSelected = false;
		mImportant.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().getReaderFont()));
		 
		// Clearing the listener before cancelling prevents a stale task from calling
		// onTaskCompleted and overwriting newer data.
		if(mUgcdata != null) {
			mUgcdata.settaskCompleteListner(null);
			mUgcdata.cancel(true);
		}
		mUgcdata = new GetUGCDataAsync();
		mUgcdata.settaskCompleteListner(this);
		mTxtmessage.setVisibility(View.GONE);
		mUgcdata.setUGCData(mContext);   
		mUgcdata.setImpSelected(isImpSelected); 
		mAllSharedContainer.setSelected(true);
		// The user's display name is the task's only parameter; running on the shared pool keeps
		// loading off the UI thread.
		mUgcdata.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR,UserController.getInstance(mContext).getUserVO().getDisplayName());  
	}  
	
	/**
	 * Highlights-only variant of selectNotes/selectHighlights: the single remaining button is
	 * always drawn as selected.
	 */
	private void selectHighlightsForFM() {
		mBtnnotes.setVisibility(View.GONE);
		mBtnhighlight.setTextColor(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().get_reader_tab_background()));	

		mBtnhighlight.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor( UserController.getInstance(getContext()).getUserSettings().get_reader_tab_color()),new float[]{0,0,0,0,0,0,0, 0},2,Color.parseColor( UserController.getInstance(getContext()).getUserSettings().get_reader_tab_color())));  
		mFilter_by = "highlights";
	}
	
	
	@Override
	public void disableAllViews() {
		mProgDataLaoding.setVisibility(View.VISIBLE);
		for(int i=0; i<mTabHost.getTabWidget().getChildCount(); i++) {
			mTabHost.getTabWidget().getChildAt(i).setEnabled(false); 
		}
	}
	
	@Override
	public void enableAllViews() {
		mProgDataLaoding.setVisibility(View.INVISIBLE);
		for(int i=0; i<mTabHost.getTabWidget().getChildCount(); i++) {
			mTabHost.getTabWidget().getChildAt(i).setEnabled(true);
		}
	}
	
	@Override
	public void enableButtons()
	{
	}
	
	@Override
	public void disableButtons()
	{
	}
	
	/**
	 * Draws the important toggle as a single glyph from the app's icon font; selection is shown
	 * only by its text colour.
	 */
	private void setUpIconFonts()
	{  
		Typeface typeFace = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_font_file_name));
		mImportant.setTypeface(typeFace);
		mImportant.setAllCaps(false);
		mImportant.setText("D");
		mImportant.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().getReaderFont()));
		mImportant.setTextSize(20F);
	}
	
	@Override
	public void onClick(View v) {
		
		if(v.getId() == mBtnnotes.getId()) {
			mMydatatitle.setText(getResources().getString(R.string.enterprise_my_notes));
			selectNotes();
			filterData(mFilter_by);
			getTheCountOfSharedWithMe(mFilter_by);
			getTheCountsOfMyData(mFilter_by);
		}else if(v.getId() == mBtnhighlight.getId()) {
			mMydatatitle.setText(getResources().getString(R.string.enterprise_my_highlights));
			selectHighlights();
			filterData(mFilter_by);
			getTheCountOfSharedWithMe(mFilter_by);
			getTheCountsOfMyData(mFilter_by);
		}else if(v.getId() == mImportant.getId()) { 
			// Toggling important only recounts my data, because the shared count never checks the
			// important flag.
			if(isImpSelected) {
				isImpSelected = false;
				mImportant.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().getReaderFont()));
				filterData(mFilter_by);
				getTheCountsOfMyData(mFilter_by);
			}else {
				isImpSelected = true;
				mImportant.setTextColor(getResources().getColor(R.color.ugcdata_important_select));
				filterData(mFilter_by);
				getTheCountsOfMyData(mFilter_by);
			}	
		}
	} 
	
	@Override
	public  void deSelectAllTabs() { 
		if(!mIsSharedWithMe){ 
			mImportant.setEnabled(true);
		} 
		if(!UserController.getInstance(mContext).getUserSettings().getIsUgcShareEnabled()) {
			hideAllSharedLayout();
		}else {
			showAllSharedLayout();
		}
	} 
	
	private void selectSortByPage() {
		isSortByPage = true;
	}
	
	/**
	 * Marks notes as selected by giving the notes button the filled tab colour and the highlight
	 * button the tab background; the notes radius array sets its first and last pairs, and the
	 * highlight array its middle pairs.
	 */
	private void selectNotes() {
		
		mBtnnotes.setTextColor(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().get_reader_tab_background()));	
		mBtnhighlight.setTextColor(Color.parseColor( UserController.getInstance(getContext()).getUserSettings().get_reader_tab_color()));
		
		mBtnnotes.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor( UserController.getInstance(getContext()).getUserSettings().get_reader_tab_color()),new float[]{2F,2F,0,0,0,0,2, 2},2,Color.parseColor( UserController.getInstance(getContext()).getUserSettings().get_reader_tab_color())));
		mBtnhighlight.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor( UserController.getInstance(getContext()).getUserSettings().get_reader_tab_background()),new float[]{0,0,2F,2F,2F,2F,0, 0},2,Color.parseColor( UserController.getInstance(getContext()).getUserSettings().get_reader_tab_color())));  
		
		mFilter_by = "notes";
	}
	
	private void selectHighlights() {
		mBtnnotes.setTextColor(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().get_reader_tab_color()));
		mBtnhighlight.setTextColor(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().get_reader_tab_background()));	
		
		mBtnnotes.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor( UserController.getInstance(getContext()).getUserSettings().get_reader_tab_background()),new float[]{2F,2F,0,0,0,0,2, 2},2,Color.parseColor( UserController.getInstance(getContext()).getUserSettings().get_reader_tab_color())));
		mBtnhighlight.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor( UserController.getInstance(getContext()).getUserSettings().get_reader_tab_color()),new float[]{0,0,2F,2F,2F,2F,0, 0},2,Color.parseColor( UserController.getInstance(getContext()).getUserSettings().get_reader_tab_color())));  
		
		mFilter_by = "highlights";
	}
	
	/**
	 * Switches filtering to the user's own items and restyles the two tab indicators so my data
	 * looks active.
	 */
	private void selectAllData() {
		mImportant.setEnabled(true);
		mIsSharedWithMe = false;
		// 100: my data
		filterBy = 100;
		mMydatatitle.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_tab_color()));
		mMydatacount.setTextColor(Color.WHITE);
		mMydatacount.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().get_reader_tab_color()),new float[]{8F,8F,8F,8F,8F,8F,8F, 8F},2,Color.parseColor(UserController.getInstance(getContext()).getUserSettings().get_reader_tab_color())));
		
		mSharedwithmetitle.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_default_panel_color()));
		mSharedwithmecount.setTextColor(Color.WHITE);
		mSharedwithmecount.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_default_panel_color()),new float[]{8F,8F,8F,8F,8F,8F,8F, 8F},2,Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_default_panel_color())));
	} 
	
	/**
	 * Important does not apply to shared items, so it is switched off and disabled here before
	 * filterBy changes.
	 */
	private void selectSharedWithMe() { 
		mImportant.setEnabled(false);
		isImpSelected = false;
		mIsSharedWithMe = true;
		mImportant.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().getReaderFont()));
		// 200: shared with me
		filterBy = 200;
		
		mSharedwithmetitle.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_icon_color()));
		mSharedwithmecount.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_icon_color()));
		mSharedwithmecount.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.TRANSPARENT,new float[]{8F,8F,8F,8F,8F,8F,8F, 8F},2,Color.parseColor(UserController.getInstance(getContext()).getUserSettings().get_reader_tab_color())));
		
		mSharedwithmetitle.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_tab_color()));
		mSharedwithmecount.setTextColor(Color.WHITE);
		mSharedwithmecount.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().get_reader_tab_color()),new float[]{8F,8F,8F,8F,8F,8F,8F, 8F},2,Color.parseColor(UserController.getInstance(getContext()).getUserSettings().get_reader_tab_color())));
		
		mMydatatitle.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_default_panel_color()));
		mMydatacount.setTextColor(Color.WHITE);
		mMydatacount.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_default_panel_color()),new float[]{8F,8F,8F,8F,8F,8F,8F, 8F},2,Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_default_panel_color())));
	} 
	
	@Override
	public void onTaskCompleted(ArrayList<HighlightVO> result) {
		alldatalist = result;
		if(mDataFilter == null){
			mDataFilter = new DataFilter();
		}
		mDataFilter.setData(alldatalist, mContext);
		enableAllViews();
		refreshData(result);
		// With 301 filterListData collects nothing; it calls filterData with the current key once
		// for each non-null entry, and the filter result arrives through onFilteringCompleted.
		filterListData(result, 301);
		// The initial counts use the current filter key held in mFilter_by.
		getTheCountOfSharedWithMe(mFilter_by);
		getTheCountsOfMyData(mFilter_by);
	}

	/**
	 * Fills the share list with entries whose status is "n" first and "y" after, each group
	 * sorted; with 3 "n" and 2 "y" entries the adapter gets 5 rows and the number 3.
	 */
	public void refreshData(ArrayList<HighlightVO> result) {
		mLstNewNoteShare.setVisibility(View.VISIBLE);
		// 202: pending shares, listed first; 201: accepted shares
		ArrayList<HighlightVO> alldata = filterListData(result, 202);
		// This is the size of the "n" group, which the adapter receives to tell the leading rows
		// from the rest.
		int acceptnotescount = alldata.size();
		
		ArrayList<HighlightVO> acceptnotesdata = filterListData(result, 201);
		alldata.addAll(alldata.size(), acceptnotesdata); 
		
		
		// The adapter is created on the first non-empty result and updated in place after that, so
		// the list keeps one adapter for its lifetime.
		if(alldata.isEmpty() == false)
		{  
			if(mNotenotifyadapter == null) {
				mNotenotifyadapter = new NoteNotificationlistAdapter(mContext);
				mNotenotifyadapter.setUgcHolderInstance(mUgcHolder);
				mNotenotifyadapter.setData(alldata, acceptnotescount);
				mLstNewNoteShare.setAdapter(mNotenotifyadapter);
			}else {
				mNotenotifyadapter.setData(alldata, acceptnotescount);
				mNotenotifyadapter.notifyDataSetChanged();
			}  
		}else
		{
			if(mNotenotifyadapter != null) {
				mNotenotifyadapter.setData(alldata, 0); 
				mNotenotifyadapter.notifyDataSetChanged();
			}
			
			// The empty message becomes visible only when the book's new shared-note count is 0;
			// otherwise it stays as it was, hidden by filterData or initdata.
			if(GlobalDataManager.getInstance().getLocalBookData().getSharedNewNoteCount() == 0) {
				mTxtmessage.setVisibility(View.VISIBLE);
			}
			
			if(mFilter_by== "all") {
				if(filterBy == 200) {
					mTxtmessage.setText(getResources().getString(R.string.alert_no_data));
				}else {
					mTxtmessage.setText(getResources().getString(R.string.alert_no_data));
				}
			}else if(mFilter_by== "notes") {
				if(filterBy == 200) {
					mTxtmessage.setText(getResources().getString(R.string.alert_no_data));
				}else {
					mTxtmessage.setText(getResources().getString(R.string.alert_no_data));
				} 
			}else if(mFilter_by== "highlights") {
				if(filterBy == 200) {
					mTxtmessage.setText(getResources().getString(R.string.alert_no_data));
				}else {
					mTxtmessage.setText(getResources().getString(R.string.alert_no_data));
				} 
			}
		} 
	}
	
	/**
	 * Navigates only when the page ID is in the book's page collection; otherwise it shows a long,
	 * centred toast.
	 */
	private void jumpTopage(int pageID)
	{
		if(GlobalDataManager.getInstance().getLocalBookData().getPageCollPageID().contains(pageID))
		{
			GlobalDataManager.getInstance().getLocalBookData().setCurrentPageByPageID(pageID, true, 30);
		}else
		{
			DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.resource_not_available), Toast.LENGTH_LONG, Gravity.CENTER);
		} 
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion,
			long id) {
 
		NoteNotificationlistAdapter adapter = (NoteNotificationlistAdapter)parent.getAdapter();
		
		// The panel is a dialog of the reader: it closes, the reader stays.
		Utils.removeFragements(mContext, false, new ArrayList<String>(Collections.singletonList(ToolsAdapter.TOOL.MYDATA.toString())));
		// Rows store a folio ID, which is turned into a page ID before navigation; the row is read
		// from the adapter's own data, so the position must index that list.
		int pageID = GlobalDataManager.getInstance().getLocalBookData().getCurrPageIDByDisplayNum(((HighlightVO) adapter.getData().get(postion)).getFolioID());
		jumpTopage(pageID); 
	}
	
	/**
	 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a 12-hour time followed by day, short month
	 * name and year, using the default locale; on ParseException it returns an empty string.
	 */
	public  String getDisplayFormatOfDate(String ugcDate) { 
		Date date = null;
		SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdfOutPut = new SimpleDateFormat("hh:mm a dd MMM yyyy"); 
		String displayFormatOfDate = "";
		try {
			date = sdfInput.parse(ugcDate);
			displayFormatOfDate = sdfOutPut.format(date).toString();
		} catch (ParseException e) {
			e.printStackTrace();
		}  
		return displayFormatOfDate;
	}
	
	private void filterData(String key) { 
		
		// mDataFilter is null until the first load completes, so a click before then throws inside
		// this try and is only printed; the filter settings are pushed on every call because tabs
		// and the important toggle change them between calls.
		try {  
			mTxtmessage.setVisibility(View.GONE);
			mDataFilter.setlistner(this);
			mDataFilter.setImpSelected(isImpSelected);
			mDataFilter.setFilterBy(filterBy);
			mDataFilter.filter(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onFilteringCompleted(ArrayList<HighlightVO> result) 
	{
		currList = result;
		refreshData(result);
	} 

	@Override
	public void onTabChanged(String arg0) {
		
		for(int i=0; i<mTabHost.getTabWidget().getChildCount(); i++) {
		      mTabHost.getTabWidget().getChildAt(i).setBackgroundDrawable(mUnSelectedDrawable);
		      mTabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int) mContext.getResources().getDimension(R.dimen.tab_hight);
		}
		
		mTabHost.getTabWidget().getChildAt(mTabHost.getCurrentTab()).setBackgroundDrawable(mSelectedDrawable);
		

		// The first check ignores case and the second does not; both tags are the exact TAB_
		// strings, so either works for them.
		if(arg0.equalsIgnoreCase(TAB_MY_DATA)) {
			lastTab = TAB_MY_DATA;
			selectAllData();
			getTheCountOfSharedWithMe(mFilter_by);
			getTheCountsOfMyData(mFilter_by);
		}else if(arg0.equals(TAB_SHARED_DATA)) {
			lastTab = TAB_SHARED_DATA;
			selectSharedWithMe();
			getTheCountOfSharedWithMe(mFilter_by);
			getTheCountsOfMyData(mFilter_by);
		}
		
		filterData(mFilter_by);		
	}
	
	/**
	 * Selects tab index 0 or 1 from lastTab while the listener is detached, then applies the same
	 * selected/unselected drawables that onTabChanged uses.
	 */
	private void updateTab() {
		
		for(int i=0; i<mTabHost.getTabWidget().getChildCount(); i++) {
			mTabHost.getTabWidget().getChildAt(i).setBackgroundDrawable(mUnSelectedDrawable);
			mTabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int) mContext.getResources().getDimension(R.dimen.tab_hight);
		}
		
		if(lastTab.equalsIgnoreCase(TAB_MY_DATA)) {
			mTabHost.setCurrentTab(0);
		}else if(lastTab.equalsIgnoreCase(TAB_SHARED_DATA)) {
			mTabHost.setCurrentTab(1);
		}
		
		mTabHost.getTabWidget().getChildAt(mTabHost.getCurrentTab()).setBackgroundDrawable(mSelectedDrawable);
	}
	
	/**
	 * Each tab gets an empty placeholder view; what the list shows depends on filterBy, not on the
	 * tab's content.
	 */
	class TabContentFactory implements TabHost.TabContentFactory {
		
		@Override
		public View createTabContent(String tag) {
			return new View(mContext);
		}
	}
	
	/**
	 * Draws a tab background as white with a coloured bar of areaHeight pixels along the bottom;
	 * the unselected drawable passes 0, so it is entirely white.
	 */
	public class ColorBarDrawable extends Drawable {
		 
	    private int themeColors;
	    private int areaHeight;
	    
	    public ColorBarDrawable(int colorCode, int areaH){
	        this.themeColors = colorCode;
	        this.areaHeight = areaH;
	    }
	    @Override
	    public void draw(Canvas canvas) {
	     
	    	Rect b = getBounds();
	        int width = b.right - b.left;
	        int height = b.bottom - b.top;
	        
	        // Fill with the theme colour, then cover all but a bottom bar of areaHeight with white
	        Paint p = new Paint();
	        p.setColor(themeColors);
	        canvas.drawRect(0, 0, width, height, p);
	        
	        p.setColor(Color.WHITE);
	        // For a 48-pixel-high tab with areaHeight 4, white covers rows 0 to 44 and the bottom
	        // 4 rows keep the theme colour.
	        canvas.drawRect(0, 0, width, height-areaHeight, p);
	    }

	    @Override
	    public void setAlpha(int alpha) {
	    }

	    @Override
	    public void setColorFilter(ColorFilter cf) {
	    }

	    @Override
	    public int getOpacity() {
	        // Reports opaque, since draw always paints every pixel in its bounds.
	        return PixelFormat.OPAQUE;
	    }
	}
	
	/**
	 * Returns the entries whose action status is "y" (201) or "n" (202), ignoring case, in their
	 * natural order; null entries and null statuses are skipped, and any other code returns an
	 * empty list.
	 */
	private ArrayList<HighlightVO> filterListData(ArrayList<HighlightVO> result, int filterby) {
		
		ArrayList<HighlightVO> sortedList = new ArrayList<HighlightVO>();
		
		ArrayList<HighlightVO> allData = result; 
		  for (int i = 0; i < allData.size(); i++) {
			
			HighlightVO pageVo = allData.get(i);
			if (pageVo != null) {
				
				if(filterby == 201) {
					
					if(pageVo.getActionTakenStatus() != null && pageVo.getActionTakenStatus().equalsIgnoreCase("y")) {
						sortedList.add(pageVo);
					}
					
				}else if(filterby == 202) {
					
					if(pageVo.getActionTakenStatus() != null && pageVo.getActionTakenStatus().equalsIgnoreCase("n")) {
						sortedList.add(pageVo);
					}
					
				}else if(filterby == 301) {
					
					filterData(mFilter_by);
				}
			}
		}
		
		// Collections.sort uses HighlightVO's own ordering, so HighlightVO must be Comparable for
		// this to work.
		Collections.sort(sortedList);
		
		return sortedList; 
	}
	
	private void hideAllSharedLayout() {
	}
	
	/**
	 * Makes the container visible once; nothing in this class hides it again.
	 */
	private void showAllSharedLayout() { 
		mAllSharedContainer.setVisibility(View.VISIBLE);
	}  
	
	@Override
	public void destroy() {
		
		if ((mUgcdata != null)
				&& ((mUgcdata.getStatus() == AsyncTask.Status.PENDING) || (mUgcdata.getStatus() == AsyncTask.Status.RUNNING))) {
			mUgcdata.settaskCompleteListner(null);
			mUgcdata.cancel(true);
			mUgcdata = null;
		}
		 
		
		
		mNotenotifyadapter = null;
	}

	/**
	 * Counts accepted ("y") items created by the current user: notes have non-empty note text and
	 * highlights have note text that is exactly empty, so an item with null text counts as
	 * neither.
	 */
	public void getTheCountsOfMyData(String filter) {
		int datacount=0;

		if(filter.equalsIgnoreCase("notes")) {
			ArrayList<HighlightVO> newalldatalist = new ArrayList<HighlightVO>();
				for(int i=0; i < alldatalist.size(); i++) 
				{
					HighlightVO vo = alldatalist.get(i);
					if((!TextUtils.isEmpty(vo.getNoteData())) && "y".equalsIgnoreCase(vo.getActionTakenStatus()))
					{
						// With important on, an item must also be flagged important; for example,
						// 5 own notes of which 2 are important give 5 with the toggle off and 2
						// with it on.
						if (isImpSelected) {
							if( vo != null && vo.isImportant()) 
							{
								boolean isEditEnabled;
								if(vo.getCreatedByUserVO().getUserID() == UserController.getInstance(mContext).getUserVO().getUserID()) 
								{
									isEditEnabled = true;
								}else 
								{
									isEditEnabled = false;
								}
								if(isEditEnabled) {
									datacount=datacount+1;
								}
							}
						} else {
								boolean isEditEnabled;
								if(vo.getCreatedByUserVO().getUserID() == UserController.getInstance(mContext).getUserVO().getUserID()) 
								{
									isEditEnabled = true;
								}else 
								{
									isEditEnabled = false;
								}
								if(isEditEnabled) {
									datacount=datacount+1;  
								}
						}
					}
				}
		} else if(filter.equalsIgnoreCase("highlights")) {
			ArrayList<HighlightVO> newalldatalist = new ArrayList<HighlightVO>();
				for(int i=0; i < alldatalist.size(); i++) 
				{	
					HighlightVO vo = alldatalist.get(i);
					if(vo != null && vo.getNoteData() != null && vo.getNoteData().equals("") && "y".equalsIgnoreCase(vo.getActionTakenStatus()))
					{
						if (isImpSelected) {
							if( vo != null && vo.isImportant()) 
							{
								boolean isEditEnabled;
								if(vo.getCreatedByUserVO().getUserID() == UserController.getInstance(mContext).getUserVO().getUserID()) 
								{
									isEditEnabled = true;
								}else 
								{
									isEditEnabled = false;
								}
								if(isEditEnabled) {
									datacount=datacount+1;
								} 
							}
						} else {
							boolean isEditEnabled;
							if(vo.getCreatedByUserVO().getUserID() == UserController.getInstance(mContext).getUserVO().getUserID()) 
							{
								isEditEnabled = true;
							}else 
							{
								isEditEnabled = false;
							}
							if(isEditEnabled) {
								datacount=datacount+1;
							}
						}
					}
				}
		} 
		// Counts below 10 get 10 pixels of horizontal padding so a single digit still sits in a
		// wide enough badge.
		if(datacount < 10) {
			mMydatacount.setPadding(10, 0, 10, 0);
		}
		mMydatacount.setText(Integer.toString(datacount));
	}

	/**
	 * Uses the same note/highlight tests as getTheCountsOfMyData but counts accepted items created
	 * by someone else, and never checks the important flag.
	 */
	public void getTheCountOfSharedWithMe(String filter) {

		int datacount=0;
		if(filter.equalsIgnoreCase("notes")) {
			ArrayList<HighlightVO> newalldatalist = new ArrayList<HighlightVO>();
			for(int i=0; i < alldatalist.size(); i++) 
			{
				HighlightVO vo = alldatalist.get(i);
				if((!TextUtils.isEmpty(vo.getNoteData())) && "y".equalsIgnoreCase(vo.getActionTakenStatus()))
				{
					boolean isEditEnabled;
					if(vo.getCreatedByUserVO().getUserID() == UserController.getInstance(mContext).getUserVO().getUserID()) 
					{
						isEditEnabled = true;
					}else 
					{
						isEditEnabled = false;
					} 
					// Items are split by creator ID, so each accepted item of the current key is
					// counted either here or in my data, never in both.
					if(!isEditEnabled) {
						datacount=datacount+1;
					}
				}
			}
		}else if(filter.equalsIgnoreCase("highlights")) {
			ArrayList<HighlightVO> newalldatalist = new ArrayList<HighlightVO>();
			for(int i=0; i < alldatalist.size(); i++) 
			{
				HighlightVO vo = alldatalist.get(i);
				if(vo != null && vo.getNoteData() != null && vo.getNoteData().equals("") && "y".equalsIgnoreCase(vo.getActionTakenStatus()))
				{	
					boolean isEditEnabled;
					if(vo.getCreatedByUserVO().getUserID() == UserController.getInstance(mContext).getUserVO().getUserID()) 
					{
						isEditEnabled = true;
					}else 
					{
						isEditEnabled = false;
					} 
					if(!isEditEnabled) {
						datacount=datacount+1;
					}
				}
			}
		}
		mSharedwithmecount.setText(Integer.toString(datacount));
	}
}
