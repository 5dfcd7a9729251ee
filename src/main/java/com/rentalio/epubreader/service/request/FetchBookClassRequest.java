/*
 * Builds the class-list URL from the device id and the book id. When the answer is read, it turns
 * the JSON into class objects and also saves the raw JSON in shared preferences under a key made
 * from the user and book ids.
 */
package com.rentalio.epubreader.service.request;

import android.content.Context;
import com.rentalio.epubreader.Utility.Constants;
import com.rentalio.epubreader.Utility.Util;
import com.rentalio.epubreader.service.response.FetchbookClassesServieResponse;
import com.rentalio.epubreader.service.response.ServiceResponse;
import org.json.JSONObject;

/** Fetches the classes the user belongs to for the book, and keeps the answer for when the server can't be reached. */
public class FetchBookClassRequest extends ServiceRequestBase {

    private final String mCacheKey;

    public FetchBookClassRequest(Context context, long userId, long bookId, String userToken) {
        super(context, String.format(Constants.SERVICE_FETCH_CLASSES, deviceId(context), bookId), userToken);
        // Plain concatenation of the two ids: user 12 and book 345 give "12345".
        mCacheKey = "" + userId + bookId;
    }

    @Override
    String getRequestType() {
        return "FetchBookClassInfo";
    }

    @Override
    ServiceResponse newResponse() {
        return new FetchbookClassesServieResponse();
    }

    @Override
    void read(JSONObject json) throws Exception {
        ((FetchbookClassesServieResponse) mResponseObj).setClassesList(Util.getClassesVoList(json, mContext));
        // Reached only when getClassesVoList did not throw. apply writes to disk in the
        // background, and a later save under the same key replaces this one.
        mContext.getSharedPreferences(Constants.SHELF_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(mCacheKey, json.toString()).apply();
    }
}
