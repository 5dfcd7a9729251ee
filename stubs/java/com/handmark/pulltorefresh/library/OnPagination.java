/* Stand-in (see PullToRefreshBase): the pagination calls the web view makes to its host. */
package com.handmark.pulltorefresh.library;

public interface OnPagination {
    void onNextPageRequest();

    void onPreviousPageRequest();

    void onPageCountdone(int chapterno, int noofpages);
}
