/*
 * Stores each fetched annotation for the given book and user, with its creator read from createdBy
 * as the teacher.
 */
package com.rentalio.services.handler;

import android.content.Context;

import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.UserVO;

import java.util.ArrayList;

import org.json.JSONObject;

/** Stores the teachers' notes on the book for the user, as seen. */
public class FetchTeacherAnnotationHandler {

    private final Context mContext;

    public FetchTeacherAnnotationHandler(Context context) {
        mContext = context;
    }

    public void handleResponse(long bookId, long userId, ArrayList<JSONObject> annotations) {
        // A missing createdBy leaves the teacher as a new UserVO with no fields set; the item is
        // still passed to insertUGCIfNew.
        for (JSONObject item : annotations) {
            JSONObject by = item.optJSONObject("createdBy");
            UserVO teacher = new UserVO();
            if (by != null) {
                teacher.setUserID(by.optLong("id"));
                teacher.setFirstName(by.optString("firstName"));
                teacher.setLastName(by.optString("lastName"));
            }
            DatabaseManager.getInstance(mContext).insertUGCIfNew(item, bookId, userId, teacher, "y");
        }
    }
}
