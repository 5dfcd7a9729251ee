package com.rentalio.kitaboocloud.controller;

import com.rentalio.kitaboocloud.interfaces.IBook;

import java.util.ArrayList;

/**
 * The signed-in user's book collection, shared by the shelf and the download callbacks.
 */
public class BookManager {
	private final ArrayList<IBook> mBookCollection = new ArrayList<IBook>();

	public ArrayList<IBook> getBookCollection() {
		return mBookCollection;
	}
}
