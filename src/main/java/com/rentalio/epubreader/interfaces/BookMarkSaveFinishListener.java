/*
 * Callback with a success method and a failure method, called once a bookmark save ends.
 */
package com.rentalio.epubreader.interfaces;

public interface BookMarkSaveFinishListener {
    void onBookMarkFinished();

    void onBookMarkFailed();
}
