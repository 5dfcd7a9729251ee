/*
 * Holds one chapter's state as the reader shows it: its index, title, file name, page index, open
 * time and anchor, the bookmarks placed on it, and nine counters of highlights and notes created,
 * deleted and shared. It serves as a navigation target whose chapter id is the chapter index and
 * whose href and base URL are both the chapter file name. Its word ids are always -1. The counters
 * are plain ints set from outside, and nothing here adds to them.
 */
package com.rentalio.epubreader.datamodel;

import com.rentalio.epubreader.interfaces.INavigation;

import java.util.ArrayList;

/** One chapter of the open book as the reader shows it, with its bookmarks and activity counts. */
public class PageVO implements INavigation {

    /**
     * getChapterId returns this index as the chapter id of this target.
     */
    private int chapterindex;
    private String chaptertittle;
    private String chaptername;
    private int pageindex;
    private String openTimeStamp;
    /**
     * Null until setAnchor is called. getAnchor returns it as is.
     */
    private String anchor;
    /**
     * Starts as "" rather than null, so the getter returns a string even before any set.
     */
    private String mBookMarkPath = "";
    /**
     * Starts empty. setBookmarkVo replaces it with the caller's own list instance.
     */
    private ArrayList<BookMarkVO> bookmarkVo = new ArrayList<BookMarkVO>();
    /**
     * The counters start at zero. Each setter overwrites rather than adds, so a caller that counts
     * must read, add and write back.
     */
    private int totalImpHightlightCreated;
    private int totalNormalHightlightCreated;
    private int totalImpHightlightDeleted;
    private int totalNormalHightlightDeleted;
    private int totalImpHighlightsShared;
    private int totalHighlightsShared;
    private int totalNotesCreated;
    private int totalNotesDeleted;
    private int totalNotesShared;

    public int getChapterindex() {
        return chapterindex;
    }

    public void setChapterindex(int chapterindex) {
        this.chapterindex = chapterindex;
    }

    public String getChaptertittle() {
        return chaptertittle;
    }

    public void setChaptertittle(String chaptertittle) {
        this.chaptertittle = chaptertittle;
    }

    public String getChaptername() {
        return chaptername;
    }

    public void setChaptername(String chaptername) {
        this.chaptername = chaptername;
    }

    public int getPageindex() {
        return pageindex;
    }

    public void setPageindex(int pageindex) {
        this.pageindex = pageindex;
    }

    public String getOpenTimeStamp() {
        return openTimeStamp;
    }

    public void setOpenTimeStamp(String openTimeStamp) {
        this.openTimeStamp = openTimeStamp;
    }

    public String getmBookMarkPath() {
        return mBookMarkPath;
    }

    public void setmBookMarkPath(String bookMarkPath) {
        mBookMarkPath = bookMarkPath;
    }

    public ArrayList<BookMarkVO> getBookmarkVo() {
        return bookmarkVo;
    }

    public void setBookmarkVo(ArrayList<BookMarkVO> bookmarkVo) {
        this.bookmarkVo = bookmarkVo;
    }

    public int getTotalImpHightlightCreated() {
        return totalImpHightlightCreated;
    }

    public void setTotalImpHightlightCreated(int count) {
        totalImpHightlightCreated = count;
    }

    public int getTotalNormalHightlightCreated() {
        return totalNormalHightlightCreated;
    }

    public void setTotalNormalHightlightCreated(int count) {
        totalNormalHightlightCreated = count;
    }

    public int getTotalImpHightlightDeleted() {
        return totalImpHightlightDeleted;
    }

    public void setTotalImpHightlightDeleted(int count) {
        totalImpHightlightDeleted = count;
    }

    public int getTotalNormalHightlightDeleted() {
        return totalNormalHightlightDeleted;
    }

    public void setTotalNormalHightlightDeleted(int count) {
        totalNormalHightlightDeleted = count;
    }

    public int getTotalImpHighlightsShared() {
        return totalImpHighlightsShared;
    }

    public void setTotalImpHighlightsShared(int count) {
        totalImpHighlightsShared = count;
    }

    public int getTotalHighlightsShared() {
        return totalHighlightsShared;
    }

    public void setTotalHighlightsShared(int count) {
        totalHighlightsShared = count;
    }

    public int getTotalNotesCreated() {
        return totalNotesCreated;
    }

    public void setTotalNotesCreated(int count) {
        totalNotesCreated = count;
    }

    public int getTotalNotesDeleted() {
        return totalNotesDeleted;
    }

    public void setTotalNotesDeleted(int count) {
        totalNotesDeleted = count;
    }

    public int getTotalNotesShared() {
        return totalNotesShared;
    }

    public void setTotalNotesShared(int count) {
        totalNotesShared = count;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    @Override
    public String getAnchor() {
        return anchor;
    }

    /**
     * A whole chapter has no word range, so both word ids are -1.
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
        return chapterindex;
    }

    /**
     * Returns the file name alone, with no '#', so the anchor is only available through getAnchor.
     */
    @Override
    public String getHref() {
        return chaptername;
    }

    @Override
    public String getBaseUrl() {
        return chaptername;
    }
}
