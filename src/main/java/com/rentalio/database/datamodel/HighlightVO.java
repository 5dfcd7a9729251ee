/*
 * Holds one highlight or sticky note with its sync fields, word boxes, note, comments and sharing
 * list. As an IDrawableVO it answers the drawing questions with fixed values (zero size, no type,
 * no icon) and gives its local id as the link id. As a Comparable it orders by page, then by local
 * id. The comment and share lists are handed out directly, so callers that add to what
 * getCommentVos or getUserShareColl return change this object.
 */
package com.rentalio.database.datamodel;

import com.rentalio.database.interfaces.IDrawableVO;
import com.rentalio.database.interfaces.IUgc;
import com.rentalio.kitaboocloud.interfaces.IUser;

import java.util.ArrayList;

/**
 * A highlight of words on a page, or a sticky note (a highlight with note text, placed at x/y in page units):
 * its words, colour (hex without '#'), note, comments, owner and sync state. Mode is "N" new, "M" modified,
 * "D" deleted.
 */
public class HighlightVO implements IDrawableVO, IUgc, Comparable<HighlightVO> {
    private long mLocalID;
    private long mUGCID;
    /**
     * Starts as "N", so an object made in code counts as new until setMode changes it.
     */
    private String mMode = "N";
    private boolean mSyncStatus;
    private String mDateTime;
    private String mFolioID;
    private int mPageID;
    private String mChapterName;
    /**
     * Starts empty, so getHighlightedData gives "" for a fresh object; setWordRectVos swaps the
     * list reference rather than copying into it.
     */
    private ArrayList<WordRectVO> mWordRectVos = new ArrayList<WordRectVO>();
    /**
     * -1 marks an index that has not been set, as 0 is a valid index.
     */
    private int mStartIndex = -1, mEndIndex = -1, mCurrSelectedIndex = -1;
    private String mColor;
    private boolean mImportant;
    /**
     * Empty rather than null by default; setNoteData stores whatever it is given.
     */
    private String mNoteData = "";
    /**
     * -1 until a position is set; the values are page units.
     */
    private float mX = -1, mY = -1;
    private IUser mCreatedByUserVO;
    /**
     * This list and the share list below have no setters: callers change them through the getters,
     * which return the held lists themselves.
     */
    private ArrayList<CommentsVO> mCommentVos = new ArrayList<CommentsVO>();
    private ArrayList<Integer> mUserShareColl = new ArrayList<Integer>();
    private boolean mTempHighlight;
    private boolean mFirstHighlightNote;
    private String mActionTakenStatus;
    private boolean mSharedDataChanged;
    private boolean mIsSubmitted;

    public long getLocalID() {
        return mLocalID;
    }

    public void setLocalID(long localID) {
        mLocalID = localID;
    }

    public long getUGCID() {
        return mUGCID;
    }

    public void setUGCID(long ugcID) {
        mUGCID = ugcID;
    }

    public String getMode() {
        return mMode;
    }

    public void setMode(String mode) {
        mMode = mode;
    }

    public boolean getSyncStatus() {
        return mSyncStatus;
    }

    public void setSyncStatus(boolean syncStatus) {
        mSyncStatus = syncStatus;
    }

    public String getDateTime() {
        return mDateTime;
    }

    public void setDateTime(String dateTime) {
        mDateTime = dateTime;
    }

    public String getFolioID() {
        return mFolioID;
    }

    public void setFolioID(String folioID) {
        mFolioID = folioID;
    }

    public int getPageID() {
        return mPageID;
    }

    public void setPageID(int pageID) {
        mPageID = pageID;
    }

    public String getChapterName() {
        return mChapterName;
    }

    public void setChapterName(String chapterName) {
        mChapterName = chapterName;
    }

    public ArrayList<WordRectVO> getWordRectVos() {
        return mWordRectVos;
    }

    public void setWordRectVos(ArrayList<WordRectVO> words) {
        mWordRectVos = words;
    }

    public int getStartIndex() {
        return mStartIndex;
    }

    public void setStartIndex(int index) {
        mStartIndex = index;
    }

    public int getEndIndex() {
        return mEndIndex;
    }

    public void setEndIndex(int index) {
        mEndIndex = index;
    }

    public int getCurrSelectedIndex() {
        return mCurrSelectedIndex;
    }

    public void setCurrSelectedIndex(int index) {
        mCurrSelectedIndex = index;
    }

    /** The highlighted words, joined by spaces. */
    public String getHighlightedData() {
        StringBuilder sb = new StringBuilder();
        for (WordRectVO word : mWordRectVos) {
            // A space goes before every word but the first, so the words "to" and "be" give "to
            // be" with no leading or trailing space, and no words give "".
            if (sb.length() > 0) sb.append(' ');
            sb.append(word.getText());
        }
        return sb.toString();
    }

    public String getColor() {
        return mColor;
    }

    public void setColor(String color) {
        mColor = color;
    }

    public boolean isImportant() {
        return mImportant;
    }

    public void setImportant(boolean important) {
        mImportant = important;
    }

    public String getNoteData() {
        return mNoteData;
    }

    public void setNoteData(String noteData) {
        mNoteData = noteData;
    }

    public float getX() {
        return mX;
    }

    public void setX(float x) {
        mX = x;
    }

    public float getY() {
        return mY;
    }

    public void setY(float y) {
        mY = y;
    }

    public IUser getCreatedByUserVO() {
        return mCreatedByUserVO;
    }

    public void setCreatedByUserVO(IUser user) {
        mCreatedByUserVO = user;
    }

    public ArrayList<CommentsVO> getCommentVos() {
        return mCommentVos;
    }

    /** IDs of the users the note is shared with. */
    public ArrayList<Integer> getUserShareColl() {
        return mUserShareColl;
    }

    public boolean IsTempHighlight() {
        return mTempHighlight;
    }

    public void setTempHighlight(boolean temp) {
        mTempHighlight = temp;
    }

    public boolean isFirstHighlightNote() {
        return mFirstHighlightNote;
    }

    public void setFirstHighlightNote(boolean first) {
        mFirstHighlightNote = first;
    }

    public String getActionTakenStatus() {
        return mActionTakenStatus;
    }

    public void setActionTakenStatus(String status) {
        mActionTakenStatus = status;
    }

    public boolean isSharedDataChanged() {
        return mSharedDataChanged;
    }

    public void setSharedDataChanged(boolean changed) {
        mSharedDataChanged = changed;
    }

    public boolean isSubmitted() {
        return mIsSubmitted;
    }

    public void setIsSubmitted(boolean submitted) {
        mIsSubmitted = submitted;
    }

    // A sticky note is drawn as a note icon at x/y.

    public int getWidth() {
        // Width and height are always 0 and their setters drop the value, so the note's place
        // comes only from getX and getY.
        return 0;
    }

    public void setWidth(int width) {
    }

    public int getHeight() {
        return 0;
    }

    public void setHeight(int height) {
    }

    public LinkVO.LinkType getType() {
        // Always null, so code that reads getType on drawables must allow null here.
        return null;
    }

    public boolean isFlexible() {
        return false;
    }

    public boolean isInline() {
        return false;
    }

    public void setIconUrl(String iconUrl) {
    }

    public String getIconUrl() {
        // Always null, and setIconUrl ignores its argument.
        return null;
    }

    public long getLinkID() {
        // The local id doubles as the link id, so it is 0 until setLocalID is called.
        return mLocalID;
    }

    /** In page order, then in the order they were made. */
    @Override
    public int compareTo(HighlightVO other) {
        // Page first, then local id: page 3 id 10 sorts before page 3 id 12, and both sort after
        // page 2 id 40. Integer.compare and Long.compare avoid the overflow that subtraction could
        // give. Two objects with the same page and id compare as 0, though equals is not
        // overridden here and stays identity.
        return mPageID != other.mPageID ? Integer.compare(mPageID, other.mPageID) : Long.compare(mLocalID, other.mLocalID);
    }
}
