/*
 * Holds a list of possibly-null BookMarkVO entries, storing the caller's list by reference rather
 * than copying it.
 */
package com.rentalio.commons.renderClient.action

import com.rentalio.customui.datamodel.BookMarkVO

import java.util.ArrayList

class BookmarkDataHolder(bookmarkdata: ArrayList<BookMarkVO?>) {
    var bookmarks: ArrayList<BookMarkVO?> = bookmarkdata
        private set
}
