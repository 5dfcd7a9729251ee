/*
 * POSTs {"userName": name} to the reset-password path for the device, with no usertoken header.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.kitaboo.response.BaseServiceResponse;

/**
 * Forgot password: asks the server to send the user a link to set a new password.
 */
public class ResetPasswordRequest extends BaseServiceRequest<BaseServiceResponse> {

    public ResetPasswordRequest(Context context, String deviceID, String userName) {
        super(context, String.format(ServiceConstants.SERVICE_RESET_PASSWORD, deviceID), RequestMethod.POST, json("userName", userName));
    }

    @Override
    public Constants.SERVICETYPES getRequestType() {
        return Constants.SERVICETYPES.RESET_PASSWORD_REQUEST;
    }

    @Override
    protected BaseServiceResponse newResponse() {
        // The response always carries RESET_PASSWORD_REQUEST; with no readData, success only sets
        // the flag.
        return new BaseServiceResponse(getRequestType());
    }
}
