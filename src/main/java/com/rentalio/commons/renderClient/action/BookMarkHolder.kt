/*
 * Wraps one BookMarkVO; the property is typed nullable but is always set from a non-null
 * constructor argument.
 */
package com.rentalio.commons.renderClient.action

import com.rentalio.customui.datamodel.BookMarkVO

class BookMarkHolder(bookMarkVO: BookMarkVO) {
    var bookMark: BookMarkVO? = null
        private set

    init {
        bookMark = bookMarkVO
    }

}
