/*
 * Holds one folio id string, set in the constructor and read-only outside the class.
 */
package com.rentalio.commons.renderClient.action

class FolioIdHolder(mFolioId: String) {
    var folioId: String? = null
        private set

    init {
        folioId = mFolioId
    }

}
