/*
 * Holds one book's entry for the camera screen: its id, title, thumbnail URL and download state,
 * plus the list of CameraPageVODetails items under it.
 * CameraItemClickListener.onRecyclerViewItemClick receives an instance of it. Members are plain
 * setters and getters with no copying or checks.
 */
package com.rentalio.kitaboocloud.views;

import com.rentalio.services.kitaboo.Views.CameraPageVODetails;

import java.util.ArrayList;

public class UpdatedCameraPageVODetails {

    /**
     * Stays null until setCameraPageVODetailsList is called. The getter returns the same list
     * object, so changes made through it show here.
     */
    private ArrayList<CameraPageVODetails> mCameraPageVODetailsList;
    private String mBookThumUrl;
    private long mBookId;
    private String mBookTitle;
    private boolean mIsBookDownloaded;


    public ArrayList<CameraPageVODetails> getCameraPageVODetailsList() {
        return mCameraPageVODetailsList;
    }

    public void setCameraPageVODetailsList(ArrayList<CameraPageVODetails> mCameraPageVODetailsList) {
        this.mCameraPageVODetailsList = mCameraPageVODetailsList;
    }

    public String getBookThumUrl() {
        return mBookThumUrl;
    }

    public void setBookThumUrl(String mBookThumUrl) {
        this.mBookThumUrl = mBookThumUrl;
    }

    public long getBookId() {
        return mBookId;
    }

    public void setBookId(long mBookId) {
        this.mBookId = mBookId;
    }

    public String getBookTitle() {
        return mBookTitle;
    }

    public void setBookTitle(String mBookTitle) {
        this.mBookTitle = mBookTitle;
    }

    public boolean isIsBookDownloaded() {
        return mIsBookDownloaded;
    }

    public void setIsBookDownloaded(boolean mIsBookDownloaded) {
        this.mIsBookDownloaded = mIsBookDownloaded;
    }
}
