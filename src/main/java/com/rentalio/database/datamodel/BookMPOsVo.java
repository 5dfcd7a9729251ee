/*
 * Holds the link data for one book item, with a list of child items of the same type. Values sit
 * in plain fields behind getters and setters. Most string fields start empty and the icon type
 * starts as the NORMAL name. Of the IDrawableVO and IUgc methods, only those for the icon URL,
 * link ID and folio ID keep state. The rest return 0, false or null, and their setters store
 * nothing.
 */
package com.rentalio.database.datamodel;

import android.content.Context;

import com.rentalio.database.interfaces.IDrawableVO;
import com.rentalio.database.interfaces.IUgc;

import java.util.ArrayList;

public class BookMPOsVo implements IDrawableVO, IUgc {

    /**
     * Starts as the string form of LinkVO.Icon_Type.NORMAL, so an item whose type is never set
     * reads as the normal icon type.
     */
    private String mIconType = LinkVO.Icon_Type.NORMAL.toString();
    /**
     * Empty strings rather than null, so these getters give non-null text until a setter is passed
     * null.
     */
    private String mBox = "";
    private String mUrl = "";
    /**
     * No initializer, unlike the other strings, so getFolioID returns null until setFolioID is
     * called.
     */
    private String mFolioID;
    private Context mContext;

    /**
     * Child items start as an empty list; setmMPOVo swaps in the caller's list object itself, so
     * later changes the caller makes to that list show up here.
     */
    private ArrayList<BookMPOsVo> mMPOVo = new ArrayList<>();

    public ArrayList<BookMPOsVo> getmMPOVo() {
        return mMPOVo;
    }

    public void setmMPOVo(ArrayList<BookMPOsVo> mMPOVo) {
        this.mMPOVo = mMPOVo;
    }

    public String getIconType() {
        return mIconType;
    }

    public void setIconType(String mIconType) {
        this.mIconType = mIconType;
    }

    public String getBox() {
        return mBox;
    }

    public void setBox(String box) {
        this.mBox = box;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    /**
     * Position and size are not stored: each getter returns 0 and each setter drops its argument.
     */
    @Override
    public float getX() {
        return 0;
    }

    @Override
    public void setX(float mX) {

    }

    @Override
    public float getY() {
        return 0;
    }

    @Override
    public void setY(float mY) {

    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public void setWidth(int mWidth) {

    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public void setHeight(int mHeight) {

    }

    @Override
    public LinkVO.LinkType getType() {
        return null;
    }

    @Override
    public boolean isFlexible() {
        return false;
    }

    @Override
    public boolean isInline() {
        return false;
    }

    @Override
    public void setColor(String _color) {

    }

    @Override
    public String getColor() {
        return null;
    }

    private String mIconUrl = "";
    /**
     * Both IDs default to 0 until their setters run.
     */
    private long mLinkID;
    private int mPageID;
    private String mTooltip = "";
    private String mLayer = "";
    private String mGroupName = "";
    private String mAlpha = "";
    /**
     * Both flags start false and nothing in this class assigns them again, so isExternal and
     * isZoomImage return false on every instance.
     */
    private boolean mIsExternal = false;
    private boolean mIsZoomImage = false;

    @Override
    public void setIconUrl(String _iconUrl) {
        mIconUrl = _iconUrl;

    }

    @Override
    public String getIconUrl() {
        return mIconUrl;
    }

    @Override
    public long getLinkID() {
        return mLinkID;
    }

    public void setLinkID(long linkID) {
        mLinkID = linkID;
    }


    public int getPageID() {
        return mPageID;
    }

    public void setPageID(int _pageID) {
        mPageID = _pageID;
    }


    public String getTooltip() {
        return mTooltip;
    }

    public void setTooltip(String mTooltip) {
        this.mTooltip = mTooltip;
    }

    public String getLayer() {
        return mLayer;
    }

    public void setLayer(String mLayer) {
        this.mLayer = mLayer;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public void setGroupName(String mGroupName) {
        this.mGroupName = mGroupName;
    }

    /**
     * UGC ID, mode, sync state, local ID and date-time are not stored: the getters return 0, null
     * or false and the setters drop their arguments.
     */
    @Override
    public long getUGCID() {
        return 0;
    }

    @Override
    public String getMode() {
        return null;
    }

    @Override
    public boolean getSyncStatus() {
        return false;
    }

    @Override
    public void setSyncStatus(boolean _syncStatus) {

    }

    @Override
    public long getLocalID() {
        return 0;
    }

    @Override
    public void setLocalID(long _localID) {

    }

    @Override
    public String getDateTime() {
        return null;
    }

    @Override
    public void setDateTime(String _dateTime) {

    }

    @Override
    public String getFolioID() {
        return mFolioID;
    }

    @Override
    public void setFolioID(String folioID) {
        this.mFolioID = folioID;
    }


    public BookMPOsVo(Context _context) {
    }

    public boolean isExternal() {
        return mIsExternal;
    }

    public boolean isZoomImage() {
        return mIsZoomImage;
    }

    public String getAlpha() {
        return mAlpha;
    }

    public void setAlpha(String mAlpha) {
        this.mAlpha = mAlpha;
    }
}
