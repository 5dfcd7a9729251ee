/*
 * Manages text highlights, sticky notes and protractor marks on one rendered book page. Touches
 * reach it through onTouchEvent, which records the point and, on finger-up, either reopens the
 * highlight popup at a released stick or places a new sticky note. A long press either picks the
 * word under that point to start or edit a highlight, or offers to delete a protractor. Scrolling
 * drags the start and end sticks to grow the word range. The current HighlightVO, the mode field
 * and the page's UserPageVO are shared by all popup and dialog callbacks, and closeHighlight saves
 * the highlight according to the mode. setView, setPageVO and initManager must run before the
 * gesture methods, which use the view, the page and the helper without null checks.
 */
package com.rentalio.bookreader.view.highlight;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.rentalio.bookreader.R;
import com.rentalio.bookreader.abstracts.BaseBookReader;
import com.rentalio.bookreader.factory.ComponentFactory;
import com.rentalio.bookreader.factory.HighlightLayoutFactory;
import com.rentalio.bookreader.factory.LinkFactory;
import com.rentalio.bookreader.helper.InlineVideoHelper;
import com.rentalio.bookreader.interfaces.GlossaryClosed;
import com.rentalio.bookreader.interfaces.GlossaryHighlightClosed;
import com.rentalio.bookreader.interfaces.IAssetView;
import com.rentalio.bookreader.interfaces.IHighlightPopupListener;
import com.rentalio.bookreader.interfaces.IStickyNoteDialogListener;
import com.rentalio.bookreader.interfaces.IStickyNoteListener;
import com.rentalio.bookreader.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.bookreader.views.AssetLayout;
import com.rentalio.bookreader.views.DictionaryPopUp;
import com.rentalio.bookreader.views.StickyNoteOverlay;
import com.rentalio.bookreader.views.floatinghtmlview.FloatingHTMLViewService;
import com.rentalio.bookreader.views.stickynote.EnterpriseStickyNoteShareDialog;
import com.rentalio.bookreader.views.stickynote.IStickyNoteItemClick;
import com.rentalio.bookreader.views.stickynote.MobileStickyNoteShareLayout;
import com.rentalio.bookreader.views.stickynote.StickyNoteHelper;
import com.rentalio.bookreader.views.thumbnails.QuickAction;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.CommentsVO;
import com.rentalio.database.datamodel.HighlightVO;
import com.rentalio.database.datamodel.PentoolVO;
import com.rentalio.database.datamodel.UserPageVO;
import com.rentalio.database.datamodel.WordRectVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.PlayerUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooPlayerType;
import com.rentalio.kitaboo.constants.listener.IDBActionCompleteListener;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.IDestroyable;

import java.util.ArrayList;

/**
 * Implements many listener interfaces so that one instance can be handed as the callback to the
 * helper, the highlight popup, yes/no dialogs, sticky note buttons and dialogs, the share screen,
 * the glossary popup and the database calls.
 */
public class HighlightManager implements IDestroyable, IHighlightPopupListener,
		OnDialogYesNoActionListner, IStickyNoteListener,
		IStickyNoteItemClick, IStickyNoteDialogListener,
		IStickyNoteShareSettingListener, GlossaryClosed, GlossaryHighlightClosed, IDBActionCompleteListener {

	private static String TAG = HighlightManager.class.getName();

	private Context _mContext;
	private AssetLayout _mView;
	private HighlightHelper _mHighlighthelper;
	/**
	 * NEW is inserted on close, EDIT is updated and DELETE is removed. UNKNOWN is a fresh
	 * selection that has no pen chosen yet, and it is discarded on close. DICTONARY falls into the
	 * default branch of closeHighlight, so nothing is saved.
	 */
	public enum HIGHTLIGHT_MODE{NEW, EDIT, DELETE, UNKNOWN,DICTONARY};

	/**
	 * The default is NEW, so a closeHighlight call before any long press follows the insert branch
	 * if a current highlight exists.
	 */
	private HIGHTLIGHT_MODE _mCurrentMode = HIGHTLIGHT_MODE.NEW;
	private QuickAction _mHighlightQuickAction;
	private HighLightSticks _startStick;
	private HighLightSticks _endStick;
	/**
	 * Page zoom factor. Word rectangles are stored in unscaled page units. They are multiplied by
	 * this value for drawing and stick placement, and touch points are divided by it before
	 * hit-testing.
	 */
	private float _scale = 1.0f;
	private UserPageVO _userPageVO;
	private HighlightVO _mCurrentHighlightVO;
	/**
	 * Intrinsic height of the end-stick drawable, filled in on each long press. It stays 0 until
	 * then, and in that case setTextSnapShotLimits applies no vertical offset to stick drags.
	 */
	int highlightStickHeight = 0;
	/**
	 * Last touch position in view pixels, written by every onTouchEvent. The long-press,
	 * deleteNote and sticky-note paths read it, so a touch event must arrive before them.
	 */
	private PointF _currentPoint;
	/**
	 * Set when the highlight popup is opened by deleteNote and cleared by closeHighlight and
	 * onSingleTapUp. Releasing a stick reopens the popup only while this flag is true.
	 */
	private boolean _isHighlightingInProgress;
	private DictionaryService mDictionaryService;
	private QuickAction mPopupOption;
	/**
	 * True only when the last long-press scan found a protractor whose box contains the touch
	 * point. It decides whether the user is asked to choose between the protractor and the text.
	 */
	private boolean mProtractorAvailable;
	private QuickAction mQuickActionPage;
	private Typeface typeFace;
	private StickyNoteButton mSourceView;
	private View.DragShadowBuilder _myShadow;
	private StickyNoteHelper mStickyNoteHelper;
	private Dialog mDialog;
	private StickyNoteOverlay stickyNoteOverlay = null ;
	private DictionaryPopUp dictionaryPopUp;
	PopupWindow stickyNotePopUp;
	/**
	 * Set by ACTION_DROP after it has restored navigation mode, so that the following
	 * ACTION_DRAG_ENDED does not repeat the reset and refresh. It is cleared again at
	 * ACTION_DRAG_ENDED.
	 */
	boolean dragHandled = false;
	private RelativeLayout mSharingLayoutContainer;
	private View mShareSettingView;
	private MultiStickyNotePopupDialog _dialog;
	/**
	 * True when the long press lands within 260 px of the bottom of the pages container. It is
	 * passed to the highlight popup and the dictionary, and it chooses the glossary listener.
	 */
	public boolean swipeAllowed = false;
	/**
	 * Result of the last edge check for a new sticky note icon. When false, the icon position is
	 * nudged inward from the nearest edge or corner.
	 */
	private boolean IsRecInsideScreen;
	/**
	 * Created when the object is built, so delayed refreshes posted through it run on the thread
	 * that constructed this manager.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Stores only the context. The helpers and cached counts are created later in initManager.
	 */
	public HighlightManager(Context context) {
		_mContext = context;
	}

	public void setView(AssetLayout view) {
		_mView = view;
	}

	/**
	 * Creates the highlight and sticky-note helpers, then caches the saved highlight count and the
	 * book's highlight and word limits. It must run before any gesture method, because they call
	 * _mHighlighthelper directly.
	 */
	public void initManager() {
		_mHighlighthelper = new HighlightHelper(_mContext, this);
		mStickyNoteHelper = new StickyNoteHelper(_mContext);
		count = DBController
				.getInstance(_mContext)
				.getManager()
				.getHighlightCount(
						GlobalDataManager.getInstance().getLocalBookData()
								.getBookID());
		bookMaxCount = GlobalDataManager.getInstance().getLocalBookData()
				.getMaxHighlight();
		wordcount = GlobalDataManager.getInstance().getLocalBookData().getMaxWords();
	}
	/**
	 * Cached by initManager from the database and the book data. No method in this class reads
	 * them.
	 */
	long count,bookMaxCount,wordcount;
	public void setPageVO(UserPageVO vo) {
		_userPageVO = vo;
	}

	public UserPageVO getPageVO() {
		return _userPageVO;
	}

	public void setData(HighlightVO highlightVO) {
		_mCurrentHighlightVO = highlightVO;
	}

	/**
	 * Popup window that is dismissed and cleared on every finger-up and dismissed again in
	 * destroy.
	 */
	PopupWindow mPopUpWindow;

	/**
	 * Long-press entry point. It first checks whether the recorded touch point falls inside a
	 * protractor's hit box. It then looks up the word under the point and either opens the
	 * existing highlight there (EDIT) or starts a one-word highlight (UNKNOWN). Finally it chooses
	 * a popup: a choice between protractor and text when both are hit, the highlight popup when
	 * only a word is hit, or protractor deletion when no word is hit.
	 */
	public void onLongPressOverride(final MotionEvent event) {

		RectF rect1;
		// Protractor and pen marks for the current user, folio and book are reloaded from the
		// database on every long press.
		ArrayList<PentoolVO> mPentoolColl = DBController.getInstance(_mContext)
				.getManager()
				.getProtractorOnPage(
						UserController.getInstance(_mContext).getUserVO()
								.getUserID(),
						GlobalDataManager.getInstance().getLocalBookData()
								.getCurrentFolioID(),
						GlobalDataManager.getInstance().getLocalBookData()
								.getBookID());
		Point currentClickablePoint = null;

		// The scale is cut to an int here, so any scale below 1 leaves currentClickablePoint null
		// and every protractor is skipped. Otherwise the coordinates are divided by the whole part
		// of the scale. For example, a point (300,200) at scale 2.7 is divided by 2, giving
		// (150,100).
		if ((int) getScale() == 0) {

		} else {
			currentClickablePoint = new Point((int) _currentPoint.x
					/ (int) getScale(), (int) _currentPoint.y
					/ (int) getScale());
		}

		mProtractorAvailable = false;
		// Only entries with exactly four points that are not flagged as pen strokes are treated as
		// protractors. The first point is the centre, and the second and fourth points give the
		// arm directions.
		for (PentoolVO pentoolVO : mPentoolColl) {

			if (pentoolVO.getPointarray().size() != 4
					|| pentoolVO.ismPentool() ) {
				continue;
			}

			RectF objRect = new RectF();
			Point pComp = new Point((int) (event.getX() / getScale()),
					(int) (event.getY() / getScale()));
			GlobalDataManager.getInstance().setmProtractorAvailable(true);
			// Hit radius is 40 times the global scale. For example, at global scale 1.5 the box is
			// 120 px square around the centre.
			final float radialWidth = GlobalDataManager.getInstance().getScale() * 40;
			float x0 = pentoolVO.getPointarray().get(0).x * getScale();
			float y0 = pentoolVO.getPointarray().get(0).y * getScale();
			float x1 = pentoolVO.getPointarray().get(1).x * getScale();
			float y1 = pentoolVO.getPointarray().get(1).y * getScale();
			float x2 = pentoolVO.getPointarray().get(3).x * getScale();
			float y2 = pentoolVO.getPointarray().get(3).y * getScale();

			// These four values are the left, top, right and bottom edges of a square centred on
			// the first point. For example, with x0 = 100 and radius 40, the box runs from 60 to
			// 140.
			final float x = x0 - radialWidth;
			final float y = y0 - radialWidth;
			final float width = x0 + radialWidth;
			final float height = y0 + radialWidth;

			// The constant converts radians to degrees. The end angle is made relative to the
			// start angle, and both are shifted to zero or below. For example, start 30° and end
			// 120° become -330° and -270°.
			float startAngle = (float) (57.2957795130823208768 * Math
					.atan2((y1 - y0), (x1 - x0)));
			float endAngle = (float) (57.2957795130823208768 * Math
					.atan2((y2 - y0), (x2 - x0)));

			if (startAngle != 0) {
				endAngle = endAngle - startAngle;
			}

			if (endAngle > 0) {
				endAngle = endAngle - 360;
			}

			if (startAngle > 0) {
				startAngle = startAngle - 360;
			}

			// Divides the scaled box back into page units, the same units as the touch point
			// divided by the scale in the test below.
			rect1 = new RectF(x / getScale(), y / getScale(), width
					/ getScale(), height / getScale());
			// mProtractorAvailable is reset at the start of this method, so it is true only when
			// an entry contains the point in this call.
			if (currentClickablePoint == null || (int) getScale() == 0) {
				mProtractorAvailable = false;
				continue;
			}
			if (rect1.contains(_currentPoint.x / getScale(),
					_currentPoint.y / getScale())) {
				mProtractorAvailable = true;
				GlobalDataManager.getInstance()
						.setmProtractorAreaAvailable(true);
				// The first protractor that contains the point wins, and the rest are not checked.
				break;
			}
		}
		// The floating HTML view is minimized before any popup from this gesture appears.
		FloatingHTMLViewService.forceMinimize(0);
		// While read-aloud audio is playing, a long press does nothing beyond the protractor scan
		// above.
		if (GlobalDataManager.getInstance().getLocalBookData()
				.isReadAloudAudioPlaying()) {

		} else {
			if (_currentPoint != null) {
				Point point = new Point((int) _currentPoint.x,
						(int) _currentPoint.y);
				Point egde = new Point((int) event.getX(), (int) event.getY());
				// Moves the event to the recorded touch point. getIntersectedHighlight, and the
				// deleteNote and deleteProtractor calls that capture this event, then see the
				// recorded point rather than the raw press location.
				event.setLocation(point.x, point.y);
				// Looks up the word at the point in unscaled page units. The result is null when
				// no word is near the point.
				WordRectVO r = _mHighlighthelper.getTextRectByCoordinateBuffer(
						(int) (point.x / _scale), (int) (point.y / _scale),
						_scale, _userPageVO.getWordColl());
				HighlightVO existedHL = _mHighlighthelper
						.getIntersectedHighlight(event, r, _scale);
				// Distance from the press to the bottom of the pages container decides swipe mode.
				// For example, with a container height of 1200 and a press at y = 1000, the gap is
				// 200, so swipe mode is on.
				swipeAllowed = GlobalDataManager.getInstance()
						.getPagesContainerHeight() - egde.y < 260 ? true
						: false;
				Drawable dr = _mContext.getResources().getDrawable(
						R.drawable.end);
				if(dr !=null) {
					highlightStickHeight = dr.getIntrinsicHeight();
				}

				// An existing highlight under the press takes priority and is edited. Otherwise a
				// new one-word selection starts in UNKNOWN mode, which closeHighlight discards
				// unless a pen is chosen.
				if (existedHL != null) {
					setCurrentMode(HIGHTLIGHT_MODE.EDIT);
					_mCurrentHighlightVO = existedHL;
				} else if (r != null) {
					setCurrentMode(HIGHTLIGHT_MODE.UNKNOWN);
					insertNewHighLight(r);
				}

				if (r != null) {

					// Both a word and a protractor were hit, so a small popup lets the user
					// choose. One option deletes the protractor. The other runs deleteNote, which
					// opens the highlight popup for the selected text.
					if (mProtractorAvailable) {

						mPopupOption = new QuickAction(_mContext);

						mPopupOption.setAlertLayout(R.layout.delete_option);

						mPopupOption.getDialog().setCanceledOnTouchOutside(
								true);

						final RadioButton deleteProtractor1 = (RadioButton) mPopupOption
								.findViewById(R.id.deleteProtractor);

						final RadioButton deleteNote = (RadioButton) mPopupOption
								.findViewById(R.id.deleteNote);

						deleteProtractor1
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										deleteProtractor(event);
										mPopupOption.dismiss();
									}
								});

						deleteNote.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								deleteNote(event);
								mPopupOption.dismiss();
							}
						});

						try {
							mPopupOption.show(new RectF(_currentPoint.x,
									_currentPoint.y, 0, 0));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {

						// Only text was hit, so the highlight popup opens directly.
						deleteNote(event);
					}
				} else {

					// No word under the point, so the press can only target a protractor.
					deleteProtractor(event);
				}
			}
		}
	}

	/**
	 * Opens the highlight popup and sticks for the current highlight, but only when the current
	 * user created it. It looks the word up again at the recorded point and uses it to seed the
	 * selection. Callers must have set _mCurrentHighlightVO first, because it is used without a
	 * null check.
	 */
	private void deleteNote(final MotionEvent event) {
		Point point = new Point((int) _currentPoint.x, (int) _currentPoint.y);
		WordRectVO r = _mHighlighthelper.getTextRectByCoordinateBuffer(
				(int) (point.x / _scale), (int) (point.y / _scale), _scale,
				_userPageVO.getWordColl());
		// Highlights created by other users get no popup and no sticks.
		if (_mCurrentHighlightVO.getCreatedByUserVO().getUserID() == UserController
				.getInstance(_mContext).getUserVO().getUserID()) {
			// The factory gets the UNKNOWN flag so the popup can show the new-selection layout. It
			// also gets the current color and the selected text.
			_mHighlightQuickAction = new HighlightLayoutFactory()
					.getHighlightQuickAction(
							_mContext,
							this,
							new HighlightPenClick(),
							HighlightLayoutFactory.ClientId.PRODUCT,
							getCurrentMode() == HIGHTLIGHT_MODE.UNKNOWN,
							_mCurrentHighlightVO.getColor(),
							_mCurrentHighlightVO.getHighlightedData(), swipeAllowed);
			_isHighlightingInProgress = true;
			GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.HIGHLIGHT);
			// initHighlightSticks leaves both sticks marked as touched, which
			// setTextSnapShotLimits needs in order to apply r to the selection. The touched flags
			// are cleared afterwards so that later scrolls do not move a stick until the user
			// grabs one.
			initHighlightSticks();
			setTextSnapShotLimits(event, r);
			_startStick.setTouched(false);
			_endStick.setTouched(false);
			// Showing the popup is posted to the stick's queue, so it runs after the current touch
			// handling and the layout requests made above.
			_startStick.post(new Runnable() {
				@Override
				public void run() {
					try {
						getDialog().show(_startStick);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Finds the first protractor whose box contains the press and shows a delete button at it.
	 * Confirming removes the mark: marks with a server id are updated as deleted, and local-only
	 * marks are deleted outright. The loop ends after the first containing entry, so at most one
	 * popup is shown.
	 */
	private void deleteProtractor(final MotionEvent event) {

		RectF rect1;
		ArrayList<PentoolVO> mPentoolColl = DBController.getInstance(_mContext)
				.getManager()
				.getProtractorOnPage(
						UserController.getInstance(_mContext).getUserVO()
								.getUserID(),
						GlobalDataManager.getInstance().getLocalBookData()
								.getCurrentFolioID(),
						GlobalDataManager.getInstance().getLocalBookData()
								.getBookID());
		for (final PentoolVO pentoolVO2 : mPentoolColl) {
			GlobalDataManager.getInstance().setmProtractorAvailable(true);
			if (pentoolVO2.getPointarray().size() != 4
					|| pentoolVO2.ismPentool()) {
				continue;
			}

			RectF objRect = new RectF();
			// Event position in page units. After the long-press path has rewritten the event
			// location, this is the recorded touch point.
			Point pComp = new Point((int) (event.getX() / getScale()),
					(int) (event.getY() / getScale()));

			final float radialWidth = GlobalDataManager.getInstance().getScale() * 40;
			float x0 = pentoolVO2.getPointarray().get(0).x * getScale();
			float y0 = pentoolVO2.getPointarray().get(0).y * getScale();
			float x1 = pentoolVO2.getPointarray().get(1).x * getScale();
			float y1 = pentoolVO2.getPointarray().get(1).y * getScale();
			float x2 = pentoolVO2.getPointarray().get(3).x * getScale();
			float y2 = pentoolVO2.getPointarray().get(3).y * getScale();

			final float x = x0 - radialWidth;
			final float y = y0 - radialWidth;
			final float width = x0 + radialWidth;
			final float height = y0 + radialWidth;

			float startAngle = (float) (57.2957795130823208768 * Math
					.atan2((y1 - y0), (x1 - x0)));
			float endAngle = (float) (57.2957795130823208768 * Math
					.atan2((y2 - y0), (x2 - x0)));

			if (startAngle != 0) {
				endAngle = endAngle - startAngle;
			}

			if (endAngle > 0) {
				endAngle = endAngle - 360;
			}

			if (startAngle > 0) {
				startAngle = startAngle - 360;
			}
			rect1 = new RectF(x / getScale(), y / getScale(), width
					/ getScale(), height / getScale());
			// A box that misses the point moves on to the next protractor.
			if (rect1.contains(pComp.x, pComp.y)) {
				mProtractorAvailable = true;
				GlobalDataManager.getInstance()
						.setmProtractorAreaAvailable(true);
			} else {
				mProtractorAvailable = false;
				continue;
			}
			GlobalDataManager.getInstance().setmProtractorAreaAvailable(true);
			if (GlobalDataManager.getInstance().ismProtractorAreaAvailable()) {
				// The mark is given mode D, unsynced and unsubmitted status and a new timestamp
				// before the popup opens. The database calls in the confirm handler receive it
				// already in that state.
				pentoolVO2.setMode("D");
				pentoolVO2.setSyncStatus(false);
				pentoolVO2.setIsSubmitted(false);
				pentoolVO2.setDateTime(Utils.getDateTime());
				try {
					mQuickActionPage = new QuickAction(_mContext);
					mQuickActionPage
							.setAlertLayout(R.layout.protractor_popup_layout);
					mQuickActionPage.getDialog().setCanceledOnTouchOutside(
							true);

					final Button deleteProtractor1 = (Button) mQuickActionPage
							.findViewById(R.id.deleteH);
					// The button uses the app's icon font, so the delete label comes from the icon
					// text constant rather than a plain word.
					typeFace = Typefaces
							.get(_mContext,
									_mContext
											.getResources()
											.getString(
													R.string.kitaboo_font_file_name));
					deleteProtractor1.setTypeface(typeFace);
					deleteProtractor1.setAllCaps(false);

					deleteProtractor1
							.setText(PlayerUIConstants.HC_DELETE_IC_TEXT);

					// The popup is anchored at the page-unit point multiplied by the source scale.
					mQuickActionPage.show(new RectF(pComp.x
							* GlobalDataManager.getInstance().getSourceScale(),
							pComp.y
									* GlobalDataManager.getInstance()
											.getSourceScale(), 0, 0));

					final ArrayList<PentoolVO> finalmPentoolColl = mPentoolColl;
					deleteProtractor1
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {

									DialogUtils
											.showYesNoAlert(
													new View(_mContext),
													_mContext,
													_mContext
															.getResources()
															.getString(
																	R.string.delete_note_title),
													_mContext
															.getResources()
															.getString(
																	R.string.delete_protractor),
													new OnDialogYesNoActionListner() {
														@Override
														public void onPostiveClick(
																Object object) {

															// A positive UGC id means the mark is known to the
															// server, so it is updated with mode D. A mark
															// without one goes to deletePenMarkFromDB, which
															// deletes only rows whose mode is D.
															if (pentoolVO2
																	.getUGCID() > 0) {
																DBController
																		.getInstance(
																				_mContext)
																		.getManager()
																		.updatePenMarkers(
																				pentoolVO2,
																				UserController
																						.getInstance(
																								_mContext)
																						.getUserVO()
																						.getUserID(),
																				GlobalDataManager
																						.getInstance()
																						.getLocalBookData()
																						.getBookID());
															} else {

																deletePenMarkFromDB(
																		pentoolVO2,
																		UserController
																				.getInstance(
																						_mContext)
																				.getUserVO()
																				.getUserID());
															}
															mQuickActionPage
																	.dismiss();
															// Removes the mark from this method's list copy
															// before the page assets are redrawn.
															finalmPentoolColl
																	.remove(pentoolVO2);
															GlobalDataManager
																	.getInstance()
																	.refreshAssestOnPage();
														}

														@Override
														public void onNegativeClick(
																Object object) {

															mQuickActionPage
																	.dismiss();
														}
													});

								}
							});

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {

				mProtractorAvailable = true;
				GlobalDataManager.getInstance().setmProtractorAreaAvailable(
						true);
			}
			break;
		}
	}

	/**
	 * Deletes the pen mark row only when its mode is D, compared without regard to case. Any other
	 * mode leaves the database unchanged.
	 */
	public void deletePenMarkFromDB(PentoolVO pentoolVO2, long userID) {
		if(pentoolVO2.getMode().equalsIgnoreCase("D")) {
			DBController.getInstance(_mContext).getManager()
					.deletePenMarkers(pentoolVO2, userID);
		}
	}

	@Override
	public void initiateDictionaryListener(DictionaryService dictionaryService) {
		mDictionaryService = dictionaryService;
	}

	/**
	 * After the glossary closes, the sticks are placed around the current highlight again and the
	 * popup reopens at the start stick. Both sticks must already exist.
	 */
	@Override
	public void onGlossaryClosed() {
		addTextSnapShotEdges(_mCurrentHighlightVO, _scale);
		openHighlight(_startStick);
	}

	/**
	 * Closes any open highlight popup, which saves according to the mode, and returns the player
	 * to navigation mode.
	 */
	@Override
	public void onGlossaryHighlightClosed() {
		resetMode();
		GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
	}

	/**
	 * Any scroll hides the highlight popup. While a stick is held, the selection edge follows e2.
	 * It always returns false, so the scroll is never reported as consumed here.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		if (_mHighlightQuickAction != null && _mHighlightQuickAction.getDialog().isShowing()) {
			_mHighlightQuickAction.dismiss();
		}
		if (_mCurrentHighlightVO == null || _startStick == null
				|| _endStick == null) {
			return false;
		}
		final boolean isMovingStart = _startStick._isTouched();
		final boolean isMovingEnd = _endStick._isTouched();
		if (isMovingStart || isMovingEnd) {
			setTextSnapShotLimits(e2, null);
		}
		return false;
	}

	/**
	 * Saves or discards the current selection according to the mode, then hides the popup and
	 * sticks and ends the highlighting session. In NEW mode the left edge of the first word
	 * rectangle is stored as the highlight's Y before the insert.
	 */
	public void closeHighlight() {
		switch (getCurrentMode()) {
		case NEW:
			if (_mCurrentHighlightVO != null) {
				_mCurrentHighlightVO.setY(getStartrectX(_mCurrentHighlightVO));
				addHighlightToDB();
			}
			break;
		case EDIT:
			updateHighlightToDB();
			break;
		case DELETE:
			deleteHighlightToDB();
			_mCurrentHighlightVO = null;
			GlobalDataManager.getInstance().refreshAssestOnPage();
			break;
		case UNKNOWN:
			if (_mCurrentHighlightVO != null) {
				_mCurrentHighlightVO.getWordRectVos().clear();
				_mCurrentHighlightVO = null;
			}
			GlobalDataManager.getInstance().refreshAssestOnPage();
			break;
		default:
			break;
		}

		// The popup is dismissed after the mode branch, so save callbacks run while it is still
		// showing.
		if (getDialog() != null) {
			getDialog().dismiss();
		}
		setHighlightSticksVisibility(View.INVISIBLE);
		_isHighlightingInProgress = false;
	}

	/**
	 * Returns the truncated left edge of the first word rectangle. It fails if the highlight has
	 * no word rectangles.
	 */
	private int getStartrectX(HighlightVO vo) {
		RectF rctf = vo.getWordRectVos().get(0).getRect();
		return (int) rctf.left;
	}

	/**
	 * Removes the current highlight. Server-known highlights (positive UGC id) are updated with
	 * mode D, and others are deleted outright. The page counters change only for highlights saved
	 * before, meaning a non-zero local or UGC id. Shared counters never drop below zero. The page
	 * list and view change only when the database call reports success.
	 */
	private void deleteHighlightToDB() {
		_mCurrentHighlightVO.setChapterName(_userPageVO.getChapterName());
		_mCurrentHighlightVO.setMode("D");
		boolean blnResponce = false;
		if (_mCurrentHighlightVO.getLocalID() != 0
				|| _mCurrentHighlightVO.getUGCID() != 0) {
			if (_mCurrentHighlightVO.isImportant()) {
				_userPageVO
						.setTotalImpHightlightDeleted(_userPageVO
								.getTotalImpHightlightDeleted() + 1);
			} else {
				_userPageVO
						.setTotalNormalHightlightDeleted(_userPageVO
								.getTotalNormalHightlightDeleted() + 1);
			}
			if (_mCurrentHighlightVO.isImportant()) {
				if (_userPageVO.getTotalImpHighlightsShared() > 0) {
					_userPageVO
							.setTotalImpHighlightsShared(_userPageVO
									.getTotalImpHighlightsShared() - 1);
				}
			} else {
				if (_userPageVO.getTotalHighlightsShared() > 0) {
					_userPageVO.setTotalHighlightsShared(_userPageVO.getTotalHighlightsShared() - 1);
				}
			}
		}
		if(_mCurrentHighlightVO.getUGCID() > 0) {
			long noteid = DBController
					.getInstance(_mContext)
					.getManager()
					.updateHighlight(
							_mCurrentHighlightVO,
							UserController.getInstance(_mContext).getUserVO()
									.getUserID(),
							GlobalDataManager.getInstance().getLocalBookData()
									.getBookID(), this);
			if(noteid > 0) {
				blnResponce = true;
			}
		} else {
			blnResponce = DBController.getInstance(_mContext).getManager()
					.deleteHighlight(_mCurrentHighlightVO, UserController.getInstance(_mContext).getUserVO().getUserID(), GlobalDataManager.getInstance().getLocalBookData().getBookID(), this);
		}
		// On failure the highlight stays in the page list and in _mCurrentHighlightVO.
		// closeHighlight clears the field afterwards in either case.
		if (blnResponce) {
			_userPageVO.getHighlightColl().remove(_mCurrentHighlightVO);
			_mCurrentHighlightVO = null;
			_mView.invalidate();
			GlobalDataManager.getInstance().refreshAssestOnPage();
		}
	}

	/**
	 * Add highlight to database
	 */
	private void addHighlightToDB() {
		// Chapter, creator, mode N, action status Y and the timestamp are set before the insert.
		// The returned row id becomes the highlight's local ID, which addNoteToPage later uses as
		// the view tag.
		_mCurrentHighlightVO.setChapterName(_userPageVO.getChapterName());
		_mCurrentHighlightVO.setCreatedByUserVO(UserController.getInstance(
				_mContext).getUserVO());
		_mCurrentHighlightVO.setMode("N");
		_mCurrentHighlightVO.setActionTakenStatus("Y");
		_mCurrentHighlightVO.setDateTime(Utils.getDateTime());
		// add highlight to Database
		long noteid = DBController
				.getInstance(_mContext)
				.getManager()
				.addHighlight(
						_mCurrentHighlightVO,
						UserController.getInstance(_mContext).getUserVO()
								.getUserID(),
						GlobalDataManager.getInstance().getLocalBookData()
								.getBookID());
		_mCurrentHighlightVO.setLocalID(noteid);

		// Important and normal highlights have separate per-page creation counters.
		if (_mCurrentHighlightVO.isImportant()) {
			_userPageVO.setTotalImpHightlightCreated(_userPageVO
					.getTotalImpHightlightCreated() + 1);
		} else {
			_userPageVO
					.setTotalNormalHightlightCreated(_userPageVO
							.getTotalNormalHightlightCreated() + 1);
		}

		// The shared counter is raised only when the first class in the class list has a non-empty
		// share list. An empty or missing class list skips it.
		if (GlobalDataManager.getInstance().getLocalBookData().getClassList() == null || GlobalDataManager.getInstance().getLocalBookData().getClassList().size() == 0) {

		} else {
			if(GlobalDataManager.getInstance().getLocalBookData().getClassList() != null
					&& GlobalDataManager.getInstance().getLocalBookData()
					.getClassList().size() > 0) {
				if (!GlobalDataManager.getInstance().getLocalBookData().getClassList().get(0).getShareUserList().isEmpty()) {
					if(_mCurrentHighlightVO.isImportant()) {
						_userPageVO.setTotalImpHighlightsShared(_userPageVO.getTotalImpHighlightsShared() + 1);
					} else{
						_userPageVO.setTotalHighlightsShared(_userPageVO.getTotalHighlightsShared()+1);
					}
				}
			}
		}

		GlobalDataManager.getInstance().refreshHighLightOnPage();
	}

	/**
	 * Update highlight to database
	 */
	private void updateHighlightToDB() {
		// Highlights never synced (UGC id 0) keep mode N so they are still sent as new. Synced
		// ones become M for modified.
		if (_mCurrentHighlightVO.getUGCID() == 0) {
			_mCurrentHighlightVO.setMode("N");
		} else {
			_mCurrentHighlightVO.setMode("M");
		}

		_mCurrentHighlightVO.setSyncStatus(false);
		_mCurrentHighlightVO.setChapterName(_userPageVO.getChapterName());
		DBController
				.getInstance(_mContext)
				.getManager()
				.updateHighlight(
						_mCurrentHighlightVO,
						UserController.getInstance(_mContext).getUserVO()
								.getUserID(),
						GlobalDataManager.getInstance().getLocalBookData()
								.getBookID(),this);

		_mCurrentHighlightVO.setTempHighlight(false);

		// One created counter rises for the new type. The deleted counter that rises depends on
		// isFirstHighlightNote. When it is true, the deleted counter of the same type rises. When
		// it is false, the opposite type rises: an important highlight raises the normal deleted
		// count, and a normal one raises the important deleted count.
		if (_mCurrentHighlightVO.isImportant()) {
			_userPageVO.setTotalImpHightlightCreated(_userPageVO
					.getTotalImpHightlightCreated() + 1);
			if(!_mCurrentHighlightVO.isFirstHighlightNote())
			{
				_userPageVO.setTotalNormalHightlightDeleted(_userPageVO.getTotalNormalHightlightDeleted() + 1);
			}
			else
			{
				_userPageVO.setTotalImpHightlightDeleted(_userPageVO
						.getTotalImpHightlightDeleted() + 1);
			}
		} else {
			_userPageVO
					.setTotalNormalHightlightCreated(_userPageVO.getTotalNormalHightlightCreated() + 1);
			if(!_mCurrentHighlightVO.isFirstHighlightNote())
			{
				_userPageVO.setTotalImpHightlightDeleted(_userPageVO.getTotalImpHightlightDeleted() + 1);
			}
			else{
				_userPageVO
						.setTotalNormalHightlightDeleted(_userPageVO
								.getTotalNormalHightlightDeleted() + 1);
			}
		}

		// Uses the same share-list rule as addHighlightToDB.
		if (GlobalDataManager.getInstance().getLocalBookData().getClassList() == null || GlobalDataManager.getInstance().getLocalBookData().getClassList().size() == 0) {

		} else {
			if(GlobalDataManager.getInstance().getLocalBookData().getClassList() != null
					&& GlobalDataManager.getInstance().getLocalBookData().getClassList().size() > 0) {
			if (!GlobalDataManager.getInstance().getLocalBookData().getClassList().get(0).getShareUserList().isEmpty()) {
				if(_mCurrentHighlightVO.isImportant()) {
				_userPageVO.setTotalImpHighlightsShared(_userPageVO.getTotalImpHighlightsShared() + 1);
					} else{
							_userPageVO.setTotalHighlightsShared(_userPageVO.getTotalHighlightsShared()+1);
					}

				}

			}

		}


		GlobalDataManager.getInstance().refreshHighLightOnPage();
	}

	/**
	 * Ends the current highlight selection, hides the sticks and returns
	 * the player to navigation mode.
	 *
	 * @param e
	 */
	public void onSingleTapUp(MotionEvent e) {
		// The event argument is never read, so callers pass null.
		GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
		_isHighlightingInProgress = false;
		setHighlightSticksVisibility(View.INVISIBLE);
		GlobalDataManager.getInstance().refreshHighLightOnPage();
	}

	/**
	 * Closes, and so saves, the selection only while its popup is on screen. Otherwise nothing
	 * happens.
	 */
	public void resetMode() {
		if (_mHighlightQuickAction != null
				&& getDialog().getDialog().isShowing()) {
			closeHighlight();
		}
	}

	/**
	 * Every event records its position. Finger-up dismisses the popup window. In highlight mode it
	 * then reopens the popup at whichever stick was held. In sticky-note mode it closes the
	 * overlay and creates a new note at the tap, converted to page units, and opens the note
	 * dialog.
	 */
	public void onTouchEvent(MotionEvent event) {
		Log.i("onTouchEvent", "onTouchEvent");
		_currentPoint = new PointF(event.getX(), event.getY());
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (mPopUpWindow != null && mPopUpWindow.isShowing()) {
				mPopUpWindow.dismiss();
				mPopUpWindow = null;
			}
			if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.HIGHLIGHT) {
				if (_startStick != null && _startStick._isTouched()
						&& _isHighlightingInProgress) {
					openHighlight(_startStick);
				} else if (_endStick != null && _endStick._isTouched()
						&& _isHighlightingInProgress) {
					openHighlight(_endStick);
				}
			} else if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.STICKYNOTE) {
                GlobalDataManager.getInstance().getLocalBookData().closeStickyNoteOverLay(_mContext);
				Point point = new Point((int) _currentPoint.x,
						(int) _currentPoint.y);

				// Icon side in pixels is link_ic_size scaled by densityDpi over BASE_DPI. For
				// example, with a size of 40 and a density twice BASE_DPI, the icon is 80 px.
				float deviceDensity = _mContext.getResources().getDisplayMetrics().densityDpi;
				int iconWidth = (int) ((_mContext.getResources().getInteger((R.integer.link_ic_size)) * (deviceDensity * 1.0f)) / (PlayerUIConstants.BASE_DPI * 1.0f));
				int iconHeight = (int) ((_mContext.getResources().getInteger((R.integer.link_ic_size)) * (deviceDensity * 1.0f)) / (PlayerUIConstants.BASE_DPI * 1.0f));

				// IsRecInsideScreen is recomputed only when the tap is more than half an icon from
				// the left and top edges. Otherwise it is false.
				if ((point.x > iconWidth / 2) && (point.y > iconHeight / 2)) {
					IsRecInsideScreen = checkCornersIfStickynoteButtonSpaceAvailable(point);
				} else {
					IsRecInsideScreen = false;
				}

				_mCurrentHighlightVO = _mHighlighthelper
						.initialize(_userPageVO);
				// Keep the sticky note icon inside the page near edges and corners
				if(IsRecInsideScreen) {
					_mCurrentHighlightVO.setX(point.x);
					_mCurrentHighlightVO.setY(point.y);
				}else{
					// Cases are tried in order: four corners, then left, top, right and bottom
					// edges. The icon centre is pushed half an icon inward on each side that is
					// too close. For example, with an 80 px icon a tap at (30,20) becomes (70,60).
					// Because the comparisons are strict, a point that matches none of them keeps
					// the position set by initialize.
					if(((point.x < iconWidth)) && (point.y < iconHeight)) {
						_mCurrentHighlightVO.setX(point.x + (iconWidth / 2));
						_mCurrentHighlightVO.setY(point.y + (iconHeight / 2));
					} else if ((point.x > _mView.getWidth() - iconWidth) && (point.y < iconHeight)) {
						_mCurrentHighlightVO.setX(point.x - (iconWidth / 2));
						_mCurrentHighlightVO.setY(point.y + (iconHeight / 2));
					} else if ((point.x > _mView.getWidth() - iconWidth) && (point.y > _mView.getHeight() - iconHeight)) {
						_mCurrentHighlightVO.setX(point.x - (iconWidth / 2));
						_mCurrentHighlightVO.setY(point.y - (iconHeight / 2));
					} else if ((point.x < iconWidth) && (point.y > _mView.getHeight() - iconHeight)) {
						_mCurrentHighlightVO.setX(point.x + (iconWidth / 2));
						_mCurrentHighlightVO.setY(point.y - (iconHeight / 2));
					} else if ((point.x < iconWidth) && ( point.y > iconHeight && point.y < _mView.getHeight() - iconHeight)) {
						_mCurrentHighlightVO.setX(point.x + (iconWidth / 2));
						_mCurrentHighlightVO.setY(point.y);
					} else if ((point.x > iconWidth) && (point.y < iconHeight && point.x < _mView.getWidth() - iconWidth)) {
						_mCurrentHighlightVO.setX(point.x);
						_mCurrentHighlightVO.setY(point.y + (iconHeight / 2));
					} else if ((point.x > _mView.getWidth() - iconWidth) && (point.y > iconHeight && point.y < _mView.getHeight() - iconHeight)) {
						_mCurrentHighlightVO.setX(point.x - (iconWidth / 2));
						_mCurrentHighlightVO.setY(point.y);
					} else if ((point.x > iconWidth) && (point.y > _mView.getHeight() - iconHeight && point.x < _mView.getWidth() - iconWidth)) {
						_mCurrentHighlightVO.setX(point.x);
						_mCurrentHighlightVO.setY(point.y - (iconHeight / 2));
					}
				}

				_mCurrentHighlightVO.setChapterName(_userPageVO
						.getChapterName());
				_mCurrentHighlightVO.setCreatedByUserVO(UserController
						.getInstance(_mContext).getUserVO());
				_mCurrentHighlightVO.setMode("N");
				_mCurrentHighlightVO.setActionTakenStatus("Y");


				// Converted to page units after placement. For example, x = 400 at scale 2 is
				// stored as 200.
				_mCurrentHighlightVO.setX((int)(_mCurrentHighlightVO.getX()/_scale));
				_mCurrentHighlightVO.setY((int)(_mCurrentHighlightVO.getY()/_scale));
				_mCurrentHighlightVO.setDateTime(Utils.getDateTime());
				// New sticky notes always start with the first highlight color.
				_mCurrentHighlightVO.setColor(_mContext.getResources().getString(R.string.highlight_color_1));
                    try {
						// A second dialog is not opened while one is referenced.
						// dismissStickyNoteDialog clears mDialog.
						if(mDialog == null) {
							mDialog = new ComponentFactory().getStickyNoteDialog(_mContext, R.style.DialogThemeTransparent, this, getCurrentHighlightVO(), GlobalDataManager.getInstance().getLocalBookData().IsClassAssociated(), mStickyNoteHelper.isSameUser(getCurrentHighlightVO()));
							mDialog.show();
						}
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }
    }

	/**
	 * Returns true when a full icon extending right and down from the tap fits in the view.
	 * Rect.contains excludes the right and bottom edges. For example, with a width of 1000 and an
	 * 80 px icon, a tap at x = 920 gives 1000, which is outside, so the result is false.
	 */
	private boolean checkCornersIfStickynoteButtonSpaceAvailable(Point point) {
		int xPos = point.x;
		int yPos = point.y;
		float deviceDensity = _mContext.getResources().getDisplayMetrics().densityDpi;
		int iconWidth = (int) ((_mContext.getResources().getInteger((R.integer.link_ic_size)) * (deviceDensity * 1.0f)) / (PlayerUIConstants.BASE_DPI * 1.0f));
		int iconHeight = (int) ((_mContext.getResources().getInteger((R.integer.link_ic_size)) * (deviceDensity * 1.0f)) / (PlayerUIConstants.BASE_DPI * 1.0f));

		final Rect rectA = new Rect(0, 0, _mView.getWidth(), _mView.getHeight());
		return (rectA.contains(xPos+iconWidth,yPos+iconHeight));
	}

	public HighlightVO getCurrentHighlightVO() {
		return _mCurrentHighlightVO;
	}

	public View getView() {
		return _mView;
	}

	public HIGHTLIGHT_MODE getCurrentMode() {
		return _mCurrentMode;
	}

	public void setCurrentMode(HIGHTLIGHT_MODE _mCurrentMode) {
		this._mCurrentMode = _mCurrentMode;
	}

	public void addAssetToView(HighLightSticks stick) {
		_mView.addView(stick);
	}

	/**
	 * Both sticks must exist, since they are re-laid out without a null check.
	 */
	public void calculateAndPositionViews() {
		_endStick.requestLayout();
		_startStick.requestLayout();
		_mView.requestLayout();
	}

	/**
	 * Redraw highlights and refresh the page assets after a delay
	 */
	public void reDrawHighlight() {
		// The page assets are refreshed 1.5 seconds later through a handler bound to the calling
		// thread.
		_mView.invalidate();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				GlobalDataManager.getInstance().refreshAssestOnPage();
			}
		}, 1500);
	}

	/**
	 * Paints every highlight on the page, then the search hits for the first and second search
	 * pages. The current user's highlights use their own color, and other users' highlights use
	 * the read-only color, both at alpha 100 of 255. Stored colors lack the leading #, which is
	 * added here. The first exception ends all drawing for this pass and is only logged.
	 */
	public void drawHighlight(Canvas canvas) {
		Paint paint = new Paint();
		try {
			for (HighlightVO highlightObj : _userPageVO.getHighlightColl()) {
				for (int i = 0; i < highlightObj.getWordRectVos().size(); i++) {
					if (highlightObj.getCreatedByUserVO().getUserID() == UserController
							.getInstance(_mContext).getUserVO().getUserID()) {
						paint.setColor(Color.parseColor("#"
								+ highlightObj.getColor()));
						paint.setAlpha(100);
					} else {
						paint.setColor(Color.parseColor("#"
								+ _mContext.getResources().getString(
										R.string.highlight_read_only_color)));
						paint.setAlpha(100);
					}
					// Each word is drawn paired with the next one. On the same line, the shape
					// stretches to the next word's left edge and fills the gap between words. The
					// last word is drawn on its own.
					if (i+1 < highlightObj.getWordRectVos().size()) {
						if (GlobalDataManager.getInstance().getHighlightType() == Constants.HIGHLIGHT_RECT) {
							// Draw Rect
							drawWordRect(canvas, paint,highlightObj
									.getWordRectVos().get(i),highlightObj
									.getWordRectVos().get(i + 1));

						} else if (GlobalDataManager.getInstance().getHighlightType() == Constants.HIGHLIGHT_UNDERLINE) {
							// Draw Line
							drawUnderline(canvas, paint,highlightObj
									.getWordRectVos().get(i),highlightObj
									.getWordRectVos().get(i + 1));

						}
					} else {
						if (GlobalDataManager.getInstance().getHighlightType() == Constants.HIGHLIGHT_RECT) {
							// Draw Rect
							drawWordRect(canvas, paint,highlightObj
									.getWordRectVos().get(i), null);

						} else if (GlobalDataManager.getInstance()
								.getHighlightType() == Constants.HIGHLIGHT_UNDERLINE) {
							// Draw Line
							drawUnderline(canvas, paint,highlightObj
									.getWordRectVos().get(i), null);

						}
					}
				}
				// Also places a sticky note button for highlights that carry note text.
				addNoteToPage(highlightObj);
			}
			// Show selected search text box
			if (_mHighlighthelper != null
					&& _mHighlighthelper.getmanager().getPageVO().getPageID() == GlobalDataManager
							.getInstance().getLocalBookData()
							.getSerachPageID()
					&& GlobalDataManager.getInstance().getLocalBookData()
							.getSearchRects().size() > 0) {
				for (WordRectVO wordRectObj : GlobalDataManager.getInstance()
						.getLocalBookData().getSearchRects()) {
					if (wordRectObj.getPageID() == GlobalDataManager
							.getInstance().getLocalBookData()
							.getSerachPageID()) {
						paint.setColor(Color.parseColor("#"
								+ _mContext.getResources().getString(
										R.string.highlight_search_color)));
						paint.setAlpha(70);
						drawOneWordRect(canvas, paint, wordRectObj);
					}
				}
			}

			// second page
			if (_mHighlighthelper != null
					&& _mHighlighthelper.getmanager().getPageVO().getPageID() == GlobalDataManager
							.getInstance().getLocalBookData()
							.getSearchSecondPageID()
					&& GlobalDataManager.getInstance().getLocalBookData()
							.getSearchSecondPageRects().size() > 0) {
				for (WordRectVO wordRectObj : GlobalDataManager.getInstance()
						.getLocalBookData().getSearchSecondPageRects()) {
					if (wordRectObj.getPageID() == GlobalDataManager
							.getInstance().getLocalBookData()
							.getSearchSecondPageID()) {
						paint.setColor(Color.parseColor("#"
								+ _mContext.getResources().getString(
										R.string.highlight_search_color)));
						paint.setAlpha(70);
						drawOneWordRect(canvas, paint, wordRectObj);
					}
				}
			}
		} catch (Exception e) {
			Log.i("Exc  Draw highlight", e.toString());
		}
	}

	/**
	 * Stroke width comes from a resource. On the same line, the line runs from the first word's
	 * left edge at the next word's bottom to the next word's left edge at the first word's bottom,
	 * so it slants when the bottoms differ. Otherwise the line spans the first word along its
	 * bottom.
	 */
	public void drawUnderline(Canvas canvas, Paint paint, WordRectVO firstVo, WordRectVO secondVo) {
		paint.setStrokeWidth(_mContext.getResources().getInteger(R.integer.highlight_underline_size));
		if (secondVo != null) {
			if (firstVo.getLineID() == secondVo.getLineID()) {
				canvas.drawLine(firstVo.getRect().left * _scale,
						secondVo.getRect().bottom * _scale,
						secondVo.getRect().left * _scale,
						firstVo.getRect().bottom * _scale, paint);
			} else {
				canvas.drawLine(firstVo.getRect().left * _scale,
						firstVo.getRect().bottom * _scale,
						firstVo.getRect().right * _scale,
						firstVo.getRect().bottom * _scale, paint);
			}
		} else {
			canvas.drawLine(firstVo.getRect().left * _scale,
					firstVo.getRect().bottom * _scale,
					firstVo.getRect().right * _scale,
					firstVo.getRect().bottom * _scale, paint);
		}
	}

	/**
	 * On the same line, the box spans from the first word's left edge to the second word's left
	 * edge, from the second word's top to the first word's bottom. For example, first
	 * (10,100,50,120) and second (60,98,90,120) at scale 2 give (20,196,120,240).
	 */
	public void drawWordRect(Canvas canvas, Paint paint, WordRectVO firstVo, WordRectVO secondVo) {
		RectF tmpRect;
		if (secondVo != null) {
			if (firstVo.getLineID() == secondVo.getLineID()) {
				tmpRect = new RectF(firstVo.getRect().left * _scale,
						secondVo.getRect().top * _scale, secondVo.getRect().left * _scale,
						firstVo.getRect().bottom * _scale);
			} else {
				tmpRect = new RectF(firstVo.getRect().left * _scale,
						firstVo.getRect().top * _scale,
						firstVo.getRect().right * _scale,
						firstVo.getRect().bottom * _scale);

			}
		} else {
			tmpRect = new RectF(firstVo.getRect().left * _scale,
					firstVo.getRect().top * _scale,
					firstVo.getRect().right * _scale,
					firstVo.getRect().bottom * _scale);
		}

		canvas.drawRect(tmpRect, paint);
	}

	private void drawOneWordRect(Canvas canvas, Paint paint, WordRectVO vo) {
		RectF tmpRect = new RectF(vo.getRect().left * _scale,
				vo.getRect().top * _scale, vo.getRect().right * _scale,
				vo.getRect().bottom * _scale);
		canvas.drawRect(tmpRect, paint);
	}

	/**
	 * Replaces the current highlight with a fresh one from the helper, starting with the single
	 * word r.
	 */
	public void insertNewHighLight(WordRectVO r) {
		_mCurrentHighlightVO = _mHighlighthelper.initialize(_userPageVO);
		_mCurrentHighlightVO.getWordRectVos().add(r);
	}

	/**
	 * Move the touched highlight stick as per the event characteristics
	 *
	 * @param event
	 * @param r
	 */
	private void setTextSnapShotLimits(MotionEvent event, WordRectVO r) {
		// When r is null, the probe point comes from the held stick. The start stick's head sits
		// above the word, so the probe moves down. The end stick hangs below the word top, so the
		// probe moves up. For example, a 60 px stick gives an offset of 39.
		int pinTopCircleHeight = (int) (highlightStickHeight * 0.66);

		if (r == null && _startStick != null && _startStick._isTouched()) {
			r = _mHighlighthelper
					.getTextRectByCoordinateBuffer(
							(int) (event.getX() / _scale),
							(int) ((event.getY() + pinTopCircleHeight) / _scale),
							_scale, _userPageVO.getWordColl());
		} else if (r == null && _endStick != null && _endStick._isTouched()) {
			r = _mHighlighthelper.getTextRectByCoordinateBuffer(
					(int) (event.getX() / _scale),
					(int) ((event.getY() - pinTopCircleHeight) / _scale),
					_scale, _userPageVO.getWordColl());
		} else if (r == null) {
			r = _mHighlighthelper.getTextRectByCoordinateBuffer(
					(int) (event.getX() / _scale), (int) (event.getY() / _scale),
					_scale, _userPageVO.getWordColl());
		}
		if (r != null) {
			HighlightVO currSelectedVO = getCurrentHighlightVO();
			// With no current highlight in a selecting mode, a new one-word highlight starts and
			// the sticks are created if needed.
			if (currSelectedVO == null
					&& (getCurrentMode() == HIGHTLIGHT_MODE.UNKNOWN
							|| getCurrentMode() == HIGHTLIGHT_MODE.NEW || getCurrentMode() == HIGHTLIGHT_MODE.EDIT)) {
				insertNewHighLight(r);
				if (_startStick == null || _endStick == null) {
					initHighlightSticks();
				}
			}
			currSelectedVO = getCurrentHighlightVO();
			// The range changes only while a stick is held. Otherwise r is ignored.
			if (currSelectedVO != null
					&& (_startStick._isTouched() || _endStick._isTouched())) {

				// A start index of -1 means no range has been set yet, so the range starts and
				// ends at r.
				if (currSelectedVO.getStartIndex() == -1) {
					currSelectedVO.setStartIndex(r.getWordID());
					currSelectedVO.setEndIndex(r.getWordID());
					currSelectedVO.setCurrSelectedIndex(r.getWordID());
				}
				// The edge moved last follows the finger and can cross the other edge. For
				// example, with start 10, end 20 and last 10, word 25 sets the end to 25. A
				// following word 5 then sets the start to 5. A current index of 0 or below leaves
				// the range unchanged.
				if (currSelectedVO.getCurrSelectedIndex() > 0) {
					// Move the edge of the selection that was last changed
					if (currSelectedVO.getCurrSelectedIndex() == currSelectedVO
							.getStartIndex()) {
						if (r.getWordID() <= currSelectedVO.getEndIndex()) {
							currSelectedVO.setStartIndex(r.getWordID());
							currSelectedVO.setCurrSelectedIndex(r.getWordID());
						} else if (r.getWordID() > currSelectedVO
								.getStartIndex()) {
							currSelectedVO.setEndIndex(r.getWordID());
							currSelectedVO.setCurrSelectedIndex(r.getWordID());
						}
					} else {
						if (r.getWordID() >= currSelectedVO.getStartIndex()) {
							currSelectedVO.setEndIndex(r.getWordID());
							currSelectedVO.setCurrSelectedIndex(r.getWordID());
						} else if (r.getWordID() <= currSelectedVO
								.getEndIndex()) {
							currSelectedVO.setStartIndex(r.getWordID());
							currSelectedVO.setCurrSelectedIndex(r.getWordID());
						}
					}
				}

				// The word rectangles are rebuilt from every page word between the two indexes,
				// then the sticks and the view are refreshed.
				ArrayList<WordRectVO> rect = _mHighlighthelper
						.getAllRectBetweenIndexes(_userPageVO.getWordColl(),
								currSelectedVO.getStartIndex(),
								currSelectedVO.getEndIndex());
				currSelectedVO.setWordRectVos(rect);
				addTextSnapShotEdges(currSelectedVO, _scale);
				_mView.requestLayout();
				_mView.invalidate();
			}

		}
	}

	/**
	 * Add the sticks before & after to make the complete TextSnapShot
	 *
	 * @param highlightVo
	 * @param scale
	 */
	public void addTextSnapShotEdges(HighlightVO highlightVo, float scale) {
		int pinTopCircleHeight = 0;
		int width = 0;

		// Stick geometry comes from the end drawable. The start stick sits half a drawable width
		// left of the first word's left edge and rises above the word top by 66% of the drawable
		// height. The end stick sits at the last word's right edge, from that word's top. For
		// example, a 40×60 drawable and a first word at left 100 and top 200 with scale 1 give x =
		// 80 and y = 161.
		Drawable d = _mContext.getResources().getDrawable(R.drawable.end);
		pinTopCircleHeight = (int) (d.getIntrinsicHeight() * 0.66);
		width = d.getIntrinsicWidth();

		int height;
		int x;
		int y;

		// With no word rectangles the sticks keep their old place, but layout is still requested,
		// so both sticks must exist.
		if (highlightVo != null && highlightVo.getWordRectVos().size() > 0) {
			WordRectVO startRect = highlightVo.getWordRectVos().get(0);
			height = (int) (startRect.getRect().height() * scale + pinTopCircleHeight);
			x = (int) ((startRect.getRect().left * scale) - (width / 2));
			y = (int) ((startRect.getRect().top * scale) - pinTopCircleHeight);

			_startStick.setStickX(x);
			_startStick.setStickY(y);
			_startStick.setStickHeight(height);
			_startStick.setStickWidth(width);
			_startStick.setVisibility(View.VISIBLE);

			WordRectVO endRect = highlightVo.getWordRectVos().get(
					highlightVo.getWordRectVos().size() - 1);

			height = (int) (endRect.getRect().height() * scale + pinTopCircleHeight);
			x = (int) ((endRect.getRect().right * scale) - (width / 2));
			y = (int) ((endRect.getRect().top * scale));

			_endStick.setStickX(x);
			_endStick.setStickY(y);
			_endStick.setStickHeight(height);
			_endStick.setStickWidth(width);
			_endStick.setVisibility(View.VISIBLE);
		}
		calculateAndPositionViews();
	}

	/**
	 * Creates each stick once and adds it to the page hidden. A stick that has been detached from
	 * its parent is added back. Both end up marked as touched, which lets the next
	 * setTextSnapShotLimits call apply its word.
	 */
	void initHighlightSticks() {
		if (_startStick == null) {
			_startStick = new HighLightSticks(_mContext, this);
			_startStick.setStickId(HighLightSticks.StickIds.START);
			_startStick.setImageResource(R.drawable.start);
			_startStick.setVisibility(View.INVISIBLE);
			addAssetToView(_startStick);
		} else {
			if (_startStick.getParent() == null) {
				addAssetToView(_startStick);
				_startStick.setVisibility(View.INVISIBLE);
			}
		}
		if (_endStick == null) {
			_endStick = new HighLightSticks(_mContext, this);
			_endStick.setStickId(HighLightSticks.StickIds.END);
			_endStick.setImageResource(R.drawable.end);
			_endStick.setVisibility(View.INVISIBLE);
			addAssetToView(_endStick);
		} else {
			if (_endStick.getParent() == null) {
				addAssetToView(_endStick);
				_endStick.setVisibility(View.INVISIBLE);
			}
		}
		_startStick.setTouched(true);
		_endStick.setTouched(true);
	}

	public void setCurrTextSnapShotVO(HighlightVO existedHighlightVO) {
		_mCurrentHighlightVO = existedHighlightVO;
	}

	/**
	 * Set TextSnapShot sticks visibility
	 *
	 * @param visibility
	 */
	public void setHighlightSticksVisibility(int visibility) {
		if (_startStick != null) {
			_startStick.setVisibility(visibility);
		}
		if (_endStick != null) {
			_endStick.setVisibility(visibility);
		}
	}

	/**
	 * Shows the popup anchored to the given stick, then starts a dictionary lookup on the selected
	 * text when a service is set. Any failure, such as a popup that is not yet built, is only
	 * printed.
	 */
	public void openHighlight(HighLightSticks stick) {
		try {
			getDialog().show(stick);
			if(mDictionaryService != null) {
				mDictionaryService.startDictionary(_mCurrentHighlightVO.getHighlightedData(), swipeAllowed);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both sticks must exist.
	 */
	public void resetAllSticks() {
		_startStick.setTouched(false);
		_endStick.setTouched(false);
	}

	/**
	 * Only highlights with note text get a button. The button is tagged with the local ID as a
	 * Long so that findViewWithTag finds it and the same note is not added twice. The factory's
	 * view is assumed to be a StickyNoteButton.
	 */
	private void addNoteToPage(HighlightVO highlightObj) {
		if (!(highlightObj.getNoteData().isEmpty())) {
			IAssetView view = LinkFactory.createAssetView(_mContext,
					highlightObj, false);
			if(view == null) {
				return;
			}
			if (_mView != null) {
				// Skip if a note view for this highlight is already on the page
				if (_mView.findViewWithTag(highlightObj.getLocalID()) == null) {
					((StickyNoteButton) view).setTag(Long.valueOf(highlightObj
							.getLocalID()));
					((StickyNoteButton) view).setListener(this);
					_mView.addView((View) view);
				}
			}
		}
	}

	public QuickAction getDialog() {
		return _mHighlightQuickAction;
	}

	@Override
	public void destroy() {
		if (_mView != null) {
			_mView = null;
		}
		if (_userPageVO != null) {
			_userPageVO = null;
		}
		if (_mHighlighthelper != null) {
			_mHighlighthelper = null;
		}
		if (_mHighlightQuickAction != null) {
			_mHighlightQuickAction = null;
		}
		if (_startStick != null && _endStick != null) {
			_startStick = null;
			_endStick = null;
		}
		if (_currentPoint != null && _currentPoint != null) {
			_currentPoint = null;
		}

		if (mPopUpWindow != null && mPopUpWindow.isShowing()) {
			mPopUpWindow.dismiss();
		}
	}

	public ArrayList<HighlightVO> getAllHighlightsOnPage() {
		return _userPageVO.getHighlightColl();
	}

	/**
	 * Choosing a pen turns an UNKNOWN selection into NEW so that closing saves it. The color and
	 * importance are set and the temporary flag is cleared before the redraw.
	 */
	public class HighlightPenClick implements KitabooHighlightPens.HighlightPenClickListener {
		@Override
		public void onPenClicked(String color, boolean isImportant) {
			if (getCurrentMode() == HIGHTLIGHT_MODE.UNKNOWN) {
				setCurrentMode(HIGHTLIGHT_MODE.NEW);
			}
			getCurrentHighlightVO().setColor(color);
			_mCurrentHighlightVO.setTempHighlight(false);
			getCurrentHighlightVO().setImportant(isImportant);
			reDrawHighlight();
		}
	}

	/**
	 * Removes the current highlight from the in-memory page list only, then redraws.
	 */
	public void removeHighlightsOnPage() {
		_userPageVO.getHighlightColl().remove(getCurrentHighlightVO());
		reDrawHighlight();
	}

	public float getScale() {
		return _scale;
	}

	public void setScale(float _scale) {
		this._scale = _scale;
	}

	public interface DictionaryService {
		void startDictionary(String text, boolean swipeAllowed);
	}

	@Override
	public void onNoteSelected() {
		setCurrentMode(HIGHTLIGHT_MODE.NEW);
		getCurrentHighlightVO().setFirstHighlightNote(true);
		mDialog = new ComponentFactory().getStickyNoteDialog(_mContext, R.style.DialogThemeTransparent, this, getCurrentHighlightVO(), GlobalDataManager.getInstance().getLocalBookData().IsClassAssociated(), mStickyNoteHelper.isSameUser(getCurrentHighlightVO()));
		mDialog.show();
		onSingleTapUp(null);
		resetMode();
		if(dictionaryPopUp != null) {
			dictionaryPopUp.dismissPopup();
		}
	}

	@Override
	public void onDeleteSelected() {
		// Only asks for confirmation. A yes answer reaches onPostiveClick on this object.
		DialogUtils.showYesNoAlert(
				new View(_mContext),
				_mContext,
				_mContext.getResources().getString(
						R.string.alert_highlight_delete_title),
				_mContext.getResources().getString(
						R.string.alert_highlight_delete_message),
				HighlightManager.this);
	}

	@Override
	public void onHighlightColorSelected(boolean isImportant) {
		if (getCurrentMode() == HIGHTLIGHT_MODE.UNKNOWN) {
			setCurrentMode(HIGHTLIGHT_MODE.NEW);
		}
		getCurrentHighlightVO().setImportant(isImportant);
		reDrawHighlight();
	}

	@Override
	public void onGlossarySelected(String htmlData) {
		dictionaryPopUp = new DictionaryPopUp(_mContext);
		GlobalDataManager.getInstance().getLocalBookData().setSwipeView(swipeAllowed);
		if(swipeAllowed) {
			dictionaryPopUp.setListner(this);
			setCurrentMode(HIGHTLIGHT_MODE.DICTONARY);
			resetMode();
		} else {
			dictionaryPopUp.setGlossaryHighlightListener(this);
		}
		dictionaryPopUp.setData(htmlData);
		dictionaryPopUp.showHidePopup();

	}

	@Override
	public void onSearchSelected() {
		GlobalDataManager.getInstance().setSearchText("");
		String selectedText = getCurrentHighlightVO().getHighlightedData();
		int i;
		if (_mContext.getResources().getInteger(R.integer.player_search_limit) == 0) {
			i = 500;
		} else {
			i = _mContext.getResources().getInteger(R.integer.player_search_limit);
		}

		if (selectedText.length() > i) {
			selectedText = selectedText.substring(0, i);
			int lastIndex = selectedText.lastIndexOf(" ");
			if (lastIndex > 0) {
				selectedText = selectedText.substring(0, lastIndex);
			}
		}

		((BaseBookReader) _mContext).setSearchData(selectedText);
		if (getCurrentMode() == HIGHTLIGHT_MODE.UNKNOWN) {
			removeHighlightsOnPage();
		}
		onSingleTapUp(null);
		resetMode();
		if(dictionaryPopUp != null) {
			dictionaryPopUp.dismissPopup();
		}
	}

	/**
	 * Confirms a highlight delete. The mode becomes DELETE, and resetMode's close then runs the
	 * delete branch of closeHighlight while the popup is still showing.
	 */
	@Override
	public void onPostiveClick(Object object) {
		deleteHighlight();
		onSingleTapUp(null);
		resetMode();
	}

	@Override
	public void onNegativeClick(Object object) {

	}

	/**
	 * Delete highlight after item selection
	 */
	@Override
	public void deleteHighlight() {
		// Only NEW or EDIT selections can be deleted. A local ID of -1 marks a highlight that was
		// never stored, so only the mode changes. Otherwise the highlight is also marked unsynced
		// with mode D.
		try {
			if (getCurrentMode() == HIGHTLIGHT_MODE.NEW
					|| getCurrentMode() == HIGHTLIGHT_MODE.EDIT) {
				if (getCurrentHighlightVO().getLocalID() == -1) {
					setCurrentMode(HIGHTLIGHT_MODE.DELETE);
				} else {
					getCurrentHighlightVO().setSyncStatus(false);
					getCurrentHighlightVO().setMode("D");
					setCurrentMode(HIGHTLIGHT_MODE.DELETE);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigChange() {
		if (_mHighlightQuickAction != null) {
			_mHighlightQuickAction.dismiss();
		}
	}

	@Override
	public void onStickyNoteDialogDeleteClick() {
		if(getCurrentHighlightVO().getNoteData().equalsIgnoreCase(""))
		{
			if(getCurrentHighlightVO().IsTempHighlight()) {
				mStickyNoteHelper.deleteHighlightToDB(getCurrentHighlightVO(), UserController.getInstance(_mContext).getUserVO().getUserID(), this);
			}
		} else{
			DialogUtils.showYesNoAlert(getCurrentHighlightVO(), _mContext, _mContext.getResources().getString(R.string.delete_note_title),	_mContext.getResources().getString(R.string.delete_note_message),
					new OnDialogYesNoActionListner() {
						@Override
						public void onPostiveClick(Object object) {
							dismissStickyNoteDialog();
							mStickyNoteHelper.deleteHighlightToDB(getCurrentHighlightVO(), UserController.getInstance(_mContext).getUserVO().getUserID(), HighlightManager.this);
						}
						@Override
						public void onNegativeClick(Object object) {
						}
					});
		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				GlobalDataManager.getInstance().refreshHighLightOnPage();


			}
		}, 1000);

	}

	@Override
	public void onCloseClicked() {
		resetMode();
	}

	@Override
	public void onStickyNoteDialogCancelClick(boolean isImportant) {
		dismissStickyNoteDialog();
			getCurrentHighlightVO().setImportant(isImportant);
			getCurrentHighlightVO().setFirstHighlightNote(false);
			GlobalDataManager.getInstance().refreshAssestOnPage();
			GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
			Utils.hideKeyboard(_mContext);
			if(!GlobalDataManager.getInstance().isFirstshareenable()) {
				if (_mCurrentHighlightVO != null) {
					_mCurrentHighlightVO = null;
				}
				GlobalDataManager.getInstance().setFirstshareenable(false);
			}

	}

	@Override
	public void onStickyNoteDialogImportantHolderClick(
			boolean isImportantHolderClicked) {

		if (isImportantHolderClicked) {
			getCurrentHighlightVO().setImportant(true);
			getCurrentHighlightVO()
					.setColor(_mContext.getResources().getString(R.string.highlight_impotant_color));
		} else {
			getCurrentHighlightVO().setImportant(false);
			getCurrentHighlightVO()
					.setColor(_mContext.getResources().getString(R.string.highlight_color_1));
		}
		getCurrentHighlightVO().setSyncStatus(false);
		if (getCurrentHighlightVO().getUGCID() > 0) {
			getCurrentHighlightVO().setMode("M");
		}

		DBController
				.getInstance(_mContext)
				.getManager()
				.updateHighlight(
						getCurrentHighlightVO(),
						UserController.getInstance(_mContext).getUserVO()
								.getUserID(),
						GlobalDataManager.getInstance().getLocalBookData()
								.getBookID(), this);
		GlobalDataManager.getInstance().refreshAssestOnPage();
	}

	@Override
	public void onStickyNoteDialogPostClick(String comments) {
		if (!comments.equalsIgnoreCase("")) {
			CommentsVO commnetVo = new CommentsVO();
			commnetVo.setCommentData(comments);
			commnetVo.setDateTime(Utils.getDateTime());
			commnetVo.setUserID(UserController.getInstance(_mContext)
					.getUserVO().getUserID());
			commnetVo.setDisplayName(UserController.getInstance(_mContext)
					.getUserVO().getDisplayName());
			getCurrentHighlightVO().getCommentVos().add(commnetVo);
		}
		getCurrentHighlightVO().setSyncStatus(false);
		if (getCurrentHighlightVO().getUGCID() > 0) {
			getCurrentHighlightVO().setMode("M");
		} else {
			getCurrentHighlightVO().setMode("N");
		}

		DBController
				.getInstance(_mContext)
				.getManager()
				.updateHighlight(
						getCurrentHighlightVO(),
						UserController.getInstance(_mContext).getUserVO()
								.getUserID(),
						GlobalDataManager.getInstance().getLocalBookData()
								.getBookID(),this);
		if(GlobalDataManager.getInstance().isFirstshareenable()){
			((EnterpriseStickyNoteShareDialog)mShareSettingView).sharelist();
		}
	}

	@Override
	public void onStickyNoteDialogShareClick(String noteData, RelativeLayout shareLayoutContainer) {
		if (!TextUtils.isEmpty(noteData.trim())) {
			getCurrentHighlightVO().setNoteData(noteData);
			if (getCurrentHighlightVO()
					.getColor()
					.equals(_mContext.getResources().getString(
							R.string.highlight_read_only_color))) {
				getCurrentHighlightVO()
						.setColor(_mContext.getResources().getString(R.string.highlight_color_1));
			}
			if (GlobalDataManager.getInstance().getLocalBookData().getClassList() == null
					|| GlobalDataManager.getInstance().getLocalBookData().getClassList().isEmpty()) {
				mSharingLayoutContainer = shareLayoutContainer;
				openSharingScreen();
			} else {
				mSharingLayoutContainer = shareLayoutContainer;
				openSharingScreen();
			}
		} else {
			DialogUtils.displayToast(_mContext, _mContext.getResources().getString(R.string.note_empty_msg), 0, Gravity.CENTER);
		}
	}

	@Override
	public void onStickyNoteDialogSaveClick(String noteData, boolean isImportant) {
		if (!TextUtils.isEmpty(noteData.trim())) {
			getCurrentHighlightVO().setNoteData(noteData);
			getCurrentHighlightVO().setSyncStatus(false);
			getCurrentHighlightVO().setImportant(isImportant);
			if (getCurrentHighlightVO()
					.getColor()
					.equals(_mContext.getResources().getString(
							R.string.highlight_read_only_color))) {
				getCurrentHighlightVO()
						.setColor(_mContext.getResources().getString(R.string.highlight_color_1));
			}
			if (getCurrentHighlightVO().getUGCID() > 0) {
				getCurrentHighlightVO().setMode("M");
			}
				if (getCurrentHighlightVO().getStartIndex() == -1) {
					if (getCurrentHighlightVO().getLocalID() == 0) {
						mStickyNoteHelper.addHighlightToDB(
								getCurrentHighlightVO(),
								UserController.getInstance(_mContext)
										.getUserVO().getUserID());
					} else {
						mStickyNoteHelper.updateHighlightToDB(
								getCurrentHighlightVO(), UserController
										.getInstance(_mContext).getUserVO()
										.getUserID(),this);
					}
				} else {
					if(_userPageVO == null) {
						_userPageVO = GlobalDataManager
								.getInstance()
								.getLocalBookData()
								.getVisiblePageByPageID(
										GlobalDataManager.getInstance()
												.getLocalBookData()
												.getCurrentPageID());
					}
					if (getCurrentHighlightVO().isFirstHighlightNote() && _mCurrentHighlightVO.isImportant())
					{
						_userPageVO
								.setTotalImpHightlightCreated((_userPageVO
										.getTotalImpHightlightCreated() == 0) ? 0
										: _userPageVO
										.getTotalImpHightlightCreated() - 1);
						_userPageVO
								.setTotalImpHighlightsShared((_userPageVO
										.getTotalImpHighlightsShared() != 0) ? _userPageVO
										.getTotalImpHighlightsShared() - 1 : 0);
					}
					else {
						_userPageVO
								.setTotalNormalHightlightCreated((_userPageVO
										.getTotalNormalHightlightCreated() == 0) ? 0
										: _userPageVO
										.getTotalNormalHightlightCreated() - 1);
						_userPageVO.setTotalHighlightsShared((_userPageVO.getTotalHighlightsShared() != 0) ? _userPageVO.getTotalHighlightsShared() - 1 : 0);
					}
					mStickyNoteHelper.updateHighlightToDB(
							getCurrentHighlightVO(), UserController
									.getInstance(_mContext).getUserVO()
									.getUserID(),this);
					GlobalDataManager.getInstance().refreshAssestOnPage();
				}

				dismissStickyNoteDialog();
				Utils.hideKeyboard(_mContext);
		}else{
			DialogUtils.displayToast(_mContext, _mContext.getResources().getString(R.string.note_empty_msg), 0, Gravity.CENTER);
		}

	}

	@Override
	public void onLinkClick(HighlightVO highlightVo) {
		_mCurrentHighlightVO = highlightVo;
		clickOnNoteLink();
	}

	@Override
	public void onStickyNoteSingleTapConfirmed(StickyNoteButton button) {
		if(GlobalDataManager.getInstance().isInDefaultMode()) {
			_mCurrentHighlightVO = (HighlightVO) button.getData();
			ArrayList<HighlightVO> list = getGroupStickyNotes(button);
			if (list.size() > 1) {
				if (_dialog != null) {
					_dialog.dismiss();
					_dialog = null;
				}
				_dialog = new MultiStickyNotePopupDialog(_mContext);
				_dialog.setData(list);
				_dialog.setListner(this);
				_dialog.showHidePopup(button);
			} else {
				clickOnNoteLink();
			}
		}
	}

	@Override
	public boolean onDragStart(DragEvent event) {
		try {
		if (InlineVideoHelper.getVideoInstance(_mContext).getPlayerRef()!=null&&InlineVideoHelper.getVideoInstance(_mContext).getPlayerRef().getPlayerHelper()!=null){
            InlineVideoHelper.getVideoInstance(_mContext).getPlayerRef().getPlayerHelper().stop();
        }
		final int action = event.getAction();
		String folioID ;
		if(!(event.getLocalState() instanceof StickyNoteButton)) {
			return false;
		}
		int pageID = ((HighlightVO)((StickyNoteButton)event.getLocalState()).getData()).getPageID();
		folioID = ((HighlightVO)((StickyNoteButton)event.getLocalState()).getData()).getFolioID();
		switch (action) {
		case DragEvent.ACTION_DROP:

			// Highlights without a folio ID fall back to the display number of their page.
			if(folioID == null || folioID.equals(""))
				folioID=GlobalDataManager.getInstance().getLocalBookData().getCurrDisplayNumByPageId(pageID);
			if (mSourceView!=null) {
				HighlightVO vo = (HighlightVO)mSourceView.getData();
                dragHandled = false;
				if (folioID.equals(((HighlightVO)mSourceView.getData()).getFolioID())) {
					RelativeLayout rView = ((RelativeLayout)mSourceView.getParent());
					float zoom = ((AssetLayout)rView).getCurrZoom();
					int excludingAreaWidth = mSourceView.getWidth()/2;
					int excludingAreaHeight = mSourceView.getHeight()/2;
					// newPoint is in page units, divided by the layout's zoom, and is what gets
					// stored. currentPoint stays in view pixels for the bounds check.
					Point newPoint = new Point((int)(event.getX()/zoom), (int)(event.getY()/zoom));
					Point currentPoint = new Point((int)(event.getX()),(int)(event.getY()));

					// The inset is a quarter of the button width on the left and half the button
					// size elsewhere. For example, an 80×80 button gives (20,40,W−40,H−40).
					Rect rect = new Rect(0+(excludingAreaWidth/2), 0+excludingAreaHeight, rView.getWidth()-(excludingAreaWidth), rView.getHeight()-(excludingAreaHeight));
					boolean isInsideScreen = checkCornersIfStickyNoteButtonSpaceAvail(currentPoint, rect);
					if(isInsideScreen) {
						vo.setX(newPoint.x);
						vo.setY(newPoint.y);

						vo.setX(newPoint.x);
						vo.setY(newPoint.y);
						DBController.getInstance(_mContext).getManager().updateHighlight(vo, UserController.getInstance(_mContext)
								.getUserVO().getUserID(), GlobalDataManager.getInstance().getLocalBookData().getBookID(), HighlightManager.this);
						mSourceView.setVisibility(View.VISIBLE);
					}
				}
                GlobalDataManager.getInstance().setCurrMode(
                        GlobalDataManager.PlayerState.NAVIGATION);
                GlobalDataManager
                        .getInstance().refreshHighLightOnPage();

                dragHandled = true;
			}
			break;
		case DragEvent.ACTION_DRAG_ENDED:
			if(!dragHandled) {
				GlobalDataManager.getInstance().setCurrMode(
						GlobalDataManager.PlayerState.NAVIGATION);
				GlobalDataManager
						.getInstance().refreshHighLightOnPage();
			}
			dragHandled = false;
			break;

			default:
				break;
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public void shouldRefreshPage() {
		GlobalDataManager.getInstance().refreshHighLightOnPage();
	}

	@Override
	public void onLongPress(StickyNoteButton button) {
		Log.i("onLongPress", "onLongPress");
		// A long press starts dragging the note unless read-aloud audio is playing.
		if(!GlobalDataManager.getInstance().getLocalBookData().isReadAloudAudioPlaying()) {
			startDragView(button);
		}
	}

	@Override
	public void onStickyNoteShareSettingCancelClick() {
		closeSharingScreen();
	}

	@Override
	public void onStickyNoteShareSettingShareClick() {
		getCurrentHighlightVO().setSyncStatus(false);
		getCurrentHighlightVO().setSharedDataChanged(true);
		if (getCurrentHighlightVO().getUGCID() > 0) {
			getCurrentHighlightVO().setMode("M");
		} else {
			getCurrentHighlightVO().setMode("N");
		}
		if (getCurrentHighlightVO().getStartIndex() == -1) {
			if (getCurrentHighlightVO().getLocalID() == 0) {
				mStickyNoteHelper.addHighlightToDB(getCurrentHighlightVO(), UserController.getInstance(_mContext).getUserVO().getUserID());
			} else {
				mStickyNoteHelper.updateHighlightToDB(getCurrentHighlightVO(), UserController.getInstance(_mContext).getUserVO().getUserID(), this);
			}
		} else {
			if (_userPageVO == null) {
				_userPageVO = GlobalDataManager.getInstance().getLocalBookData().getVisiblePageByPageID(GlobalDataManager.getInstance().getLocalBookData().getCurrentPageID());
			}
			if (getCurrentHighlightVO().isFirstHighlightNote() && _mCurrentHighlightVO.isImportant()) {
				_userPageVO.setTotalImpHightlightCreated((_userPageVO.getTotalImpHightlightCreated() == 0) ? 0 : _userPageVO.getTotalImpHightlightCreated() - 1);
				_userPageVO.setTotalImpHighlightsShared((_userPageVO.getTotalImpHighlightsShared() != 0) ? _userPageVO.getTotalImpHighlightsShared() - 1 : 0);
			} else {
				_userPageVO.setTotalNormalHightlightCreated((_userPageVO.getTotalNormalHightlightCreated() == 0) ? 0 : _userPageVO.getTotalNormalHightlightCreated() - 1);
				_userPageVO.setTotalHighlightsShared((_userPageVO.getTotalHighlightsShared() != 0) ? _userPageVO.getTotalHighlightsShared() - 1 : 0);
			}
			mStickyNoteHelper.updateHighlightToDB(getCurrentHighlightVO(), UserController.getInstance(_mContext).getUserVO().getUserID(), this);
		}
		GlobalDataManager.getInstance().refreshHighLightOnPage();
		mDialog.dismiss();
		mDialog = null;
	}

	/**
	 * Collects the note data of every direct child that is exactly a StickyNoteButton, has note
	 * text and overlaps the given button on screen. The button itself counts, so a size above 1
	 * means there is an overlap. Only the first two slots of each location array are used.
	 */
	private  ArrayList<HighlightVO> getGroupStickyNotes(StickyNoteButton button) {

		ArrayList<HighlightVO> collVos = new ArrayList<>();
		int[] first = new int[4];
		button.getLocationOnScreen(first);
		Rect rectSelected = new Rect(first[0], first[1], first[0] + button.getWidth(), first[1] + button.getHeight());
		ArrayList<StickyNoteButton> collViews = new ArrayList<>();
		for (int i = 0; i < _mView.getChildCount(); i++) {
			if(_mView.getChildAt(i).getClass().equals(StickyNoteButton.class)) {
				collViews.add((StickyNoteButton) _mView.getChildAt(i));
			}
		}
		for (StickyNoteButton highLightView : collViews) {
			if (((HighlightVO) highLightView.getData()).getNoteData() != null && !((HighlightVO) highLightView.getData()).getNoteData().equals("")) {
				final int[] second = new int[4];
				highLightView.getLocationOnScreen(second);
				Rect rectView = new Rect(second[0], second[1], second[0] + highLightView.getWidth(), second[1] + highLightView.getHeight());
				if ( Rect.intersects(rectView, rectSelected)) {
					collVos.add((HighlightVO)highLightView.getData());
				}
			}
		}
		return collVos;
	}

	/**
	 * Closes the toolbar and any open note dialog, then opens a new dialog for the current
	 * highlight.
	 */
	public void clickOnNoteLink() {
		GlobalDataManager.getInstance().getLocalBookData().setToolbarOpen(false);
		dismissStickyNoteDialog();
		mDialog = new ComponentFactory().getStickyNoteDialog(_mContext, R.style.DialogThemeTransparent, this, getCurrentHighlightVO(), GlobalDataManager.getInstance().getLocalBookData().IsClassAssociated(), mStickyNoteHelper.isSameUser(getCurrentHighlightVO()));
		mDialog.show();
	}
	private boolean checkCornersIfStickyNoteButtonSpaceAvail(Point point, Rect rectA) {
		int xPos = (int)point.x;
		int yPos = (int)point.y;
		return (rectA.contains(xPos,yPos));
	}

	/**
	 * The clip carries the highlight's local ID as both label and text. The local state is the
	 * button itself, which is how onDragStart recognizes a note drag. Failures are printed only in
	 * debug builds.
	 */
	public void startDragView(StickyNoteButton btn) {
		mSourceView = btn;
		try {
		final ClipData.Item item = new ClipData.Item(
				""+((HighlightVO)mSourceView.getData()).getLocalID());
		String[] mimeTypes = { ClipDescription.MIMETYPE_TEXT_PLAIN };
		final ClipData dragData = new ClipData(""+((HighlightVO)mSourceView.getData()).getLocalID(), mimeTypes, item);
		_myShadow = new View.DragShadowBuilder(mSourceView);
		mSourceView.startDrag(dragData, _myShadow, mSourceView, 0);
		}catch(Exception e){
			if(Constants.IS_DEBUG_ENABLED)
				e.printStackTrace();
		}

	}
	public void dismissStickyNoteDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * The settings view is created only when the container is empty, so it is reused on later
	 * opens. The saved player type chooses which view class is reset. mSharingLayoutContainer must
	 * be set first, which the share-click handler does.
	 */
	public void openSharingScreen() {
		Animation inFromRight = AnimationUtils.loadAnimation(_mContext, R.anim.in_from_right);
		inFromRight.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) { }
			@Override
			public void onAnimationRepeat(Animation arg0) { }
			@Override
			public void onAnimationEnd(Animation arg0) { }
		});
		if(mSharingLayoutContainer.getChildCount() == 0) {
			mShareSettingView = new ComponentFactory().getStickyNoteShareSettingsScreen(_mContext, this, getCurrentHighlightVO());
			mSharingLayoutContainer.addView(mShareSettingView);
		}
		String strPlayerType;
		strPlayerType = Utils.getSharedPreferenceStringValue(_mContext,
				"myPrefs", Constants.PLAYER_TYPE, "");
		if (strPlayerType.equalsIgnoreCase(KitabooPlayerType.MOBILE
				.toString())) {
			((MobileStickyNoteShareLayout)mShareSettingView).resetEnable();
		} else if (strPlayerType
				.equalsIgnoreCase(KitabooPlayerType.TAB_ENTERPRISE.toString())) {
			((EnterpriseStickyNoteShareDialog)mShareSettingView).resetEnable();
		}
		mShareSettingView.startAnimation(inFromRight);
		mSharingLayoutContainer.setVisibility(View.VISIBLE);
	}
	/**
	 * The container is hidden only when the slide-out animation ends. If no share view was ever
	 * created, nothing happens.
	 */
	public void closeSharingScreen() {
		Animation outToRight = AnimationUtils.loadAnimation(_mContext,R.anim.out_to_right);
		if (mShareSettingView != null) {
			outToRight.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) { }
				@Override
				public void onAnimationRepeat(Animation animation) { }
				@Override
				public void onAnimationEnd(Animation animation) {
					mSharingLayoutContainer.setVisibility(View.GONE);
				}
			});
			mShareSettingView.startAnimation(outToRight);
	}

}

}
