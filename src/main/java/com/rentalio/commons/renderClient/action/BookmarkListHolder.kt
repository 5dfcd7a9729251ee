/*
 * Keeps the caller's bookmark list by reference, so later changes to that list show through this
 * holder.
 */
package com.rentalio.commons.renderClient.action

import com.rentalio.customui.datamodel.BookMarkVO

import java.util.ArrayList

class BookmarkListHolder(bookmarkdata: ArrayList<BookMarkVO?>) {
    var bookmarks: ArrayList<BookMarkVO?> = bookmarkdata
        private set
}
