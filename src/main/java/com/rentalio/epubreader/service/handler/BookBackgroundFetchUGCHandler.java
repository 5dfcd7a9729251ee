/*
 * For each JSON item fetched, stores the item through DatabaseManager unless it is already there,
 * giving the signed-in user as both owner and creator.
 */
package com.rentalio.epubreader.service.handler;

import android.content.Context;

import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.UserVO;

import java.util.ArrayList;

import org.json.JSONObject;

/** Stores the user's UGC the server holds and this device doesn't. */
public class BookBackgroundFetchUGCHandler {

    private final Context mContext;

    public BookBackgroundFetchUGCHandler(Context context) {
        mContext = context;
    }

    public void handleResponse(long bookId, UserVO user, ArrayList<JSONObject> items) {
        for (JSONObject item : items) {
            // Flag "Y" is used here, where shared notes from others are stored with "n".
            DatabaseManager.getInstance(mContext).insertUGCIfNew(item, bookId, user.getUserID(), user, "Y");
        }
    }
}
