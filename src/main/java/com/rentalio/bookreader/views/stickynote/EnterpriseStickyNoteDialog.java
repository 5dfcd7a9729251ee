/*
 * Shows a modal dialog for one highlight's sticky note, with the highlighted text, an editable
 * note, an important toggle, a comment list with a post box, and Delete, Share, Cancel and Save
 * buttons. The constructor builds the views, and then setData reloads the note's comments from the
 * database, fills in the text, sets the important state, decides whether the note can be edited,
 * and collapses the comment area where it does not apply. Share and comment visibility depend on
 * the user settings, the book data in GlobalDataManager and the two flags passed in. Button taps
 * go out through IStickyNoteDialogListener, and the dialog holds the toggled important flag and
 * the note text until Save or Cancel hands them over.
 */
package com.rentalio.bookreader.views.stickynote;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.bookreader.R;
import com.rentalio.bookreader.interfaces.IStickyNoteDialogListener;
import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.CommentsVO;
import com.rentalio.database.datamodel.HighlightVO;
import com.rentalio.kitaboo.constants.PlayerUIConstants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboo.views.KitabooEditTextCopyPasteDiabled;
import com.rentalio.kitaboocloud.controller.ReceiverManager;
import com.rentalio.kitaboocloud.controller.UserController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A dialog that acts as its own click listener: every button routes to onClick, which tells the
 * buttons apart by view ID.
 */
public class EnterpriseStickyNoteDialog extends Dialog implements View.OnClickListener {
	public static final int REQUEST_CODE = 500;
	
	private Context mContext;
	private TextView mBtnImportant;
	private Button mBtnCancel;
	private Button mBtnSave;
	private Button mBtnShare;
	private TextView mTvCommentsSize, mTxtDelete, mTxtImpText;
	View _divider, mCommentDivider, mBottomDivider, mPostBtnDivider;
	
	private KitabooEditTextCopyPasteDiabled mEdtUserNote;
	private ListView mMembersListCollHolder;
	private NoteEnterpriseItemCommentScreenAdapter mCommentListAdapter;
	private IStickyNoteDialogListener mListener;
	private RelativeLayout mSharingLayoutContainer, mCommentContainer, mEditNoteContainer, mImportantBtnHolder;
	private LinearLayout mWriteCommentHolder, mBottomContainer;
	/**
	 * The highlight being edited. getCommentsFromDB clears and refills its comment list in place,
	 * and onClick writes its important flag directly only for an empty note with local ID 0.
	 */
	private HighlightVO mData;
	private Button mBtnPost;
	private EditText mEdtPost;
	private TextView mTvHighilightData;
	View mButtonBottomBorder;
	/**
	 * checkIsEditEnabled computes mIsEditEnabled, and hideCommentContainerForFirstNote reads it,
	 * so the first must run before the second. mImpBeforeChange holds the important state as
	 * currently toggled; it starts from the note and is the value that Save and Cancel report.
	 */
	private boolean mIsEditEnabled, mImpBeforeChange;
	private String currentResPath = "";
	private boolean mIsClassAssociated, mIsSameUser;
	private View mShareDivider;

	public EnterpriseStickyNoteDialog(Context context, int theme,
			IStickyNoteDialogListener listener, HighlightVO highlightVO, boolean isClassAssociated, boolean isSameUser) {

		super(context, theme);
		mContext = context;
		setContentView(R.layout.enterprise_player_note_popup);
		// The back key does not close the dialog, so its buttons are the way out.
		setCancelable(false);
		mIsClassAssociated = isClassAssociated;
		mIsSameUser = isSameUser;
		// show dialog in middle of screen
		WindowManager.LayoutParams WMLP = getWindow().getAttributes();
		WMLP.gravity = Gravity.CENTER;
		// Dims the content behind the dialog to 20 percent.
		WMLP.dimAmount = 0.2f;
		mData = highlightVO;
		// initView must run before setData, because setData writes into the views that initView
		// looks up.
		initView();

		setData();
		// The share checks in applySetting run only when the show_highlight_search resource is
		// true, and after setData, so that they can hide the Share that setData shows.
		if(mContext.getResources().getBoolean(R.bool.show_highlight_search)){
			applySetting();
		}
		// The listener is set last; nothing called above uses it, and onClick can only run once
		// the dialog is on screen.
		this.mListener = listener;
	}

	/**
	 * Hides Share and its divider when the user settings turn off sharing of user content, or when
	 * the book has no classes. It never shows them, so it can only narrow what setData chose.
	 */
	private void applySetting(){
		if(!UserController.getInstance(getContext()).getUserSettings().getIsUgcShareEnabled()){
			mBtnShare.setVisibility(View.GONE);
			mShareDivider.setVisibility(View.GONE);
		}
		if(GlobalDataManager.getInstance().getLocalBookData().getClassList() == null
				|| GlobalDataManager.getInstance().getLocalBookData().getClassList().isEmpty()){
			mBtnShare.setVisibility(View.GONE);
			mShareDivider.setVisibility(View.GONE);
		}
	}

	private void initView() {
		// The window pans instead of resizing when the keyboard opens, so the dialog layout keeps
		// its size.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		mTxtDelete = (TextView) findViewById(R.id.txtDelete);
		mBtnImportant = (TextView) findViewById(R.id.btnImportant);
		mTxtImpText = (TextView) findViewById(R.id.txtimptext);
		mBtnSave = (Button) findViewById(R.id.enterprise_note_btnSave);
		mBtnCancel = (Button) findViewById(R.id.enterprise_btnCancel);
		mBtnShare = (Button) findViewById(R.id.enterprise_note_btnShare);
		mTvCommentsSize = (TextView) findViewById(R.id.commentTV);
		mMembersListCollHolder = (ListView) findViewById(R.id.membersListCollHolder);
		mCommentListAdapter = new NoteEnterpriseItemCommentScreenAdapter(mContext);
		mBtnPost = (Button) findViewById(R.id.btnPost);
		mEdtPost = (EditText) findViewById(R.id.edtPostId);
		// custom cursor drawable via reflection; ignored where the field is unavailable
		try {
		    Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
		    f.setAccessible(true);
		    f.set(this.mEdtPost, R.drawable.cursor);
		} catch (Exception ignored) {
		}
		mEdtPost.setEnabled(false);
		mEdtUserNote = (KitabooEditTextCopyPasteDiabled) findViewById(R.id.edtUserNote);
		// The note field takes focus first.
		mEdtUserNote.requestFocus();
		mTvHighilightData = (TextView) findViewById(R.id.tvHighlightedData);
		mSharingLayoutContainer = (RelativeLayout) findViewById(R.id.sharingLayoutContainer);
		mCommentContainer = (RelativeLayout) findViewById(R.id.commentListHolder);
		mEditNoteContainer = (RelativeLayout) findViewById(R.id.editNoteLayout);
		mSharingLayoutContainer.setVisibility(View.GONE);
		mWriteCommentHolder = (LinearLayout) findViewById(R.id.writeCommentHolder);
		mBottomContainer = (LinearLayout) findViewById(R.id.bottomContainer);
		mImportantBtnHolder = (RelativeLayout) findViewById(R.id.importantbtnHolder);
		// Lets long highlighted text scroll inside its own view.
		mTvHighilightData.setMovementMethod(new ScrollingMovementMethod());
		_divider = (View) findViewById(R.id.divider2);
		mCommentDivider = (View) findViewById(R.id.divider3);
		mBottomDivider = (View) findViewById(R.id.bottomDivider);
		mPostBtnDivider = (View) findViewById(R.id.postBtnDivider);
		// Uses the same ID as mPostBtnDivider, so both fields refer to one view.
		mButtonBottomBorder = (View) findViewById(R.id.postBtnDivider);
		mShareDivider = findViewById(R.id.enterprise_note_btnShare_divider);
		mEdtPost.setEnabled(true);
		mBtnPost.setEnabled(true);
		setUpIconFonts();
		setListener();
		// Listens for configuration changes through ReceiverManager. The receiver unregisters
		// itself on the first change, and Delete, Cancel and Save also unregister it.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.CONFIGURATION_CHANGED");
		ReceiverManager.getInstance(mContext)
				.registerReceiver(onHighlightConfigChange, intentFilter);

		// Save starts disabled and half transparent; the watcher below enables it.
		mBtnSave.setEnabled(false);
		mBtnSave.setAlpha(0.5f);
		mEdtUserNote.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Save is enabled only when the note has non-space text. For example, "  " keeps
				// it disabled at alpha 0.5, while " a " enables it at full alpha.
				if (s.toString().trim().length() > 0) {
					mBtnSave.setEnabled(true);
					mBtnSave.setAlpha(1.0f);
				} else {
					mBtnSave.setEnabled(false);
					mBtnSave.setAlpha(0.5f);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		mEdtPost.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The post icon takes the reader icon colour from the user settings when the
				// comment has non-space text, and the grey divider colour otherwise. The button
				// itself stays enabled in both cases.
				if (s.toString().trim().length() > 0) {
					mBtnPost.setTextColor(Color.parseColor(UserController.getInstance(mContext)
							.getUserSettings().get_reader_icon_color()));
				} else {
					mBtnPost.setTextColor(mContext.getResources().getColor(R.color.mobile_bookshelf_open_archive_divider));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}


	private void checkIsEditEnabled() {
		if (mData != null) {
			// Editing is allowed only when the note's creator has the current user's ID and the
			// note's share collection is empty.
			mIsEditEnabled = mData.getCreatedByUserVO().getUserID() == UserController
					.getInstance(mContext).getUserVO().getUserID()
					&& mData.getUserShareColl().size() == 0;

			if (mIsEditEnabled == false) {
				mBtnImportant.setEnabled(false);
				mImportantBtnHolder.setEnabled(false);
				// The field stays enabled but cannot take focus, so it shows the text without
				// accepting typing, and its menu is turned off.
				mEdtUserNote.setEnabled(true);
				mEdtUserNote.setFocusable(false);
				mEdtUserNote.disableMenu();
				mBtnSave.setVisibility(View.GONE);
				mPostBtnDivider.setVisibility(View.GONE);
			} else {

				// on the first share the note opens read-only once, then the flag is reset
				if(GlobalDataManager.getInstance().isFirstshareenable()){
					mBtnImportant.setEnabled(false);
					mImportantBtnHolder.setEnabled(false);
					mEdtUserNote.setEnabled(true);
					mEdtUserNote.setFocusable(false);
					mEdtUserNote.disableMenu();
					mBtnSave.setVisibility(View.GONE);
					mPostBtnDivider.setVisibility(View.GONE);
					GlobalDataManager.getInstance().setFirstshareenable(false);
				}else{
					mBtnSave.setVisibility(View.VISIBLE);
				}
				// After either branch the post divider is shown and the menu is turned back on, so
				// in the first-share case only Save stays hidden.
				mPostBtnDivider.setVisibility(View.VISIBLE);
				mEdtUserNote.enableMenu();
			}
		}
	}

	private void setUpIconFonts() {
		// With the icon font loaded, the delete, important and post texts draw as glyphs.
		Typeface _typeface = Typefaces.get(mContext, mContext
				.getResources().getString(R.string.kitaboo_font_file_name));
		mTxtDelete.setTypeface(_typeface);
		mTxtDelete.setAllCaps(false);
		mTxtDelete.setText(PlayerUIConstants.NOTE_DELETE_IC_TEXT);
		mTxtDelete.setTextColor(mContext.getResources().getColor(R.color.mobile_sticky_note_border));
		mTxtImpText.setTextColor(Color.BLACK);
		mBtnImportant.setTypeface(_typeface);
		mBtnImportant.setAllCaps(false);
		mBtnImportant.setText(PlayerUIConstants.NOTE_IMPORTANT_IC_TEXT);
		mBtnImportant.setTextColor(PlayerUIConstants.NOTE_IMPORTANT_IC_UNSELECTED_FC);
		mTvHighilightData.setTextColor(Color.parseColor(UserController
						.getInstance(mContext).getUserSettings().getmReaderDefaultPanelHighlightData()));
		mBtnPost.setTypeface(_typeface);
		mBtnPost.setAllCaps(false);
		mBtnPost.setText(ShelfUIConstants.SHELF_GO_IC_ENABLE_TEXT);
		mBtnPost.setTextColor(mContext.getResources().getColor(R.color.mobile_bookshelf_open_archive_divider));
		mEdtPost.setHintTextColor(mContext.getResources().getColor(R.color.grey));
		// Save, its divider and the important holder start hidden or disabled. checkIsEditEnabled
		// and setCommentsDataForFirstNote turn them back on where allowed.
		mBtnSave.setVisibility(View.GONE);
		mPostBtnDivider.setVisibility(View.GONE);
		mImportantBtnHolder.setEnabled(false);
	}

	/*
	 * --------------------- Method to set actions ------------------------
	 */
	private void setListener() {
		mTxtDelete.setOnClickListener(this);
		mImportantBtnHolder.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		mBtnShare.setOnClickListener(this);
		mBtnPost.setOnClickListener(this);
	}

	public void setData() {
		// The order matters. Comments must load before their count is shown, the edit flag must be
		// set before hideCommentContainerForFirstNote reads it, and the start state must be set
		// before the important toggle can flip it.
		getCommentsFromDB();
		addDataToStickyNote();
		setStartState();
		checkIsEditEnabled();
		setCommentsDataForFirstNote();
	}

	private void getCommentsFromDB() {
		// Clears the list in place instead of replacing it, so anything holding mData's list sees
		// the reload.
		mData.getCommentVos().clear();
		ArrayList<HighlightVO> allComments = new ArrayList<HighlightVO>();
		HighlightVO localComment = new HighlightVO();
		// Loads the current user's highlights on this note's folio in the open book.
		allComments = DBController
				.getInstance(mContext)
				.getManager()
				.getHighlighDataOnPage(
						UserController.getInstance(mContext).getUserVO()
								.getUserID(), mData.getFolioID(),
						GlobalDataManager.getInstance().getLocalBookData()
								.getBookID());

		for (Iterator<HighlightVO> iterator = allComments.iterator(); iterator
				.hasNext();) {
			HighlightVO highLightVO = (HighlightVO) iterator.next();
			// Matches by local ID, and the first match wins. If nothing matches, localComment
			// stays the fresh HighlightVO created above, and its comment list is the one copied.
			if (mData.getLocalID() == highLightVO.getLocalID()) {
				localComment = highLightVO;
				break;
			}
		}
		for (Iterator<CommentsVO> iterator = localComment.getCommentVos()
				.iterator(); iterator.hasNext();) {
			CommentsVO commentsVO = (CommentsVO) iterator.next();
			mData.getCommentVos().add(commentsVO);
		}
	}

	// sets the initial look of the important toggle from the note's state
	private void setStartState() {
		mImpBeforeChange = mData.isImportant();
		if (mData.isImportant()) {
			mImportantBtnHolder.setBackgroundColor(mContext.getResources().getColor(R.color.imp_layout_bg));
			mBtnImportant.setTextColor(mContext.getResources().getColor(R.color.mobile_sticky_note_border));
			mTxtImpText.setText(mContext.getResources().getString(R.string.stickynote_imp_undo_text));
		} else {
			mBtnImportant.setTextColor(PlayerUIConstants.NOTE_IMPORTANT_IC_UNSELECTED_FC);
			mTxtImpText.setText(mContext.getResources().getString(R.string.enterprise_stickynote_imp_text));
			mImportantBtnHolder.setBackgroundColor(mContext.getResources().getColor(R.color.mobile_sticky_note_bg_color));
		}
	}

	private void setCommentsDataForFirstNote() {
		// A local ID of 0 or an empty note text collapses the comment area and enables the
		// important toggle. Otherwise the keyboard is hidden, the comment rules in
		// setCommentsSettings apply, and the note's creator also gets Delete and the toggle.
		if (mData.getLocalID() == 0) {
			hideCommentContainerForFirstNote();
			mImportantBtnHolder.setEnabled(true);
		} else {
			if (mData.getNoteData().isEmpty()) {
				hideCommentContainerForFirstNote();
				mImportantBtnHolder.setEnabled(true);
			} else {
				Utils.hideKeyboard(mContext, mEdtUserNote);
				setCommentsSettings();
				if(mData.getCreatedByUserVO().getUserID() == UserController.getInstance(mContext).getUserVO().getUserID()){
					mTxtDelete.setVisibility(View.VISIBLE);
					mImportantBtnHolder.setEnabled(true);
				}
			}
		}
		// Reads the book's class flag from GlobalDataManager, not the constructor flag. If the
		// book has classes, Share follows mIsSameUser; if not, the comment area is collapsed and
		// Share is hidden whatever came before.
		if (GlobalDataManager.getInstance().getLocalBookData()
				.IsClassAssociated()) {
			if (mIsSameUser) {
				mShareDivider.setVisibility(View.VISIBLE);
				mBtnShare.setVisibility(View.VISIBLE);
			} else {
				mBtnShare.setVisibility(View.GONE);
				mShareDivider.setVisibility(View.GONE);
			}
		} else {
			hideCommentContainerForFirstNote();
			mImportantBtnHolder.setEnabled(true);
			mBtnShare.setVisibility(View.GONE);
			mShareDivider.setVisibility(View.GONE);
		}
		// Shows the count in brackets; three comments give the TotalComments text followed by "
		// (3)". The list is built only when there is at least one comment.
		mTvCommentsSize.setText(mContext.getString(R.string.TotalComments)+ " (" + mData.getCommentVos().size() + ")");
		if (mData.getCommentVos().size() != 0) {
			prepareCommentLists();
		}
	}

	private void setCommentsSettings() {
		// If the current user created the note and it has no comments, the comment area is
		// collapsed, except when the role is "INSTRUCTOR", where nothing changes here. A "LEARNER"
		// viewing someone else's note with no comments also gets it collapsed. All other cases
		// keep the area.
		if (mData.getCreatedByUserVO().getUserID() == UserController.getInstance(mContext).getUserVO().getUserID() && mData.getCommentVos().size() == 0) {
			if(UserController.getInstance(mContext).getUserVO().getRoleName().equals("INSTRUCTOR")){
			} else {
				hideCommentContainerForFirstNote();
			}
		} else if(UserController.getInstance(mContext).getUserVO().getRoleName().equals("LEARNER") &&  mData.getCreatedByUserVO().getUserID() != UserController.getInstance(mContext).getUserVO().getUserID() && mData.getCommentVos().size() == 0) {
			hideCommentContainerForFirstNote();
		}
	}

	private void hideCommentContainerForFirstNote() {
		// Save and its divider follow mIsEditEnabled. Then the write box, the comment list and the
		// comment divider are hidden.
		if (mIsEditEnabled == false) {
			mBtnSave.setVisibility(View.GONE);
			mPostBtnDivider.setVisibility(View.GONE);
		} else {
			mBtnSave.setVisibility(View.VISIBLE);
			mPostBtnDivider.setVisibility(View.VISIBLE);
		}

		mWriteCommentHolder.setVisibility(View.GONE);
		mCommentContainer.setVisibility(View.GONE);
		mCommentDivider.setVisibility(View.GONE);

		float notePostContainerheight = mContext.getResources()
				.getDimension(R.dimen.note_post_container);


		// These layout params replace the ones from the XML. The bottom bar is pinned to the
		// dialog bottom at the note_post_container height with 10 pixel side and bottom margins,
		// and a 1 pixel divider sits above it. The note container fills the space between divider2
		// and the bar, and the note field fills its container above buttonBottomBorder.
		RelativeLayout.LayoutParams layoutParamsBottomContainer = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				(int) notePostContainerheight);
		layoutParamsBottomContainer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParamsBottomContainer.setMargins(10, 0, 10, 10);
		mBottomContainer.setLayoutParams(layoutParamsBottomContainer);
		RelativeLayout.LayoutParams layoutParamsBottomDivider = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		layoutParamsBottomDivider.addRule(RelativeLayout.ABOVE, R.id.bottomContainer);
		layoutParamsBottomDivider.setMargins(10, 0, 10, 0);
		mBottomDivider.setLayoutParams(layoutParamsBottomDivider);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ABOVE, R.id.bottomContainer);
		layoutParams.addRule(RelativeLayout.BELOW, R.id.divider2);
		mEditNoteContainer.setLayoutParams(layoutParams);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.ABOVE, R.id.buttonBottomBorder);
		mEdtUserNote.setLayoutParams(lp);
		mEdtUserNote.setPadding(0, 0, 0, 10);
	}

	private void hideCommentContainerForSharedStudent() {
		if (mIsEditEnabled == false) {
			mBtnSave.setVisibility(View.GONE);
			mPostBtnDivider.setVisibility(View.GONE);
		} else {
			mBtnSave.setVisibility(View.VISIBLE);
			mPostBtnDivider.setVisibility(View.VISIBLE);
		}
		mEdtUserNote.setFocusable(false);
		mWriteCommentHolder.setVisibility(View.GONE);
		Utils.hideKeyboard(mContext);
	}

	private void prepareCommentLists() {
		// The adapter is attached on the first call and only notified on later calls; either way
		// it gets mData's own comment list.
		mCommentListAdapter.setData(mData.getCommentVos());
		if (mMembersListCollHolder.getAdapter() == null) {
			mMembersListCollHolder.setAdapter(mCommentListAdapter);
		} else {
			mCommentListAdapter.notifyDataSetChanged();
		}
		
		
		mTvCommentsSize.setText(mContext.getString(R.string.TotalComments)
				+ " (" + mData.getCommentVos().size() + ")");
		// Scrolls to the newest comment; with 4 comments it selects index 3.
		mMembersListCollHolder.setSelection(mData.getCommentVos().size() - 1);
	}

	private void addDataToStickyNote() {
		if (mData != null) {
			// When there is no highlighted text, its view and the divider under it are hidden.
			if (TextUtils.isEmpty(mData.getHighlightedData())) {
				mTvHighilightData.setVisibility(View.GONE);
				_divider.setVisibility(View.GONE);
			} else {
				mTvHighilightData.setText(mData.getHighlightedData());
			}
			// A null note leaves the field empty.
			if (mData.getNoteData() != null) {

				// Notes longer than 500 characters are shown whole, as plain text.
				if (mData.getNoteData().length() > 500) {
					mEdtUserNote.setText(mData.getNoteData());
					// The cursor goes to the trimmed length, so for "abc  " it sits at 3, before
					// the trailing spaces.
					mEdtUserNote.setSelection(mEdtUserNote.getText().toString()
							.trim().length());
					mEdtUserNote.setMovementMethod(LinkMovementMethod
							.getInstance());
				} else {
					// The note is shown as plain text, so "a\nb" shows on two lines.
					mEdtUserNote.setText(mData.getNoteData());
					// Here the cursor goes to the end of the full text, trailing spaces included.
					mEdtUserNote.setSelection(mEdtUserNote.getText().length());
					mEdtUserNote.setMovementMethod(LinkMovementMethod
							.getInstance());
				}
			}
		}
	}

	
	
	/*
	 * -------------Implementing onClick Event for
	 * important,delete,share,cancel,save,post buttons---------
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.importantbtnHolder) {
			// The working flag flips on each tap, while the colours and label are picked from
			// mData's stored flag.
			mImpBeforeChange = !mImpBeforeChange;
				if (mData.isImportant()) {
					mBtnImportant.setTextColor(PlayerUIConstants.NOTE_IMPORTANT_IC_UNSELECTED_FC);
					mTxtImpText.setText(mContext.getResources().getString(R.string.enterprise_stickynote_imp_text));
					mImportantBtnHolder.setBackgroundColor(
							mContext.getResources().getColor(R.color.mobile_sticky_note_bg_color));
				} else {
					mImportantBtnHolder.setBackgroundColor(mContext.getResources().getColor(R.color.imp_layout_bg));
					mBtnImportant.setTextColor(PlayerUIConstants.NOTE_IMPORTANT_IC_SELECTED_FC);
					mTxtImpText.setText(mContext.getResources().getString(R.string.stickynote_imp_undo_text));
				}
				// An empty note with local ID 0 stores the working flag on mData directly. Any
				// other note sends the opposite of its stored flag to the listener.
				if(mData.getLocalID() == 0 && mData.getNoteData().isEmpty()){
					mData.setImportant(mImpBeforeChange);
				} else {
					mListener.onStickyNoteDialogImportantHolderClick(
							mData.isImportant()?false:true);
				}

		} else if (v.getId() == R.id.txtDelete) {
			// Delete, Cancel and Save unregister the configuration receiver before calling the
			// listener, while Share and Post leave it registered. No handler here dismisses the
			// dialog itself.
			Utils.hideKeyboard(mContext, mEdtUserNote);
			ReceiverManager.getInstance(getContext()).unregisterReceiver(onHighlightConfigChange);
			mListener.onStickyNoteDialogDeleteClick();
			
		} else if (v.getId() == R.id.enterprise_note_btnShare) {
			Utils.hideKeyboard(mContext, mEdtUserNote);
			// Share passes the current note text and the sharing container to the listener.
			mListener.onStickyNoteDialogShareClick(mEdtUserNote.getText()
					.toString(), mSharingLayoutContainer);
			
		} else if (v.getId() == R.id.enterprise_btnCancel) {
			Utils.hideKeyboard(mContext, mEdtUserNote);
			ReceiverManager.getInstance(getContext()).unregisterReceiver(onHighlightConfigChange);
			// Cancel reports the toggled important flag, not the stored one.
			mListener.onStickyNoteDialogCancelClick(mImpBeforeChange);

		} else if (v.getId() == R.id.enterprise_note_btnSave) {
			ReceiverManager.getInstance(getContext()).unregisterReceiver(onHighlightConfigChange);
			mListener.onStickyNoteDialogSaveClick(
					mEdtUserNote.getText().toString(), mImpBeforeChange);
			
		} else if (v.getId() == R.id.btnPost) {
			// The post box is cleared and the list redrawn right after the listener call, so a new
			// comment shows only if the listener has added it to mData's comment list.
			mListener.onStickyNoteDialogPostClick(mEdtPost.getText()
					.toString());
			mEdtPost.setText("");
			prepareCommentLists();
			Utils.hideKeyboard(mContext, mEdtPost);
		}
	}

	BroadcastReceiver onHighlightConfigChange = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver unregisters on the first configuration change, so later changes no
			// longer reach it.
			if (intent.getAction().equals(
					"android.intent.action.CONFIGURATION_CHANGED")) {
				ReceiverManager.getInstance(getContext()).unregisterReceiver(onHighlightConfigChange);
			}
		}
	};

	private void setShareLayoutVisibility() {
		if (mIsClassAssociated) {
			if(mIsSameUser){
				mBtnShare.setVisibility(View.VISIBLE);
				mShareDivider.setVisibility(View.VISIBLE);
			} else {
				mBtnShare.setVisibility(View.GONE);
				mShareDivider.setVisibility(View.GONE);
			}
		} else {
			hideCommentContainerForFirstNote();
			mBtnShare.setVisibility(View.GONE);
			mShareDivider.setVisibility(View.GONE);
		}
	}

	private class UserNoteEditText extends View {
		private View editText;

		public UserNoteEditText(Context context, View editText) {
			super(context);
			this.editText = editText;
		}

		public boolean requestOnScreen() {
			Rect rect = new Rect(editText.getLeft(), editText.getTop(),
					editText.getRight(), editText.getBottom());
			return requestRectangleOnScreen(rect);
		}
	}
	

}
