/*
 * Carries a background color with an enabled flag that is set once in the constructor and
 * read-only outside the class.
 */
package com.rentalio.commons.renderClient.action

class BackgroundFlagHolder(enabled: Boolean, val backgroundColor: String) {
    var enabled = false
        private set

    init {
        this.enabled = enabled
    }
}
