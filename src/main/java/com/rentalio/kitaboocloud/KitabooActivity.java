/*
 * Runs the bookshelf screen: the user's categories appear in an expandable list, and books not yet
 * on the device appear in a horizontal strip that can be opened and closed. Header buttons switch
 * between normal, edit (rename categories) and search modes, and most of them do nothing while the
 * download manager is running. When a download finishes, the licence is consumed online where
 * needed, then PerformPostDownloadTask records size and category mapping off the UI thread before
 * updateUIAfterDownloadComplete refreshes both adapters. The shared state is the inherited
 * mUsercategoriesColl, mDownlodablebookColl and mIsLogin, which sign-out clears before opening the
 * login screen.
 */
package com.rentalio.kitaboocloud;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.devsmart.android.ui.HorizontalListView;
import com.rentalio.bookreader.HelpActivity;
import com.rentalio.bookreader.renderer.SafeAsyncTask;
import com.rentalio.database.controller.DBController;
import com.rentalio.download.controller.DownloadController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.threadpool.GlobalThreadPool;
import com.rentalio.kitaboo.constants.utils.ImageDownloader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.bookshelf.BookDragListener;
import com.rentalio.kitaboocloud.bookshelf.CategoryExpandableAdapter;
import com.rentalio.kitaboocloud.bookshelf.OnDeleteActionListner;
import com.rentalio.kitaboocloud.bookshelf.UnDownloadableBookAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.views.BookshelfEditSerach;
import com.rentalio.kitaboocloud.views.DrawableClickListener;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import com.rentalio.services.manager.ServiceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.apache.commons.io.FileUtils;

/**
 * The activity itself is the one handler registered for button clicks, search-box editor actions,
 * focus changes and drawable taps, strip item taps and category book deletions, so each callback
 * below branches on which view or target fired it.
 */
public class KitabooActivity extends BaseActivity implements
				View.OnClickListener, TextView.OnEditorActionListener,
				TextWatcher, View.OnFocusChangeListener, DrawableClickListener,
				AdapterView.OnItemClickListener, OnDeleteActionListner {

	/**
	 * Edit-mode toggle in the icon font. It is hidden while editing and shown again by
	 * exitBookshelfSearchEditMode.
	 */
	private Button mEditButton;

	private Button mBtnDone;
	private Button mBtnShowDownloadableBooks;		

	/**
	 * Holds the most recent post-download task. Each completed download replaces it with a new
	 * task.
	 */
	private PerformPostDownloadTask mPerformPostDownloadTask;


	/**
	 * These two layouts swap: entering edit mode shows mEditlayout and hides mSortinglayout, and
	 * leaving edit mode reverses that.
	 */
	private RelativeLayout	mEditlayout,mSortinglayout;
	/**
	 * Adapter for the downloadable strip. It stays null until updateBookAccordingToCategoryMapping
	 * builds it, which is why several callers check it for null first.
	 */
	private UnDownloadableBookAdapter mUnDownloadAdapter;
	private CategoryExpandableAdapter mCategoryExpandableAdapter;
	private BookshelfEditSerach mSearchBox;
	private Button mSearchButton;
	private TextView mTvPowerby;
	private View mDividerView;

	private FrameLayout mDownloadContainer;

	/**
	 * Spinner over the strip. booksUpdated hides it once the book list has arrived.
	 */
	private ProgressBar 			mProgressBar;

	private Button					mBtnAddcategory;
	private Button					mBtnTopaccesscode;
	private Button					mBtnLogin;

	private EditText				mEditTextAddCategory;

	private ExpandableListView		mExpandedList;
	private HorizontalListView		mDownloadableList;


	private LinearLayout mBookshelfHeaderLayout;
	private RelativeLayout mBookshelfAllLayout;
	private RelativeLayout mBookshelfFooterLayout;
	private RelativeLayout mBookshelfSubHeaderlayout;
	private TextView mTxtViewNothingToDownload;

	private  ImageView			mImgLogo;
	/**
	 * Background logo download started by setBookShelfLogo. It is replaced on each call.
	 */
	private ImageDownloader		mLogoLoader;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setup starts from init rather than directly in onCreate, so the base class init runs
		// first.
		init( );

	}

	@Override
	public void init() {
		super.init();
		Intent intent = getIntent();
		// Passes the launching intent, launch mode 0 and the shelf layout resource to initView.
		initView(intent,0,R.layout.activity_main);
	}

	@Override
	public void showHelpScreen() {
	}

	@Override
	public void initView(Intent intent, int launchMode, int resID) {

		// The category adapter is created before the base initView runs. mExpandedList is assigned
		// only in initialization(), so the adapter and the drag listener can be attached to the
		// list only after the base call returns.
		mCategoryExpandableAdapter = new CategoryExpandableAdapter();
		super.initView(intent, launchMode, resID);

		mExpandedList.setAdapter(mCategoryExpandableAdapter);
		mExpandedList.setOnDragListener(new BookDragListener(mCategoryExpandableAdapter));


	}

	/**
	 * Returns the requested visibility unchanged unless the show_access_code flag is false, in
	 * which case it returns GONE. Example: isVisible(View.INVISIBLE) with the flag off gives GONE,
	 * so the access-code button takes no space.
	 */
	private int isVisible(int value)
	{
		int val = value;
		if (!getResources().getBoolean(R.bool.show_access_code)) 
		{
			val = View.GONE;
		}
		return val;
	}

	@Override
	public void setUpIconFonts()
	{
		// Buttons show glyphs from an icon font rather than images. The colours come from
		// user-setting strings through Color.parseColor, which throws IllegalArgumentException if
		// a string cannot be parsed.
		Typeface typeFace = Typefaces.get(this,getResources().getString(R.string.kitaboo_font_file_name));
		mEditButton.setTypeface(typeFace);
		mEditButton.setAllCaps(false);
		mEditButton.setText(ShelfUIConstants.SHELF_EDIT_IC_ENABLE_TEXT);
		// Edit, add-category and search use the icons colour, while download, login and access
		// code use the user-text colour. setThemeColor keeps the same split.
		mEditButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));

		mBtnAddcategory.setTypeface(typeFace);
		mBtnAddcategory.setAllCaps(false);
		mBtnAddcategory.setText(ShelfUIConstants.SHELF_ADD_CATEGORY_IC_ENABLE_TEXT);
		mBtnAddcategory.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));

		mSearchButton.setTypeface(typeFace);
		mSearchButton.setAllCaps(false);
		mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
		mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));

		mBtnShowDownloadableBooks.setTypeface(typeFace);
		mBtnShowDownloadableBooks.setAllCaps(false);
		mBtnShowDownloadableBooks.setText(ShelfUIConstants.SHELF_DOWNLOADABLE_IC_ENABLE_TEXT);
		mBtnShowDownloadableBooks.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfUsertxt()));

		mBtnLogin.setTypeface(typeFace);
		mBtnLogin.setAllCaps(false);
		mBtnLogin.setText(ShelfUIConstants.SHELF_LOGIN_IC_ENABLE_TEXT);
		mBtnLogin.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfUsertxt()));
		mBtnLogin.setBackgroundColor(ShelfUIConstants.DOWNLOAD_IC_BG_COLOR);

		mBtnTopaccesscode.setTypeface(typeFace);
		mBtnTopaccesscode.setText(ShelfUIConstants.SHELF_ACCESS_CODE_IC_ENABLE_TEXT);
		mBtnTopaccesscode.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfUsertxt()));
		mBtnTopaccesscode.setBackgroundColor(ShelfUIConstants.DOWNLOAD_IC_BG_COLOR);

	}



	private void enableIconsOnLogin()
	{
		// Makes the shelf controls look fully active after login. disableIconsOnLogout mirrors
		// each step here.
		Typeface typeFace = Typefaces.get(this,getResources().getString(R.string.kitaboo_font_file_name));

		mBtnShowDownloadableBooks.setAlpha(1.0f);
		mBtnShowDownloadableBooks.setVisibility(View.VISIBLE);

		// This will display access code icon after user logged in according to configuration..
		mBtnTopaccesscode.setVisibility(isVisible(View.VISIBLE));

		mEditButton.setAlpha(1.0f);
		mSearchButton.setAlpha(1.0f);


		mBtnLogin.setTypeface(typeFace);
		mBtnLogin.setAllCaps(false);
		mBtnLogin.setTextSize(28);
		// The login button switches from the login glyph to the fixed glyph "B".
		// disableIconsOnLogout puts the login glyph back.
		mBtnLogin.setText("B");

	}

	private void disableIconsOnLogout()
	{
		// The download button is both dimmed and made invisible, so it keeps its place in the
		// header without being tappable.
		mBtnShowDownloadableBooks.setAlpha(0.5f);
		mBtnShowDownloadableBooks.setVisibility(View.INVISIBLE);

		// This will hide access code icon after logout..
		mBtnTopaccesscode.setVisibility(isVisible(View.INVISIBLE));

		mEditButton.setAlpha(0.5f);
		mSearchButton.setAlpha(0.5f);

		Typeface typeFace = Typefaces.get(this,getResources().getString(R.string.kitaboo_font_file_name));	

		mBtnLogin.setTypeface(typeFace);
		mBtnLogin.setAllCaps(false);
		mBtnLogin.setTextSize(28);
		mBtnLogin.setText(ShelfUIConstants.SHELF_LOGIN_IC_ENABLE_TEXT);
	}

	@Override
	protected void setInnerBook(IBook book) {

	}

	@Override
	protected void setRootBook(IBook book) {
	}

	@Override
	public void userSetting(boolean status) {
		// status is the login flag; onSignOut passes mIsLogin after setting it to false. When
		// logged out, the search box is also closed if it was open.
		if (status) 
		{
			mSearchButton.setVisibility(View.VISIBLE);
			mEditButton.setVisibility(View.VISIBLE);
			mDividerView.setVisibility(View.VISIBLE);
			enableIconsOnLogin();
		}else
		{
			mSearchButton.setVisibility(View.INVISIBLE);
			mEditButton.setVisibility(View.INVISIBLE);
			mDividerView.setVisibility(View.INVISIBLE);
			if (mSearchBox.getVisibility() == View.VISIBLE) {
				mSearchBox.setVisibility(View.GONE);
			}
			disableIconsOnLogout();
		}
	}

	/**
	 * This method will called on bookshelf to set logo.
	 */
	@Override
	public void setBookShelfLogo() 
	{
		try 
		{
			// A build flag selects the bundled logo. Otherwise the client logo is cached per user
			// under the thumbnail cache folder.
			if(getResources().getBoolean(R.bool.isLogoConstant))
			{
				mImgLogo.setImageResource(R.drawable.logo);
			}
			else{
				// The path is stored in the static Constants.CLIENT_LOGO_PATH, so resetlogo later
				// deletes the same file on sign-out.
				Constants.CLIENT_LOGO_PATH = Constants.ALLBOOKROOTPATH + "thumbnailcache" 
						+ File.separator + Constants.CLIENT_LOGO_PATH_PREFIX +
						UserController.getInstance(this).getUserVO().getUserID() +".png";

				File file = new File(Constants.CLIENT_LOGO_PATH);

				// A cached file is shown at once. The downloader is then started whether or not
				// the file exists, with the settings URL and the same path as arguments.
				if (file.exists()) 
				{
					mImgLogo.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
				} 

					mLogoLoader = new ImageDownloader(this, mImgLogo , true, file);
					mLogoLoader.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, UserController.getInstance(this).getUserSettings().getBookshelfClientLogoUrl(), Constants.CLIENT_LOGO_PATH);

			}
		} catch (Exception e) {

			// Any failure, including a missing user or settings object, is swallowed and printed
			// only when debug output is enabled.
			if (Constants.IS_DEBUG_ENABLED) 
			{
				e.printStackTrace();      
			}
		} 
	}

	@Override
	protected void activitysetting() {

		// Full-screen flag, so the shelf draws without the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

	}

	@Override
	public void initialization() {
		// Looks up every view used by this class. The other setup methods dereference these fields
		// without null checks, so this has to run before them.
		mBtnShowDownloadableBooks		=(Button)findViewById(R.id.btndownload);
		mBtnShowDownloadableBooks.setAllCaps(false);

		mDownloadContainer				=(FrameLayout)findViewById(R.id.downloadContainer);
		mDownloadableList				=(HorizontalListView)findViewById(R.id.downloadbooklayout);
		mTxtViewNothingToDownload		=(TextView)findViewById(R.id.txtViewNothingToDownload);
		mProgressBar					=(ProgressBar)findViewById(R.id.downloadBookProgressWheel);

		// The strip's empty view is registered but hidden, so "nothing to download" does not show
		// before booksUpdated has loaded the list and made it visible.
		mDownloadableList.setEmptyView(mTxtViewNothingToDownload);
		mDownloadableList.getEmptyView().setVisibility(View.GONE);

		mBtnTopaccesscode				=(Button)findViewById(R.id.btnaccesscode);
		mBtnLogin						=(Button)findViewById(R.id.btnLogin);


		// In stand-alone builds the login button is dimmed and disabled, so its click branch is
		// never reached.
		if (getResources().getBoolean(R.bool.isStandAloneEnabled)) {
			mBtnLogin.setAlpha(0.5f);
			mBtnLogin.setEnabled(false);
		}

		mEditButton						=(Button)findViewById(R.id.imgedit);

		mEditlayout						=(RelativeLayout)findViewById(R.id.editlayout);
		// The screen starts outside edit mode.
		mEditlayout.setVisibility(View.GONE);
		mSortinglayout	= (RelativeLayout)findViewById(R.id.sortinglayout);
		mSearchBox						=(BookshelfEditSerach)findViewById(R.id.edtserachtext);
		mBtnAddcategory					=(Button)findViewById(R.id.btnaddcategory);

		mSearchButton						=(Button)findViewById(R.id.imgserach);
		mBtnDone						=(Button)findViewById(R.id.btndone);

		mImgLogo						=(ImageView)findViewById(R.id.imglogo);

		mDividerView 					=(View)findViewById(R.id.divider1);

		mExpandedList					= (ExpandableListView)findViewById(R.id.downloadedList);

		mBookshelfHeaderLayout			=(LinearLayout)findViewById(R.id.topContainer);
		mBookshelfAllLayout				=(RelativeLayout)findViewById(R.id.bookshelfLayout);
		mBookshelfFooterLayout 			=(RelativeLayout)findViewById(R.id.poweredByContainer);
		mBookshelfSubHeaderlayout 		=(RelativeLayout)findViewById(R.id.layoutfilters);
		mTvPowerby						=(TextView)findViewById(R.id.tvPowerByID);

		mBtnTopaccesscode.setVisibility(isVisible(View.VISIBLE));

	}

	@Override
	protected void setListeners() {

		// Every listener is this activity. onClick separates the buttons by view id, and the
		// search box additionally reports IME actions, focus changes and drawable taps.
		mBtnLogin.setOnClickListener(this);
		mBtnShowDownloadableBooks.setOnClickListener(this);
		mEditButton.setOnClickListener(this);

		mBtnTopaccesscode.setOnClickListener(this);
		mBtnDone.setOnClickListener(this);
		mBtnAddcategory.setOnClickListener(this);

		mSearchBox.setOnEditorActionListener(this);
		mSearchBox.addTextChangedListener(this);
		mSearchBox.setOnFocusChangeListener(this);
		mSearchBox.setOnClickListener(this);
		mSearchBox.setDrawableClickListener(this);

		mSearchButton.setOnClickListener(this);

		mDownloadableList.setOnItemClickListener(this);
	}


	/**
	 * Toggles the downloadable books container.
	 */
	private void showDownloadedBookGallery()
	{

		// Closing needs no refresh. Opening passes a runnable to enableDownload that re-runs the
		// strip adapter's filter with the argument "a", and skips it if the adapter has not been
		// built yet.
		if (mDownloadContainer.getVisibility() == View.VISIBLE) {
			disableDownload(mDownloadContainer);
		} else {
			Runnable r = new Runnable() {			
				@Override
				public void run() {
					if (mUnDownloadAdapter != null) {
						mUnDownloadAdapter.getFilter().filter("a");
					}				
				}
			};

			enableDownload(mDownloadContainer, r);
		}
		// Updates the button alpha after the toggle so that it follows the container's new
		// visibility.
		setDownloadableBookLinkStatus();
	}


	private void setDownloadableBookLinkStatus() {

		// Opaque when the strip is open, 0.4 alpha when it is closed.
		if (mDownloadContainer.getVisibility() == View.VISIBLE) {
			mBtnShowDownloadableBooks.setAlpha(1.0f);
		} else {
			mBtnShowDownloadableBooks.setAlpha(0.4f);
		}		
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.btnaccesscode:
			{
				// Access code, sign-out, edit and search all ignore taps while a download is
				// running.
				if (!DownloadController.getInstance(this).getDownloadManager().isRunning()) 
				{
					exitBookshelfSearchEditMode();
					showAccessCodeDialog();
				}

			}
			break;
			case R.id.btndownload:
			{
				showDownloadedBookGallery();
			}
			break;

			case R.id.btnLogin:
			{
				// When logged out, a login tap does nothing in this handler.
				if (mIsLogin) 
				{
					if (!DownloadController.getInstance(this).getDownloadManager().isRunning()) 
					{
						exitBookshelfSearchEditMode();
						showSignoutPopup(mBtnLogin);
					} 
				}
			}
			break;

			case R.id.imgedit:
			{
				if (!DownloadController.getInstance(this).getDownloadManager().isRunning()) {
					exitSearchMode();

					// Each category's editable copy of its name starts from the current name. The
					// Done branch compares the two to find renamed categories.
					for (UserCategoryVO userCategoryVO : mUsercategoriesColl) {
						userCategoryVO.setModifiedName(userCategoryVO.getCatagoryName());
					}

					mCategoryExpandableAdapter.setEditable(true); 
					mCategoryExpandableAdapter.notifyDataSetChanged();

					mEditButton.setVisibility(View.GONE);
					mEditlayout.setVisibility(View.VISIBLE);
					mSortinglayout.setVisibility(View.GONE);

				}

			}
			break;
			case R.id.btnaddcategory:
			{
				addCatagoryDialog(mBtnAddcategory);


			}
			break;
			case R.id.btndone:
			{
				// getCategoryStatus comes from the base class. If it reports an existing name,
				// only a toast is shown and the screen stays in edit mode.
				boolean catgoryNameExisted = getCategoryStatus();
				if (catgoryNameExisted) 
				{
					DialogUtils.displayToast(getApplicationContext(),getResources().getString(R.string.alert_bookshelf_already_exist),Toast.LENGTH_LONG,Gravity.CENTER);
				}else
				{

					for (UserCategoryVO userCategoryVO : mUsercategoriesColl) {

						// Only names that differ ignoring case are saved, in memory and in the
						// database for the current user. Example: changing "Math" to "MATH"
						// compares equal, so nothing is written.
						if (!userCategoryVO.getCatagoryName().equalsIgnoreCase(userCategoryVO.getModifiedName())) {
							userCategoryVO.setCategoryName(userCategoryVO.getModifiedName());

							DBController.getInstance(getApplicationContext()).getManager().updateCategoryName(userCategoryVO.getCategoryId(), UserController.getInstance(getApplicationContext()).getUserVO().getUserID(), userCategoryVO.getCatagoryName());
						}
					}

					exitBookshelfSearchEditMode();
				}
			}
			break;
			case R.id.edtserachtext:{

				// Exiting search and the IME search action both make the box non-focusable, so a
				// tap on it has to restore focusability before requesting focus.
				mSearchBox.setFocusable(true);
				mSearchBox.requestFocusFromTouch();
			}
			break;

			case R.id.imgserach:{
				if (!DownloadController.getInstance(this).getDownloadManager().isRunning()) {
					mSearchButton.setVisibility(View.GONE);
					mSearchBox.setVisibility(View.VISIBLE);

					mSearchBox.setFocusable(true);
					mSearchBox.requestFocusFromTouch();
				}
			}break;



			default:
				break;
		}
	}




	@Override
	public void refreshAdapters() {
		mCategoryExpandableAdapter.notifyDataSetChanged();
	}


	/**
	 * Passing an empty string makes searchForBooks take its empty branch, which calls updateShelf
	 * and brings back the full shelf.
	 */
	private void exitSearchMode() {
		mSearchBox.clearFocus();
		mSearchBox.setFocusable(false);
		mSearchBox.setVisibility(View.GONE);
		mSearchButton.setVisibility(View.VISIBLE);
		searchForBooks("");		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Open popups and dialogs are dismissed on rotation, the keyboard is hidden first, and
		// both adapters are rebound.
		if (mQuickAction != null) {
			hideKeyboard(mEditTextAddCategory);
			mQuickAction.dismiss();
		}

		if (mSignOutPopup != null) 
		{
			mSignOutPopup.dismiss();
		}

		if (mExpandedList != null) 
		{
			// Rotation always leaves category edit mode. Any unsaved edited names stay only in the
			// modified-name fields.
			mCategoryExpandableAdapter.setEditable(false);
			mCategoryExpandableAdapter.setData(mUsercategoriesColl, mUnDownloadAdapter, this);
			mCategoryExpandableAdapter.notifyDataSetChanged();
		}


		if (mDownloadableList != null && mUnDownloadAdapter != null) {
			mDownloadableList.setAdapter(mUnDownloadAdapter);
			mUnDownloadAdapter.getFilter().filter("a");
		}

		if (DialogUtils.alertDialog != null)
		{
			DialogUtils.alertDialog.dismiss();
		}

		// The header controls are reset only for a logged-in user.
		if (mIsLogin) {
			mEditlayout.setVisibility(View.GONE);
			mEditButton.setVisibility(View.VISIBLE);
			mSortinglayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * The text watcher callbacks do nothing. A search runs only on the IME search action in
	 * onEditorAction.
	 */
	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The keyboard follows the search box's focus.
		if (hasFocus) {
			showKeyboard(v);
		} else {
			hideKeyboard(v);
		}
	}

	@Override
	public void onClick(DrawableClickListener.DrawablePosition target) {
		switch (target) {
			// The box's right-hand drawable closes search and restores the full shelf.
			case RIGHT: {
				exitSearchMode();
			} break;

			default:
				break;
		}
	}



	@Override
	protected void onResume() {
		super.onResume();
		// Clears any leftover search text and refreshes adapter rows, since download states may
		// have changed while the screen was paused.
		clearSearchBox();
		updateCurrentBooks();
		setThemeColor();
	}

	/**
	 * This method will call when theme changed.
	 */
	@Override
	public void setThemeColor()
	{
		// Re-reads every colour from user settings, so a theme change takes effect on the next
		// resume or call.
		mDownloadContainer.setBackgroundColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfDownloadedArea()));
		mBookshelfHeaderLayout.setBackgroundColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfHeader()));
		mBookshelfAllLayout.setBackgroundColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfBookshelfBack()));
		mBookshelfFooterLayout.setBackgroundColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfFooter()));
		mBookshelfSubHeaderlayout.setBackgroundColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfSubHeader()));
		mTvPowerby.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfPoweredByKitaboo()));
		mEditButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
		mBtnAddcategory.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
		mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
		mBtnShowDownloadableBooks.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfUsertxt()));
		mBtnLogin.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfUsertxt()));
		mBtnTopaccesscode.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfUsertxt()));
		mDividerView.setBackgroundColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the search action starts a search, with trimmed text. True is returned for every
		// action, so the editor action is always treated as handled.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			String strText = mSearchBox.getText().toString().trim();
			mSearchBox.setFocusable(false);
			mSearchBox.clearFocus();
			searchForBooks(strText);
		}
		return true;
	}

	/*Method to search books from all books*/
	private void searchForBooks(String text) {
		// Matching is a case-insensitive substring test on title, ISBN, description and author,
		// and null fields are skipped. Example: "harry" matches a title "Harry Potter" because
		// both sides are upper-cased first.
		if (text.trim().length() != 0) {

			ArrayList<UserCategoryVO> tmp = new ArrayList<UserCategoryVO>();

			for (UserCategoryVO cDao : mUsercategoriesColl) {

				boolean isSearch = false;
				ArrayList<UserBookVO> tempBookList = new ArrayList<UserBookVO>();

				for (UserBookVO bDao : cDao.getCategoryBooks()) {

					boolean inTitle = bDao.getBookTitle() != null
							&& bDao.getBookTitle().trim().toUpperCase()
							.contains(text.trim().toUpperCase());
					boolean inIsbn = bDao.getBookISBN() != null
							&& bDao.getBookISBN().toUpperCase().trim()
							.contains(text.trim().toUpperCase());
					boolean inDesc = bDao.getDescription() != null
							&& bDao.getDescription().trim().toUpperCase()
							.contains(text.trim().toUpperCase());
					boolean inAuthor = bDao.getAuthorName() != null
							&& bDao.getAuthorName().trim().toUpperCase()
							.contains(text.trim().toUpperCase());

					if (inTitle || inIsbn || inDesc || inAuthor) {

						isSearch = true;
						tempBookList.add(bDao);
					}

				}

				// A category with at least one match goes into the result as a copy holding only
				// the matches, so the shelf's own categories keep all their books. Categories with
				// no match are left out of the result.
				if (isSearch) {
					UserCategoryVO found = new UserCategoryVO(cDao.getCategoryId(), cDao.getCatagoryName());
					found.getCategoryBooks().addAll(tempBookList);
					tmp.add(found);
				}

			}

			// With no matches, an alert is shown and the adapter is still given the empty result.
			// Tapping OK closes search and restores the shelf through updateShelf.
			if (tmp.isEmpty()) {

				DialogUtils.showOKAlert(mSearchBox,Toast.LENGTH_LONG,
						KitabooActivity.this,
						getResources().getString(
								R.string.alert_bookshelf_no_search_found_title),
								getResources().getString(
										R.string.alert_bookshelf_no_search_found_message),
								new OnDialogOkActionListner() {

									@Override
									public void onOKClick(View v) {
										mSearchButton.setVisibility(View.VISIBLE);
										mSearchBox.setVisibility(View.GONE);
										clearSearchBox();
										updateShelf();
									}
								});
			}

			// The adapter shows only the filtered copies. mUsercategoriesColl itself is unchanged.
			mCategoryExpandableAdapter.setData(tmp, mUnDownloadAdapter, this);
			mCategoryExpandableAdapter.notifyDataSetChanged();

		} else {
			updateShelf();
		}
	}

	/**
	 * This method will perform the after shelf updated.
	 */
	@Override
	public void onShelfUpdatedDelegate() 
	{
		// Rebinding to the full collection also replaces any search result the adapter was
		// showing.
		mCategoryExpandableAdapter.setData(mUsercategoriesColl, mUnDownloadAdapter, this);
		mCategoryExpandableAdapter.notifyDataSetChanged();
	}


	@Override
	public void onProfilePicUploadStatus() {

	}

	/**
	 * This will called on user update..
	 */
	@Override
	public void userUpdated(boolean status, boolean isManual) {
		super.userUpdated(status, isManual);
	}

	/**
	 * This will called after books updated..
	 */
	@Override
	public void booksUpdated(boolean isManual) {
		super.booksUpdated(isManual);
		// Once books have arrived, the spinner goes away and the empty view may appear if nothing
		// is downloadable.
		mProgressBar.setVisibility(View.GONE);
		mDownloadableList.getEmptyView().setVisibility(View.VISIBLE);

		// The strip opens after a book update unless every book is already downloaded, in which
		// case closeIfNoBooksAvailable has already closed it.
		if(!closeIfNoBooksAvailable())
		{
			Runnable r = new Runnable() {			
				@Override
				public void run() {
					mUnDownloadAdapter.getFilter().filter("a");				
				}
			};
			enableDownload(mDownloadContainer, r);
		}
		if (!mIsRunning) 
		{
		}
		checkForBooksInProgress();
		setDownloadableBookLinkStatus();
	}

	private void updateCurrentBooks() {

		// Does nothing until the strip adapter exists. Both adapters then only redraw with their
		// current data.
		if (mUnDownloadAdapter != null)
		{
			mCategoryExpandableAdapter.notifyDataSetChanged();
			mUnDownloadAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void updateBookAccordingToCategoryMapping() {

		// Maps each book ID to its category ID for the current user.
		Hashtable<Long,Long> bookCategoryMapping = DBController.getInstance(this).getManager().getBooksWithCategory(UserController.getInstance(this).getUserVO().getUserID());

		for (IBook book : mDownlodablebookColl) {

			Long temp = bookCategoryMapping.get(book.getBookID());

			// Only a positive mapped category is applied. A missing or zero entry leaves the
			// book's current category.
			if (temp != null && temp > 0) {
				book.setCategoryID(temp);
			}

			// Check that if book package is missing or not..
			boolean isBookPackageMissing = Utils.isPhysicalPackageMissing(book.getBookID(),book.getBookISBN(),book.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()),book.getBookAssetType().equals(EBookType.VIDEO.toString()));

			// A book whose package is present and that has a category is marked as downloaded.
			if (!isBookPackageMissing && book.getCategoryID() > 0) 
			{
				book.setCurrentState(BookState.UNZIPPED);
				((UserBookVO)book).setBookDownloaded(true);
			}
		}

		// A new adapter replaces the old one on each call, so the filter is re-run with "a" on the
		// new adapter.
		mUnDownloadAdapter = new UnDownloadableBookAdapter(mDownlodablebookColl);
		mDownloadableList.setAdapter(mUnDownloadAdapter);
		mUnDownloadAdapter.getFilter().filter("a");
	}


	/**
	 * This will called on theme updation.
	 */
	@Override
	public void themeUpdated(boolean status) {
		super.themeUpdated(status);
	}

	@Override
	public void onSignOut() 
	{
		// Order of sign-out: UI to the logged-out state, in-memory data cleared and rebound, strip
		// closed, popup dismissed, cached logo deleted, downloads stopped, then the login screen.
		mIsLogin = false;
		userSetting(mIsLogin);

		mUsercategoriesColl.clear();
		mDownlodablebookColl.clear();

		if (mCategoryExpandableAdapter != null) 
		{
			mCategoryExpandableAdapter.setEditable(false);
			mCategoryExpandableAdapter.setData(mUsercategoriesColl, mUnDownloadAdapter, this);
			mCategoryExpandableAdapter.notifyDataSetChanged();
		}

		if (mUnDownloadAdapter != null) {
			mUnDownloadAdapter.getFilter().filter("a");
		}

		disableDownload(mDownloadContainer);

		mEditlayout.setVisibility(View.GONE);

		if (mSignOutPopup != null) {
			mSignOutPopup.dismiss();
		}

		resetlogo();
		// The download manager is destroyed before the login screen opens, so no download
		// continues for the signed-out user.
		DownloadController.getInstance(this).getDownloadManager().destroy();
		openLoginActivity();

	}


	private void openLoginActivity() {
		Intent login;

		if (getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2)) {
			login = new Intent(this,NewLoginScreen.class);
		}else {
			login = new Intent(this,NewLoginScreen.class);
		}

		// NEW_TASK together with CLEAR_TASK starts the login screen in a fresh task, so Back
		// cannot return to this shelf.
		login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(login);

		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

	}

	private void resetlogo() {

		// The bundled logo replaces the client logo, and the cached file at the static path set by
		// setBookShelfLogo is deleted.
		mImgLogo.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),
				R.drawable.logo));

		File file = new File(Constants.CLIENT_LOGO_PATH);
		if (file.exists()) {
			file.delete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
	{
		// Every strip tap goes to the base onBookClicked with the tapped view and a null second
		// argument, whatever the position.
		onBookClicked(v, null);
	}

	public void updateUIAfterDownloadComplete(final IBook book)
	{
		// The state is set here, before the posted adapter refreshes run on the UI thread, so they
		// see the book as unzipped. A book in the download error state keeps that state.
		if (book.getCurrentState() != BookState.DOWNLOAD_ERROR) {
			book.setCurrentState(BookState.UNZIPPED);
		}

		// Both refreshes are posted to the views' message queues, so they run later on the UI
		// thread. closeIfNoBooksAvailable and clearSearchBox below run immediately.
		mExpandedList.post(new Runnable() {

			@Override
			public void run() {
				mCategoryExpandableAdapter.setData(mUsercategoriesColl, mUnDownloadAdapter,KitabooActivity.this);
				mCategoryExpandableAdapter.notifyDataSetChanged();
			}
		});

		mDownloadableList.post(new Runnable() {

			@Override
			public void run() {
				mUnDownloadAdapter.getFilter().filter("a");
			}
		});

		closeIfNoBooksAvailable();
		clearSearchBox();
	}

	private boolean closeIfNoBooksAvailable() {
		// Returns true, and closes the strip, only when every book in the manager's collection is
		// downloaded; an empty collection also counts. Example: three books with one not
		// downloaded gives false and the strip stays as it is.
		boolean shouldClose = true;

		ArrayList<IBook> bookList = UserController.getInstance(this).getBookManager().getBookCollection();

		for (IBook book : bookList) {
			if (!book.isBookDownloaded()) {
				shouldClose = false;
				break;
			}
		}

		if (shouldClose) {
			disableDownload(mDownloadContainer);
		}

		return shouldClose;
	}

	@Override
	public void refreshBooksInUnDownloadAdapter() {
		// Assumes the strip adapter exists.
		mUnDownloadAdapter.getFilter().filter("a");
	}

	@Override
	public void exitBookshelfSearchEditMode() 
	{
		// Leaves both edit and search mode. The search text and the adapter's current data are not
		// changed here.
		mCategoryExpandableAdapter.setEditable(false);
		mCategoryExpandableAdapter.notifyDataSetChanged();
		mEditlayout.setVisibility(View.GONE);
		mEditButton.setVisibility(View.VISIBLE);
		mSortinglayout.setVisibility(View.VISIBLE);
		mSearchButton.setVisibility(View.VISIBLE);
		mSearchBox.setVisibility(View.GONE);
	}

	public void clearSearchBox() {

		// The null check allows calls before initialization has looked up the box.
		if (mSearchBox != null) {
			mSearchBox.setText("");
		}
	}

	@Override
	public void onBookDelete(IBook book) 
	{
		Runnable r = new Runnable() {

			@Override
			public void run() {
				mUnDownloadAdapter.getFilter().filter(
						"a");  
			}
		};

		// A hidden strip is opened with the filter run as enableDownload's runnable. An open strip
		// is filtered at once.
		if (mDownloadContainer.getVisibility() != View.VISIBLE) {
			enableDownload(mDownloadContainer, r);
		} else {
			mUnDownloadAdapter.getFilter().filter("a");
		}

		// The licence is released with format "ANDROID" for the DEFAULT book type and with the
		// type's own name otherwise. Example: type EPUB is sent as "EPUB".
		callBookLicenceReleaseService(book.getBookID(), book.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : book.getBookType().toString());
	}

	/**
	 * This method opens the help screen.
	 */
	@Override
	public void onHelp() 
	{
		// The boolean extra "from" is passed to the help screen.
		Intent intent = new Intent(this,HelpActivity.class);
		intent.putExtra("from", true);

		startActivity(intent);

	}

	@Override
	public void showSessionExpiredAlert()
	{
		// The alert is anchored on a new, detached View. OK marks the user logged out in the
		// database, then runs the full onSignOut sequence.
		DialogUtils.showOKAlert(new View(this), Toast.LENGTH_LONG, this, 
				getResources().getString(R.string.alert_title), 
				getResources().getString(R.string.alert_session_expired),
				new OnDialogOkActionListner() {

					@Override
					public void onOKClick(View v) {
						DBController.getInstance(KitabooActivity.this).getManager().logoutUserByID(UserController.getInstance(KitabooActivity.this).getUserVO().getUserID());
						onSignOut();
					}
				});
	}

	/**
	 * This method will update book mapping..
	 * @param params the downloaded book.
	 */
	private void updateBookMapping(UserBookVO... params) 
	{
		// Runs on the background thread from PerformPostDownloadTask and uses only the first
		// argument. It saves the new version as the previous version, the folder size in MB as a
		// string, and the updated record.
		params[0].setPreviousBookVersion(params[0].getUpdatedBookVersion());
		params[0].setBookFileSize(""+getDownloadedFileSize(params[0]));
		DBController.getInstance(this).getManager().updateBookInfo(params[0]);

		boolean isBookExists = false;

		if (mUsercategoriesColl != null) 
		{
			for (UserCategoryVO userCategories : mUsercategoriesColl) {

				for (UserBookVO userBook : userCategories.getCategoryBooks()) {

					// A book counts as present when any category already holds the same ISBN,
					// compared ignoring case. The break only leaves the inner loop, so the outer
					// loop still visits the remaining categories.
					if (userBook.getBookISBN().equalsIgnoreCase(params[0].getBookISBN())) {
						isBookExists = true;
						break;
					}
				}
			}
		}

		// A new book is mapped in the database to the user's default category, queued with the
		// service manager for background work, and added in memory to each category whose name
		// matches the default name.
		if (!isBookExists) 
		{
			long bookid = params[0].getBookID() ;

			long defaultCategoryID = DBController.getInstance(this).getManager().getDefaultCategoryID(Constants.DEFAULT_BOOK_CATEGORY, UserController.getInstance(this).getUserVO().getUserID());
			params[0].setCategoryID(defaultCategoryID);

			DBController.getInstance(this).getManager().insertCategoryBookMapping(defaultCategoryID,bookid);

			ServiceManager.getInstance(this).addToBackgroundQueue(params[0].getBookID(),UserController.getInstance(this).getUserVO().getUserID());
			for (int i = 0; i < mUsercategoriesColl.size(); i++) 
			{										
				if (mUsercategoriesColl.get(i).getCatagoryName().equalsIgnoreCase(Constants.DEFAULT_BOOK_CATEGORY)) 
				{
					UserBookVO vo = params[0];											
					vo.setBookDownloaded(true);
					mUsercategoriesColl.get(i).getCategoryBooks().add(vo);
				}
			}
		}
	}

	@Override
	public void downloadIntrrupted(IDownloadable sender) {

		UserBookVO tmpBook= (UserBookVO) sender;

		// A paused book stays paused. Any other interrupted book goes back to NOT_STARTED so the
		// strip shows it as downloadable again.
		if (tmpBook.getCurrentState() != BookState.PAUSED) {
			tmpBook.setCurrentState(BookState.NOT_STARTED);
		}

		refreshBooksInUnDownloadAdapter();
	}

	/**
	 * Does the database work for a finished download off the UI thread, then hands the book to
	 * updateUIAfterDownloadComplete on the UI thread.
	 */
	private class PerformPostDownloadTask extends SafeAsyncTask<UserBookVO, Void, UserBookVO> {

		private boolean mode;

		/**
		 * Constructor
		 */
		public PerformPostDownloadTask(boolean mode) {
			this.mode = mode;
		}

		@Override
		protected UserBookVO doInBackground(UserBookVO... params) {

			// A book in the download error state skips the mapping step but still goes through the
			// UI refresh.
			if (params[0].getCurrentState() != BookState.DOWNLOAD_ERROR) {
				updateBookMapping(params);
			}
			return params[0];
		}

		@Override
		protected void onPostExecute(UserBookVO result) {
			super.onPostExecute(result);
			updateUIAfterDownloadComplete(result);
		}

		@Override
		public int getPriority() 
		{
			return -1;
		}
	}

	/**
	 * This method is a callback method after service completed.
	 * In this method checking for the response request type and get the object of that service.
	 * In Response returns different type of response.
	 */
	@Override
	public void requestCompleted(IServiceResponse response) 
	{
		super.requestCompleted(response);

		// Depending on the response type, a user-settings response opens the help screen and a
		// token refresh response stores the refreshed token in the database.
		if (response.getResponseRequestType().equals(Constants.SERVICETYPES.USER_SETTING_REQUEST)) {
			super.startHelpActivity();
		}else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
		{
			RefreshUserTokenResponse responseObj =(RefreshUserTokenResponse)response;
			DBController.getInstance(this).getManager().updateUserToken(responseObj.getUserVO());
		}
	}

	/**
	 * The method is notified when any error is occured during the service calling.
	 * @param response object of ServiceException.
	 */
	@Override
	public void requestErrorOccured(ServiceException response) 
	{
		super.requestErrorOccured(response);
	}


	private void callBookLicenceReleaseService(long id, String format)
	{
		// The activity is the listener, so the release result goes through requestCompleted and
		// requestErrorOccured above.
		KitabooServiceAPI.getObject().getServiceAdapter().BookLicenceRelease(
				UserController.getInstance(this).getUserVO().getToken(), id, format,this);

	}

	@Override
	public void downloadCompleted(IDownloadable sender, final boolean mode) {

		final UserBookVO tmpBook= (UserBookVO) sender;

		// mode true requires consuming the licence online before any post-download work. When
		// offline, only an alert is shown, so the mapping and UI refresh do not run for this book.
		if (mode) {
			if (!Utils.isOnline(this)) {
				DialogUtils.showOKAlert(new View(this), Toast.LENGTH_LONG,
						this, getResources()
						.getString(R.string.alert_title),
						getResources().getString(R.string.no_internet),
						this);
			} else {

				KitabooServiceAPI.getObject().getServiceAdapter().bookLicenceConsumed(
						UserController.getInstance(this).getUserVO().getToken(), tmpBook.getBookID(),tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : tmpBook.getBookType().toString(), new IServiceResponseListener() {

							@Override
							public void requestErrorOccured(
									ServiceException exeption) {

								// A failed consume reverts the book to not downloaded and clears
								// the manager's running flag, so the shelf buttons that check it
								// work again.
								tmpBook.setCurrentState(BookState.NOT_STARTED);
								tmpBook.setBookDownloaded(false);

								DownloadController.getInstance(KitabooActivity.this.getApplicationContext()).getDownloadManager().setIsRunning(false);
								refreshBooksInUnDownloadAdapter();

								ServiceException exceptionObj = exeption;

								// Only the first invalid-field entry is examined. Its code 103
								// either shows the session-expired alert, when auto log-off is on,
								// or triggers a token refresh, unless the failing request was
								// itself a token refresh.
								if (exceptionObj.getInvalidFields() != null && !exceptionObj.getInvalidFields().isEmpty()) {

									Map.Entry<String, Integer> entry = (Map.Entry<String, Integer>) exceptionObj.getInvalidFields().entrySet().iterator().next();

									if (UserController.getInstance(KitabooActivity.this).getUserSettings().getIsAutoLogOffEnabled()&& entry.getValue().intValue() == 103) 
									{
										showSessionExpiredAlert();
									} else if(entry.getValue().intValue() == 103 && !exceptionObj.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
									{
										// After the token is refreshed the licence is consumed again with this listener.
										final IServiceResponseListener consumeListener = this;
										KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(KitabooActivity.this).getUserVO().getToken(), exeption.getResponseRequestType().toString(),new IServiceResponseListener() {
											
											@Override
											public void requestErrorOccured(
													ServiceException exeption) {
												// If the token refresh fails, only a short toast is
												// shown and the book stays reverted.
												DialogUtils.displayToast(KitabooActivity.this,getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
												}
											
											@Override
											public void requestCompleted(
													IServiceResponse response) {
												KitabooServiceAPI.getObject().getServiceAdapter().bookLicenceConsumed(
														UserController.getInstance(KitabooActivity.this).getUserVO().getToken(), tmpBook.getBookID(),tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : tmpBook.getBookType().toString(),consumeListener);
												
											}
										});
										
										
									}
								}
							}

							@Override
							public void requestCompleted(
									IServiceResponse response) {

								// The post-download task runs only after the licence is consumed
								// successfully.
								mPerformPostDownloadTask = new PerformPostDownloadTask(mode);
								mPerformPostDownloadTask.execute(tmpBook);
							}
						});

			}
		} else {

			// With mode false, no licence call is made and post-download processing starts at
			// once.
			mPerformPostDownloadTask = new PerformPostDownloadTask(mode);
			mPerformPostDownloadTask.execute(tmpBook);
			
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Only successful results are handled, and only request code 1002, which reloads the shelf
		// logo.
		if (resultCode == RESULT_OK) {

			switch (requestCode) 
			{
				case 1002:
				{
					setBookShelfLogo();
				}
				break;

				default:
				break;
			}
		}
	}

	// Return book size in MB.//
	private double getDownloadedFileSize(UserBookVO book) 
	{
		double fileSize = 0;

		String folderPath  = Utils.getBookFolderPathCompat(""+book.getBookID(),book.getBookISBN());

		File file = new File(folderPath);

		if (file.exists()) 
		{
			// The folder's total bytes divided by 1,048,576 gives MB, which is passed to
			// Utils.round with 2. Example: 3,670,016 bytes gives 3.5. A missing folder leaves the
			// size at 0.
			fileSize = Utils.round(FileUtils.sizeOfDirectory(new File(folderPath))/1048576.0, 2);
		}

		return fileSize;
	}	
}
