/*
 * Holds a background color and an enabled flag; the flag starts false and is then overwritten by
 * the constructor argument.
 */
package com.rentalio.commons.renderClient.action

class BackgroundToggleHolder(enabled: Boolean, val backgroundColor: String) {
    var enabled = false
        private set

    init {
        this.enabled = enabled
    }
}
