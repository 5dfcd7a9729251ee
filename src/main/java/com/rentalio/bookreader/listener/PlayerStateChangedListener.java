package com.rentalio.bookreader.listener;

/** A page view told to reload what it shows over the PDF page. */
public interface PlayerStateChangedListener {
    void refreshAssets();

    void refreshHighlights();
}
