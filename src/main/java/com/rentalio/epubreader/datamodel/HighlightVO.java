/*
 * Describes one highlight or note on a word range of a chapter, together with its sync, sharing
 * and comment state, and lets it serve as a navigation target and be sorted. The anchor it gives
 * is built from the start and end word ids, while href and base URL are both the chapter name.
 * Sorting compares the dateTime strings in reverse, so newest comes first only when the stamps
 * order as text in time order.
 */
package com.rentalio.epubreader.datamodel;

import com.rentalio.epubreader.interfaces.INavigation;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * A highlight or, when it carries note text, a sticky note on a word range of a chapter. A new
 * one has id -1 until it is stored; the UGC id is the server's, 0 until synced.
 */
public class HighlightVO implements INavigation, Comparable<HighlightVO> {

    private int id = -1;
    private long ugcID;
    private int chapterId;
    private String chapterName;
    private String folioID;
    /**
     * Both ends start at -1 to mark an unset range. getAnchor then yields "-1_-1".
     */
    private int startWordId = -1;
    private int endWordId = -1;
    /**
     * Both text fields start as "". Only setNoteData keeps its field non-null by turning null into
     * "". setHighlightedText stores null as given.
     */
    private String highlightedText = "";
    private String noteData = "";
    private String color;
    private String dateTime;
    private String mode;
    private boolean important;
    private boolean syncStatus;
    private boolean sharedDataChanged;
    private boolean firstHighlightNote;
    private boolean noteShared;
    private String actionTakenStatus;
    private UserVO createdByUserVO;
    /**
     * Starts empty. setCommentVos swaps in the caller's own list, so the caller's later changes to
     * it show here.
     */
    private ArrayList<CommentsVO> commentVos = new ArrayList<CommentsVO>();
    /**
     * A set of user ids, so adding the same id twice keeps one entry. There is no setter: callers
     * change the set getUserShareColl returns.
     */
    private HashSet<Integer> userShareColl = new HashSet<Integer>();
    private float x;
    private float y;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getUGCID() {
        return ugcID;
    }

    public void setUGCID(long ugcID) {
        this.ugcID = ugcID;
    }

    @Override
    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getFolioID() {
        return folioID;
    }

    public void setFolioID(String folioID) {
        this.folioID = folioID;
    }

    @Override
    public int getStartWordId() {
        return startWordId;
    }

    public void setStartWordId(int startWordId) {
        this.startWordId = startWordId;
    }

    @Override
    public int getEndWordId() {
        return endWordId;
    }

    public void setEndWordId(int endWordId) {
        this.endWordId = endWordId;
    }

    public String getHighlightedText() {
        return highlightedText;
    }

    public void setHighlightedText(String highlightedText) {
        this.highlightedText = highlightedText;
    }

    public String getNoteData() {
        return noteData;
    }

    /**
     * Null becomes "", so getNoteData never returns null.
     */
    public void setNoteData(String noteData) {
        this.noteData = noteData == null ? "" : noteData;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public boolean getIsImportant() {
        return important;
    }

    public void setImportant(boolean important) {
        this.important = important;
    }

    public boolean getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(boolean syncStatus) {
        this.syncStatus = syncStatus;
    }

    public boolean isSharedDataChanged() {
        return sharedDataChanged;
    }

    public void setSharedDataChanged(boolean sharedDataChanged) {
        this.sharedDataChanged = sharedDataChanged;
    }

    public boolean isFirstHighlightNote() {
        return firstHighlightNote;
    }

    public void setFirstHighlightNote(boolean firstHighlightNote) {
        this.firstHighlightNote = firstHighlightNote;
    }

    public boolean isNoteShared() {
        return noteShared;
    }

    public void setNoteShared(boolean noteShared) {
        this.noteShared = noteShared;
    }

    public String getActionTakenStatus() {
        return actionTakenStatus;
    }

    public void setActionTakenStatus(String actionTakenStatus) {
        this.actionTakenStatus = actionTakenStatus;
    }

    public UserVO getCreatedByUserVO() {
        return createdByUserVO;
    }

    public void setCreatedByUserVO(UserVO createdByUserVO) {
        this.createdByUserVO = createdByUserVO;
    }

    public ArrayList<CommentsVO> getCommentVos() {
        return commentVos;
    }

    public void setCommentVos(ArrayList<CommentsVO> commentVos) {
        this.commentVos = commentVos;
    }

    /** The ids of the users the note is shared with. */
    public HashSet<Integer> getUserShareColl() {
        return userShareColl;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    @Override
    public String getHref() {
        return chapterName;
    }

    /**
     * Joins the word ids with an underscore. For example, start 12 and end 30 give "12_30".
     */
    @Override
    public String getAnchor() {
        return startWordId + "_" + endWordId;
    }

    @Override
    public String getBaseUrl() {
        return chapterName;
    }

    /** Newest first. */
    @Override
    public int compareTo(HighlightVO other) {
        // Compares other against this, which reverses the natural string order. String.valueOf
        // turns a null dateTime into "null" instead of throwing. Example: this at "10:05" and
        // other at "10:00" give a negative result, so this sorts first. A null other throws
        // NullPointerException.
        return String.valueOf(other.dateTime).compareTo(String.valueOf(dateTime));
    }
}
