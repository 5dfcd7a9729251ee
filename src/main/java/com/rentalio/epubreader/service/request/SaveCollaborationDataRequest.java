/*
 * The constructor reads all of the user's highlights in the book from the database. For each one
 * whose sharing changed and that has a server id, it adds an entry to the POST body and records
 * that id. read then passes the recorded ids to the response.
 */
package com.rentalio.epubreader.service.request;

import android.content.Context;

import com.rentalio.epubreader.Utility.Constants;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.HighlightVO;
import com.rentalio.epubreader.datamodel.UserVO;
import com.rentalio.epubreader.service.client.RequestMethod;
import com.rentalio.epubreader.service.response.SaveCollaborationDataResponse;
import com.rentalio.epubreader.service.response.ServiceResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** Sends whom the user's synced notes are now shared with: {"collabData":[{"ugcID","receivers":[{"id"}]}]}. */
public class SaveCollaborationDataRequest extends ServiceRequestBase {

    /**
     * Filled in body order by the constructor, one id per entry sent.
     */
    private final ArrayList<Long> mSentIds = new ArrayList<Long>();

    public SaveCollaborationDataRequest(Context context, BookVO book, UserVO user) {
        super(context, String.format(Constants.SERVICE_SAVE_COLLAB, deviceId(context), book.getBookId()), user.getUserToken());
        JSONArray collab = new JSONArray();
        try {
            for (HighlightVO vo : DatabaseManager.getInstance(context).getAllHighlights(book.getBookId(), user.getUserID())) {
                // A UGC id of 0 or less means the note has no server id yet, so its sharing cannot
                // be sent; unchanged shares are skipped as well.
                if (!vo.isSharedDataChanged() || vo.getUGCID() <= 0) {
                    continue;
                }
                JSONArray receivers = new JSONArray();
                // An empty share set gives an empty receivers array, which tells the server the
                // note is shared with no one.
                for (Integer id : vo.getUserShareColl()) {
                    receivers.put(new JSONObject().put(Constants.HIGHLIGHT_SHARED_BY_DATA_USER_ID_TAG, id));
                }
                // For example, note 88 shared with users 5 and 7 becomes an entry with UGC id 88
                // and receivers 5 and 7.
                collab.put(new JSONObject().put(Constants.HIGHLIGHT_SHARED_BY_DATA_UGCID_TAG, vo.getUGCID())
                        .put(Constants.HIGHLIGHT_SHARED_BY_DATA_RECEIVERS_TAG, receivers));
                mSentIds.add(vo.getUGCID());
            }
            // When nothing changed, no body is set, and RestClient then posts with no body.
            if (collab.length() > 0) {
                mClient.setJSONString(new JSONObject().put(Constants.HIGHLIGHT_SHARED_BY_DATA_TAG, collab).toString());
            }
        } catch (Exception e) {
            // On failure the trace is printed and the body stays unset, while ids already added
            // remain in mSentIds.
            e.printStackTrace();
        }
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.POST;
    }

    @Override
    String getRequestType() {
        return "SaveCollaborationData";
    }

    @Override
    ServiceResponse newResponse() {
        return new SaveCollaborationDataResponse();
    }

    /** The shares sent are stored. */
    @Override
    void read(JSONObject json) {
        ((SaveCollaborationDataResponse) mResponseObj).setUgcID(mSentIds);
    }
}
