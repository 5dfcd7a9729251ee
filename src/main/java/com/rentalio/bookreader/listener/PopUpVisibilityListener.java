package com.rentalio.bookreader.listener;

/** Asked to close its popup. */
public interface PopUpVisibilityListener {
    void closePopUp();
}
