/*
 * Opens and closes the reader's pen tool bar on request.
 */
package com.rentalio.bookreader.listener;

public interface PentoolControlListener {
    void openPentoolbar();

    void closePentoolbar();
}
