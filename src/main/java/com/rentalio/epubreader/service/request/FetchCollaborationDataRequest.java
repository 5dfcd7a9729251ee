/*
 * Builds a URL from the device id, the book id, the encoded last-sync time and the book's updated
 * version. When the answer is read, each object in the shared-data array is appended to the
 * response's list.
 */
package com.rentalio.epubreader.service.request;

import android.content.Context;
import com.rentalio.epubreader.Utility.Constants;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.UserVO;
import com.rentalio.epubreader.service.response.FetchCollaborationResponse;
import com.rentalio.epubreader.service.response.ServiceResponse;
import org.json.JSONArray;
import org.json.JSONObject;

/** Fetches the notes others shared with the user in the book since the last sync. */
public class FetchCollaborationDataRequest extends ServiceRequestBase {

    public FetchCollaborationDataRequest(Context context, BookVO book, UserVO user, String lastSyncedOn) {
        // The last-sync time is passed through encode before it is placed in the URL, as it may
        // hold characters a URL cannot carry.
        super(context, String.format(Constants.SERVICE_FETCH_COLLAB, deviceId(context), book.getBookId(), encode(lastSyncedOn),
                book.getUpdatedBookVersion()), user.getUserToken());
    }

    @Override
    String getRequestType() {
        return "FetchCollaborationData";
    }

    @Override
    ServiceResponse newResponse() {
        return new FetchCollaborationResponse();
    }

    @Override
    void read(JSONObject json) throws Exception {
        // A missing key, or a value that is not an array, gives null and so no items.
        JSONArray items = json.optJSONArray(Constants.HIGHLIGHT_SHARED_BY_DATA_TAG);
        // An element that is not an object makes getJSONObject throw, and read passes that on.
        for (int i = 0; items != null && i < items.length(); i++) {
            ((FetchCollaborationResponse) mResponseObj).getFetchCollabList().add(items.getJSONObject(i));
        }
    }
}
