package com.rentalio.epubreader.service.response;

import java.util.ArrayList;

/** The UGC ids whose shares the server stored. */
public class SaveCollaborationDataResponse extends ServiceResponse {

    private ArrayList<Long> mUgcID = new ArrayList<Long>();

    public ArrayList<Long> getUgcID() {
        return mUgcID;
    }

    public void setUgcID(ArrayList<Long> value) {
        mUgcID = value;
    }
}
