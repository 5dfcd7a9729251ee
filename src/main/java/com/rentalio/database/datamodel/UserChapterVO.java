package com.rentalio.database.datamodel;

import java.util.ArrayList;

/**
 * A chapter of the book (from its pages): its number, name, first page and the resources on its pages.
 */
public class UserChapterVO {
    private int mPostion;
    private String mChapterName = "";
    private int mPageID;
    private ArrayList<TableOfResourceVo> mResourcelist = new ArrayList<TableOfResourceVo>();

    public int getPostion() {
        return mPostion;
    }

    public void setPostion(int postion) {
        mPostion = postion;
    }

    public String getChapterName() {
        return mChapterName;
    }

    public void setChapterName(String chapterName) {
        mChapterName = chapterName;
    }

    /** The first page of the chapter. */
    public int getPageID() {
        return mPageID;
    }

    public void setPageID(int pageID) {
        mPageID = pageID;
    }

    public ArrayList<TableOfResourceVo> getResourcelist() {
        return mResourcelist;
    }
}
