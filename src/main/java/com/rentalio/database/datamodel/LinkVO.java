/*
 * Holds one page link read from the book data: id, folio, kind, URL, tooltip, properties, colour,
 * icon URL and two flags. The box string feeds position and size: setBox stores it and, when it
 * splits into four parts, parses them into x, y, width and height. The single setters can later
 * override those four without changing the box string.
 */
package com.rentalio.database.datamodel;

import com.rentalio.database.interfaces.IDrawableVO;

/**
 * A link placed on a page of the book (from the book database): its kind, box "x;y;w;h" in page units, target URL
 * and tooltip.
 */
public class LinkVO implements IDrawableVO {

    /**
     * Reordering or renaming constants changes ordinal() and what valueOf accepts.
     */
    public enum LinkType {
        MPO_PLAYER, ACTIVITY_INJECTION, VIDEO, WEB_LINK, IMAGE, AUDIO,
        LINK, EXTERNAL_DOCUMENTS, EXTERNAL_HTML_WRAP, DOCUMENTS, HTML_WRAP, WEB_ADDRESSES, EXTERNAL_WEB_LINK,
        INTERACTIVE, SLIDESHOW, KITABOO_WIDGET, TOC, JUMP_TO_BOOK, ACTIVITY, YOUTUBESTREAMING, KALTURASTREAMING,
        SURVEY, STANDALONE_INSTRUCTION, VIMEO_VIDEO
    }

    public enum Icon_Type {
        NORMAL
    }

    private long mLinkID;
    private String mFolioID;
    private LinkType mType;
    /**
     * The strings start empty, not null; colour and icon URL below stay null until set.
     */
    private String mUrl = "";
    private String mTooltip = "";
    private String mBox = "";
    private String mProperties = "";
    private float mX, mY;
    private int mWidth, mHeight;
    private String mColor, mIconUrl;
    private boolean mFlexible, mInline;

    public long getLinkID() {
        return mLinkID;
    }

    public void setLinkID(long linkID) {
        mLinkID = linkID;
    }

    public String getFolioID() {
        return mFolioID;
    }

    public void setFolioID(String folioID) {
        mFolioID = folioID;
    }

    public LinkType getType() {
        return mType;
    }

    public void setType(LinkType type) {
        mType = type;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getTooltip() {
        return mTooltip;
    }

    public void setTooltip(String tooltip) {
        mTooltip = tooltip;
    }

    /** "x;y;width;height" in page units. */
    public String getBox() {
        return mBox;
    }

    public void setBox(String box) {
        mBox = box;
        // split drops trailing empty parts, so "1;2;3;" gives three parts.
        String[] parts = box.split(";");
        // Any count but four, e.g. "" or "1;2;3", skips parsing, so the numbers keep earlier
        // values (0 on a new object) while the box string still changes.
        if (parts.length == 4) {
            // A part that is not a number makes parseFloat throw NumberFormatException, and the
            // fields parsed before it stay changed.
            mX = Float.parseFloat(parts[0]);
            mY = Float.parseFloat(parts[1]);
            // Parsed as floats and cast, so fractions truncate: "10;20;99.7;50.2" gives width 99
            // and height 50, while x and y keep 10 and 20.
            mWidth = (int) Float.parseFloat(parts[2]);
            mHeight = (int) Float.parseFloat(parts[3]);
        }
    }

    public String getProperties() {
        return mProperties;
    }

    public void setProperties(String properties) {
        mProperties = properties;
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

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public boolean isFlexible() {
        return mFlexible;
    }

    public void setFlexible(boolean flexible) {
        mFlexible = flexible;
    }

    public boolean isInline() {
        return mInline;
    }

    public void setInline(boolean inline) {
        mInline = inline;
    }

    public void setColor(String color) {
        mColor = color;
    }

    public String getColor() {
        return mColor;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public String getIconUrl() {
        return mIconUrl;
    }
}
