package com.rentalio.bookreader.interfaces;

/** Messages of the media player overlay page. */
public interface MPOLayoutSizeChangeCallback {
    void onLayoutSizeIncrease();

    void onLayoutSizeDecrease();

    void onMPOClose();

    void onPrevNextCall(String value);

    void onJumpToPage(String pageno);
}
