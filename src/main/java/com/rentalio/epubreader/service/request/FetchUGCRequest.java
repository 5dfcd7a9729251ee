/*
 * Builds a URL from the device id, the user and book ids, the encoded last-sync time and the book
 * version. When the answer is read, the per-book lists nested in the JSON are flattened into one
 * list on the response.
 */
package com.rentalio.epubreader.service.request;

import android.content.Context;
import com.rentalio.epubreader.Utility.Constants;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.UserVO;
import com.rentalio.epubreader.service.response.ServiceResponse;
import com.rentalio.epubreader.service.response.UGCSyncResponse;
import org.json.JSONArray;
import org.json.JSONObject;

/** Fetches the user's UGC of the book changed since the last sync. */
public class FetchUGCRequest extends ServiceRequestBase {

    public FetchUGCRequest(Context context, BookVO book, UserVO user, String lastSyncedOn) {
        super(context, String.format(Constants.SERVICE_FETCH_UGC, deviceId(context), user.getUserID(), book.getBookId(),
                encode(lastSyncedOn), book.getUpdatedBookVersion()), user.getUserToken());
    }

    @Override
    String getRequestType() {
        return "FetchUGCService";
    }

    @Override
    ServiceResponse newResponse() {
        return new UGCSyncResponse();
    }

    @Override
    void read(JSONObject json) throws Exception {
        // A missing "bookUgcList" adds nothing.
        JSONArray books = json.optJSONArray("bookUgcList");
        for (int i = 0; books != null && i < books.length(); i++) {
            // Unlike the outer array, "ugcList" is required: a book entry without it throws.
            JSONArray items = books.getJSONObject(i).getJSONArray("ugcList");
            // Items are appended in order across books, so two books with 3 and 2 items give 5
            // entries, the first book's entries coming first.
            for (int j = 0; j < items.length(); j++) {
                ((UGCSyncResponse) mResponseObj).getListOfData().add(items.getJSONObject(j));
            }
        }
    }
}
