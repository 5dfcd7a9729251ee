/*
 * For each shared note fetched, builds a UserVO for its creator from the "createdBy" object and
 * stores the note through DatabaseManager unless it is already there.
 */
package com.rentalio.epubreader.service.handler;

import android.content.Context;

import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.UserVO;

import java.util.ArrayList;

import org.json.JSONObject;

/** Stores the notes others shared with the user, waiting for the user's answer ("n"). */
public class FecthCollaborationDataHandler {

    private final Context mContext;

    public FecthCollaborationDataHandler(Context context) {
        mContext = context;
    }

    public void handleResponseForFetchCollabration(long bookId, long userId, ArrayList<JSONObject> items) {
        for (JSONObject item : items) {
            // optJSONObject gives null when the key is missing or is not an object.
            JSONObject by = item.optJSONObject("createdBy");
            UserVO creator = new UserVO();
            // Without "createdBy", the creator keeps id 0 and null names. A present object that
            // lacks a key gives 0 or "" through the opt getters.
            if (by != null) {
                creator.setUserID(by.optLong("id"));
                creator.setFirstName(by.optString("firstName"));
                creator.setLastName(by.optString("lastName"));
                creator.setUserName(by.optString("userName"));
            }
            // The signed-in user's id is the owner, and the built creator is the author.
            DatabaseManager.getInstance(mContext).insertUGCIfNew(item, bookId, userId, creator, "n");
        }
    }
}
