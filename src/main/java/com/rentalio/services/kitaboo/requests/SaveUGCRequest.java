/*
 * Builds its POST body from the local database when constructed: the user's highlight items for
 * the book followed by its pen marks, in one ugcList. After a successful reply, readData walks
 * every book and item of bookUgcList and passes each item's type, localId and server id to
 * updateUGCAfterSync. The body is fixed at construction, so changes made after it are not sent
 * until a new request is built.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.kitaboo.response.BaseServiceResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the user's notes, highlights and pen marks of a book that changed since the last sync (saveUGC):
 * {"ugcBookList":[{"bookID","bookVersion","ugcList":[items]}]}. The reply gives each item's UGC id
 * (bookUgcList[].ugcList[] with id, localId, type), which is kept with the item, now synced.
 */
public class SaveUGCRequest extends BaseServiceRequest<BaseServiceResponse> {
    private final Context mContext;

    public SaveUGCRequest(Context context, String deviceID, String userToken, long bookId, String bookVersion, long userId) {
        super(context, String.format(ServiceConstants.SERVICE_SAVE_UGC, deviceID), RequestMethod.POST, ugc(context, bookId, bookVersion, userId));
        getClient().addHeader("usertoken", userToken);
        mContext = context;
    }

    private static JSONObject ugc(Context context, long bookId, String bookVersion, long userId) {
        JSONObject json = new JSONObject();
        try {
            JSONArray items = DBController.getInstance(context).getManager().getAllHighlightForUGC(userId, bookId);
            JSONArray pens = DBController.getInstance(context).getManager().getAllPenMarkersForUGC(userId, bookId);
            // Pen marks are appended after the highlights, so 3 highlight items and 2 pen marks
            // give one list of 5.
            for (int i = 0; i < pens.length(); i++) {
                items.put(pens.get(i));
            }
            JSONObject book = new JSONObject();
            // The book ID is sent as a string, such as "42", while the version goes as given.
            book.put("bookID", bookId + "");
            book.put("bookVersion", bookVersion);
            book.put("ugcList", items);
            json.put("ugcBookList", new JSONArray().put(book));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public Constants.SERVICETYPES getRequestType() {
        return Constants.SERVICETYPES.SAVE_UGC;
    }

    @Override
    protected BaseServiceResponse newResponse() {
        return new BaseServiceResponse(Constants.SERVICETYPES.SAVE_UGC);
    }

    @Override
    protected void readData(JSONObject json) throws JSONException {
        JSONArray books = json.getJSONArray("bookUgcList");
        for (int i = 0; i < books.length(); i++) {
            JSONArray items = books.getJSONObject(i).getJSONArray("ugcList");
            for (int j = 0; j < items.length(); j++) {
                JSONObject item = items.getJSONObject(j);
                // type, localId and id are required; a missing one stops the loops, and items
                // before it stay updated.
                DBController.getInstance(mContext).getManager().updateUGCAfterSync(item.getString("type"), item.getLong("localId"), item.getLong("id"));
            }
        }
    }
}
