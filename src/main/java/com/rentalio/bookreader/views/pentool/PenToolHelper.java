/*
 * Connects the reader's pen-tool controls to shared state and storage. Colour and size choices go
 * into the GlobalDataManager singleton, and sizes are also saved per user and book through
 * DBController. Pen marks are inserted, flagged "D" or deleted in the database as the user undoes
 * or erases. The pen_tool_initialy_at_start_position resource decides whether the pen size or the
 * medium pen size slot is used. Colour and size popups open under an anchor view and register this
 * helper as a popup visibility listener, so closePopUp can dismiss them. Most methods read the
 * user from UserController and the book from local book data, so both must be loaded first.
 */
package com.rentalio.bookreader.views.pentool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.View;
import android.widget.PopupWindow;

import com.rentalio.bookreader.R;
import com.rentalio.bookreader.listener.PopUpVisibilityListener;
import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.PentoolVO;
import com.rentalio.database.datamodel.UserPageVO;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.IDestroyable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This class is used to set pen tool for user i.e. color, size, etc
 */
public class PenToolHelper implements PopUpVisibilityListener, IDestroyable {

	/**
	 * enum provide possible values for pen colors
	 * 
	 */
	public enum PenColor {
		
		/**
		 * Define Pen Color Yellow
		 */
		YELLOW("fcb000"),
		
		/**
		 * Define Pen Color Black
		 */
		DEFAULT("010002"),
		
		/**
		 * Define Pen Color Blue
		 */
		BLUE("01a7fc"),
		
		/**
		 * Define Pen Color Green
		 */
		GREEN("33cc33"),
		
		/**
		 * Define Pen Color Red
		 */
		RED("cc0033");

		/**
		 * Define Pen Color string variable
		 */
		String color;

		/**
		 * Constructor of PenColor class
		 * 
		 * @param color String value for color
		 */
		private PenColor(String color) {
			// Six hex digits with no leading '#'; getCurrPenColorInt adds the '#' before parsing,
			// and the colour popup stores picked colours in the same six-digit form.
			this.color = color;
		}

		/**
		 * @return pen tool color
		 */
		public String getColor() {
			return color;
		}
	}

	/**
	 * enum provide possible values for pen size
	 * 
	 */
	public enum PenSize {
		
		/**
		 * Define Pen Size BIG
		 */
		BIG(24),
		
		/**
		 * Define Pen Size MEDIUM
		 */
		MEDIUM(12),
		
		/**
		 * Define Pen Size SMALL
		 */
		SMALL(3),
		
		/**
		 * Define Pen Size SMALLEST
		 */
		SMALLEST(1);

		/**
		 * Define Pen Size Integer
		 */
		int size;

		/**
		 * Constructor of PenSize class
		 * 
		 * @param color Integer value for size
		 */
		private PenSize(int color) {
			// getPenSize maps a stored size back to a constant only by exact equality with this
			// value.
			this.size = color;
		}

		/**
		 * @return pen tool size
		 */
		public int getSize() {
			return size;
		}
	}

	/**
	 * Define context object for PenToolHelper class
	 */
	private Context _context;
	
	/**
	 * Define PenToolManager object
	 */
	private PenToolManager _pentoolManager;
	
	/**
	 * Define ColorPickerDialogDash object
	 */
	private ColorPickerDialogDash colorcalendar = null;
	
	/**
	 * Define ColorSizeDialogDash object
	 */
	private ColorSizeDialogDash popupSize = null;
	
	/**
	 * Define scale value
	 */
	private float mScale = 1.0f;
	
	/**
	 * Define pentool flag
	 */
	private boolean mIsPentoolActive;
	
	/**
	 * Define pentool default object
	 */
	private PentoolVO mPentoolPathVo = new PentoolVO();
	
	/**
	 * Define view object 
	 */
	private View mView;
	
	/**
	 * Define clicked count for pen tool
	 */
	int clickedCount = 0;

	/**
	 * Define UserPageVO object 
	 */
	private UserPageVO _userPageVO;

	/**
	 * 
	 * @param context Context object
	 */
	public PenToolHelper(Context context) {
		// Every new helper switches the global delete mode off, so erasing never carries over from
		// an earlier helper.
		_context = context;
		GlobalDataManager.getInstance().setPenDeleteMode(false);
		mPentoolPathVo = new PentoolVO();
		_pentoolManager = new PenToolManager(context);
	}

	public void setScale(float scale) {
		mScale = scale;
	}

	@Override
	public void destroy() {
		// References are dropped and the view is invalidated so it redraws without this helper's
		// state.
		mIsPentoolActive = false;
		if (mPentoolPathVo != null) {
			mPentoolPathVo = null;
		}

		if (_userPageVO != null) {
			_userPageVO = null;
		}
		if (mView != null) {
			mView.invalidate();
		}

	}

	public void setView(View view) {
		mView = view;
	}

	public void setPageVO(UserPageVO vo) {
		_userPageVO = vo;
	}

	public void start() {
		mIsPentoolActive = true;
	}

	/**
	 * Set pen color for global datamanager
	 * 
	 * @param color PenColor instance
	 */
	public void setPenColor(PenColor color) {
		// Stores the enum's hex string, the same form getCurrPenColor and getCurrPenColorInt match
		// against.
		GlobalDataManager.getInstance().setPenColor(color.getColor());
	}

	/**
	 * Set pen color for global datamanager
	 * 
	 * @param color String value of Pen color
	 */
	public void setPenColor(String color) {
		GlobalDataManager.getInstance().setPenColor(color);
	}

	/**
	 * Set pen size for global datamanager
	 * 
	 * @param size PenSize instance
	 */
	public void setPenSize(PenSize size) {
		// The same resource flag picks the slot in the int overload, getCurrPenColorSizeInt and
		// getPenSize, so reads and writes stay in the same slot.
		if (_context.getResources().getBoolean(R.bool.pen_tool_initialy_at_start_position)) {
			GlobalDataManager.getInstance().setPenSize(size.getSize());
		} else {
			GlobalDataManager.getInstance().setMediumPenSize(size.getSize());
		}
	}

	/**
	 * Set pen tool size
	 * 
	 * @param size Integer value for pen size
	 * @return True or false as per set value to DB
	 */
	private boolean setPenToolSize(int size) {
		// Stays false when no book is loaded; otherwise it takes the database manager's result for
		// this user and book.
		boolean isSetted=false;
		if (GlobalDataManager.getInstance().getLocalBookData() != null) {
			isSetted = DBController.getInstance(_context)
					.getManager()
					.setPenToolSize(
							size,
							(int) UserController.getInstance(_context)
									.getUserVO().getUserID(),
							(int) GlobalDataManager.getInstance()
									.getLocalBookData().getBookID());
		}
		return isSetted;
	}

	/**
	 * Set pen size for global datamanager
	 * 
	 * @param size Integer value for Pen size
	 */
	public void setPenSize(int size) {
		if (_context.getResources().getBoolean(R.bool.pen_tool_initialy_at_start_position)) {
			GlobalDataManager.getInstance().setPenSize(size);
		} else {
			GlobalDataManager.getInstance().setMediumPenSize(size);
		}

		// Unlike the PenSize overload, this one also saves the size per user and book.
		setPenToolSize(size);
	}

	/**
	 * @return int current pen color
	 */
	public int getCurrPenColorInt() {
		// Matches the stored string case-insensitively against the enum. A colour outside the enum
		// falls back to DEFAULT, so a custom picked colour returns the DEFAULT int, not its own
		// value.
		String currColor = GlobalDataManager.getInstance().getPenColor();
		PenColor tmp = PenColor.DEFAULT;
		for (PenColor op : PenColor.values()) {
			if (op.getColor().equalsIgnoreCase(currColor)) {
				tmp = op;
				break;
			}
		}
		return Color.parseColor("#" + tmp.getColor());
	}

	/**
	 * Draw hook for the pen paths; currently draws nothing.
	 * 
	 * @param canvas
	 *            The Canvas where the View is drawn
	 */
	public void onDrawView(Canvas canvas) {
		synchronized (canvas) {
		}
	}

	/**
	 * @return int current pen size
	 */
	public int getCurrPenColorSizeInt() {
		int pensize;
		if (_context.getResources().getBoolean(R.bool.pen_tool_initialy_at_start_position)) {

			// In the start-position mode the size comes from the database and is copied into the
			// global store before it is read back, so this call also refreshes the global pen
			// size. Unlike setPenToolSize, it needs local book data to be non-null.
			int userId = (int) UserController.getInstance(_context)
					.getUserVO().getUserID();
			int bookId = (int) GlobalDataManager.getInstance()
					.getLocalBookData().getBookID();
			int size = DBController.getInstance(_context).getManager()
					.getPenToolSize(userId, bookId);

			GlobalDataManager.getInstance().setPenSize(size);

			pensize = GlobalDataManager.getInstance().getPenSize();
		} else {
			pensize = GlobalDataManager.getInstance().getMediumPenSize();
		}
		return pensize;
	}

	/**
	 * @return current pen size.
	 */
	public PenSize getPenSize() {
		// Exact match only: a stored 12 gives MEDIUM, while a stored 5 matches nothing and falls
		// back to SMALL.
		int currSize = _context.getResources().getBoolean(R.bool.pen_tool_initialy_at_start_position)
				? GlobalDataManager.getInstance().getPenSize()
				: GlobalDataManager.getInstance().getMediumPenSize();
		PenSize tmp = PenSize.SMALL;
		for (PenSize op : PenSize.values()) {
			if (op.getSize() == currSize) {
				tmp = op;
				break;
			}
		}
		return tmp;
	}

	/**
	 * Sort PentoolVO collection
	 */
	private void sortPentoolVOForEraserMode() {
		// Sorts the pen collection of every page, in every entry of the page viewer collection, by
		// ascending path area. Later iteration then meets smaller paths before larger ones.
		if (GlobalDataManager
				.getInstance().getLocalBookData().getPageViewerPageColl() != null) {
			for (int i = 0; i < GlobalDataManager.getInstance()
					.getLocalBookData().getPageViewerPageColl().size(); i++) {
				// Each entry of the page viewer collection is cast to a UserPageVO array, so one
				// entry can hold several pages.
				for (int j = 0; j < ((UserPageVO[]) GlobalDataManager
						.getInstance()
						.getLocalBookData().getPageViewerPageColl().get(i)).length; j++) {
					ArrayList<PentoolVO> pentoolVos = ((UserPageVO[]) GlobalDataManager
							.getInstance().getLocalBookData()
							.getPageViewerPageColl().get(i))[j].getPenColl();

					Collections.sort(pentoolVos,
							new Comparator<PentoolVO>() {
								@Override
								public int compare(PentoolVO p1, PentoolVO p2) {
									// Explicit comparisons instead of subtracting the areas keep
									// the order correct whatever the value range.
									return p1.getPentoolPathArea() < p2
											.getPentoolPathArea() ? -1 : p1
											.getPentoolPathArea() > p2
											.getPentoolPathArea() ? 1 : 0;
								}
							});
				}

			}
		}
	}

	/**
	 * Undo the drawn pen
	 */
	public void undoDrawedPenMark() {

		// Marks not yet synced for this user and book; undo works only on these.
		ArrayList<PentoolVO> pentool = DBController.getInstance(_context)
				.getManager()
				.getNonSyncedPenCollections(
						UserController.getInstance(_context).getUserVO()
								.getUserID(),
						GlobalDataManager.getInstance()
								.getLocalBookData().getBookID());

		// Normal mode undoes the last drawn mark by flagging it deleted. Delete mode instead
		// restores the last path picked for erasing.
		if (GlobalDataManager.getInstance().isInPenDeleteMode() == false) {

			// Reversing moves the list's last element to index 0; the list is reversed back after
			// that element is removed.
			Collections.reverse(pentool);

			if (pentool != null && pentool.size() > 0) {
				// The "D" mode must be set before the branch below, because deletePenMarkFromDB
				// deletes only marks whose mode is "D".
				pentool.get(0).setMode("D");
				pentool.get(0).setSyncStatus(false);
				pentool.get(0).setIsSubmitted(false);
				pentool.get(0).setDateTime(Utils.getDateTime());

				// Marks with a positive UGCID are kept in the database with mode "D" through
				// updatePenMarkers; others are deleted outright.
				if (pentool.get(0).getUGCID() > 0) {
					DBController
							.getInstance(_context)
							.getManager()
							.updatePenMarkers(
									pentool.get(0),
									UserController.getInstance(_context)
											.getUserVO().getUserID(),
									GlobalDataManager.getInstance()
											.getLocalBookData().getBookID());
				} else {
					deletePenMarkFromDB(pentool.get(0), UserController
							.getInstance(_context).getUserVO().getUserID());
				}

				pentool.remove(0);
				// Redraws the page so the undone mark disappears.
				GlobalDataManager.getInstance().refreshAssestOnPage();
				Collections.reverse(pentool);
			}

		} else {

			if (GlobalDataManager.getInstance().getSelectedPenPathVos().size() > 0) {

				// Same reverse, take, reverse pattern as above, so the last selected path is
				// handled first and the rest keep their order.
				Collections.reverse(GlobalDataManager.getInstance()
						.getSelectedPenPathVos());

				PentoolVO vo = GlobalDataManager.getInstance()
						.getSelectedPenPathVos().get(0);

				// Mode "N" must be set first, because addPenMarkToDB inserts only marks in mode
				// "N".
				GlobalDataManager.getInstance().getSelectedPenPathVos().get(0)
						.setMode("N");
				GlobalDataManager.getInstance().getSelectedPenPathVos().get(0)
						.setSyncStatus(false);
				GlobalDataManager.getInstance().getSelectedPenPathVos().get(0)
						.setIsSubmitted(false);
				GlobalDataManager.getInstance().getSelectedPenPathVos().get(0)
						.setDateTime(Utils.getDateTime());

				addPenMarkToDB(
						GlobalDataManager.getInstance().getSelectedPenPathVos()
								.get(0),
						UserController.getInstance(_context).getUserVO()
								.getUserID());

				// Dropping the restored path from the selection means the next undo restores the
				// one picked before it.
				GlobalDataManager.getInstance().getSelectedPenPathVos()
						.remove(0);
				GlobalDataManager.getInstance().refreshAssestOnPage();
				Collections.reverse(GlobalDataManager.getInstance()
						.getSelectedPenPathVos());
			}
		}

	}

	/**
	 * Inserts only marks in mode "N" and stores the returned row id as the mark's local ID, so
	 * later updates and deletes can find it.
	 */
	public void addPenMarkToDB(PentoolVO penVo, long userID) {
		if (penVo.getMode().equalsIgnoreCase("N")) {
			long penmarkid = DBController
					.getInstance(_context)
					.getManager()
					.addPenMarkers(
							penVo,
							userID,
							GlobalDataManager.getInstance()
									.getLocalBookData().getBookID());
			penVo.setLocalID(penmarkid);
		}
	}

	/**
	 * Delete the selected pen tool.
	 */
	public void deleteSelectedPenTools() {
		// Leaves delete mode first, then removes each selected path from every page collection
		// that holds it and flags it "D". The selection list itself is not cleared here.
		GlobalDataManager.getInstance().setPenDeleteMode(false);
		for (int i = 0; i < GlobalDataManager.getInstance().getLocalBookData()
				.getPageViewerPageColl().size(); i++) {
			for (int j = 0; j < ((UserPageVO[]) GlobalDataManager.getInstance()
					.getLocalBookData().getPageViewerPageColl().get(i)).length; j++) {
				ArrayList<PentoolVO> pentoolColl = ((UserPageVO[]) GlobalDataManager
						.getInstance().getLocalBookData()
						.getPageViewerPageColl().get(i))[j].getPenColl();

				for (PentoolVO tmpItem : GlobalDataManager.getInstance()
						.getSelectedPenPathVos()) {
					if (pentoolColl.contains(tmpItem)) {
						pentoolColl.remove(tmpItem);

						tmpItem.setMode("D");
						tmpItem.setSyncStatus(false);
						tmpItem.setIsSubmitted(false);
						tmpItem.setDateTime(Utils.getDateTime());

						// Same split as in undo: marks with a positive UGCID are updated and the
						// page refreshed, others are deleted from the database.
						if (tmpItem.getUGCID() > 0) {
							DBController
									.getInstance(_context)
									.getManager()
									.updatePenMarkers(
											tmpItem,
											UserController
													.getInstance(_context)
													.getUserVO().getUserID(),
											GlobalDataManager.getInstance()
													.getLocalBookData()
													.getBookID());
							GlobalDataManager.getInstance()
									.refreshAssestOnPage();
						} else {
							deletePenMarkFromDB(
									tmpItem,
									UserController.getInstance(_context)
											.getUserVO().getUserID());
						}
					}
				}
			}
		}
	}

	/**
	 * Delete the selected pen tool from DB.
	 * 
	 * @param penVo
	 *            pentool selected for delete.
	 * @param userID
	 *            current user ID
	 */
	public void deletePenMarkFromDB(PentoolVO penVo, long userID) {
		// Acts only on marks already flagged "D", so callers must set the mode before calling.
		if (penVo.getMode().equalsIgnoreCase("D")) {
			DBController.getInstance(_context).getManager()
					.deletePenMarkers(penVo, userID);
		}
	}

	public boolean isAnyPenToolSelected() {
		if (GlobalDataManager.getInstance().getSelectedPenPathVos().size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Stops user from drawing on page and update database to mark changed pen
	 * tool.
	 */
	public void finishPentool() {
		// Saves pen marks for the current page; the page ID is passed as a string built by
		// concatenation.
		DBController
				.getInstance(_context)
				.getManager()
				.updatePenmarks(
						UserController.getInstance(_context).getUserVO()
								.getUserID(),
						""
								+ GlobalDataManager.getInstance()
										.getLocalBookData().getCurrentPageID(),
						GlobalDataManager.getInstance().getLocalBookData()
								.getBookID());

		// Resets delete count, player mode, toolbar flags, delete mode and selection so the reader
		// returns to plain navigation.
		GlobalDataManager.getInstance().setPenDeleteCount(0);
		GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
		GlobalDataManager.getInstance().getLocalBookData()
				.setPentoolBarOpen(false);
		GlobalDataManager.getInstance().setPenDeleteMode(false);
		GlobalDataManager.getInstance().getLocalBookData().setToolbarOpen(false);
		GlobalDataManager.getInstance().getSelectedPenPathVos().clear();

		// With this resource set, the pen colour goes back to DEFAULT each time the tool closes.
		if (_context.getResources().getBoolean(R.bool.kois_pen_background)) {
			GlobalDataManager.getInstance().setPenColor(PenColor.DEFAULT.getColor());
		}
	}

	/**
	 * It set's the eraser mode
	 * 
	 * @param isSelected current eraser selection state
	 */
	public void setEraserMode(boolean isSelected) {
		// The flag is inverted: setEraserMode(false) turns delete mode on, and setEraserMode(true)
		// turns it off.
		GlobalDataManager.getInstance().setPenDeleteMode(!isSelected);

		sortPentoolVOForEraserMode();

		// Without the undo resource the selection is cleared, so undo in delete mode then has no
		// path to restore.
		if (!_context.getResources().getBoolean(R.bool.pentool_undo)) {
			GlobalDataManager.getInstance().getSelectedPenPathVos().clear();
		}
	}

	/**
	 * It finishes pen mode.
	 */
	public void finishPen() {
		// Switches the player back to navigation without the database save and state reset done by
		// finishPentool.
		GlobalDataManager.getInstance().setCurrMode(
				GlobalDataManager.PlayerState.NAVIGATION);
	}

	/**
	 * It sets delete mode.
	 * 
	 * @param deleteMode
	 */
	public void setPenDeleteMode(boolean deleteMode) {
		GlobalDataManager.getInstance().setPenDeleteMode(deleteMode);
	}

	/**
	 * Returns the current color for pen.
	 * 
	 * @return The current color
	 */
	public PenColor getCurrPenColor() {
		// Same case-insensitive lookup as getCurrPenColorInt, but returns the enum constant
		// itself.
		String currColor = GlobalDataManager.getInstance().getPenColor();
		for (PenColor op : PenColor.values()) {
			if (op.getColor().equalsIgnoreCase(currColor)) {
				return op;
			}
		}
		return PenColor.DEFAULT;
	}

	public boolean isInPenDeleteMode() {
		return GlobalDataManager.getInstance().isInPenDeleteMode();
	}

	/**
	 * It starts pen mode.
	 */
	public void startPen() {
		// Puts the player into the pen-drawing state.
		GlobalDataManager.getInstance().setCurrMode(
				GlobalDataManager.PlayerState.PEN_ENABLE);

	}

	
	/**
	 * It opens color popup for pen.
	 * @param anchor
	 * @param fragmentManager
	 * @param listener
	 */
	public void openColorPopup(View anchor, FragmentManager fragmentManager,
			final ColorPickerDialogDash.OnColorSelectedListener listener) {
		
		try {
			// The palette comes from the user's saved settings as a JSON array of colour strings.
			JSONArray penColors = DBController
					.getInstance(_context)
					.getManager()
					.getUserSettings(
							UserController.getInstance(_context).getUserVO()
									.getUserID()).getPenColors();

			int[] colors = new int[penColors.length()];
			for (int i = 0; i < penColors.length(); i++) {
				try {
					// An entry that throws JSONException stays 0 in the array. A string
					// Color.parseColor rejects throws out to the outer catch, and the popup is not
					// shown.
					colors[i] = Color.parseColor("" + penColors.get(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			colorcalendar = ColorPickerDialogDash.newInstance(_context,
					R.string.color_picker_default_title,

					colors, getCurrPenColorInt(), colors.length);

			// The caller hears the current colour straight away, before the user picks one.
			listener.onColorSelected(getCurrPenColorInt());
			colorcalendar
					.setOnColorSelectedListener(new ColorPickerDialogDash.OnColorSelectedListener() {

						@Override
						public void onColorSelected(int color) {
							// also set into global datamanager
							String hexColor = String
									.format("%06X", (0xFFFFFF & color));
							PenToolHelper.this.setPenColor(hexColor);
							listener.onColorSelected(color);
						}

						@Override
						public void onDismiss() {
							listener.onDismiss();
						}

					});
			// Closing the window itself also reaches the caller's onDismiss, not only the picker's
			// own dismiss callback.
			colorcalendar.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					listener.onDismiss();
				}
			});

			// Center the popup under the anchor, clamped to the screen edges
			try {
				int[] location = new int[2];
				anchor.getLocationOnScreen(location);
				// popStart is the screen x that centres the popup under the anchor. With anchor x
				// 300, anchor width 60 and popup width 400, it is 300 - (200 - 30) = 130. If
				// popStart plus pop_width passes the screen width, the popup shifts left by the
				// overflow; if popStart is negative, the offset is -popStart; otherwise the popup
				// is centred.
				int popStart = location[0]
						- ((int) (_context.getResources().getDimension(
								R.dimen.color_popup_width) / 2) - (anchor
								.getWidth() / 2));

				// The context must be an Activity; a failed cast is caught below and the popup is
				// not shown.
				Display display = ((Activity) _context).getWindowManager()
						.getDefaultDisplay();
				int x = display.getWidth();
				int popWidth = (int) (_context.getResources().getDimension(
						R.dimen.pop_width))
						+ popStart;
				if (popWidth > x) {

					colorcalendar.showAsDropDown(anchor, -(popWidth - x),
							(int) _context.getResources().getDimension(
									R.dimen.pop_offset));
				} else {
					if (popStart < 0) {
						colorcalendar.showAsDropDown(
								anchor,
								-popStart,
								(int) _context.getResources().getDimension(
										R.dimen.pop_offset));
					} else {
						colorcalendar
								.showAsDropDown(
										anchor,
										-((int) (_context
												.getResources()
												.getDimension(
														R.dimen.color_popup_width) / 2) - (anchor
												.getWidth() / 2)),
										(int) _context.getResources()
												.getDimension(
														R.dimen.pop_offset));
					}
				}

			} catch (Exception exception) {
				exception.printStackTrace();
			}

			// Registering lets closePopUp dismiss this popup when the book data asks all popups to
			// close.
			GlobalDataManager.getInstance().getLocalBookData()
					.addPopUpVisibilityListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	/**
	 * It opens size popup for pen.
	 * @param anchor
	 * @param fragmentManager
	 * @param listener
	 */
	public void openSizePopup(View anchor, FragmentManager fragmentManager,
			final ColorSizeDialogDash.OnSizeChangedListener listener) {
		// The slider starts at the current size, goes up to BIG's size and is drawn in the current
		// pen colour.
		popupSize = ColorSizeDialogDash.newInstance(_context,
				R.string.pentool_size_default_title,
				getCurrPenColorSizeInt(), PenSize.BIG.size,
				getCurrPenColorInt());

		popupSize.setOnSizeChangedListener(new ColorSizeDialogDash.OnSizeChangedListener() {

			@Override
			public void onSizeDismiss() {
				listener.onSizeDismiss();
			}

			@Override
			public void OnSizeChanged(int size) {
				// The int overload also saves the new size to the database for this user and book.
				PenToolHelper.this.setPenSize(size);
				listener.OnSizeChanged(size);
			}
		});

		popupSize.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				listener.onSizeDismiss();
			}
		});

		// Center the popup under the anchor, clamped to the screen edges
		try {
			// Same placement as the colour popup: centred under the anchor, shifted left by any
			// overflow past the screen width, or offset by -popStart when popStart is negative.
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			int popStart = location[0]
					- ((int) (_context.getResources().getDimension(
							R.dimen.color_popup_width) / 2) - (anchor
							.getWidth() / 2));

			Display display = ((Activity) _context).getWindowManager()
					.getDefaultDisplay();
			int x = display.getWidth();
			int popWidth = (int) (_context.getResources().getDimension(
					R.dimen.pop_width))
					+ popStart;
			if (popWidth > x) {

				popupSize.showAsDropDown(
						anchor,
						-(popWidth - x),
						(int) _context.getResources().getDimension(
								R.dimen.pop_offset));
			} else {
				if (popStart < 0) {
					popupSize
							.showAsDropDown(
									anchor,
									-popStart,
									(int) _context.getResources()
											.getDimension(R.dimen.pop_offset));
				} else {
					popupSize.showAsDropDown(anchor,
							-((int) (_context.getResources().getDimension(
									R.dimen.color_popup_width) / 2) - (anchor
									.getWidth() / 2)), (int) _context
									.getResources().getDimension(
											R.dimen.pop_offset));
				}
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}
		// Registered in the same way as the colour popup, so closePopUp can reach this popup too.
		GlobalDataManager.getInstance().getLocalBookData()
				.addPopUpVisibilityListener(this);

	}

	@Override
	public void closePopUp() {
		// A popup is dismissed and its reference dropped only while it is showing; a hidden popup
		// keeps its reference until the next open replaces it.
		if (colorcalendar != null) {
			if (colorcalendar.isShowing()) {
				colorcalendar.dismiss();
				colorcalendar = null;
			}
		}

		if (popupSize != null) {
			if (popupSize.isShowing()) {
				popupSize.dismiss();
				popupSize = null;
			}
		}

	}
}
//end of class
