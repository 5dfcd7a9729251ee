package com.rentalio.bookreader.listener;

/** Told when the current page of the open book changes. */
public interface NavigationListener {
    void onPageChanged(int previousPageID, int pageID, boolean changedByUser);
}
