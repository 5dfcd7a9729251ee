package com.rentalio.epubreader.service.response;

/** The answer to accepting or rejecting a shared note. */
public class AcceptCollaborationDataResponse extends ServiceResponse {

    private long mUgcID;
    private int mStatus;

    public long getUgcID() {
        return mUgcID;
    }

    public void setUgcID(long value) {
        mUgcID = value;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int value) {
        mStatus = value;
    }
}
