/*
 * Holds one page bookmark's local id, folio id, page id and date-time string, with a plain getter
 * and setter per field and no checks.
 */
package com.rentalio.database.datamodel;

/**
 * A user's bookmark on a page of a book.
 */
public class BookMarkVO {
    /**
     * 0 until set; the strings stay null until set.
     */
    private long mLocalID;
    private String mFolioID;
    private int mPageID;
    private String mDateTime;

    public long getLocalID() {
        return mLocalID;
    }

    public void setLocalID(long localID) {
        mLocalID = localID;
    }

    public String getFolioID() {
        return mFolioID;
    }

    public void setFolioID(String folioID) {
        mFolioID = folioID;
    }

    public int getPageID() {
        return mPageID;
    }

    public void setPageID(int pageID) {
        mPageID = pageID;
    }

    public String getDateTime() {
        return mDateTime;
    }

    public void setDateTime(String dateTime) {
        mDateTime = dateTime;
    }
}
