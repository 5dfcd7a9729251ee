/*
 * Bookmark value that also serves as a navigation target. It maps its chapter id, chapter name and
 * folio id onto INavigation, so the reader can jump to it like any other target. Its word ids are
 * always -1 because it marks a place, not a word range.
 */
package com.rentalio.epubreader.datamodel;

import com.rentalio.epubreader.interfaces.INavigation;

/** A bookmark on a place in a chapter; its folio id is the place the page script reports. */
public class BookMarkVO implements INavigation {

    /**
     * Stays -1 until setLocalID gives it a real id, so -1 tells an unnumbered bookmark apart.
     */
    private long localID = -1;
    private long ugcID;
    private long bookmarkUserID;
    private int chapterID;
    private String chaptername;
    private String folioID;
    private String bookmarkTitle;
    private String bookmarkPageID;
    private String dateTime;

    public long getLocalID() {
        return localID;
    }

    public void setLocalID(long localID) {
        this.localID = localID;
    }

    public long getUGCID() {
        return ugcID;
    }

    public void setUGCID(long ugcID) {
        this.ugcID = ugcID;
    }

    public long getBookmarkUserID() {
        return bookmarkUserID;
    }

    public void setBookmarkUserID(long bookmarkUserID) {
        this.bookmarkUserID = bookmarkUserID;
    }

    public int getChapterID() {
        return chapterID;
    }

    public void setChapterID(int chapterID) {
        this.chapterID = chapterID;
    }

    public String getChaptername() {
        return chaptername;
    }

    public void setChaptername(String chaptername) {
        this.chaptername = chaptername;
    }

    public String getFolioID() {
        return folioID;
    }

    public void setFolioID(String folioID) {
        this.folioID = folioID;
    }

    public String getBookmarkTitle() {
        return bookmarkTitle;
    }

    public void setBookmarkTitle(String bookmarkTitle) {
        this.bookmarkTitle = bookmarkTitle;
    }

    public String getBookmarkPageID() {
        return bookmarkPageID;
    }

    public void setBookmarkPageID(String bookmarkPageID) {
        this.bookmarkPageID = bookmarkPageID;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * Always -1: unlike HighlightVO, a bookmark carries no word range.
     */
    @Override
    public int getStartWordId() {
        return -1;
    }

    @Override
    public int getEndWordId() {
        return -1;
    }

    @Override
    public int getChapterId() {
        return chapterID;
    }

    /**
     * The chapter name serves as both href and base URL, so the href has no '#' part. The place
     * inside the chapter comes only from getAnchor.
     */
    @Override
    public String getHref() {
        return chaptername;
    }

    /**
     * The folio id is the anchor. It is null if setFolioID was never called.
     */
    @Override
    public String getAnchor() {
        return folioID;
    }

    @Override
    public String getBaseUrl() {
        return chaptername;
    }
}
