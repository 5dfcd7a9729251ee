/*
 * GETs the shared notes and highlights of one book and version, then saves each item through
 * saveSharedHighlight for the given user and book. readData maps every item and its metadata onto
 * a HighlightVO and its author onto a UserVO, then sets mode "N", synced, and action status "N".
 * Items are saved one at a time, so a malformed item stops the loop with a JSONException after the
 * earlier ones are already stored.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.HighlightVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.kitaboo.response.BaseServiceResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the notes and highlights of a book that members of the user's classes shared with the user
 * (fetchCollabData: collabData[] items as saveUGC sends them, each with its author in createdBy). Each is kept
 * in the user's data as shared by its author, new until the user accepts or rejects it.
 */
public class FetchCollabDataRequest extends BaseServiceRequest<BaseServiceResponse> {
    private final Context mContext;
    private final long mBookId;
    private final long mUserId;

    public FetchCollabDataRequest(Context context, String deviceID, String userToken, long bookId, String bookVersion, long userId) {
        super(context, String.format(ServiceConstants.SERVICE_FETCH_COLLAB, deviceID, bookId, "0", bookVersion), RequestMethod.GET, null);
        getClient().addHeader("usertoken", userToken);
        mContext = context;
        mBookId = bookId;
        mUserId = userId;
    }

    @Override
    public Constants.SERVICETYPES getRequestType() {
        return Constants.SERVICETYPES.FETCH_COLLAB_DATA;
    }

    @Override
    protected BaseServiceResponse newResponse() {
        return new BaseServiceResponse(Constants.SERVICETYPES.FETCH_COLLAB_DATA);
    }

    @Override
    protected void readData(JSONObject json) throws JSONException {
        JSONArray items = json.getJSONArray("collabData");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            // metadata and createdBy are required, as are id, folioID and pageId; the other fields
            // fall back to an empty string, false, 0 or NaN.
            JSONObject metadata = item.getJSONObject("metadata");
            JSONObject author = item.getJSONObject("createdBy");
            HighlightVO vo = new HighlightVO();
            vo.setUGCID(item.getLong("id"));
            vo.setFolioID(item.getString("folioID"));
            vo.setPageID(item.getInt("pageId"));
            vo.setNoteData(item.optString("ugcData"));
            vo.setImportant(item.optBoolean("important"));
            vo.setDateTime(item.optString("createdOn"));
            vo.setChapterName(metadata.optString("ChapterName"));
            vo.setStartIndex(metadata.optInt("StartWordIndex"));
            vo.setEndIndex(metadata.optInt("EndWordIndex"));
            vo.setColor(metadata.optString("color"));
            // Coordinates are cast from double to float; a missing x or y stays NaN.
            vo.setX((float) metadata.optDouble("x"));
            vo.setY((float) metadata.optDouble("y"));
            UserVO user = new UserVO();
            user.setUserID(author.getLong("id"));
            user.setUserName(author.optString("userName"));
            user.setFirstName(author.optString("firstName"));
            user.setLastName(author.optString("lastName"));
            // First and last name are joined with a space, so with firstName "Ann" and no lastName
            // the display name is "Ann ".
            user.setDisplayName(user.getFirstName() + " " + user.getLastName());
            vo.setCreatedByUserVO(user);
            vo.setMode("N");
            vo.setSyncStatus(true);
            vo.setActionTakenStatus("N");
            DBController.getInstance(mContext).getManager().saveSharedHighlight(vo, mUserId, mBookId);
        }
    }
}
