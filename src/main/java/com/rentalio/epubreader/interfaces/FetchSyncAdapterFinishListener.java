/*
 * Callback with a success method and a failure method, called once a fetch-and-sync run ends.
 */
package com.rentalio.epubreader.interfaces;

public interface FetchSyncAdapterFinishListener {
    void onFetchSyncFinished();

    void onFailSysncFinish();
}
