/*
 * Holds one comment on a shared note: its text, its time stamp as a string, and the author's user
 * id and display name. HighlightVO keeps a list of these.
 */
package com.rentalio.epubreader.datamodel;

/** A comment on a shared note. */
public class CommentsVO {

    private String commentData;
    private String dateTime;
    /**
     * Zero until set, since it is a primitive long.
     */
    private long userID;
    private String displayName;

    public String getCommentData() {
        return commentData;
    }

    public void setCommentData(String commentData) {
        this.commentData = commentData;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
