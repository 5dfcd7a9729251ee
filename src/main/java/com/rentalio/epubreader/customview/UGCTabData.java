/*
 * Builds a UGC panel that lists the reader's notes or highlights. The panel has a my-data tab and,
 * when a class is associated, a shared-with-me tab, each showing a count. The constructor inflates
 * and styles the layout from user settings, wires listeners and calls initdata, which rebuilds the
 * tabs and starts GetUGCDataAsync. onTaskCompleted stores the loaded list, hands it to DataFilter
 * and refreshes the list and counts. Clicks and tab changes update the shared state in mFilter_by,
 * filterBy and isImpSelected, then ask DataFilter to filter; its result comes back through
 * onFilteringCompleted into refreshData.
 */
package com.rentalio.epubreader.customview;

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
import com.rentalio.epubreader.fragments.UGCTabDataFragment;
import com.rentalio.epubreader.interfaces.IDestroyable;
import com.rentalio.epubreader.interfaces.UGCDataAsynCompleteListener;
import com.rentalio.kitaboocloud.controller.UserController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Registers itself as the listener for its own buttons, list, tab host, loading task and filter,
 * so every callback works on the UI state held in these fields.
 */
public class UGCTabData extends UGCBaseData implements
		IDestroyable ,View.OnClickListener , UGCDataAsynCompleteListener, AdapterView.OnItemClickListener , DataFilter.FilterListener , TabHost.OnTabChangeListener {

	private Context mContext;
	private LayoutInflater mLayoutinfilater;
	private View mView , mViewNoteNotificationDivider;
	private TextView mTitle;
	private LinearLayout mAllSharedContainer;
	private RelativeLayout mMainController;

	// Layout holding the share settings control.
	private RelativeLayout mShareSettingLayout;

	private Button mBtnnotes , mBtnhighlight; 

	/**
	 * Backgrounds that updateTab and onTabChanged swap onto the tab indicators; each draws a bar
	 * whose height comes from its own dimension resource.
	 */
	Drawable mSelectedDrawable;
	Drawable mUnSelectedDrawable;
	
	private TabHost mTabHost;
	private TextView mImportant ,mShareSettings;
	private ListView mLstugclistdata;
	private UGCTabDataFragment mUgcHolder;
	/**
	 * The latest loading task, kept so that destroy can detach and cancel it.
	 */
	private GetUGCDataAsync  mUgcdata;
	private String UGCPath = "";

	/**
	 * Holds the last list from onTaskCompleted, and both count methods read it, so the counts show
	 * 0 until the first load ends. allCurrentList receives the same reference.
	 */
	private ArrayList<HighlightVO> alldatalist = new ArrayList<HighlightVO>();
	private ArrayList<HighlightVO> allCurrentList = new ArrayList<HighlightVO>();
	/**
	 * Holds the result of the latest DataFilter run.
	 */
	private ArrayList<HighlightVO> currList = new ArrayList<HighlightVO>();
	/**
	 * When true, DataFilter and getTheCountsOfMyData keep only entries flagged important.
	 * Switching to the shared tab clears it.
	 */
	boolean isImpSelected;
	private UGCAndNoteNotificationAdapter mAdapter , mNotenotifyadapter;
	/**
	 * Created lazily on the first onTaskCompleted and null before that.
	 */
	private DataFilter mDataFilter;
	private boolean isSortByPage=true;
	private TextView mTxtmessage , mMydatatitle, mMydatacount,mSharedwithmetitle,mSharedwithmecount;
	private ListView mLstNewNoteShare;
	/**
	 * True while the shared tab is selected; deSelectAllTabs reads it to decide whether to
	 * re-enable the important button.
	 */
	private boolean mIsSharedWithMe=false;
	private ProgressBar mProgDataLaoding;
	
	// Selected tab filter: 100 for my data, 200 for shared with me.
	private int filterBy;
	
	private View mMydataview,mSharedwithmeview;
	
	//Tab tag for my data
	private final String TAB_MY_DATA =  getResources().getString(R.string.epub_enterprise_my_data);
	//Tab tag for shared data
    private final String TAB_SHARED_DATA = getResources().getString(R.string.epub_ugc_mobile_tab_shared_with_me);
	//Selected data type: notes or highlights
	private String mFilter_by = "notes";
	
	/**
	 * Tag of the tab chosen last. initView sets it to my data and onTabChanged updates it.
	 * initdata and updateTab read it, so a reload restores the same tab.
	 */
	private String lastTab = "";
	
	/**
	 * Order matters: the views must exist before icon fonts and listeners are set, and initdata
	 * needs both in place before it builds tabs and starts loading.
	 */
	public UGCTabData(Context context) {
		super(context);

		mContext = context;
		initView();
		setUpIconFonts();
		setListeners();
		//Methode For updating data in List
		initdata(false);
	}
	@Override
	public void setUGCHolder(UGCBaseDataFragment ugcHolder) {
		// The cast requires the holder to be a UGCTabDataFragment. It opens the share settings and
		// is handed to the notification adapter when that adapter is created.
		mUgcHolder = (UGCTabDataFragment) ugcHolder;
	}


	private void initView() {

		mLayoutinfilater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as the root attaches the layout here, so findViewById on this
		// view finds its children.
		mView = mLayoutinfilater.inflate(R.layout.ugc_new_tab_view, this);
		mView.setBackgroundColor(Color.TRANSPARENT);

		// Builds the indicator views that setUpTabHost later attaches to the tabs.
		initTabView();
		

		mMainController =(RelativeLayout) findViewById(R.id.ugcMainLayoutID);
		// Colours here and below are strings from user settings; Color.parseColor throws
		// IllegalArgumentException if one is malformed.
		mMainController.setBackgroundDrawable(Util.getRectAngleDrawable(Color.WHITE,new float[] { 2, 2, 2, 2, 2, 2, 2, 2 },2,Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_icon_color())));
		
		mSelectedDrawable = new ColorBarDrawable(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_tab_color()) , (int)mContext.getResources().getDimension(R.dimen.selected_tab_height));
		mUnSelectedDrawable = new ColorBarDrawable(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_default_panel_background()) ,(int) mContext.getResources().getDimension(R.dimen.unselected_tab_height) );
		mTabHost = (TabHost) mView.findViewById(R.id.ugctab);
		mTabHost.setBackgroundColor(Color.TRANSPARENT);

		//Title of UGC Bar
		mTitle = (TextView) mView.findViewById(R.id.title);
		mTitle.setText(getResources().getString(R.string.epub_enterprise_my_data));
		mTitle.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_icon_color()));
		
		mBtnnotes = (Button) mView.findViewById(R.id.btnNote);
		mBtnhighlight = (Button) mView.findViewById(R.id.btnHighlight);
		mImportant =(TextView) mView.findViewById(R.id.important);
		mShareSettings =(TextView) mView.findViewById(R.id.sharingSettings);

		mShareSettingLayout =(RelativeLayout) mView.findViewById(R.id.shareSettinglayout);
		// Shows the share layout when at least one class exists; otherwise it keeps the visibility
		// set in the layout file.
		if(GlobalDataHolder.getInstance().getClassList().size()>=1){
			mShareSettingLayout.setVisibility(VISIBLE);
		}
		// Runs after the class-list check, so a learner with both highlight-sharing options off
		// has the layout hidden even when classes exist.
		if(GlobalDataHolder.getInstance().getUserVO().getRoleName().equalsIgnoreCase("LEARNER")){
			if(!GlobalDataHolder.getInstance().getUserSettings().isHighlightStudentStudentEnable()&&!GlobalDataHolder.getInstance().getUserSettings().isHighlightTeacherStudentEnable()){
				mShareSettingLayout.setVisibility(GONE);
			}
		}

		mBtnhighlight.setAllCaps(false);
		mBtnnotes.setAllCaps(false);
		mBtnnotes.setTextColor(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().get_reader_default_panel_background()));
		mBtnhighlight.setTextColor(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().get_reader_tab_color()));
		
		mBtnnotes.setBackgroundDrawable(Util.getRectAngleDrawable(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().get_reader_tab_color()), new float[] { 0, 0, 0, 0, 0, 0, 0, 0 },2,Color.parseColor(UserController.getInstance(getContext()).getUserSettings().get_reader_tab_color())));
		mBtnhighlight.setBackgroundDrawable(Util.getRectAngleDrawable(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().get_reader_default_panel_background()), new float[] { 0, 0, 0, 0, 0, 0, 0, 0 },2,Color.parseColor(UserController.getInstance(getContext()).getUserSettings().get_reader_tab_color())));
		
		// List of entries filled by refreshData; clicking a row opens that entry.
		mLstNewNoteShare =(ListView) mView.findViewById(R.id.lstNoteshareAcceptReject);
		mTxtmessage =(TextView) mView.findViewById(R.id.txtmessage);
		mTxtmessage.setBackgroundColor(Color.TRANSPARENT);
		mTxtmessage.setTextColor(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().getReaderFont()));
		mTxtmessage.setVisibility(GONE);
		
		mProgDataLaoding = (ProgressBar) mView.findViewById(R.id.progLoading);

		// deSelectAllTabs shows or hides this container according to the UGC share setting.
		mAllSharedContainer = (LinearLayout)mView.findViewById(R.id.allSharedllID);

		// Default tab before any reload.
		lastTab = TAB_MY_DATA;

	}
	/**
	 * Inflates both tab indicators from the same layout and starts both counts at "0"; they are
	 * filled in once data has loaded.
	 */
	private void initTabView() {
		//MyData View
		mMydataview = mLayoutinfilater.inflate(R.layout.tab_enterprise_view, null);
		mSharedwithmeview = mLayoutinfilater.inflate(R.layout.tab_enterprise_view, null);
		//Setting The Background
		mMydataview.setBackgroundColor(getResources().getColor(R.color.mMyDataView_background));
		mSharedwithmeview.setBackgroundColor(getResources().getColor(R.color.mSharedwithmeview_background));
		//setting the TextView For Tab
		mMydatatitle = (TextView)mMydataview.findViewById(R.id.title);
		mMydatacount = (TextView)mMydataview.findViewById(R.id.count);
		//setting the TextView For Tab
		mSharedwithmetitle = (TextView)mSharedwithmeview.findViewById(R.id.title);
		mSharedwithmecount = (TextView)mSharedwithmeview.findViewById(R.id.count);
		
		//Setting the Text For Both Data
		mMydatatitle.setText(getResources().getString(R.string.epub_enterprise_my_notes));
		mMydatacount.setText("0");
		mSharedwithmetitle.setText(getResources().getString(R.string.epub_ugc_mobile_tab_shared_with_me));
		mSharedwithmecount.setText("0");
		mMydatatitle.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_icon_color()));
		mMydatacount.setTextColor(Color.WHITE);
		mSharedwithmecount.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_default_panel_color()));
		mSharedwithmetitle.setTextColor(Color.WHITE);
		
		
		
	}

	private void setListeners(){

		mBtnnotes.setOnClickListener(this);
		mBtnhighlight.setOnClickListener(this);
		mImportant.setOnClickListener(this);
		mShareSettings.setOnClickListener(this);

		mLstNewNoteShare.setOnItemClickListener(this);
		}

	//Calling TabHost for updating tabview
	public void setUpTabHost(){
		// Tabs are rebuilt on every initdata. The listener is removed first, so clearing and
		// re-adding tabs does not run onTabChanged. It is set again only after updateTab has
		// picked the current tab.
		if(mTabHost.getTabContentView() != null){
			mTabHost.setOnTabChangedListener(null);
			mTabHost.clearAllTabs();
		}
		mTabHost.setup();

		mTabHost.addTab(mTabHost.newTabSpec(TAB_MY_DATA).setIndicator(mMydataview).setContent(new TabContentFactory()));
		
		// The shared tab exists only when a class is associated; with one tab, the indicator loops
		// below see a single child.
		if(GlobalDataHolder.getInstance().isClassAssociated()){
			mTabHost.addTab(mTabHost.newTabSpec(TAB_SHARED_DATA).setIndicator(mSharedwithmeview).setContent(new TabContentFactory()));
		}
			mTabHost.getTabWidget().setDividerDrawable(null);
			updateTab();
			mTabHost.setOnTabChangedListener(this);				
	}

	//Reloads the data and disables the views until loading completes
	@Override
	public void update() {
		// Disabling comes after initdata because setUpTabHost recreates the tab indicators. The
		// new ones stay disabled until enableAllViews runs in onTaskCompleted.
		initdata(true);
		disableAllViews();
		
	
	
	}
	//Methode for interface updating call for PATH
	@Override
	public void setUGCpath(String ugcpath) {
		UGCPath = ugcpath;
		
	}
	public String getUGCpath() {
		return UGCPath;
	}
	
	/**
	 * Resets the view to notes and sort-by-page, restores tab state from lastTab, and recomputes
	 * counts from the previous alldatalist. It then starts a fresh load keyed by the user's
	 * display name. selectNotes runs again before filtering so that mFilter_by is "notes" when
	 * filterData and the counts read it.
	 */
	private void initdata(boolean isUpdate){

		//Methode for calling Retrival data in Backgroung
		
		//Calling for selection First Tab
		
		selectNotes();
		setUpTabHost();
		selectSortByPage();
		
			// lastTab holds one of the two tab tags; any other value falls back to my data.
			if(lastTab.equalsIgnoreCase(TAB_MY_DATA)){
				selectAllData();
			}else if(lastTab.equalsIgnoreCase(TAB_SHARED_DATA)){
				selectSharedWithMe();
			}else{
				selectAllData();
			}
		
		    mMydatatitle.setText(getResources().getString(R.string.epub_enterprise_my_notes));
		    
		    //Calling Filter Methode for selecting The first Notes
			selectNotes();
			// On the very first call mDataFilter is still null, so this request ends in
			// filterData's catch. The counts use whatever alldatalist holds, which is empty before
			// the first load.
			filterData(mFilter_by);
			getTheCountOfSharedWithMe(mFilter_by);
			getTheCountsOfMyData(mFilter_by);
		
			 deSelectAllTabs();
			
			if(!isImpSelected){
				
				isImpSelected=false;
			}
			
			mTxtmessage.setVisibility(View.GONE);
			mAllSharedContainer.setSelected(true);
		//Caling in Background
		mUgcdata = new GetUGCDataAsync();
		mUgcdata.settaskCompleteListner(this);
		mUgcdata.setUGCData(mContext);
		// The task receives the important flag as it stands at this moment.
		mUgcdata.setImpSelected(isImpSelected);
		mUgcdata.execute(GlobalDataHolder.getInstance().getUserVO().getDisplayName());
	}

	//Methode for Disabling Views
	@Override
	public void disableAllViews(){
		// Shows the spinner and disables every tab indicator, so the tab cannot change while data
		// loads.
		mProgDataLaoding.setVisibility(View.VISIBLE);
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) { 
			mTabHost.getTabWidget().getChildAt(i).setEnabled(false); // disable                      
		} 
	}
	@Override
	public void enableAllViews(){
		// INVISIBLE rather than GONE keeps the spinner's space in the layout.
		mProgDataLaoding.setVisibility(View.INVISIBLE);
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) { 
			mTabHost.getTabWidget().getChildAt(i).setEnabled(true); // enable                      
		}
	}
	
	//Methode for setting IconFonts to view 
	private void setUpIconFonts(){

		//Fontfamily file
		Typeface typeFace = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_font_file_name));
		mImportant.setTypeface(typeFace);
		mImportant.setAllCaps(false);
		// These letters render as glyphs from the icon font loaded above rather than as text.
		mImportant.setText("D");
		mImportant.setTextColor(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().getReaderFont()));
		mShareSettings.setTypeface(typeFace);
		mShareSettings.setAllCaps(false);
		mShareSettings.setText("B");
		mShareSettings.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_icon_color()));
		
		//Setting setting Icon Visible for Sharing
		if(GlobalDataHolder.getInstance().isClassAssociated() && !GlobalDataHolder.getInstance().getClassList().isEmpty()){
		// The share settings icon needs both a class association and a non-empty class list.
		mShareSettings.setVisibility(VISIBLE);
		}else{
			mShareSettings.setVisibility(GONE);
		}
		
	}
	
	/** Class will be used for tab content
	 *
	 */
	class TabContentFactory implements TabHost.TabContentFactory {

		/** Default class constructor
		 */
		TabContentFactory(){
		}
		/* (non-Javadoc)
		 * @see android.widget.TabHost.TabContentFactory#createTabContent(java.lang.String)
		 */
		@Override
		public View createTabContent(String tag) {

			// Each tab's content is an empty view; the tabs only drive state through onTabChanged.
			return new View(mContext);
		}

	}
	
	@Override
	public void onClick(View v) {

		// The notes and highlights clicks both set the button styles and mFilter_by before
		// filtering, so the filter and both counts run with the new type.
		if(v.getId()==mBtnnotes.getId()){
			//Calling Methode for Select Notes
			mMydatatitle.setText(getResources().getString(R.string.epub_enterprise_my_notes));
			selectNotes();
			//Calling Filter Methode for Notes
			filterData(mFilter_by);
			getTheCountOfSharedWithMe(mFilter_by);
			getTheCountsOfMyData(mFilter_by);
		}
		
		else if (v.getId() == mShareSettings.getId()) {
			// Requires setUGCHolder to have been called; mUgcHolder is null otherwise.
			mUgcHolder.openSettingsScreen();
		}else if(v.getId()==mBtnhighlight.getId()){
			//Calling Methode for Select selectHighliights
			mMydatatitle.setText(getResources().getString(R.string.epub_enterprise_my_highlights));
			selectHighlights();
			//Calling Filter Methode for Highlights
			filterData(mFilter_by);
			getTheCountOfSharedWithMe(mFilter_by);
			getTheCountsOfMyData(mFilter_by);
		}else if(v.getId()==mImportant.getId()){
			//Toggling the important filter
			if(isImpSelected){
				isImpSelected=false;
				mImportant.setTextColor(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().getReaderFont()));
				filterData(mFilter_by);
				getTheCountsOfMyData(mFilter_by);
			}else{
				isImpSelected=true;
				mImportant.setTextColor(getResources().getColor(R.color.ugcdata_important_select));
				filterData(mFilter_by);
				getTheCountsOfMyData(mFilter_by);
			}
		}
	}

	@Override
	public void deSelectAllTabs(){

		// Leaves the important button disabled while the shared tab is active, since
		// selectSharedWithMe turned it off.
		if(!mIsSharedWithMe){
			mImportant.setEnabled(true);
		}

		//If UGC Share Settings are disabled then hide allunread layout.
		if(!GlobalDataHolder.getInstance().getUserSettings().getIsUgcShareEnabled()){
			hideAllSharedLayout();
		}else{
			showAllSharedLayout();
		}
	}

	private void selectSortByPage(){

		isSortByPage = true;
	}

	/**
	 * Swaps the two button colour schemes so notes appear filled with the icon colour and
	 * highlights outlined. It then records the type that filterData and the count methods receive.
	 */
	private void selectNotes(){
		mBtnnotes.setTextColor(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().get_reader_default_panel_background()));
		mBtnhighlight.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_icon_color()));
		mBtnnotes.setBackgroundDrawable(Util.getRectAngleDrawable(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_icon_color()), new float[] { 0, 0, 0, 0, 0, 0, 0, 0 },2,Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_icon_color())));
		mBtnhighlight.setBackgroundDrawable(Util.getRectAngleDrawable(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().get_reader_default_panel_background()), new float[] { 0, 0, 0, 0, 0, 0, 0, 0 },2,Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_icon_color())));
		mFilter_by = "notes";
	}

	/**
	 * Mirror image of selectNotes, with highlights filled and notes outlined.
	 */
	private void selectHighlights(){
		mBtnnotes.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_icon_color()));
		mBtnhighlight.setTextColor(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().get_reader_default_panel_background()));
		mBtnnotes.setBackgroundDrawable(Util.getRectAngleDrawable(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().get_reader_default_panel_background()), new float[] { 0, 0, 0, 0, 0, 0, 0, 0 },2,Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_icon_color())));
		mBtnhighlight.setBackgroundDrawable(Util.getRectAngleDrawable(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_icon_color()), new float[] { 0, 0, 0, 0, 0, 0, 0, 0 },2,Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_icon_color())));
		mFilter_by = "highlights";
	}

	/**
	 * Switches state to the my-data tab: important becomes usable and filterBy becomes 100. The
	 * my-data badge takes the icon colour while the shared badge takes the panel colour.
	 */
	private void selectAllData(){

		mImportant.setEnabled(true);
		mIsSharedWithMe = false;
		filterBy = 100;
		mMydatatitle.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_icon_color()));
		mMydatacount.setTextColor(Color.WHITE);
		mMydatacount.setBackgroundDrawable(Util.getRectAngleDrawable(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_icon_color()),new float[] { 8, 8, 8, 8, 8, 8, 8, 8 },2,Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_icon_color())));
		mSharedwithmetitle.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_default_panel_color()));
		mSharedwithmecount.setTextColor(Color.WHITE);
		mSharedwithmecount.setBackgroundDrawable(Util.getRectAngleDrawable(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_default_panel_color()),new float[] { 8, 8, 8, 8, 8, 8, 8, 8 },2,Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_default_panel_color())));
	}

	/**
	 * Switches state to the shared tab: the important filter is turned off and disabled, and its
	 * icon returns to the normal font colour. filterBy becomes 200, and the badge colours swap
	 * relative to selectAllData.
	 */
	private void selectSharedWithMe(){

		mImportant.setEnabled(false);
		isImpSelected=false;
		mIsSharedWithMe = true;
		mImportant.setTextColor(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().getReaderFont()));
		filterBy = 200;
		
		mSharedwithmetitle.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_icon_color()));
		mSharedwithmecount.setTextColor(Color.WHITE);
		mSharedwithmecount.setBackgroundDrawable(Util.getRectAngleDrawable(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_icon_color()),new float[] { 8, 8, 8, 8, 8, 8, 8, 8 },2,Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_icon_color())));
		mMydatatitle.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_default_panel_color()));
		mMydatacount.setTextColor(Color.WHITE);
		mMydatacount.setBackgroundDrawable(Util.getRectAngleDrawable(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_default_panel_color()),new float[] { 8, 8, 8, 8, 8, 8, 8, 8 },2,Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_default_panel_color())));
	}

	@Override
	public void onTaskCompleted(ArrayList<HighlightVO> list) {
		// Both list fields take the same reference as the task result, so a change made through
		// one shows in the other.
		allCurrentList = list;
		alldatalist=list;
		if(mDataFilter==null){
			mDataFilter=new DataFilter();
		}
		mDataFilter.setData(alldatalist,mContext);
		// Views are re-enabled before refreshing, so the tabs respond again once data is present.
		enableAllViews();
		// The unfiltered list is shown first; the 301 pass then requests the current filter, whose
		// result replaces it through onFilteringCompleted.
		refreshData(list);
		
		//Applying the current filter to the loaded data.
		filterListData(list, 301);
		
		getTheCountOfSharedWithMe(mFilter_by);
		getTheCountsOfMyData(mFilter_by);
	}
	
	/**
	 * Builds the shown list with the sorted entries whose action status is "n" first, followed by
	 * the sorted ones with "y". startIndex, the number of "n" entries, goes to the adapter.
	 * Example: 2 "n" and 3 "y" entries give a list of 5 with startIndex 2. Entries with any other
	 * status or none are left out.
	 */
	public void refreshData(ArrayList<HighlightVO> list){
		
		ArrayList<HighlightVO> currentList;
		
		mLstNewNoteShare.setVisibility(View.VISIBLE);
											
		//Getting the list of notes which are new.
		currentList =filterListData(list, 202);
		int startIndex = currentList.size();
		
		//Getting the list of notes which are visible to me.
		ArrayList<HighlightVO> highlightVOs = filterListData(list, 201);
		
		//Adding these visible notes to new notes.
		currentList.addAll(currentList.size(), highlightVOs);
		
		if(!currentList.isEmpty()){
			// The adapter is created once and reused; later calls only swap its data and notify.
			if(mNotenotifyadapter==null){
				mNotenotifyadapter = new UGCAndNoteNotificationAdapter(mContext);
				mNotenotifyadapter.setUgcHolderInstance(mUgcHolder);
				mNotenotifyadapter.setData(currentList, startIndex);
				mLstNewNoteShare.setAdapter(mNotenotifyadapter);
			}else{
				mNotenotifyadapter.setData(currentList, startIndex);
				mNotenotifyadapter.notifyDataSetChanged();
			}
		}else{
			// An existing adapter is given the empty list with startIndex 0, so its old rows
			// disappear.
			if(mNotenotifyadapter!=null){
				mNotenotifyadapter.setData(currentList, 0);
				mNotenotifyadapter.notifyDataSetChanged();
			}
			// The no-data message appears only when there are also no shared new notes; the
			// branches below only choose its text.
			if(GlobalDataHolder.getInstance().getSharedNewNoteCount() == 0){
				mTxtmessage.setVisibility(View.VISIBLE);
			}
			if(mFilter_by == "all"){
				if(filterBy  == 200){
					mTxtmessage.setText(getResources().getString(R.string.epub_alert_no_data));
				}else{
					mTxtmessage.setText(getResources().getString(R.string.epub_alert_no_data));
				}
			}else if(mFilter_by == "notes"){
				if(filterBy  == 200){
					mTxtmessage.setText(getResources().getString(R.string.epub_alert_no_data));
				}else{
					mTxtmessage.setText(getResources().getString(R.string.epub_alert_no_data));
				}
			}else if(mFilter_by == "highlights"){
				if(filterBy  == 200){
					mTxtmessage.setText(getResources().getString(R.string.epub_alert_no_data));
				}else{
					mTxtmessage.setText(getResources().getString(R.string.epub_alert_no_data));
				}
			}
		}
	}

	private void jumpTopage(HighlightVO hvo) {
		GlobalDataHolder.getInstance().navigate(hvo);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The row is read from the adapter's data at the clicked position, which follows the order
		// built in refreshData.
		UGCAndNoteNotificationAdapter adapter = (UGCAndNoteNotificationAdapter) parent.getAdapter();
		ArrayList<String> paramsList = new ArrayList<String>();
		paramsList.add("mydata");
		// Fragments matching "mydata" are removed before navigating, so the panel closes as the
		// reader moves to the entry.
		Util.removeFragements(mContext, false, paramsList);
		jumpTopage((HighlightVO) adapter.getData().get(position));
	}

	/**
	 * Converts a stored timestamp in "yyyy-MM-dd HH:mm:ss" form to 12-hour time with an am/pm
	 * marker, followed by the day, short month name and year. A string that fails to parse yields
	 * an empty string after the stack trace is printed.
	 */
	public String getDisplayFormatOfDate(String date){

		String dispFormatDate="";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdt=new SimpleDateFormat("hh:mm a dd MMM yyyy");
		Date d;
		try {
			d = sdf.parse(date);
			dispFormatDate=sdt.format(d).toString();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dispFormatDate;
	}

	/**
	 * Pushes the current important flag and tab code into DataFilter before filtering by type; the
	 * result reaches onFilteringCompleted through the listener set here. mDataFilter is null until
	 * the first load completes, and the catch only prints any exception.
	 */
	private void filterData(String filterType){

		try{
			mTxtmessage.setVisibility(View.GONE);
			mDataFilter.setlistner(this);
			mDataFilter.setImpSelected(isImpSelected);
			mDataFilter.setFilterBy(filterBy);
			mDataFilter.filter(filterType);
	
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
	}

	@Override
	public void onFilteringCompleted(ArrayList<HighlightVO> list) {
		// Keeps the filtered list and redraws the list from it; the counts are not recomputed
		// here.
		currList=list;
		refreshData(list);
	}

	// 201 keeps entries with action status "y", 202 those with "n"; 301 re-runs the current filter.
	private ArrayList<HighlightVO> filterListData(ArrayList<HighlightVO> userHighlightVos, int filterType){
		ArrayList<HighlightVO> sortedList = new ArrayList<HighlightVO>();
		for(int i =0 ;i < userHighlightVos.size(); i++){
			HighlightVO highlightVO = userHighlightVos.get(i);
			if(highlightVO!=null){
				if(filterType == 201){
					if(highlightVO.getActionTakenStatus()!=null && highlightVO.getActionTakenStatus().equalsIgnoreCase("y")){
						sortedList.add(highlightVO);
					}
				}else if(filterType == 202){
					if(highlightVO.getActionTakenStatus()!=null && highlightVO.getActionTakenStatus().equalsIgnoreCase("n")){
						sortedList.add(highlightVO);
					}
				}else if(filterType == 301){
					filterData(mFilter_by);
				}
			}
		}
		Collections.sort(sortedList);
		return sortedList;
	}

	private void hideAllSharedLayout(){
	}

	
	private void showAllSharedLayout(){
		// Called from deSelectAllTabs when UGC sharing is enabled in user settings.
		mAllSharedContainer.setVisibility(VISIBLE);
	}

	// This method is used for free up the resources.
	@Override
	public void destroy(){

		// Only a task that is still pending or running is detached and cancelled. Detaching first
		// means its result cannot reach onTaskCompleted on this view. A finished task stays
		// referenced.
		if(mUgcdata!=null){
			if(mUgcdata.getStatus() == AsyncTask.Status.PENDING || mUgcdata.getStatus() == AsyncTask.Status.RUNNING){
				mUgcdata.settaskCompleteListner(null);
				mUgcdata.cancel(true);
				mUgcdata=null;
			}

		}
		mNotenotifyadapter=null;
	}

	@Override
	public void disableButtons() {
	}

	@Override
	public void enableButtons() {
	}
	
	@Override
	public void onTabChanged(String tabName) {
		// Every indicator is reset to the unselected bar and a fixed height before the current one
		// gets the selected bar, so exactly one tab looks selected.
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
	        mTabHost.getTabWidget().getChildAt(i).setBackgroundDrawable(mUnSelectedDrawable);
	        mTabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int)mContext.getResources().getDimension(R.dimen.tab_hight);
	    }

	    mTabHost.getTabWidget().getChildAt(mTabHost.getCurrentTab()).setBackgroundDrawable(mSelectedDrawable);

		// Applies the chosen tab's state and refreshes both counts, so DataFilter sees the new
		// filterBy when filterData runs below.
		if (tabName.equalsIgnoreCase(TAB_MY_DATA)) {
			lastTab = TAB_MY_DATA;
			selectAllData();
			getTheCountOfSharedWithMe(mFilter_by);
			getTheCountsOfMyData(mFilter_by);
		} else if(tabName.equals(TAB_SHARED_DATA)){
			lastTab = TAB_SHARED_DATA;
			selectSharedWithMe();
			getTheCountOfSharedWithMe(mFilter_by);
			getTheCountsOfMyData(mFilter_by);
		}

		// Runs for any tab name, so the list follows the filterBy just set.
		filterData(mFilter_by);
	}
	
	/**
	 * Same styling as onTabChanged but driven by lastTab. Index 0 is my data and index 1 the
	 * shared tab, matching the order in which setUpTabHost adds them. It runs while the tab
	 * listener is detached, so no selection state changes here.
	 */
	private void updateTab() {
		
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
	        mTabHost.getTabWidget().getChildAt(i).setBackgroundDrawable(mUnSelectedDrawable);
	        mTabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int)mContext.getResources().getDimension(R.dimen.tab_hight);
	    }
		
		if(lastTab.equalsIgnoreCase(TAB_MY_DATA)){
			mTabHost.setCurrentTab(0);
		}else if(lastTab.equalsIgnoreCase(TAB_SHARED_DATA)){
			mTabHost.setCurrentTab(1);
		}

	    mTabHost.getTabWidget().getChildAt(mTabHost.getCurrentTab()).setBackgroundDrawable(mSelectedDrawable);
	}
	
	/**
	 * Draws a coloured strip along the bottom of its bounds: the whole area is filled with the
	 * colour, then white is painted over all but the bottom areaHeight pixels. Example: a
	 * 48-pixel-high tab with areaHeight 4 gets white rows 0 to 43 and the colour on the last 4.
	 * Drawing starts at the canvas origin and uses only the width and height of the bounds.
	 */
	public class ColorBarDrawable extends Drawable {
		private int themeColors;
		private int areaHeight;
		public ColorBarDrawable(int color, int height) {
			super();
			themeColors = color;
			areaHeight = height;
		}
		@Override
		public void draw(Canvas canvas) {

			Rect bounds = getBounds();
			int width = bounds.right - bounds.left;
			int height = bounds.bottom - bounds.top;
			Paint rectPaint = new Paint();
			rectPaint.setColor(themeColors);
			canvas.drawRect(0, 0, width, height, rectPaint);
			rectPaint.setColor(Color.WHITE);
			canvas.drawRect(0, 0, width, height - areaHeight, rectPaint);
		}

		@Override
		public void setAlpha(int alpha) {

		}

		@Override
		public void setColorFilter(ColorFilter cf) {

		}

		@Override
		public int getOpacity() {
			// Reported as opaque; setAlpha and setColorFilter above have no effect.
			return PixelFormat.OPAQUE;
		}
	}
	
	/**
	 * Counts entries in alldatalist with action status "y" that were created by the current user,
	 * matched by user ID. For "notes" the note text must be non-empty; for "highlights" it must be
	 * exactly "". With isImpSelected, only important entries count, and any other type leaves the
	 * badge at 0. Example: three "y" notes, two of them mine and one of those important, give 2,
	 * or 1 with the important filter.
	 */
	public void getTheCountsOfMyData(String filterType){
		
		String filterSelected = filterType;
		
		int count =0;
		if(filterSelected.equalsIgnoreCase("notes")){
			ArrayList<HighlightVO> tempHVO1 = new ArrayList<HighlightVO>();
			for(int i =0 ;i < alldatalist.size(); i++){
				HighlightVO highlightVO = alldatalist.get(i);
				//i.e., if a note is not empty
				if(!TextUtils.isEmpty(highlightVO.getNoteData())){
					if("y".equalsIgnoreCase(highlightVO.getActionTakenStatus())){
					if(isImpSelected){
						if(highlightVO!=null && highlightVO.getIsImportant()){
							boolean isEditable=false;
							if(highlightVO.getCreatedByUserVO().getUserID()==GlobalDataHolder.getInstance().getUserVO().getUserID()){
								isEditable=true;
							}
							if(isEditable){
								count++;
							}
						}
					}else{
						boolean isEditable=false;
						if(highlightVO.getCreatedByUserVO().getUserID()==GlobalDataHolder.getInstance().getUserVO().getUserID()){
							isEditable=true;
						}
						if(isEditable){
							count++;
						}
					}
				}
			}
			}
		}else if(filterSelected.equalsIgnoreCase("highlights")){
			ArrayList<HighlightVO> tempHVO1 = new ArrayList<HighlightVO>();
			for(int i =0 ;i < alldatalist.size(); i++){
				HighlightVO highlightVO = alldatalist.get(i);
				//i.e., if the highlight (plain) has an empty note
				if(highlightVO!=null 
						&& highlightVO.getNoteData()!=null
						&& highlightVO.getNoteData().equals("")){
					if("y".equalsIgnoreCase(highlightVO.getActionTakenStatus())){
					if(isImpSelected){
						if(highlightVO!=null && highlightVO.getIsImportant()){
							boolean isEditable=false;
							if(highlightVO.getCreatedByUserVO().getUserID()==GlobalDataHolder.getInstance().getUserVO().getUserID()){
								isEditable=true;
							}
							if(isEditable){
								count++;
							}
						}
					}else{
						boolean isEditable=false;
						if(highlightVO.getCreatedByUserVO().getUserID()==GlobalDataHolder.getInstance().getUserVO().getUserID()){
							isEditable=true;
						}
						if(isEditable){
							count++;
						}
					}
				}
			}
			}
		}
	

	mMydatacount.setText(Integer.toString(count));
		
	}
	
	

	/**
	 * Counts the same "y" notes or plain highlights as getTheCountsOfMyData, but those created by
	 * someone else, and without the important filter. In the example given there the result is 1
	 * whether or not important is selected.
	 */
	public void getTheCountOfSharedWithMe(String filterType){
		
		

		String filterSelected = filterType;
		int count =0;
		if(filterSelected.equalsIgnoreCase("notes")){
			ArrayList<HighlightVO> tempHVO1 = new ArrayList<HighlightVO>();
			for(int i =0 ;i < alldatalist.size(); i++){
				HighlightVO highlightVO = alldatalist.get(i);
				//i.e., if a note is not empty
				if(!TextUtils.isEmpty(highlightVO.getNoteData())){
					if("y".equalsIgnoreCase(highlightVO.getActionTakenStatus())){
						boolean isEditable=false;
						if(highlightVO.getCreatedByUserVO().getUserID()==GlobalDataHolder.getInstance().getUserVO().getUserID()){
							isEditable=true;
						}
						if(!isEditable){
							count++;
						}
						
				}
			}
			}
		}else if(filterSelected.equalsIgnoreCase("highlights")){
			ArrayList<HighlightVO> tempHVO1 = new ArrayList<HighlightVO>();
			for(int i =0 ;i < alldatalist.size(); i++){
				HighlightVO highlightVO = alldatalist.get(i);
				//i.e., if the highlight (plain) has an empty note
				if(highlightVO!=null 
						&& highlightVO.getNoteData()!=null
						&& highlightVO.getNoteData().equals("")){
					if("y".equalsIgnoreCase(highlightVO.getActionTakenStatus())){
						boolean isEditable=false;
						if(highlightVO.getCreatedByUserVO().getUserID()==GlobalDataHolder.getInstance().getUserVO().getUserID()){
							isEditable=true;
						}
						if(!isEditable){
							count++;
						}
					}
				}
		}
		}
		
		mSharedwithmecount.setText(Integer.toString(count));
		
	}


}
