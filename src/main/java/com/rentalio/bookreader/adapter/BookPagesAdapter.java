/*
 * Supplies a book's pages to a ViewPager as spreads, where each spread is an array of one or two
 * page records. populateDBPages loads the page records from the database once and stores them in
 * the shared book data. It then calls repopulateColl, which groups them into spreads by
 * orientation, book type and player settings and rebuilds the chapter/thumbnail list, and
 * notifyAllDependencies publishes the spreads and refreshes the pager. instantiateItem and
 * destroyItem build and tear down one ZoomablePage per spread and register it with, or remove it
 * from, GlobalDataManager's page listeners. onPageSelected turns a position back into a current
 * page ID. destroy nulls the spreads, after which every method that reads them except getCount
 * would throw.
 */
package com.rentalio.bookreader.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.rentalio.bookreader.listener.PlayerStateChangedListener;
import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.bookreader.renderer.PDFPageView;
import com.rentalio.bookreader.views.ControlledViewPager;
import com.rentalio.bookreader.views.ZoomablePage;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.ThumbnailVO;
import com.rentalio.database.datamodel.UserPageVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.enums.KitabooPlayerType;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IDestroyable;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;

public class BookPagesAdapter extends PagerAdapter implements
		ViewPager.OnPageChangeListener, IDestroyable {
	private Context _context;
	/**
	 * One spread per pager position; arrays hold one or two pages, and a page with ID 0 is the
	 * placeholder that fills an empty half.
	 */
	private ArrayList<UserPageVO[]> _coll;
	/**
	 * Flat page list in database order, loaded only while empty and then reused by every
	 * regrouping.
	 */
	private ArrayList<UserPageVO> _allPages;
	/**
	 * Page ID, not pager position, of the current page; getPositionFromID converts it.
	 */
	private int _currPageID;
	/**
	 * Page ID chosen at the last selection, or -1 before any; onPageSelected uses it to stay on
	 * the same page when it is still in the newly selected spread.
	 */
	private int mPreviousPageID;
	private ControlledViewPager _mViewPager;
	/**
	 * Orientation the spreads were last built for; its initial 0 matches neither
	 * ORIENTATION_PORTRAIT nor ORIENTATION_LANDSCAPE, so the first repopulateColl always builds.
	 */
	private int PAGE_COLL_ORIANTATION;
	/**
	 * Positions that currently have a created view, added in instantiateItem and removed in
	 * destroyItem.
	 */
	private ArrayList<Integer> mRenderPageNumber;
	/**
	 * Position whose page is created with the launch flag set; defaults to 0 until
	 * setLaunchPageNum is called.
	 */
	private int _launchPageNum;

	public BookPagesAdapter(Context context, ControlledViewPager _mViewPager) {
		super();
		this._context = context;
		this._mViewPager = _mViewPager;
		this._currPageID = 1;
		this.mPreviousPageID = -1;
		this._coll = new ArrayList<UserPageVO[]>();
		this._allPages = new ArrayList<UserPageVO>();
		this.mRenderPageNumber = new ArrayList<Integer>();
	}

	@Override
	public int getCount() {
		return (_coll != null ? _coll.size() : 0);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so identity is the match.
		return (view == object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object page) {
		// The page object must be the ZoomablePage built in instantiateItem, since it is cast both
		// to a listener and to a ViewGroup.
		GlobalDataManager
				.getInstance()
				.removePageStateChangedListener(
						(PlayerStateChangedListener) page);
		container.removeView((View) page);

		// Expects the page's first child to be a ViewGroup; each PDFPageView found in it releases
		// its resources, and any failure is only logged in debug builds, followed by a GC request.
		View v = ((ViewGroup) page).getChildAt(0);
		ViewGroup mParentView = (ViewGroup) v;
		try {
			for (int i = 0; i < mParentView.getChildCount(); i++) {
				if (mParentView.getChildAt(i).getClass() == PDFPageView.class) {
					PDFPageView tmpView = (PDFPageView) mParentView
							.getChildAt(i);
					if (mRenderPageNumber.contains(position)) {
						// Looks up the index first so that remove(int) removes by index; passing
						// position directly would remove the element at that index instead.
						int getIndex = mRenderPageNumber.indexOf(position);
						mRenderPageNumber.remove(getIndex);
					}
					tmpView.releaseResources();
					tmpView.removeHq();
				}
			}

		} catch (Exception e) {
			if (Constants.IS_DEBUG_ENABLED) {
				e.printStackTrace();
				Log.e("Error in Page Activity", "Error in releasing resources");
			}
			System.gc();
		}
		// Clears the whole subtree once the renderers are released.
		recursivelyDeleteViews((ViewGroup) page);
	}

	public void recursivelyDeleteViews(ViewGroup view) {
		// Children are collected first and removed afterwards, because removing inside the first
		// loop would shift indices and skip views.
		ArrayList<View> viewArr = new ArrayList<View>();
		for (int i = 0; i < view.getChildCount(); i++) {
			try {

				ViewGroup tmpView = (ViewGroup) view.getChildAt(i);
				recursivelyDeleteViews(tmpView);

			} catch (Exception e) {
				// child is not a ViewGroup; nothing to recurse into
			}
			viewArr.add(view.getChildAt(i));
		}
		for (int i = 0; i < viewArr.size(); i++) {
			view.removeView(viewArr.get(i));
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final ZoomablePage parentView = new ZoomablePage(container.getContext());
		// Posts the layout request so it runs after the view has been attached below.
		parentView.post(new Runnable() {
			@Override
			public void run() {
				parentView.requestLayout();

			}
		});
		// Held through a SoftReference; destroyItem performs the matching removal.
		GlobalDataManager.getInstance().addPageStateChangedListener(
				new SoftReference<PlayerStateChangedListener>(parentView));
		// Only the spread at the launch position gets the true flag; every page is created with
		// the container's current orientation.
		if (_launchPageNum == position)
			parentView.createView(container.getContext(), _coll.get(position),
					true, container.getContext().getResources()
							.getConfiguration().orientation);

		else
			parentView.createView(container.getContext(), _coll.get(position),
					false, container.getContext().getResources()
							.getConfiguration().orientation);

		mRenderPageNumber.add(position);
		container.addView(parentView);
		// Tells the controlled pager which view now stands at this position.
		_mViewPager.setObjectForPosition(parentView, position);
		return parentView;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged recreate every live page, which is needed
		// because regrouping changes what each position shows.
		return POSITION_NONE;
	}

	public void populateDBPages(int orientation) {

		if (_allPages.size() <= 0) {
			_allPages = DBController.getInstance(_context).getManager()
					.getAllPages(
							GlobalDataManager.getInstance().getLocalBookData());

		}

		GlobalDataManager.getInstance().getLocalBookData()
				.setAllPageColl(_allPages);

		// Does nothing if the orientation is unchanged, yet the notification below still runs.
		repopulateColl(orientation);

		notifyAllDependencies();
	}

	public void repopulateColl(int mOriantation) {

		if (PAGE_COLL_ORIANTATION != mOriantation) {
			// Placeholder used for the empty left half of the first spread and the empty right
			// half of a trailing one.
			UserPageVO dummyPageVO = new UserPageVO();
			dummyPageVO.setPageID(0);
			PAGE_COLL_ORIANTATION = mOriantation;
			if (_coll != null) {
				_coll.clear();
			}

			int totalPages = _allPages.size();
			// Starts at two pages. Portrait uses one; landscape uses one only when the saved
			// player type is MOBILE on a mobile device. LANDSCAPE_ONE_PAGE and PORTRAIT books then
			// force one, LANDSCAPE_TWO_PAGE repeats the same rule, and other book types keep the
			// earlier result.
			int stepSize = 2;
			if (mOriantation == Configuration.ORIENTATION_PORTRAIT) {
				stepSize = 1;
			} else {
				String strPlayerType = Utils.getSharedPreferenceStringValue(
						_context, "myPrefs",
						Constants.PLAYER_TYPE, "");
				if (strPlayerType.equalsIgnoreCase(KitabooPlayerType.MOBILE
						.toString())) {
					if (Utils.IsDeviceTypeMobile(_context)) {
						stepSize = 1;
					}
				}
			}
			if (GlobalDataManager.getInstance().getBookType() == EBookType.LANDSCAPE_ONE_PAGE
					|| GlobalDataManager.getInstance().getBookType() == EBookType.PORTRAIT) {
				stepSize = 1;
			} else if (GlobalDataManager.getInstance().getBookType() == EBookType.LANDSCAPE_TWO_PAGE) {
				stepSize = (mOriantation == Configuration.ORIENTATION_PORTRAIT) ? 1 : 2;
				String strPlayerType = Utils.getSharedPreferenceStringValue(
						_context, "myPrefs",
						Constants.PLAYER_TYPE, "");
				if (strPlayerType.equalsIgnoreCase(KitabooPlayerType.MOBILE
						.toString())) {
					if (Utils.IsDeviceTypeMobile(_context)) {
						stepSize = 1;
					}
				}
			}
			// With two pages per spread and 5 pages: i=0 gives [placeholder,p1], i=2 gives
			// [p2,p3], i=4 gives [p4,p5]; each pair pairs page i-1 with page i, so the first page
			// sits alone on the right.
			for (int i = 0; i < totalPages; i += stepSize) {
				UserPageVO[] coll;
				if (mOriantation == Configuration.ORIENTATION_PORTRAIT
						|| stepSize == 1) {
					coll = new UserPageVO[] { _allPages.get(i) };
				} else {
					String strPlayerType = Utils
							.getSharedPreferenceStringValue(_context,
									"myPrefs",
									Constants.PLAYER_TYPE, "");
					if (strPlayerType.equalsIgnoreCase(KitabooPlayerType.MOBILE
							.toString())) {
						if (Utils.IsDeviceTypeMobile(_context)) {
							coll = new UserPageVO[] { _allPages.get(i) };
						} else {
							if (i == 0) {
								UserPageVO info = _allPages.get(i);
								coll = new UserPageVO[2];
								coll[1] = info;
								coll[0] = dummyPageVO;
							} else {
								UserPageVO info = _allPages.get(i - 1);
								UserPageVO info1 = _allPages.get(i);
								coll = new UserPageVO[2];
								coll[0] = info;
								coll[1] = info1;
							}
						}

					} else {
						if (i == 0) {
							UserPageVO info = _allPages.get(i);
							coll = new UserPageVO[2];
							coll[1] = info;
							coll[0] = dummyPageVO;
						} else {
							UserPageVO info = _allPages.get(i - 1);
							UserPageVO info1 = _allPages.get(i);
							coll = new UserPageVO[2];
							coll[0] = info;
							coll[1] = info1;
						}
					}

				}
				_coll.add(coll);
			}
			// An even page count leaves the last page unpaired: with 4 pages the loop ends at
			// [p2,p3], and this adds [p4,placeholder].
			if (totalPages % stepSize == 0 && stepSize != 1) {
				UserPageVO[] coll = new UserPageVO[2];
				if (totalPages > 0) {
					UserPageVO info = _allPages.get(totalPages - 1);
					coll[0] = info;
					coll[1] = dummyPageVO;

					_coll.add(coll);
				}
			}
			// Thumbnails are rebuilt whenever the spreads are rebuilt.
			populateThumbnailCollection(_coll);
		}
	}

	/**
	 * Builds a flat list mixing chapter headers (isChapter true) with page entries from a working
	 * copy of the spreads. A two-page first spread is cut to its right page and a trailing
	 * placeholder is cut off. Example: [ph,p1 ch1],[p2 ch1,p3 ch2],[p4 ch2,ph] gives header ch1,
	 * p1, p2, header ch2, p3, p4. An empty collection stores an empty list.
	 */
	private void populateThumbnailCollection(ArrayList<UserPageVO[]> coll) {
		ArrayList<UserPageVO[]> collOfPages = new ArrayList<UserPageVO[]>();
		ArrayList<ThumbnailVO> thumbColl = new ArrayList<ThumbnailVO>();
		if (coll != null && coll.size() > 0) {
			collOfPages.clear();
			collOfPages.addAll(coll);
			ThumbnailVO thumbVO;

			if (collOfPages.get(0).length == 2) {
				UserPageVO[] item = Arrays.copyOfRange(collOfPages.get(0), 1,
						collOfPages.get(0).length);
				collOfPages.remove(0);
				collOfPages.add(0, item);
			}
			// A trailing placeholder on the last spread is dropped from the working copy as well.
			int lastIdx = collOfPages.size() - 1;
			if (collOfPages.get(lastIdx).length == 2
					&& collOfPages.get(lastIdx)[1].getPageID() == 0) {
				collOfPages.set(lastIdx,
						Arrays.copyOfRange(collOfPages.get(lastIdx), 0, 1));
			}

			thumbVO = new ThumbnailVO();
			// The first header takes its chapter from the last page of the first spread, which is
			// the real page after trimming.
			thumbVO.setChapterName(collOfPages.get(0)[collOfPages.get(0).length - 1]
					.getChapterName());
			thumbVO.setChapterNumber(collOfPages.get(0)[collOfPages.get(0).length - 1]
					.getChapterID());
			thumbVO.setIsChapter(true);
			thumbColl.add(thumbVO);

			for (int i = 0; i < collOfPages.size(); i++) {
				UserPageVO[] items = collOfPages.get(i);

				compareInSelf(thumbColl, items);
				compareWiththeNextItem(collOfPages, thumbColl, i, items);
			}
		}
		GlobalDataManager.getInstance().getLocalBookData()
				.setThumbnailColl(thumbColl);
	}

	/**
	 * Adds a header for the next spread's chapter when its first page's chapter ID differs from
	 * this spread's last page; the last spread has no successor.
	 */
	private void compareWiththeNextItem(ArrayList<UserPageVO[]> coll,
			ArrayList<ThumbnailVO> thumbColl, int i, UserPageVO[] items) {
		ThumbnailVO thumbChapter;
		if (i < coll.size() - 1) {
			if (items[items.length - 1].getChapterID() != coll.get(i + 1)[0]
					.getChapterID()) {
				thumbChapter = new ThumbnailVO();
				thumbChapter.setChapterName(coll.get(i + 1)[0].getChapterName());
				thumbChapter.setChapterNumber(coll.get(i + 1)[0]
						.getChapterID());
				thumbChapter.setIsChapter(true);
				thumbColl.add(thumbChapter);
			}
		}
	}

	/**
	 * A single page, or two pages in the same chapter, becomes one entry. Two pages from different
	 * chapters split into left page, header for the right page's chapter, then right page.
	 */
	private void compareInSelf(ArrayList<ThumbnailVO> thumbColl,
			UserPageVO[] items) {
		ThumbnailVO thumbVO;
		ThumbnailVO thumbChapter;
		ThumbnailVO thumbVoRight;
		ThumbnailVO thumbVoLeft;
		if (items.length > 1) {
			if (items[0].getChapterID() == items[items.length - 1]
					.getChapterID()) {
				thumbVO = new ThumbnailVO();
				thumbVO.setPageColl(items);
				thumbVO.setChapterName(items[items.length - 1].getChapterName());
				thumbVO.setChapterNumber(items[items.length - 1]
						.getChapterID());
				thumbVO.setIsChapter(false);
				thumbColl.add(thumbVO);
			} else {

				thumbVoLeft = new ThumbnailVO();
				UserPageVO[] leftPage = { items[0] };
				thumbVoLeft.setPageColl(leftPage);
				thumbVoLeft.setChapterName(items[0].getChapterName());
				thumbVoLeft.setChapterNumber(items[0].getChapterID());
				thumbVoLeft.setIsChapter(false);
				thumbColl.add(thumbVoLeft);

				thumbChapter = new ThumbnailVO();
				thumbChapter.setChapterName(items[items.length - 1]
						.getChapterName());
				thumbChapter.setChapterNumber(items[items.length - 1]
						.getChapterID());
				thumbChapter.setIsChapter(true);
				thumbColl.add(thumbChapter);

				thumbVoRight = new ThumbnailVO();
				UserPageVO[] rightPage = { items[items.length - 1] };
				thumbVoRight.setPageColl(rightPage);
				thumbVoRight.setChapterName(items[items.length - 1]
						.getChapterName());
				thumbVoRight.setChapterNumber(items[items.length - 1]
						.getChapterID());
				thumbVoRight.setIsChapter(false);
				thumbColl.add(thumbVoRight);
			}

		} else {
			thumbVO = new ThumbnailVO();
			thumbVO.setPageColl(items);
			thumbVO.setChapterName(items[items.length - 1].getChapterName());
			thumbVO.setChapterNumber(items[items.length - 1].getChapterID());
			thumbVO.setIsChapter(false);
			thumbColl.add(thumbVO);
		}
	}

	/**
	 * Publishes the spreads to the shared book data before refreshing, so listeners reading it see
	 * the new grouping.
	 */
	public void notifyAllDependencies() {
		GlobalDataManager.getInstance().getLocalBookData()
				.setPageViewerPageColl(_coll);
		this.notifyDataSetChanged();
	}

	public UserPageVO[] getCurrentPage() {
		return getCurrentPageByID(_currPageID);
	}

	public UserPageVO[] getCurrentPageByID(int id) {
		// An unknown ID yields position 0, so this returns the first spread rather than failing.
		return _coll.get(getPositionFromID(id));
	}

	public int getCurrPageNo() {
		return getPositionFromID(_currPageID);
	}

	/**
	 * Scans every spread in order and returns the first that contains the ID, or 0 when none does.
	 */
	public int getPositionFromID(int pageID) {
		int index = 0;

		int limit = _coll.size();
		for (int i = 0; i < limit; i++) {
			boolean breaking = false;

			int length = _coll.get(i).length;
			for (int j = 0; j < length; j++) {

				try {
					if (pageID == _coll.get(i)[j].getPageID()) {
						index = i;
						breaking = true;
						break;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			if (breaking) {
				return index;
			}
		}

		return index;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Only a user drag sets these flags; settling and idle states leave them as they are.
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			GlobalDataManager.getInstance().setAutoFling(true);
			GlobalDataManager.getInstance().setHistoryNavigationRecordRequired(
					true);
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		Log.e("Current Page scrolling", " " + position);
	}

	public int getCurrentPageID() {
		return _currPageID;
	}

	@Override
	public void onPageSelected(int position) {

		// Selections are ignored while GlobalDataManager reports a configuration change.
		if (!GlobalDataManager.getInstance().isConfigChanges()) {
			Log.e("Current onPageSelected", " " + position);
			// On a two-page first spread the left half is the placeholder, so the right page is
			// current. Elsewhere the previous page is kept if it is in this spread, otherwise the
			// left page: moving from [p2,p3] with p3 current to [p4,p5] gives p4.
			if (position == 0 && _coll.get(position).length > 1) {
				_currPageID = _coll.get(position)[1].getPageID();

			} else {
				boolean isPageFound = false;
				for (UserPageVO userPage : _coll.get(position)) {

					if (userPage.getPageID() == mPreviousPageID) {
						_currPageID = mPreviousPageID;
						isPageFound = true;
						break;
					}
				}
				if (!isPageFound)
					_currPageID = _coll.get(position)[0].getPageID();
			}

			GlobalDataManager
					.getInstance()
					.getLocalBookData()
					.setCurrentPageByPageID(
							_currPageID,
							false,
							5);
			// Once the selected spread is shown, the reader reads its links (media overlay, activities).
			_mViewPager.post(new Runnable() {
				@Override
				public void run() {
					// Checked again because the posted task runs later, when the book data may no
					// longer be set.
					if (GlobalDataManager.getInstance().getLocalBookData() != null) {
						GlobalDataManager.getInstance().getLocalBookData().notifyPageLoadListener();
					}
				}
			});

			GlobalDataManager.getInstance().setZoomActivate(false);
			// Remembered so that reselecting a spread containing this page keeps it current.
			mPreviousPageID = _currPageID;

		}
	}

	@Override
	public void destroy() {
		if (_coll != null) {
			_coll.clear();
		}
		_coll = null;
		if (_allPages != null) {
			_allPages.clear();
		}
		_mViewPager = null;
		_allPages = null;

	}

	/**
	 * Takes effect only for pages instantiated after this call.
	 */
	public void setLaunchPageNum(int launchPageNum) {
		this._launchPageNum = launchPageNum;
	}
}
