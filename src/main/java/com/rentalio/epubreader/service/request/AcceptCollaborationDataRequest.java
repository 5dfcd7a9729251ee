/*
 * The constructor builds the URL and a POST body holding the note's server id and the status. Once
 * a response is parsed, read copies the same id and status into the response object so that
 * whoever receives it knows which note was answered.
 */
package com.rentalio.epubreader.service.request;

import android.content.Context;

import com.rentalio.epubreader.Utility.Constants;
import com.rentalio.epubreader.service.client.RequestMethod;
import com.rentalio.epubreader.service.response.AcceptCollaborationDataResponse;
import com.rentalio.epubreader.service.response.ServiceResponse;

import org.json.JSONObject;

/** Accepts (status 1) or rejects (0) a note shared with the user. */
public class AcceptCollaborationDataRequest extends ServiceRequestBase {

    private final long mUgcID;
    /**
     * The status is not checked, so any int is sent as given.
     */
    private final int mStatus;

    public AcceptCollaborationDataRequest(Context context, long ugcID, int status, String userToken) {
        super(context, String.format(Constants.KITABOO_UPLOAD_SHARE_ACCEPT_REJECT_SERVICE, deviceId(context)), userToken);
        mUgcID = ugcID;
        mStatus = status;
        try {
            // The body carries the ugc-id tag and the status tag, for example ugc id 88 with
            // status 1 for acceptance.
            mClient.setJSONString(new JSONObject().put(Constants.HIGHLIGHT_SHARED_BY_DATA_UGCID_TAG, ugcID)
                    .put(Constants.UGC_PARAM_STATUS, status).toString());
        } catch (Exception e) {
            // If building the JSON fails, the trace is printed and the body stays unset, so
            // RestClient posts with no body.
            e.printStackTrace();
        }
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.POST;
    }

    @Override
    String getRequestType() {
        return "acceptRejectDataRequest";
    }

    @Override
    ServiceResponse newResponse() {
        return new AcceptCollaborationDataResponse();
    }

    /**
     * The server's JSON is not read; the values come from the constructor's arguments.
     */
    @Override
    void read(JSONObject json) {
        ((AcceptCollaborationDataResponse) mResponseObj).setUgcID(mUgcID);
        ((AcceptCollaborationDataResponse) mResponseObj).setStatus(mStatus);
    }
}
