/*
 * Stores position and metadata for one reader page: folio and chapter identity, line and column,
 * offsets, page start and end, counts and bookmark paths. It meets INavigation and IPage mostly
 * with plain field accessors, while several navigation lookups return fixed null or 0 values. No
 * setter validates its input, so any int or string, null included, is stored exactly as given and
 * read back unchanged.
 */
package com.rentalio.epubreader.datamodel;

import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.interfaces.INavigation;

import java.util.ArrayList;

public class PageInfo implements INavigation, IPage {

    private String folioID;
    /**
     * This field is public and also reachable through setChapterName and getChapterName, so direct
     * writes skip the setter.
     */
    public String chapterName;
    /**
     * Held as a string and reads "0" until setOpenTimeStamp is called.
     */
    private String openTimeStamp = "0";
    private int chapterID;
    private int pageID;
    /**
     * Null until setMarkupsList runs. The list is stored and returned by reference, so a change
     * made by either side is seen by both.
     */
    private ArrayList<LinkVO> markupsList;
    private String chapterTitle;
    private int lineIndex = 0;
    private int columnIndex = 0;
    private int startOffset = 0;
    private int endOffset = 0;
    private int startWord = 0;
    /**
     * Nothing in this class assigns endWord, noteCount or readingProgress after their
     * initializers, so their getters return 0 here.
     */
    private int endWord = 0;
    private int pageCount = 0;
    private int noteCount = 0;
    private int pageStart = 0;
    private int pageEnd = 0;
    private int readingProgress = 0;
    private int highlightCount = 0;
    private String bookmarkPath = "";
    private String cfiBookmarkPath = "";

    public int getEndWord() {
        return endWord;
    }

    public int getStartWord() {
        return startWord;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public void setLineIndex(int index) {

        lineIndex = index;
    }

    public int getLineIndex() {
        return lineIndex;
    }


    @Override
    public String getBookmarkPath() {
        return bookmarkPath;
    }

    @Override
    public String getCFIBookMarkPath() {
        return cfiBookmarkPath;
    }

    @Override
    public int getChapterID() {
        return chapterID;
    }

    /**
     * Returns the same field as getChapterID, so both names always agree.
     */
    @Override
    public int getChapterId() {
        return chapterID;
    }

    @Override
    public String getChapterName() {
        return chapterName;
    }

    @Override
    public String getChaptertittle() {
        return chapterTitle;
    }

    @Override
    public String getFolioID() {
        return folioID;
    }

    @Override
    public ArrayList<LinkVO> getMarkupsList() {
        return markupsList;
    }

    @Override
    public String getOpenTimeStamp() {
        return openTimeStamp;
    }

    @Override
    public int getPageID() {
        return pageID;
    }

    public void setPageStart(int index) {
        pageStart = index;
    }

    public int getPageStart() {
        return pageStart;
    }

    public void setPageEnd(int index) {
        pageEnd = index;
    }

    public int getReadingProgress() {
        return readingProgress;
    }

    public int getPageEnd() {
        return pageEnd;
    }

    /**
     * Reads the same field as getBookmarkPath, and setBookmarkPathAlt writes the same field as
     * setBookmarkPath.
     */
    public String getBookmarkPathText() {
        return bookmarkPath;
    }

    @Override
    public void setBookmarkPath(String bookmarkPath) {
        this.bookmarkPath = bookmarkPath;
    }

    @Override
    public void setCFIBookMarkPath(String cfiBookmarkPath) {
        this.cfiBookmarkPath = cfiBookmarkPath;
    }

    @Override
    public void setChapterID(int chapterID) {
        this.chapterID = chapterID;
    }

    @Override
    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    @Override
    public void setFolioID(String folioID) {
        this.folioID = folioID;
    }

    @Override
    public void setMarkupsList(ArrayList<LinkVO> markupsList) {
        this.markupsList = markupsList;
    }

    /**
     * Empty body: a page change updates no field here.
     */
    public void onPageChanged(int currentPageNumber) {

    }

    @Override
    public void setOpenTimeStamp(String openTimeStamp) {
        this.openTimeStamp = openTimeStamp;
    }

    @Override
    public void setPageID(int pageID) {
        this.pageID = pageID;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    /**
     * startWord has a setter; endWord has none in this class.
     */
    public void setStartWord(int typeFaceCount) {
        startWord = typeFaceCount;
    }

    public void setBookmarkPathAlt(String bookmarkPath) {
        this.bookmarkPath = bookmarkPath;
    }

    /**
     * Empty body: loaded bookmarks are not kept on the page.
     */
    public void onBookmarksLoaded(ArrayList<BookMarkVO> result) {

    }

    /**
     * getAnchor, getBaseUrl and getHref always return null, and both word-id getters always return
     * 0, whatever has been set, so callers have to handle these fixed values.
     */
    @Override
    public String getAnchor() {
        return null;
    }

    @Override
    public String getBaseUrl() {
        return null;
    }

    @Override
    public int getEndWordId() {
        return 0;
    }

    @Override
    public String getHref() {
        return null;
    }

    @Override
    public int getStartWordId() {
        return 0;
    }

    public PageInfo() {
    }

    public int getNoteCount() {
        return noteCount;
    }

    /**
     * Offsets are stored as given, with no check that the start offset comes before the end
     * offset.
     */
    public void setStartOffset(int startOverset) {
        this.startOffset = startOverset;
    }

    public void setEndOffset(int endOverset) {
        this.endOffset = endOverset;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public void setHighlightCount(int highlightCount) {
        this.highlightCount = highlightCount;
    }

    public int getHighlightCount() {
        return highlightCount;
    }
}
