/*
 * Builds a URL from the device id, the book id and the encoded last-sync time. When the answer is
 * read, each object in the shared-data array is appended to the response's list of share mappings.
 */
package com.rentalio.epubreader.service.request;

import android.content.Context;
import com.rentalio.epubreader.Utility.Constants;
import com.rentalio.epubreader.service.response.FetchCollaborationShareDataResponse;
import com.rentalio.epubreader.service.response.ServiceResponse;
import org.json.JSONArray;
import org.json.JSONObject;

/** Fetches whom the user's notes in the book are shared with. */
public class FetchCollaborationShareDataRequest extends ServiceRequestBase {

    public FetchCollaborationShareDataRequest(Context context, long bookId, String userToken, String lastSyncedOn) {
        // Unlike the shared-notes fetch, this URL carries no book version.
        super(context, String.format(Constants.SERVICE_FETCH_COLLAB_SHAREDATA, deviceId(context), bookId, encode(lastSyncedOn)),
                userToken);
    }

    @Override
    String getRequestType() {
        return "FetchCollaborationShareData";
    }

    @Override
    ServiceResponse newResponse() {
        return new FetchCollaborationShareDataResponse();
    }

    @Override
    void read(JSONObject json) throws Exception {
        // A missing key, or a value that is not an array, leaves the list empty.
        JSONArray items = json.optJSONArray(Constants.HIGHLIGHT_SHARED_BY_DATA_TAG);
        // Items keep the server's order, and an element that is not an object makes read throw.
        for (int i = 0; items != null && i < items.length(); i++) {
            ((FetchCollaborationShareDataResponse) mResponseObj).getFetchCollaborationShareDataList().add(items.getJSONObject(i));
        }
    }
}
