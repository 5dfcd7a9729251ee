package com.rentalio.epubreader.ICallBacks;

/** Told when stored data changed so that the page shows it again. */
public interface IDBActionCompleteListener {
    void shouldRefreshPage();
}
