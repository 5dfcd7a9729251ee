package com.rentalio.kitaboocloud.enums;

/**
 * Book type: fixed-layout books (DEFAULT, PORTRAIT, LANDSCAPE_*), EPUB books and VIDEO books.
 */
public enum EBookType {
	DEFAULT, PORTRAIT, LANDSCAPE_ONE_PAGE, LANDSCAPE_TWO_PAGE, EPUB, VIDEO
}
