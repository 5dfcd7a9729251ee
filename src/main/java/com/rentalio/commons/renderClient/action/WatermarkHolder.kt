/*
 * Pairs an optional PrintPageIconView with watermark text in one object.
 */
package com.rentalio.commons.renderClient.action

import com.rentalio.customui.printPage.PrintPageIconView

class WatermarkHolder(pageIconView: PrintPageIconView?, watermarktext: String) {
    var pageIconView: PrintPageIconView? = null
        private set
    var watermarkText: String? = null
        private set

    /**
     * pageIconView may stay null here, while watermarkText always receives the non-null
     * constructor string.
     */
    init {
        this.pageIconView = pageIconView
        this.watermarkText = watermarktext
    }

}
