/*
 * For each of the user's notes in the server's answer, gathers its receiver ids into a set and
 * stores that set in the database against the note's server id.
 */
package com.rentalio.epubreader.service.handler;

import android.content.Context;

import com.rentalio.epubreader.Utility.Constants;
import com.rentalio.epubreader.database.DatabaseManager;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stores whom each of the user's notes is shared with, as the server has it. */
public class FetchCollaborationMappingDataHandler {

    private final Context mContext;

    public FetchCollaborationMappingDataHandler(Context context) {
        mContext = context;
    }

    public void handleResponseRsponse(long bookId, long userId, ArrayList<JSONObject> items) {
        for (JSONObject item : items) {
            // Using a set drops repeated ids; for example, receivers 5, 5 and 7 store as {5, 7}.
            HashSet<Integer> receivers = new HashSet<Integer>();
            JSONArray list = item.optJSONArray(Constants.HIGHLIGHT_SHARED_BY_DATA_RECEIVERS_TAG);
            // A missing receivers array leaves the set empty, and the note is then stored as
            // shared with no one.
            for (int i = 0; list != null && i < list.length(); i++) {
                // optJSONObject gives null for an element that is not an object, and optInt gives
                // 0 when the id key is missing.
                receivers.add(list.optJSONObject(i).optInt(Constants.HIGHLIGHT_SHARED_BY_DATA_USER_ID_TAG));
            }
            DatabaseManager.getInstance(mContext).setSharedWith(item.optLong(Constants.HIGHLIGHT_SHARED_BY_DATA_UGCID_TAG),
                    userId, bookId, receivers);
        }
    }
}
