/*
 * GETs the page URL for a client and page type, formatting device ID, client ID and type into the
 * path, and keeps the reply's url in the response.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.kitaboo.response.ForgotPasswordResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the client's web page of the given type (1: forgot password); the reply gives its URL.
 */
public class ForgotPasswordURLRequest extends BaseServiceRequest<ForgotPasswordResponse> {

    public ForgotPasswordURLRequest(Context context, String deviceID, String clientID, int type) {
        // Unlike most requests here, no usertoken header is sent.
        super(context, String.format(ServiceConstants.SERVICE_FORGOT_PASSWORD_URL, deviceID, clientID, type), RequestMethod.GET, null);
    }

    @Override
    public Constants.SERVICETYPES getRequestType() {
        return Constants.SERVICETYPES.FORGOT_PASSWORD_REQUEST_URL;
    }

    @Override
    protected ForgotPasswordResponse newResponse() {
        return new ForgotPasswordResponse();
    }

    @Override
    protected void readData(JSONObject json) throws JSONException {
        // url is required; without it the JSONException makes fillData mark the response failed.
        mResponseObj.setForgotUrl(json.getString("url"));
    }
}
