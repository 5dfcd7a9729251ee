/*
 * Posts {"accessCode": code} to the verify path formatted with the device ID, with the user token
 * sent as the usertoken header.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.kitaboo.response.AccessCodeServiceResponse;

/**
 * Checks an access code with the server before a registration redeems it.
 */
public class AccessCodeRequest extends BaseServiceRequest<AccessCodeServiceResponse> {

    public AccessCodeRequest(Context context, String deviceID, String accessCode, String userToken) {
        super(context, String.format(ServiceConstants.SERVICE_ACCESSCODE_VERIFY, deviceID), RequestMethod.POST, json("accessCode", accessCode));
        getClient().addHeader("usertoken", userToken);
    }

    @Override
    public Constants.SERVICETYPES getRequestType() {
        return Constants.SERVICETYPES.ACCESSCODEREQUEST;
    }

    /**
     * There is no readData override, so a successful reply only marks the response as successful.
     */
    @Override
    protected AccessCodeServiceResponse newResponse() {
        return new AccessCodeServiceResponse();
    }
}
