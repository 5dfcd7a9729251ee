/*
 * Pairs a scroll seekbar View with an ISliderChangeListner in one object.
 */
package com.rentalio.commons.renderClient.action

import android.view.View

import com.rentalio.customui.interfaces.ISliderChangeListner

class PageScrollSeekbarHolder(pageScrollSeekbar: View, iSliderChangeListner: ISliderChangeListner) {
    var pageScrollSeekbar: View? = null
        private set
    var sliderChangeListener: ISliderChangeListner? = null
        private set

    /**
     * The pageScrollSeekbar parameter shadows the property, so this. selects the property; both
     * values end up non-null though typed nullable.
     */
    init {
        this.pageScrollSeekbar = pageScrollSeekbar
        this.sliderChangeListener = iSliderChangeListner
    }

}
