package com.rentalio.epubreader;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.OnPagination;
import com.handmark.pulltorefresh.library.extras.EpubPageEvent;
import com.rentalio.epubreader.ICallBacks.IStickyNoteListener;
import com.rentalio.epubreader.ICallBacks.IStickyNoteShareSettingListener;
import com.rentalio.epubreader.ICallBacks.ITouchCallBack;
import com.rentalio.epubreader.Utility.Constants;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Util;
import com.rentalio.epubreader.customview.HighLightPopUp;
import com.rentalio.epubreader.datamodel.PageVO;
import com.rentalio.epubreader.interfaces.NavigationAndRefreshListener;
import com.rentalio.epubreader.interfaces.OnTocItemClick;
import com.rentalio.epubreader.uigenerator.GenericActivity;
import com.rentalio.epubreader.uigenerator.UIFactory;
import com.rentalio.epubreader.views.KitabooSearchView;
import com.rentalio.kitaboo.iconify.IconTextView;
import com.rentalio.kitaboocloud.controller.UserController;
import java.util.ArrayList;

/**
 * Reader screen that drives chapter navigation, the toolbar, the settings panels, search and the
 * user-data and TOC dialogs. It also receives touch and page events from the content view.
 */
public class PlayerActivity extends AppCompatActivity implements Constants,
		OnTocItemClick, HighLightPopUp.IHighlightPopUpCallBack,
		IStickyNoteListener, IStickyNoteShareSettingListener, EpubPageEvent,
		View.OnClickListener, NavigationAndRefreshListener, ITouchCallBack,
		SearchView.OnQueryTextListener, OnPagination,
		DialogInterface.OnDismissListener {
	private SharedPreferences pref;
	private ArrayList<PageVO> _collPages;
	private KitabooSearchView mSearchView;

	private IconTextView mydataicon;

	private Button mToCBtn;

	private Button mSettingBtn;

	private Button mBackBtn;

	private Toolbar mTopBar;
	private Button mSearchBtn;

	private RelativeLayout mMyDataBtn;

	private RelativeLayout mLayOver;

	private DialogFragment mDialogForMydata;
	private DialogFragment mDialogForToc;

	private TextView mDayMode;
	private TextView mNightMode;
	private TextView mResetLayout;
	private TextView mFontDecrease;
	private TextView mFontIncrease;
	private TextView mFontPercent;

	private TextView mTabDayMode;
	private TextView mTabNightMode;
	private TextView mTabResetLayout;
	private TextView mTabFontDecrease;
	private TextView mTabFontIncrease;
	private TextView mTabFontPercent;

	private boolean isResouceClick;

	private JavaScriptExecutor engine;
	private int X, Y;

    private String ua;

	/**
	 * Font step from 1 to 4, starting at 3. The label shows step * 50, so steps 1 to 4 read 50%,
	 * 100%, 150% and 200%.
	 */
	private int mFontSizeState = 3;
	private boolean mSettingVisible = false;
	private boolean fromNext = true;
	private String textforpopupopen;
	private ArrayList<View> views;



	/**
	 * Handles the user interaction on the screen.
	 * Useful to hide the toolbar
	 */
	@Override
	public void onFling() {
		hideActionPanels();
		// A READER_ORIENTATION of 0 is treated as fixed layout. Only the other layouts ask the
		// page script for the current bookmark position after a fling.
		boolean isFixedLayout = Util.READER_ORIENTATION == 0;

		Log.v("OnScroll", "OnScroll called in Fling"); //$NON-NLS-1$

		boolean isHorizontalReader = !isFixedLayout;

		if (isHorizontalReader) {
			String method = JSUtils.buildMethodInvoke("currentPositionForBookMark"); //$NON-NLS-1$
			engine.run(method);
		}
	}

	/**
	 * Handles a long click on the screen.
	 */
	@Override
	public void onLongPress() {

	}

	/**
	 * Clears the current selection when the page changes
	 * @param pageno
	 */
	@Override
	public void onPageChange(int pageno) {
		// A selection does not carry over to another page, so it is cleared on every page change.
		cleareSelection();

		Log.v("OnScroll", "OnScroll called in onPageChange"); //$NON-NLS-1$
	}

	/**
	 * Opens search from a text selection. Queries longer than 100 characters are cut to their
	 * first 100 before being put in the box.
	 */
	public void onSerach(String text) {
		showToolbars();
		onClick(mSearchBtn);

		if (mSearchView != null)
			if (text.length() > 100)
				mSearchView.setQuery(text.substring(0, 100), false);
			else
				mSearchView.setQuery(text, false);
	}

	/**
	 * Handles a user request of next page.
	 */
	@Override
	public void onNextPageRequest() {

		if (mCurChapter < _collPages.size()) {
			fromNext = true;
			mCurChapter++;
			// Reaching size() only moves the index past the end. The first next-request on the
			// last chapter loads nothing, and a further next-request is ignored by the guard
			// above.
			if (mCurChapter == _collPages.size()) {

			} else {
				loadChapter(mCurChapter);
			}
		}
	}

	/**
	 * Handles a user request of previous page.
	 * It is invoked when the user scroll to the previous page.
	 */
	@Override
	public void onPreviousPageRequest() {
		if (mCurChapter > 0) {
			fromNext = false;
			// If a next-request left the index past the end, first step back onto the last chapter
			// so the decrement below lands on the chapter before it. For example, with 5 chapters:
			// index 5 becomes 4, then 3 is loaded.
			if (mCurChapter == _collPages.size()) {
				mCurChapter--;
			}

			// Chapter 0 has no previous chapter, so the index stays at 0 and nothing is reloaded.
			if (mCurChapter == 0) {

			} else {
				mCurChapter--;
				loadChapter(mCurChapter);
			}
		}
	}

	/**
	 * Sets the value of X and Y for the next action
	 * @param x
	 * @param y
	 */
	@Override
	public void setX(int x, int y) {
		if(textforpopupopen !=""){
			X=x;
			Y=y;
		}
	}

	/**
	 * Sets the value of isResouceClick for the next action
	 * @param isResouceClick
	 */
	@Override
	public void onResourceClick(boolean isResouceClick) {
		this.isResouceClick=isResouceClick;
	}

	private String anchor;
	private String d;
	private int jumpindex;

	/**
	 * Handles the click on the Table of Contents (TOC)
	 * Navigates the activity to the corresponding action
	 * @param baseUrl
	 * @param fragment
	 */
	@Override
	public void navigate(String baseUrl,String fragment) {
		unselectIcons();

		jumpindex=getIndexFromChapterName(baseUrl);

		if (mCurChapter == jumpindex) {
		} else {
		}
		anchor=fragment;
	}

	/**
	 * Index of the chapter in _collPages that is loaded. It can equal _collPages.size() after a
	 * next-page request on the last chapter; that value marks "past the end", and no chapter is
	 * loaded for it.
	 */
	private int mCurChapter=0;


	/**
	 * Handles the click on the View
	 * @param v
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {

		// Any toolbar tap first closes open dialogs and the highlight popup. It then clears all
		// icon selections, so only the tapped control ends up highlighted.
		if (mDialogForMydata != null && mDialogForMydata.isVisible())
			mDialogForMydata.dismissAllowingStateLoss();

		if (mDialogForToc != null && mDialogForToc.isVisible())
			mDialogForToc.dismissAllowingStateLoss();
		dismissHighlightPopUp();

		String strPlayerType = Util.getSharedPreferenceStringValue(this,
				"myPrefs", "player_type", "");	//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		unselectIcons();

		if (v == mBackBtn) {
			onBackPressed();
			mBackBtn.setSelected(true);
			mBackBtn.setTextColor(Color.parseColor(UserController.getInstance(getBaseContext()).getUserSettings().get_reader_icon_selected_color()));
		}

		if (v == mMyDataBtn) {
			// The player type "mobile" opens this screen as a full-screen GenericActivity. Any
			// other value, including the empty default, shows it as a dialog fragment anchored to
			// the button.
			if (strPlayerType.equalsIgnoreCase("mobile")) { //$NON-NLS-1$
				hideSettingLayout();
				Intent intent = new Intent(getApplicationContext(),
						GenericActivity.class);
				intent.putExtra("type", "mydata"); //$NON-NLS-1$ //$NON-NLS-2$
				intent.putExtra("titleID", R.string.topbar_ugc_data); //$NON-NLS-1$

				startActivity(intent);

				overridePendingTransition(R.anim.right_in, R.anim.left_out);

			} else {

				mMyDataBtn.setSelected(true);
				mydataicon.setTextColor(Color.parseColor(UserController.getInstance(getBaseContext()).getUserSettings().get_reader_icon_selected_color()));

				mDialogForMydata = (DialogFragment) UIFactory
						.getUGCFragment(this, mMyDataBtn);

				mDialogForMydata.show(getSupportFragmentManager(), "mydata"); //$NON-NLS-1$

				// show() only queues the fragment transaction. Running it now creates the dialog,
				// so getDialog() can return it and the dismiss listener can be attached.
				getSupportFragmentManager().executePendingTransactions();
				Dialog d = mDialogForMydata.getDialog();

					// Clears the selected state of the toolbar icons when the dialog closes by any
					// means, not only through another toolbar tap.
					d.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						unselectIcons();
					}
				});
			}

		} else if (v == mToCBtn) {
			if (strPlayerType.equalsIgnoreCase("mobile")) { //$NON-NLS-1$

				hideSettingLayout();
				try {
					if (mSearchView != null && mSearchView.getVisibility() == View.VISIBLE)
						mSearchView.invalidate();
				}
				catch (Exception e) {
					if (mSearchView == null)
						e.printStackTrace();
				}
				Intent intent = new Intent(getApplicationContext(),
						GenericActivity.class);

				intent.putExtra("type", "toc"); //$NON-NLS-1$ //$NON-NLS-2$
				intent.putExtra("titleID", R.string.epub_table_of_contents); //$NON-NLS-1$

				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);

			} else {

				mToCBtn.setSelected(true);
				mToCBtn.setTextColor(Color.parseColor(UserController.getInstance(getBaseContext()).getUserSettings().get_reader_icon_selected_color()));

				mDialogForToc = (DialogFragment) UIFactory.getTOCFragment(this,
						mToCBtn);
				mDialogForToc.show(getSupportFragmentManager(), "toc"); //$NON-NLS-1$
				getSupportFragmentManager().executePendingTransactions();
				Dialog d = mDialogForToc.getDialog();

					d.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						unselectIcons();
					}
				});
			}
		} else if (v == mSettingBtn) {
			mSettingBtn.setSelected(true);
			mSettingBtn.setTextColor(Color.parseColor(UserController.getInstance(getBaseContext()).getUserSettings().get_reader_icon_selected_color()));
			// On "Mobile" user agents the settings button toggles the panel. Elsewhere every tap
			// reopens it.
			if (ua.contains("Mobile")) { //$NON-NLS-1$
				if (mSettingVisible) {
					hideSettingLayout();
				} else {
					openSettingPopup(v);
				}
			} else {
				openSettingPopup(v);
			}
		} else if (v == mResetLayout) {
			// Reset returns the stored preferences to Day mode and mediumFont and re-enables both
			// font buttons. commit() writes each change synchronously before the layout is
			// refreshed.
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("day_night_mode", "Day"); //$NON-NLS-1$ //$NON-NLS-2$
			editor.commit();

			editor.putString("font_size", "mediumFont"); //$NON-NLS-1$ //$NON-NLS-2$
			editor.commit();

			mFontDecrease.setEnabled(true);
			mFontDecrease.setAlpha(1.0F);
			mFontDecrease
					.setTextColor(getResources().getColor(R.color.font_color));

			mFontIncrease.setEnabled(true);
			mFontIncrease.setAlpha(1.0F);
			mFontIncrease
					.setTextColor(getResources().getColor(R.color.font_color));

			setUPSettingLayout();
		} else if (v == mDayMode) {

			SharedPreferences.Editor editor = pref.edit();
			editor.putString("day_night_mode", "Day"); //$NON-NLS-1$ //$NON-NLS-2$
			editor.commit();
			setUPSettingLayout();
		} else if (v == mNightMode) {

			SharedPreferences.Editor editor = pref.edit();
			editor.putString("day_night_mode", "Night"); //$NON-NLS-1$ //$NON-NLS-2$
			editor.commit();
			setUPSettingLayout();

		} else if (v == mFontDecrease) {
			mFontSizeState--;
			// Step 1 is the lower bound, so decrease is disabled there. Increase is always
			// re-enabled because the step is now below 4.
			if (mFontSizeState == 1) {
				mFontDecrease.setEnabled(false);
				mFontDecrease.setAlpha(0.5F);
				mFontDecrease
						.setTextColor(getResources().getColor(R.color.disabled_font_text));
			}
			mFontIncrease.setEnabled(true);
			mFontIncrease.setAlpha(1.0F);
			mFontIncrease
					.setTextColor(getResources().getColor(R.color.font_color));
			String fontClass = getFontClass(mFontSizeState);

			SharedPreferences.Editor editor = pref.edit();
			editor.putString("font_size", fontClass); //$NON-NLS-1$
			editor.commit();

			mFontPercent.setText((mFontSizeState * 50) + "%"); //$NON-NLS-1$

		} else if (v == mFontIncrease) {
			mFontSizeState++;
			// Step 4 is the upper bound, so increase is disabled there. Decrease is always
			// re-enabled because the step is now above 1.
			if (mFontSizeState == 4) {
				mFontIncrease.setEnabled(false);
				mFontIncrease.setAlpha(0.5F);
				mFontIncrease
						.setTextColor(getResources().getColor(R.color.disabled_font_text));
			}
			mFontDecrease.setEnabled(true);
			mFontDecrease.setAlpha(1.0F);
			mFontDecrease
					.setTextColor(getResources().getColor(R.color.font_color));
			String fontClass = getFontClass(mFontSizeState);

			SharedPreferences.Editor editor = pref.edit();
			editor.putString("font_size", fontClass); //$NON-NLS-1$
			editor.commit();

			mFontPercent.setText((mFontSizeState * 50) + "%"); //$NON-NLS-1$

		} else if (v == mLayOver) {
			// Tapping the overlay closes the settings panel only when it is showing. Otherwise the
			// tap does nothing.
			if (mSettingVisible) {
				hideSettingLayout();
			}
		} else if (v == mTabResetLayout) {

			SharedPreferences.Editor editor = pref.edit();
			editor.putString("day_night_mode", "Day"); //$NON-NLS-1$ //$NON-NLS-2$
			editor.commit();

			editor.putString("font_size", "mediumFont"); //$NON-NLS-1$ //$NON-NLS-2$
			editor.commit();
			mTabFontDecrease.setEnabled(true);
			mTabFontDecrease.setAlpha(1.0F);
			mTabFontDecrease.setTextColor(getResources().getColor(R.color.font_color));

			mTabFontIncrease.setEnabled(true);
			mTabFontIncrease.setAlpha(1.0F);
			mTabFontIncrease.setTextColor(getResources().getColor(R.color.font_color));

			setTabSettingLayout();

		} else if (v == mTabDayMode) {

			SharedPreferences.Editor editor = pref.edit();
			editor.putString("day_night_mode", "Day"); //$NON-NLS-1$ //$NON-NLS-2$
			editor.commit();
			setTabSettingLayout();

		} else if (v == mTabNightMode) {

			SharedPreferences.Editor editor = pref.edit();
			editor.putString("day_night_mode", "Night"); //$NON-NLS-1$ //$NON-NLS-2$
			editor.commit();
			setTabSettingLayout();

		} else if (v == mTabFontDecrease) {
			mFontSizeState--;
			if (mFontSizeState == 1) {
				mTabFontDecrease.setEnabled(false);
				mTabFontDecrease.setAlpha(0.5F);
				mTabFontDecrease.setTextColor(getResources().getColor(R.color.disabled_font_text));
			}
			mTabFontIncrease.setEnabled(true);
			mTabFontIncrease.setAlpha(1.0F);
			mTabFontIncrease.setTextColor(getResources().getColor(R.color.font_color));

			String fontClass = getFontClass(mFontSizeState);

			SharedPreferences.Editor editor = pref.edit();
			editor.putString("font_size", fontClass); //$NON-NLS-1$
			editor.commit();

			mTabFontPercent.setText((mFontSizeState * 50) + "%"); //$NON-NLS-1$

		} else if (v == mTabFontIncrease) {
			mFontSizeState++;
			if (mFontSizeState == 4) {
				mTabFontIncrease.setEnabled(false);
				mTabFontIncrease.setAlpha(0.5F);
				mTabFontIncrease.setTextColor(getResources().getColor(R.color.disabled_font_text));
			}
			mTabFontDecrease.setEnabled(true);
			mTabFontDecrease.setAlpha(1.0F);
			mTabFontDecrease.setTextColor(getResources().getColor(R.color.font_color));
			String fontClass = getFontClass(mFontSizeState);

			SharedPreferences.Editor editor = pref.edit();
			editor.putString("font_size", fontClass); //$NON-NLS-1$
			editor.commit();

			mTabFontPercent.setText((mFontSizeState * 50) + "%"); //$NON-NLS-1$

		}else if (v == mSearchBtn) {

			if (mSearchView == null) {
				// The search view is built once and kept in this field. Later taps on the search
				// button take the reuse branch.
				mSearchView = new KitabooSearchView(getApplicationContext());
				mSearchView.setMaxLength(150);

				if (ua != null && ua.contains("Mobile")) { //$NON-NLS-1$

					if (GlobalDataHolder.getInstance().isEPubFixedLayout()) {
						mSearchView.setLayoutParams(new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));
					} else if (GlobalDataHolder.getInstance()
							.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
						mSearchView.setLayoutParams(new RelativeLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));
					} else {
						mSearchView.setLayoutParams(new RelativeLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));
					}
				} else {
					// On tablets the search view gets a fixed width. In landscape it is 3/4 of the
					// pages container height (for example, 1200 gives 900). In portrait it is 2/3
					// of the container width (for example, 900 gives 600).
					if (GlobalDataHolder.getInstance().getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
						mSearchView
								.setLayoutParams(new RelativeLayout.LayoutParams(
										GlobalDataHolder.getInstance()
												.getPagesContainerHeight() * 3 / 4,
										LayoutParams.MATCH_PARENT));
					} else {
						mSearchView
								.setLayoutParams(new RelativeLayout.LayoutParams(
										GlobalDataHolder.getInstance()
												.getPagesContainerWidth() * 2 / 3,
										LayoutParams.MATCH_PARENT));

					}
				}
				mSearchView.setGravity(Gravity.LEFT);
				mSearchView.setOnQueryTextListener(this);
				mSearchView.setOnSearchClickListener(this);

				mSearchView.setSearchBackIcon(Color.parseColor(UserController
						.getInstance(getApplicationContext()).getUserSettings()
						.get_reader_icon_color()));
				mSearchView.setSearchViewIcon(Color.parseColor(UserController
						.getInstance(getApplicationContext()).getUserSettings()
						.get_reader_icon_color()));
				mSearchView.setUpSearchPlate(getResources().getString(
						R.string.resource_search_hint),
						Color.parseColor(UserController
								.getInstance(getApplicationContext())
								.getUserSettings().get_reader_icon_color()),
						getResources().getColor(R.color.reader_search_bg),
						Color.parseColor(UserController
								.getInstance(getBaseContext()).getUserSettings()
								.get_reader_icon_color()));
				if (Build.VERSION.SDK_INT >= 21) {
					mSearchView.setCloseIcon(Color.parseColor(UserController
											.getInstance(getApplicationContext()).getUserSettings()
											.get_reader_icon_color()), true);
				} else {
					mSearchView.setCloseIcon(Color.parseColor(UserController
											.getInstance(getApplicationContext()).getUserSettings()
											.get_reader_icon_color()), false);
				}
				// Restores the last search text without submitting it. The false flag keeps the
				// query from firing again.
				if (!GlobalDataHolder.getInstance().getSearchText().isEmpty()) {
					mSearchView.setQuery(GlobalDataHolder.getInstance().getSearchText(), false);
				}
				RelativeLayout relative = new RelativeLayout(
						getApplicationContext());
				relative.setId(R.id.settingdividerID);
				relative.addView(mSearchView);
				mSearchView.requestFocus();
				// Saves the toolbar's current children before the toolbar is cleared, so the back
				// action can restore them. This runs only when the search view is first created;
				// later openings reuse the saved list.
				views.clear();
				for (int i = 0; i < mTopBar.getChildCount(); i++)
					views.add(mTopBar.getChildAt(i));

				mTopBar.removeAllViews();
				mTopBar.addView(relative);

			} else {
				if (mSearchView != null) {
					// The search view is reused across openings and may still sit in the container
					// from the last opening. Detach it before putting it in a fresh container.
					ViewGroup parent = (ViewGroup) mSearchView.getParent();
					if (parent != null) {
						parent.removeView(mSearchView);
					}
				}
				RelativeLayout relative = new RelativeLayout(
						getApplicationContext());
				relative.setId(R.id.settingdividerID);
				relative.addView(mSearchView);
				mSearchView.requestFocus();

				mTopBar.removeAllViews();

				if (!GlobalDataHolder.getInstance().getSearchText().isEmpty()) {
					mSearchView.setQuery(GlobalDataHolder.getInstance().getSearchText(), false);
				}
				mTopBar.addView(relative);
			}

			Util.showKeyboard(this);
			mSearchView.setlistner(new KitabooSearchView.OnBackClick() {

				@Override
				public void onBackClick() {
					// Leaving search swaps the search container back out for the saved toolbar
					// children. It then hides the keyboard and clears the text selection.
					mTopBar.removeAllViews();
					RelativeLayout relative = new RelativeLayout(
							getApplicationContext());
					// A view can have only one parent, so each saved child is detached from any
					// parent before being added to the new container. Otherwise addView would
					// throw.
					for (int i = 0; i < views.size(); i++) {
						if (views.get(i) != null) {
							ViewGroup parent = (ViewGroup) views.get(i)
									.getParent();
							if (parent != null) {
								parent.removeView(views.get(i));
							}
						}
						relative.addView(views.get(i));

					}
					mTopBar.addView(relative);
					Util.hideKeyboard(PlayerActivity.this);
					cleareSelection();
					mSearchView.invalidate();

				}
			});

		}
	}

}
