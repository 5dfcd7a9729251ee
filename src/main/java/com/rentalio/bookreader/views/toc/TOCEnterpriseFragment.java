/*
 * Shows the table of contents as a titleless dialog of tabs placed under an anchor view.
 * newInstance parks the anchor in a static field and stores the tool name in the arguments.
 * onCreateView builds the tabs, turns the anchor into bounds kept in the arguments, clears the
 * static field and moves the window below the anchor. initialiseTabHost must create the selected
 * and unselected drawables before setUpTabHost adds tabs, because each tab indicator takes one of
 * them. updateTab and onTabChanged restyle every tab so only the current one has the selected
 * look.
 */
package com.rentalio.bookreader.views.toc;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.rentalio.bookreader.R;
import com.rentalio.bookreader.adapter.ToolsAdapter;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.Utility.Util;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.controller.UserController;

public class TOCEnterpriseFragment extends TOCBaseFragment {

	private LinearLayout _mainLayout;
	protected TabHost _mTabHost;
	
	/**
	 * The anchor passes from newInstance to onCreateView through a static field because the
	 * fragment is created without constructor arguments.
	 */
	public static View _anchor;
	
	
	private View _underlineView;

	/**
	 * Creates a new instance for the given tool; the dialog is positioned
	 * below the given anchor view.
	 */
	public static TOCEnterpriseFragment newInstance(ToolsAdapter.TOOL toolScreen, View anchor) {
		TOCEnterpriseFragment fragmentFirst = new TOCEnterpriseFragment();

		_anchor = anchor;
		
		Bundle args = new Bundle();
		args.putString("data", toolScreen.toString());
		fragmentFirst.setArguments(args);

		return fragmentFirst;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.toctabhost_enterprise,
					container, false); 
			initialiseTabHost(view);
		
		// This runs before the dialog's content is set, which requestFeature requires. It removes
		// the title bar above the tabs.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// Uses screen coordinates and measured size. An anchor that hasn't been measured yet gives
		// width and height 0. The values are kept in the arguments so the view itself is not held.
		int[] anchorBounds = Util.keepAnchorBounds(getArguments(), _anchor);
		// The field is cleared once the bounds are saved, so the static no longer references a
		// view of the activity.
		_anchor = null;
		// When keepAnchorBounds returns null, setPosition is skipped and the window keeps its
		// default placement.
		if (anchorBounds != null) {
			setPosition(anchorBounds[0], anchorBounds[1], anchorBounds[2], anchorBounds[3]);
		}
		return view;
	}
	
	/**
	 * Only the anchor's bottom edge is used: y becomes top plus height. x stays a fixed 10, which
	 * with RIGHT gravity is measured from the screen's right edge, not from the anchor. For an
	 * anchor at top 120 with height 48, the dialog's top lands at 168, 10 pixels in from the
	 * right.
	 */
	private void setPosition(int anchorLeft, int anchorTop, int anchorWidth,
			int anchorHeight) {

		Rect anchorRect = new Rect(anchorLeft, anchorTop, anchorLeft
				+ anchorWidth, anchorTop + anchorHeight);

		int xPos = anchorRect.left;
		int yPos = anchorRect.bottom;

		android.view.WindowManager.LayoutParams params = getDialog()
				.getWindow().getAttributes();
		params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		params.x = 10;
		params.y = yPos;
		params.gravity = Gravity.TOP | Gravity.RIGHT;

		getDialog().getWindow().setAttributes(params);
	}	

	@Override
	public void initialiseTabHost(View rootview) {
		// The two drawables differ only in their first color: the tab color for the selected look
		// and the tab background for the unselected one. Color.parseColor throws
		// IllegalArgumentException if a stored setting is not a valid color string, and that
		// aborts view creation.
		_selectedDrawable = Utils.getRectAngleDrawable(
				Color.parseColor(UserController.getInstance(getActivity())
						.getUserSettings().get_reader_tab_color()),
				new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, 2,
				Color.parseColor(UserController.getInstance(getActivity())
						.getUserSettings().get_reader_tab_color()));
		_unSelectedDrawable = Utils.getRectAngleDrawable(
				Color.parseColor(UserController.getInstance(getActivity())
						.getUserSettings().get_reader_tab_background()),
				new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, 2,
				Color.parseColor(UserController.getInstance(getActivity())
						.getUserSettings().get_reader_tab_color()));
		_mTabHost = (TabHost) rootview.findViewById(R.id.toctab);
		_mTabHost.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.WHITE,
				new float[] { 2, 2, 2, 2, 2, 2, 2, 2 }, 2,
				Color.parseColor(UserController.getInstance(getActivity())
						.getUserSettings().get_reader_tab_color())));
		_underlineView = rootview.findViewById(R.id.underline);
		_underlineView.setBackgroundColor(Color.parseColor(UserController
				.getInstance(getActivity()).getUserSettings()
				.get_reader_icon_color()));
		// The underline is colored but left INVISIBLE, so it keeps its layout space without being
		// drawn.
		_underlineView.setVisibility(View.INVISIBLE);
		setUpTabHost();
	}

	/**
	 * Paints a bar of areaHeight pixels in themeColors along the bottom and white above it. The
	 * whole area is filled with the color first, then every row above the bottom areaHeight is
	 * painted over in white. With height 40 and areaHeight 4, rows 0 to 36 are white and rows 36
	 * to 40 are colored. Drawing starts at the canvas origin and uses only the width and height of
	 * the bounds.
	 */
	public class ColorBarDrawable extends Drawable {
		private int themeColors;
		private int areaHeight;

		public ColorBarDrawable(int themeColors, int areaHeight) {
			this.themeColors = themeColors;
			this.areaHeight = areaHeight;
		}

		@Override
		public void draw(Canvas canvas) {
			// Get the drawable's bounds
			Rect bounds = getBounds();
			int width = bounds.right - bounds.left;
			int height = bounds.bottom - bounds.top;

			Paint backgroundPaint = new Paint();
			backgroundPaint.setColor(themeColors);
			canvas.drawRect(0, 0, width, height, backgroundPaint);
			backgroundPaint.setColor(Color.WHITE);
			canvas.drawRect(0, 0, width, height - areaHeight, backgroundPaint);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.OPAQUE;
		}

		@Override
		public void setAlpha(int alpha) {
			// do nothing
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			// do nothing
		}

	}
	
	public void setUpTabHost() {
		
		boolean isbookmark = getResources().getBoolean(R.bool.show_bookmark_enable);
		boolean isresources = getResources().getBoolean(R.bool.show_resource_enable);
		
		// The content view stays null until setup() runs, so the first call skips clearing. A
		// repeat call removes the old tabs so they are not added twice.
		if (_mTabHost.getTabContentView() != null) {
			_mTabHost.clearAllTabs();
		}
		_mTabHost.setup();
		// The contents tab is always added first, so a current tab exists even when both optional
		// tabs are off.
		_mTabHost.addTab(_mTabHost
				.newTabSpec(
						getActivity().getResources().getString(
								R.string.toc_tab_contents))
				.setIndicator(
						getActivity().getResources().getString(
								R.string.toc_tab_contents), _selectedDrawable)
				.setContent(new TOCBaseFragment.TabContentFactory()));
		
		// The bookmark tab needs both the resource flag and the bookmark setting stored in the
		// database for the current user's ID. Tab order is always contents, then bookmarks, then
		// resources.
		if (isbookmark) {
			if(DBController.getInstance(getContext()).getManager()
    				.getUserSettings(UserController.getInstance(getContext()).getUserVO().getUserID()).getIsmBookmarkEnable()){
				_mTabHost.addTab(_mTabHost
						.newTabSpec(
								getActivity().getResources().getString(
										R.string.ugc_tab_bookmark))
						.setIndicator(
							getActivity().getResources().getString(R.string.ugc_tab_bookmark),
							_unSelectedDrawable)
						.setContent(new TOCBaseFragment.TabContentFactory()));		
			}
		}

		if (isresources) {
			_mTabHost.addTab(_mTabHost
					.newTabSpec(
							getActivity().getResources().getString(
									R.string.toc_tab_resource))
					.setIndicator(
							getActivity().getResources().getString(
									R.string.toc_tab_resource), _unSelectedDrawable)
					.setContent(new TOCBaseFragment.TabContentFactory()));
		}
		_mTabHost.getTabWidget().setDividerDrawable(
				new ColorDrawable(Color.parseColor(UserController.getInstance(
						getActivity()).getUserSettings().get_reader_icon_color())));
		// Tabs are styled once here, and the listener is registered afterwards, so later switches
		// restyle through onTabChanged.
		updateTab();
		_mTabHost.setOnTabChangedListener(this);
	}

	/**
	 * Every tab is reset to the unselected drawable, the toc_dialog_tab_hight height and a title
	 * in the reader icon color. The current tab then gets the selected drawable and a white title.
	 * setTextAppearance runs before setTextColor because the appearance carries its own text
	 * color, which would otherwise replace the one chosen here.
	 */
	public void updateTab() {

		for (int i = 0; i < _mTabHost.getTabWidget().getChildCount(); i++) {
			_mTabHost.getTabWidget().getChildAt(i)
					.setBackgroundDrawable(_unSelectedDrawable);
			_mTabHost
					.getTabWidget()
					.getChildAt(i)
					.getLayoutParams().height = (int) (getActivity()
					.getResources().getDimension(R.dimen.toc_dialog_tab_hight));

			TextView tv = (TextView) _mTabHost.getTabWidget().getChildAt(i)
					.findViewById(android.R.id.title); // Unselected Tabs
			tv.setTypeface(null, Typeface.NORMAL);
			tv.setGravity(Gravity.CENTER);
			tv.setAllCaps(false);
			tv.setTextAppearance(getActivity(),
					android.R.style.TextAppearance_Medium);
			tv.setTextColor(Color.parseColor(UserController
					.getInstance(getActivity()).getUserSettings()
					.get_reader_icon_color()));
		}

		_mTabHost
				.getTabWidget()
				.getChildAt(_mTabHost.getCurrentTab())
				.setBackgroundDrawable(_selectedDrawable);
		TextView tv = (TextView) _mTabHost.getCurrentTabView().findViewById(
				android.R.id.title);

		tv.setTypeface(null, Typeface.NORMAL);
		tv.setGravity(Gravity.CENTER);
		tv.setAllCaps(false);
		tv.setTextAppearance(getActivity(),
				android.R.style.TextAppearance_Medium);
		tv.setTextColor(Color.WHITE);
	}

	@Override
	public void onTabChanged(String tabId) {
		// Repeats updateTab's styling on each switch. tabId is not read; getCurrentTab decides
		// which tab gets the selected look.
		for (int i = 0; i < _mTabHost.getTabWidget().getChildCount(); i++) {
			_mTabHost.getTabWidget().getChildAt(i)
					.setBackgroundDrawable(_unSelectedDrawable);
			_mTabHost
					.getTabWidget()
					.getChildAt(i)
					.getLayoutParams().height = (int) (getActivity()
					.getResources().getDimension(R.dimen.toc_dialog_tab_hight));

			TextView tv = (TextView) _mTabHost.getTabWidget().getChildAt(i)
					.findViewById(android.R.id.title); // Unselected Tabs
			tv.setTypeface(null, Typeface.NORMAL);
			tv.setGravity(Gravity.CENTER);
			tv.setAllCaps(false);
			tv.setTextAppearance(getActivity(),
					android.R.style.TextAppearance_Medium);
			tv.setTextColor(Color.parseColor(UserController
					.getInstance(getActivity()).getUserSettings()
					.get_reader_icon_color()));
		}

		_mTabHost
				.getTabWidget()
				.getChildAt(_mTabHost.getCurrentTab())
				.setBackgroundDrawable(_selectedDrawable);
		TextView tv = (TextView) _mTabHost.getCurrentTabView().findViewById(
				android.R.id.title);

		tv.setTypeface(null, Typeface.NORMAL);
		tv.setGravity(Gravity.CENTER);
		tv.setAllCaps(false);
		tv.setTextAppearance(getActivity(),
				android.R.style.TextAppearance_Medium);
		tv.setTextColor(Color.WHITE);
	}
}
