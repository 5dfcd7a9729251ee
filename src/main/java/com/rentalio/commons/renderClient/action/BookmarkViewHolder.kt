/*
 * Pairs a bookmark View with a folio id; both properties are nullable yet always set from non-null
 * constructor arguments and are read-only outside the class.
 */
package com.rentalio.commons.renderClient.action

import android.view.View

class BookmarkViewHolder(bookmarkview: View, folioid: String) {
    var bookmarkView: View? = null
        private set
    var folioId: String? = null
        private set

    init {
        bookmarkView = bookmarkview
        folioId = folioid
    }

}
