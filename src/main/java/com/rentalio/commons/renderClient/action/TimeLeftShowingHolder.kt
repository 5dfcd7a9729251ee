/*
 * Holds one time-left string, set in the constructor and read-only outside the class.
 */
package com.rentalio.commons.renderClient.action

class TimeLeftShowingHolder(mTimeLeftShowing: String) {
    var timeLeftShowing: String? = null
        private set

    init {
        timeLeftShowing = mTimeLeftShowing
    }

}
