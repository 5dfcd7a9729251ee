/* Stand-in (see PullToRefreshBase): the calls the chapter's page script makes to its host. */
package com.handmark.pulltorefresh.library.extras;

public interface EpubPageEvent {
    void highlightTaped(String text, String startIdValue, String endIdValue, int left, int top);

    void noteTaped(String startIdValue, String endIdValue);

    void selectionRect(String text, float left, float top, float right, float bottom, float width, float height);

    void selectionRange(String rangeObj);

    void selectionRangeForNote(String rangeObj, String highlightedtxt);

    void highlightedText(String highlightText);

    void textHighlighted(String text);

    void highlightTextForNote(String highlightText);

    void highlightedTextForNote(String highlightText);

    void noteloaded();

    void selectionText(String serachtext);

    void onPageLoaded();

    void onLinkClick(boolean value, String url);

    void WebVisibility();

    void loadlastVisitedPage(String pageno);

    void scaleValueForFixedLayout(String scaleValue);

    void onSearchedText(String data);

    void onSelectedText(String text);

    void onScrollinHorizontalForToc(String data);

    void onScrollinHorizontalData(String pageNumber);

    void onBookMarkPageData(String data);

    void isBookMarkInScroll(boolean isBookMark, long localID);

    void onFlingCalled();

    void NextChapter();

    void PrevChapter();

    void lastVisitedPageData(String data);
}
