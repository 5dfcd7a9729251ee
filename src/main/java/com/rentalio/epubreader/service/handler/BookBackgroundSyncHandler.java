/*
 * For the book given, looks up its entry in the save answer and, for each returned item, records
 * the server id against the local id and moves the book's last-synced time forward.
 */
package com.rentalio.epubreader.service.handler;

import android.content.Context;

import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.BackGroundSaveUGCResponseItem;
import com.rentalio.epubreader.datamodel.BackGroungSaveUGCVO;

import java.util.Hashtable;

/** Stores what a UGC save answered: each item sent gets its server id and counts as synced. */
public class BookBackgroundSyncHandler {

    private final Context mContext;

    public BookBackgroundSyncHandler(Context context) {
        mContext = context;
    }

    public void handleResponse(long bookId, long userId, Hashtable<Long, BackGroungSaveUGCVO> items) {
        // A null table or no entry for this book stores nothing.
        if (items == null || items.get(bookId) == null) {
            return;
        }
        DatabaseManager db = DatabaseManager.getInstance(mContext);
        for (BackGroundSaveUGCResponseItem item : items.get(bookId).getUGCItems()) {
            // Both ids arrive as strings and are parsed here. A value that is not a number throws,
            // and items handled before it stay stored.
            db.setUGCSynced(item.getType(), Long.parseLong(item.getLocalId()), Long.parseLong(item.getUgcId()));
            // This is set on every item, so the last item's timestamp is the one that remains.
            db.setLastSyncedDateTime(userId, bookId, item.getTimestamp());
        }
    }
}
