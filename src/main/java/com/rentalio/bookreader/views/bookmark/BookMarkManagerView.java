/*
 * The ribbon's state comes only from mPageVO: a page is marked when its bookmark object is not
 * null, and the selected flag and text colour follow that. A tap flips the state. Removing deletes
 * the stored bookmark for the current user and book and clears it on the page. Adding builds a
 * bookmark for the page's folio and page, stores it, and keeps the local id it is given. Either
 * way, the book's user content is flagged as changed.
 */
package com.rentalio.bookreader.views.bookmark;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.rentalio.bookreader.R;
import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.BookMarkVO;
import com.rentalio.database.datamodel.UserPageVO;
import com.rentalio.kitaboo.constants.PlayerUIConstants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.IconTextView;
import com.rentalio.kitaboocloud.controller.UserController;

/**
 * The bookmark ribbon at the top corner of a page: marked or not, from the page's bookmark; a tap adds the
 * bookmark to the database or removes it.
 */
public class BookMarkManagerView extends IconTextView implements View.OnClickListener {
    /**
     * Null until setData is called; while null, the ribbon shows as unmarked and taps do nothing.
     */
    private UserPageVO mPageVO;

    public BookMarkManagerView(Context context) {
        super(context);
        init();
    }

    public BookMarkManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setText(PlayerUIConstants.BM_IC_TEXT);
        setGravity(Gravity.CENTER);
        setOnClickListener(this);
        // Skipped in the layout editor's preview, where isInEditMode is true.
        if (!isInEditMode()) {
            setIconTypeFace(getResources().getString(R.string.kitaboo_font_file_name));
        }
        // Runs here while mPageVO is still null, so a new view starts unmarked.
        showState();
    }

    /** Shows the bookmark state of the page. */
    public void setData(UserPageVO pageVO) {
        mPageVO = pageVO;
        showState();
    }

    public boolean isBookmarked() {
        return mPageVO != null && mPageVO.getBookMarks() != null;
    }

    private void showState() {
        setSelected(isBookmarked());
        setTextColor(getResources().getColor(isBookmarked() ? R.color.reader_bookmark_selected_color : R.color.reader_bookmark_default_color));
    }

    @Override
    public void onClick(View v) {
        if (mPageVO == null) {
            return;
        }
        long userId = UserController.getInstance(getContext()).getUserVO().getUserID();
        long bookId = GlobalDataManager.getInstance().getLocalBookData().getBookID();
        if (isBookmarked()) {
            DBController.getInstance(getContext()).getManager().deleteBookMark(mPageVO.getBookMarks(), userId, bookId);
            // Cleared after the delete so that isBookmarked and showState see the page as
            // unmarked.
            mPageVO.setBookMarks(null);
        } else {
            BookMarkVO bookMark = new BookMarkVO();
            bookMark.setFolioID(mPageVO.getFolioID());
            bookMark.setPageID(mPageVO.getPageID());
            bookMark.setDateTime(Utils.getDateTime());
            // The id that addBookMark returns is set on the object, so the bookmark kept on the
            // page carries it.
            bookMark.setLocalID(DBController.getInstance(getContext()).getManager().addBookMark(bookMark, userId, bookId));
            mPageVO.setBookMarks(bookMark);
        }
        // Set for both adding and removing, after the database change.
        DBController.getInstance(getContext()).getManager().setBookUgcChangedStatus(bookId, userId, true);
        showState();
    }
}
