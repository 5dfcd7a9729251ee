/*
 * Phone version of the TOC dialog, showing its tabs as ViewPager pages under a SlidingTabLayout
 * strip. onCreateView inflates the layout and calls initialiseTabHost. That method finds the pager
 * and tab strip, colours them from the user settings, then calls setUpTabHost. setUpTabHost picks
 * the tab list from boolean resources and installs an adapter. The adapter builds each page
 * through the base TabContentFactory, using the tab's title as the tag.
 */
package com.rentalio.epubreader.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.Util;
import com.rentalio.epubreader.customview.SlidingTabLayout;
import com.rentalio.kitaboocloud.controller.UserController;

public class TOCMobileFragment extends TOCBaseFragment {
	
	private ViewPager _rootFrame;
	private int [] _tabColl;
	
	/**
	 * Only "data" goes into the arguments; arrowView is not stored.
	 */
	public static TOCMobileFragment newInstance(String data, View arrowView) {
		TOCMobileFragment  fragmentFirst = new TOCMobileFragment();
	    Bundle args = new Bundle();
	    args.putString("data", data);
	    fragmentFirst.setArguments(args);
	    return fragmentFirst;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Delegates to the base class, which dismisses the dialog.
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View view = inflater.inflate(R.layout.mobile_toc_fragment, container, false);
		initialiseTabHost(view);
		return view;
	}

	private SlidingTabLayout _slidingLayout;
	
	@Override
	public void initialiseTabHost(View parentView) {
		_rootFrame = (ViewPager) parentView.findViewById(R.id.viewpager);
        _rootFrame.setOnPageChangeListener(new PageChangeListener());
        // Both drawables are built with the same arguments, so selected and unselected tabs look
        // alike.
        _selectedDrawable = Util.getRectAngleDrawable(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().get_reader_tab_color()), new float[]{0,0,0,0,0,0,0,0}, 2,Color.parseColor(UserController.getInstance(getContext()).getUserSettings().get_reader_tab_color()));
		_unSelectedDrawable= Util.getRectAngleDrawable(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().get_reader_tab_color()), new float[]{0,0,0,0,0,0,0,0}, 2,Color.parseColor(UserController.getInstance(getContext()).getUserSettings().get_reader_tab_color()));
		
		// Must be found before setUpTabHost, which attaches the pager to it.
		_slidingLayout = (SlidingTabLayout) parentView.findViewById(R.id.sliding_tab);
		
	   	ColorDrawable header_background = new ColorDrawable(Color.WHITE);
	   	_slidingLayout.setBackgroundDrawable(header_background);
	   	_slidingLayout.setTextColor(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().get_reader_tab_color()));
	
	    // The indicator always uses the user's tab colour, and 0 as a colour int is fully
	    // transparent, so no dividers are drawn.
	    _slidingLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			
			@Override
			public int getIndicatorColor(int position) {
				return Color.parseColor(UserController.getInstance(getContext()).getUserSettings().get_reader_tab_color());
			}
			
			@Override
			public int getDividerColor(int position) {
					return 0;
			}
		});
        // Runs last because it needs both _rootFrame and _slidingLayout assigned above.
        setUpTabHost();
	}
	
	/**
	 * The resource tab appears only when bookmarks are also enabled, e.g. show_resource true and
	 * show_bookmark false gives just the contents tab.
	 */
	private void createTabColl() {
		boolean isbookmark = getResources().getBoolean(R.bool.show_bookmark);
		boolean isresources = getResources().getBoolean(R.bool.show_resource);
		if (isresources && isbookmark) {
			_tabColl = new int[3];
			_tabColl[0] = R.string.epub_toc_tab_contents;
			_tabColl[1] = R.string.epub_toc_tab_resource;
			_tabColl[2] = R.string.epub_ugc_tab_bookmark;
		} else if (isbookmark) {
			_tabColl = new int[2];
			_tabColl[0] = R.string.epub_toc_tab_contents;
			_tabColl[1] = R.string.epub_ugc_tab_bookmark;
		} else {
			_tabColl = new int[1];
			_tabColl[0] = R.string.epub_toc_tab_contents;
		}
	}

	/**
	 * Two fixed lines keep every label the same height whether its text wraps or not.
	 */
	private TextView createTab(int tag, int textColor) {
		TextView tv = new TextView(getActivity());
		tv.setTextAppearance(getActivity(),
				android.R.style.Widget_ActionBar_TabText);
		tv.setText(tag);
		tv.setTextColor(textColor);
		tv.setGravity(Gravity.CENTER);
		tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		tv.setMaxLines(2);
		tv.setMinLines(2);
		return tv;
	}
	
	
	public void setUpTabHost() {
		createTabColl();
    	for (int i = 0; i < _tabColl.length; i++) {
    		addTabWithID(_tabColl[i]);
    	}
      	// The order of _tabColl fixes both the page order and the titles shown in the tab strip.
      	_rootFrame.setAdapter(new TOCViewPagerAdapter(getActivity(), _tabColl));
        _slidingLayout.setViewPager(_rootFrame);
	}
	
	public class TOCViewPagerAdapter extends PagerAdapter {
		Context _context;
		
		private int[] _content;

		public TOCViewPagerAdapter(Context context, int[] layouts) {
			_context = context;
			_content = layouts;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are resolved from the stored string resource ids.
			return _context.getResources().getString(_content[position]);
			}

		@Override
		public int getCount() {
			return _content.length;
		}


		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is the view returned by instantiateItem, so identity comparison is
			// enough.
			return arg0 == arg1;
		}

		
		@Override
		public void destroyItem(View collection, int position, Object object) {
			ViewGroup collectionView = (ViewGroup) collection;
			collectionView.removeView((View) object);
		}

		@Override
		public View instantiateItem(View collection, int position) {
			// Passes the localized title as the tag, which TabContentFactory matches against the
			// same resources to choose the TOC, resource or bookmark view.
			View tabView = (View) new TabContentFactory().createTabContent(getResources().getString(_content[position]));
			// Page background comes from the user's footer colour; Color.parseColor throws if that
			// string is malformed.
			tabView.setBackgroundColor(Color.parseColor(UserController.getInstance(getActivity()).getUserSettings().getReaderFooter()));
			((ViewPager) collection).addView(tabView);
			return tabView;
		}

	}

	private void addTabWithID(int id) {}
	
	/**
	 * Adds no behaviour beyond the superclass.
	 */
	public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	
		@Override
		public void onPageSelected(int position) {
			super.onPageSelected(position);
		}

	}
	
	/**
	 * No-op, matching the base class.
	 */
	@Override
	public void onTabChanged(String tabId) {
	}
	

}
