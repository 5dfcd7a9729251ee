/*
 * Shows one highlight or note from the open book together with its comment thread, and lets the
 * user post a new comment to it. onCreate reads HIGHLIGHT_ID and FOLIO_ID from the intent, loads
 * that chapter's highlights from DatabaseManager, keeps the matching one in mCommentData, and
 * hands it to setUgcItemData, which fills the header and calls prepareLists to build the comment
 * rows. Posting appends a CommentsVO to that same in-memory highlight, writes the whole highlight
 * back through updateHighlight and rebuilds the list from memory. Colours come from UserController
 * user settings as strings passed to Color.parseColor.
 */
package com.rentalio.epubreader.customview;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.epubreader.ICallBacks.IDBActionCompleteListener;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.PlayerUIConstants;
import com.rentalio.epubreader.Utility.Util;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.CommentsVO;
import com.rentalio.epubreader.datamodel.HighlightVO;
import com.rentalio.epubreader.datamodel.UserClassVO;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.controller.UserController;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Handles back-arrow clicks through onClick and serves as the database completion listener passed
 * to updateHighlight.
 */
public class UGCMobileItemCommentsScreen extends Activity implements
		View.OnClickListener, IDBActionCompleteListener {

	private RelativeLayout mMainlayout;
	private LinearLayout mBackButtonHolder;
	private ScrollView mMembersListCollHolder;
	private View mDivider, mDivider4;
	private TextView mImgnotetype, mTxttitle;
	private TextView mTxtcommentNo, mTxtdata, mChapterName;
	private ArrayList<UserClassVO> mClassDAOsColl = null;
	private SharedPreferences mMyPrefs;
	private LinearLayout mCommentList;
	private RelativeLayout mProgressContainer, mCommentListHolder;
	/**
	 * The highlight whose comments are shown; null when no stored highlight matches the intent
	 * extras, and every post appends to its comment list.
	 */
	private HighlightVO mCommentData = null;
	private View mGotoPopupAnchor;
	private EditText mTvPost = null;
	private TextView mTxtdate;
	private LinearLayout mBottomBarHolder;
	private Button mBtnPost;
	private Typeface mTypeFace;

	private Button mPostButton;
	private TextView mBackBtnArrow, mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to be called before setContentView, otherwise Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Resizing lets the bottom post bar move up above the soft keyboard instead of being
		// covered.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		String lFontName = getResources().getString(
				R.string.kitaboo_font_file_name);
		Typeface tf = Typefaces.get(UGCMobileItemCommentsScreen.this, lFontName);

		// Portrait is locked only when the saved player_type equals "mobile" ignoring case and the
		// device is a phone; the default "" leaves the orientation free.
		if (Util.getSharedPreferenceStringValue(getApplicationContext(),
				"myPrefs", "player_type", "").equalsIgnoreCase("mobile")) {
			if (Util.IsDeviceTypeMobile(UGCMobileItemCommentsScreen.this)) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
		}
		
		setContentView(R.layout.comment_ugcitem_mobile_layout);
		
		mMainlayout = (RelativeLayout) findViewById(R.id.mainlayout);
		// Color.parseColor throws IllegalArgumentException if a settings string is not a
		// recognised colour, so each of these calls needs valid settings.
		mMainlayout.setBackgroundColor(Color.parseColor(UserController.getInstance(this).getUserSettings().get_reader_default_panel_background()));
		
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().get_reader_icon_color()));
		
		mBackButtonHolder = (LinearLayout)findViewById(R.id.backBtnHolder);
		mBackButtonHolder.setBackgroundColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getReaderFooter()));
		
		mBackBtnArrow = (TextView) findViewById(R.id.backBtnTV);
		mBackBtnArrow.setOnClickListener(this);
		
		mBtnPost = (Button) findViewById(R.id.btnPost);
		mBtnPost.setTypeface(tf);
		mBtnPost.setAllCaps(false);
		// The label is an icon glyph drawn with the font tf; it starts in the idle grey until the
		// text watcher below recolours it.
		mBtnPost.setText(PlayerUIConstants.SHELF_GO_IC_ENABLE_TEXT);
		mBtnPost.setTextColor(getResources().getColor(R.color.mobile_bookshelf_open_archive_divider));
		mBtnPost.setOnClickListener(this);

		// Without extras the id stays 0 and the folio id stays "", so only the extras select a
		// real highlight.
		int highlightID = 0;
		String lFolioID = "";
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			highlightID = getIntent().getIntExtra("HIGHLIGHT_ID", 0);
			lFolioID = getIntent().getStringExtra("FOLIO_ID");
		}
		ArrayList<HighlightVO> mHighlightColl = new ArrayList<HighlightVO>();

		// Fetches every highlight of the current user and book for the chapter number parsed from
		// the folio id.
		mHighlightColl = DatabaseManager.getInstance(UGCMobileItemCommentsScreen.this)
				.getHighlightByChapter(
						GlobalDataHolder.getInstance().getBookVO().getBookId(),
						GlobalDataHolder.getInstance().getUserVO().getUserID(),
						Integer.parseInt(lFolioID));
		// Takes the highlight with the given id whose folio ID matches, ignoring case; if none
		// matches, mCommentData stays null and the post button does nothing.
		for (HighlightVO highlightVO : mHighlightColl) {
			if (highlightID == highlightVO.getId() && lFolioID
					.equalsIgnoreCase(highlightVO
							.getFolioID())) {
				mCommentData = highlightVO;
				break;
			}
		}

		mCommentListHolder = (RelativeLayout) findViewById(R.id.commentListHolder);
		mProgressContainer = (RelativeLayout) findViewById(R.id.progressContainer);
		mTxttitle = (TextView) findViewById(R.id.txttitle);
		mChapterName = (TextView) findViewById(R.id.txtChapterName);
		mTxtdate = (TextView) findViewById(R.id.txtdate);
		mTxtdata = (TextView) findViewById(R.id.txthighlightdata);
		mBottomBarHolder = (LinearLayout) findViewById(R.id.bottomBtnsHolder);
		mDivider4 = (View) findViewById(R.id.divider4);
		mBottomBarHolder.setBackgroundColor(Color.WHITE);
		mDivider = (View) findViewById(R.id.divider2);
		mDivider.setBackgroundColor(Color.parseColor(UserController.getInstance(UGCMobileItemCommentsScreen.this).getUserSettings().getReaderFont()));
		mImgnotetype = (TextView) findViewById(R.id.btnresourcetype);
		mMembersListCollHolder = (ScrollView) findViewById(R.id.membersListCollHolder);
		mMyPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
		mCommentList = (LinearLayout) findViewById(R.id.commentList);
		mTvPost = (EditText) findViewById(R.id.edtPostId);
		mTvPost.setHintTextColor(getResources().getColor(R.color.grey));
		mTxtcommentNo = (TextView) findViewById(R.id.commentTV);
		mTxtcommentNo.setTextColor(Color.parseColor(UserController.getInstance(UGCMobileItemCommentsScreen.this).getUserSettings().get_reader_icon_color()));
		mGotoPopupAnchor = (View) findViewById(R.id.gotoPopupAnchor);

		// Both controls are enabled explicitly, so the post bar is usable until setUgcItemData
		// possibly hides it.
		mBtnPost.setEnabled(true);
		mTvPost.setEnabled(true);

		setUpIconFonts();

		try {
			// Set a custom cursor drawable via reflection.
			final Field field = TextView.class
					.getDeclaredField("mCursorDrawableRes");

			field.setAccessible(true);
			field.set(mTvPost, R.drawable.cursor);
		} catch (Exception ignored) {
			// Nothing to do
		}

		// Reassigns the same object to mCommentData and, when it is non-null, fills the header and
		// the comment list.
		setUgcItemData(mCommentData);

		// This finds the same view as mBtnPost, so this listener replaces the activity listener
		// set earlier; post clicks are handled only here.
		mPostButton = (Button) findViewById(R.id.btnPost);
		// Refers to the same EditText as mTvPost.
		final EditText edtPost1 = (EditText) findViewById(R.id.edtPostId);
		edtPost1.setTextColor(Color.BLACK);
		mPostButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCommentData != null) {

					if (mCommentData != null) {
						// Trimmed empty input adds no comment, but the field is still cleared and
						// the highlight is still rewritten below.
						if (edtPost1 != null
								&& !edtPost1.getText().toString().trim()
								.equalsIgnoreCase("")) {
							CommentsVO commnetVo = new CommentsVO();
							commnetVo.setCommentData(edtPost1.getText()
									.toString().trim());
							commnetVo.setDateTime(Util.getDateTime());
							commnetVo.setUserID(GlobalDataHolder
									.getInstance().getUserVO().getUserID());
							commnetVo.setDisplayName(GlobalDataHolder.getInstance()
									.getUserVO().getDisplayName());

							mCommentData.getCommentVos().add(commnetVo);
						}
						edtPost1.setText("");

						// Clears the sync status and refreshes the timestamp; mode becomes "N"
						// when UGCID is 0 and "M" for any other value.
						mCommentData.setSyncStatus(false);
						mCommentData.setDateTime(Utils.getDateTime());
						if (mCommentData.getUGCID() == 0) {
							mCommentData.setMode("N");
						} else {
							mCommentData.setMode("M");
						}
						// The activity is the completion listener, but its shouldRefreshPage is
						// empty, so the visible refresh comes from prepareLists right after.
						DatabaseManager.getInstance(UGCMobileItemCommentsScreen.this)
								.updateHighlight(
										mCommentData,
										GlobalDataHolder.getInstance().getUserVO()
										.getUserID(), UGCMobileItemCommentsScreen.this);
					}

					// Rebuilds the rows from the in-memory list, which already holds the new
					// comment.
					prepareLists();
					Util.hideKeyboard(UGCMobileItemCommentsScreen.this, edtPost1);

					mBtnPost.setVisibility(View.VISIBLE);
					mTvPost.setVisibility(View.VISIBLE);

				}
			}
		});

		mTvPost.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The button colour tracks trimmed length: "  " keeps the grey, while "hi"
				// switches to the reader icon colour.
				if (s.toString().trim().length() > 0) {
				mPostButton.setTextColor(Color.parseColor(UserController.getInstance(getApplicationContext()).getUserSettings().get_reader_icon_color()));
				} else {
					mBtnPost.setTextColor(getBaseContext().getResources().getColor(R.color.mobile_bookshelf_open_archive_divider));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * to initialize the icon fonts / Typeface & Respective Icon strings on all
	 * the icons placed on this screen.
	 */
	private void setUpIconFonts() {
		// The icon glyph font is loaded from this asset path, not from the font name used for the
		// post button.
		mTypeFace = Typefaces.get(this, "Engine/kitabooread.ttf");
		mImgnotetype.setTypeface(mTypeFace);
		mImgnotetype.setAllCaps(false);
		mBackBtnArrow.setTypeface(mTypeFace);
		mBackBtnArrow.setAllCaps(false);
		mBackBtnArrow.setText(PlayerUIConstants.UD_MOBILE_SHARE_SETTINGS_BACK_IC_TEXT);
		mBackBtnArrow.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().get_reader_icon_color()));
	}

	/**
	 * Clears the container and adds one UgcCommentListItem per comment in list order; it
	 * dereferences mCommentData, so callers must ensure it is non-null.
	 */
	private void prepareLists() {

		mCommentList.removeAllViews();
		// A placeholder label; the final setText below adds the count.
		mTxtcommentNo.setText(getResources().getString(R.string.epub_TotalComments));
		for (CommentsVO commentVO : mCommentData.getCommentVos()) {

			UgcCommentListItem listItem = new UgcCommentListItem(this,
					commentVO);

			mCommentList.addView(listItem);
		}

		// The count is read from the rebuilt container, so three comments give the label followed
		// by " (3)".
		mTxtcommentNo.setText(getResources().getString(R.string.epub_TotalComments) + " (" + mCommentList.getChildCount() + ")");
	}

	@Override
	public void onClick(View v) {

		// The back arrow is the only view routed here, since the post button's listener was
		// replaced in onCreate.
		if (v.getId() == mBackBtnArrow.getId()) {
			finish();
		} 
	}

	public void closeQuickactionBarAlert() {

	}

	@Override
	public void finish() {
		// overridePendingTransition takes effect only when called right after finish, so every
		// close of this screen slides out to the right.
		super.finish();
		overridePendingTransition(R.anim.activity_right_in,
				R.anim.activity_right_out);
	}

	/**
	 * Does nothing for null; otherwise it styles the header, shows the list and decides whether
	 * the post bar is visible.
	 */
	public void setUgcItemData(HighlightVO aHighlightVO) {
		mCommentData = aHighlightVO;
		if (mCommentData != null) {
			mTxttitle.setTypeface(mTxttitle.getTypeface(), Typeface.ITALIC);
			mTxttitle.setTextColor(Color.parseColor(UserController.getInstance(UGCMobileItemCommentsScreen.this).getUserSettings().get_reader_default_panel_metadata()));
			mChapterName.setTextColor(Color.parseColor(UserController.getInstance(UGCMobileItemCommentsScreen.this).getUserSettings().get_reader_default_panel_metadata()));
			mTxtdate.setTextColor(Color.parseColor(UserController.getInstance(UGCMobileItemCommentsScreen.this).getUserSettings().get_reader_default_panel_metadata()));
			mTxtdata.setTextColor(Color.parseColor(UserController.getInstance(UGCMobileItemCommentsScreen.this).getUserSettings().get_reader_default_panel_color()));

			// The title, chapter, date, icon and note text are filled only when note data is
			// non-empty; otherwise they keep their layout defaults.
			if (!mCommentData.getNoteData().equals("")) {
				mTxttitle.setText(mCommentData.getHighlightedText());
				mChapterName.setText(getResources().getString(R.string.epub_ugc_mydata_chapter_label) + " " + mCommentData.getChapterName());
				mTxtdate.setText(Util.getDateInLocalFormat(
									mCommentData.getDateTime(),
									"hh:mm a dd MMM yyyy"));
				// A start word id of -1 selects the sticky-note icon; any other value selects the
				// text-note icon.
				if (mCommentData.getStartWordId() != -1) {
					mImgnotetype.setText(PlayerUIConstants.SN_TEXT_IC_TEXT);
				} else {
					mImgnotetype.setText(PlayerUIConstants.TB_STICKYNOTE_IC_TEXT);
				}
				boolean lIsEditEnable = false;

				// The highlight counts as editable only when its creator's user id equals the
				// signed-in user's id; this picks the icon colours below.
				if (mCommentData.getCreatedByUserVO().getUserID() == GlobalDataHolder
						.getInstance().getUserVO().getUserID()) {
					lIsEditEnable = true;
				} else {
					lIsEditEnable = false;
				}

				if (lIsEditEnable) {
					// Editable notes get the important or normal colour pair, and notes owned by
					// others get the read-only pair.
					if (mCommentData.getIsImportant()) {
						mImgnotetype.setTextColor(PlayerUIConstants.SN_TEXT_IC_IMPORTANT_FC);
						mImgnotetype.setBackgroundColor(Color
								.parseColor("#"
										+ getBaseContext()
										.getResources()
										.getString(
												R.string.highlight_impotant_color)));
					} else {
						mImgnotetype.setTextColor(PlayerUIConstants.SN_TEXT_IC_NORMAL_FC);
						mImgnotetype.setBackgroundColor(Color
								.parseColor("#"
										+ getBaseContext().getResources()
										.getString(R.string.highlight_color_1)));
					}
				} else {
					mImgnotetype.setTextColor(PlayerUIConstants.SN_TEXT_IC_READ_ONLY_FC);
					mImgnotetype.setBackgroundColor(PlayerUIConstants.SN_TEXT_IC_READ_ONLY_BGC);
				}
				mTxtdata.setVisibility(View.VISIBLE);
				mTxtdata.setText(mCommentData.getNoteData());
				// LinkMovementMethod makes links inside the note text respond to taps.
				mTxtdata.setMovementMethod(LinkMovementMethod.getInstance());
			}
			// Hides the progress view once the data is shown, since the highlight is already
			// loaded at this point.
			mMembersListCollHolder.setVisibility(View.VISIBLE);
			mProgressContainer.setVisibility(View.GONE);

			prepareLists();

			// The post bar stays visible for an INSTRUCTOR on any note, and for a non-LEARNER on
			// another user's note; owners who are not instructors and learners viewing others'
			// notes lose it.
			if (mCommentData.getCreatedByUserVO().getUserID() == GlobalDataHolder
					.getInstance().getUserVO().getUserID()) {
				if (!GlobalDataHolder.getInstance().getUserVO().getRoleName()
						.equals("INSTRUCTOR")) {
					mBottomBarHolder.setVisibility(View.GONE);
					mDivider4.setVisibility(View.GONE);
				}
			} else {
				if (GlobalDataHolder.getInstance().getUserVO().getRoleName()
						.equals("LEARNER")
						&& mCommentData.getCreatedByUserVO().getUserID() != GlobalDataHolder
						.getInstance().getUserVO()
						.getUserID()) {
					mBottomBarHolder.setVisibility(View.GONE);
					mDivider4.setVisibility(View.GONE);
				}
			}
		}

	}

	@Override
	public void shouldRefreshPage() {
	}

}
