/*
 * Opens and closes the reader's protractor tool bar on request.
 */
package com.rentalio.bookreader.listener;

public interface ProtractorControlListener {
    void openProtractorbar();

    void closeProtractorbar();
}
