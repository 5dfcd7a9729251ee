/*
 * Holds the selected pen color string, read-only outside the class.
 */
package com.rentalio.commons.renderClient.action

class PenColorHolder(selectedPenColor: String) {
    var penColor: String? = null
        private set

    init {
        penColor = selectedPenColor
    }

}
