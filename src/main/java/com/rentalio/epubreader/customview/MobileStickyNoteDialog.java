/*
 * Shows a full-screen note dialog for one highlight, where the user reads the highlighted text,
 * edits the note, marks it important, and reaches share, delete, cancel and save. The constructor
 * binds views and listeners in initView, hides sharing in applySetting, and then lets setData
 * decide which controls show by comparing the note creator's user id with the signed-in user from
 * UserController. Button clicks are passed to an IStickyNoteListener with the current text and
 * important flag. The dialog stores nothing itself, and it never dismisses itself from a button.
 */
package com.rentalio.epubreader.customview;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.rentalio.epubreader.ICallBacks.IStickyNoteListener;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Util;
import com.rentalio.epubreader.datamodel.HighlightVO;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.controller.UserController;

public class MobileStickyNoteDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Button mBtnSave;
	private Button mBtnCancel;
	private String currentResPath = "";
	private HighlightVO mData;
	private TextView mTvHighilightData;
	private Button mBtnShare;
	private EditText mEdtUserNote;
	private EditText mEdtPost;
	private ListView mMembersListCollHolder;
	private Button mBtnPost;
	private View mShareDivide;
	private RelativeLayout mSharingLayoutContainer;
	private View mDivider;
	private View mCommentDivider;
	private View mBottomDivider;
	private View mPostBtnDivider;
	private LinearLayout mWriteCommentHolder;
	private LinearLayout mBottomContainer;
	private TextView mTvCommentsSize;
	public static final int REQUEST_CODE = 500;
	private Context mContext;
	private RelativeLayout mCommentContainer;
	private RelativeLayout mEditNoteContainer;
	private boolean mIsClassAssociated;
	private IStickyNoteListener mListener;
	private TextView mBtnImportant;
	private TextView mTxtImpText;
	private TextView mBtnDelete;
	/**
	 * Starts from the note's saved flag, is flipped by each important click, and is sent to the
	 * listener only on save.
	 */
	private boolean mIsImportant = false;
	/**
	 * Computed in checkIsEditEnabled and read by both hide methods; setData runs it before them so
	 * they see the current value.
	 */
	private boolean mIsEditEnabled;
	private RelativeLayout mImportantBtnHolder;
	private boolean mIsSameUser;

	/**
	 * data must be non-null, because data.getIsImportant() is read here without a check.
	 */
	public MobileStickyNoteDialog(Context context, int theme,
			IStickyNoteListener listener, HighlightVO data,
			boolean mIsClassAssociated, boolean mIsSameUser) {
		super(context, theme);
		mContext = context;
		setContentView(R.layout.epub_mobile_stickynote_dialog);
		// The back key does not close the dialog, so closing goes through the cancel button and
		// the listener.
		setCancelable(false);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// class association is taken from the global state, not from the argument
		this.mIsClassAssociated = GlobalDataHolder.getInstance()
				.isClassAssociated();
		this.mIsSameUser = mIsSameUser;
		mData = data;
		mIsImportant = data.getIsImportant();
		// initView must run first, because applySetting and setData use the view fields it
		// assigns.
		initView();
		applySetting();
		setData();
		mListener = listener;
	}

	/**
	 * Hides sharing when either condition holds. setData runs afterwards and can make the share
	 * button visible again for a class-associated owner, so setData decides the final state.
	 */
	private void applySetting() {

		if (!GlobalDataHolder.getInstance().getUserSettings()
				.getIsUgcShareEnabled()) {
			mShareDivide.setVisibility(View.GONE);
			mBtnShare.setVisibility(View.GONE);

		}
		if (GlobalDataHolder.getInstance().getClassList().isEmpty()) {
			mShareDivide.setVisibility(View.GONE);
			mBtnShare.setVisibility(View.GONE);

		}

	}

	private void initView() {
		// Pan mode shifts the window so the focused note field stays visible above the keyboard.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		mBtnDelete = (TextView) findViewById(R.id.btnDelete);
		mBtnImportant = (TextView) findViewById(R.id.btnImportant);
		mTxtImpText = (TextView) findViewById(R.id.txtimptext);
		mBtnSave = (Button) findViewById(R.id.mobile_note_btnSave);
		mBtnCancel = (Button) findViewById(R.id.mobile_btnCancel);
		mBtnShare = (Button) findViewById(R.id.mobile_note_btnShare);
		mBtnPost = (Button) findViewById(R.id.btnPost);
		mEdtPost = (EditText) findViewById(R.id.edtPostId);
		mTvCommentsSize = (TextView) findViewById(R.id.commentTV);
		mMembersListCollHolder = (ListView) findViewById(R.id.membersListCollHolder);
		mEdtUserNote = (EditText) findViewById(R.id.edtUserNote);
		mEdtUserNote.requestFocus();

		mTvHighilightData = (TextView) findViewById(R.id.tvHighlightedData);
		mSharingLayoutContainer = (RelativeLayout) findViewById(R.id.sharingLayoutContainer);
		mCommentContainer = (RelativeLayout) findViewById(R.id.commentListHolder);
		mEditNoteContainer = (RelativeLayout) findViewById(R.id.editNoteLayout);
		mSharingLayoutContainer.setVisibility(View.GONE);
		mWriteCommentHolder = (LinearLayout) findViewById(R.id.writeCommentHolder);
		mBottomContainer = (LinearLayout) findViewById(R.id.bottomContainer);
		mImportantBtnHolder = (RelativeLayout) findViewById(R.id.importantbtnHolder);
		mDivider = findViewById(R.id.divider2);
		mCommentDivider = findViewById(R.id.divider3);
		mBottomDivider = findViewById(R.id.bottomDivider);
		mPostBtnDivider = findViewById(R.id.postBtnDivider);
		mShareDivide = findViewById(R.id.mobile_note_btnShare_divide);
		// Lets a long highlighted passage scroll inside its TextView instead of growing the
		// layout.
		mTvHighilightData.setMovementMethod(new ScrollingMovementMethod());
		mEdtPost.setEnabled(true);
		mBtnPost.setEnabled(true);
		setUpIconFonts();
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Forces the keyboard open; setCommentsDataForFirstNote hides it again for an existing
		// saved note.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);

		setListener();
		// Save starts disabled. The watcher below is attached before setData fills the field, so
		// loading a non-blank note enables it again.
		mBtnSave.setEnabled(false);
		mBtnSave.setAlpha(0.5f);
		// save is only available while the note has non-blank text
		mEdtUserNote.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Trimming keeps whitespace-only input such as "   " from enabling save.
				if (s.toString().trim().length() > 0) {
					mBtnSave.setEnabled(true);
					mBtnSave.setAlpha(1);

				} else {
					mBtnSave.setEnabled(false);
					mBtnSave.setAlpha(0.5f);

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

		mEdtPost.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (s.toString().trim().length() > 0) {
					// Color.parseColor throws IllegalArgumentException if the settings string is
					// not a valid color.
					mBtnPost.setTextColor(Color.parseColor(UserController
							.getInstance(mContext).getUserSettings()
							.get_reader_icon_color()));
				} else {
					
					mBtnPost.setTextColor(mContext.getResources().getColor(R.color.mobile_bookshelf_open_archive_divider));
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

	@SuppressWarnings("deprecation")
	private void checkIsEditEnabled() {
		if (mData != null) {
			// only the creator can edit, and only while the note is not shared
			mIsEditEnabled = ((mData.getCreatedByUserVO().getUserID() == UserController
					.getInstance(mContext).getUserVO().getUserID())
					&& (mData.getUserShareColl().size() == 0));

			if (!mIsEditEnabled) {
				mBtnImportant.setEnabled(false);
				mImportantBtnHolder.setEnabled(false);
				// The field stays enabled but unfocusable, so the text is still shown but cannot
				// be typed into. Long-press is also turned off, so no selection menu appears.
				mEdtUserNote.setEnabled(true);
				mEdtUserNote.setFocusable(false);
				mEdtUserNote.setLongClickable(false);
				mBtnSave.setVisibility(View.GONE);
				mPostBtnDivider.setVisibility(View.GONE);
			} else {
				mBtnSave.setVisibility(View.VISIBLE);
				mPostBtnDivider.setVisibility(View.VISIBLE);
				// A null callback brings back the default text-selection action mode for the
				// owner.
				mEdtUserNote.setCustomSelectionActionModeCallback(null);
				mEdtUserNote.setLongClickable(true);
			}
		}
	}

	/**
	 * Loads the icon font from the app assets, so the single letters set below are drawn as glyphs
	 * from that font.
	 */
	private void setUpIconFonts() {
		Typeface bscrTypeFace = Typeface.createFromAsset(mContext.getAssets(),
				"Engine/kitabooread.ttf");

		mBtnDelete.setTypeface(bscrTypeFace);
		mBtnDelete.setAllCaps(false);
		mBtnDelete.setText("C");
		mBtnDelete.setTextColor(mContext.getResources().getColor(
				R.color.mobile_sticky_note_border));
		mTxtImpText.setTextColor(Color.BLACK);

		mBtnImportant.setTypeface(bscrTypeFace);
		mBtnImportant.setAllCaps(false);
		mBtnImportant.setText("D");
		mBtnImportant.setTextColor(Color.BLACK);
		mTvHighilightData.setTextColor(Color.parseColor("#B89256"));

		// Save is shown here by default; checkIsEditEnabled and the hide methods later hide it
		// again when editing is not allowed.
		mBtnSave.setVisibility(View.VISIBLE);
		mPostBtnDivider.setVisibility(View.VISIBLE);
	}

	/**
	 * Every clickable control routes to this dialog's onClick, which dispatches on the view id.
	 */
	private void setListener() {
		mBtnDelete.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		mBtnShare.setOnClickListener(this);
		mBtnPost.setOnClickListener(this);
		mBtnImportant.setOnClickListener(this);
		mImportantBtnHolder.setOnClickListener(this);
	}

	/**
	 * Order matters. The text is filled first, which triggers the save watcher. Then the important
	 * styling is applied, and mIsEditEnabled is computed before the two visibility methods that
	 * read it.
	 */
	public void setData() {

		addDataToStickyNote();
		setStartState();
		checkIsEditEnabled();
		setShareLayoutVisibility();
		setCommentsDataForFirstNote();
	}

	/**
	 * Hides the whole comments area and replaces the layout params, so the note editor fills the
	 * space between divider2 and buttonBottomBorder. The bottom divider becomes 1px tall, with
	 * 10px side margins, above bottomContainer. The new params replace any rules the layout XML
	 * gave these views.
	 */
	private void hideCommentContainerForFirstNote() {
		if (!mIsEditEnabled) {
			mBtnSave.setVisibility(View.GONE);
			mPostBtnDivider.setVisibility(View.GONE);
		} else {
			mBtnSave.setVisibility(View.VISIBLE);
			mPostBtnDivider.setVisibility(View.VISIBLE);
		}
		mCommentContainer.setVisibility(View.GONE);
		mCommentDivider.setVisibility(View.GONE);
		mWriteCommentHolder.setVisibility(View.GONE);

		RelativeLayout.LayoutParams bottomDividerLayoutParam = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		bottomDividerLayoutParam.addRule(RelativeLayout.ABOVE,
				R.id.bottomContainer);
		bottomDividerLayoutParam.setMargins(10, 0, 10, 0);
		mBottomDivider.setLayoutParams(bottomDividerLayoutParam);

		LayoutParams llp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llp.addRule(RelativeLayout.ABOVE, R.id.buttonBottomBorder);
		llp.addRule(RelativeLayout.BELOW, R.id.divider2);
		mEditNoteContainer.setLayoutParams(llp);

		LayoutParams elp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mEdtUserNote.setLayoutParams(elp);
	}

	/**
	 * Unlike the first-note variant, this keeps the comment list visible and hides only the
	 * write-comment row. It also stops the note field from taking focus.
	 */
	private void hideCommentContainerForSharedStudent() {
		if (!mIsEditEnabled) {
			mBtnSave.setVisibility(View.GONE);
			mPostBtnDivider.setVisibility(View.GONE);
		} else {
			mBtnSave.setVisibility(View.VISIBLE);
			mPostBtnDivider.setVisibility(View.VISIBLE);
		}
		mEdtUserNote.setFocusable(false);
		mWriteCommentHolder.setVisibility(View.GONE);
	}

	/**
	 * An id of 0 is treated as a note not yet stored, so only the editor is shown. A stored note
	 * with text hides the keyboard and applies the role rules, and its creator also sees the
	 * delete button.
	 */
	private void setCommentsDataForFirstNote() {

		if (mData.getId() == 0) {
			hideCommentContainerForFirstNote();
			mImportantBtnHolder.setEnabled(true);
		} else {

			boolean isNoteAdded = !(mData.getNoteData().isEmpty());

			if (isNoteAdded) {
				Utils.hideKeyboard(mContext, mEdtUserNote);
				setCommentsSettings();

				if (mData.getCreatedByUserVO().getUserID() == UserController
						.getInstance(mContext).getUserVO().getUserID()) {
					mBtnDelete.setVisibility(View.VISIBLE);
					mImportantBtnHolder.setEnabled(true);
				}

			} else {
				hideCommentContainerForFirstNote();
				mImportantBtnHolder.setEnabled(true);
			}

		}
		mTvCommentsSize.setText(mContext
				.getString(R.string.epub_TotalComments)
				+ "("
				+ mData.getCommentVos().size() + ")");

		// When there is no class association, the comments UI is hidden for every user, and
		// sharing is hidden.
		if (mIsClassAssociated) {

			if (mData.getCreatedByUserVO().getUserID() == UserController
					.getInstance(mContext).getUserVO().getUserID()) {
				mShareDivide.setVisibility(View.VISIBLE);
				mBtnShare.setVisibility(View.VISIBLE);
			} else {
				mShareDivide.setVisibility(View.GONE);
				mBtnShare.setVisibility(View.GONE);
			}

		} else {
			hideCommentContainerForFirstNote();
			mImportantBtnHolder.setEnabled(true);
			mShareDivide.setVisibility(View.GONE);
			mBtnShare.setVisibility(View.GONE);
		}

		// This runs after the earlier setEnabled(true) calls and overrides them: only the creator
		// can toggle important from the holder.
		if (mData.getCreatedByUserVO().getUserID() == UserController
				.getInstance(mContext).getUserVO().getUserID()) {
			mImportantBtnHolder.setEnabled(true);
		} else {
			mImportantBtnHolder.setEnabled(false);
		}
		// This overwrites the label set above, so the text shown is the title, a space, then the
		// count in brackets; for example, three comments give "… (3)".
		mTvCommentsSize.setText(mContext
				.getString(R.string.epub_TotalComments)
				+ " ("
				+ mData.getCommentVos().size() + ")");

		if (mData.getCommentVos().size() != 0) {
			prepareCommentLists();
		}

	}

	/**
	 * Rules: a creator with no comments loses the comments area unless their role is "INSTRUCTOR".
	 * A "LEARNER" viewing someone else's note loses the whole area if there are no comments, and
	 * otherwise keeps the list but cannot write. All other cases leave the comments UI as it is.
	 */
	private void setCommentsSettings() {

		boolean isSameUser = false;
		if (mData.getCreatedByUserVO().getUserID() == UserController
				.getInstance(mContext).getUserVO().getUserID()) {
			isSameUser = true;
		} else {
			isSameUser = false;
		}

		if (isSameUser && mData.getCommentVos().size() == 0) {
			if (!UserController.getInstance(mContext).getUserVO().getRoleName()
					.equals("INSTRUCTOR")) {
				hideCommentContainerForFirstNote();
			}
		} else {
			if (UserController.getInstance(mContext).getUserVO().getRoleName()
					.equals("LEARNER")
					&& mData.getCreatedByUserVO().getUserID() != UserController
							.getInstance(mContext).getUserVO().getUserID()) {
				if (mData.getCommentVos().size() == 0) {
					hideCommentContainerForFirstNote();
				} else {
					hideCommentContainerForSharedStudent();
				}
			}
		}

	}

	private void prepareCommentLists() {
	}

	/**
	 * Styles the important control from the loaded flag. The is_medStudy boolean resource chooses
	 * the background for an unmarked note.
	 */
	private void setStartState() {
		if (mIsImportant) {
			mImportantBtnHolder.setBackgroundColor(mContext.getResources()
					.getColor(R.color.imp_layout_bg));
			mBtnImportant.setTextColor(mContext.getResources().getColor(
					R.color.mobile_sticky_note_border));
			mTxtImpText.setText(mContext.getResources().getString(
					R.string.epub_stickynote_imp_undo_text));
		} else if (mContext.getResources().getBoolean(R.bool.is_medStudy)) {
			mBtnImportant.setTextColor(Color.BLACK);
			mTxtImpText.setText(mContext.getResources().getString(
					R.string.enterprise_stickynote_imp_text));
			mImportantBtnHolder.setBackgroundColor(mContext.getResources()
					.getColor(R.color.medstudy_default_highlight_color));
		} else {
			mBtnImportant.setTextColor(Color.BLACK);
			mTxtImpText.setText(mContext.getResources().getString(
					R.string.enterprise_stickynote_imp_text));
			mImportantBtnHolder.setBackgroundColor(mContext.getResources()
					.getColor(R.color.note_header_bg));
		}
	}

	/**
	 * An empty or null highlighted text hides both the text view and divider2, so no empty band is
	 * left above the note.
	 */
	private void addDataToStickyNote() {

		if (mData != null) {

			if (TextUtils.isEmpty(mData.getHighlightedText())) {

				mTvHighilightData.setVisibility(View.GONE);
				mDivider.setVisibility(View.GONE);

			} else {
				mTvHighilightData.setText(mData.getHighlightedText());
			}

			if (mData.getNoteData() != null) {
				// notes longer than 500 characters are shown whole
				if (mData.getNoteData().length() > 500) {

					mEdtUserNote.setText(mData.getNoteData());

					// Placing the selection at the text length puts the cursor after the last
					// character; a 12-character note gives position 12.
					mEdtUserNote.setSelection(mEdtUserNote.getText()
							.toString().length());
					// LinkMovementMethod makes link spans in the note clickable while still
					// allowing the field to scroll.
					mEdtUserNote.setMovementMethod(LinkMovementMethod
							.getInstance());
				} else {

					// The note is shown as plain text, and the cursor is then placed at its end.
					mEdtUserNote.setText(mData.getNoteData());

					mEdtUserNote.setSelection(mEdtUserNote.getText().length());
					mEdtUserNote.setMovementMethod(LinkMovementMethod
							.getInstance());
				}

			}

		}
	}

	@Override
	public void onClick(View v) {

		// Toggling only restyles the control and flips mIsImportant; nothing is reported until
		// save.
		if (v.getId() == R.id.importantbtnHolder || v.getId() == R.id.btnImportant) {
			mIsImportant = !mIsImportant;
			if (mIsImportant) {
				mImportantBtnHolder.setBackgroundColor(mContext.getResources()
						.getColor(R.color.imp_layout_bg));
				mBtnImportant.setTextColor(Color.BLACK);
				mTxtImpText.setText(mContext.getResources().getString(
						R.string.epub_stickynote_imp_undo_text));
			} else {
				if (mContext.getResources().getBoolean(R.bool.is_medStudy)) {
					mBtnImportant.setTextColor(Color.BLACK);
					mTxtImpText.setText(mContext.getResources().getString(
							R.string.enterprise_stickynote_imp_text));
					mImportantBtnHolder.setBackgroundColor(mContext.getResources()
							.getColor(R.color.medstudy_default_highlight_color));
				}else{
				mBtnImportant.setTextColor(Color.BLACK);
				mTxtImpText.setText(mContext.getResources().getString(
						R.string.enterprise_stickynote_imp_text));
				mImportantBtnHolder.setBackgroundColor(mContext.getResources()
						.getColor(R.color.mobile_sticky_note_bg_color));
				}
			}
		} else if (v.getId() == R.id.btnDelete) {
			// Each action hides the keyboard before calling the listener, which must close the
			// dialog if it should close.
			Util.hideKeyboard(mContext, mEdtUserNote);
			mListener.onStickyNoteDialogDeleteClick();
		} else if (v.getId() == R.id.mobile_note_btnShare) {
			Util.hideKeyboard(mContext, mEdtUserNote);
			// Passes the current field text, which may be unsaved, together with the sharing
			// container view.
			mListener
					.onStickyNoteDialogShareClick(
							mEdtUserNote.getText().toString(),
							mSharingLayoutContainer);
		} else if (v.getId() == R.id.mobile_btnCancel) {
			Util.hideKeyboard(mContext, mEdtUserNote);
			mListener.onStickyNoteDialogCancelClick();
		} else if (v.getId() == R.id.mobile_note_btnSave) {
			Util.hideKeyboard(mContext, mEdtUserNote);
			mListener.onStickyNoteDialogSaveClick(mEdtUserNote.getText()
					.toString(), mIsImportant);
		}

	}

	/**
	 * Uses the same owner rule as setCommentsDataForFirstNote. When there is no class association,
	 * it also collapses the comments area.
	 */
	private void setShareLayoutVisibility() {

		if (mIsClassAssociated) {

			if (mData.getCreatedByUserVO().getUserID() == UserController
					.getInstance(mContext).getUserVO().getUserID()) {
				mBtnShare.setVisibility(View.VISIBLE);
				mShareDivide.setVisibility(View.VISIBLE);
			} else {
				mBtnShare.setVisibility(View.GONE);
				mShareDivide.setVisibility(View.GONE);
			}
		} else {
			hideCommentContainerForFirstNote();
			mBtnShare.setVisibility(View.GONE);
			mShareDivide.setVisibility(View.GONE);
		}
	}

	/**
	 * When it receives ACTION_CONFIGURATION_CHANGED, it hides the keyboard and dismisses the
	 * dialog.
	 */
	BroadcastReceiver onHighlightConfigChange = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if ((intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED))) {
				if (this != null) {
					Util.hideKeyboard(mContext, mEdtUserNote);
					dismiss();
				}
			}
		}
	};

}
