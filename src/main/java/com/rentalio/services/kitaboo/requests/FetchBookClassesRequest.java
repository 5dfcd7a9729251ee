package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.kitaboo.response.FetchbookClassesServieResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The classes of a book with their learners and instructors (fetchBookClassInfo). The reply is kept in the
 * "myPrefs" preference named by user ID and book ID, which the reader reads when a later fetch fails.
 */
public class FetchBookClassesRequest extends BaseServiceRequest<FetchbookClassesServieResponse> {
    private final Context mContext;
    private final String mCacheKey;

    public FetchBookClassesRequest(Context context, String deviceID, long userId, long bookId, String userToken) {
        super(context, String.format(ServiceConstants.SERVICE_FETCH_CLASSES, deviceID, bookId), RequestMethod.GET, null);
        getClient().addHeader("usertoken", userToken);
        mContext = context;
        mCacheKey = "" + userId + bookId;
    }

    @Override
    public Constants.SERVICETYPES getRequestType() {
        return Constants.SERVICETYPES.FETCHBOOKCLASSES;
    }

    @Override
    protected FetchbookClassesServieResponse newResponse() {
        return new FetchbookClassesServieResponse();
    }

    @Override
    protected void readData(JSONObject json) throws JSONException {
        mResponseObj.setClassesList(com.rentalio.bookreader.utils.Utils.getClassesVoList(json, mContext));
        Utils.insertSharedPrefernceStringValues(mContext, "myPrefs", mCacheKey, json.toString());
    }
}
