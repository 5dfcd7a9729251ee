/*
 * Builds a panel that shows one highlight or note item with its comment thread and lets the user
 * post a new comment. The constructor inflates the layout, caches its views and wires the back
 * button, the post button and the input listener. setUgcItemData then fills the header and decides
 * whether the posting bar stays visible. Posting appends a CommentsVO to the item's comment list,
 * marks the item unsynced, saves it through DatabaseManager and calls prepareLists to refresh the
 * list and the count. mCommentData is shared by all of these paths and stays null until
 * setUgcItemData is called, so posting before that only clears the input.
 */
package com.rentalio.epubreader.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.epubreader.ICallBacks.IDBActionCompleteListener;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.PlayerUIConstants;
import com.rentalio.epubreader.Utility.Util;
import com.rentalio.epubreader.adapters.UGCEnterpriseItemCommentScreenAdapter;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.CommentsVO;
import com.rentalio.epubreader.datamodel.HighlightVO;
import com.rentalio.epubreader.fragments.UGCBaseDataFragment;
import com.rentalio.kitaboocloud.controller.UserController;

import java.lang.reflect.Field;

/**
 * Screen showing a UGC item together with its comments.
 */
public class UGCTabItemCommentsScreen extends LinearLayout
		implements View.OnClickListener, IDBActionCompleteListener {

	private LayoutInflater mInflater = null;

	private Context mContext = null;

	private View mView = null;

	private LinearLayout mBackButtonHolder;

	private TextView mBackBtnArrow;

	private Button mBtnPost;

	/**
	 * Item currently shown. Its comment list is handed to the adapter as data, so comments
	 * appended to it appear after prepareLists runs.
	 */
	private HighlightVO mCommentData = null;

	/**
	 * Owner that the back button returns to through openMainScreen.
	 */
	private UGCBaseDataFragment mUgcHolder = null;

	private TextView mTitle;

	private EditText mTvPost = null;

	private RelativeLayout mProgressContainer;

	private TextView mTxttitle;

	private TextView mChapterName;

	private TextView mTxtdate;

	private TextView mTxtdata;

	private LinearLayout mBottomBarHolder;

	private View mDivider4;

	private TextView mImgnotetype;

	private ListView mMembersListCollHolder;

	private TextView mTxtcommentNo;

	private Typeface mTypeFace;

	private View mGotoPopupAnchor;

	/**
	 * Created once here and attached to the list on the first prepareLists call; later calls only
	 * notify it of changes.
	 */
	private UGCEnterpriseItemCommentScreenAdapter mCommentListAdapter;

	public UGCTabItemCommentsScreen(Context context,
			UGCBaseDataFragment mainView, View alertFragView) {
		super(context);
		mContext = context;
		mUgcHolder = mainView;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Typeface typeface = Typefaces.get(context,
				getResources().getString(R.string.kitaboo_font_file_name));
		// Common part
		mView = mInflater.inflate(R.layout.new_comment_ugcitem_layout, this);
		mView.setBackgroundDrawable(Util.getRectAngleDrawable(Color.WHITE,
				new float[] { 2, 2, 2, 2, 2, 2, 2, 2 }, 2,
				Color.parseColor("#4aaf7c")));

		mBackButtonHolder = (LinearLayout) mView.findViewById(R.id.backBtnHolder);
		mBackButtonHolder.setOnClickListener(this);

		mBackBtnArrow = (TextView) mView.findViewById(R.id.backBtnTV);

		mBtnPost = (Button) mView.findViewById(R.id.btnPost);
		mBtnPost.setTypeface(typeface);
		mBtnPost.setAllCaps(false);
		mBtnPost.setText(PlayerUIConstants.SHELF_GO_IC_ENABLE_TEXT);
		mBtnPost.setTextColor(
				mContext.getResources().getColor(R.color.mobile_bookshelf_open_archive_divider));
		// The anonymous post handler set further down replaces this listener on the same button,
		// so onClick in this class only ever receives the back button.
		mBtnPost.setOnClickListener(this);

		mTitle = (TextView) mView.findViewById(R.id.title);
		// Color.parseColor throws IllegalArgumentException when the stored setting is not a valid
		// color string, so these reader settings must hold values such as #RRGGBB.
		mTitle.setTextColor(
				Color.parseColor(UserController.getInstance(getContext()).getUserSettings().getReaderFont()));

		mProgressContainer = (RelativeLayout) mView.findViewById(R.id.progressContainer);
		mTxttitle = (TextView) mView.findViewById(R.id.txttitle);
		mChapterName = (TextView) mView.findViewById(R.id.txtChapterName);
		mTxtdate = (TextView) mView.findViewById(R.id.txtdate);
		mTxtdata = (TextView) mView.findViewById(R.id.txthighlightdata);
		mBottomBarHolder = (LinearLayout) mView.findViewById(R.id.bottomBtnsHolder);
		mDivider4 = findViewById(R.id.divider4);
		mImgnotetype = (TextView) mView.findViewById(R.id.btnresourcetype);
		mMembersListCollHolder = (ListView) mView.findViewById(R.id.membersListCollHolder);
		mTvPost = (EditText) mView.findViewById(R.id.edtPostId);
		mTvPost.setHintTextColor(mContext.getResources().getColor(R.color.grey));
		mTvPost.setEnabled(false);

		mTxtcommentNo = (TextView) mView.findViewById(R.id.commentTV);
		mTxtcommentNo.setTextColor(
				Color.parseColor(UserController.getInstance(getContext()).getUserSettings().getReaderFont()));

		mCommentListAdapter = new UGCEnterpriseItemCommentScreenAdapter(getContext());

		mGotoPopupAnchor = mView.findViewById(R.id.gotoPopupAnchor);

		// The input and the button end up enabled, which undoes the earlier disable before any
		// item is loaded.
		mBtnPost.setEnabled(true);
		mTvPost.setEnabled(true);

		setUpIconFonts();

		// Sets the custom cursor drawable through reflection; failures are ignored
		try {
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(mTvPost, R.drawable.cursor);
		} catch (Exception ignored) {
		}

		// Looks up the post button and the input again by the same ids, which gives the views
		// already held in mBtnPost and mTvPost.
		Button ib = (Button) mView.findViewById(R.id.btnPost);
		final EditText _edtPost = (EditText) mView.findViewById(R.id.edtPostId);

		ib.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A comment is added only when an item is loaded and the trimmed input is not
				// blank. For example, "  hi " is stored as "hi", while "   " adds nothing.
				if (mCommentData != null && _edtPost != null
						&& !_edtPost.getText().toString().trim().equalsIgnoreCase("")) {
					CommentsVO commnetVo = new CommentsVO();
					commnetVo.setCommentData(_edtPost.getText().toString().trim());
					commnetVo.setDateTime(Util.getDateTime());
					commnetVo.setUserID(GlobalDataHolder.getInstance().getUserVO().getUserID());
					commnetVo.setDisplayName(GlobalDataHolder.getInstance().getUserVO().getDisplayName());
					mCommentData.getCommentVos().add(commnetVo);

				}
				// The input is cleared in every case, even when no item is loaded.
				_edtPost.setText("");
				if (mCommentData == null)
					return;
				// Even with blank input, a loaded item is still marked unsynced and saved again.
				mCommentData.setSyncStatus(false);
				// A UGCID of 0 gives mode N and any other id gives mode M. The flag and the mode
				// are set before updateHighlight so that the saved record carries them.
				if (mCommentData.getUGCID() == 0)
					mCommentData.setMode("N");
				else
					mCommentData.setMode("M");

				// This screen is passed as the completion listener, but the list is refreshed by
				// the prepareLists call that follows rather than by the callback.
				DatabaseManager.getInstance(mContext).updateHighlight(mCommentData,
						GlobalDataHolder.getInstance().getUserVO().getUserID(), UGCTabItemCommentsScreen.this);
				prepareLists();
				Util.hideKeyboard(mContext, _edtPost);
				mBtnPost.setVisibility(View.VISIBLE);
				mTvPost.setVisibility(View.VISIBLE);
			}
		});

		mTvPost.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// The trimmed length decides the color: any non-space character shows the icon
				// color, while empty or all-space text falls back to the greyed color used at
				// start.
				if (s.toString().trim().length() > 0) {
					mBtnPost.setTextColor(Color.parseColor(
							UserController.getInstance(mContext).getUserSettings().get_reader_icon_color()));

				} else {
					mBtnPost.setTextColor(mContext.getResources()
							.getColor(R.color.mobile_bookshelf_open_archive_divider));

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == mBackButtonHolder.getId()) {
			mUgcHolder.openMainScreen();
		}

	}

	private void setUpIconFonts() {
		// Loads the same font file as the post button and keeps it in mTypeFace for the icon
		// views.
		mTypeFace = Typefaces.get(mContext,
				getResources().getString(R.string.kitaboo_font_file_name));

		mImgnotetype.setTypeface(mTypeFace);
		mImgnotetype.setAllCaps(false);

		mBackBtnArrow.setTypeface(mTypeFace);
		mBackBtnArrow.setAllCaps(false);
		mBackBtnArrow.setText(PlayerUIConstants.UD_SHARE_UGC_ITEM_BACK_IC_TEXT);
		mBackBtnArrow.setTextColor(
				Color.parseColor(UserController.getInstance(getContext()).getUserSettings().get_reader_icon_color()));

	}

	/**
	 * Shows the given item and its comments.
	 * 
	 * @param UGCData
	 */
	public void setUgcItemData(HighlightVO UGCData) {
		// A null item is stored but leaves the views unchanged, and a later post will then only
		// clear the input.
		this.mCommentData = UGCData;
		if (UGCData != null) {
			mTxttitle.setTypeface(mTxttitle.getTypeface(), Typeface.ITALIC);
			mTxttitle.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_default_panel_metadata()));
			mChapterName.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_default_panel_metadata()));
			mTxtdate.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_default_panel_metadata()));
			mTxtdata.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().get_reader_default_panel_color()));


			// The header, icon and note text are filled only for items with non-empty note data.
			// Otherwise these views keep whatever they showed before.
			if (!UGCData.getNoteData().equals("")) {
				UGCData.getFolioID();
				mTxttitle.setText(UGCData.getHighlightedText());

				mChapterName.setText(getResources().getString(R.string.epub_ugc_mydata_chapter_label) + " "
						+ UGCData.getChapterName());
				mTxtdate.setText(
						Util.getDateInLocalFormat(UGCData.getDateTime(), "hh:mm a dd MMM yyyy"));
				// A start word id of -1 shows the sticky note icon, and any other value shows the
				// text note icon.
				if (UGCData.getStartWordId() != -1) {
					mImgnotetype.setText(PlayerUIConstants.SN_TEXT_IC_TEXT);
				} else {
					mImgnotetype.setText(PlayerUIConstants.TB_STICKYNOTE_IC_TEXT);
				}
				boolean mIsEditAnnoStickyNoteEnabled = false;
				// Only the creator sees the editable icon colors, which are chosen by the
				// important flag. Other users get the read-only colors.
				mIsEditAnnoStickyNoteEnabled = (mCommentData.getCreatedByUserVO()
						.getUserID() == GlobalDataHolder.getInstance().getUserVO().getUserID()) ? true
								: false;

				if (mIsEditAnnoStickyNoteEnabled) {
					if (mCommentData.getIsImportant()) {
						mImgnotetype.setTextColor(PlayerUIConstants.SN_TEXT_IC_IMPORTANT_FC);
						mImgnotetype.setBackgroundColor(Color.parseColor("#" + mContext.getResources().getString(
								R.string.highlight_impotant_color)));
					} else {
						mImgnotetype.setTextColor(PlayerUIConstants.SN_TEXT_IC_NORMAL_FC);
						mImgnotetype.setBackgroundColor(Color.parseColor("#" + mContext.getResources().getString(
								R.string.highlight_color_1)));
					}
				} else {
					mImgnotetype.setTextColor(PlayerUIConstants.SN_TEXT_IC_READ_ONLY_FC);
					mImgnotetype.setBackgroundColor(PlayerUIConstants.SN_TEXT_IC_READ_ONLY_BGC);
				}
				mTxtdata.setVisibility(View.VISIBLE);
				mTxtdata.setText(mCommentData.getNoteData());
				mTxtdata.setMovementMethod(LinkMovementMethod.getInstance());
			}

			mMembersListCollHolder.setVisibility(View.VISIBLE);
			mProgressContainer.setVisibility(View.GONE);

			// The posting bar and its divider hide in two cases: the current user created the
			// item, it has no comments and the role is not INSTRUCTOR; or the role is LEARNER and
			// someone else created the item. For example, a LEARNER viewing their own item with
			// two comments keeps the bar. Neither branch makes the bar visible again, so a bar
			// hidden for one item stays hidden if another item is loaded into this screen.
			if (mCommentData.getCreatedByUserVO().getUserID() == GlobalDataHolder.getInstance().getUserVO()
					.getUserID()
					&& mCommentData.getCommentVos().size() == 0) {
				if (!GlobalDataHolder.getInstance().getUserVO().getRoleName().equals("INSTRUCTOR")) {
					mBottomBarHolder.setVisibility(View.GONE);
					mDivider4.setVisibility(View.GONE);
				}
			} else if ((GlobalDataHolder.getInstance().getUserVO().getRoleName()
					.equals("LEARNER"))
					&& mCommentData.getCreatedByUserVO()
							.getUserID() != GlobalDataHolder.getInstance().getUserVO().getUserID()) {
				mBottomBarHolder.setVisibility(View.GONE);
				mDivider4.setVisibility(View.GONE);
			}

			prepareLists();
		}
	}

	private void prepareLists() {
		// Requires mCommentData to be set. The adapter gets the item's own list, so comments added
		// on post show up after notifyDataSetChanged.
		mCommentListAdapter.setData(mCommentData.getCommentVos());
		if (mMembersListCollHolder.getAdapter() == null) {
			mMembersListCollHolder.setAdapter(mCommentListAdapter);
		} else {
			mCommentListAdapter.notifyDataSetChanged();
		}
		mTxtcommentNo.setText(mContext.getResources().getString(R.string.epub_TotalComments));
		// Shows the label followed by the count. For example, three comments give the label plus "
		// (3)".
		mTxtcommentNo.setText(mContext.getResources().getString(R.string.epub_TotalComments) + " ("
				+ mCommentData.getCommentVos().size() + ")");
	}

	/**
	 * Hides the soft keyboard.
	 */
	public void closeQuickactionBarAlert() {
		Util.hideKeyboard(mContext);
	}

	/**
	 * Called back once updateHighlight completes. It does nothing, because the list is already
	 * refreshed by prepareLists.
	 */
	@Override
	public void shouldRefreshPage() {

	}

}
