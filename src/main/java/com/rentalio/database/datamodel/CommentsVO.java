/*
 * Carries one comment's text, date-time string, author id and display name as plain settable
 * fields; nothing is validated, and unset strings stay null.
 */
package com.rentalio.database.datamodel;

/**
 * A comment posted on a shared sticky note.
 */
public class CommentsVO {
    private String mCommentData;
    private String mDateTime;
    /**
     * 0 until set; the display name is stored beside it, not looked up from it.
     */
    private long mUserID;
    private String mDisplayName;

    public String getCommentData() {
        return mCommentData;
    }

    public void setCommentData(String data) {
        mCommentData = data;
    }

    public String getDateTime() {
        return mDateTime;
    }

    public void setDateTime(String dateTime) {
        mDateTime = dateTime;
    }

    public long getUserID() {
        return mUserID;
    }

    public void setUserID(long userID) {
        mUserID = userID;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String name) {
        mDisplayName = name;
    }
}
