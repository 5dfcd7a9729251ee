/*
 * Static helpers that create and delete bookmarks in the local database for the signed-in user and
 * open book. addBookmark fills a BookMarkVO from the page, inserts it, and only then stamps the
 * database id and user id on it. It tells the one registered listener whether the save worked
 * before returning.
 */
package com.rentalio.epubreader.views;

import android.content.Context;

import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Util;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.BookMarkVO;
import com.rentalio.epubreader.datamodel.PageVO;
import com.rentalio.epubreader.interfaces.BookMarkSaveFinishListener;

/** Adds or removes the bookmark of a page and tells the reader when a bookmark was saved. */
public class BookMarkQuickAction {

    /**
     * Static, so only the last listener set is told; it stays set until replaced.
     */
    private static BookMarkSaveFinishListener sFinishListener;

    public static void setFinishListener(BookMarkSaveFinishListener listener) {
        sFinishListener = listener;
    }

    /** Bookmarks the place of the page the reader last reported; null when that failed. */
    public static BookMarkVO addBookmark(Context context, PageVO page) {
        BookMarkVO vo = new BookMarkVO();
        vo.setChapterID(page.getChapterindex());
        vo.setChaptername(page.getChaptername());
        vo.setFolioID(page.getmBookMarkPath());
        vo.setBookmarkTitle(page.getChaptertittle());
        // The page index is stored as text, so page 12 is saved as "12".
        vo.setBookmarkPageID("" + page.getPageindex());
        vo.setDateTime(Util.getDateTime());
        long id = DatabaseManager.getInstance(context).insertBookmark(vo,
                GlobalDataHolder.getInstance().getUserVO().getUserID(), GlobalDataHolder.getInstance().getBookVO().getBookId());
        // A negative id from the insert counts as failure; the listener hears about it and null is
        // returned.
        if (id < 0) {
            if (sFinishListener != null) {
                sFinishListener.onBookMarkFailed();
            }
            return null;
        }
        // The local id exists only after the insert, and BookMarkManagerView later matches
        // bookmarks by it when removing them.
        vo.setLocalID(id);
        vo.setBookmarkUserID(GlobalDataHolder.getInstance().getUserVO().getUserID());
        if (sFinishListener != null) {
            sFinishListener.onBookMarkFinished();
        }
        return vo;
    }

    public static void removeBookmark(Context context, BookMarkVO vo) {
        DatabaseManager.getInstance(context).deleteBookmark(vo);
    }
}
