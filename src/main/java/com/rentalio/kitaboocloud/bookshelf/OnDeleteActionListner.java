package com.rentalio.kitaboocloud.bookshelf;

import com.rentalio.kitaboocloud.interfaces.IBook;

/**
 * Told when the user deletes (archives) a downloaded book from the shelf.
 */
public interface OnDeleteActionListner {
	void onBookDelete(IBook book);
}
