/*
 * Wraps the database manager's add, update and delete of highlight records for the current book,
 * reading the book ID from the global book data on each call. Every write marks the book's user
 * content as changed for the given user. Add and delete also keep the visible page's highlight
 * collection in step, then ask the reader to refresh the page.
 */
package com.rentalio.bookreader.views.stickynote;

import android.content.Context;

import com.rentalio.bookreader.notifier.GlobalDataManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.HighlightVO;
import com.rentalio.database.datamodel.UserPageVO;
import com.rentalio.kitaboo.constants.listener.IDBActionCompleteListener;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.controller.UserController;

/**
 * The database writes of sticky notes, and who may edit one.
 */
public class StickyNoteHelper {
    private final Context mContext;

    public StickyNoteHelper(Context context) {
        mContext = context;
    }

    private long getBookID() {
        return GlobalDataManager.getInstance().getLocalBookData().getBookID();
    }

    /** True when the signed-in user made the note (or nobody has yet). */
    public boolean isSameUser(HighlightVO note) {
        // A null note, or a note with no creator, counts as the user's own. Otherwise the
        // creator's ID must equal the signed-in user's ID.
        return note == null || note.getCreatedByUserVO() == null
                || note.getCreatedByUserVO().getUserID() == UserController.getInstance(mContext).getUserVO().getUserID();
    }

    /** Saves a new note and keeps it on its page. */
    public void addHighlightToDB(HighlightVO note, long userID) {
        note.setDateTime(Utils.getDateTime());
        note.setTempHighlight(false);
        // The date and the temporary flag are set first so the saved record carries them. The
        // value addHighlight returns is kept as the note's local ID.
        note.setLocalID(DBController.getInstance(mContext).getManager().addHighlight(note, userID, getBookID()));
        UserPageVO page = GlobalDataManager.getInstance().getLocalBookData().getVisiblePageByPageID(note.getPageID());
        // The note is added only when its page is visible and does not already hold it, so
        // repeating the add does not list the note twice.
        if (page != null && !page.getHighlightColl().contains(note)) {
            page.getHighlightColl().add(note);
        }
        DBController.getInstance(mContext).getManager().setBookUgcChangedStatus(getBookID(), userID, true);
        GlobalDataManager.getInstance().refreshHighLightOnPage();
    }

    public void updateHighlightToDB(HighlightVO note, long userID, IDBActionCompleteListener listener) {
        note.setDateTime(Utils.getDateTime());
        note.setTempHighlight(false);
        // The listener is passed to the manager. Unlike add, this leaves the page collection alone
        // and does not refresh the page.
        DBController.getInstance(mContext).getManager().updateHighlight(note, userID, getBookID(), listener);
        DBController.getInstance(mContext).getManager().setBookUgcChangedStatus(getBookID(), userID, true);
    }

    /** Deletes the note (marks it deleted when the server has it) and takes it off its page. */
    public void deleteHighlightToDB(HighlightVO note, long userID, IDBActionCompleteListener listener) {
        // A note with a UGCID above 0 is kept and updated with mode "D". A note whose UGCID is 0
        // or less is deleted outright.
        if (note.getUGCID() > 0) {
            note.setMode("D");
            DBController.getInstance(mContext).getManager().updateHighlight(note, userID, getBookID(), listener);
        } else {
            DBController.getInstance(mContext).getManager().deleteHighlight(note, userID, getBookID(), listener);
        }
        UserPageVO page = GlobalDataManager.getInstance().getLocalBookData().getVisiblePageByPageID(note.getPageID());
        if (page != null) {
            page.getHighlightColl().remove(note);
        }
        DBController.getInstance(mContext).getManager().setBookUgcChangedStatus(getBookID(), userID, true);
        GlobalDataManager.getInstance().refreshAssestOnPage();
    }
}
