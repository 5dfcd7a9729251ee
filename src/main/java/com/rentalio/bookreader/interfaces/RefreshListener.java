package com.rentalio.bookreader.interfaces;

/** A page overlay redrawn when the reader's marks change. */
public interface RefreshListener {
    void refresh();
}
