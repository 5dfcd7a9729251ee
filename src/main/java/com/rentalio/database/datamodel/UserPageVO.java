/*
 * Holds one page of the open book together with the user's data on it, as plain fields with
 * getters and setters. DatabaseManager.getAllPages creates these from the book's Pages table,
 * filling page id, folio, chapter and the page's words, and leaves the bookmark, highlight and pen
 * lists to be set elsewhere. addUpdatePageTrackingData later reads the page id, folio, time spent
 * and date time to record reading time. The highlight counters are plain ints that start at zero.
 */
package com.rentalio.database.datamodel;

import java.util.ArrayList;

/**
 * A page of the open book (from the book database) with the user's data on it: bookmark, highlights, pen marks,
 * word rectangles, reading time and the counters of highlights made on it.
 */
public class UserPageVO {
    /**
     * The numeric PageID orders pages and finds their words; the folio text is the key under which
     * bookmarks, highlights and pen marks are stored.
     */
    private int mPageID;
    private String mFolioID = "";
    private int mChapterID;
    private String mChapterName = "";
    private BookMarkVO mBookMarks;
    /**
     * Times are kept as text; addUpdatePageTrackingData turns getTimeSpent into whole seconds with
     * Utils.Donullcheck before adding it to PageTracking.
     */
    private String mStartTimeOnPage;
    private String mTimeSpent;
    private String mDateTime;
    /**
     * The list fields start as empty lists, so a new page gives empty collections rather than
     * null; the setters store the list they are given.
     */
    private ArrayList<WordRectVO> mWordColl = new ArrayList<WordRectVO>();
    private ArrayList<HighlightVO> mHighlightColl = new ArrayList<HighlightVO>();
    private ArrayList<PentoolVO> mPenColl = new ArrayList<PentoolVO>();
    /**
     * Counts of highlights created, deleted and shared on the page, split into important and
     * normal; only the setters change them here.
     */
    private int mTotalImpHightlightCreated, mTotalImpHightlightDeleted, mTotalNormalHightlightCreated,
            mTotalNormalHightlightDeleted, mTotalHighlightsShared, mTotalImpHighlightsShared;

    public int getPageID() {
        return mPageID;
    }

    public void setPageID(int pageID) {
        mPageID = pageID;
    }

    public String getFolioID() {
        return mFolioID;
    }

    public void setFolioID(String folioID) {
        mFolioID = folioID;
    }

    public int getChapterID() {
        return mChapterID;
    }

    public void setChapterID(int chapterID) {
        mChapterID = chapterID;
    }

    public String getChapterName() {
        return mChapterName;
    }

    public void setChapterName(String chapterName) {
        mChapterName = chapterName;
    }

    /** The user's bookmark on this page, or null. */
    public BookMarkVO getBookMarks() {
        return mBookMarks;
    }

    public void setBookMarks(BookMarkVO bookMark) {
        mBookMarks = bookMark;
    }

    public String getStartTimeOnPage() {
        return mStartTimeOnPage;
    }

    public void setStartTimeOnPage(String time) {
        mStartTimeOnPage = time;
    }

    public String getTimeSpent() {
        return mTimeSpent;
    }

    public void setTimeSpent(String seconds) {
        mTimeSpent = seconds;
    }

    public String getDateTime() {
        return mDateTime;
    }

    public void setDateTime(String dateTime) {
        mDateTime = dateTime;
    }

    public ArrayList<WordRectVO> getWordColl() {
        return mWordColl;
    }

    /**
     * getAllPages sets this to the page's Words rows in WordID order.
     */
    public void setWordColl(ArrayList<WordRectVO> words) {
        mWordColl = words;
    }

    public ArrayList<HighlightVO> getHighlightColl() {
        return mHighlightColl;
    }

    public void setHighlightColl(ArrayList<HighlightVO> highlights) {
        mHighlightColl = highlights;
    }

    public ArrayList<PentoolVO> getPenColl() {
        return mPenColl;
    }

    public void setPenColl(ArrayList<PentoolVO> marks) {
        mPenColl = marks;
    }

    public int getTotalImpHightlightCreated() {
        return mTotalImpHightlightCreated;
    }

    public void setTotalImpHightlightCreated(int count) {
        mTotalImpHightlightCreated = count;
    }

    public int getTotalImpHightlightDeleted() {
        return mTotalImpHightlightDeleted;
    }

    public void setTotalImpHightlightDeleted(int count) {
        mTotalImpHightlightDeleted = count;
    }

    public int getTotalNormalHightlightCreated() {
        return mTotalNormalHightlightCreated;
    }

    public void setTotalNormalHightlightCreated(int count) {
        mTotalNormalHightlightCreated = count;
    }

    public int getTotalNormalHightlightDeleted() {
        return mTotalNormalHightlightDeleted;
    }

    public void setTotalNormalHightlightDeleted(int count) {
        mTotalNormalHightlightDeleted = count;
    }

    public int getTotalHighlightsShared() {
        return mTotalHighlightsShared;
    }

    public void setTotalHighlightsShared(int count) {
        mTotalHighlightsShared = count;
    }

    public int getTotalImpHighlightsShared() {
        return mTotalImpHighlightsShared;
    }

    public void setTotalImpHighlightsShared(int count) {
        mTotalImpHighlightsShared = count;
    }
}
