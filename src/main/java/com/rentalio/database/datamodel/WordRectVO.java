/*
 * Holds one word of a page as DatabaseManager.getWords reads it from the book's Words table; the
 * rectangle is built from X, Y, Width and Height, so a word at 10,20 of size 30 by 8 gets left 10,
 * top 20, right 40, bottom 28.
 */
package com.rentalio.database.datamodel;

import android.graphics.RectF;

/**
 * A word of a page and its rectangle in page units (from the book database).
 */
public class WordRectVO {
    private int mWordID;
    private int mPageID;
    private int mLineID;
    private String mText;
    private RectF mRect;

    public int getWordID() {
        return mWordID;
    }

    public void setWordID(int wordID) {
        mWordID = wordID;
    }

    public int getPageID() {
        return mPageID;
    }

    public void setPageID(int pageID) {
        mPageID = pageID;
    }

    public int getLineID() {
        return mLineID;
    }

    public void setLineID(int lineID) {
        mLineID = lineID;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public RectF getRect() {
        return mRect;
    }

    public void setRect(RectF rect) {
        mRect = rect;
    }
}
