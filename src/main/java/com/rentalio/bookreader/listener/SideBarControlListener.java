package com.rentalio.bookreader.listener;

/** Opens and closes the reader's tool bar and content panel. */
public interface SideBarControlListener {
    void openMainbar();

    void closeMainbar();

    void openContentTab();

    void closeContentTab();
}
