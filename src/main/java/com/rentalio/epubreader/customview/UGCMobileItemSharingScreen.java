/*
 * Shows one saved highlight or note and lets the user pick class members to share it with.
 * onCreate finds the highlight by the ids in the intent extras. setUgcItemData fills the note card
 * and builds the first class's member list through prepareLists. Spinner changes rebuild the list
 * in onItemSelected, and row taps go through toggleItem. Share calls updateSharedUserList(true),
 * which adds the chosen user ids to the highlight's share set, updates page counters and writes
 * the highlight to the database before the screen closes. The methods share mSharingData,
 * mCurrentSelectedClass, mSharedUserlist and studentList, so their call order matters.
 */
package com.rentalio.epubreader.customview;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.epubreader.ICallBacks.IDBActionCompleteListener;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.PlayerUIConstants;
import com.rentalio.epubreader.Utility.Util;
import com.rentalio.epubreader.adapters.ClassesSpinnerAdapter;
import com.rentalio.epubreader.adapters.StickyNoteShareAdapter;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.HighlightVO;
import com.rentalio.epubreader.datamodel.ListItemUserDAO;
import com.rentalio.epubreader.datamodel.PageVO;
import com.rentalio.epubreader.datamodel.UserClassVO;
import com.rentalio.epubreader.datamodel.UserVO;
import com.rentalio.kitaboocloud.controller.UserController;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * This class represent the Share UGC item Screen for mobile.
 *
 */

public class UGCMobileItemSharingScreen extends Activity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener, IDBActionCompleteListener {

	private RelativeLayout mMainLayout;
	private ListView mSharingMiddleContainer;
	private View mDivider;
	private TextView mBackBtnArrow;
	private TextView mTitle;
	private Button mBtnShare;
	private Button mBtnCancel;
	private TextView mTxttitle;
	private TextView mChapterName;
	private TextView mTxtdate, mImgnotetype, mTxtdata;

	private TextView noGroup;
	/**
	 * The highlight being shared. It stays null when no highlight in the chapter matches the
	 * requested id; the card is then left blank and updateSharedUserList changes nothing.
	 */
	private HighlightVO mSharingData = null;
	private LinearLayout mClassesDropDownContainer, mBottomButtonHolder,
			mBackButtonHolder;
	private Typeface mTypeFace;
	private Spinner mClassesSpinner;
	private ClassesSpinnerAdapter mClassesSpinnerAdp;
	/**
	 * Flat rows shown in the list: a section header row (isSection true) followed by its member
	 * rows. It is replaced for each class by prepareLists, and item clicks read it by position.
	 */
	private ArrayList<ListItemUserDAO> mSharedUserlist = new ArrayList<ListItemUserDAO>();
	private StickyNoteShareAdapter mAdapter;
	private TextView mShareText;
	/**
	 * Set to class 0 in setUgcItemData and to the picked class in onItemSelected.
	 * updateSharedUserList reads its member list, so it must be set before Share is pressed.
	 */
	UserClassVO mCurrentSelectedClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// The screen is locked to portrait only when the stored player type is "mobile" and the
		// device is also a mobile device.
		if (com.rentalio.epubreader.Utility.Util.getSharedPreferenceStringValue(
				getApplicationContext(), "myPrefs",
				"player_type", "").equalsIgnoreCase("mobile")) {
			if (com.rentalio.epubreader.Utility.Util.IsDeviceTypeMobile(this)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
		}

		setContentView(R.layout.share_ugcitem_mobile_layout);

		mMainLayout = (RelativeLayout) findViewById(R.id.mainlayout);
		// Colours come from user-setting strings; Color.parseColor throws IllegalArgumentException
		// if a string is not a valid colour.
		mMainLayout
				.setBackgroundColor(Color.parseColor(UserController
						.getInstance(this).getUserSettings()
						.get_reader_default_panel_background()));

		mBackButtonHolder = (LinearLayout) findViewById(R.id.backBtnHolder);
		mBackButtonHolder.setBackgroundColor(Color.parseColor(UserController
				.getInstance(this).getUserSettings().getReaderFooter()));
		mBottomButtonHolder = (LinearLayout) findViewById(R.id.bottomBtnsHolder);
		mBottomButtonHolder.setBackgroundColor(Color.WHITE);

		mBackBtnArrow = (TextView) findViewById(R.id.backBtnTV);
		mBackBtnArrow.setOnClickListener(this);

		mDivider = findViewById(R.id.divider2);
		mDivider.setBackgroundColor(Color.parseColor(UserController
				.getInstance(this).getUserSettings().getReaderFooter()));

		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setTextColor(Color.parseColor(UserController.getInstance(
				getApplicationContext()).getUserSettings()
				.get_reader_icon_color()));

		// These defaults apply when no extras arrive. Integer.parseInt("") throws
		// NumberFormatException, so callers must pass FOLIO_ID as a decimal string.
		String id = "0";
		String folioId = "";

		Bundle b = getIntent().getExtras();
		if (b != null) {
			id = getIntent().getStringExtra("HIGHLIGHT_ID");
			folioId = getIntent().getStringExtra("FOLIO_ID");
		}

		ArrayList<HighlightVO> highlightArray = new ArrayList<HighlightVO>();
		highlightArray = DatabaseManager.getInstance(this).getHighlightByChapter(
				GlobalDataHolder.getInstance().getBookVO().getBookId(),
				GlobalDataHolder.getInstance().getUserVO().getUserID(),Integer.parseInt(folioId));
		// Linear search of the chapter's highlights; the first one whose id matches wins, and
		// mSharingData stays null if none does.
		for (HighlightVO highLightVO : highlightArray) {
			if (Integer.parseInt(id) == (highLightVO.getId())) {
				mSharingData = highLightVO;
				break;
			}
		}

		mBtnCancel = (Button) findViewById(R.id.btnCancel);
		mBtnShare = (Button) findViewById(R.id.btnShare);
		// Share gets no listener here; setUgcItemData attaches one only when the list has rows to
		// share with.
		mBtnCancel.setOnClickListener(this);

		mSharingMiddleContainer = (ListView) findViewById(R.id.note_share_middle_container);
		mClassesDropDownContainer = (LinearLayout) findViewById(R.id.classesDropDownContainer);
		mTxttitle = (TextView) findViewById(R.id.txttitle);
		mChapterName = (TextView) findViewById(R.id.txtChapterName);
		mTxtdate = (TextView) findViewById(R.id.txtdate);
		mTxtdata = (TextView) findViewById(R.id.txthighlightdata);

		mBtnCancel.setTextColor(Color.parseColor(UserController.getInstance(
				getBaseContext()).getUserSettings().getReaderFont()));
		mBtnShare.setTextColor(Color.parseColor(UserController.getInstance(
				getApplicationContext()).getUserSettings()
				.get_reader_icon_color()));

		noGroup = (TextView) findViewById(R.id.noUserInGroup);
		mImgnotetype = (TextView) findViewById(R.id.btnresourcetype);

		mClassesSpinner = (Spinner) findViewById(R.id.classesSpinner);
		mShareText = (TextView) findViewById(R.id.shareThisNoteWithLableTV);

		mClassesSpinnerAdp = new ClassesSpinnerAdapter(this);
		mClassesSpinnerAdp.setData(GlobalDataHolder
				.getInstance().getClassList());
		mClassesSpinner.setAdapter(mClassesSpinnerAdp);
		mClassesSpinner.setOnItemSelectedListener(this);

		// Both branches show the class dropdown; the non-instructor branch also makes the spinner
		// clickable, focusable and enabled.
		if (GlobalDataHolder.getInstance().getUserVO().getRoleName()
				.equalsIgnoreCase("INSTRUCTOR")) {
			mClassesDropDownContainer.setVisibility(View.VISIBLE);
		} else {
			mClassesDropDownContainer.setVisibility(View.VISIBLE);
			mClassesSpinner.setClickable(true);
			mClassesSpinner.setFocusableInTouchMode(true);
			mClassesSpinner.setEnabled(true);
		}

		setUpIconFonts();
		// Must run after the views and spinner adapter are set up, because it uses them and
		// creates mAdapter, which toggleItem needs.
		setUgcItemData(mSharingData);
		mSharingMiddleContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {

				// For instructor rows, only the section header reacts to taps; single instructor
				// rows ignore them. Any learner row or header goes to toggleItem.
				if (mSharedUserlist.get(pos).getRoleName()
						.equalsIgnoreCase("INSTRUCTOR")) {
					if (mSharedUserlist.get(pos).isSection()) {
						toggleItem(pos);
					}
				} else {
					toggleItem(pos);
				}
			}
		});
	}

	/**
	 * Only rows whose enabled flag is true change; prepareLists disables rows that are already
	 * shared. The instructor header flips every INSTRUCTOR row, itself included, whatever their
	 * enabled flag. The learner header defers to toggleStudent. Any other row flips only itself.
	 * Afterwards the learner header is recomputed and the list is pushed to the adapter.
	 */
	private void toggleItem(int position) {
		if (mSharedUserlist.get(position).isEnabled()) {
			if (mSharedUserlist.get(position).getRoleName()
					.equalsIgnoreCase("INSTRUCTOR")
					&& mSharedUserlist.get(position).isSection()) {
				if (mSharedUserlist.get(position).isSelected()) {
					for (ListItemUserDAO iUser : mSharedUserlist) {
						if (iUser.getRoleName().equalsIgnoreCase("INSTRUCTOR")) {
							iUser.setSelected(false);
						}
					}
				} else {
					for (ListItemUserDAO iUser : mSharedUserlist) {
						if (iUser.getRoleName().equalsIgnoreCase("INSTRUCTOR")) {
							iUser.setSelected(true);
						}
					}
				}
			} else if (mSharedUserlist.get(position).getRoleName()
					.equalsIgnoreCase("LEARNER")
					&& mSharedUserlist.get(position).isSection()) {
				if (mSharedUserlist.get(position).isSelected()) {
					toggleStudent(false);
				} else {
					toggleStudent(true);
				}
			} else {
				if (mSharedUserlist.get(position).isSelected()) {
					mSharedUserlist.get(position).setSelected(false);
				} else {
					mSharedUserlist.get(position).setSelected(true);
				}
			}
		}
		// Runs even when the tapped row was disabled, so the header state is refreshed on every
		// tap.
		setAllStudentSelection();
		mAdapter.setData(mSharedUserlist);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {

		// Back and Cancel both close without saving anything.
		if (v.getId() == this.mBackBtnArrow.getId()) {
			disableButtons();
			finish();
		} else if (v.getId() == this.mBtnCancel.getId()) {
			disableButtons();
			finish();
		} else if (v.getId() == this.mBtnShare.getId()) {
			// Selections are saved first, then the buttons are disabled to block repeat taps while
			// closing. The refresh broadcast goes out last so other screens reload the updated
			// highlight.
			updateSharedUserList(true);
			disableButtons();
			finish();
			GlobalDataHolder.getInstance().broadcastRefresh();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Every close path goes through finish, so each one gets the same slide-out animation.
		overridePendingTransition(R.anim.activity_right_in,
				R.anim.activity_right_out);
	}

	/**
	 * With false, called from onItemSelected before a class switch, it still adds the selected ids
	 * to the highlight's share set in memory, but skips the database write. Picks made in earlier
	 * classes therefore build up and are saved on Share. Example: class members are instructors 10
	 * (current user) and 11 and learners 20 and 21, teacher-student sharing is on, and 20 is
	 * selected. Saving adds 11 and 20.
	 */
	private void updateSharedUserList(boolean isSaveInDB) {
		boolean isUserListChanged = false;
		if (mSharingData != null) {
			if (mSharedUserlist != null && mSharedUserlist.size() > 0) {

				if (GlobalDataHolder.getInstance().getUserVO().getRoleName()
						.equals("INSTRUCTOR")) {
					if (isSaveInDB) {
						if (mCurrentSelectedClass
								.isNoteTeacherStudentSharing()) {

							for (UserVO student : mCurrentSelectedClass
									.getStudentList()) {
								if (student.getRoleName().equalsIgnoreCase(
										"INSTRUCTOR")) {
									if (student.getUserID() != GlobalDataHolder
											.getInstance().getUserVO()
											.getUserID()) {
										if (!mSharingData.getUserShareColl()
												.contains((int) student.getUserID())) {
											mSharingData.getUserShareColl()
													.add((int) student
															.getUserID());
											isUserListChanged = true;
										}
									}
								}
							}
						}
					}

				}
				// This loop runs whatever the flag is. A selected instructor row, header or
				// member, adds every instructor in the class. Rows preselected because they were
				// already shared are still selected, so they also set the changed flag.
				for (ListItemUserDAO vo : mSharedUserlist) {
					if (vo.isSelected()) {
						if (vo.getRoleName().equalsIgnoreCase("INSTRUCTOR")) {
							for (UserVO student : mCurrentSelectedClass
									.getStudentList()) {
								if (student.getRoleName().equalsIgnoreCase(
										"INSTRUCTOR")) {
									mSharingData.getUserShareColl().add(
											(int) student.getUserID());
									isUserListChanged = true;
								}
							}
						} else {
							mSharingData.getUserShareColl().add(
									(int) vo.getUserID());
							isUserListChanged = true;
						}
					}
				}
			}

		}

		// The mode letter depends only on whether the highlight already has a positive UGC id.
		if (isUserListChanged && isSaveInDB) {
			mSharingData.setSyncStatus(false);
			mSharingData.setSharedDataChanged(true);

			if (mSharingData.getUGCID() > 0) {
				mSharingData.setMode("M");
			} else {
				mSharingData.setMode("N");
			}
			
			// The page counters are updated before the database write, which reports back through
			// this activity as the listener.
			setNoteSharedCount(mSharingData);
			DatabaseManager.getInstance(this).updateHighlight(mSharingData,
					GlobalDataHolder.getInstance().getUserVO().getUserID(),
					this);
		}

	}
	
	/**
	 * Adds the full size of the share set to the page's shared total and raises the created total
	 * by one; the deleted total is written back unchanged. Example: shared 3, created 5 and a set
	 * of 2 give shared 5 and created 6. getVisiblePageVO must return a page for this chapter.
	 */
	public void setNoteSharedCount(HighlightVO data) {
		PageVO pageVO = GlobalDataHolder.getInstance().getVisiblePageVO(
				data.getChapterId());
		int noteSharedCount = pageVO.getTotalNotesShared()
				+ data.getUserShareColl().size();
		int noteCreatedCount = pageVO.getTotalNotesCreated();
		int nodeDeltedCount = pageVO.getTotalNotesDeleted();
		noteCreatedCount++;
		pageVO.setTotalNotesCreated(noteCreatedCount);
		pageVO.setTotalNotesShared(noteSharedCount);
		pageVO.setTotalNotesDeleted(nodeDeltedCount);
	}

	/**
	 * Loads the icon font named by a string resource and applies it to the note-type icon and the
	 * back arrow.
	 */
	private void setUpIconFonts() {
		mTypeFace = Typefaces.get(this,
				getResources().getString(R.string.kitaboo_font_file_name));
		mImgnotetype.setTypeface(mTypeFace);
		mImgnotetype.setAllCaps(false);

		mBackBtnArrow.setTypeface(mTypeFace);
		mBackBtnArrow.setAllCaps(false);
		mBackBtnArrow.setText(PlayerUIConstants.UD_MOBILE_SHARE_SETTINGS_BACK_IC_TEXT);
		mBackBtnArrow.setTextColor(Color.parseColor(UserController.getInstance(
				getApplicationContext()).getUserSettings()
				.get_reader_icon_color()));
	}

	/**
	 * A null vo leaves the card untouched, but the member list is still built. The card is filled
	 * only when the note text is non-empty, so getNoteData must not return null.
	 */
	public void setUgcItemData(HighlightVO vo) {
		mSharingData = vo;
		if (mSharingData != null) {

			mTxttitle.setTypeface(mTxttitle.getTypeface(), Typeface.ITALIC);
			mTxttitle.setTextColor(Color.parseColor(UserController.getInstance(
					getBaseContext()).getUserSettings().getReaderFont()));
			mChapterName.setTextColor(Color.parseColor(UserController
					.getInstance(getApplicationContext()).getUserSettings()
					.get_reader_default_panel_metadata()));
			mTxtdate.setTextColor(Color.parseColor(UserController.getInstance(
					getApplicationContext()).getUserSettings()
					.get_reader_default_panel_metadata()));
			mTxtdata.setTextColor(Color.parseColor(UserController.getInstance(
					getApplicationContext()).getUserSettings()
					.get_reader_default_panel_metadata()));

			if (!mSharingData.getNoteData().equals("")) {
				mTxttitle.setText(mSharingData.getHighlightedText());
				mChapterName.setText(getResources().getString(
						R.string.epub_ugc_mydata_chapter_label)
						+ " " + mSharingData.getChapterName());
				mTxtdate.setText(com.rentalio.epubreader.Utility.Util.getDateInLocalFormat(mSharingData.getDateTime(),
						"hh:mm a dd MMM yyyy"));

				int startwordId = mSharingData.getStartWordId();
				// A start word id of -1 picks the sticky-note icon; any other value picks the
				// text-note icon.
				if (startwordId != -1) {
					mImgnotetype.setText(PlayerUIConstants.SN_TEXT_IC_TEXT);
				} else {
					mImgnotetype
							.setText(PlayerUIConstants.TB_STICKYNOTE_IC_TEXT);
				}
				if (mSharingData.getIsImportant()) {
					mImgnotetype.setTextColor(PlayerUIConstants.SN_TEXT_IC_IMPORTANT_FC);
					// The colour resource is prefixed with "#" before parsing, so it must hold
					// bare hex digits.
					mImgnotetype.setBackgroundColor(Color
							.parseColor("#"
									+ getBaseContext()
											.getResources()
											.getString(
													R.string.highlight_impotant_color)));
				} else {
					mImgnotetype
							.setTextColor(PlayerUIConstants.SN_TEXT_IC_NORMAL_FC);
					mImgnotetype
							.setBackgroundColor(Color
									.parseColor("#"
											+ getBaseContext()
													.getResources()
													.getString(
															R.string.highlight_color_1)));
				}

				mTxtdata.setVisibility(View.VISIBLE);
				mTxtdata.setText(mSharingData.getNoteData());

			}
		}
		// Resets the spinner to the first class and builds that class's list here. Any later
		// onItemSelected for position 0 rebuilds the same list.
		if (GlobalDataHolder.getInstance().getClassList() != null) {
			mClassesSpinnerAdp.setData(GlobalDataHolder
					.getInstance().getClassList());
			mClassesSpinnerAdp.notifyDataSetChanged();
			mClassesSpinner.setSelection(0);

			if (GlobalDataHolder.getInstance().getClassList() != null
					&& GlobalDataHolder.getInstance().getClassList().size() > 0) {
				mCurrentSelectedClass = GlobalDataHolder.getInstance()
						.getClassList().get(0);

				mSharedUserlist = prepareLists(mCurrentSelectedClass);
				if (mSharedUserlist != null && mSharedUserlist.size() > 0) {
					setShareButtonClickListner(true);
					// With more than one class the label asks the user to pick a class; with one
					// class it reads as "share this note with".
					if (GlobalDataHolder.getInstance().getClassList().size() > 1) {

						mShareText.setVisibility(View.VISIBLE);
						mClassesSpinner.setEnabled(true);
						mClassesSpinner.setOnItemSelectedListener(this);
						mShareText.setText(R.string.epub_select_class);

					} else {
						mClassesSpinner.setEnabled(true);
						mShareText
								.setText(R.string.epub_share_this_note_with);
					}
				} else {
					// No one to share with: the empty view is shown, Share is dimmed to half alpha
					// and disabled, and its listener is removed.
					mShareText.setVisibility(View.INVISIBLE);
					mSharingMiddleContainer.setEmptyView(noGroup);
					mSharingMiddleContainer.getEmptyView().setVisibility(
							View.VISIBLE);
					mBtnShare.setTextColor(Color.parseColor(UserController
							.getInstance(this).getUserSettings().getReaderFont()));
					mBtnShare.setEnabled(false);
					mBtnShare.setAlpha((float) 0.5);
					setShareButtonClickListner(false);

				}

			}
		}

		// The adapter keeps the list passed here; later list replacements must be pushed with
		// setData, as toggleItem and onItemSelected do.
		mAdapter = new StickyNoteShareAdapter(this, mSharedUserlist);
		mSharingMiddleContainer.setAdapter(mAdapter);
		mSharingMiddleContainer.setDivider(null);
		mSharingMiddleContainer.setDividerHeight(-1);

		if (mSharedUserlist != null && mSharedUserlist.size() > 0) {
		}

	}

	/**
	 * Builds rows for every class member except the current user. A row is preselected and
	 * disabled when its id is already in the share set. Learners go to studentList; other roles go
	 * to teacherList only when the current user is not an instructor. The teacher section is added
	 * only for a learner with student-teacher sharing. The student section is added for an
	 * instructor with teacher-student sharing, or for a learner with student-student sharing.
	 * Order: teacher header, teachers, student header, students.
	 */
	private ArrayList<ListItemUserDAO> prepareLists(UserClassVO userClassVO) {
		ArrayList<ListItemUserDAO> teacherList = null;

		teacherList = new ArrayList<ListItemUserDAO>();

		// Assigns the studentList field, which addStudentList, setAllStudentSelection and
		// toggleItem rely on for the current class.
		studentList = new ArrayList<ListItemUserDAO>();

		ArrayList<ListItemUserDAO> listItem = new ArrayList<ListItemUserDAO>();

		for (int i = 0; i < userClassVO.getStudentList().size(); i++) {

			if (GlobalDataHolder.getInstance().getUserVO().getUserID() != userClassVO
					.getStudentList().get(i).getUserID()) {

				ListItemUserDAO listItemUserDAO = getListItemUserDAO(userClassVO
						.getStudentList().get(i));
				listItemUserDAO.setSelected(mSharingData != null && getHighlightSharedChecked(
						listItemUserDAO.getUserID(),
						mSharingData.getUserShareColl()));

				if (listItemUserDAO.isSelected()) {
					listItemUserDAO.setEnabled(false);
				}
				if (listItemUserDAO.getRoleName().equalsIgnoreCase("LEARNER")) {
					studentList.add(listItemUserDAO);
				} else {
					if (!GlobalDataHolder.getInstance().getUserVO()
							.getRoleName().equals("INSTRUCTOR")) {
						teacherList.add(listItemUserDAO);
					}
				}

			}
		}

		if (teacherList.size() > 0) {
			ListItemUserDAO listItemUserDAO = new ListItemUserDAO();
			listItemUserDAO.setDisplayName(getResources().getString(

			R.string.epub_teacher));
			listItemUserDAO.setSection(true);
			listItemUserDAO.setRoleName("INSTRUCTOR");
			// The teacher header's checked state follows the first other instructor found;
			// teacherId stays 0 if none is found.
			long teacherId = 0;
			for (UserVO teacher : userClassVO.getStudentList()) {
				if (teacher.getRoleName().equalsIgnoreCase("INSTRUCTOR")) {
					if (GlobalDataHolder.getInstance().getUserVO().getUserID() != teacher.getUserID()) {
						teacherId = teacher.getUserID();
						break;
					}
				}
			}

			listItemUserDAO.setSelected(mSharingData != null && getHighlightSharedChecked(teacherId,
					mSharingData.getUserShareColl()));
			if (listItemUserDAO.isSelected()) {
				listItemUserDAO.setEnabled(false);
			}
			if (GlobalDataHolder.getInstance().getUserVO().getRoleName()
					.equalsIgnoreCase("LEARNER")
					&& userClassVO.isNoteStudentTeacherSharing()) {
				listItem.add(listItemUserDAO);

				for (ListItemUserDAO listItem2 : teacherList) {
					listItem.add(listItem2);
				}
			}

		}

		if (studentList.size() > 0
				&& ((GlobalDataHolder.getInstance().getUserVO().getRoleName()
						.equalsIgnoreCase("INSTRUCTOR") && userClassVO
						.isNoteTeacherStudentSharing()) || (GlobalDataHolder
						.getInstance().getUserVO().getRoleName()
						.equalsIgnoreCase("LEARNER") && userClassVO
						.isNoteStudentStudentSharing()))) {
			addStudentList(listItem);
		}
		return listItem;
	}

	/**
	 * The header is checked when every learner row is already selected; isAllSelected returns true
	 * for an empty list.
	 */
	private void addStudentList(ArrayList<ListItemUserDAO> listItem) {
		ListItemUserDAO listItemUserDAO = new ListItemUserDAO();
		listItemUserDAO.setDisplayName(getResources().getString(

		R.string.epub_student));
		listItemUserDAO.setSection(true);
		listItemUserDAO.setSelected(isAllSelected(studentList));
		listItemUserDAO.setRoleName("LEARNER");
		listItem.add(listItemUserDAO);

		for (ListItemUserDAO listItem2 : studentList) {
			listItem.add(listItem2);
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {

		// The current class's picks go into the share set before the list is replaced, so they are
		// not lost. getClassList must not be null here.
		if (GlobalDataHolder.getInstance().getClassList().size() > 0) {

			updateSharedUserList(false);

			this.mCurrentSelectedClass = GlobalDataHolder.getInstance()
					.getClassList().get(pos);

			mSharedUserlist = prepareLists(mCurrentSelectedClass);
			if (mAdapter != null) {
				mAdapter.setData(mSharedUserlist);
				mAdapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}
	/**
	 * Reverses disableButtons.
	 */
	public void enableButtons(){
		mBtnCancel.setEnabled(true);
		mBtnShare.setEnabled(true);
		mBackButtonHolder.setEnabled(true);
	}
	public void disableButtons(){
		mBtnCancel.setEnabled(false);
		mBtnShare.setEnabled(false);
		mBackButtonHolder.setEnabled(false);
	}

	/**
	 * Learner rows of the current class only, with no header; it is replaced on each prepareLists
	 * call.
	 */
	ArrayList<ListItemUserDAO> studentList = new ArrayList<ListItemUserDAO>();

	private ListItemUserDAO getListItemUserDAO(UserVO iUser) {
		ListItemUserDAO tempUserDao = new ListItemUserDAO();
		tempUserDao.setUserID(iUser.getUserID());
		tempUserDao.setFirstName(iUser.getFirstName());
		tempUserDao.setLastName(iUser.getLastName());
		tempUserDao.setEmail(iUser.getEmail());
		tempUserDao.setDisplayName(iUser.getDisplayName());
		tempUserDao.setUserName(iUser.getUserName());
		tempUserDao.setPassword(iUser.getPassword());
		tempUserDao.setUserToken(iUser.getUserToken());
		tempUserDao.setClientID(iUser.getClientID());
		tempUserDao.setRoleName(iUser.getRoleName());
		return tempUserDao;

	}

	/**
	 * Loops instead of calling contains because contains with a long boxes it to Long, which never
	 * equals an Integer. Here == unboxes and widens, so the values are compared.
	 */
	private boolean getHighlightSharedChecked(long userId,
			HashSet<Integer> sharedUserLists) {
		for (Integer id : sharedUserLists) {
			if (id == userId) {
				return true;
			}
		}
		return false;
	}

	private void setShareButtonClickListner(boolean addListner) {
		if (addListner) {
			mBtnShare.setOnClickListener(this);
		} else {
			mBtnShare.setOnClickListener(null);
		}

	}

	/**
	 * Selecting checks every LEARNER row, the header included. Deselecting puts each learner back
	 * to its already-shared state, so previously shared learners stay checked.
	 */
	private void toggleStudent(boolean shouldSelectStudent) {

		if (shouldSelectStudent) {
			for (ListItemUserDAO iUser : mSharedUserlist) {
				if (iUser.getRoleName().equalsIgnoreCase("LEARNER")) {
					iUser.setSelected(true);
				}
			}

		} else {
			for (ListItemUserDAO iUser : mSharedUserlist) {
				if (iUser.getRoleName().equalsIgnoreCase("LEARNER")) {
					iUser.setSelected(mSharingData != null && setShared(iUser));
				}
			}
		}

	}

	/**
	 * Needs mSharingData to be non-null; toggleStudent checks this before calling.
	 */
	private boolean setShared(ListItemUserDAO iUser) {
		for (int shareUserId : mSharingData.getUserShareColl()) {
			if (shareUserId == iUser.getUserID()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only a section row whose display name equals "All Students", ignoring case, is updated from
	 * studentList.
	 */
	private void setAllStudentSelection() {
		for (ListItemUserDAO iUser : mSharedUserlist) {
			if (iUser.isSection()) {
				if (iUser.getDisplayName().equalsIgnoreCase("All Students")) {
					iUser.setSelected(isAllSelected(studentList));
				}
			}
		}

	}

	/**
	 * Skips non-learner rows and rows named "All Students". Example: learner A selected and B not
	 * gives false; a list with no learners gives true.
	 */
	public boolean isAllSelected(ArrayList<ListItemUserDAO> userList) {

		for (ListItemUserDAO iUser : userList) {
			if (!iUser.isSelected()
					&& iUser.getRoleName().equalsIgnoreCase("LEARNER")
					&& !iUser.getDisplayName().equalsIgnoreCase("All Students")) {
				return false;
			}
		}
		return true;

	}

	/**
	 * Callback from DatabaseManager after updateHighlight; it does nothing here because the screen
	 * has already closed and a refresh was broadcast.
	 */
	@Override
	public void shouldRefreshPage() {
		
	}
}
