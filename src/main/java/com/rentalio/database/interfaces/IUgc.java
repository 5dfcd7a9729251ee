package com.rentalio.database.interfaces;

/**
 * User-generated content kept in the database and synced with the server.
 */
public interface IUgc {
    long getUGCID();

    String getMode();

    boolean getSyncStatus();

    void setSyncStatus(boolean syncStatus);

    long getLocalID();

    void setLocalID(long localID);

    String getDateTime();

    void setDateTime(String dateTime);

    String getFolioID();

    void setFolioID(String folioID);
}
