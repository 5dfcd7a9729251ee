/*
 * A dialog with no title whose tab contents TabContentFactory builds from each tab's title. The
 * tabs are a numbered chapter list, the signed-in user's bookmarks, and the book's resources.
 * Resources show as a flat list on mobile and grouped by chapter otherwise. getChapters derives
 * the chapters from the book's page list. Every entry tap ends in goToPage, which turns the book's
 * page and dismisses the dialog. onStart sizes the window from the pages container, and a
 * configuration change dismisses the dialog instead of resizing it.
 */
package com.rentalio.bookreader.views.toc;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.rentalio.bookreader.R;
import com.rentalio.bookreader.datamodel.LocalBookVO;
import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.bookreader.views.toc.tor.ResourcesEnterpriseViewAdapter;
import com.rentalio.bookreader.views.toc.tor.ResourcesMobileViewAdapter;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.BookMarkVO;
import com.rentalio.database.datamodel.TableOfResourceVo;
import com.rentalio.database.datamodel.UserChapterVO;
import com.rentalio.database.datamodel.UserPageVO;
import com.rentalio.kitaboocloud.controller.UserController;

import java.util.ArrayList;

/**
 * Dialog base of the reader's table of contents: the tab contents (chapters, bookmarks, resources by chapter);
 * tapping an entry turns to its page and closes the dialog. Subclasses build their tabs in initialiseTabHost.
 */
public abstract class TOCBaseFragment extends DialogFragment implements TabHost.OnTabChangeListener {

	protected Drawable _selectedDrawable;
	protected Drawable _unSelectedDrawable;

	public TOCBaseFragment() {
		// STYLE_NO_TITLE with theme 0 keeps the default dialog theme.
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public void onTabChanged(String tabId) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The size is computed in onStart only.
		dismissAllowingStateLoss();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (getDialog() != null) {
			GlobalDataManager data = GlobalDataManager.getInstance();
			if (data.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
				// Landscape gets a square three quarters of the container height on each side, so
				// 800 high gives 600 x 600. Portrait gets two thirds of the width across and the
				// full width down, so 900 wide gives 600 x 900.
				getDialog().getWindow().setLayout(data.getPagesContainerHeight() * 3 / 4, data.getPagesContainerHeight() * 3 / 4);
			} else {
				getDialog().getWindow().setLayout(data.getPagesContainerWidth() * 2 / 3, data.getPagesContainerWidth());
			}
			getDialog().setCanceledOnTouchOutside(true);
		}
	}

	abstract public void initialiseTabHost(View tabview);

	/** The chapters of the book in page order, each with its first page and the given resources on its pages. */
	static ArrayList<UserChapterVO> getChapters(LocalBookVO book, ArrayList<TableOfResourceVo> resources) {
		// A new chapter starts at the first page and whenever a page's chapter ID differs from the
		// previous page's. A chapter whose pages are split by another chapter's pages therefore
		// appears twice. For example, chapter IDs 5, 5, 7 give positions 1 and 2, each taking the
		// ID of its first page. Positions count from 1.
		ArrayList<UserChapterVO> chapters = new ArrayList<UserChapterVO>();
		UserChapterVO chapter = null;
		int chapterID = 0;
		for (UserPageVO page : book.getAllPageColl()) {
			// The null check starts the first chapter even when the first page's chapter ID equals
			// the starting value of 0.
			if (chapter == null || page.getChapterID() != chapterID) {
				chapterID = page.getChapterID();
				chapter = new UserChapterVO();
				chapter.setPostion(chapters.size() + 1);
				chapter.setChapterName(page.getChapterName());
				chapter.setPageID(page.getPageID());
				chapters.add(chapter);
			}
			for (TableOfResourceVo resource : resources) {
				// Resources are matched by folio, so each one joins the chapter of every page with
				// that folio. An empty resource list adds nothing.
				if (resource.getFolioNo().equals(page.getFolioID())) {
					chapter.getResourcelist().add(resource);
				}
			}
		}
		return chapters;
	}

	private void goToPage(int pageID) {
		GlobalDataManager.getInstance().getLocalBookData().setCurrentPageByPageID(pageID, true, 10);
		// dismissAllowingStateLoss lets the dialog close even after the activity has saved its
		// state.
		dismissAllowingStateLoss();
	}

	private void goToFolio(String folioID) {
		// The folio is turned into a page ID through its display number.
		goToPage(GlobalDataManager.getInstance().getLocalBookData().getCurrPageIDByDisplayNum(folioID));
	}

	private View getListView(ArrayList<String> rows, AdapterView.OnItemClickListener listener) {
		// An empty row list shows the no-data message instead of an empty list.
		if (rows.isEmpty()) {
			return getEmptyView();
		}
		ListView list = new ListView(getActivity());
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
		list.setOnItemClickListener(listener);
		return list;
	}

	private View getEmptyView() {
		TextView message = new TextView(getActivity());
		message.setText(R.string.alert_no_data);
		message.setPadding(24, 24, 24, 24);
		return message;
	}

	private View getContentsView() {
		// No resources are passed in, so every chapter's resource list stays empty.
		final ArrayList<UserChapterVO> chapters = getChapters(GlobalDataManager.getInstance().getLocalBookData(), new ArrayList<TableOfResourceVo>());
		ArrayList<String> rows = new ArrayList<String>();
		for (UserChapterVO chapter : chapters) {
			rows.add(chapter.getPostion() + ". " + chapter.getChapterName());
		}
		// Rows are built in chapter order, so a row position is also the chapter index.
		return getListView(rows, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				goToPage(chapters.get(position).getPageID());
			}
		});
	}

	private View getBookMarkView() {
		LocalBookVO book = GlobalDataManager.getInstance().getLocalBookData();
		final ArrayList<BookMarkVO> bookMarks = DBController.getInstance(getActivity()).getManager()
				.getBookMarks(UserController.getInstance(getActivity()).getUserVO().getUserID(), book.getBookID());
		ArrayList<String> rows = new ArrayList<String>();
		for (BookMarkVO bookMark : bookMarks) {
			// Each bookmark is shown by its folio but opened by its page ID.
			rows.add(getResources().getString(R.string.reader_page) + " " + bookMark.getFolioID());
		}
		return getListView(rows, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				goToPage(bookMarks.get(position).getPageID());
			}
		});
	}

	private View getResourcesView() {
		LocalBookVO book = GlobalDataManager.getInstance().getLocalBookData();
		final ArrayList<TableOfResourceVo> resources = DBController.getInstance(getActivity()).getManager()
				.getTableOfResources(book.isTeacherExclusive());
		if (resources.isEmpty()) {
			return getEmptyView();
		}
		// The mobile subclass gets one flat list in the order the database returns.
		if (this instanceof TOCMobileFragment) {
			ListView list = new ListView(getActivity());
			ResourcesMobileViewAdapter adapter = new ResourcesMobileViewAdapter(getActivity());
			adapter.setData(resources);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					goToFolio(resources.get(position).getFolioNo());
				}
			});
			return list;
		}
		// The adapter shows the chapters from entry 1 on: entry 0 stands for the book.
		final ArrayList<UserChapterVO> chapters = new ArrayList<UserChapterVO>();
		chapters.add(new UserChapterVO());
		// Chapters without resources are dropped, so group positions need not match chapter
		// numbers.
		for (UserChapterVO chapter : getChapters(book, resources)) {
			if (!chapter.getResourcelist().isEmpty()) {
				chapters.add(chapter);
			}
		}
		ExpandableListView list = new ExpandableListView(getActivity());
		ResourcesEnterpriseViewAdapter adapter = new ResourcesEnterpriseViewAdapter(getActivity());
		adapter.setData(chapters);
		list.setAdapter(adapter);
		list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Groups are offset by one because entry 0 stands for the book, so group 0 reads
				// chapters entry 1. Returning true marks the click as handled.
				goToFolio(chapters.get(groupPosition + 1).getResourcelist().get(childPosition).getFolioNo());
				return true;
			}
		});
		return list;
	}

	class TabContentFactory implements TabHost.TabContentFactory {
		@Override
		public View createTabContent(String tag) {
			// Tags are the tabs' titles.
			if (tag.equals(getResources().getString(R.string.toc_tab_contents))) {
				return getContentsView();
			} else if (tag.equals(getResources().getString(R.string.ugc_tab_bookmark))) {
				return getBookMarkView();
			} else if (tag.equals(getResources().getString(R.string.toc_tab_resource))) {
				return getResourcesView();
			}
			// Any other tag gets an empty view.
			return new View(getActivity());
		}
	}
}
