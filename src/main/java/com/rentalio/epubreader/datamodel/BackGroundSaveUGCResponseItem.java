package com.rentalio.epubreader.datamodel;

/** One item the server stored in a UGC save: its server id for the local id sent. */
public class BackGroundSaveUGCResponseItem {

    private final String ugcId;
    private final String localId;
    private final String type;
    private final String timestamp;

    public BackGroundSaveUGCResponseItem(String ugcId, String localId, String type, String timestamp) {
        this.ugcId = ugcId;
        this.localId = localId;
        this.type = type;
        this.timestamp = timestamp;
    }

    public String getUgcId() {
        return ugcId;
    }

    public String getLocalId() {
        return localId;
    }

    public String getType() {
        return type;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
