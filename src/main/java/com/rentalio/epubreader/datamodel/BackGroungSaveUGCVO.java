/*
 * Groups the response items of one background UGC save under the book they belong to. Items are
 * appended through addUGCItem and read back through the list itself.
 */
package com.rentalio.epubreader.datamodel;

import java.util.ArrayList;

/** The items of one book that a UGC save stored. */
public class BackGroungSaveUGCVO {

    private final long bookId;
    private final ArrayList<BackGroundSaveUGCResponseItem> ugcItems = new ArrayList<BackGroundSaveUGCResponseItem>();

    public BackGroungSaveUGCVO(long bookId) {
        this.bookId = bookId;
    }

    public long getBookId() {
        return bookId;
    }

    public void addUGCItem(BackGroundSaveUGCResponseItem item) {
        ugcItems.add(item);
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes show up here.
     */
    public ArrayList<BackGroundSaveUGCResponseItem> getUGCItems() {
        return ugcItems;
    }
}
