/*
 * Shows a dialog with a tab strip for a book: a contents tab always, then resources and bookmark
 * tabs when the show_resource and show_bookmark boolean resources are true, all coloured from the
 * user's reader icon colour. newInstance stores the anchor view in the static _anchor.
 * onCreateView must run afterwards: it turns the anchor into screen bounds kept in the arguments,
 * clears the field and places the window just below the anchor. initialiseTabHost builds the
 * selected and unselected drawables that setUpTabHost, updateTab and onTabChanged then apply, so
 * it has to run before them. ColorBarDrawable paints a white area above a bar in a given colour.
 */
package com.rentalio.epubreader.fragments;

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

import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.Util;
import com.rentalio.kitaboocloud.controller.UserController;

public class TOCTabFragment extends TOCBaseFragment {
	/**
	 * Static, so it is shared by all instances and holds whichever anchor the last newInstance
	 * call passed; onCreateView reads it once and sets it back to null.
	 */
	public static View _anchor;
	protected TabHost _mTabHost;
	private View _underlineView;
	private LinearLayout _mainLayout;

	/**
	 * The tool string goes under the "data" argument key, while the anchor is not put in the
	 * Bundle but left in _anchor for onCreateView to pick up.
	 */
	public static TOCTabFragment newInstance(String tool, View anchor) {
		TOCTabFragment fragmentFirst = new TOCTabFragment();
		_anchor = anchor;
		Bundle args = new Bundle();
		args.putString("data", tool);
		fragmentFirst.setArguments(args);
		return fragmentFirst;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.toctabhost_enterprise, container, false);
		initialiseTabHost(view);
		// Has to be requested before the dialog's content view is set, because
		// Window.requestFeature throws once content has been added.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Screen coordinates. The measured size is 0 if the anchor has not been laid out yet.
		// The values are kept in the arguments so the view itself is not held.
		int[] anchorBounds = Util.keepAnchorBounds(getArguments(), _anchor);
		// Cleared right after reading so the static field does not keep the view, and through it
		// its context, alive once this dialog is built.
		_anchor = null;
		// A null result leaves the window at its default position.
		if (anchorBounds != null) {
			setPosition(anchorBounds[0], anchorBounds[1], anchorBounds[2], anchorBounds[3]);
		}
		return view;
	}

	private void setPosition(int anchorLeft, int anchorTop, int anchorWidth,
							 int anchorHeight) {
		Rect anchorRect = new Rect(anchorLeft, anchorTop, anchorLeft
				+ anchorWidth, anchorTop + anchorHeight);

		int xPos = anchorRect.left;
		int yPos = anchorRect.bottom;

		WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
		params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		params.x = 10;
		// The window's top edge is placed at the anchor's bottom, and with TOP | LEFT gravity x
		// and y count from the top-left corner. For example, an anchor at top 100 with height 48
		// gives y = 148, while x stays at 10.
		params.y = yPos;
		params.gravity = Gravity.TOP | Gravity.LEFT;
		getDialog().getWindow().setAttributes(params);
	}

	@Override
	public void initialiseTabHost(View rootview) {

		// Both drawables take the icon colour as their last argument; only the first colour
		// differs, the icon colour for the selected tab and white for the others. Color.parseColor
		// throws IllegalArgumentException if the stored colour string cannot be parsed.
		_selectedDrawable = Util.getRectAngleDrawable(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().get_reader_icon_color()), new float[]{0, 0, 0, 0,
				0, 0, 0, 0}, 2, Color.parseColor(UserController.getInstance(getContext())
				.getUserSettings().get_reader_icon_color()));

		_unSelectedDrawable = Util.getRectAngleDrawable(Color.WHITE, new float[]{0, 0, 0, 0,
				0, 0, 0, 0}, 2, Color.parseColor(UserController.getInstance(getContext())
				.getUserSettings().get_reader_icon_color()));

		_mTabHost = (TabHost) rootview.findViewById(R.id.toctab);
		// The tab host's own background is white, with corner values of 2 where the tab drawables
		// use 0.
		_mTabHost.setBackgroundDrawable(Util.getRectAngleDrawable(Color.WHITE, new float[]{2, 2, 2, 2,
				2, 2, 2, 2}, 2, Color.parseColor(UserController.getInstance(getContext())
				.getUserSettings().get_reader_icon_color())));
		_underlineView = rootview.findViewById(R.id.underline);
		_underlineView.setBackgroundColor(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().get_reader_icon_color()));
		// Coloured but left invisible; nothing in this class makes it visible again.
		_underlineView.setVisibility(View.INVISIBLE);
		// Runs last because the tab indicators and updateTab use the two drawables built above.
		setUpTabHost();
	}

	public void setUpTabHost() {
		final boolean isbookmark = getResources().getBoolean(R.bool.show_bookmark);
		final boolean isresources = getResources().getBoolean(R.bool.show_resource);

		// Clearing old tabs first lets this method be called again without duplicating tabs.
		if (_mTabHost.getTabContentView() != null) {
			_mTabHost.clearAllTabs();
		}

		// setup() must run before addTab when the TabHost is not inside a TabActivity, since it
		// looks up the tab widget and content frame.
		_mTabHost.setup();

		// The tag and label are the same localized string, so tab ids change with the device
		// language. The order is contents, resources and then bookmark, so the bookmark tab sits
		// at index 1 or 2 depending on show_resource.
		_mTabHost.addTab(_mTabHost.newTabSpec(getActivity().getResources().getString(R.string.epub_toc_tab_contents)).setIndicator(getActivity().getResources().getString(R.string.epub_toc_tab_contents), _selectedDrawable).setContent(new TOCBaseFragment.TabContentFactory()));

		if (isresources) {
			_mTabHost.addTab(_mTabHost
					.newTabSpec(
							getActivity().getResources().getString(
									R.string.epub_toc_tab_resource))
					.setIndicator(
							getActivity().getResources().getString(
									R.string.epub_toc_tab_resource),
							_unSelectedDrawable)
					.setContent(new TOCBaseFragment.TabContentFactory()));
		}

		if (isbookmark) {
			_mTabHost.addTab(_mTabHost
					.newTabSpec(
							getActivity().getResources().getString(
									R.string.epub_ugc_tab_bookmark))
					.setIndicator(
							getActivity().getResources().getString(
									R.string.epub_ugc_tab_bookmark),
							_unSelectedDrawable)
					.setContent(new TOCBaseFragment.TabContentFactory()));
		}

		_mTabHost.getTabWidget().setDividerDrawable(new ColorDrawable(Color.parseColor(UserController.getInstance(getContext())
				.getUserSettings().get_reader_icon_color())));
		// updateTab styles the initial selection, and the listener is registered only afterwards,
		// so adding the tabs above does not reach onTabChanged.
		updateTab();
		_mTabHost.setOnTabChangedListener(this);
	}

	public void updateTab() {
		// Each tab is first reset to the unselected drawable, the toc_dialog_tab_hight height and
		// icon-coloured text; then only the current tab is switched to the selected look.
		for (int i = 0; i < _mTabHost.getTabWidget().getChildCount(); i++) {
			_mTabHost.getTabWidget().getChildAt(i)
					.setBackgroundDrawable(_unSelectedDrawable);
			_mTabHost
					.getTabWidget()
					.getChildAt(i)
					.getLayoutParams()
					.height = (int) getActivity()
					.getResources()
					.getDimension(
							R.dimen.toc_dialog_tab_hight);
			TextView tv = (TextView) _mTabHost.getTabWidget().getChildAt(i)
					.findViewById(android.R.id.title);
			tv.setTypeface(null, Typeface.NORMAL);
			tv.setGravity(Gravity.CENTER);
			tv.setAllCaps(false);
			// setTextAppearance also sets the text colour from the style, so setTextColor has to
			// come after it.
			tv.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
			tv.setTextColor(Color.parseColor(UserController.getInstance(getActivity())
					.getUserSettings().get_reader_icon_color()));
		}
		_mTabHost.getTabWidget().getChildAt(_mTabHost.getCurrentTab())
				.setBackgroundDrawable(_selectedDrawable);
		TextView tv = (TextView) _mTabHost.getCurrentTabView().findViewById(
				android.R.id.title);
		tv.setTypeface(null, Typeface.NORMAL);
		tv.setGravity(Gravity.CENTER);
		tv.setAllCaps(false);
		tv.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
		// White text on the current tab, set after the loop so it overrides the icon colour given
		// to every tab.
		tv.setTextColor(Color.WHITE);
	}

	/**
	 * Repeats updateTab's restyling; the selected tab is taken from getCurrentTab rather than from
	 * tabId.
	 */
	@Override
	public void onTabChanged(String tabId) {
		for (int i = 0; i < _mTabHost.getTabWidget().getChildCount(); i++) {
			_mTabHost.getTabWidget().getChildAt(i)
					.setBackgroundDrawable(_unSelectedDrawable);
			_mTabHost
					.getTabWidget()
					.getChildAt(i)
					.getLayoutParams()
					.height = (int) getActivity()
					.getResources()
					.getDimension(
							R.dimen.toc_dialog_tab_hight);
			TextView tv = (TextView) _mTabHost.getTabWidget().getChildAt(i)
					.findViewById(android.R.id.title);
			tv.setTypeface(null, Typeface.NORMAL);
			tv.setGravity(Gravity.CENTER);
			tv.setAllCaps(false);
			tv.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
			tv.setTextColor(Color.parseColor(UserController.getInstance(getActivity())
					.getUserSettings().get_reader_icon_color()));
		}
		_mTabHost.getTabWidget().getChildAt(_mTabHost.getCurrentTab())
				.setBackgroundDrawable(_selectedDrawable);
		TextView tv = (TextView) _mTabHost.getCurrentTabView().findViewById(
				android.R.id.title);
		tv.setTypeface(null, Typeface.NORMAL);
		tv.setGravity(Gravity.CENTER);
		tv.setAllCaps(false);
		tv.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
		tv.setTextColor(Color.WHITE);
	}

	/**
	 * Fills its bounds with themeColors, then paints white over all but the bottom areaHeight
	 * pixels, leaving a coloured bar along the bottom edge.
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
			Rect bounds = getBounds();
			int width = (bounds.right - bounds.left);
			int height = (bounds.bottom - bounds.top);
			Paint backgroundPaint = new Paint();
			backgroundPaint.setColor(themeColors);
			canvas.drawRect(0.0f, 0.0f, (float) width, (float) height,
					backgroundPaint);

			// White area above a bar of areaHeight in the theme color
			backgroundPaint.setColor(Color.WHITE);
			// For example, height 50 and areaHeight 4 give white from 0 to 46 and a 4-pixel bar
			// from 46 to 50; an areaHeight of 0 leaves the whole area white.
			canvas.drawRect(0.0f, 0.0f, (float) width, (float) (height
					- this.areaHeight), backgroundPaint);
		}

		/**
		 * Alpha and colour filters are ignored, so the drawing stays the same whatever is set,
		 * matching the OPAQUE that getOpacity reports.
		 */
		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

		@Override
		public int getOpacity() {
			return PixelFormat.OPAQUE;
		}

	}

}
