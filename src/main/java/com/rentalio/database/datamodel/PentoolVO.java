package com.rentalio.database.datamodel;

import android.graphics.Path;
import android.graphics.Point;

import com.rentalio.database.interfaces.IUgc;

import java.util.ArrayList;

/**
 * A pen stroke, or a protractor drawing (mPentool false, with its tool data), on a page: its points in page units,
 * colour (hex without '#'), thickness and sync state. Mode is "N" new, "M" modified, "D" deleted.
 */
public class PentoolVO implements IUgc {
    private long mLocalID;
    private long mUGCID;
    private String mMode = "N";
    private boolean mSyncStatus;
    private String mDateTime;
    private String mFolioID;
    private String mPageId;
    private ArrayList<Point> mPointarray = new ArrayList<Point>();
    private String mColor;
    private int mThickness;
    private boolean mPentool = true;
    private String mToolData;
    private boolean mIsSubmitted;
    private boolean mCreatedbyME = true;
    private float mPentoolPathArea;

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

    public String getPageId() {
        return mPageId;
    }

    public void setPageId(String pageId) {
        mPageId = pageId;
    }

    public ArrayList<Point> getPointarray() {
        return mPointarray;
    }

    public void setPointarray(ArrayList<Point> points) {
        mPointarray = points;
    }

    public void addPointsToPointArray(Point point) {
        mPointarray.add(point);
    }

    public String getColor() {
        return mColor;
    }

    public void setColor(String color) {
        mColor = color;
    }

    public int getThickness() {
        return mThickness;
    }

    public void setThickness(int thickness) {
        mThickness = thickness;
    }

    /** True for a pen stroke, false for a protractor drawing. */
    public boolean ismPentool() {
        return mPentool;
    }

    public void setmPentool(boolean pentool) {
        mPentool = pentool;
    }

    public String getmToolData() {
        return mToolData;
    }

    public void setmToolData(String toolData) {
        mToolData = toolData;
    }

    public boolean isSubmitted() {
        return mIsSubmitted;
    }

    public void setIsSubmitted(boolean submitted) {
        mIsSubmitted = submitted;
    }

    public boolean isCreatedbyME() {
        return mCreatedbyME;
    }

    public void setCreatedbyME(boolean createdByMe) {
        mCreatedbyME = createdByMe;
    }

    /** Area of the bounding box of the stroke, so that the smallest mark under a tap is picked first. */
    public float getPentoolPathArea() {
        return mPentoolPathArea;
    }

    public void setPentoolPathArea(float area) {
        mPentoolPathArea = area;
    }

    /** The stroke through the points. */
    public Path arrayToPath(ArrayList<Point> points) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) {
                path.moveTo(points.get(i).x, points.get(i).y);
            } else {
                path.lineTo(points.get(i).x, points.get(i).y);
            }
        }
        return path;
    }
}
