/*
 * Shows the table of contents as swipeable pages under a sliding tab strip. initialiseTabHost
 * finds the ViewPager and strip and colors the strip from the user's reader tab color.
 * setUpTabHost then builds an ordered list of title string IDs and gives that same list to the
 * pager adapter, so tab order and page order match. Each page's view comes from TabContentFactory,
 * requested by its resolved title.
 */
package com.rentalio.bookreader.views.toc;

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

import com.rentalio.bookreader.R;
import com.rentalio.bookreader.adapter.ToolsAdapter;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.views.SlidingTabLayout;
import com.rentalio.kitaboocloud.controller.UserController;

public class TOCMobileFragment extends TOCBaseFragment {

	private ViewPager _rootFrame;
	private SlidingTabLayout _slidingLayout;
	
	private int[] _tabColl;
	
	public static TOCMobileFragment newInstance(ToolsAdapter.TOOL toolScreen,View anchor) {
		TOCMobileFragment fragmentFirst = new TOCMobileFragment();

		Bundle args = new Bundle();
		args.putString("data", toolScreen.toString());
		fragmentFirst.setArguments(args);

		return fragmentFirst;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.toctabhost_mobile,
				container, false); 
		initialiseTabHost(view);

		return view;
	}

	@Override
	public void initialiseTabHost(View rootview) {
		_rootFrame = (ViewPager) rootview.findViewById(R.id.viewpager);

		_rootFrame.setOnPageChangeListener(new PageChangeListener());

		// Color.parseColor throws IllegalArgumentException if a stored color setting is not a
		// valid color string.
		_selectedDrawable = Utils.getRectAngleDrawable(
				Color.parseColor(UserController.getInstance(getActivity())
						.getUserSettings().get_reader_tab_color()),
				new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, 2,
				Color.parseColor(UserController.getInstance(getActivity())
						.getUserSettings().get_reader_tab_color()));
		_unSelectedDrawable = Utils.getRectAngleDrawable(Color.WHITE,
				new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, 2,
				Color.parseColor(UserController.getInstance(getActivity())
						.getUserSettings().get_reader_tab_background()));

		_slidingLayout = (SlidingTabLayout) rootview.findViewById(R.id.sliding_tabs);

		ColorDrawable actionbarBackground = new ColorDrawable(Color.WHITE);
		_slidingLayout.setBackgroundDrawable(actionbarBackground);

		_slidingLayout.setTextColor(Color.parseColor(UserController
				.getInstance(getActivity()).getUserSettings()
				.get_reader_tab_color()));
		
		// Both callbacks ignore the position. Every indicator uses the reader tab color, and a
		// divider color of 0 is fully transparent in ARGB.
		_slidingLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

			@Override
			public int getIndicatorColor(int position) {
				return Color.parseColor(UserController
						.getInstance(getActivity()).getUserSettings()
						.get_reader_tab_color());
			}

			@Override
			public int getDividerColor(int position) {
				return 0;
			}
		});
		
		// This is called last because setUpTabHost attaches the pager to _slidingLayout, which
		// must already be found and styled.
		setUpTabHost();
	}

	/**
	 * Fills _tabColl with string IDs in the fixed order contents, bookmarks, resources. Bookmarks
	 * need the user's bookmark setting and the bookmark flag; resources need only their own flag.
	 * For example, bookmarks on and resources off gives {contents, bookmark}, and bookmarks off
	 * with resources on gives {contents, resource}.
	 */
	private void createTabColl() {
		
		boolean isbookmark = getResources().getBoolean(R.bool.show_bookmark_enable);
		boolean isresources = getResources().getBoolean(R.bool.show_resource_enable);
		
		if(UserController.getInstance(getActivity()).getUserSettings()
				.getIsmBookmarkEnable() && isresources && isbookmark){
			
			_tabColl = new int[3];
			_tabColl[0] = R.string.toc_tab_contents;
			_tabColl[1] = R.string.ugc_tab_bookmark;
			_tabColl[2] = R.string.toc_tab_resource;
		
		}else if(UserController.getInstance(getActivity()).getUserSettings()
				.getIsmBookmarkEnable() && isbookmark){
			
			_tabColl = new int[2];
			_tabColl[0] = R.string.toc_tab_contents;
			_tabColl[1] = R.string.ugc_tab_bookmark;
				
		}else if(isresources){
			
			_tabColl = new int[2];
			_tabColl[0] = R.string.toc_tab_contents;
			_tabColl[1] = R.string.toc_tab_resource;
		}else{
			
			_tabColl = new int[1];
			_tabColl[0] = R.string.toc_tab_contents;
		}		
	}

	/**
	 * Builds a full-width centered title with min and max lines both 2. One-line and two-line
	 * titles therefore end up the same height.
	 */
	private TextView createTab(int titleText, int textColor) {
		TextView tv = new TextView(getActivity());
		tv.setTextAppearance(getActivity(),
				android.R.style.Widget_ActionBar_TabText);
		tv.setText(titleText);
		tv.setTextColor(textColor);
		tv.setGravity(Gravity.CENTER);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(lp);
		tv.setMaxLines(2);
		tv.setMinLines(2);
		return tv;
	}

	/**
	 * createTabColl has to run first, and the adapter receives the same array, so page i and its
	 * title share index i.
	 */
	public void setUpTabHost() {
		
		createTabColl();
		for (int i = 0; i < _tabColl.length; i++) {
			addTabWithID(_tabColl[i]);
		}

		_rootFrame
				.setAdapter(new TOCViewPagerAdapter(getActivity(), _tabColl));
		_slidingLayout.setViewPager(_rootFrame);
	}

	private void addTabWithID(int id) {
	}
	
	
	/**
	 * Each page is keyed by its own view: instantiateItem returns the view it adds. For that
	 * reason isViewFromObject compares by identity, and destroyItem removes the key object from
	 * the pager as a view.
	 */
	public class TOCViewPagerAdapter extends PagerAdapter {

		Context _context;
		private int[] _content;

		public TOCViewPagerAdapter(Context context, int[] content) {
			_context = context;
			_content = content;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return _context.getResources().getString(_content[position]);
		}

		@Override
		public int getCount() {
			return _content.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			ViewGroup viewPager = ((ViewGroup) collection);
			viewPager.removeView((View) view);
		}

		@Override
		public View instantiateItem(View collection, int position) {
			TabContentFactory tabFactory = new TOCBaseFragment.TabContentFactory();

			// The page content is requested with the resolved title string, the same text that
			// getPageTitle returns for this position.
			View view = tabFactory.createTabContent(getResources().getString(
					_content[position]));
			view.setBackgroundColor(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().get_reader_default_panel_background()));
			((ViewPager) collection).addView(view);
			return view;
		}
	}
	
	 public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	        @Override
	        public void onPageSelected(int position) {
	            super.onPageSelected(position);
	        }
	    }

	@Override
	public void onTabChanged(String tabId) {
	}
}
