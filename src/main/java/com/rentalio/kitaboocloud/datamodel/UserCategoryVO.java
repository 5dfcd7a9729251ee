package com.rentalio.kitaboocloud.datamodel;

import java.util.ArrayList;

/**
 * A shelf category of the user with its books; the modified name holds a rename until it is saved.
 */
public class UserCategoryVO {
	private long mCategoryId;
	private String mCategoryName;
	private String mModifiedName;
	private final ArrayList<UserBookVO> mCategoryBooks = new ArrayList<UserBookVO>();

	public UserCategoryVO(long categoryId, String categoryName) {
		mCategoryId = categoryId;
		mCategoryName = categoryName;
		mModifiedName = categoryName;
	}

	public long getCategoryId() {
		return mCategoryId;
	}

	public String getCatagoryName() {
		return mCategoryName;
	}

	public void setCategoryName(String categoryName) {
		mCategoryName = categoryName;
	}

	public String getModifiedName() {
		return mModifiedName;
	}

	public void setModifiedName(String modifiedName) {
		mModifiedName = modifiedName;
	}

	public ArrayList<UserBookVO> getCategoryBooks() {
		return mCategoryBooks;
	}
}
