/*
 * Callback contract through which a book renderer reports to its host: book and page loading
 * progress and failures, page changes and scrolling, text selection, taps, and user markup such as
 * highlights, notes, bookmarks and pen strokes. It only declares methods, so the order in which
 * they fire is set by whatever renderer calls them. All but one return nothing; getPageNo is the
 * single query, mapping a page id to a number.
 */
package com.rentalio.commons.renderClient;

import android.graphics.Rect;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;

import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.views.DragRectView;

import java.util.ArrayList;

public interface OnPlayerEventsListener {

	public void onReaderAttached();

	public void onBookLoaded(IBook book);

	public void setFixedePubViewScale(int currentPage, int zoomLevel);

	public void isReflowPrintIconEnable(IPage[] pages);

	public void onPageChanged(int currentPage, IPage[] pages);

	public void onPageLoadingStart(IPage page);

	/**
	 * Receives the settings panel's two switches and font-size seek bar as widgets, so an
	 * implementation can configure them directly.
	 */
	public void settingPanelComponentHandling(SwitchCompat mVerticalScolingSwitch, SwitchCompat mPageTurnSwitch, SeekBar fontSizeSeekBar);

	public void navigatePageReview(String cfi);

	public void onPageLoadingCompleted(IPage page);

	public void onPageTextSelected(Rect selectionBound, String text);

	public void onTapofBookRenderer();

	public void onPageLoadingFailed(Exception e);

	public void onBookLoadingFailed(Exception e);

	public void onPageScrolling();

	public void onImageTablePopupEvent(Boolean isInfoShow);

	public void searchStringNotFound();

	public void onPageScrollPercentage(int percentage);

	public void onPageScrollVirtualPageCount(int percentage, int currentScrollPage, int baseVirtualPageCount, int currentVirtualPageCount);

	public void onAudioSyncTap(String htmlCfi);

	public void onStickynoteLongpress(View mEditNote);

	public void onCfidReceived(ArrayList<String> cfiInfo, String pageName);

	/**
	 * Despite the get prefix it returns nothing; the CFI arrives as the argument.
	 */
	public void getFirstCFIOnCurrentPage(String cfi);

	public void onPageFinished(IPage page);

	/**
	 * The only method here with a return value, so an implementation must work out the page number
	 * before returning.
	 */
	public int getPageNo(String pageId);

	public void closeStickyNoteOverLay(float extraMargin, float mYOffset);

	public void updateCurrentPositionOfPageSearchData(int index);

	public void openGroupSelectionNote(ArrayList<LinkVO> linkVOList);

	public void onRectDrawCompleted(DragRectView rect);

	public void onPenDrawCompleted(PentoolVO penValue);

	public void onPenUndoCompleted(PentoolVO penValue);

	public void onPenSelectedForDeletion(PentoolVO penValue);

	public void onBookmarkTap(View bookmarkImage);

	public void onBookmarkSave(BookMarkVO value);

	public void onFixedEpubMarkupClick(LinkVO linkvo);

	public void addNoteForSelectedFib(LinkVO linkVO);

	public void onHighlightTaped(HighlightVO highlight);

	void onHighlightDrawComplete(HighlightVO highlightVO);

	void onNoteClick(HighlightVO highlightVO);

	void saveLastVisitedPage(IPage iPage);

	void addCorrectIncorrectFib(LinkVO linkVO);

	void closeDictionaryView();
}
