package com.rentalio.customui.datamodel;

/**
 * One bookmark of a book as the reader keeps it in the database. currentTime is the playback time in seconds for
 * audio and video books; mode is "N" (new), "M" (modified) or "D" (deleted) until synced.
 */
public class BookMarkVO {
    private long localID;
    private String bookmarkTitle;
    private String chaptername;
    private String fileName;
    private String dateTime;
    private String mode;
    private String folioID;
    private int currentTime;
    private int bookmarkPageID;
    private boolean syncStatus;

    public long getLocalID() { return localID; }
    public void setLocalID(long localID) { this.localID = localID; }
    public String getBookmarkTitle() { return bookmarkTitle; }
    public void setBookmarkTitle(String bookmarkTitle) { this.bookmarkTitle = bookmarkTitle; }
    public String getChaptername() { return chaptername; }
    public void setChaptername(String chaptername) { this.chaptername = chaptername; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getDateTime() { return dateTime; }
    public void setDateTime(String dateTime) { this.dateTime = dateTime; }
    public String getMode() { return mode; }
    public void setMode(String mode) { this.mode = mode; }
    public String getFolioID() { return folioID; }
    public void setFolioID(String folioID) { this.folioID = folioID; }
    public int getCurrentTime() { return currentTime; }
    public void setCurrentTime(int currentTime) { this.currentTime = currentTime; }
    public int getBookmarkPageID() { return bookmarkPageID; }
    public void setBookmarkPageID(int bookmarkPageID) { this.bookmarkPageID = bookmarkPageID; }
    public boolean isSyncStatus() { return syncStatus; }
    public void setSyncStatus(boolean syncStatus) { this.syncStatus = syncStatus; }
}
