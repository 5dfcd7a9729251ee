/*
 * Reply to a book-list request. The list is final and created empty, so parsers add books to the
 * same list that getBooks returns.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;

import java.util.ArrayList;

/**
 * The user's books of a book list reply.
 */
public class BookListResponse extends BaseServiceResponse {
	private final ArrayList<UserBookVO> mBooks = new ArrayList<UserBookVO>();

	public BookListResponse() {
		super(Constants.SERVICETYPES.BOOK_LIST);
	}

	public ArrayList<UserBookVO> getBooks() {
		return mBooks;
	}
}
