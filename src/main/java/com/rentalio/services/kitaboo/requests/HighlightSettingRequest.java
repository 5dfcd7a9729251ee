/*
 * POSTs the share and receive member lists of every given class as one JSON body to the settings
 * path for a device and book. settings is static because it builds the body as an argument to the
 * super constructor, before this object exists. There is no readData override, so a successful
 * reply only marks the response as successful.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.kitaboo.response.BaseServiceResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Saves the user's highlight sharing settings of a book (saveHighlightSetting): per class, the IDs of the
 * members the user's highlights are shared with and received from. The classes reply gives them back.
 */
public class HighlightSettingRequest extends BaseServiceRequest<BaseServiceResponse> {

    public HighlightSettingRequest(Context context, String deviceID, ArrayList<IClass> classes, String userToken, String bookId) {
        super(context, String.format(ServiceConstants.SERVICE_SHARE_RECIEVE_SETTING_SERVICE, deviceID, bookId), RequestMethod.POST, settings(classes));
        getClient().addHeader("usertoken", userToken);
    }

    private static JSONObject settings(ArrayList<IClass> classes) {
        JSONObject json = new JSONObject();
        JSONArray list = new JSONArray();
        try {
            for (IClass userClass : classes) {
                JSONObject item = new JSONObject();
                item.put("classID", userClass.getID());
                // Each user list goes through the JSONArray collection constructor, so a class 5
                // sharing with members 11 and 12 and receiving from none gives
                // {"classID":5,"shareList":[11,12],"recieveList":[]}.
                item.put("shareList", new JSONArray(userClass.getShareUserList()));
                item.put("recieveList", new JSONArray(userClass.getRecieveUserList()));
                list.put(item);
            }
            json.put("classList", list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public Constants.SERVICETYPES getRequestType() {
        return Constants.SERVICETYPES.HIGHLIGHT_SETTING;
    }

    @Override
    protected BaseServiceResponse newResponse() {
        return new BaseServiceResponse(Constants.SERVICETYPES.HIGHLIGHT_SETTING);
    }
}
