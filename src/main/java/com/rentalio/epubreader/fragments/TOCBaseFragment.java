/*
 * Base dialog fragment for the table-of-contents popup. It uses a no-title custom style and sizes
 * its window in onStart from the page-container dimensions held in GlobalDataHolder. It dismisses
 * itself on any configuration change and closes on an outside touch. ColorBarDrawable paints a
 * two-colour bar. TabContentFactory maps a tab's title string to the TOC, resource or bookmark
 * view built by UIFactory. Subclasses supply the tab UI through initialiseTabHost.
 */
package com.rentalio.epubreader.fragments;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.View;
import android.widget.TabHost;

import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.uigenerator.UIFactory;
import com.rentalio.kitaboocloud.controller.UserController;

public abstract class TOCBaseFragment extends DialogFragment implements TabHost.OnTabChangeListener{
	
	protected Drawable _selectedDrawable;
	protected Drawable _unSelectedDrawable;
	
	public TOCBaseFragment() {
		// Set in the constructor so the style applies before the dialog is created.
		setStyle(STYLE_NO_TITLE, R.style.CustomDialogFragment);
	}
	
	@Override
	public void onTabChanged(String tabId) {
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Closes the dialog instead of resizing it for the new orientation.
		dismissAllowingStateLoss();
	}
	/**
	 * Does not call super, so the fragment writes nothing into outState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		// setLayout needs the dialog's window, and getDialog returns null when the fragment is not
		// shown as a dialog.
		if(null!=display && null!= getDialog()){
			setLayout();
		}
	}
	
	private void setLayout(){
		// Landscape makes a square of 3/4 the container height, e.g. height 800 gives 600x600.
		// Portrait gives 2/3 of the width by the full width, e.g. width 900 gives 600 wide and 900
		// tall.
		if(GlobalDataHolder.getInstance().getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE){
			getDialog().getWindow().setLayout(GlobalDataHolder.getInstance().getPagesContainerHeight()*3/4, GlobalDataHolder.getInstance().getPagesContainerHeight()*3/4);
		}else{
			getDialog().getWindow().setLayout(GlobalDataHolder.getInstance().getPagesContainerWidth()*2/3, GlobalDataHolder.getInstance().getPagesContainerWidth());
		}
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(null !=getDialog()){
			getDialog().setCanceledOnTouchOutside(true);
		}
	}
	
	/**
	 * Fills its bounds with themeColors, then repaints all but the bottom areaHeight pixels in the
	 * user's icon colour. For example, height 50 with areaHeight 4 leaves a 4-pixel strip of
	 * themeColors at the bottom.
	 */
	public class ColorBarDrawable extends Drawable { 
		
		private int themeColors;
		private int areaHeight;

		public ColorBarDrawable(int color, int areaHeight) {
			this.themeColors = color;
			this.areaHeight = areaHeight; 
		}

		@Override
		public void draw(Canvas canvas) {
			Rect r = getBounds();
			int width = r.right - r.left;
			int height = r.bottom - r.top; 
			Paint paint = new Paint();
			paint.setColor(themeColors);
			// Coordinates start at 0,0 instead of the bounds' left and top, so the drawable
			// assumes its bounds begin at the canvas origin.
			canvas.drawRect(0, 0, width, height, paint);
			// Reads the colour from the enclosing fragment's context on every draw;
			// Color.parseColor throws IllegalArgumentException for an unparseable string.
			paint.setColor(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().get_reader_icon_color()));
			canvas.drawRect(0, 0, width, height - areaHeight, paint);
		}

		@Override
		public void setAlpha(int alpha) {

		}

		@Override
		public void setColorFilter(ColorFilter cf) {

		}

		@Override
		public int getOpacity() {
			// Reported opaque in all cases, since setAlpha and setColorFilter ignore their input.
			return PixelFormat.OPAQUE;
		}
	}
	
	abstract public void initialiseTabHost(View tabview);
	
	/**
	 * The tag is compared with localized resource strings. Both the bottom-bar TOC title and the
	 * contents title give the TOC view, and an unmatched tag gives an empty View.
	 */
	class TabContentFactory implements TabHost.TabContentFactory {
		@Override
		public View createTabContent(String tag) {
			if (tag.equals(getActivity().getResources().getString(R.string.epub_bottombar_toc)) || tag.equals(getActivity().getResources().getString(R.string.epub_toc_tab_contents))) {
				return UIFactory.getTOCView(getActivity());
			} else if (tag.equals(getActivity().getResources().getString(R.string.epub_toc_tab_resource))) 
				return UIFactory.getTORView(getActivity());
			else if (tag.equals(getActivity().getResources()
					.getString(R.string.epub_ugc_tab_bookmark)))
				return UIFactory.getBookMarkView(getActivity());
			else {
				return new View(getActivity());
			}
		}

	}
}
