/*
 * Toolbar toggle that shows whether the current page is bookmarked. setData stores the page, its
 * bookmark and the flag, and mirrors the flag in the selected state and text colour. A tap removes
 * the bookmark from the database and from the page's own list, or adds one through
 * BookMarkQuickAction. The view then updates itself through setData.
 */
package com.rentalio.epubreader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.rentalio.epubreader.R;
import com.rentalio.epubreader.datamodel.BookMarkVO;
import com.rentalio.epubreader.datamodel.PageVO;

/** The bookmark toggle of the reader's toolbar: shows whether the page is bookmarked; a tap adds or removes it. */
public class BookMarkManagerView extends TextView implements View.OnClickListener {

    private PageVO mPage;
    private BookMarkVO mBookMark;
    private boolean mBookmarked;

    public BookMarkManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        // Starts with no page, so taps do nothing until the reader calls setData with one.
        setData(null, null, false);
    }

    public void setData(PageVO page, BookMarkVO bookMark, boolean isBookmarked) {
        mPage = page;
        mBookMark = bookMark;
        mBookmarked = isBookmarked;
        setSelected(isBookmarked);
        setTextColor(getResources().getColor(isBookmarked ? R.color.epub_bookmark_on : R.color.epub_bookmark_off));
    }

    public boolean isBookmarked() {
        return mBookmarked;
    }

    @Override
    public void onClick(View v) {
        // No page yet means there is nothing to bookmark or unbookmark.
        if (mPage == null) {
            return;
        }
        if (mBookmarked) {
            BookMarkQuickAction.removeBookmark(getContext(), mBookMark);
            // Walks backwards so removing an item does not shift the ones still to be checked.
            // Every copy with the same local ID is dropped from the page.
            for (int i = mPage.getBookmarkVo().size() - 1; i >= 0; i--) {
                if (mPage.getBookmarkVo().get(i).getLocalID() == mBookMark.getLocalID()) {
                    mPage.getBookmarkVo().remove(i);
                }
            }
            // A blank BookMarkVO takes the place of the removed one, so mBookMark is never null
            // after an unbookmark.
            setData(mPage, new BookMarkVO(), false);
        } else {
            BookMarkVO added = BookMarkQuickAction.addBookmark(getContext(), mPage);
            // A null result means the insert failed. In that case the page and the toggle are left
            // unchanged.
            if (added != null) {
                mPage.getBookmarkVo().add(added);
                setData(mPage, added, true);
            }
        }
    }
}
