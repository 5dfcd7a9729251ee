/*
 * Holds one item of the thumbnail strip, either a chapter heading (mIsChapter true, with name and
 * number) or a group of pages in mPageColl; it has only getters and setters, so the code that
 * builds the strip decides which fields get filled.
 */
package com.rentalio.database.datamodel;

/**
 * An entry of the thumbnail strip: a chapter heading or a spread of pages.
 */
public class ThumbnailVO {
    private String mChapterName;
    private int mChapterNumber;
    private boolean mIsChapter;
    /**
     * The setter stores the given array itself.
     */
    private UserPageVO[] mPageColl;

    public String getChapterName() {
        return mChapterName;
    }

    public void setChapterName(String name) {
        mChapterName = name;
    }

    public int getChapterNumber() {
        return mChapterNumber;
    }

    public void setChapterNumber(int number) {
        mChapterNumber = number;
    }

    public boolean getIsChapter() {
        return mIsChapter;
    }

    public void setIsChapter(boolean isChapter) {
        mIsChapter = isChapter;
    }

    public UserPageVO[] getPageColl() {
        return mPageColl;
    }

    public void setPageColl(UserPageVO[] pages) {
        mPageColl = pages;
    }
}
