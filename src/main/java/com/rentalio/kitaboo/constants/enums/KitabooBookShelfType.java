package com.rentalio.kitaboo.constants.enums;

/**
 * Values of the BOOKSHELF_TYPE preference.
 */
public enum KitabooBookShelfType {
    TAB_ENTERPRISE, MOBILE, BOOK_COLLECTION
}
