package com.rentalio.kitaboocloud.interfaces;

/**
 * Interface to set callback for setting layout invisible or visible
 */
public interface LayoutHideListener {

    /**
     * Triggered by CallBackUIUpdate.setInvisibleUi; the visible callback is triggered by
     * setVisibleUi.
     */
    void onLayoutHideListener();

    void onLayoutVisibleListener();

}
