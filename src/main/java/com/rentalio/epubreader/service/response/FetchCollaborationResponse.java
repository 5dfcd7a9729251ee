/*
 * Response to the request for notes others shared with the user; the list holds their raw JSON
 * objects and starts empty, not null.
 */
package com.rentalio.epubreader.service.response;

import java.util.ArrayList;
import org.json.JSONObject;

/** The notes others shared with the user. */
public class FetchCollaborationResponse extends ServiceResponse {

    private ArrayList<JSONObject> mFetchCollabList = new ArrayList<JSONObject>();

    public ArrayList<JSONObject> getFetchCollabList() {
        return mFetchCollabList;
    }

    public void setFetchCollabList(ArrayList<JSONObject> value) {
        mFetchCollabList = value;
    }
}
