/*
 * Response listing whom the user's notes are shared with, as raw JSON objects; the list starts
 * empty and is replaced, not merged, by the setter.
 */
package com.rentalio.epubreader.service.response;

import java.util.ArrayList;
import org.json.JSONObject;

/** Whom the user's notes are shared with. */
public class FetchCollaborationShareDataResponse extends ServiceResponse {

    private ArrayList<JSONObject> mFetchCollaborationShareDataList = new ArrayList<JSONObject>();

    public ArrayList<JSONObject> getFetchCollaborationShareDataList() {
        return mFetchCollaborationShareDataList;
    }

    public void setFetchCollaborationShareDataList(ArrayList<JSONObject> value) {
        mFetchCollaborationShareDataList = value;
    }
}
