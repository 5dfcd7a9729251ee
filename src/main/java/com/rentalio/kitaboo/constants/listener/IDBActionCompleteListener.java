package com.rentalio.kitaboo.constants.listener;

/** Told when a database write of user data is done, so that the page shows it. */
public interface IDBActionCompleteListener {
    void shouldRefreshPage();
}
